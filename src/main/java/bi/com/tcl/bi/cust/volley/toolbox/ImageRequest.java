package bi.com.tcl.bi.cust.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import bi.com.tcl.bi.cust.volley.DefaultRetryPolicy;
import bi.com.tcl.bi.cust.volley.NetworkResponse;
import bi.com.tcl.bi.cust.volley.ParseError;
import bi.com.tcl.bi.cust.volley.Request;
import bi.com.tcl.bi.cust.volley.Response;
import bi.com.tcl.bi.cust.volley.VolleyLog;

/**
 * 图片请求，只是负责下载图片  提供对解码后的图片大小进行控制  同时保证内存的使用 不会过高而 过早的 OOM  
 * 请求解码后的 Bitmap 的 一个类  这个类的作用在于  自动最安全的 加载图片
 */
public class ImageRequest extends Request<Bitmap> {
    /**
     * 解码操作，是一个比较耗时间的操作，要保证在同一个时刻 只能有一个 地方 来进行 解码操作
     */
    private static final Object sDecodeLock = new Object();
    private final Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private ImageView.ScaleType mScaleType;
    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType
            , Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(0, url, errorListener);
        // Image requests replace the default retry policy with these DefaultRetryPolicy arguments;
        // other requests set their own.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));
        mListener = listener;
        mDecodeConfig = decodeConfig;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
    }

    /**
     * 当前的默认优先级。
     * @return
     */
    @Override
    public Request.Priority getPriority() {
        return Priority.LOW;
    }

    /**
     * 长宽智能适应 根据  参数来获得要缩放的尺寸。
     *
     * @param maxPrimary     主的最大尺寸
     * @param maxSecondary   副的最大尺寸
     * @param actualPrimary  实际的主尺寸
     * @param actualSecondary 实际的副尺寸
     * @param scaleType
     * @return
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        // Both limits zero means no bound, so the actual size is kept.
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary; //实际尺寸
        }
        // FIT_XY stretches and ignores aspect ratio, so the limit is used directly unless this
        // dimension is unbounded.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            //如果是拉伸
            if (maxPrimary == 0) {
                return actualPrimary;
            }
            return maxPrimary;
        }
        if (maxPrimary == 0) {
            // Only the other side is bounded, so this side is scaled by the same ratio to keep the
            // aspect. For example, max 100 and actual 400 on the other side give a ratio of 0.25,
            // so an actual 800 becomes 200.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        // Only this side is bounded, so its limit is used as is. The mirrored call scales the
        // other side.
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        // The other side's length per unit of this side.
        double ratioWH = (double) actualSecondary / actualPrimary;
        int resize = maxPrimary;

        // CENTER_CROP must cover both bounds, so this side grows when the other would fall short.
        // For example, a 100x100 limit on a 400x200 image gives a ratio of 0.5; 100*0.5 = 50 <
        // 100, so the result is 200.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((resize * ratioWH) < maxSecondary) {
                resize = (int) (maxSecondary / ratioWH);
            }
            return resize;
        }

        // Otherwise the image must fit inside both bounds. In the same example, 50 <= 100, so the
        // result stays 100.
        if ((resize * ratioWH) > maxSecondary) {
            resize = (int) (maxSecondary / ratioWH);
        }
        return resize;
    }



    /**
     * 加载原始的字节数组  成一个图形。
     * 这里 Volley会先把 从Network 拿到的指定网址的数据  以及对应的网络头 封装成 一个 NetworkResponse
     * 然后 ImageRequest 再进行 二次处理  直接加载对应的 Bitmap
     * @param response -原始的字节内容
     */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // 加锁，同一时刻只解码一张图片
        synchronized (sDecodeLock) {
            // The lock is static, so only one image is decoded at a time across all ImageRequests.
            // This caps peak decode memory.
            Response<Bitmap> result;
            try {
                // 解码 解码操作 比较耗时
                result = decodeBitmap(response);
            } catch (OutOfMemoryError e) {
                // OOM时候  打印日志
                VolleyLog.e("Caught OOM for %d byte image, url=%s",
                        response.data.length, getUrl());
                // An OOM becomes a ParseError, so the error listener receives it instead of the
                // worker thread dying.
                return Response.error(new ParseError(e));
            }
            return result;
        }
    }

    /**
     * 解码 图片的操作。
     *
     * @param response
     * @return
     */
    private Response<Bitmap> decodeBitmap(NetworkResponse response) {
        // 先获得字节数组
        byte[] data = response.data;
        Bitmap bitmap = null;

        //解码图片  现获得 参数
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // 宽高都不受限时直接解码
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            //自定义的相对于 默认 的 ARGB_8888
            decodeOptions.inPreferredConfig = mDecodeConfig;
            // Unbounded case: full-size decode with only the configured Bitmap.Config applied.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);
        } else {

            //如果 宽高 最大最小 限制的话 走下面的
            // 获取真实图片的宽高  的操作  方便后面做出 改变
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
            // allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // 对图片的  长宽 进行 重新计算  获得期望的大小
            int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight,
                    actualWidth, actualHeight, mScaleType);
            // The arguments are swapped so that height is the primary side.
            int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth,
                    actualHeight, actualWidth, mScaleType);

            // 解码 图片  这个步骤有一些内存的消耗
            decodeOptions.inJustDecodeBounds = false;
            //来计算采样的精度
            decodeOptions.inSampleSize = findBestSampleSize(actualWidth,
                    actualHeight, desiredWidth, desiredHeight);
            // The sample size is a power of two no larger than the ratio, so this bitmap may still
            // be larger than desired.
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // 如果当前的字节 获得的bitmap 尺寸  大于期望的尺寸 那么 重新进行一次 scale
            if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth
                    || tempBitmap.getHeight() > desiredHeight)) {
                // The intermediate is scaled to the exact size, then recycled at once to free its
                // pixels.
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }

        //拿到 bitmap 空  如果 根本就 没有 获取到 图片的话 bitmap 为空 这里作封装
        if (bitmap == null) {
            // Data that could not be decoded gives a null bitmap and is reported as a ParseError.
            return Response.error(new ParseError(response));
        } else {
            //封装 bitmap 对象 以及根据响应头解析出的缓存内容
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * 解析成功 只是简单的 回调. 将bitmap 返回出去。
     */
    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }

    /**
     * 得到 尺寸的 一个 比较，取不超过实际与期望尺寸比值的最大的 2 的幂作为采样率
     * @param actualWidth   实际 宽度
     * @param actualHeight 实际高度
     * @param desiredWidth 期望 宽度
     * @param desiredHeight 期望 高度
     * @return
     */
    static int findBestSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // The smaller ratio is used so that both sides stay at least the desired size. For
        // example, 1000x800 to 200x300 gives ratios of 5 and 2.67, so the result is 2.
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }
}
