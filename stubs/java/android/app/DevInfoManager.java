// Stand-in for the carrier set-top box's DevInfoManager system service (a device vendor API,
// reached through getSystemService("data")). Only the member the app calls; this stand-in knows
// no values, so every key reads as absent.
package android.app;

public class DevInfoManager {

    /** The device value stored under the key (account, area code ...); null when absent. */
    public String getValue(String key) {
        return null;
    }
}
