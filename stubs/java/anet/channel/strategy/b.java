package anet.channel.strategy;

/*
 * Stand-in for anet.channel.strategy.b from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class b {
}
