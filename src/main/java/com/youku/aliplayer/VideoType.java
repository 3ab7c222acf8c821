/*
 * Video kind constants; VOD is a boolean, while DOWNLOAD and LIVE are ints.
 */
package com.youku.aliplayer;

public class VideoType {
    public static final boolean VOD = false;

    public static final int DOWNLOAD = 177;

    public static final int LIVE = 178;
}
