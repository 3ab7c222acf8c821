/*
 * A millisecond time window for one ad, filled by ContentAdSchedule and sorted by start.
 */
package com.zalmefen.ad.pojo;

import android.support.annotation.NonNull;

public class AdTimeSlot implements Comparable{
    public int start;
    public int end;
    public int duration;

    public AdValue value;

    @Override
    public int compareTo(@NonNull Object o) {
        // Any argument that is not an AdTimeSlot fails the cast.
        return compareStart((AdTimeSlot)o);
    }

    public int compareStart(@NonNull AdTimeSlot o){
        // Never returns 0, so equal starts order as -1.
        return this.start > o.start ? 1 : -1;
    }
}
