/*
 * Holds the app's shared runtime services as one lazily created singleton: the Application
 * reference, the screen size, a main-thread handler, one background HandlerThread and two thread
 * pools. init must run first, since the post and execute methods silently drop tasks while their
 * handler or pool is still null. Delayed pool work travels through the work thread.
 * executeCommonTaskDelayed sends message 2000 to workHandler, whose handleMessage hands the
 * runnable to the common pool when it comes due. Main-thread messages with a positive what go to
 * MainHandler, which also shows the toasts requested by showToast and showToastRes.
 */
package tv.fun.orange.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.fun.orange.common.utils.DevicesStrategy;

@SuppressWarnings("ALL")
public class GlobalApplication {
    /**
     * Static, so setApplication and init on the instance both write the value that the static
     * getApplication returns.
     */
    private static Application application = null;

    /**
     * Filled by init from the display metrics, then possibly swapped or corrected for some device
     * models; both stay 0 until init runs.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private MainHandler mainHandler;
    private HandlerThread workThread = null;
    private Handler workHandler = null;
    private ExecutorService jsonExecutor = null;
    private ExecutorService commonExecutor  = null;
    /**
     * Set on the first init, but init still reruns whenever the application reference is null.
     */
    private volatile boolean initialized = false;

    private static String appChannel;
    private Context context;
    private static GlobalApplication instance =null;

    private GlobalApplication() {
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, and the
     * second null check stops two racing threads from both constructing one.
     */
    public static GlobalApplication getInstance() {
        if (instance == null) {
            synchronized (GlobalApplication.class) {
                if (instance == null) {
                    instance = new GlobalApplication();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application application){
        this.application = application;
    }

    public static void setAppChannel(String appChannel) {
        GlobalApplication.appChannel = appChannel;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    /**
     * Reruns when not yet initialized or when application is null. A rerun recreates mainHandler
     * but keeps the existing work thread and pools, which are only created while null.
     */
    public void init(Application application) {
        if (!initialized || this.application == null) {
            initialized = true;
            this.application = application;

            DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // For this device model a portrait reading is swapped so width is the longer side,
            // e.g. metrics of 1080 by 1920 give screenWidth 1920 and screenHeight 1080.
            if ("ffalcon_orange".equals(GlobalConfig.deviceModel) && screenWidth < screenHeight) {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels;
            }
            // On these device models a width of 1280 forces height 720, whatever height the
            // metrics reported.
            if ((DevicesStrategy.isDm1001OrTxczModel() || DevicesStrategy.isQboxModel()) && screenWidth == 1280) {
                screenHeight = 720;
            }
            Log.i("GlobalApplication", "device screen width:" + screenWidth + ", height:" + screenHeight + ", density:" + metrics.densityDpi);

            mainHandler = new MainHandler(Looper.getMainLooper());

            initWorkThread();

            // Five named threads at normal priority for JSON loading; the null check keeps a rerun
            // of init from making a second pool.
            if (jsonExecutor == null) {
                jsonExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread t = new Thread(runnable, "JsonLoaderThread");
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
            }
            // Four threads back executeCommonTask and the due messages coming from the work
            // thread.
            if (commonExecutor == null) {
                commonExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread t = new Thread(runnable, "CommonThread");
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Creates the thread and its handler once; getWorkHandler calls this too, so the handler can
     * exist even before init.
     */
    private void initWorkThread() {
        if (workThread == null) {
            workThread = new HandlerThread("Orange Work Thread");
            workThread.start();

            workHandler = new Handler(workThread.getLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // delayed common task that is due now
                        case 2000:
                            // Message 2000 is sent only by executeCommonTaskDelayed. At its due
                            // time the runnable leaves the work thread and runs on the common
                            // pool, so the work thread is not held by the task itself.
                            if (msg.obj != null && msg.obj instanceof Runnable) {
                                executeCommonTask((Runnable)msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public void postTask(Runnable runnable) {
        dispatchMainTask(0, runnable, 0);
    }

    public void postTaskDelayed(Runnable runnable, long delayMillis) {
        dispatchMainTask(0, runnable, delayMillis);
    }

    /**
     * With info above 0 the runnable travels as msg.obj under what = info, and MainHandler runs it
     * only when info is 1000 (MSG_WHAT_MAIN_RUNNABLE). With info 0 or less it is posted directly.
     * A null runnable, or a call before init, does nothing.
     */
    public void dispatchMainTask(int info, Runnable runnable, long delayMillis) {
        if (runnable != null && mainHandler != null) {
            if (delayMillis > 0) {
                if (info > 0) {
                    Message msg = Message.obtain();
                    msg.what = info;
                    msg.obj = runnable;
                    mainHandler.sendMessageDelayed(msg, delayMillis);
                } else {
                    mainHandler.postDelayed(runnable, delayMillis);
                }
            } else {
                if (info > 0) {
                    Message msg = Message.obtain();
                    msg.what = info;
                    msg.obj = runnable;
                    mainHandler.sendMessage(msg);
                } else {
                    // Already on the main thread with no delay, so it runs inline at once instead
                    // of queueing behind pending messages.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        runnable.run();
                    } else {
                        mainHandler.post(runnable);
                    }
                }
            }
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void postWorkTask(Runnable runnable) {
        postWorkTaskDelayed(runnable, 0);
    }

    public void postWorkTaskDelayed(Runnable runnable, long delayMillis) {
        // Checks workThread rather than workHandler; initWorkThread sets both together.
        if (runnable != null && workThread != null) {
            if (delayMillis > 0) {
                workHandler.postDelayed(runnable, delayMillis);
            } else {
                // getThreadId is the kernel thread id, so it is compared with Process.myTid, not
                // Thread.getId. A match means the caller is the work thread itself, and the task
                // runs inline.
                if (workThread.getThreadId() == Process.myTid()) {
                    runnable.run();
                } else {
                    workHandler.post(runnable);
                }
            }
        }
    }

    public Handler getWorkHandler() {
        initWorkThread();
        return workHandler;
    }

    public void executeJsonTask(Runnable task){
        Log.d("GlobalApplication", "executeJsonTask: myPid"+ Process.myPid());
        if (task != null && jsonExecutor != null) {
            jsonExecutor.execute(task);
        }
    }

    public void executeCommonTask(Runnable task) {
        executeCommonTaskDelayed(task, 0);
    }

    /**
     * A delay above 0 routes through the work thread as message 2000 and is dropped if workHandler
     * does not exist yet. A delay of 0 or less goes straight to the pool. In both cases nothing
     * happens before init creates the pool.
     */
    public void executeCommonTaskDelayed(Runnable task, long delayMillis) {
        if (task != null && commonExecutor != null) {
            if (delayMillis > 0) {
                if (workHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 2000;
                    msg.obj = task;
                    workHandler.sendMessageDelayed(msg, delayMillis);
                }
            } else {
                commonExecutor.execute(task);
            }
        }
    }

    public void postMainTask(Runnable runnable) {
        postTask(runnable);
    }

    public void postWorkTaskCompat(Runnable runnable) {
        postWorkTask(runnable);
    }

    public ExecutorService getCommonExecutor() {
        return commonExecutor;
    }

    /**
     * Requires init, since it uses mainHandler directly. MainHandler shows the text on the main
     * thread, replacing any toast still visible.
     */
    public void showToast(String msg) {
        Message message = mainHandler.obtainMessage(MainHandler.MSG_SHOW_TOAST);
        message.obj = msg;
        mainHandler.sendMessage(message);
    }

    public void showToastRes(int msgId) {
        Message message = mainHandler.obtainMessage(MainHandler.MSG_SHOW_TOAST);
        // Resolved here on the calling thread, so MainHandler only ever receives a String.
        message.obj = getApplication().getString(msgId);
        mainHandler.sendMessage(message);
    }

    public static int getDimensionPixelSize2(int resId) {
        return getApplication().getResources().getDimensionPixelSize(resId);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // A null argument falls back to the Application, so getContext returns null only before
        // setContext, after clearContext, or while application itself is null.
        if (context == null) {
            this.context = application;
        } else {
            this.context = context;
        }
    }

    public void clearContext() {
        this.context = null;
    }
}
