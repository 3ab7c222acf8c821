package com.yunos.tv.player.manager;

public class LibraryLoadManager {
    public static LibraryLoadManager getInstance() {
        return null;
    }

    public int soLoadSucceeded;
}
