/*
 * A static lookup table, filled once when the class loads, that maps five-character numeric codes
 * to shorter group codes. In every entry the value is the key's first three characters. For
 * example, "22803" and "22802" both map to "228", so several keys share each value. A key that is
 * not in the table gives null from get.
 */
package tv.fun.orange.common.utils;

import java.util.HashMap;

public class CarrierCodeMap {
    /**
     * Public, static and a plain HashMap, so any code can read or change it after the static block
     * runs. Lookups match the exact string, so a key with a trailing space, or an Integer instead
     * of a String, finds nothing.
     */
    public static HashMap<String,String> CODE_MAP = new HashMap<>();
    static {
        // Every key begins with "10" or "22", so every value falls in the 100 to 106 or 220 to 229
        // range. The order of the put calls has no effect on lookups.
        CODE_MAP.put("22803", "228");
        CODE_MAP.put("22404", "224");
        CODE_MAP.put("22601", "226");
        CODE_MAP.put("22802", "228");
        CODE_MAP.put("10003", "100");
        CODE_MAP.put("10406", "104");
        CODE_MAP.put("10603", "106");
        CODE_MAP.put("10401", "104");
        CODE_MAP.put("22103", "221");
        CODE_MAP.put("22206", "222");
        CODE_MAP.put("22407", "224");
        CODE_MAP.put("22701", "227");
        CODE_MAP.put("22201", "222");
        CODE_MAP.put("10101", "101");
        CODE_MAP.put("22101", "221");
        CODE_MAP.put("10002", "100");
        CODE_MAP.put("10004", "100");
        CODE_MAP.put("22202", "222");
        CODE_MAP.put("22401", "224");
        CODE_MAP.put("22504", "225");
        CODE_MAP.put("22801", "228");
        CODE_MAP.put("22905", "229");
        CODE_MAP.put("22302", "223");
        CODE_MAP.put("10201", "102");
        CODE_MAP.put("22001", "220");
        CODE_MAP.put("22002", "220");
        CODE_MAP.put("22107", "221");
        CODE_MAP.put("22306", "223");
        CODE_MAP.put("22307", "223");
        CODE_MAP.put("22903", "229");
        CODE_MAP.put("22901", "229");
        CODE_MAP.put("22904", "229");
        CODE_MAP.put("22208", "222");
        CODE_MAP.put("22501", "225");
        CODE_MAP.put("22503", "225");
        CODE_MAP.put("22507", "225");
        CODE_MAP.put("22408", "224");
        CODE_MAP.put("10302", "103");
        CODE_MAP.put("10404", "104");
        CODE_MAP.put("10405", "104");
        CODE_MAP.put("22003", "220");
        CODE_MAP.put("22004", "220");
        CODE_MAP.put("10304", "103");
        CODE_MAP.put("10402", "104");
        CODE_MAP.put("22105", "221");
        CODE_MAP.put("22205", "222");
        CODE_MAP.put("22303", "223");
        CODE_MAP.put("22603", "226");
        CODE_MAP.put("22207", "222");
        CODE_MAP.put("22502", "225");
        CODE_MAP.put("22506", "225");
        CODE_MAP.put("22203", "222");
        CODE_MAP.put("10005", "100");
        CODE_MAP.put("10103", "101");
        CODE_MAP.put("22104", "221");
        CODE_MAP.put("10102", "101");
        CODE_MAP.put("10301", "103");
        CODE_MAP.put("10601", "106");
        CODE_MAP.put("22102", "221");
        CODE_MAP.put("22405", "224");
        CODE_MAP.put("22902", "229");
        CODE_MAP.put("22604", "226");
        CODE_MAP.put("10604", "106");
        CODE_MAP.put("10001", "100");
        CODE_MAP.put("22402", "224");
        CODE_MAP.put("22702", "227");
        CODE_MAP.put("22403", "224");
        CODE_MAP.put("10104", "101");
        CODE_MAP.put("10303", "103");
        CODE_MAP.put("10403", "104");
        CODE_MAP.put("22106", "221");
        CODE_MAP.put("10006", "100");
        CODE_MAP.put("10602", "106");
        CODE_MAP.put("22505", "225");
        CODE_MAP.put("22204", "222");
        CODE_MAP.put("22301", "223");
        CODE_MAP.put("22406", "224");
        CODE_MAP.put("10305", "103");
        CODE_MAP.put("22304", "223");
        CODE_MAP.put("10202", "102");
        CODE_MAP.put("10605", "106");
        CODE_MAP.put("22602", "226");
        CODE_MAP.put("22703", "227");
        CODE_MAP.put("22704", "227");
        // A new entry added here keeps the table consistent only if its value is the first three
        // characters of its key, like all the others.
        CODE_MAP.put("22605", "226");
    }
}
