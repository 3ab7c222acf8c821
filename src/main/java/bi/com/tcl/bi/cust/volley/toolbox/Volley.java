package bi.com.tcl.bi.cust.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import bi.com.tcl.bi.cust.volley.RequestQueue;

import java.io.File;

/**
 * 手动创建  Volley 的一个方法
 */

public class Volley {

    /**
     * 设置默认的磁盘 缓存路径
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * 创建RequestQueue 以及 默认缓存的一个工具类。
     *
     * @param context  A {@link Context} to use for creating the cache dir.
     * @param stack    HttpStack
     * @param maxDiskCacheBytes 磁盘缓存最大的大小
     * @return {@link RequestQueue} 实例
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        // 设置默认的 磁盘存储路径
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // "volley/0" is kept when package info cannot be read. Otherwise the agent is
        // packageName/versionCode.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        //手动传递 请求方式 为空的话  自动设置  HTTP协议的 HttpUrlConnection 还是  HttpClient 协议实现
        if (stack == null) {
            // API 9 and later use HurlStack. Only the older HttpClientStack path uses userAgent.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        // 用 stack 创建网络层
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue;
        // Any negative value, including the -1 used by the shorter overload, selects the
        // default-size DiskBasedCache. Zero or more is passed as the byte limit.
        if (maxDiskCacheBytes <= -1) {
            // 未指定最大大小  使用默认大小的 DiskBasedCache
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            // 设置 最大大小的磁盘空间。
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network);
        }
        queue.start();

        return queue;
    }

    /**
     * 不指定磁盘缓存大小的 RequestQueue 创建方法
     *
     * @param context  context
     * @param stack HttpStack to use for the network, or null for default.  有就用此值
     * @return {@link RequestQueue} 实例
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // -1 selects the default disk cache size.
        return newRequestQueue(context, stack, -1);
    }

    /**
     * 使用默认 HttpStack 的 RequestQueue 创建方法
     * @param context   context
     * @return {@link RequestQueue} 实例
     */
    public static RequestQueue newRequestQueue(Context context) {
        // A null stack lets the SDK level choose the HTTP stack.
        return newRequestQueue(context, null);
    }
}
