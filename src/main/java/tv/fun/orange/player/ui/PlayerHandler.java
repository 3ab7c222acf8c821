/*
 * Drives the player's timed UI events by dispatching integer message codes to a PlayerFrameLayout:
 * buffering display, buffer-error handling, seeks, time text, controller fade-out and a toast.
 * Codes 1007 and 1010 re-post themselves every second to run a countdown, and the last
 * duration/position pair they carry is kept for getDuration and getPosition. The posting helpers
 * first drop any pending message with the same code, so each code they post has at most one
 * instance queued. The layout is held weakly, and messages that arrive after it has been collected
 * are ignored.
 */
package tv.fun.orange.player.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.utils.PlayUtil;

public class PlayerHandler extends Handler {
    /**
     * Weak so that pending or repeating messages do not keep the layout alive; once it is
     * collected, handleMessage returns without doing anything.
     */
    private WeakReference<PlayerFrameLayout> layoutRef;
    /**
     * Last arg1/arg2 seen in a 1007 or 1010 message; both stay 0 until one of those arrives.
     */
    private int duration;
    private int position;

    public int getDuration(){
        return duration;
    }
    public int getPosition(){
        return position;
    }

    public PlayerHandler(PlayerFrameLayout playerFrameLayout) {
        layoutRef = new WeakReference<PlayerFrameLayout>(playerFrameLayout);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    public void handleMessage(Message msg) {
        PlayerFrameLayout layout = layoutRef.get();
        if (layout == null)
            return;
        Log.i("PlayerHandler", "handleMessage, msg.what:" + msg.what);
        switch (msg.what) {
            // Shows the buffering view and (re)arms code 14 to fire in 10 s, so the toast only
            // appears if buffering lasts that long without a code 10 cancelling it.
            case 9:
                layout.showBuffer();
                removeMessages(14);
                postEmptyDelayed(14, 10 * 1000);
                break;
            case 3:
                // 播放或暂停状态下：广告中则跳过广告，否则按缓冲错误处理
                if (layout.mPlayerStatus == 1
                        || layout.mPlayerStatus == 2) {
                    if(layout.isAdverting()){
                        layout.skipAdvertise();
                    }else{
                        layout.handleBufferError("buffer-error");
                    }
                }
                break;
            case 10:
                //缓冲结束
                layout.hideBuffer();
                // Cancels the pending code 14 so the toast is not shown after buffering has ended.
                removeMessages(14);
                break;
            case 1008:
                layout.seekToNoDelay(msg.arg1);
                break;
            // Self-rescheduling ticker: with total 15, message (15,0) calls onPrepared and posts
            // (15,1) one second later, and so on until (15,15) calls onCompletion, about 15 s in
            // all.
            case 1007: {
                // arg1 为总时长，arg2 为当前进度，每秒递增一次
                int total = msg.arg1;
                int current = msg.arg2;
                duration = msg.arg1;
                position = msg.arg2;
                layout.refreshAdTime(current);
                if (total > current) {
                    if (current == 0) {
                        layout.onPrepared(null);
                    }
                    current++;
                    postMessageDelayed(obtainMessage(1007, total, current), 1000);
                } else {
                    layout.onCompletion(null);
                }
                break;
            }
            // Like 1007 but without onPrepared; in full screen with a feed H5 ad media the
            // position is re-posted unchanged, so the countdown holds rather than advancing.
            case 1010:
                duration = msg.arg1;
                position = msg.arg2;
                layout.refreshAdTime(position);
                if (duration > position) {
                    Message nMsg = obtainMessage(1010, duration, layout.isFullScreen() && layout.getCurrentPlayMedia() != null && layout.getCurrentPlayMedia().isFeedH5AdMedia() ? position : position+1);
                    postMessageDelayed(nMsg, 1000);
                } else {
                    layout.onCompletion(null);
                }
                break;
            case 1002: //单纯的淡出控制面板
                if (layout.getControllerView() != null)
                    layout.getControllerView().fadeOutTime();
                break;
            case 1009: //刷新时间进度
                layout.tvProgress.setText(PlayUtil.formatDuration(msg.arg1) + " / "
                        + PlayUtil.formatDuration(msg.arg2));
                break;
            // Reached through the delayed post armed by code 9.
            case 14:
                GlobalApplication.getInstance().showToastRes(R.string.app_switch_clarity);
                break;
            default:
                break;
        }
    }

    public void cancelMessages(int messageId) {
        if (hasMessages(messageId)) {
            removeMessages(messageId);
        }
    }

    public boolean postEmptyNow(int messageId) {
        if (hasMessages(messageId)) {
            removeMessages(messageId);
        }
        boolean result = sendEmptyMessage(messageId);
        return result;
    }

    /**
     * Removing first makes a repeat call restart the delay instead of queueing a second message.
     */
    public boolean postEmptyDelayed(int messageId, long delayMillis) {
        if (hasMessages(messageId)) {
            removeMessages(messageId);
        }
        boolean result = sendEmptyMessageDelayed(messageId, delayMillis);
        return result;
    }

    /**
     * A null message is not sent and yields false; otherwise any queued message with the same code
     * is replaced.
     */
    public boolean postMessageDelayed(Message msg, long delayMillis) {
        boolean result = false;
        if (msg != null) {
            int messageId = msg.what;
            if (hasMessages(messageId)) {
                removeMessages(messageId);
            }
            result = sendMessageDelayed(msg, delayMillis);
        }
        return result;
    }
}
