/*
 * Fetches one or more URLs in order through FunNetClient, using the proxy path whenever ProxyHost
 * enables it, and hands each response to the observer. execute checks the observer, the params and
 * the network on the caller's thread, and reports those failures at once. Otherwise a runnable on
 * GlobalApplication's json task executor fetches each UrlParams in turn. The run stops when it is
 * cancelled, when a response is empty, or when the observer returns false, and it reports SUCCESS
 * only after the last URL. The runs counter lets a newer execute silently supersede an older task
 * that is still fetching. The load overloads replace params and then call execute.
 */
package tv.fun.orange.common.jsonloader;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;

/**
 * 异步执行json加载请求
 *
 */
public class JsonLoader {

    /**
     * Set by cancel and cleared at the start of each execute. The task checks it only after a
     * fetch returns, so a fetch already in progress still completes.
     */
    private boolean cancelled = false;
    /**
     * execute does nothing while this is true. cancel clears it, so a new execute can start while
     * the old task is still fetching.
     */
    private boolean running = false;
    /**
     * Counts the runs started, so a task left running from before a cancel sees it was replaced.
     */
    private volatile int runs = 0;
    private JsonLoadObserver observer;
    private UrlParams[] params;
    /**
     * A zero-length array used only as a monitor for the two flags.
     */
    private byte[] lock = new byte[0];
    public static class UrlParams
    {
        String url;
        String reqParams;
        boolean needDns = true;
        /**
         * When false, an empty response gets only OnLoadError, and the run ends with no OnLoadEnd.
         */
        boolean failOnError = true;// 请求失败时是否回调 NETWROK_EXCEPTION
        public UrlParams() {
            this.url = null;
            this.reqParams = null;
            needDns = true;
        }
        public UrlParams(String url, boolean needDns) {
            this.url = url;
            this.reqParams = null;
            this.needDns = needDns;
        }

        public UrlParams(String url, String reqParams, boolean needDns) {
            this.url = url;
            this.reqParams = reqParams;
            this.needDns = needDns;
        }
        @Override
        public String toString(){
            return "url="+url+", reqParams="+ reqParams +", needDns:"+needDns;
        }
    }

    public JsonLoader(JsonLoadObserver observer)
    {
        this.observer = observer;
        this.params = null;
    }

    public JsonLoader(JsonLoadObserver observer, UrlParams[] params)
    {
        this.observer = observer;
        this.params = params;
    }

    public JsonLoader(JsonLoadObserver observer, String url, boolean needDns) {
        this(observer, new UrlParams[] { new UrlParams(url, needDns) });
    }

    public JsonLoader(JsonLoadObserver observer, String url) {
        this(observer, new UrlParams[] { new UrlParams(url, true) });
    }

    public JsonLoader(JsonLoadObserver observer, String url, String reqParams) {
        this(observer, new UrlParams[] { new UrlParams(url, reqParams, true) });
    }

    public boolean isRunning()
    {
        return running;
    }

    public void cancel()
    {
        // With no later execute, the task still in flight sees cancelled after its current fetch
        // and reports CANCELED.
        synchronized (lock)
        {
            cancelled = true;
            running = false;
        }
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void load(final String url) {
        load(url, null, true);
    }

    public void setObserver(JsonLoadObserver observer) {
        this.observer = observer;
    }

    public void load(final String url, boolean needDns) {
        load(url, null, needDns);
    }

    public void load(final String url, final String req, boolean needDns) {
        // An empty request string is stored as null.
        final String reqStr = TextUtils.isEmpty(req) ? null : req;
        params = new UrlParams[] { new UrlParams(url, reqStr, needDns) };
        execute();
    }

    /**
     * A null array leaves the previous params in place. An empty array makes execute report
     * INVALID_PARAMS.
     */
    public void load(final String[] url, boolean needDns) {
        if (null != url) {
            int len = url.length;
            params = new UrlParams[len];
            for (int i = 0; i < len; i++) {
                params[i] = new UrlParams(url[i], needDns);
            }
        }
        execute();
    }

    /**
     * Synchronized on the instance, so concurrent calls cannot both pass the running check.
     */
    public synchronized void execute() {
        Log.d("JsonLoader", "load");

        // A call made during a run is dropped with no callbacks, though load has already replaced
        // params.
        if (running)
            return;

        final int run;
        synchronized (lock) {
            cancelled = false;
            // The task captures this number and later compares it with runs to detect that it has
            // been superseded.
            run = ++runs;
        }

        if (null == observer) {
            // With no observer, the method only logs: running stays false and no callback is made.
            Log.e("JsonLoader", "JsonLoadObserver must not be null!");        
        } else {
            synchronized (lock) {
                running = true;
            }

            // OnLoadStart comes before the params and network checks, so those failures still
            // follow a start call.
            observer.OnLoadStart();

            // This end state and NO_NETWORK are reported on the caller's thread, not the executor.
            if (null == params || params.length <= 0) {
                synchronized (lock) {
                    running = false;
                }

                observer.OnLoadEnd(JsonLoadObserver.StateCode.INVALID_PARAMS);
                return;
            }

            if (!DeviceUtil2.isNetworkAvailable())
            {
                synchronized (lock) {
                    running = false;
                }

                observer.OnLoadEnd(JsonLoadObserver.StateCode.NO_NETWORK);
                return;
            }

            // From here on, OnLoadResult, OnLoadError and OnLoadEnd are called on the executor's
            // thread.
            GlobalApplication.getInstance().executeJsonTask(new Runnable() {
                @Override
                public void run() {
                    if (null == observer) {
                        Log.e("JsonLoader", "executeJsonTask run observer is null!");
                        return;
                    }

                    try {
                        FunNetClient client = FunNetClient.getInstance();
                        String jsonStr = null;
                        int len = params.length;
                        for (int i = 0; i < len; i++) {
                            Log.d("doin", "doInBackground start load url:" + params[i].toString());
                            // The proxy setting is read again for each URL.
                            if (ProxyHost.getProxyEnabled())
                                jsonStr = client.fetchViaProxy(params[i].url, params[i].reqParams);
                            else
                                jsonStr = client.fetch(params[i].url, params[i].reqParams);

                            // A run replaced by a later execute ends here without callbacks; the
                            // flags and the observer belong to the newer run.
                            if (run != runs) {
                                return;
                            }
                            if (cancelled) {
                                synchronized (lock) {
                                    running = false;
                                }

                                observer.OnLoadEnd(JsonLoadObserver.StateCode.CANCELED);
                                return;
                            }

                            // A null or empty response counts as an error for that URL.
                            if (TextUtils.isEmpty(jsonStr)) {
                                synchronized (lock) {
                                    running = false;
                                }

                                if (null != observer) {
                                    observer.OnLoadError(params[i].url);
                                    if (params[i].failOnError) {
                                        observer.OnLoadEnd(JsonLoadObserver.StateCode.NETWROK_EXCEPTION);
                                        return;
                                    }
                                }
                                return;
                            } else {
                                if (null != observer) {
                                    // For example, with three URLs and an observer that returns
                                    // false on the second, the third is never fetched and the run
                                    // ends with INTERRUPT.
                                    if (!observer.OnLoadResult(params[i].url, jsonStr))
                                            {
                                                synchronized (lock)
                                                {
                                                    running = false;
                                                }

                                                observer.OnLoadEnd(JsonLoadObserver.StateCode.INTERRUPT);
                                                return;
                                            }
                                }
                            }
                        }

                        // Reached only when every URL returned non-empty JSON that the observer
                        // accepted.
                        synchronized (lock)
                        {
                            running = false;
                        }

                        if (null != observer) {
                            observer.OnLoadEnd(JsonLoadObserver.StateCode.SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A superseded run swallows its exception. Exceptions thrown inside
                        // observer callbacks also land here and end the run with
                        // NETWROK_EXCEPTION.
                        if (run == runs) {
                            synchronized (lock) {
                                running = false;
                            }
                            if (null != observer) {
                                observer.OnLoadEnd(JsonLoadObserver.StateCode.NETWROK_EXCEPTION);
                            }
                        }
                    }
                }
            });
        }
    }

    enum FaildReason
    {
        INIT, READ_TIMEOUT, OTHER_EXCEPTION
    }
}
