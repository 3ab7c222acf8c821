/*
 * Adds a mac string to ReqGrowthBase; each new instance fills it from DeviceUtil2.getDeviceId()
 * after the ReqGrowthBase constructor runs, and setMac can replace that value later.
 */
package tv.fun.orange.growth.requests.request;

import tv.fun.orange.common.utils.DeviceUtil2;

public class ReqPreloadBox extends ReqGrowthBase
{
    private String mac = DeviceUtil2.getDeviceId();

    public String getMac()
    {
        return mac;
    }

    public void setMac(final String mac)
    {
        this.mac = mac;
    }
}
