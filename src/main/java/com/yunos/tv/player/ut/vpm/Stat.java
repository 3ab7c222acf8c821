/*
 * Empty class that declares no fields or methods.
 */
package com.yunos.tv.player.ut.vpm;

public class Stat {
}
