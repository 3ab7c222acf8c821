/*
 * Holds one shared set of fixed API host names, two membership lists built from them, a string
 * slot for each accepted type number, and a per-key usage counter. Callers get the single object
 * through getInstance. They can then check a host against allowedHosts, backupHosts or one
 * specific host field, store strings with setConfig and read them back with the matching getter.
 * The two host lists are filled once in the constructor, and no method here changes them
 * afterwards, while the config slots and the counter map change at run time.
 */
package tv.fun.com.funnet.aws;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostConfig {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static HostConfig instance = null;
    /**
     * Filled in the constructor with all thirteen host fields; isInIpList tests membership by
     * exact, case-sensitive string equality.
     */
    private List<String> allowedHosts;
    /**
     * Holds the same hosts as allowedHosts except imgHost and etcHost, so isInBackupList rejects
     * those two while isInIpList accepts them.
     */
    private List<String> backupHosts;
    /**
     * These fields are only read: the constructor copies them into the two lists and the
     * single-host tests compare against them, so editing one value changes both kinds of lookup.
     */
    private String jaHost = "api-a.tvportal.example";
    private String joHost = "api-o.tvportal.example";
    private String jmHost = "api-m.tvportal.example";
    private String jvHost = "api-v.tvportal.example";
    private String jlHost = "api-l.tvportal.example";
    private String jsHost = "api-s.tvportal.example";
    private String jtHost = "api-t.tvportal.example";
    /**
     * imgHost and etcHost have no single-host test method; they can only be matched through the
     * list checks.
     */
    private String imgHost  = "images.tvportal.example";
    private String orangeHost = "citrus.tvportal.example";
    private String jaTvHost = "api-a.videohub.example";
    private String ossHost = "storage.cloudhost.example";
    private String activitiesHost = "events.videohub.example";
    private String etcHost = "config.videohub.example";

    /**
     * There is one slot per type number that setConfig accepts; no slot exists for 8.
     */
    private String config0;
    private String config1;
    private String config2;
    private String config3;
    private String config4;
    private String config5;
    private String config6;
    private String config7;
    private String config9;
    private String config10;
    private String config11;
    private String config12;
    private String config13;
    private String config14;

    /**
     * Created lazily by the first incrementUseCount call, so getUseCount must treat a null map as
     * every count being zero.
     */
    private HashMap<String, Integer> useCounts;


    /**
     * Stores config in the slot chosen by type. A type outside 0–7 and 9–14, such as 8 or a
     * negative number, falls through the switch and is ignored without error. Passing null clears
     * the slot.
     */
    public synchronized  void setConfig(String config, int type) {
        switch (type) {
            case 0:
                config0 = config;
                break;
            case 1 :
                config1 = config;
                break;
            case 2 :
                config2 = config;
                break;
            case 3 :
                config3 = config;
                break;
            case 4:
                config4 = config;
                break;
            case 5:
                config5 = config;
                break;
            case 6:
                config6 = config;
                break;
            case 7:
                config7 = config;
                break;
            case 9:
                config9 = config;
                break;
            case 10:
                config10 = config;
                break;
            case 11:
                config11 = config;
                break;
            case 12:
                config12 = config;
                break;
            case 13:
                config13 = config;
                break;
            case 14:
                config14 = config;
                break;
        }
    }

    public String getConfig0() {
        return config0;
    }

    public String getConfig1() {
        return config1;
    }

    public String getConfig2() {
        return config2;
    }

    public String getConfig4() {
        return config4;
    }

    public String getConfig3() {
        return config3;
    }

    public String getConfig5() {
        return config5;
    }

    public String getConfig6() {
        return config6;
    }

    public String getConfig7() {
        return config7;
    }

    /**
     * Unlike the other getters, this one takes the same object lock that setConfig holds.
     */
    public synchronized String getConfig9() {
        return config9;
    }

    public String getConfig10() {
        return config10;
    }

    public String getConfig11() {
        return config11;
    }

    public String getConfig12() {
        return config12;
    }

    public String getConfig14() {
        return config14;
    }

    public String getConfig13() {
        return config13;
    }

    /**
     * Private, so instances come only from getInstance; both lists are built here from the host
     * field values.
     */
    private HostConfig() {
        allowedHosts = new ArrayList<String>();
        allowedHosts.add(orangeHost);
        allowedHosts.add(joHost);
        allowedHosts.add(jmHost);
        allowedHosts.add(jvHost);
        allowedHosts.add(jlHost);
        allowedHosts.add(jsHost);
        allowedHosts.add(jtHost);
        allowedHosts.add(jaHost);
        allowedHosts.add(imgHost);
        allowedHosts.add(jaTvHost);
        allowedHosts.add(ossHost);
        allowedHosts.add(activitiesHost);
        allowedHosts.add(etcHost);

        backupHosts = new ArrayList<String>();
        backupHosts.add(joHost);
        backupHosts.add(jmHost);
        backupHosts.add(jvHost);
        backupHosts.add(jlHost);
        backupHosts.add(jsHost);
        backupHosts.add(jtHost);
        backupHosts.add(jaHost);
        backupHosts.add(orangeHost);
        backupHosts.add(jaTvHost);
        backupHosts.add(ossHost);
        backupHosts.add(activitiesHost);
    }

    /**
     * Creates the object on the first call and returns that same object on each later call.
     */
    public static HostConfig getInstance() {
        if (instance == null) {
            instance = new HostConfig();
        }
        return instance;
    }

    /**
     * A null host gives false, because every element comes from a non-null string literal.
     */
    public boolean isInIpList(String host) {
        return allowedHosts.contains(host);
    }

    public boolean isInBackupList(String host) {
        return backupHosts.contains(host);
    }

    /**
     * The comparison is written as field.equals(host), so a null argument returns false instead of
     * throwing; the single-host tests below work the same way.
     */
    public boolean isJaHost(String host) {
        return jaHost.equals(host);
    }
    public boolean isJoHost(String host) { return joHost.equals(host); }
    public boolean isJmHost(String host) {
        return jmHost.equals(host);
    }
    public boolean isJvHost(String host) { return jvHost.equals(host); }
    public boolean isJlHost(String host) { return jlHost.equals(host); }
    public boolean isJsHost(String host) { return jsHost.equals(host); }
    public boolean isJtHost(String host) { return jtHost.equals(host); }
    public boolean isOrangeHost(String host) { return orangeHost.equals(host); }
    public boolean isJaTvHost(String host) { return jaTvHost.equals(host); }
    public boolean isOssHost(String host) { return ossHost.equals(host); }
    public boolean isActivitiesHost(String host) { return activitiesHost.equals(host); }

    /**
     * Returns 0 both before any increment (map still null) and for a key never incremented.
     * Otherwise it returns the stored count. Example: after two incrementUseCount("5") calls,
     * getUseCount("5") returns 2 and getUseCount("6") returns 0.
     */
    public int getUseCount(String configNumberKey) {
        int useCount;
        if (useCounts == null) {
            useCount = 0;
        }
        else {
            Integer count = useCounts.get(configNumberKey);
            if (count == null) {
                useCount = 0;
            } else {
                useCount = count.intValue();
            }
        }
        return useCount;
    }

    /**
     * The first call for a key stores 1; each later call reads the current value and stores that
     * value plus one, so 1 becomes 2, then 3.
     */
    public void incrementUseCount(String configNumberKey) {
        if (useCounts == null){
            useCounts = new HashMap<String, Integer>();
        }
        Integer count = useCounts.get(configNumberKey);
        if (count == null) {
            useCounts.put(configNumberKey, Integer.valueOf(1));
        }
        else {
            useCounts.put(configNumberKey, Integer.valueOf(count.intValue() + 1));
        }
    }
}
