/*
 * Times the appearance of a pest: one counts as present once 72 hours have passed since firstTime,
 * and kill or init restart that timer at the current time. num holds the kill count, which reset
 * also clears.
 */
package tv.fun.orange.growth.planting;

import java.io.Serializable;

import tv.fun.orange.common.utils.FunDateTimer;

public class Pest implements Serializable {
    /**
     * 每72小时产生一个虫子
     */
    public static final int HOURS_PER_GENERATE = 72;

    /**
     * 一个小时对应的时间
     */
    public static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * 记录时间，用于判断是否产生虫子
     */
    private long firstTime;


    /**
     * 已经杀死虫子的数量
     */
    private int num;

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * With firstTime at T, this turns true at T + 259,200,000 ms (72 × 3,600,000) and stays true
     * until the timer restarts.
     */
    public boolean isHasPest() {
        long currentTimeMillis = FunDateTimer.getCurrentTimeMillis();
        // 距记录时间已满72小时即产生虫子
        if ((currentTimeMillis - HOURS_PER_GENERATE * ONE_HOUR) >= firstTime) {
            return true;
        }
        return false;
    }

    public void kill() {
        init();
    }

    public void init(){
        setFirstTime(FunDateTimer.getCurrentTimeMillis());
    }

    public void reset(){
        init();
        num = 0;
    }
}
