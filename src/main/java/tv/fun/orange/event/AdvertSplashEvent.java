/*
 * Carries whether the splash advertisement loaded successfully; the no-argument constructor leaves
 * the flag false.
 */
package tv.fun.orange.event;

/**
 * splash 开机广告事件通信
 *
 */
public class AdvertSplashEvent {


    private boolean loadAdSuccess;

    public AdvertSplashEvent(){}

    public boolean isLoadAdSuccess() {
        return loadAdSuccess;
    }

    public void setLoadAdSuccess(boolean loadAdSuccess) {
        this.loadAdSuccess = loadAdSuccess;
    }

    public AdvertSplashEvent(boolean loadAdSuccess) {
        this.loadAdSuccess = loadAdSuccess;
    }
}
