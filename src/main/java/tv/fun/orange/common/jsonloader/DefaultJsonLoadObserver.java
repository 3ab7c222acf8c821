/*
 * Base observer whose callbacks do nothing except OnLoadEnd. That method records whether the state
 * was SUCCESS and then posts onLoadComplete through GlobalApplication.postTask, so a subclass
 * overrides onLoadComplete and reads isSuccess there. The optional args supply a log tag and
 * sub-tag.
 */
package tv.fun.orange.common.jsonloader;

import android.util.Log;

import tv.fun.orange.common.GlobalApplication;

/**
 * 网络加载数据默认回调类
 */
public class DefaultJsonLoadObserver implements JsonLoadObserver {

    /**
     * Volatile, because it can be written on the loader's thread and then read in the posted task.
     */
    public volatile boolean success;

    public boolean isSuccess() { return success; }

    private String[] args;

    public DefaultJsonLoadObserver(String... args) {
        this.args = args;
    }

    public String getTag() {
        // For example, new DefaultJsonLoadObserver("Home") gives the tag "Home" and the sub-tag
        // "".
        return args == null ? "" : (args.length > 0 ? args[0] : "");
    }

    public String getSubTag() {
        return args == null ? "" : (args.length > 1 ? args[1] : "");
    }

    @Override
    public void OnLoadStart() {
    }

    @Override
    public void OnLoadEnd(StateCode bResult) {
        // Set before posting, so onLoadComplete sees the result.
        success = (bResult == StateCode.SUCCESS);

        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                onLoadComplete();
            }
        });
    }

    public void onLoadComplete() {

    }

    @Override
    public void OnLoadError(String url) {
        Log.e(getTag(), "==OnLoadStart==" + getSubTag());
    }

    @Override
    public boolean OnLoadResult(String url, String json) {
        // Returning false makes JsonLoader end the run with INTERRUPT after the first response.
        return false;
    }
}
