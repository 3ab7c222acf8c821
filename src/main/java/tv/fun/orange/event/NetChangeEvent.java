/*
 * Event reporting whether the network is available, fixed in the constructor.
 */
package tv.fun.orange.event;

public class NetChangeEvent {
    private boolean netAvailiable;

    public NetChangeEvent(boolean netAvailiable) {
        this.netAvailiable = netAvailiable;
    }

    public boolean isNetAvailiable() {
        return netAvailiable;
    }
}
