/*
 * Empty class with no fields or methods.
 */
package com.youku.aliplayer.ups.params;

public class UpsInfo {
}
