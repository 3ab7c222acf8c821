/*
 * Fetches upgrade metadata, downloads the upgrade package with resume support, and launches the
 * installer. init must run first, because it prepares the download directory and derives the final
 * and temporary APK paths that every later step uses. requestUpgrade and download each run an
 * RxJava chain off the main thread and report to a listener through finish codes 2, 3 and 4.
 * In-flight state lives in atomic flags, and cancel handles are kept in weak references. Download
 * state, byte position, checksum and modify time are persisted through PreferenceStore, so a later
 * download call either resumes from the stored position or recognizes an already verified file.
 */
package tv.fun.appupgrade.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

import tv.fun.appupgrade.AppUpgrade;
import tv.fun.appupgrade.utils.SystemUtils;
import tv.fun.appupgrade.base.BaseUpgradeInfo;
import tv.fun.appupgrade.common.DownloadInfo;
import tv.fun.appupgrade.common.RequestParams;
import tv.fun.appupgrade.common.UpgradeApi;
import tv.fun.appupgrade.common.UpgradeInfo;
import tv.fun.appupgrade.core.exception.FileOverFlowException;
import tv.fun.appupgrade.core.exception.RemoteFileNotFoundException;
import tv.fun.appupgrade.core.exception.RemoteIOException;

public class UpgradeProcessor
{
    /**
     * The directory is created under the configured save path, and the package is written there;
     * the suffix marks the partial file that the final name replaces once the download succeeds.
     */
    public static final String DOWNLOAD_DIRECTORY = "download";
    public static final String DOWNLOAD_FILENAME = "upgrade.apk";
    public static final String TMP_FILE_SUFFIX = "_tmp";
    /**
     * Each flag is set true when its operation starts and set false in every terminal callback;
     * isRequesting and isDownloading read them from any thread.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private AtomicBoolean downloading = new AtomicBoolean(false);
    private AppUpgrade.UpgradeConfig config;
    /**
     * Handles are held weakly and are cleared after a result arrives, so a cancel call only
     * affects an operation that is still running.
     */
    private WeakReference<Disposable> requestDisposable;
    private WeakReference<Disposable> downloadDisposable;
    private UpgradeInfo upgradeInfo;
    private DownloadInfo downloadInfo;
    private UpgradeApi upgradeApi;
    /**
     * Holds the last whole percent reported; progress callbacks and position writes happen only
     * when the percent changes.
     */
    private int lastProgress;
    private String downloadDir;
    private String apkPath;
    private String tmpApkPath;
    /**
     * Holds the error code from the last saveFile run, as set through handleException, and is
     * passed to onFinish when the download fails.
     */
    private int exceptionType;
    public AppUpgrade.UpgradeConfig getConfig()
    {
        return config;
    }
    public void init(AppUpgrade.UpgradeConfig config, UpgradeApi upgradeApi)
    {
        this.config = config;
        this.upgradeApi = upgradeApi;

        // For example, a save path of /data/x gives the directory /data/x/download, the package
        // /data/x/download/upgrade.apk and the partial file /data/x/download/upgrade.apk_tmp.
        File file = new File(config.getSavePath() + File.separator + DOWNLOAD_DIRECTORY);
        if(file.exists())
        {
            // A plain file occupying the directory name is replaced by a directory; an existing
            // directory is kept as it is, with its current permissions.
            if(file.isFile())
            {
                file.delete();
                file.mkdir();
                // Mode 755 lets other users read and traverse the directory, while only the owner
                // can write to it.
                SystemUtils.execCommand("chmod 755 " + file.getAbsolutePath());
            }
        }
        else
        {
            file.mkdir();
            SystemUtils.execCommand("chmod 755 " + file.getAbsolutePath());
        }


        this.downloadDir = file.getAbsolutePath();
        this.apkPath = downloadDir + File.separator + DOWNLOAD_FILENAME;
        this.tmpApkPath = apkPath + TMP_FILE_SUFFIX;
    }

    public void startInstallDownload(BaseUpgradeInfo info)
    {
        // Stores the upgrade info together with the temporary path in PreferenceStore, which
        // download later reads its resume data from.
        PreferenceStore.getInstance().saveDownloadInfo(info, tmpApkPath);
    }

    public boolean isRequesting()
    {
        return requesting.get();
    }

    public void requestUpgrade(String url, RequestParams params, RequestListener listener)
    {
        Log.d("UpgradeProcessor", "requestUpgrade url:" + url);
        // Clearing the previous result first means a failed or cancelled request never leaves
        // stale info behind.
        upgradeInfo = null;
        requesting.set(true);

        // onStart runs synchronously on the caller's thread; every later callback arrives on the
        // main thread.
        if(listener != null)
            listener.onStart();

        upgradeApi.requestUpgrade(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        requesting.set(false);
                        if(listener != null)
                            listener.onFinish(4, "", null);
                    }
                })
                .subscribe(new Observer<Response<UpgradeInfo>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Keeps the handle so cancelRequest can dispose it and onNext can detect
                        // the disposal.
                        requestDisposable = new WeakReference<>(d);
                    }

                    @Override
                    public void onNext(Response<UpgradeInfo> value)
                    {
                        Log.d("UpgradeProcessor", "request onNext");
                        upgradeInfo = value.body();
                        requesting.set(false);

                        // finish codes: 2 success, 3 failure, 4 disposed
                        if(listener != null)
                        {
                            // Disposal can race the delivery, so an already disposed request
                            // reports 4 instead of a result. A response with no body reports 3.
                            if(isRequestDisposed())
                                listener.onFinish(4, "", null);
                            else if(upgradeInfo != null)
                                listener.onFinish(2, "", upgradeInfo);
                            else
                                listener.onFinish(3, "没有获取到升级信息", null);
                        }

                        // Dropping the handle makes a later cancelRequest a no-op for a request
                        // that has already finished.
                        if(requestDisposable != null)
                            requestDisposable.clear();

                        requestDisposable = null;

                        Log.d("UpgradeProcessor", "request onNext end");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.d("UpgradeProcessor", "request onError:" + e.getMessage());
                        requesting.set(false);

                        // Any error, whether network or HTTP status, is reported as code 3 with a
                        // fixed failure message.
                        if(listener != null)
                            listener.onFinish(3, "获取升级信息失败", null);

                        if(requestDisposable != null)
                            requestDisposable.clear();

                        requestDisposable = null;
                    }

                    @Override
                    public void onComplete()
                    {
                        Log.d("UpgradeProcessor", "request onComplete");
                    }
                });
    }
    private boolean isRequestDisposed()
    {
        // Both the holder and its referent are checked, because the weak reference can be cleared
        // independently of the field.
        return requestDisposable != null && requestDisposable.get() != null && requestDisposable.get().isDisposed();
    }
    public void cancelRequest()
    {
        if(requestDisposable != null && requestDisposable.get() != null)
            requestDisposable.get().dispose();
    }

    public boolean isDownloading()
    {
        return downloading.get();
    }

    public void download(final String url, DownloadListener listener)
    {
        Log.d("UpgradeProcessor", "download url:" + url);

        downloading.set(true);
        if(listener != null)
            listener.onStart();

        Observable.create(new ObservableOnSubscribe<DownloadInfo>()
        {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception
            {
                // Reads the persisted download state on the IO thread, not on the caller's thread.
                downloadInfo = PreferenceStore.getInstance().getDownloadInfo();

                // A complete and verified package is reported as 100 percent and success without
                // any network call; nothing is emitted, so flatMap never runs.
                if(verifyDownloaded(downloadInfo))
                {
                    downloading.set(false);

                    if (listener != null)
                    {
                        listener.onProgress(100);
                        listener.onFinish(2, "", 0, apkPath, null);
                    }
                }
                else
                {
                    // Reads the state again because verifyDownloaded may have reset it, for
                    // instance setting the position back to 0.
                    downloadInfo = PreferenceStore.getInstance().getDownloadInfo();
                    // Multiplying before dividing keeps whole-percent accuracy: currpos 5242880 of
                    // totalsize 10485760 gives 50. A resumed download at 0 percent reports nothing
                    // here.
                    int progress = (int) (downloadInfo.currpos * 100L / downloadInfo.totalsize);
                    if (progress > 0)
                    {
                        if (progress != lastProgress)
                        {
                            lastProgress = progress;
                            if (listener != null)
                                listener.onProgress(progress);
                        }
                    }

                    e.onNext(downloadInfo);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<DownloadInfo, ObservableSource<Response<ResponseBody>>>()
                {
                    @Override
                    public ObservableSource<Response<ResponseBody>> apply(DownloadInfo value) throws Exception
                    {
                        // state 1: downloading
                        PreferenceStore.getInstance().saveDownloadState(1);

                        // Builds an HTTP Range header that resumes from the stored byte: currpos
                        // 1024 gives "bytes=1024-", asking the server for everything from offset
                        // 1024 on.
                        String head = "bytes=" + value.currpos + "-";

                        return upgradeApi.download(head, url);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Response<ResponseBody>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // saveFile checks this handle on every chunk, so clearDownload can stop a
                        // write in progress.
                        downloadDisposable = new WeakReference<>(d);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> value)
                    {
                        Log.d("UpgradeProcessor", "download onNext");
                        String apkPath = null;

                        try
                        {
                            // saveFile returns the package path on success and null otherwise;
                            // exceptions are swallowed here so that a null result falls through to
                            // failure code 3.
                            apkPath = saveFile(downloadInfo, value.body(), listener);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            try
                            {
                                value.body().close();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        downloading.set(false);
                        // finish codes: 2 success, 3 failure, 4 disposed
                        if(listener != null)
                        {
                            // Disposal is checked before the path, so a cancelled download reports
                            // 4 even if saveFile returned null. Otherwise the listener gets
                            // exceptionType from saveFile.
                            if(isDownloadDisposed())
                                listener.onFinish(4, "", 0, null, null);
                            else if(TextUtils.isEmpty(apkPath))
                                listener.onFinish(3, "升级包下载失败", exceptionType, null, null);
                            else
                                listener.onFinish(2, "", 0, apkPath, null);
                        }

                        if(downloadDisposable != null)
                            downloadDisposable.clear();

                        downloadDisposable = null;

                        Log.d("UpgradeProcessor", "download onNext end");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.d("UpgradeProcessor", "download onError:" + e.getMessage());
                        // HTTP failures are only logged with their status; every error is reported
                        // to the listener as code 3 with type 18.
                        if(e instanceof HttpException)
                        {
                            HttpException exception = (HttpException)e;
                            int code = exception.code();
                            String message = exception.message();
                            Log.d("UpgradeProcessor", "download onError response code:" + code + ", message:" + message);
                        }

                        downloading.set(false);
                        if (listener != null)
                            listener.onFinish(3, "获取升级包出错", 18, null, null);

                        if(downloadDisposable != null)
                            downloadDisposable.clear();

                        downloadDisposable = null;
                    }

                    @Override
                    public void onComplete()
                    {
                        Log.d("UpgradeProcessor", "download onComplete");
                    }
                });
    }
    private boolean isDownloadDisposed()
    {
        return downloadDisposable != null && downloadDisposable.get() != null && downloadDisposable.get().isDisposed();
    }
    public boolean verifyDownloaded(DownloadInfo info)
    {
        boolean res = false;
        // state 2: completed
        if(info.state == 2)
        {
            if(SystemUtils.fileExists(apkPath))
            {
                File f = new File(apkPath);
                long time = f.lastModified();
                if(time == info.modifytime)
                    res = true;
                else
                    resetDownloadState();
            }
            else
                resetDownloadState();
        }
        else if(info.currpos == info.totalsize)
        {
            String path = null;
            if(SystemUtils.fileExists(apkPath))
                path = apkPath;
            else if(SystemUtils.fileExists(tmpApkPath))
            {
                if(SystemUtils.renameFile(tmpApkPath, apkPath))
                    path = apkPath;
            }
            if (path != null && SystemUtils.checkMd5(info.md5, path))
            {
                PreferenceStore.getInstance().saveDownloadState(2);
                File f = new File(path);
                PreferenceStore.getInstance().saveDownloadModifyTime(f.lastModified());
                res = true;
            }
            else
                resetDownloadState();
        }
        else if (info.currpos > info.totalsize)
            resetDownloadState();

        return res;
    }
    private String saveFile(DownloadInfo info, ResponseBody body, DownloadListener listener)
    {
        String savedPath = null;
        Log.d("UpgradeProcessor", "save");
        exceptionType = 0;

        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        long currpos = info.currpos;
        final String filepath = info.filepath;
        // Reads in 4096-byte chunks; readChunk fills at most this many bytes per call.
        final byte[] buf = new byte[2048 * 2];
        int len = 0;
        boolean canceled = false;

        try
        {
            // Mode "rwd" writes file content synchronously to storage, so data is on disk before
            // the position is persisted after it.
            randomAccessFile = new RandomAccessFile(filepath, "rwd");
            // Seeking to the stored position appends the resumed bytes right after the data
            // already saved.
            randomAccessFile.seek(currpos);
            Log.d("UpgradeProcessor", "save contentlength:" + body.contentLength());
            is = body.byteStream();
            while((len = readChunk(is, buf)) != -1)
            {
                // The chunk is written before the cancel check, so a cancelled chunk stays on disk
                // uncounted; a resume rewrites that region from the stored offset.
                randomAccessFile.write(buf, 0, len);

                canceled = isDownloadDisposed();
                if(canceled)
                    break;

                currpos += len;
                // Receiving more bytes than expected ends with type 16, which discards the partial
                // download.
                if(currpos > info.totalsize)
                    throw new FileOverFlowException("download file completed size over total size!");

                // The position is saved only when the percent changes, so a file is checkpointed
                // at most about 100 times; after an interruption, up to one percent is fetched
                // again.
                int progress = (int) (currpos * 100L / info.totalsize);
                if(progress != lastProgress)
                {
                    lastProgress = progress;
                    PreferenceStore.getInstance().saveDownloadPos(currpos);
                    if (listener != null)
                        listener.onProgress(lastProgress);
                }
            }
            Log.d("UpgradeProcessor", "save finish canceled:" + canceled + " savePath:" + filepath);

            if(!canceled)
            {
                // After a full read, the partial file becomes the final name and must pass the MD5
                // check. Recording state 2 and the modify time lets verifyDownloaded take its fast
                // path next time.
                if(SystemUtils.renameFile(filepath, apkPath))
                {
                    if (SystemUtils.checkMd5(info.md5, apkPath))
                    {
                        PreferenceStore.getInstance().saveDownloadState(2);
                        File f = new File(apkPath);
                        PreferenceStore.getInstance().saveDownloadModifyTime(f.lastModified());
                        return apkPath;
                    }
                    else
                        handleException(11);
                }
                else
                    handleException(12);
            }
        }
        catch(RemoteFileNotFoundException ex)
        {
            // Remote read failures from readChunk map to 17 and 18, local file errors and anything
            // unexpected to 13, and overflow to 16.
            ex.printStackTrace();
            handleException(17);
        }
        catch(RemoteIOException ex)
        {
            ex.printStackTrace();
            handleException(18);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            handleException(13);
        }
        catch(FileOverFlowException ex)
        {
            ex.printStackTrace();
            handleException(16);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            handleException(13);
        }
        finally
        {
            // Closes the stream and the file on every path, including after the successful return.
            try
            {
                if (is != null)
                    is.close();

                if (randomAccessFile != null)
                    randomAccessFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // every path that did not return a saved file ends with type 14
        handleException(14);
        return savedPath;
    }
    /**
     * Wraps read errors on the response stream in separate exception types so saveFile can tell
     * remote failures from local file errors. It returns -1 at the end of the stream.
     */
    private int readChunk(InputStream is, byte[] buf) throws RemoteFileNotFoundException, RemoteIOException
    {
        try
        {
            return is.read(buf);
        }
        catch(FileNotFoundException ex)
        {
            ex.printStackTrace();
            throw new RemoteFileNotFoundException("read data from url inputstream exception!");
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            throw new RemoteIOException("read data from url inputstream io exception!");
        }
    }
    /**
     * Codes other than 11 and 16 keep the partial file and stored position, so a later download
     * resumes rather than restarting.
     */
    private void handleException(int exceptionType)
    {
        Log.d("UpgradeProcessor", "handleException exceptionType:" + exceptionType);
        this.exceptionType = exceptionType;
        // md5 mismatch (11) and size overflow (16) discard the partial download
        if(exceptionType == 11 || exceptionType == 16)
            resetDownloadState();
    }
    /**
     * Sets the state and position to 0 and deletes both files, so the next download requests from
     * byte 0.
     */
    private void resetDownloadState()
    {
        PreferenceStore.getInstance().saveDownloadState(0);
        PreferenceStore.getInstance().saveDownloadPos(0L);
        SystemUtils.deleteFile(tmpApkPath);
        SystemUtils.deleteFile(apkPath);
    }
    /**
     * Unlike resetDownloadState, this also cancels an active download and clears all stored
     * download info rather than only the state and position.
     */
    public void clearDownload()
    {
        Log.d("UpgradeProcessor", "clearDownload");
        // Disposing makes saveFile's loop stop at its next chunk and makes onNext report code 4.
        if(downloadDisposable != null && downloadDisposable.get() != null)
            downloadDisposable.get().dispose();

        downloadInfo = null;
        PreferenceStore.getInstance().clearDownloadInfo();
        SystemUtils.deleteFile(tmpApkPath);
        SystemUtils.deleteFile(apkPath);
    }

    public void install(String apkPath)
    {
        Log.d("UpgradeProcessor", "install path:" + apkPath);

        if("channel_orange".equalsIgnoreCase("dangbei"))
        {
            try
            {
                com.appmarket.installer.sdk.ApkInstaller.getInstance(getConfig().getContext()).install(apkPath);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    uri = FileProvider.getUriForFile(getConfig().getContext(), "tv.fun.orange.upgrade.fileprovider", new File(apkPath));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                else
                {
                    uri = Uri.parse("file://" + apkPath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                }
                // The APK MIME type is what routes the intent to the system package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                getConfig().getContext().startActivity(intent);
            }
            catch (Exception ex)
            {
                // A failure to resolve the URI or start the installer is only logged; the caller
                // gets no error back.
                ex.printStackTrace();
            }
        }
    }
}
