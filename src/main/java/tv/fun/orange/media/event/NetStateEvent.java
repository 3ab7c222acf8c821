/*
 * Immutable event holding a network type and a signal level; both are set once in the constructor
 * and only read back through getters.
 */
package tv.fun.orange.media.event;

/**
 * 网络状态变化事件
 * 
 */
public class NetStateEvent
{
    private int mNetworkType;
    
    private int mSignalLevel;
    
    public NetStateEvent(int networkType, int signalLevel)
    {
        mNetworkType = networkType;
        mSignalLevel = signalLevel;
    }

    public int getNetworkType()
    {
        return mNetworkType;
    }

    public int getSignalLevel()
    {
        return mSignalLevel;
    }
    
    
}
