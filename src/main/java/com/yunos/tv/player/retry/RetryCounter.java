/*
 * Counts playback retry attempts against a limit and gives the delay before the next attempt.
 * maxRetryTimes is static, so a setter called on any instance changes the limit for all of them,
 * while tryTimes belongs to each instance.
 */
package com.yunos.tv.player.retry;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

public class RetryCounter {
    private static final String TAG = "RetryCounter";

    private static int maxRetryTimes = 1;

    int tryTimes = 0;

    public int getTryTimes() {
        return tryTimes;
    }

    public boolean canRetry() {
        return tryTimes < maxRetryTimes;
    }

    public void incrementTryTimes() {
        ++tryTimes;
    }

    public void resetTryTimes() {
        tryTimes = 0;
    }

    public int getRetryDelay() {
        // 500 ms before any try is counted; after that 5000·2^(n−1): 1 gives 5000, 2 gives 10000,
        // 3 gives 20000.
        if (tryTimes >= 1) {
            return (int) (5000.0 * Math.pow(2, tryTimes - 1));
        } else {
            return 500;
        }
    }

    @Override
    public String toString() {
        return "RetryCounter: tryTimes=" + tryTimes + " max=" + maxRetryTimes;
    }


    public void setMaxRetryTimes(int retryTimes) {
        SLog.i(TAG, "setMaxRetryTimes " + retryTimes);
        // A negative value is ignored and the previous limit stays.
        if (retryTimes >= 0) {
            maxRetryTimes = retryTimes;
        }
        return;
    }

    public void setMaxRetryTimes(String times) {
        SLog.i(TAG, "setMaxRetryTimes " + times);
        // isDigitsOnly rejects a minus sign, so "-1" falls to the else branch and gives 1; a
        // numeral too large for int fails parseInt and also gives 1.
        if (!TextUtils.isEmpty(times) && TextUtils.isDigitsOnly(times)) {
            try {
                int retryTimes = Integer.parseInt(times);
                //如果下发0 走次数设置为0，播放不成功不会重试。
                if (retryTimes < 0) {
                    retryTimes = 0;
                }
                maxRetryTimes = retryTimes;
            } catch (Exception e) {
                maxRetryTimes = 1;
            }
        } else {
            //orange下发无效值，播放不成功重试1次
            maxRetryTimes = 1;
        }
        return;
    }
}
