/*
 * Gives the rest of the app one place to read the phone-login and VIP state held by LoginManager,
 * to open the account detail screen, and to check whether a media item may play. Polling runs
 * through two Runnable timers posted on the shared work handler. FirstTimer repeats until it is
 * stopped, and SecondTimer repeats a fixed number of times. Scheduling either one first cancels
 * both, so only one poll loop runs at a time, and each tick calls LoginManager.pollQrLogin. Media
 * checks make a network request, then decrypt and parse the reply, and drop any answer that is not
 * a success for the requested item.
 */
package tv.fun.orange.mediavip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.StringUtils;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.mediavip.bean.PhoneLoginData;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.utils.VipUrls;

public class AccountManager {
    private final static String TAG = "AccountManager";

    /**
     * Each timer field is null when its loop is not scheduled: the stop methods reset them, and
     * scheduleTimer creates them again when needed.
     */
    private FirstTimer firstTimer;
    private SecondTimer secondTimer;

    private AccountManager() {}

    private static AccountManager instance = null;

    /**
     * Double-checked lazy creation: the second null check inside the synchronized block stops two
     * threads that both saw null from building two instances.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when a phone login exists, VIP data is present and channel is "shaoervip"
     * or "movievip" in any letter case. The matching end time only has to be above zero and is not
     * compared with the current time. Any other channel gives false.
     */
    public boolean hasVipForType(String channel) {
        UserVipData data = getUserVipData();
        boolean ret = false;
        if (isLoggedIn() && data != null && !TextUtils.isEmpty(channel)) {
            if (channel.equalsIgnoreCase("shaoervip")) {
                ret = data.getData().getChildValidEndTime() > 0;
            } else if (channel.equalsIgnoreCase("movievip")) {
                ret = data.getData().getMoivieValidEndTime() > 0;
            }
        }
        return ret;
    }

    public boolean isLoggedIn() {
        return LoginManager.getInstance().isPhoneLoggedIn();
    }

    public UserVipData getUserVipData() {
        return LoginManager.getInstance().getUserVipData();
    }

    /**
     * Prefers the phone from the phone-login data. When that is missing or empty it falls back to
     * the account name in the VIP data, and it returns null if neither is available.
     */
    public String getAccountPhone() {
        String phone = null;
        PhoneLoginData data = LoginManager.getInstance().getPhoneLoginData();
        if (data != null) {
            phone = data.getData().getPhone();
        }
        if (TextUtils.isEmpty(phone)) {
            UserVipData vipData = LoginManager.getInstance().getUserVipData();
            if (vipData != null) {
                phone = vipData.getData().getAccountName();
            }
        }
        return phone;
    }

    public PayLevelBean getPayLevel() {
        return LoginManager.getInstance().getPayLevelBean();
    }

    /**
     * Returns the token that LoginManager stores, not an id field from the VIP data.
     */
    public String getAccountId() {
        return LoginManager.getInstance().getYoukuToken();
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a Context that is not
     * an Activity. Starting from an Activity keeps the screen in the caller's task.
     */
    public static void openAccountDetail(Context context) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAccountDetailWithVip(Context context, boolean vip) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        // Passes vip to AccountDetailActivity under the key no_vip_channel_vip.
        intent.putExtra("no_vip_channel_vip", vip);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startAuthTimer(String objId,
                               String cibnId,
                               String sid,
                               String channel,
                               String vipType,
                               int bizType) {
        // poll every 3 seconds, first run after 3 seconds
        scheduleTimer(true, objId,
                3,
                3, cibnId, sid, channel, vipType, bizType);
    }

    /**
     * Polls without media parameters: cibnId, sid, channel and vipType go through as null and
     * bizType as 0, so each tick calls pollQrLogin with only objId set.
     */
    public void startTimer(boolean first, String objId, int intervalSecond, int delaySecond) {
        Log.d(TAG, "startTimer isFirst:" + first + " rCode:" + objId + ", interval:" + intervalSecond + ", delay:" + delaySecond);
        scheduleTimer(first, objId, intervalSecond, delaySecond, null, null, null, null, 0);
    }

    private void scheduleTimer(boolean first, String objId,
                               int intervalSecond,
                               int delaySecond,
                               String cibnId, String sid, String channel, String vipType,
                               int bizType) {
        // Cancels both loops first, so switching from the repeating timer to the counted one, or
        // restarting either, never leaves two loops posting at once.
        stopTimers();
        if (first) {
            if (firstTimer == null) {
                firstTimer = new FirstTimer();
            }
            firstTimer.setParams(cibnId, sid, channel, vipType, bizType);
            firstTimer.setObjId(objId);
            firstTimer.setRunning(true);
            // Seconds become milliseconds for Handler.postDelayed, e.g. an interval of 3 seconds
            // becomes 3000 ms.
            firstTimer.setInterval(intervalSecond * 1000);
            Log.d(TAG, "startTimer FirstTimer");
            GlobalApplication.getInstance().getWorkHandler().postDelayed(firstTimer, delaySecond * 1000);
        } else {
            if (secondTimer == null) {
                secondTimer = new SecondTimer();
            }
            secondTimer.setParams(cibnId, sid, channel, vipType, bizType);
            secondTimer.setObjId(objId);
            secondTimer.setInterval(intervalSecond * 1000);
            // Ten runs in all: the first after delaySecond, then up to nine reposts, each one
            // interval apart.
            secondTimer.setRetryCount(10);
            Log.d(TAG, "startTimer SecondTimer");
            GlobalApplication.getInstance().getWorkHandler().postDelayed(secondTimer, delaySecond * 1000);
        }
    }

    public void stopTimers() {
        stopFirstTimer();
        stopSecondTimer();
    }

    public void stopFirstTimer() {
        if (firstTimer != null) {
            // Clearing running before removing callbacks means a run() that is already executing
            // will not post itself again after this stop.
            firstTimer.setRunning(false);
            GlobalApplication.getInstance().getWorkHandler().removeCallbacks(firstTimer);
            firstTimer = null;
        }
    }

    public void stopSecondTimer() {
        if (secondTimer != null) {
            // With a count of zero, a run() that is already executing decrements it to -1, and
            // neither of its branches reposts.
            secondTimer.setRetryCount(0);
            GlobalApplication.getInstance().getWorkHandler().removeCallbacks(secondTimer);
            secondTimer = null;
        }
    }

    /**
     * Forwards one poll to LoginManager.pollQrLogin, and both timer classes call this on every
     * tick.
     */
    public void sendAuthRequest(String objId,
                                String cibnId,
                                String sid,
                                String channel,
                                String vipType,
                                int bizType) {
        LoginManager.getInstance().pollQrLogin(objId, cibnId, sid, channel, vipType, bizType);
    }

    public MediaAuthBean authenticateMedia(int anchorId, String sid, String channel) {
        return authenticateMediaWithVipType(anchorId, sid, channel, null);
    }

    /**
     * Returns null when the reply is empty or cannot be parsed, has a retCode other than "200",
     * has no data, or names an objId other than sid. Otherwise it returns the parsed bean. vipType
     * is only written to the log, and the request runs on the calling thread.
     */
    public MediaAuthBean authenticateMediaWithVipType(int anchorId, String sid, String channel, String vipType) {
        Log.i(TAG, "doMediaAuthenticate anchorId:" + anchorId + ", mediaId:" + sid + ", mtype:" + channel + ", vipType:" + vipType);
        MediaAuthBean authInfo = null;

        String request = VipUrls.buildPrivilegeUrl(anchorId, sid, channel);
        String json = FunNetClient.getInstance().request(request, null);
        if (!TextUtils.isEmpty(json)) {
            // Decrypts the body with StringUtils.decrypt before parsing. A parse exception is
            // caught below and leaves authInfo null.
            String decrypted = StringUtils.decrypt(json, "DECRYPT_KEY_HERE");
            Log.d(TAG, "doMediaAuthenticate decode json:" + decrypted);

            try {
                authInfo = JSON.parseObject(decrypted, MediaAuthBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (authInfo == null) {
                Log.e(TAG, "doMediaAuthenticate auth data is null");
            }

            // TextUtils.equals treats two nulls as equal, so a null sid matches a null objId in
            // the reply.
            if (authInfo != null && "200".equals(authInfo.getRetCode())
                    && authInfo.getData() != null && TextUtils.equals(sid, authInfo.getData().getObjId())) {
                // The server reports no login while the app holds one, so the local login is
                // dropped to match, and the bean is still returned.
                if (isLoggedIn() && !authInfo.getData().isLogin()) {
                    LoginManager.getInstance().logout();
                }
            } else {
                authInfo = null;
            }
        }
        return authInfo;
    }

    /**
     * Repeating poll: each run sends one request and posts itself again after interval ms while
     * running is true. The fields are protected so that SecondTimer reuses them.
     */
    public class FirstTimer implements Runnable {
        private boolean running;
        protected String objId;
        protected String cibnId;
        protected String sid;
        protected String channel;
        protected String vipType;
        protected int bizType;
        /**
         * Milliseconds between runs, already converted from seconds by scheduleTimer.
         */
        protected int interval;

        public FirstTimer() {}

        public void setParams(String cibnId,
                               String sid,
                               String channel,
                               String vipType,
                               int bizType) {
            this.cibnId = cibnId;
            this.sid = sid;
            this.channel = channel;
            this.vipType = vipType;
            this.bizType = bizType;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            Log.d(TAG, "FirstTimer run");
            sendAuthRequest(objId, cibnId, sid, channel, vipType, bizType);
            // keeps polling until stopped
            if (running) {
                GlobalApplication.getInstance().getWorkHandler().postDelayed(this, interval);
            }
        }
    }

    /**
     * Counted poll: it inherits the parameters and interval but ignores running, and it stops
     * after retryCount runs.
     */
    public class SecondTimer extends FirstTimer {

        private int retryCount = 10;

        public SecondTimer() {
            super();
        }

        public void setRetryCount(int count) {
            retryCount = count;
        }

        @Override
        public void run() {
            Log.d(TAG, "SecondTimer run");
            sendAuthRequest(objId, cibnId, sid, channel, vipType, bizType);
            // polls a limited number of times
            retryCount--;
            // With the default of 10, the tenth run brings the count to 0 and ends the loop by
            // clearing the field.
            if (retryCount == 0) {
                stopSecondTimer();
            } else if (retryCount > 0) {
                GlobalApplication.getInstance().getWorkHandler().postDelayed(this, interval);
            }
        }
    }
}
