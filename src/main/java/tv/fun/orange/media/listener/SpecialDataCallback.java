/*
 * Turns the loaded string for one url into a call on a SpecialInfoHandle. The data is parsed as a
 * SpecialMediaObject and passed with true only when it has at least one item and retCode "200".
 * Empty, unparsable or invalid data and load errors are all reported with false and null. The
 * handle is held weakly, so once it is collected, results are dropped after a log line.
 */
package tv.fun.orange.media.listener;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.SpecialMediaObject;

public class SpecialDataCallback implements OnlineDataResultCallback
{
    private String url = "";
    /**
     * Weak so this callback does not keep the handle alive; both callbacks check for a cleared
     * reference before use.
     */
    private WeakReference<SpecialInfoHandle> handleRef = null;

    public SpecialDataCallback(String url, SpecialInfoHandle handle)
    {
        Log.i("SpecialDataCallback", "SpecialDataCallback, url:" + url + ",handle:" + handle);
        this.url = url;
        this.handleRef = new WeakReference<SpecialInfoHandle>(handle);
    }

    /**
     * The first argument is the url given at construction, not the url passed to the callback.
     */
    public interface SpecialInfoHandle
    {
        void handleSpecialInfo(String index, boolean bResult, SpecialMediaObject result);
    }

    @Override
    public void onDataLoadFinished(String url, String data)
    {
        Log.i("SpecialDataCallback", "onDataLoadFinished,mIndex:" + this.url + ",url:" + url);
        
        SpecialInfoHandle handle = null;
        if (null != this.handleRef)
        {
            handle = this.handleRef.get();
        }
        
        if (null == handle)
        {
            Log.i("SpecialDataCallback", "onDataLoadFinished, handle == null");
            return;
        }
    
        // Null or empty data is reported as a failure without parsing.
        if (TextUtils.isEmpty(data))
        {
            Log.i("SpecialDataCallback", "onDataLoadFinished,mUrl:" + this.url + ",data:" + data);
            handle.handleSpecialInfo(this.url, false, null);
            return;
        }
        
        SpecialMediaObject temp = null;
        try
        {
            temp = JSON.parseObject(data, SpecialMediaObject.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            temp = null;
        }
        
        if (null == temp)
        {
            handle.handleSpecialInfo(this.url, false, null);
        }
        else
        {
            // All of these must hold: data present, a non-empty items array, and retCode 200
            // compared ignoring case.
            if (null != temp && null != temp.getData() && null != temp.getData().getItems() 
                    && temp.getData().getItems().length > 0 && "200".equalsIgnoreCase(temp.getRetCode()))
            {
                handle.handleSpecialInfo(this.url, true, temp);
            }
            else
            {
                Log.d("SpecialDataCallback", "onDataLoadFinished object is invalid!");
                handle.handleSpecialInfo(this.url, false, null);
            }
        }
    }

    /**
     * A load error is reported the same way as invalid data, with false and null under the
     * constructor's url.
     */
    @Override
    public void onDataLoadError(String url)
    {
        Log.i("SpecialDataCallback", "onDataLoadError,mUrl:" + this.url);
        
        SpecialInfoHandle handle = null;
        if (null != this.handleRef)
        {
            handle = this.handleRef.get();
        }
        
        if (null == handle)
        {
            Log.i("SpecialDataCallback", "onDataLoadError, handle == null");
            return;
        }
        
        handle.handleSpecialInfo(this.url, false, null);
    }
}
