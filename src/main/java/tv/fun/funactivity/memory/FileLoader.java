/*
 * Downloads files by URL into a disk LRU cache kept in the "datas" folder under the app cache
 * directory, and hands back streams read from it. A caller asks getInputStreamFromDiskCache; on a
 * miss it gets null while a LoadImageTask is queued on a bounded pool, which downloads through
 * addDataToDiskCache and then has onLoadCompelte post to the main thread to forget the URL and
 * notify the one listener. The cache is opened asynchronously in the constructor, and readers
 * block on mDiskCacheLock until InitDiskCacheTask signals that opening is over. mRunningTasks
 * keeps at most one pending task per URL, and cache keys are the MD5 hex of the URL.
 */
package tv.fun.funactivity.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.jakewharton.disklrucache.DiskLruCache;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.utils.SystemPropertyUtil;

public class FileLoader {
	
	private static final String TAG = "FileLoader";
	private static final int DISK_CACHE_INDEX = 0;

    private static final String DISK_CACHE_SUBDIR = "datas";
    /**
     * Total disk budget of 1 MiB; DiskLruCache evicts least recently used entries beyond it.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024;
    public static final int DEFAUT_SIZE = -1;
    private static final int DEFAULT_RETRY_NUM = 3;
    private File mCacheDir;
    private String mStorePath = "";

    private FileLoadListener listener;

    private DiskLruCache mDiskLruCache;
    private final Object mDiskCacheLock = new Object();
    /**
     * Stays true until opening ends, whether or not it succeeded, and is volatile so waiters on
     * other threads see the change.
     */
    private volatile boolean mDiskCacheStarting = true;
    
    private Context mContext;
    private Handler mHandler;
    private Executor mExecutor;
    /**
     * URLs whose task is queued or running; an entry is removed only through onLoadCompelte or
     * when the reject policy drops its task.
     */
    private Map<String, LoadImageTask> mRunningTasks;
    private static FileLoader sInstance;
    private static final String CHIP_TYPE = SystemPropertyUtil.getSystemProperty("persist.sys.chiptype"); 
    private static final String CHIP_338 = "338"; 

	private FileLoader() {
		mContext = FunActivity.getInstance().getContext();
		// Handler on the main looper, so listener callbacks always arrive on the main thread.
		mHandler = new Handler(mContext.getMainLooper());
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		int cacheSize = 1024 * 1024 * mActivityManager.getMemoryClass() / 8;
		Log.i(TAG, "cacheSize=" + cacheSize);
		File storeFolder = new File(mContext.getCacheDir(), DISK_CACHE_SUBDIR);
		mStorePath = storeFolder.getPath();
		// The constructor returns before the cache exists, and mDiskLruCache is null until the
		// background open finishes.
		new InitDiskCacheTask().execute(storeFolder);
		// On chip type 338 a single thread with 15 queue slots is used, otherwise 5 threads with
		// 10 slots; once the queue is full, DiscardOldestTaskPolicy makes room.
		if (CHIP_338.equals(CHIP_TYPE)) {
			mExecutor = new ThreadPoolExecutor(1,
					1,
					5L,
					TimeUnit.SECONDS, 
					new LinkedBlockingDeque<Runnable>(15),  
					new DiscardOldestTaskPolicy());
		} else {
			mExecutor = new ThreadPoolExecutor(5,
					5,
					5L,
					TimeUnit.SECONDS,
					new LinkedBlockingDeque<Runnable>(10),
					new DiscardOldestTaskPolicy());
		}
		mRunningTasks = new ConcurrentHashMap<String, LoadImageTask>();
	}

    /**
     * Lazily creates one instance under the class lock; the first call needs FunActivity to
     * already hold a Context.
     */
    public static FileLoader getInstance() {
    	synchronized (FileLoader.class) {
    		if (sInstance == null) {
        		sInstance = new FileLoader();
    		}
    	}
        return sInstance;
    }
    
    /**
     * Only one listener is kept, and setting another replaces the first.
     */
    public void setListener(FileLoadListener listener) {
    	this.listener = listener;
    }
    
    public String getStorePath() {
    	return mStorePath;
    }

    private class InitDiskCacheTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... params) {
            // The open runs while holding the lock, so any waiter woken afterwards sees the final
            // value of mDiskLruCache.
            synchronized (mDiskCacheLock) {
                File cacheDir = params[DISK_CACHE_INDEX];

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                try {
                    mDiskLruCache = DiskLruCache.open(
                            cacheDir, 1, 1, DISK_CACHE_SIZE);
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                // Cleared even when open throws, so waiters do not block forever; in that case
                // mDiskLruCache stays null.
                mDiskCacheStarting = false;
                mDiskCacheLock.notifyAll();
            }

            return null;
        }
    }

    private void addDataToDiskCache(String urlString) {
        // The whole download runs while holding mDiskCacheLock, so pool threads write one file at
        // a time and a reader entering the lock waits for the current download to finish.
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
            	
            	Log.e(TAG, "addDataToDiskCache - " + urlString);
                String key = hashKeyForDisk(urlString);
                OutputStream out = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                        if (editor != null) {
                            out = editor.newOutputStream(DISK_CACHE_INDEX);
                            // A failed download aborts the edit and removes the key, so a partial
                            // file is never served.
                            if (downloadUrlToStream(urlString, out)) {
                                editor.commit();
                            } else {
                                editor.abort();
                                mDiskLruCache.remove(key);
                            }
                            out.close();
                        }
                    } else {
                        // An entry that is already present is left as it is, and only its stream
                        // is closed.
                        snapshot.getInputStream(DISK_CACHE_INDEX).close();
                    }
                } catch (final IOException e) {
                	Log.e(TAG, "addDataToDiskCache - " + e);
                } catch (Exception e) {
                	Log.e(TAG, "addDataToDiskCache - " + e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
    
    /**
     * Waits for the cache to open, then returns a stream the caller must close, or null on a miss
     * after queuing a download; the listener then signals when to ask again.
     */
    public InputStream getInputStreamFromDiskCache(String urlString) {
    	String key = hashKeyForDisk(urlString);
    	InputStream is = null;
    	synchronized (mDiskCacheLock) {
    		// The loop guards against spurious wakeups, and interrupts are ignored so the wait
    		// continues.
    		while (mDiskCacheStarting) {
                try {
                	mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
    	}
    	if (mDiskLruCache != null) {
            try {
                final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    is = snapshot.getInputStream(DISK_CACHE_INDEX);
                }
                if (is == null) {
                	startLoadImage(urlString);
                }     
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	return is;
    }
    
    public boolean isFileInCache(String urlString) {
    	String key = hashKeyForDisk(urlString);
    	// Does not wait for the cache to open, so it returns false while opening is still in
    	// progress.
    	if (mDiskLruCache != null) {
    		try {
                final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
    			if (null != snapshot) {
    				snapshot.close();
    				return true;
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
        return false;
    }

     public static boolean downloadUrlToStream(String urlString,
            OutputStream outputStream) {

        HttpURLConnection urlConnection = null;

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            // Goes through ProxyHost when it is enabled, otherwise opens a direct connection.
            if (ProxyHost.getProxyEnabled()) {
            	urlConnection = ProxyHost.getProxyConnection(urlString);
            } else {
            	urlConnection = (HttpURLConnection) url.openConnection();
            }
            
            // Allows 8 seconds to connect and 60 seconds between reads.
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(60000);
            
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);

            int b;
            // Copies one byte at a time through 8 KiB buffers; closing the buffered output below
            // also closes the caller's stream.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Returns true only after the whole body has been copied; HttpURLConnection throws
            // IOException for error status codes, which leads to false.
            return true;
        } catch (final IOException e) {
        	e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            	e.printStackTrace();
            }
        }
        Log.e(TAG, "downloadUrlToStream failed!" + urlString);
        return false;
    }
    
    public interface FileLoadListener {
        void onFileLoadFinish(String url);
    }

    /**
     * Gives 32 lowercase hex digits of the MD5; if the digest fails it falls back to the decimal
     * hashCode, and an empty or null key is returned unchanged.
     */
    public String hashKeyForDisk(String key) {
    	String cacheKey = key;
    	if (TextUtils.isEmpty(key)) {
    		Log.i(TAG, "hashKeyForDisk, key=" + key);
    	} else {
    		byte[] retByte = digestMD5(key);
    		cacheKey = retByte != null ? bytesToHexString(retByte) : String.valueOf(key.hashCode());
    	}
        return cacheKey;
    }
    
    /**
     * Static and synchronized, so digests from all callers run one at a time; returns null for an
     * empty key or on failure.
     */
    public static synchronized byte[] digestMD5(String key) {
    	byte[] retByte = null;
    	if (TextUtils.isEmpty(key)) {
    		Log.i(TAG, "digestMD5, key=" + key);
    	} else {
    		try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                retByte = digest.digest(key.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
        return retByte;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Two lowercase digits per byte, so 0x0F becomes "0f".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public File getCacheDir() {
        return mCacheDir;
    }

	public void startLoadImage(String url) {
		
		synchronized (mRunningTasks) {
			if (!mRunningTasks.containsKey(url)) {
				LoadImageTask loadTask = new LoadImageTask(url);
				// The URL is recorded before the task is queued, so repeat requests are ignored
				// until onLoadCompelte removes it.
				mRunningTasks.put(url, loadTask);
				mExecutor.execute(loadTask);
			}
		}
	}

	public void onLoadCompelte(final String url) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Removal runs on the main thread after the task ends, so a request arriving in
				// between is still treated as running and is ignored.
				synchronized (mRunningTasks) {
					mRunningTasks.remove(url);
				}
				if (listener != null) {
					listener.onFileLoadFinish(url);
				}
			}
		});
	}

	/**
	 * Drops the oldest waiting task, as DiscardOldestPolicy does, and forgets its url, so that a
	 * later request for it loads it again.
	 */
	private class DiscardOldestTaskPolicy implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!executor.isShutdown()) {
				// Removes the oldest waiting task and forgets its URL so that a later request can
				// queue it again; when the executor is shut down the new task is dropped.
				Runnable oldest = executor.getQueue().poll();
				if (oldest instanceof LoadImageTask) {
					mRunningTasks.remove(((LoadImageTask) oldest).mUrl);
				}
				executor.execute(r);
			}
		}
	}

	private class LoadImageTask implements Runnable {

		private String mUrl;

		public LoadImageTask(String url) {
			this.mUrl = url;
		}

		@Override
		public void run() {
			String cacheKey = hashKeyForDisk(mUrl);
			try {
				// Checks the cache again because another task may have stored this URL after this
				// one was queued.
				if (mDiskLruCache.get(cacheKey) == null) {
					addDataToDiskCache(mUrl);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Called even when the download failed, so the listener has to check the cache again
			// before using the file.
			onLoadCompelte(mUrl);
		}
	}
}
