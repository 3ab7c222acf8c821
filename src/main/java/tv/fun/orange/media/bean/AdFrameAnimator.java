/*
 * Plays a numbered sequence of PNG frames from a per-material cache folder onto a transparent
 * SurfaceView, with optional sound clips tied to chosen frames. init sets up the surface callbacks
 * and a decode HandlerThread. start posts a message that preloads the first few frames into a
 * SparseArray, and once the surface exists a separate drawing thread is launched. Each drawn frame
 * posts a preload message, so the decode thread drops the frame two positions back and decodes one
 * further ahead, keeping a sliding window shared under mCacheLock. Reaching the last frame, a
 * failed decode and a destroyed surface all end in stop, which tears everything down once.
 */
package tv.fun.orange.media.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DeviceUtil2;

public class AdFrameAnimator {
    private static final String TAG = "AdFrameAnimator";

    private static final int MSG_DECODE_START = 0;

    private static final int MSG_DECODE_STOP = 1;

    private static final int MSG_DECODE_PRELOAD = 2;

    private static final int MSG_ANIMATOR_START = 4;

    private Handler mDecodeHandler;
    private HandlerThread mDecodeThread;
    private DrawAnimatorTask mDrawAnimatorTask;

    private String path;

    /**
     * Decoded frames keyed by zero-based frame index; the decode thread writes it and the drawing
     * thread reads it, so every access holds mCacheLock, and stop sets it to null.
     */
    private SparseArray<Bitmap> mBitmapCache;
    private final Object mCacheLock = new Object();
    /**
     * Number of frames kept decoded ahead of the current one: 3 when the chip type is "938",
     * otherwise 6, chosen when MSG_DECODE_START runs.
     */
    private int mPreLoadCount;
    /**
     * Index of the next frame to draw; it advances only after a frame has actually been posted to
     * the surface.
     */
    private int mCurrentPos;
    private int mCount;
    /**
     * Target interval between frames in milliseconds: 50 by default from initOthers, replaceable
     * through setDuration.
     */
    private long mDuration;
    /**
     * Bitmap evicted from the cache, handed to the next decode as inBitmap so its memory can be
     * reused.
     */
    private Bitmap mInBitmap;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private Paint mDrawPaint;
    private Rect mSurfaceRect;
    private Matrix mDrawMatrix;

    /**
     * mSurfaceReady gates drawing and is cleared by stop; mStopped is one-way, so once set the
     * handler ignores messages and stop does nothing more; mHasInit makes init callable once per
     * instance.
     */
    private boolean mSurfaceReady = false;
    private boolean mStopped = false;
    private boolean mHasInit = false;

    private BitmapFactory.Options mBitmapOptions;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundMap;
    /**
     * One-based frame numbers at which to play a sound; entry i maps to audio_(i+1).mp3 and to the
     * SoundPool id stored in mSoundMap under key i.
     */
    private int[] mAudioIndex = null;

    private int mLastSurfaceWidth;
    private int mLastSurfaceHeight;
    /**
     * The -1 frame sizes can never match a real frame, so the first draw always builds the matrix.
     */
    private int mLastFrameWidth = -1;
    private int mLastFrameHeight = -1;

    private AdAnimationListener mAdAnimationListener;

    public interface AdAnimationListener {
        public void OnAdAnimationStart();

        public void OnAdAnimationEnd();

        public void OnsurfaceDestroyed();
    }

    /**
     * Requires at least two frames and throws IllegalStateException on a second call, even after
     * stop. The surface is placed on top with a translucent format so transparent parts of the
     * frames show what lies beneath.
     */
    public void init(SurfaceView surfaceView, int frameCount,String material, int[] audioIndex, AdAnimationListener adAnimationListener) {
        Log.d(TAG, "init use surfaceview");
        if (surfaceView == null || frameCount <= 1) {
            throw new IllegalArgumentException("FrameAnimator:init invalid arguments!");
        }

        if (mHasInit) {
            throw new IllegalStateException("FrameAnimator:has inited!");
        }
        mHasInit = true;
        setPath(material);

        if (null != audioIndex && audioIndex.length > 0) {
            mAudioIndex = audioIndex;
            // One SoundPool stream per clip; every clip is loaded here, before any frame is drawn.
            mSoundPool = new SoundPool(mAudioIndex.length, AudioManager.STREAM_MUSIC, 0);
            mSoundMap = new HashMap<Integer, Integer>();
            for (int i = 0; i < mAudioIndex.length; i++) {
                mSoundMap.put(i, mSoundPool.load(getAudioPath(i), 1));
            }
        }

        mAdAnimationListener = adAnimationListener;

        mSurfaceView = surfaceView;
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated, mSurfaceView.getWidth():" + mSurfaceView.getWidth() + ", mSurfaceView.getHeight():" + mSurfaceView.getHeight());
                mSurfaceRect = new Rect(0, 0, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                mSurfaceReady = true;
                if (mDecodeThread != null) {
                    mDecodeHandler.sendEmptyMessage(MSG_ANIMATOR_START);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i(TAG, "surfaceChanged, width:" + width + ", height:" + height);
                // The updated rect is used both to lock the canvas and to decide whether
                // configureDrawMatrix must rebuild the matrix.
                mSurfaceRect.set(0, 0, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed");
                // mStopped stays set after this, so the animation does not resume if the surface
                // is created again.
                stop();
                if(mAdAnimationListener != null) {
                    mAdAnimationListener.OnsurfaceDestroyed();
                }
            }
        });

        initOthers(frameCount);
    }

    /**
     * Creates the drawing tools, a cache sized to the frame count and the decode HandlerThread at
     * priority 4; all decoding then runs one message at a time on that thread.
     */
    private void initOthers(int frameCount) {
        mDrawMatrix = new Matrix();
        mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCount = frameCount;
        mCurrentPos = 0;
        mBitmapCache = new SparseArray<Bitmap>(mCount);
        mDuration = 50;

        mDecodeThread = new HandlerThread("DecodeFrameAnimatorRes", 4);
        mDecodeThread.start();

        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            public void handleMessage(Message msg) {
                try {
                    // After stop, any message still delivered is ignored.
                    if (mStopped) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_DECODE_START:
                            Log.d(TAG, "DecodeThread handleMessage MSG_DECODE_START");
                            if (mBitmapCache != null) {
                                if("938".equals(DeviceUtil2.getChipType())){
                                    mPreLoadCount = 3;
                                }else{
                                    mPreLoadCount = 6;
                                }
                                // The loop also stops at mCount, so with 4 frames and a window of
                                // 6 only frames 0 to 3 are decoded.
                                for (int i = 0; i < mPreLoadCount && i < mCount; i++) {
                                    Bitmap frame = decodeBitmap(getPicPath(i));
                                    synchronized (mCacheLock) {
                                        mBitmapCache.put(i, frame);
                                    }
                                }
                                // If the surface does not exist yet, surfaceCreated sends
                                // MSG_ANIMATOR_START instead.
                                if(mStopped== false && mSurfaceReady == true){
                                    mDecodeHandler.sendEmptyMessage(MSG_ANIMATOR_START);
                                }
                            }
                            break;
                        case MSG_ANIMATOR_START:
                            Log.i(TAG, "MSG_ANIMATOR_START");
                            startAnimator();
                            break;
                        case MSG_DECODE_PRELOAD:
                            if (mBitmapCache != null) {
                                int cur = msg.arg1;
                                // With a window of 6: at startup frames 0 to 5 are cached; drawing
                                // frame 0 decodes 6; drawing frame 2 evicts frame 0, keeps its
                                // bitmap for reuse and decodes 8, so the cache holds the previous
                                // frame through cur + 6.
                                int prevPosition = cur - 2;
                                if (prevPosition >= 0) {
                                    synchronized (mCacheLock) {
                                        mInBitmap = mBitmapCache.get(prevPosition);
                                        mBitmapCache.remove(prevPosition);
                                    }
                                }
                                int nextPosition = mPreLoadCount + cur ;
                                if (nextPosition < mCount) {
                                    Bitmap bitmap = decodeBitmap(getPicPath(nextPosition) );
                                    synchronized (mCacheLock) {
                                        mBitmapCache.put(nextPosition, bitmap);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "mDecodeHandler handleMessage exception:" + e);
                }
            }
        };
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * Frames are then read as pic_1.png, pic_2.png and so on, and clips as audio_1.mp3 and so on,
     * inside this folder.
     */
    public void setPath(String material){
        this.path = DeviceUtil2.getCacheDir2() + "/funtvAd/" + material + "/";
    }

    private String getPicPath(int imageNum) {
        StringBuilder sb = new StringBuilder();
        // Files are numbered from one, so index 0 reads pic_1.png.
        sb.append(path).append("pic_").append(imageNum + 1).append(".png");
        return sb.toString();
    }

    private String getAudioPath(int imageNum) {
        StringBuilder sb = new StringBuilder();
        sb.append(path).append("audio_").append(imageNum + 1).append(".mp3");
         return sb.toString();
    }

    /**
     * Runs on the decode thread. A missing file or a failed decode returns null, and then stops
     * the animator and reports the end from this thread.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                    // Options are computed from the first decoded file and reused for every later
                    // frame, so all frames share one sample size and pixel config.
                    if (mBitmapOptions == null) {
                        mBitmapOptions = adjustOption(file);
                    }
                    if (mInBitmap != null) {
                        mBitmapOptions.inBitmap = mInBitmap;
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream,null,mBitmapOptions);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (bitmap == null) {
            Log.e(TAG, "decodeBitmap bitmap is null!");
            stop();
            if(mAdAnimationListener != null) {
                mAdAnimationListener.OnAdAnimationEnd();
            }
        }
        return bitmap;
    }

    /**
     * Reads only the image bounds, then scales to the screen: a 3840x2160 frame on a 1920x1080
     * screen gives scale 0.5, which BitMapUtil.calcSampleSize turns into inSampleSize. inMutable
     * is set because reused inBitmap targets must be mutable; RGB_565 has no alpha channel, and
     * the "938" chip type gets ARGB_8888.
     */
    public BitmapFactory.Options adjustOption(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        float scaleWidth = (float) GlobalApplication.getInstance().getScreenWidth() / realWidth;
        float scaleHeight = (float) GlobalApplication.getInstance().getScreenHeight() / realHeight;
        float scale = Math.min(scaleWidth, scaleHeight);
        options.inSampleSize = BitMapUtil.calcSampleSize(scale);
        options.inMutable = true;
        if (!("938".equals(DeviceUtil2.getChipType()))) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Called from the drawing thread once per tick. When the current frame is not cached yet it
     * returns without advancing, so the same index is retried on the next tick.
     */
    private void drawBitmap() {
        if (mBitmapCache != null) {

            // Past the last frame, playback ends through stop and the end callback.
            if (mCurrentPos >= mCount) {
                Log.i(TAG, "drawBitmap end");
                stop();
                if(mAdAnimationListener != null) {
                    mAdAnimationListener.OnAdAnimationEnd();
                }
                return;
            }

            Bitmap bitmap;
            synchronized (mCacheLock) {
                bitmap = mBitmapCache.get(mCurrentPos);
            }
            if (bitmap == null) {
                Log.e(TAG, "drawBitmap current bitmap is null!");
                return;
            }
            if (mStopped) {
                return;
            }

            // The preload request goes out before drawing, so the decode thread works on the next
            // frame while this one is shown.
            Message message = Message.obtain();
            message.what = MSG_DECODE_PRELOAD;
            message.arg1 = mCurrentPos;
            mDecodeHandler.sendMessage(message);
            boolean isDrawed = drawBitmapUseSurfaceView(bitmap);
            if (isDrawed) {
                if (mAudioIndex != null) {
                    for (int i = 0; i < mAudioIndex.length; i++) {
                        // Frames are matched one-based: drawing index 9 plays the first clip whose
                        // entry is 10, and at most one clip per frame.
                        if ((mCurrentPos + 1) == mAudioIndex[i]) {
                            playAudio(i);
                            break;
                        }
                    }
                }
                mCurrentPos++;
            }
        }
    }

    /**
     * Returns whether a frame was posted; a null canvas leaves it false so the position is not
     * advanced. If drawing throws after locking, the frame still counts as shown.
     */
    private boolean drawBitmapUseSurfaceView(Bitmap bitmap) {
        boolean isDrawed = false;
        Canvas canvas = mSurfaceHolder.lockCanvas(mSurfaceRect);

        if (canvas == null) {
            Log.e(TAG, "drawBitmapUseSurfaceView canvas is null!");
        } else if (mStopped) {
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } else {
            isDrawed = true;
            try {
                // The translucent surface would otherwise keep the previous frame's pixels under
                // transparent areas.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                configureDrawMatrix(bitmap);
                canvas.drawBitmap(bitmap, mDrawMatrix, mDrawPaint);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        return isDrawed;
    }

    private void playAudio(int index) {
        // Plays at full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(mSoundMap.get(index), 1, 1, 0, 0, 1);
    }

    /**
     * The matrix is rebuilt only when the frame or surface size changes. A 1280x720 frame on a
     * 1920x1080 surface keeps scale 1 and shifts by 320, 180; a 2560x1440 frame gets scale 0.75
     * and no shift.
     */
    private void configureDrawMatrix(Bitmap bitmap) {
        boolean equalsSize = false;
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        int surfaceWidth = mSurfaceRect.width();
        int surfaceHeight = mSurfaceRect.height();

        equalsSize = frameWidth == mLastFrameWidth && frameHeight == mLastFrameHeight
                && surfaceWidth == mLastSurfaceWidth && surfaceHeight == mLastSurfaceHeight;

        if (!equalsSize) {
            mLastFrameWidth = frameWidth;
            mLastFrameHeight = frameHeight;
            mLastSurfaceWidth = surfaceWidth;
            mLastSurfaceHeight = surfaceHeight;
            // Scale down only when the frame is larger than the surface, then center it
            float scale = 1f;
            if (frameWidth > surfaceWidth || frameHeight > surfaceHeight) {
                scale = Math.min((float) surfaceWidth / frameWidth, (float) surfaceHeight / frameHeight);
            }
            float dx = Math.round((surfaceWidth - frameWidth * scale) * 0.5f);
            float dy = Math.round((surfaceHeight - frameHeight * scale) * 0.5f);
            mDrawMatrix.setScale(scale, scale);
            mDrawMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * Only runs on the decode thread, and does nothing while a task already exists.
     */
    private void startAnimator() {
        if (mDrawAnimatorTask == null) {
            mDrawAnimatorTask = new DrawAnimatorTask();
            new Thread(mDrawAnimatorTask).start();
        }
    }

    /**
     * Has no effect after stop, because the decode thread reference has been set to null.
     */
    public void start() {
        if (!isRunning()) {
            Log.i(TAG, "start");
            if (mDecodeThread != null) {
                mDecodeHandler.sendEmptyMessage(MSG_DECODE_START);
            }
        }
    }

    /**
     * Sets mStopped first so the decode handler and drawBitmap bail out, then drops pending
     * messages, quits the decode looper, ends the draw loop and empties the cache.
     */
    public void stop() {
        Log.d(TAG, "stop");
        if (!mStopped) {
            mStopped = true;
            mSurfaceReady = false;
            if (mDecodeHandler != null) {
                mDecodeHandler.removeCallbacksAndMessages(null);
            }
            if (mDecodeThread != null) {
                mDecodeThread.quit();
                mDecodeThread = null;
            }
            if (mDrawAnimatorTask != null) {
                mDrawAnimatorTask.stop();
                mDrawAnimatorTask = null;
            }
            synchronized (mCacheLock) {
                if (mBitmapCache != null) {
                    mBitmapCache.clear();
                    mBitmapCache = null;
                }
            }
            mInBitmap = null;
        }
    }

    public boolean isRunning() {
        return mDrawAnimatorTask != null ? mDrawAnimatorTask.isDrawing() : false;
    }

    /**
     * Runs on its own plain thread and paces frames: with a 50 ms interval and a 12 ms draw it
     * sleeps 38 ms, and a draw longer than 50 ms gives no sleep.
     */
    public class DrawAnimatorTask implements Runnable {
        /**
         * volatile so a stop call from another thread is seen by the loop.
         */
        private volatile boolean drawing = true;
        public boolean isDrawing() {
            return drawing;
        }

        public void stop() {
            this.drawing = false;
        }

        public void run() {
            try {
                if(mAdAnimationListener != null) {
                    mAdAnimationListener.OnAdAnimationStart();
                }
                while (drawing) {
                    if (mSurfaceReady) {
                        long time0 = System.currentTimeMillis();
                        drawBitmap();
                        long time1 = System.currentTimeMillis();
                        try {
                            long duration = time1 - time0;
                            Thread.sleep(mDuration - duration > 0 ? mDuration - duration : 0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "DrawAnimatorTask run exception:" + e);
            }
        }
    }
}
