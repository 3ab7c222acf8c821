/*
 * Runs two self-rescheduling timers for a player layout on the supplied Looper. Message 17 saves
 * playback history every 30 seconds, and message 19 refreshes the buffering status every 800 ms.
 * The layout is held weakly, so once it is collected every message is dropped and both timers
 * stop. sendDelayedUnique and sendUnique remove queued copies of a message before sending it.
 */
package tv.fun.orange.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;

public class PlayerWorkHandler extends Handler {
	
	private WeakReference<AbsPlayerFrameLayout> layoutRef;

	public PlayerWorkHandler(AbsPlayerFrameLayout layout, Looper looper) {
		super(looper);
		layoutRef = new WeakReference<AbsPlayerFrameLayout>(layout);
	}
	
    @Override
    @RequiresApi(api = 12)
    public void handleMessage(Message msg) {
        AbsPlayerFrameLayout layout = layoutRef.get();
        
        if (layout == null)
            return;
        Log.i("PlayerWorkHandler","handleMessage, msg.what:"+msg.what);
        switch(msg.what) {
        	case 17:
                // 定时保存播放记录
                layout.saveHistory(1);
                sendDelayedUnique(17, 30000L);
                break;
            case 19:
                {
                    // 定时刷新缓冲状态
                    if (PlayerDefinitionManager.getInstance().isOrangePlayer(layout)) {
                        // The cast relies on the isOrangePlayer check above.
                        PlayerFrameLayout funLayout = (PlayerFrameLayout)layout;
                        funLayout.refreshBufferStatus();
                        sendDelayedUnique(19, 800L);
                    }
                }
                break;
            default:
                break;            
        }
    }

    /**
     * 延迟发送不重复消息
     */
    public boolean sendDelayedUnique(int msgWhat, long delayMillis) {
        // Removing a pending copy restarts the delay instead of stacking messages. For example, a
        // call at 0 ms and another at 500 ms, both with 800 ms, give one delivery at 1300 ms.
        if (hasMessages(msgWhat)) {
            removeMessages(msgWhat);
        }

        return sendEmptyMessageDelayed(msgWhat, delayMillis);
    }
    
    /**
     * 发送不重复消息
     * 
     * @param msgWhat 消息编号
     */
    public boolean sendUnique(int msgWhat) {
        if (hasMessages(msgWhat)) {
            removeMessages(msgWhat);
        }
        
        return sendEmptyMessage(msgWhat);
    }
}
