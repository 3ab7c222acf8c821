/*
 * A bound service that lets another process ask what is playing now. Each binder call reads the
 * application's current activity and, for either of the two player activities, returns that
 * player's media id or playback position. Any other activity, or no activity, gives null for the
 * id and -1 for the position. The lifecycle callbacks only log and defer to Service.
 */
package tv.fun.orange.ui.leiniao;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.aidl.ILeiNiaoCallback;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.ui.special.VideoPlayerActivity;

public class LeiNiaoAidlService extends Service {
    /**
     * Calls made from another process run on a binder thread, so these methods read activity state
     * from off the main thread.
     */
    ILeiNiaoCallback.Stub binder = new ILeiNiaoCallback.Stub() {
        /**
         * 获取当前的mediaId
         *
         * @return
         * @throws RemoteException
         */
        @Override
        public String getMediaId() throws RemoteException {
            String mediaId = null;
            Activity activity = OrangeApplication.instance().getCurActivity();
            if (activity != null) {
                if (activity instanceof PortraitPlayActivity) {
                    MediaExtend mediaExtend = ((PortraitPlayActivity)activity).getCurrentMedia();
                    // A player that has no current media returns null at once, without reaching
                    // the log line.
                    if (mediaExtend == null) {
                        return mediaId;
                    }
                    mediaId = mediaExtend.getMedia_id();
                } else if (activity instanceof VideoPlayerActivity){
                    MediaExtend mediaExtend = ((VideoPlayerActivity)activity).getCurrentPlayMedia();
                    if (mediaExtend == null) {
                        return mediaId;
                    }
                    mediaId = mediaExtend.getMedia_id();
                }
                Log.i("LeiNiaoAidlService", "mediaId:" + mediaId);
            }
            return mediaId;
        }

        /**
         * 获取当前的播放位置
         *
         * @return
         * @throws RemoteException
         */
        @Override
        public int getPlayPosition() throws RemoteException {
            Log.i("LeiNiaoAidlService", "getPlayPosition");
            // -1 is returned when no player activity is in front.
            int position = -1;
            Activity activity = OrangeApplication.instance().getCurActivity();
            if (activity != null) {
                if (activity instanceof PortraitPlayActivity) {
                    position = ((PortraitPlayActivity)activity).getPlayingPosition();
                } else if (activity instanceof VideoPlayerActivity){
                    position = ((VideoPlayerActivity)activity).getCurrentPosition();
                }
                Log.i("LeiNiaoAidlService", "position:" + position);
            }
            return position;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LeiNiaoAidlService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LeiNiaoAidlService", "onStartCommand");
        // Keeps the default return value of Service, so the system's restart behaviour after the
        // process is killed is left as the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("LeiNiaoAidlService", "onBind");
        // Each bind returns the same stub instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.i("LeiNiaoAidlService", "onDestroy");
        super.onDestroy();
    }
}
