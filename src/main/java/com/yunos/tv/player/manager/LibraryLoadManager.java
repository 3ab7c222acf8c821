/*
 * Eagerly created singleton that holds the native library load result in a public int field.
 */
package com.yunos.tv.player.manager;

public class LibraryLoadManager {
    private static final LibraryLoadManager INSTANCE = new LibraryLoadManager();

    public static LibraryLoadManager getInstance() {
        return INSTANCE;
    }

    public int soLoadSucceeded;
}
