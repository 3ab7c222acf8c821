/*
 * Loads an image from a URL into an ImageView with Glide, through one lazily created shared
 * instance. On API 17 and above, the load is skipped when the view's context is an Activity that
 * is already destroyed. Otherwise it runs at low priority and bypasses Glide's memory cache.
 */
package tv.fun.funactivity.memory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.lang.ref.WeakReference;

/**
 * 图片加载处理类
 */
public class TVImageloader {

	/**
	 * Holder class: the JVM initializes it, and so creates the instance, only on the first
	 * getInstance call, and class initialization is thread-safe.
	 */
	private static class INSTANCE {
		private static TVImageloader instance = new TVImageloader();
	}

	public static TVImageloader getInstance() {
		return INSTANCE.instance;
	}

	@SuppressLint("NewApi")
	public void loadGlideImage(ImageView imgOut, String url) {
		final WeakReference<ImageView> ref = new WeakReference<>(imgOut);
		// The reference is read straight away, so imgOut must not be null.
		Context context = ref.get().getContext();

		// Activity.isDestroyed exists only from API 17, so the version test short-circuits before
		// it is reached on older devices; this is why the method suppresses the NewApi lint.
		if (Build.VERSION.SDK_INT < 17 || context == null ||
				!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
			RequestOptions options = new RequestOptions();
			options.skipMemoryCache(true);// 跳过内存缓存
			options.priority(Priority.LOW);// 加载处理优先级
			Glide.with(context).load(url).apply(options).into(new DrawableImageViewTarget(ref.get()));
		}
	}
}
