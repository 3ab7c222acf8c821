package com.hisense.himediaplayer;

/*
 * Stand-in for com.hisense.himediaplayer.HiMediaPlayerFactory, the Hisense device player, which is
 * not available here: there is no such player, so none is made.
 */
public class HiMediaPlayerFactory {
    public static IHiMediaPlayer create() {
        return null;
    }
}
