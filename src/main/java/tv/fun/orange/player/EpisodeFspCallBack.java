/*
 * Receives the result of loading episode FSP data through either of two loader callback interfaces
 * and reports it to a weakly held handler, tagged with the index given at construction. The result
 * paths decode the raw text with StringUtils.decodeData and parse it with fastjson into
 * EpisodeFsp. A result is accepted only if retCode is "200" and data is present, and the accepted
 * object is cached in EpisodeFspCache under the load id before the handler is told. Rejections and
 * OnLoadError report false with a null object, and nothing is reported once the handler has been
 * collected.
 */
package tv.fun.orange.player;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.media.listener.OnlineDataResultCallback;

public class EpisodeFspCallBack implements JsonLoadObserver, OnlineDataResultCallback {

    private String mIndex = null;
    /**
     * Weak so a pending load does not keep the handler alive; once the handler is collected, every
     * callback returns without reporting.
     */
    private WeakReference<EpisodeFspHandle> mEpisodeFspHandle = null;

    public interface EpisodeFspHandle{
        void handleEpisodeFsp(String index, boolean bResult, EpisodeFsp episodeFsp);
    }

    public EpisodeFspCallBack(String index, EpisodeFspHandle handle) {
        mIndex = index;
        mEpisodeFspHandle = new WeakReference<>(handle);
    }

    /**
     * decodeData runs outside the try block, so only parse failures are caught here. A null mIndex
     * makes this return without telling the handler, and unlike OnLoadResult it does not check the
     * torrents array.
     */
    @Override
    public void onDataLoadFinished(final String id, String value) {
        Log.i("EpisodeFspCallBack", "==onDataLoadFinished,mIndex:" + mIndex + ",url:" + id);
        EpisodeFspHandle handle = mEpisodeFspHandle != null ? mEpisodeFspHandle.get() : null;
        if(handle == null){
            Log.e("EpisodeFspCallBack", "==onDataLoadFinished, handle == null");
        }else if(mIndex != null) {
            StringBuffer strBuffer = new StringBuffer(value);
            String output = StringUtils.decodeData(strBuffer, "");
            Log.d("EpisodeFspCallBack", "==EpisodeFspCallBack,data:" + output);
            EpisodeFsp episodeFspList = null;
            try {
                episodeFspList = JSON.parseObject(output, EpisodeFsp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (episodeFspList == null || !"200".equalsIgnoreCase(episodeFspList.getRetCode())
                    ||episodeFspList.getData() == null) {
                handle.handleEpisodeFsp(mIndex, false, null);
                return;
            } else{
                EpisodeFspCache.getInstance().put(id, episodeFspList);
                handle.handleEpisodeFsp(mIndex, true, episodeFspList);
            }
        }
    }

    /**
     * Reports nothing to the handler.
     */
    @Override
    public void onDataLoadError(String id) {
    }

    @Override
    public void OnLoadStart() {

    }

    @Override
    public void OnLoadEnd(StateCode code) {

    }

    @Override
    public void OnLoadError(String id) {
        Log.i("EpisodeFspCallBack", "onDataLoadError,mIndex:" + mIndex);
        EpisodeFspHandle handle = mEpisodeFspHandle != null ? mEpisodeFspHandle.get() : null;
        if(handle == null){
            Log.e("EpisodeFspCallBack", "onDataLoadError, handle == null");
        }else {
            handle.handleEpisodeFsp(mIndex, false, null);
        }
    }

    /**
     * Returns true only when the result was accepted and cached; a null handler or a null mIndex
     * returns false without calling the handler. Here acceptance also requires a non-null,
     * non-empty torrents array, and decoding sits inside the try block, so a decode failure also
     * ends as a false report.
     */
    @Override
    public boolean OnLoadResult(final String id, String value) {
        Log.i("EpisodeFspCallBack", "onDataLoadFinished,mIndex:" + mIndex + ",url:" + id);
        EpisodeFspHandle handle = mEpisodeFspHandle != null ? mEpisodeFspHandle.get() : null;
        if(handle == null){
            Log.e("EpisodeFspCallBack", "onDataLoadFinished, handle == null");
            return false;
        }else if(mIndex == null) {
            return false;
        } else {
            Log.d("EpisodeFspCallBack", "EpisodeFspCallBack,data:" + value);
            EpisodeFsp episodeFspList = null;
            try {
                StringBuffer strBuffer = new StringBuffer(value);
                value = StringUtils.decodeData(strBuffer, "");
                episodeFspList = JSON.parseObject(value, EpisodeFsp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (episodeFspList == null || !"200".equalsIgnoreCase(episodeFspList.getRetCode())
                    ||episodeFspList.getData() == null || episodeFspList.getData().getTorrents() == null
                    ||episodeFspList.getData().getTorrents().length == 0) {
                handle.handleEpisodeFsp(mIndex, false, null);
                return false;
            } else{
                EpisodeFspCache.getInstance().put(id, episodeFspList);
                handle.handleEpisodeFsp(mIndex, true, episodeFspList);
            }
            return true;
        }
    }
}
