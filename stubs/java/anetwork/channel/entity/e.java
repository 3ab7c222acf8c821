package anetwork.channel.entity;

/*
 * Stand-in for anetwork.channel.entity.e from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class e {
    public e() {
    }

    public e(String str) {
    }
}
