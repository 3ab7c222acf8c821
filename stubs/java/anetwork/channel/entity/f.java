package anetwork.channel.entity;

/*
 * Stand-in for anetwork.channel.entity.f from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class f {
    public f() {
    }

    public f(String str, String str2) {
    }
}
