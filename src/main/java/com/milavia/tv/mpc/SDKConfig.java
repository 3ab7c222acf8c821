/*
 * Holds a public static version string that any code may reassign.
 */
package com.milavia.tv.mpc;

public class SDKConfig {
    public static String ver = "9";
}
