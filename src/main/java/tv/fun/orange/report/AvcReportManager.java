/*
 * Sends playback reports to an SDK that ships as a jar and a native library in the app's assets
 * and is reached only through reflection. initAsync, closeReport and reportPlay each check the
 * enabled flag, then queue their work on GlobalApplication's common task executor. On that thread
 * loadSdk copies both files into private storage, builds a DexClassLoader and fetches the
 * DataHandler singleton. The class loader, classes and instance are cached in static fields for
 * later calls. initAsync calls init and sets ready, reportPlay fills a VideoInfo and uploads its
 * string form, and closeReport forwards a close type.
 */
package tv.fun.orange.report;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;

public class AvcReportManager {
    /**
     * Defaults to true; when false, initAsync, closeReport and reportPlay return without queuing
     * any work.
     */
    private static boolean enabled = true;
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Written only by the init task: true once the SDK's init returns, false if any step throws.
     * Only initAsync reads it, and closeReport and reportPlay do not wait for it.
     */
    private static boolean ready = false;
    public static boolean isReady() {
        return ready;
    }
    /**
     * Set in loadSdk and passed to init and to every play report.
     */
    private static String packageName;
    /**
     * Holds the local IP from DeviceUtil2, passed to init as its third argument.
     */
    private  static String deviceId;
    /**
     * Application context captured in loadSdk; copyJar and copySo dereference it, so they depend
     * on loadSdk having set it first.
     */
    private static Context context;
    /**
     * Recomputed on each loadSdk attempt: the copied jar, the native library directory and the
     * class loader's optimized output directory.
     */
    private static String jarPath;
    private static String soDir;
    private static String jarDir;
    /**
     * Latched true once the class loader and DataHandler instance exist, which turns every later
     * loadSdk call into an immediate return.
     */
    private static boolean sdkLoaded = false;
    /**
     * Each cached handle is created only while it is null, and all three are cleared together when
     * loadSdk fails, so the next attempt rebuilds them.
     */
    private static DexClassLoader dexClassLoader;
    private static Class<?> dataHandlerClass;
    private static Object dataHandler;
    /**
     * Loaded lazily by reportPlay rather than loadSdk; sendPlayInfo relies on it being set.
     */
    private static Class<?> videoInfoClass;

    /**
     * Two calls made before the first task finishes both queue an init, because ready changes only
     * when a task completes.
     */
    public static void initAsync(){
        if(!isEnabled()){
            return;
        }
        if(isReady()){
            return;
        }
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("avc", "init start");
                    loadSdk();
                    // Looks up init with a (Context, String, String) signature and invokes it on
                    // the singleton with the application, the package name and the local IP.
                    Method init = dataHandlerClass.getDeclaredMethod("init", Context.class, String.class, String.class);
                    init.setAccessible(true);
                    init.invoke(dataHandler, GlobalApplication.getApplication(), packageName, deviceId);
                    Log.d("avc", "init end");
                    ready = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    ready = false;
                }
            }
        });
    }


    // Copies the SDK jar and native library out of the assets and loads the SDK through a DexClassLoader
    private static void loadSdk() throws Exception{
        // After one successful load, every later caller returns here without touching files or
        // reflection.
        if (sdkLoaded) {
            return;
        }
        try {
            packageName = GlobalApplication.getApplication().getPackageName();
            context = GlobalApplication.getApplication();
            deviceId = DeviceUtil2.getLocalIp();
            // Each copy is skipped when its target already exists, and copy errors are only
            // printed, so a missing file shows up as an exception further down.
            copyJar();
            copySo();
            // Must match the path copyJar writes to, directly under the app's files directory.
            jarPath = context.getFilesDir().getAbsolutePath()+"/avc_2.14.jar";
            // getDir returns the same directory copySo wrote the native library into, which
            // becomes the library search path.
            File so = context.getDir("avc_so", Context.MODE_PRIVATE);
            soDir = so.getAbsolutePath();
            File dir = context.getDir("avc_jar", Context.MODE_PRIVATE);
            jarDir = dir.getAbsolutePath();
            if(dexClassLoader==null){
                // Arguments are the jar to load, the optimized output directory, the native
                // library search path and the app's class loader as parent.
                dexClassLoader = new DexClassLoader(jarPath, jarDir, soDir, context.getClassLoader());
            }
            if(dataHandlerClass==null){
                dataHandlerClass = dexClassLoader.loadClass("com.avc_mr.datatransmitutil.DataHandler");
            }
            // getInstance is invoked as a static method, so the Class object passed to invoke as
            // the receiver is ignored.
            Method getInstance = dataHandlerClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            if(dataHandler==null) {
                dataHandler = getInstance.invoke(dataHandlerClass);
            }
            // Set only after all three handles exist; an exception before this point clears them
            // and is rethrown to the caller.
            sdkLoaded = true;
        } catch (Exception e){
            dexClassLoader = null;
            dataHandlerClass = null;
            dataHandler = null;
            throw e;
        }
    }

    /**
     * Does not check ready; it calls loadSdk itself, so close runs even if initAsync never ran or
     * failed. The type goes unchanged to DataHandler.close(int).
     */
    public static void closeReport(final int type) {
        if(!isEnabled()){
            return;
        }
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                Log.d("avcsdk", "close report pkgName="+packageName);
                try {
                    loadSdk();
                    Method close = dataHandlerClass.getDeclaredMethod("close", int.class);
                    close.setAccessible(true);
                    close.invoke(dataHandler, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the executor thread from reportPlay, after videoInfoClass is loaded. Each field goes
     * through its own reflected setter, and the clips flag, the current time and a fixed provider
     * string are set here rather than by the caller.
     */
    private static void sendPlayInfo(Object videoInfo, int messageType, String packageName, String name, int actionType, long duration, long startTime, int order, String programType) {
        try {
            // Returns at once here, because reportPlay already completed loadSdk before calling
            // this method.
            loadSdk();
            Method setMessageType = videoInfoClass.getDeclaredMethod("setMessageType", int.class);
            setMessageType.setAccessible(true);
            setMessageType.invoke(videoInfo, messageType);

            Method setPackageName = videoInfoClass.getDeclaredMethod("setPackageName", String.class);
            setPackageName.setAccessible(true);
            setPackageName.invoke(videoInfo, packageName);

            Method setName = videoInfoClass.getDeclaredMethod("setName", String.class);
            setName.setAccessible(true);
            setName.invoke(videoInfo, name);

            Method setActionType = videoInfoClass.getDeclaredMethod("setActionType", int.class);
            setActionType.setAccessible(true);
            setActionType.invoke(videoInfo, actionType);

            Method setClips = videoInfoClass.getDeclaredMethod("setClips", boolean.class);
            setClips.setAccessible(true);
            setClips.invoke(videoInfo, true);

            Method setDate = videoInfoClass.getDeclaredMethod("setDate", long.class);
            setDate.setAccessible(true);
            // Seconds, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000 by integer
            // division.
            setDate.invoke(videoInfo, System.currentTimeMillis() / 1000);

            Method setDuration = videoInfoClass.getDeclaredMethod("setDuration", long.class);
            setDuration.setAccessible(true);
            setDuration.invoke(videoInfo, duration);

            Method setStartTime = videoInfoClass.getDeclaredMethod("setStartTime", long.class);
            setStartTime.setAccessible(true);
            setStartTime.invoke(videoInfo, startTime);

            Method setOrder = videoInfoClass.getDeclaredMethod("setOrder", int.class);
            setOrder.setAccessible(true);
            setOrder.invoke(videoInfo, order);

            Method setProvider = videoInfoClass.getDeclaredMethod("setProvider", String.class);
            setProvider.setAccessible(true);
            setProvider.invoke(videoInfo, "bestv");

            Method setProgramType = videoInfoClass.getDeclaredMethod("setProgramType", String.class);
            setProgramType.setAccessible(true);
            setProgramType.invoke(videoInfo, programType);

            // VideoInfo.toString() supplies the text that is logged and uploaded.
            String json = videoInfo.toString();

            Log.d("avcsdk", "play report json="+json);
            Method uploadData = dataHandlerClass.getDeclaredMethod("uploadData", String.class, int.class);
            uploadData.setAccessible(true);
            // The int argument is always 3 from this call site.
            uploadData.invoke(dataHandler, json, 3);

        } catch (Exception e) {
            // Any failure, such as a missing setter, drops the whole report; nothing is uploaded
            // for it.
            e.printStackTrace();
        }
    }

    /**
     * Inside the task it loads the SDK, creates a fresh VideoInfo with the public no-arg
     * constructor and passes message type 3, action type 0 and order 1, with the other arguments
     * unchanged.
     */
    public static void reportPlay(final String videoName, final String programType, final long duration, final long startTime) {
        if(!isEnabled()){
            return;
        }
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                Log.d("avcsdk", "play report videoName="+videoName);
                try {
                    loadSdk();
                    // Cached in a static field, so only the first report pays for loadClass.
                    if(videoInfoClass==null) {
                        videoInfoClass = dexClassLoader.loadClass("com.avc_mr.datatransmitutil.VideoInfo");
                    }
                    Object videoInfo = videoInfoClass.getConstructor().newInstance();
                    sendPlayInfo(videoInfo, 3, packageName, videoName,0, duration, startTime,1, programType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the jar from assets into the files directory; an existing file of that name is left
     * untouched.
     */
    public static void copyJar(){

        String jarPath = context.getFilesDir().getAbsolutePath()+"/avc_2.14.jar";
        File jarFile = new File(jarPath);
        if(!jarFile.exists()) {
            InputStream myInput = null;
            OutputStream myOutput = null;
            try {
                myInput = context.getAssets().open("avc_2.14.jar");

                myOutput = new FileOutputStream(jarFile);
                // transfer byte to inputfile to outputfile
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1; a 2,500-byte asset takes reads
                // of 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so an error closing the input still lets
                // the output close.
                if (myInput != null) {
                    try {
                        myInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (myOutput != null) {
                    try {
                        myOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The same one-time copy as copyJar, but into the private avc_so directory that loadSdk passes
     * to the DexClassLoader as its native library search path.
     */
    private static void copySo(){
        InputStream myInput = null;
        OutputStream myOutput = null;
        File soDir = context.getDir("avc_so", Context.MODE_PRIVATE);
        if(!soDir.exists()){
            soDir.mkdir();
        }

        String soPath = soDir.getAbsolutePath()+"/libjava2c-jni.so";
        File soFile = new File(soPath);
        // The copy happens only when the file is absent, so an existing file is never overwritten.
        if(!soFile.exists()) {
            try {
                myInput = context.getAssets().open("libjava2c-jni.so");

                myOutput = new FileOutputStream(soFile);
                // transfer byte to inputfile to outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (myInput != null) {
                    try {
                        myInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (myOutput != null) {
                    try {
                        myOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
