/*
 * Fans download lifecycle callbacks out to a list of weakly held listeners. As an
 * OnDownloadListener itself, each callback it receives maps to an event code from 513 to 520 and
 * goes to dispatchEvent. dispatchEvent posts one task through GlobalApplication that walks the
 * list and calls the matching method on every listener still reachable. The success, failure and
 * file-existed callbacks first clean the loader's temporary file through the TempFileCleaner built
 * in the constructor, on the calling thread, before the event is posted.
 */
package tv.fun.orange.growth.download;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.fun.orange.common.GlobalApplication;

/**
 * 用于下载资源的进度回调（总体）
 */

public class DownloadEventDispatcher implements OnDownloadListener {
    /**
     * Listeners are held weakly, so registering here does not keep them alive; cleared references
     * are skipped at dispatch but stay in the list until removed.
     */
    private List<WeakReference<OnDownloadListener>> listeners = new ArrayList<>();
    private TempFileCleaner cleaner;
    private List<DownloadReq> pendingRequests = new ArrayList<>();


    /**
     * 构造函数就创建了临时文件清理器
     */
    public DownloadEventDispatcher() {
        initCleaner();
    }

    /**
     * Creates the cleaner at most once, handing it this dispatcher; cleanTempFile does nothing
     * while the cleaner is null.
     */
    private void initCleaner() {
        if (cleaner == null) {

            cleaner = new TempFileCleaner(this);

        }
    }

    // ------------------- Public Methods --------------------------------

    /**
     * 增加一个监听器（仅做弱引用）
     *
     * @param listener - 监听器的实例
     */
    public void addDownloadManagerListener(OnDownloadListener listener) {
        // Duplicates are detected by identity, so registering the same instance twice leaves a
        // single entry.
        for (WeakReference<OnDownloadListener> weakReference : listeners) {
            if (weakReference.get() == listener) {

                return;
            }
        }
        listeners.add(new WeakReference<OnDownloadListener>(listener));
    }

    /**
     * 移除一个监听器
     * @param listener
     */
    public void removeDownloadManagerListener(OnDownloadListener listener) {
        for (WeakReference<OnDownloadListener> weakReference : listeners) {
            if (weakReference.get() == listener) {
                listeners.remove(weakReference);
                // Leaving the loop right after removing keeps the for-each iterator from advancing
                // over a modified list, which would throw ConcurrentModificationException; only
                // the first matching entry is removed.
                break;
            }
        }
    }

    public void cleanTempFile(String path) {
        if (cleaner != null) {
            cleaner.clean(path);
        }
    }

    /**
     * 在任务线程中遍历所有监听器，执行事件对应的方法
     * @param eventType - 事件类型（513~520），共8种
     * @param loader - 要进行下载的item
     * @param args - 附加参数（进度或错误信息）
     */
    public void dispatchEvent(final int eventType, final DownloadLoader loader, final Object... args) {
        // The loop runs later inside the posted task rather than on the caller's thread, so
        // listeners are called after this method has already returned.
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                //循环去检测监听器的落实情况
                Iterator<WeakReference<OnDownloadListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<OnDownloadListener> ref = iterator.next();//获取某个监听器
                    OnDownloadListener listener = ref.get();

                    if (listener != null) {//已被回收的监听器跳过
                        // Codes without a case are ignored. For 514, args[0] must be a Float:
                        // onUpdate(loader, 0.5f) boxes 0.5f and the cast unboxes it back; for 516,
                        // args[0] must be the error String.
                        switch (eventType) {
                            case 513:
                                listener.onStart(loader);
                                break;
                            case 515:
                                listener.onSuccess(loader);
                                break;
                            case 514:
                                float rate = (Float) args[0];
                                listener.onUpdate(loader, rate);
                                break;
                            case 516:
                                listener.onFailed(loader, (String) args[0]);
                                break;
                            case 517:
                                listener.onPause(loader);
                                break;
                            case 518:
                                listener.onIsDownloading(loader);
                                break;
                            case 519:
                                listener.onToDownload(loader);
                                break;
                            case 520:
                                listener.onFileExisted(loader);
                                break;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onStart(DownloadLoader loader) {
        dispatchEvent(513, loader);
    }

    @Override
    public void onSuccess(DownloadLoader loader) {
        // Cleaning runs synchronously while dispatch is only queued, so the temporary file is
        // handled before any listener hears of the result.
        cleanTempFile(loader.getTempPath());
        dispatchEvent(515, loader);
    }

    @Override
    public void onFailed(DownloadLoader loader, String err) {
        cleanTempFile(loader.getTempPath());
        // A failure also removes the file at the save path before listeners are told.
        DownloadFiles.deleteFile(loader.getSavePath());
        dispatchEvent(516, loader, err);

    }

    @Override
    public void onUpdate(DownloadLoader loader, float rate) {
        dispatchEvent(514, loader, rate);
    }

    @Override
    public void onPause(DownloadLoader loader) {
        dispatchEvent(517, loader);
    }

    @Override
    public void onIsDownloading(DownloadLoader loader) {
        dispatchEvent(518, loader);
    }

    @Override
    public void onFileExisted(DownloadLoader loader) {
        cleanTempFile(loader.getTempPath());
        dispatchEvent(520, loader);
    }

    @Override
    public void onToDownload(DownloadLoader downloadLoader) {
        dispatchEvent(519, downloadLoader);
    }
}
