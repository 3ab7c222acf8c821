package tv.fun.orange.media.listener;

/**
 * Callback receiving either the loaded data for a url or a load error.
 */
public interface OnlineDataResultCallback
{
    void onDataLoadFinished(String url, String data);

    void onDataLoadError(String url);
}
