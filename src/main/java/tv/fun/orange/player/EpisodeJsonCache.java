/*
 * Process-wide singleton cache of episode JSON strings keyed by URL, holding at most five entries
 * and dropping the least recently used first. When it is created it subscribes itself to the
 * default EventBus. Any login event or payment-finished event empties it, so nothing cached before
 * such an event is returned after it.
 */
package tv.fun.orange.player;

import android.util.Log;
import android.util.LruCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;

public class EpisodeJsonCache {
    private  LruCache<String, String> cache = new LruCache<String, String>(5) {
        @Override
        protected int sizeOf(String key, String value) {
            return weigh(key, value);
        }

        protected int weigh(String key, String value) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
            onRemoved(evicted, key, oldValue, newValue);
        }

        protected void onRemoved(boolean evicted, String key, String oldValue, String newValue) {
        }
    };
    private static EpisodeJsonCache instance;

    private EpisodeJsonCache() {
        // The isRegistered check stops this object from being registered a second time, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Both handlers run on the main thread, as their Subscribe annotation asks, and each one only
     * logs and calls clear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        Log.i("EpisodeJsonCache","LoginEvent isYoukMedia:"+loginEvent.isYoukMedia());
        clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent payEndEvent) {
        Log.i("EpisodeJsonCache","PayEndEvent");
        clear();
    }

    public static EpisodeJsonCache getInstance() {
        if (instance == null) {
            instance = new EpisodeJsonCache();
        }
        return instance;
    }

    /**
     * The key is the decimal string of url.hashCode(), the same derivation that get and put use,
     * so all three must receive the same URL string; a null url throws NullPointerException.
     */
    public void remove(String url) {
        cache.remove(String.valueOf(url.hashCode()));
    }
    public String get(String url) {
        return cache.get(String.valueOf(url.hashCode()));
    }

    public void put(String url, String episodeJson) {
        cache.put(String.valueOf(url.hashCode()), episodeJson);
    }

    /**
     * evictAll removes every entry through entryRemoved, whose hook does nothing here.
     */
    public void clear() {
        cache.evictAll();
        Log.d("EpisodeJsonCache", "EpisodeJsonCache clear");
    }
}
