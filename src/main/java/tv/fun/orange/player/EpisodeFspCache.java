/*
 * Process-wide singleton memory cache from a URL to its EpisodeFsp, holding at most five entries.
 * Keys are the decimal string of the URL's hashCode, so get must be given the same URL string that
 * was used in put. When a sixth entry is added, the least recently used one is dropped.
 */
package tv.fun.orange.player;

import android.util.LruCache;

import tv.fun.orange.bean.EpisodeFsp;

public class EpisodeFspCache{
    private static String TAG = "EpisodeFspCache";
    //创建一个LruCache
    private LruCache<String, EpisodeFsp> cache = new LruCache<String, EpisodeFsp>(5) {
        @Override
        protected int sizeOf(String key, EpisodeFsp value) {
            return weigh(key, value);
        }

        protected int weigh(String key, EpisodeFsp value) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, EpisodeFsp oldValue, EpisodeFsp newValue) {
            onRemoved(evicted, key, oldValue, newValue);
        }

        protected void onRemoved(boolean evicted, String key, EpisodeFsp oldValue, EpisodeFsp newValue) {
        }
    };
    private static EpisodeFspCache instance;

    private EpisodeFspCache() {
    }

    public static EpisodeFspCache getInstance() {
        if (instance == null) {
            instance = new EpisodeFspCache();
        }
        return instance;
    }

    public EpisodeFsp get(String url) {
        return cache.get(String.valueOf(url.hashCode()));
    }

    public void put(String url, EpisodeFsp epsisodeFsp) {
        cache.put(String.valueOf(url.hashCode()), epsisodeFsp);
    }

}
