package com.ut.mini;

import java.util.Map;
import com.yunos.tv.player.top.YkAdTopParams;

/*
 * Stand-in for com.ut.mini.UTHitBuilders from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTHitBuilders {
        public static class UTHitBuilder {
        public Map<String, String> build() {
            return null;
        }
    }

        public static class UTCustomHitBuilder {
        public UTCustomHitBuilder() {
        }

        public UTCustomHitBuilder(String str) {
        }

        public void setEventPage(String str) {
        }

        public void setDurationOnEvent(long l) {
        }

        public void setProperties(Map<String,String> map) {
        }

        public YkAdTopParams build() {
            return null;
        }

        public UTCustomHitBuilder(Object obj) {
        }
    }
}
