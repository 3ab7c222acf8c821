/*
 * Batches report messages and posts them, each batch paired with the basic info string, to the
 * report endpoint. The constructor only stores its inputs. The first queueMessage or sendMessage
 * call creates the RequestSender and, under the SdkConfig check, a queue plus a timer that flushes
 * it periodically. queueMessage forces an early flush and restarts the timer when count or byte
 * limits are passed. sendMessage bypasses the queue and posts one message with a caller callback.
 * Every send goes through sendToVolley, which validates both parts and builds a POST string
 * request.
 */
package bi.com.tcl.bi.net;

import android.content.Context;
import android.util.Log;

import bi.com.tcl.bi.Logger;
import bi.com.tcl.bi.ReportCallBack;
import bi.com.tcl.bi.ReportHelper;
import bi.com.tcl.bi.ReportQueueDb;
import bi.com.tcl.bi.BiConfig;
import bi.com.tcl.bi.SdkConfig;
import bi.com.tcl.bi.cust.volley.Response;
import bi.com.tcl.bi.cust.volley.VolleyError;
import bi.com.tcl.bi.cust.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络管理类
 */
public class NetReporter {

    private Context mContext;

    private RequestSender mRequestSender;

    /**
     * String passed as base64Encode; its bi_currentTimeOnly placeholder is replaced per request,
     * and its byte length counts toward the flush size.
     */
    private String mBasicInfo;

    /**
     * Stays null when startTimer skips setup, and then queueMessage drops every message.
     */
    private IMsgQueue msgQueue;
    private Timer timer;
    private ReportTimerTask mTimerTask;
    private boolean mIsInited = false;


    /**
     * NetWorkManager 初始化 路径  以及源地址填写的操作
     *
     * @param context       上下文
     * @param base64Encode
     */
    public NetReporter(Context context, String base64Encode) {
        Logger.logDebug("init NetWorkManager");
        mContext = context;
        mBasicInfo = base64Encode;
    }

    /**
     * Lazy setup called by both public send methods; once mIsInited is set, later calls return at
     * once.
     */
    private void ensureInitialized() {
        if (mIsInited) return;
        mRequestSender = new RequestSender(this.mContext);

        startTimer();
        mIsInited = true;
    }

    private void startTimer() {
        // Queue and timer are built only when SdkConfig.biInstalled is false or biVersionCode is
        // below 30000; otherwise msgQueue and timer stay null.
        if (!SdkConfig.biInstalled || SdkConfig.biVersionCode < 30000) {
            // debugFlag picks a ReportQueueDb named by ReportHelper instead of the in-memory
            // MsgQueue.
            if (SdkConfig.debugFlag) {
                msgQueue = createMsgQueue(this.mContext);
            } else {
                msgQueue = new MsgQueue();
            }
            timer = new Timer();
            mTimerTask = new ReportTimerTask();
            // The first flush runs after 1 s, then every BiConfig.reportInterval.
            timer.schedule(mTimerTask, 1000, BiConfig.reportInterval);
        }
    }

    private ReportQueueDb createMsgQueue(Context context) {
        Logger.logInfo("");
        String dbName = ReportHelper.getDbName(context);
        Logger.logInfo("");
        return new ReportQueueDb(context, 1, dbName);
    }


    /**
     * 将 内容 放入队列 中
     *
     * @param dataJsonStr
     */
    public synchronized void queueMessage(String dataJsonStr) {
        ensureInitialized();
        if (msgQueue != null) {
            msgQueue.addQueue(dataJsonStr);
            // Queue bytes plus basic info bytes approximate the payload of one flush.
            int sendSize = msgQueue.getQueueByteSize() + mBasicInfo.getBytes().length;         //获得队列的字节总和

            int listSize = msgQueue.getQueueList().size();

            Logger.logDebug("sendSize : " + sendSize);
            Logger.logDebug("list.size : " + listSize);

            flushIfNeeded(sendSize, listSize);
        }
    }

    private void flushIfNeeded(int packageSize, int count) {
        // Flushes at once when the message count exceeds BiConfig.maxCacheCount, or the byte size
        // exceeds maxPackageSize.
        if (count > BiConfig.maxCacheCount) {
            // The count test is strict and runs first: with a limit of 50, the 51st queued message
            // forces the flush, and the size test only matters while the count is within the
            // limit.
            Logger.logDebug("count size : " + count);
            flushQueue();
            // A cancelled java.util.Timer cannot take new tasks, so a new Timer is made; its first
            // run waits a full reportInterval instead of 1 s, pushing the next periodic flush away
            // from this forced one.
            timer.cancel();
            timer = new Timer();
            mTimerTask = new ReportTimerTask();
            timer.schedule(mTimerTask, BiConfig.reportInterval, BiConfig.reportInterval);
        } else if (packageSize > BiConfig.maxPackageSize) {
            Logger.logDebug("overSize sendSize : " + packageSize);
            flushQueue();
            timer.cancel();
            timer = new Timer();
            mTimerTask = new ReportTimerTask();
            timer.schedule(mTimerTask, BiConfig.reportInterval, BiConfig.reportInterval);
        }
    }

    /**
     * Synchronized like queueMessage, so the timer thread and a forced flush do not interleave;
     * sendToVolley turns the list into a string before the clear below.
     */
    private synchronized void flushQueue() {
        Logger.logDebug("sendQueueMsg");
        if (msgQueue != null) {
            List<String> list = msgQueue.getQueueList();
            sendToVolley(list, getReportUrl(), null);
            // The queue is cleared once the request is handed off, whatever its later result, and
            // also when validation stopped the send.
            msgQueue.removeQueueData();
        }
    }

    /**
     * Posts one message at once without queuing and reports the outcome to callBack; it works even
     * when no queue was set up.
     */
    public void sendMessage(String dataJsonStr, ReportCallBack callBack) {
        ensureInitialized();
        Logger.logDebug("sendMsgWithCallBack");
        List<String> layMsgList = new ArrayList<>();
        layMsgList.add(dataJsonStr);
        sendToVolley(layMsgList, getReportUrl(), callBack);
    }

    /**
     * 发送数据请求
     *
     * @param messageList    消息列表
     * @param url    请求地址
     * @param callBack 回调
     */
    private void sendToVolley(List<String> messageList, String url, ReportCallBack callBack) {
        Logger.logDebug("sendMsgToVolley()");

        // An empty batch, such as a timer tick on an empty queue, sends nothing.
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        JSONArray array = new JSONArray(messageList);
        // Each request gets the current time in milliseconds in place of the placeholder.
        final String basicInfo = mBasicInfo.replace("bi_currentTimeOnly", System.currentTimeMillis() + "");
        final String dataInfo = array.toString();

        Logger.logDebug("**   send Size total : **");
        Logger.logDebug("basicInfo : " + basicInfo);
        Logger.logDebug("dataInfo : " + dataInfo);

        // If either part fails the ReportHelper check, the batch is only logged and no request or
        // callback follows.
        boolean isBaseInfoJson = ReportHelper.isBasicInfoValid(basicInfo);
        boolean isDataInfoJson = ReportHelper.isDataInfoValid(dataInfo);
        if (isBaseInfoJson && isDataInfoJson) {
            // Method code 1 is Volley's POST; getParams supplies basicInfo and dataInfo as form
            // fields.
            StringRequest request = new StringRequest(
                    1,
                    url,
                    new ReportResponseListener(callBack),
                    new ReportErrorListener(callBack)) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    //在这里设置需要post的参数
                    params.put("basicInfo", basicInfo);
                    params.put("dataInfo", dataInfo);

                    return params;
                }
            };
            mRequestSender.sendRequest(request);
        } else {
            Logger.logInfo("isBaseInfoJson : " + isBaseInfoJson);
        }
    }

    /**
     * The path is always /report/custom under SdkConfig.reportUrl; regionModel is only logged.
     */
    private String getReportUrl() {
        int reportModel = SdkConfig.regionModel;
        String reportUrl = SdkConfig.reportUrl + "/report/custom";

        Logger.logDebug("reportMode : " + reportModel + "  0 ：正式服务器、1 测试服务器");
        Logger.logDebug("url : " + reportUrl);
        return reportUrl;
    }

    /**
     * 定时间隔的发送 消息队列中的消息对象。
     */
    private class ReportTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own background thread.
         */
        @Override
        public void run() {
            Logger.logDebug("Timer on Time");
            flushQueue();
        }
    }

    private class ReportErrorListener implements Response.ErrorListener {
        private ReportCallBack callBack;

        public ReportErrorListener(ReportCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Passes the VolleyError text to onFail; queued flushes pass a null callBack, so their
         * errors are only logged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorMessage = error.toString();
            Logger.logError("report error : " + errorMessage);

            if (callBack != null) {
                callBack.onFail(errorMessage);
            }
        }
    }


    private class ReportResponseListener implements Response.Listener {
        private ReportCallBack callBack;

        public ReportResponseListener(ReportCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Expects string fields returnCode and returnMessage; code 200 calls onSuccess, any other
         * onFail, both with returnMessage. A JSONException, such as a missing field, is only
         * printed and no callback runs.
         */
        public void parseResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String returnCode = jsonObject.getString("returnCode");
                String returnMessage = jsonObject.getString("returnMessage");
                if (Integer.valueOf(returnCode) != 200) {
                    Log.e("BI_SDK __/" + Thread.currentThread().getName(), "report error");
                    Log.e("BI_SDK __/" + Thread.currentThread().getName(), "error message : " + returnMessage);

                    if (callBack != null) {
                        callBack.onFail(returnMessage);
                    }
                } else {
                    Log.i("BI_SDK __/" + Thread.currentThread().getName(), "report success");
                    if (callBack != null) {
                        callBack.onSuccess(returnMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Object o) {
            // StringRequest delivers the decoded body as a String, so the cast holds.
            parseResponse((String) o);
        }
    }
}
