/*
 * One quality of a live stream, with a result code, a message, and plain and H.265 play URLs.
 */
package com.yunos.tv.player.live.bean;

public class Quality {
    public int quality;

    public int code;

    public Object msg;

    public String playUrl;

    public String h265PlayUrl;
}
