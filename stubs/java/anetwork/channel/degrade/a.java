package anetwork.channel.degrade;

/*
 * Stand-in for anetwork.channel.degrade.a from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class a {
}
