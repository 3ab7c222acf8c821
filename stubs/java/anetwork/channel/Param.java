package anetwork.channel;

/*
 * Stand-in for anetwork.channel.Param from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class Param {
}
