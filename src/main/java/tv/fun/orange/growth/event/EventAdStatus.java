/*
 * Carries whether an ad of the given type has been played; both values are fixed at construction
 * and can only be read afterwards.
 */
package tv.fun.orange.growth.event;

public class EventAdStatus {
    private String adType;
    private boolean isPlayed;

    public EventAdStatus(String adType, boolean isPlayed) {
        this.adType = adType;
        this.isPlayed = isPlayed;
    }

    public String getAdType() {
        return adType;
    }

    public boolean isPlayed() {
        return isPlayed;
    }
}
