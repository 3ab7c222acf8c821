package com.yunos.tv.player.ut.vpm;

public class VpmLogManager {
    public static VpmLogManager getInstance() {
        return null;
    }
        public static class M3u8Begin {
        }
}
