/*
 * Plays a list of drawable resources as a looping frame animation on a SurfaceView. Bitmaps are
 * decoded on a background HandlerThread and drawn by a separate loop thread at a fixed interval.
 * After init sets up the surface callbacks and the decode handler, start2 posts a decode-start
 * message that fills a small cache of upcoming frames; the draw loop starts once decoding has
 * finished and the surface exists. Each drawn frame then posts a message that evicts the frame two
 * behind, hands its bitmap back for reuse and decodes the frame preloadCount ahead. The cache is
 * shared by three threads through synchronized accessors, and stop tears everything down for good.
 */
package tv.fun.orange.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FrameAnimator {
    private Context context;
    private int[] frameResIds;//帧图片资源数组
    private int frameCount;//帧图片总数
    private int currentFrame;//当前绘制的帧图片索引
    /**
     * Keyed by frame index and holds only a window of frames around currentFrame; it becomes null
     * after stop, which every accessor checks.
     */
    private SparseArray<Bitmap> frameCache;//帧缓存
    private long frameDelay;//帧间隔时间
    private int preloadCount;//预加载内存的帧图片数目

    private Paint paint;
    private Matrix frameMatrix;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private DrawLoop drawLoop;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private Surface surface;
    private Rect surfaceBounds;
    /**
     * Set in surfaceCreated and cleared by stop; the draw loop draws and sleeps only while it is
     * true.
     */
    private boolean surfaceReady = false;
    private boolean stopped = false;
    /**
     * Written on the decode thread and read on the UI thread in surfaceCreated, so whichever of
     * the two events comes second is the one that sends MSG_DRAW_START.
     */
    private volatile boolean decodeFinished = false;
    private BitmapFactory.Options decodeOptions;
    /**
     * Bitmap of the most recently evicted frame, passed as inBitmap so the next decode reuses its
     * memory.
     */
    private Bitmap reusableBitmap;
    private boolean initialized = false;
    private boolean useSurfaceView = false;
    /**
     * -1 cannot match a real bitmap size, so the first updateMatrix call always builds the matrix.
     */
    private int lastBitmapWidth = -1;
    private int lastBitmapHeight = -1;
    private int lastViewWidth;
    private int lastViewHeight;

    public FrameAnimator(Context context) {
        this.context = context;
    }

    /**
     * May be called once per instance. Z-ordering on top with a translucent format puts the
     * surface above the window, so cleared pixels show what lies beneath.
     */
    public void init(SurfaceView sv, int[] resArray) {
        Log.d("FrameAnimator", "init use surfaceview");
        // At least two frames are required. The decode-start step reads up to the first three
        // frames.
        if (sv == null || resArray == null || resArray.length <= 1) {
            throw new IllegalArgumentException("FrameAnimator:init invalid arguments!");
        }
        if (initialized) {
            throw new IllegalStateException("FrameAnimator:has inited!");
        }
        initialized = true;
        useSurfaceView = true;

        surfaceView = sv;
        surfaceView.setZOrderOnTop(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d("FrameAnimator", "surfaceCreated");
                // surfaceBounds is both the dirty rectangle for lockCanvas and the target size
                // used by updateMatrix.
                surfaceBounds = new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
                surfaceReady = true;
                // Covers decoding that finished before the surface existed; in the other order the
                // decode handler sends MSG_DRAW_START itself.
                if (decodeThread != null && decodeFinished) {
                    decodeHandler.sendEmptyMessage(MSG_DRAW_START);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceBounds.set(0, 0, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("FrameAnimator", "surfaceDestroyed");
                // Losing the surface stops the animator permanently: the cache is cleared and the
                // decode thread quits.
                stop();
            }
        });

        setupFrames(resArray);

    }


    /**
     * Builds the drawing objects and starts the decode thread, but nothing is decoded until start2
     * posts MSG_DECODE_START.
     */
    private void setupFrames(int[] resArray) {
        frameMatrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        frameResIds = resArray;
        frameCount = resArray.length;
        currentFrame = 0;
        frameCache = new SparseArray<>(frameCount);
        // 42 ms per frame is roughly 24 frames per second.
        frameDelay = DRAW_DELAY; // 42ms
        decodeOptions = new BitmapFactory.Options();
        // Only mutable bitmaps can be reused as inBitmap, which every later decode relies on.
        decodeOptions.inMutable = true;
        decodeOptions.inSampleSize = 1;

        decodeThread = new HandlerThread("DecodeFrameAnimatorRes", 4);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Messages still queued when stop runs are dropped here.
                    if (stopped) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_DECODE_START: {
                            Log.d("FrameAnimator", "DecodeThread handleMessage MSG_DECODE_START");

                            if (frameCache != null) {
                                long time = System.currentTimeMillis();
                                for (int i = 0; i < 3 && i < frameCount; i++) {
                                    cachePut(i, decodeFrame(frameResIds[i]));
                                }
                                // Gives the average decode time of the first three frames, counted
                                // in frame intervals. For example, 3 decodes taking 504ms in total
                                // with a 42ms delay gives 4, so 8 frames are preloaded. When
                                // averageTime is at most 1, only three frames are preloaded. The
                                // count never exceeds frameCount.
                                int averageTime = (int)((System.currentTimeMillis() - time) / 3 / frameDelay);
                                preloadCount = Math.min(averageTime > 1 ? averageTime * 2 : 3, frameCount);
                                Log.d("FrameAnimator", "DecodeThread handleMessage MSG_DECODE_START PreLoadCount:" + preloadCount);
                                // preloadCount is capped at frameCount, so this stays within
                                // frameResIds.
                                for (int i = 3; i < preloadCount; i++) {
                                    cachePut(i, decodeFrame(frameResIds[i]));
                                }

                                decodeFinished = true;
                                if (!stopped && surfaceReady) {
                                    decodeHandler.sendEmptyMessage(MSG_DRAW_START);
                                }
                            }
                        }
                        break;

                        // Sent after each drawn frame. With frameCount 10, preloadCount 3 and
                        // index 1, frame 9 (1 - 2 + 10) is evicted and its bitmap reused, and
                        // frame 4 is decoded. Evicting two behind leaves the frame being drawn and
                        // the one before it in place.
                        case MSG_DECODE_UPDATE: {
                            if (frameCache != null) {
                                int index = msg.arg1;
                                int gcIndex = index - 2;
                                if (gcIndex < 0) {
                                    gcIndex += frameCount;
                                }
                                reusableBitmap = cacheGet(gcIndex);
                                cacheRemove(gcIndex);
                                // Wraps past the end, e.g. index 8 with preloadCount 3 and
                                // frameCount 10 gives 11, then 1.
                                int cacheIndex = index + preloadCount;
                                if (cacheIndex >= frameCount) {
                                    cacheIndex = cacheIndex % frameCount;
                                }
                                cachePut(cacheIndex, decodeFrame(frameResIds[cacheIndex]));
                            }
                        }
                        break;

                        // Sent on a cache miss. It decodes exactly the missing frame, so the draw
                        // loop's next retry finds it.
                        case MSG_DECODE_LOAD: {
                            if (frameCache != null) {
                                int index = msg.arg1;
                                int gcIndex = index - 2;
                                if (gcIndex < 0) {
                                    gcIndex += frameCount;
                                }
                                reusableBitmap = cacheGet(gcIndex);
                                cacheRemove(gcIndex);
                                cachePut(index, decodeFrame(frameResIds[index]));
                            }
                        }
                        break;

                        case MSG_DRAW_START: {
                            startDrawLoop();
                        }
                        break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FrameAnimator", "mDecodeHandler handleMessage exception:" + e);
                }
            }
        };
    }

    /**
     * Decodes one resource into the last evicted bitmap's memory when there is one. A null result
     * stops the whole animator; the null is still returned to the caller.
     */
    private Bitmap decodeFrame(int resId) {
        Bitmap bmp = null;

        if (reusableBitmap != null) {
            decodeOptions.inBitmap = reusableBitmap;
        } else {
            decodeOptions.inBitmap = null;
        }

        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bmp == null) {
            Log.e("FrameAnimator", "decodeBitmap bitmap is null!");
            stop();
        }

        return bmp;
    }

    /**
     * The cache is touched by the decode thread, the draw thread and whichever thread calls stop.
     * All three accessors lock this instance, the same lock stop takes to drop the cache.
     */
    private synchronized Bitmap cacheGet(int index) {
        return frameCache != null ? frameCache.get(index) : null;
    }

    private synchronized void cachePut(int index, Bitmap bmp) {
        if (frameCache != null) {
            frameCache.put(index, bmp);
        }
    }

    private synchronized void cacheRemove(int index) {
        if (frameCache != null) {
            frameCache.remove(index);
        }
    }

    /**
     * Runs on the draw-loop thread. On a miss it requests that frame and leaves currentFrame
     * alone, so the same frame is retried on the next tick. On a hit it queues the
     * evict-and-prefetch step first, then draws, and advances only when the draw reports success.
     */
    private void drawFrame() {
        if (frameCache != null) {
            // currentFrame only increments, so it is wrapped here: with 10 frames, the value 10
            // after frame 9 becomes 0.
            if (currentFrame >= frameCount) {
                currentFrame %= frameCount;
            }
            final Bitmap bmp = cacheGet(currentFrame);
            if (null == bmp) {
                Log.e("FrameAnimator", "drawBitmap current bitmap is null!");
                // The loop retries every interval while the frame is missing, so this check keeps
                // one load request queued at a time.
                if (!decodeHandler.hasMessages(MSG_DECODE_LOAD)) {
                    Message decodeMsg = Message.obtain();
                    decodeMsg.what = MSG_DECODE_LOAD;
                    decodeMsg.arg1 = currentFrame;
                    decodeHandler.sendMessage(decodeMsg);
                }
            } else if (!stopped) {
                Message decodeMsg = Message.obtain();
                decodeMsg.what = MSG_DECODE_UPDATE;
                decodeMsg.arg1 = currentFrame;
                decodeHandler.sendMessage(decodeMsg);

                if (useSurfaceView) {
                    if (drawBitmapOnSurfaceView(bmp)) {
                        currentFrame++;
                    }
                } else {
                    if (drawBitmapOnTextureView(bmp)) {
                        currentFrame++;
                    }
                }
            }
        }
    }

    /**
     * Returns false when no canvas can be locked or the animator has stopped, which keeps
     * drawFrame on the same frame. Once a canvas is drawn on, the result is true even if drawing
     * threw.
     */
    private boolean drawBitmapOnSurfaceView(Bitmap bmp) {
        boolean result = false;
        Canvas canvas = surfaceHolder.lockCanvas(surfaceBounds);
        if (canvas == null) {
            Log.e("FrameAnimator", "drawBitmapUseSurfaceView canvas is null!");
        } else if (stopped) {
            surfaceHolder.unlockCanvasAndPost(canvas);
        } else {
            try {
                // The surface is translucent, so without clearing, transparent parts of a frame
                // would show the previous frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                updateMatrix(bmp);
                canvas.drawBitmap(bmp, frameMatrix, paint);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            result = true;
        }
        return result;
    }

    /**
     * Same steps as the SurfaceView path, but the canvas comes from the surface field, and
     * validity is checked before unlocking.
     */
    private boolean drawBitmapOnTextureView(Bitmap bmp) {
        boolean result = false;
        if (surface == null) {
            Log.e("FrameAnimator", "drawBitmapUseTextureView surface is null!");
        } else {
            Canvas canvas = surface.lockCanvas(surfaceBounds);
            if (canvas == null) {
                Log.e("FrameAnimator", "drawBitmapUseTextureView canvas is null!");
            } else if (stopped) {
                if (surface != null && surface.isValid()) {
                    surface.unlockCanvasAndPost(canvas);
                }
            } else {
                try {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    updateMatrix(bmp);
                    canvas.drawBitmap(bmp, frameMatrix, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (surface != null && surface.isValid()) {
                        surface.unlockCanvasAndPost(canvas);
                    } else {
                        Log.e("FrameAnimator", "drawBitmapUseTextureView surface invalid, not unlock cancas!!!");
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Frames that fit the surface are drawn at natural size; larger ones shrink uniformly; either
     * way they are centred. Example: a 1920x1080 frame on a 960x720 surface gives scale min(0.5,
     * 0.667) = 0.5, a 960x540 image, and offsets 0 and 90. The matrix is rebuilt only when the
     * bitmap or view size changes.
     */
    private void updateMatrix(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight(), viewWidth = surfaceBounds.width(), viewHeight = surfaceBounds.height();
        boolean sameSize = (bitmapWidth == lastBitmapWidth && bitmapHeight == lastBitmapHeight
                && viewWidth == lastViewWidth && viewHeight == lastViewHeight);

        if (!sameSize) {
            lastBitmapWidth = bitmapWidth;
            lastBitmapHeight = bitmapHeight;
            lastViewWidth = viewWidth;
            lastViewHeight = viewHeight;

            float scale = 1f,
                    offsetX = 0,
                    offsetY = 0;
            if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
                scale = 1;
            } else {
                scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
            }

            offsetX = Math.round((viewWidth - bitmapWidth * scale) * 0.5f);
            offsetY = Math.round((viewHeight - bitmapHeight * scale) * 0.5f);

            frameMatrix.setScale(scale, scale);
            frameMatrix.postTranslate(offsetX, offsetY);
        }
    }

    /**
     * Both surfaceCreated and the end of decoding can send MSG_DRAW_START, so the null check keeps
     * a single loop thread.
     */
    private void startDrawLoop() {
        if (drawLoop == null) {
            drawLoop = new DrawLoop();
            new Thread(drawLoop).start();
        }
    }

    /**
     * Has an effect only between init and stop, and only while no draw loop is running.
     */
    public void start2() {
        if (!isRunning()) {
            if (decodeThread != null) {
                decodeHandler.sendEmptyMessage(MSG_DECODE_START);
            }
        }
    }

    /**
     * Can run on the UI thread (surfaceDestroyed), the decode thread (a failed decode) or the
     * caller's thread. stopped is set first so the decode handler and the draw path bail out
     * before the decoder quits and the cache is dropped.
     */
    public void stop() {
        Log.d("FrameAnimator", "stop");
        stopped = true;
	surfaceReady = false;
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }

        if (drawLoop != null) {
            drawLoop.cancel();
            drawLoop = null;
        }

        synchronized (this) {
            if (frameCache != null) {
                frameCache.clear();
                frameCache = null;
            }
        }
        reusableBitmap = null;
    }

    /**
     * True from startDrawLoop until stop cancels the loop.
     */
    public boolean isRunning() {
        return drawLoop != null ? drawLoop.isRunning() : false;
    }

    /**
     * Each pass draws one frame and sleeps for the rest of the interval. A 12 ms draw with a 42 ms
     * delay sleeps 30 ms; a draw longer than 42 ms does not sleep.
     */
    public class DrawLoop implements Runnable {
        private boolean running = true;

        @Override
        public void run() {
            try {
                while (running) {
                    if (surfaceReady) {
                        long startTime = System.currentTimeMillis();
                        drawFrame();
                        long drawDelay = System.currentTimeMillis() - startTime;

                        try {
                            Thread.sleep((frameDelay - drawDelay) > 0 ? (frameDelay - drawDelay) : 0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FrameAnimator", "DrawAnimatorTask run exception:" + e);
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void cancel() {
            running = false;
        }
    }


    /**
     * DRAW_DELAY is the frame interval in milliseconds; the others are message codes for the
     * decode handler.
     */
    private static final int DRAW_DELAY = 42;
    private static final int MSG_DRAW_START = 4;
    private static final int MSG_DECODE_START = 0;
    private static final int MSG_DECODE_UPDATE = 2;
    private static final int MSG_DECODE_LOAD = 3;

}
