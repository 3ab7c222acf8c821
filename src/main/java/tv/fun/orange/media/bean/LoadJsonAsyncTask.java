/*
 * Fetches a JSON string for one URL off the main thread and reports the result through an
 * OnlineDataResultCallback. doInBackground tries the URL directly first. It then falls back, in
 * order, to AWS backup IPs, proxy IPs, a further backup IP group and finally P2P, stopping at the
 * first non-empty response. A backup success records the address it used in HostConfig and raises
 * BackUpHostUrl.currentIndex, and that counter later lets direct attempts be skipped. The task's
 * result is the success flag.
 */
package tv.fun.orange.media.bean;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import tv.fun.com.funnet.aws.BackUpHostUrl;
import tv.fun.com.funnet.aws.HostConfig;
import tv.fun.com.funnet.stun.ProxyManager;
import tv.fun.com.funnet.stun.StunConfig;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.media.listener.OnlineDataResultCallback;
import tv.fun.orange.utils.HttpUtils;

/**
 * <p>json异步加载任务，这里实现了备用IP请求功能,普通请求失败后依次使用备用ip、代理ip和p2p请求</p>
 */
public class LoadJsonAsyncTask extends AsyncTask{

	/**json返回普通请求次数*/
	private static final int TRY_TIME = 2;
	/**json字符串的编码格式*/
    public static final String CHARSET_NAME = "utf8";
    
    /**第一次请求超时时间*/
	private static final int FIRST_CONNECT_OUT_TIME = 3000;
	/**第二次请求超时时间*/
	private static final int SECOND_CONNECT_OUT_TIME = 2000;
	
	private static final String TAG = "LoadJsonAsyncTask";
	@Override
	protected Object doInBackground(Object[] params) {
		// Callers pass the callback first and the URL second; the callback may be null, in which
		// case the outcome is only returned.
		OnlineDataResultCallback callback = (OnlineDataResultCallback)params[0];
		String url = (String)params[1];
		
		String response = "";
	    boolean isSuccess = false;
	    // With no network, no request is made and the error callback fires at once.
	    if(DeviceUtil2.isNetworkAvailable()){
            Log.d(TAG,"==doInBackground url="+url);
		    for(int i = 0; i < TRY_TIME; i++) {
				// Once backup successes have pushed currentIndex above 5, a host found in
				// HostConfig's IP list skips the direct attempts and goes straight to the
				// fallbacks.
				if(BackUpHostUrl.currentIndex>5){
					String host = BackUpHostUrl.getHost(url);
					if(HostConfig.getInstance().isInIpList(host)){
						break;
					}
				}
		        // Attempt 0 uses 3000 ms and attempt 1 (TRY_TIME - 1) uses 2000 ms as the first
		        // timeout argument; the second argument stays 5000 ms.
		        int connectOutTime = FIRST_CONNECT_OUT_TIME;
		        if(i == TRY_TIME - 1) {
		            connectOutTime = SECOND_CONNECT_OUT_TIME;
		        }

                try {
					response = HttpUtils.fetchJsonWithTimeout(url, connectOutTime, 5000);
					// An empty body counts as a failure, so the loop retries just as it does after
					// an exception.
					if (!TextUtils.isEmpty(response)) {
						isSuccess = true;
					}
				} catch(Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,"==load josn error",e);
				    isSuccess = false;
				}
		        
		        if(isSuccess) {
		            break;
		        }
		    }
		    
		    //1, 如果普通请求更新失败，使用AWS备用请求再次请求
			if(!isSuccess){
                Log.d(TAG,"==use aws backup ip");
                response = requestByBackupAwsIPs(url);
                if(!TextUtils.isEmpty(response)){
                    isSuccess = true;
                }
			}

			//2,如果步骤1仍然失败，则使用porxy请求再次更新请求
            if(!isSuccess){
                Log.w(TAG,"==use porxy backup ip");
                response = requestByPorxyIps(url);
                if(!TextUtils.isEmpty(response)){
                    isSuccess = true;
                }
            }

            //3,如果步骤2请求失败，则使用fun备用ip再次请求
            if(!isSuccess){
                response = requestByBackupFunIPs(url);
                if(!TextUtils.isEmpty(response)){
                    isSuccess = true;
                }
            }

            //4,如果步骤3仍然失败，则使用p2p请求再次更新请求,仅对部分请求进行这样的操作
		    if (!isSuccess) {
                String host = BackUpHostUrl.getHost(url);
                if(HostConfig.getInstance().isInBackupList(host)){
                    response = requestByP2P(url);
                    if(!TextUtils.isEmpty(response)){
                        isSuccess = true;
                    }
                }
		    }
		    
		    if(isSuccess) {
                if(!TextUtils.isEmpty(response)){
                    if(callback!=null){
                        callback.onDataLoadFinished(url,response);
                    }
                }else{
                    if (callback != null) {
                        callback.onDataLoadError("");
                    }
                }
		    } else {
                if (callback != null) {
                    callback.onDataLoadError("");
                }
            }
        }else{
            if (callback != null) {
                callback.onDataLoadError("");
            }
        }
	    return isSuccess;
	}

    /**
     * 使用AWS备用ip请求
     */
    private String requestByBackupAwsIPs(String url){
        String response = null;
        String host = BackUpHostUrl.getHost(url);

        String[] ips = new String[0];
        int tag = -1;
        if(HostConfig.getInstance().isJaHost(host)){
            ips = BackUpHostUrl.getBackUpIps(0);
            tag = 0;
        }else if(HostConfig.getInstance().isJoHost(host)){
            ips = BackUpHostUrl.getBackUpIps(1);
            tag = 1;
        }
        else if(HostConfig.getInstance().isJmHost(host)){
            ips = BackUpHostUrl.getBackUpIps(2);
            tag = 2;
        }
        else if(HostConfig.getInstance().isJvHost(host)){
            ips = BackUpHostUrl.getBackUpIps(4);
            tag = 4;
        }
        else if(HostConfig.getInstance().isJlHost(host)){
            ips = BackUpHostUrl.getBackUpIps(3);
            tag = 3;
        }
        else if(HostConfig.getInstance().isJsHost(host)){
            ips = BackUpHostUrl.getBackUpIps(5);
            tag = 5;
        }
        else if(HostConfig.getInstance().isJtHost(host)){
            ips = BackUpHostUrl.getBackUpIps(6);
            tag = 6;
        }

		boolean isSuccess = false;
		// True when Math.random() exceeds 0.5, so about half the time; the flag is passed to every
		// getBackUpUrlList call.
		boolean isFront = 100 * Math.random() > 50;
		Log.d(TAG,"tag:"+tag);
		for(int i = 0; i < ips.length; i ++) {
			// Element 0 is the address requested, and element 1 is what HostConfig records for the
			// tag on success; a null list skips that index.
			List<String> urlList = BackUpHostUrl.getBackUpUrlList(ips, i, isFront, url,tag);
			if(urlList != null) {
				try {
					response = HttpUtils.fetchJsonWithBackup(url, urlList.get(0), 1000, 5000);
					if(!TextUtils.isEmpty(response)) {
						isSuccess = true;
                        HostConfig.getInstance().setConfig(urlList.get(1),tag);
						// currentIndex grows only while it is at most 5, so counting up from below
						// it stops at 6. That value enables the early break in doInBackground.
						if(BackUpHostUrl.currentIndex <= 5) {
							BackUpHostUrl.currentIndex ++;
						}
					}else{
                        Log.e(TAG,"load josn INVALID_JSON");
						HostConfig.getInstance().setConfig(null,tag);
                    }
				} catch(Exception e) {
                    Log.e(TAG,"load josn error",e);
					HostConfig.getInstance().setConfig(null,tag);
				}
			}
			if(isSuccess) {
				break;
			}
		}
		// Returns the last attempt's response, which may be null or empty if every index failed.
		return response;
    }

    /**
     * 使用代理ip请求
     */
    private String requestByPorxyIps(String url){
        String response = null;
        String[] ips = BackUpHostUrl.getBackUpIps(10);
        boolean isSuccess = false;
        boolean isFront = 100 * Math.random() > 50;
        for(int i = 0; i < ips.length; i ++) {
            List<String> urlList = BackUpHostUrl.getBackUpUrlList(ips, i, isFront, url,10);
            if(urlList != null) {
                // Skips addresses whose use count exceeds backUpLimit. The count rises only when a
                // request throws, not when it returns an empty body.
                if(HostConfig.getInstance().getUseCount(urlList.get(1)) > BackUpHostUrl.backUpLimit){
                    continue;
                }

                try {
                    response = HttpUtils.fetchJsonWithBackup(url, urlList.get(0), 2000, 5000);
                    if(!TextUtils.isEmpty(response)) {
                        isSuccess = true;
                        HostConfig.getInstance().setConfig(urlList.get(1),10);
                        if(BackUpHostUrl.currentIndex <= 5) {
                            BackUpHostUrl.currentIndex ++;
                        }
                    }else{
                        Log.e(TAG,"load josn INVALID_JSON");
                        HostConfig.getInstance().setConfig(null,10);
                    }
                } catch(Exception e) {
                    Log.e(TAG,"load josn error",e);
                    HostConfig.getInstance().setConfig(null,10);
                    HostConfig.getInstance().incrementUseCount(urlList.get(1));
                }
            }
            if(isSuccess) {
                break;
            }
        }
        return response;
    }

	/**
	 * Follows the AWS helper's pattern with the fixed group and tag 7, a 2000 ms first timeout and
	 * no use-count limit.
	 */
	private String requestByBackupFunIPs(String url){
		String response = null;
		String[] ips = BackUpHostUrl.getBackUpIps(7);
		boolean isSuccess = false;
		boolean isFront = 100 * Math.random() > 50;
		for(int i = 0; i < ips.length; i ++) {
			List<String> urlList = BackUpHostUrl.getBackUpUrlList(ips, i, isFront, url,7);
			if(urlList != null) {
				try {
					response = HttpUtils.fetchJsonWithBackup(url, urlList.get(0), 2000, 5000);
					if(!TextUtils.isEmpty(response)) {
						isSuccess = true;
						HostConfig.getInstance().setConfig(urlList.get(1),7);
						if(BackUpHostUrl.currentIndex <= 5) {
							BackUpHostUrl.currentIndex ++;
						}
					}else{
						Log.e(TAG,"load josn INVALID_JSON");
						HostConfig.getInstance().setConfig(null,7);
					}
				} catch(Exception e) {
					Log.e(TAG,"load josn error",e);
					HostConfig.getInstance().setConfig(null,7);
				}
			}
			if(isSuccess) {
				break;
			}
		}
		return response;
	}
    
    /**
     * Uses a cached P2P response if there is one. Otherwise, once STUN has responded, it sends a
     * request and reads the cache again after waiting; before that, it only sends a binding
     * request and returns the empty cached value.
     */
    private String requestByP2P(String url){
        String response = ProxyManager.getInstance().getCache(url);
        if (TextUtils.isEmpty(response)) {
            if (StunConfig.isResponded()) {
                ProxyManager.getInstance().sendUrlRequest(url);
                Log.d(TAG,"PorxyClient.getInstance().request start");
                Object lock = new Object();
                // The lock is registered while its monitor is held. A notifier must acquire that
                // monitor, which happens only once wait releases it, so a notification cannot be
                // lost in between.
                synchronized (lock) {
                	ProxyManager.getInstance().putLock(url, lock);
                    try {
                        // Returns after 5000 ms or when notified; an interrupt is only printed,
                        // and the cache is read either way.
                        lock.wait(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                Log.d(TAG,"PorxyClient.getInstance().request end");
                response = ProxyManager.getInstance().getCache(url);
            } else {
                ProxyManager.getInstance().sendBindingRequest();
            }
        }
        return response;
    }
}
