/*
 * Event carrying the loaded TV config detail, which is null until setTvConfig is called.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.OrangeConfig;

public class ConfigLoadCompleted {
    private OrangeConfig.DetailData tvConfig;

    public OrangeConfig.DetailData getTvConfig() {
        return tvConfig;
    }

    public void setTvConfig(OrangeConfig.DetailData tvConfig) {
        this.tvConfig = tvConfig;
    }
}
