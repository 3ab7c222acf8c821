package anetwork.channel;

/*
 * Stand-in for anetwork.channel.Param from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class Param {
    private final String key;
    private final String value;

    public Param() {
        this(null, null);
    }

    protected Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
