/*
 * Exposes the P2P engine through a single shared instance that implements IP2p by forwarding each
 * call. Loading the nested holder class, on the first getInstance, initialises P2pBridge with
 * ProxyConfig.sContext and a callback that stores the bridge's IP2p implementation in
 * Single.sImpl. That context is set by LocalServer.init, which is why init must run first. Calls
 * that go through sImpl do nothing, or return false, null or 0, while it is null. By contrast,
 * start, setMonitorCallback, setConfigs, setAppInfoCallback, getValue and setValue go straight to
 * P2pBridge. ts data from getTsData is returned wrapped in TsData.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;

import com.calbetra.p2p.P2pBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 *
 * 调用P2P前必须调用 LocalServer.init(context, appKey)方法
 *
 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 *
 */
public class P2pManager implements IP2p {

    // 持有者模式
    private static class Single {
        /**
         * Created when the holder loads, so getInstance returns the same object on every call, and
         * the static block below has already run by then.
         */
        private static P2pManager sManager = new P2pManager();
        // IP2p实例
        private static IP2p sImpl = null;
        /**
         * Any error from P2pBridge init is swallowed and sImpl stays null, so every guarded method
         * stays a no-op. Class initialisation runs only once, so nothing here retries it.
         */
        static
        {
            try {
                P2pBridge.getInstance().init(ProxyConfig.sContext,  new Runnable() {
                    public void run() {
                        // Checked again under the Single.class lock, so sImpl is set only once
                        // even if the callback runs more than once or on several threads.
                        if (sImpl == null)
                        {
                            synchronized (Single.class)
                            {
                                if (sImpl == null)
                                {
                                    sImpl = P2pBridge.getInstance().getP2pImpl();
                                }
                            }
                        }
                    }
                });
            } catch (Throwable e) {}
        }
    }

    private P2pManager() {
    }

    public static P2pManager getInstance() {
        return Single.sManager;
    }

    /**
     * P2P能力是否对外提供 (LocalServer.init()接口调用后方可使用)
     *
     * @return true  可用
     *         false 不可用
     */
    public boolean available() {
        // 如果sImpl == null,直接返回
        if (Single.sImpl == null)
            return false;
        // Reaching this line means the bridge callback has stored an implementation, so a false
        // result can turn true on a later call.
        return true;
    }

    /**
     * P2P 能力启动
     *
     * @param appContext
     * @param appKey
     * @return 启动结果
     */
    public int start(Context appContext, String appKey)  {
        // Not gated by sImpl; the return code comes straight from P2pBridge.
        return P2pBridge.getInstance().start(appContext, appKey);
    }

    /**
     * 设置P2P上传回调接口。函数无返回值。
     *
     * @param cb 上传回调接口
     */
    public void setUploadCallback(IUploadCallback cb) {
        // sImpl为null,直接返回
        if (Single.sImpl == null)
            return;
        // A callback passed while sImpl is null is dropped, not kept, so it must be set again once
        // available() returns true.
        Single.sImpl.setUploadCallback(cb);
    }

    /**
     * 设置P2P消息回调接口。函数无返回值。
     *
     * @param cb P2P消息回调接口
     */
    public void setMonitorCallback(IMonitorCallback cb) {
        // Goes to the bridge directly, so unlike setUploadCallback it takes effect even before
        // sImpl exists.
        P2pBridge.getInstance().setMonitorCallback(cb);
    }

    /**
     * 配置P2P需要的参数
     *
     * @param keyValues 参数键值对
     */
    public void setConfigs(HashMap<String, String> keyValues)
    {
        P2pBridge.getInstance().setConfigs(keyValues);
    }

    /**
     * 设置P2P信息回调接口
     *
     * @param cb P2P信息回调接口
     */
    public void setAppInfoCallback(IAppInfoCallback cb)
    {
        P2pBridge.getInstance().setAppInfoCallback(cb);
    }

    /**
     * Six-argument form without the completeness and lookup flags; it is forwarded to the matching
     * IP2p overload and ignored while sImpl is null.
     */
    public void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip, boolean isLive)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.startLoad(m3u8Url, tsUrlList, startPos, startTsIndex, isVip, isLive);
    }

    /**
     * 启动P2P
     *
     * @param m3u8Url         m3u8链接
     * @param tsUrlList       ts链接
     * @param startPos        起播位置
     * @param startTsIndex    起播ts的下标
     * @param isVip           是否VIP
     * @param isLive          是否直播
     * @param isCompleted     ts列表是否完整
     * @param needLookup      是否需要去服务器查
     */
    public void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip, boolean isLive, boolean isCompleted, boolean needLookup)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.startLoad(m3u8Url, tsUrlList, startPos, startTsIndex, isVip, isLive, isCompleted, needLookup);
    }

    /**
     * 通知P2P服务发布资源
     */
    public void publish()
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.publish();
    }

    /**
     * 携带参数通知P2P服务发布资源
     *
     * @param params    参数列表
     * @param self_urls 地址配置
     */
    public void publish(List<HashMap<String, String>> params, HashMap<String, String> self_urls)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.publish(params, self_urls);
    }

    /**
     * 停止发布资源
     */
    public void unpublish()
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.unpublish();
    }

    /**
     * 更新直播TS列表
     *
     * @param tsUrlList ts链接
     * @param startTsIndex ts起始index
     */
    public void updateLiveTsList(ArrayList<String> tsUrlList, int startTsIndex)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.updateLiveTsList(tsUrlList, startTsIndex);
    }

    /**
     * 更新缓存播放的TS列表
     *
     * @param tsUrlList
     */
    public void updateCacheTsList(ArrayList<String> tsUrlList)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.updateCacheTsList(tsUrlList);
    }

    /**
     * 拖动
     *
     * @param position 拖动位置
     * @param tsIndex  拖动后的ts下标
     */
    public void seekTo(int position, int tsIndex)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.seekTo(position, tsIndex);
    }

    /**
     * 停止加载
     */
    public void stopLoad()
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.stopLoad();
    }

    /**
     * 广播已完成的ts序号
     *
     * @param canUpload 可上传的ts序号
     */
    public void broadcastFinishedTs(ArrayList<Integer> canUpload)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.broadcastFinishedTs(canUpload);
    }

    /**
     * 获取某ts文件的读取接口
     *
     * @param tsIndex ts下标
     * @param tsUrl ts链接
     * @return ITsData 返回数据对象
     */
    public ITsData getTsData(int tsIndex, String tsUrl)
    {
        // Returns null both when the engine is not ready and when it has no data for this ts.
        if (Single.sImpl == null)
            return null;
        ITsData tsData = Single.sImpl.getTsData(tsIndex, tsUrl);
        // A non-null result is returned wrapped in TsData, never as the engine's own object.
        if (tsData != null)
            return new TsData(tsData);
        return null;
    }

    /**
     * 获取某ts文件的读取接口
     *
     * @param tsIndex ts下标
     * @param tsUrl ts链接
     * @param type 类型
     * @return ITsData 返回数据对象
     */
    public ITsData getTsData(int tsIndex, String tsUrl, int type)
    {
        if (Single.sImpl == null)
            return null;
        ITsData tsData = Single.sImpl.getTsData(tsIndex, tsUrl, type);
        if (tsData != null)
            return new TsData(tsData);
        return null;
    }

    /**
     * ts下载测试
     *
     * @param testUrlkey 测试URL
     */
    public void startTest(String testUrlkey)
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.startTest(testUrlkey);
    }

    /**
     * Read from the bridge, so it works even before sImpl is set.
     */
    public String getValue(String key)
    {
        return P2pBridge.getInstance().getValue(key);
    }

    /**
     * 向P2P设置键值
     * @param key
     * @param value
     */
    public void setValue(String key, String value)
    {
        P2pBridge.getInstance().setValue(key, value);
    }

    /**
     * stopRemoteCopy 停止下载拷贝过程
     */
    public void stopRemoteCopy()
    {
        if (Single.sImpl == null)
            return;
        Single.sImpl.stopRemoteCopy();
    }

    /**
     * 下一次lookup的时间
     */
    public long getNextLookupTime()
    {
        // A result of 0 may mean sImpl is not set yet rather than a real lookup time.
        if (Single.sImpl == null)
            return 0;
        return Single.sImpl.getNextLookupTime();
    }

    /**
     * 对ITsData接口的封装
     */
    private static class TsData implements ITsData {

        /**
         * Constructed only by getTsData, and always with a non-null delegate.
         */
        private TsData (ITsData tsData) {
            mTsData = tsData;
        }

        /**
         * If this is null, each method returns a default instead of throwing: -1 for index and
         * size, null for strings, 0 for getData, and nothing is done for predicateLowSpeed.
         */
        ITsData mTsData = null;

        @Override
        public int getTsIndex() {
            return mTsData != null ? mTsData.getTsIndex() : -1;
        }

        @Override
        public int getTsSize(int timeout) {
            return mTsData != null ? mTsData.getTsSize(timeout) : -1;
        }

        @Override
        public String getTsUrl() {
            return mTsData != null ? mTsData.getTsUrl() : null;
        }

        @Override
        public String getDeviceId() {
            return mTsData != null ? mTsData.getDeviceId() : null;
        }

        @Override
        public String getValue(String key) {
            return mTsData != null ? mTsData.getValue(key) : null;
        }

        @Override
        public int getData(byte[] buffer, int byteOffset, int byteCount, int tsOffset, int timeout) {
            // The arguments are passed through unchanged and the engine's result is returned as it
            // is.
            return mTsData != null ? mTsData.getData(buffer, byteOffset, byteCount, tsOffset, timeout) : 0;
        }

        /**
         * 低速预判
         *
         * @param bLowSpeed 是否低速
         */
        public void predicateLowSpeed(boolean bLowSpeed)
        {
            // The low-speed hint is passed on only when a delegate exists.
            if (mTsData != null)
                mTsData.predicateLowSpeed(bLowSpeed);
        }
    }
}
