/*
 * Rotates one slot at the top of the home screen through up to four kinds of content: an ad, an
 * activity banner, the newest stored message and a viewing-path hint, shown one at a time in a
 * ViewSwitcher. refreshMsg gathers at most one item of each kind into messageMap, from the global
 * data, the message store and the remote config. cycleData then picks the kind that follows the
 * one on screen in a fixed order, skipping kinds that have no data. next binds that item into the
 * switcher's hidden child and flips to it, and CycleHandler repeats this every msgDelayTime
 * milliseconds. Clicks come back through doOnClick, which acts according to the item's kind.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.db.MessageDao;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.action.PreloadWebView;
import tv.fun.orange.ui.messageCenter.MessageCenterActivity;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData;
import tv.fun.orange.widget.EntryManager;

public class TopMessageManager {
    private static final String TAG = "TopMessageManager";
    /**
     * Set to the manager most recently built by init; each call to init builds a new one.
     */
    private static volatile TopMessageManager sInstance = null;

    /**
     * The string value is a display label, used here only in log lines.
     */
    private enum MessageType {
        MSG("消息"), VIEWPATH("收视路径"), AD("广告"), ACTIVITY("活动");

        public final String value;

        MessageType(String v) {
            value = v;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Holder tagged onto each child view that the switcher's factory makes; it remembers which
     * kind and object it shows, so a click can be handled without reading messageMap again.
     */
    private static class MessageViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener {

        private MessageType type;
        private Object data;
        private LinearLayout textLayout;
        private TextView text;
        private ImageView icon;
        private FocusImageView imageView;

        public MessageViewHolder(View v) {
            imageView = (FocusImageView) v.findViewById(R.id.img_show);
            imageView.setOnClickListener(this);
            textLayout = (LinearLayout) v.findViewById(R.id.txt_message_layout);
            textLayout.setOnClickListener(this);
            icon = (ImageView) v.findViewById(R.id.txt_message_icon);
            text = (TextView) v.findViewById(R.id.message_txt);
            imageView.setOnFocusChangeListener(this);
        }

        /**
         * The caller must pass data whose class matches t, as refreshMsg stores them, because each
         * branch casts it. Every branch sets the visibility of all four views because the same
         * holder is reused across kinds: text kinds show the icon and text and hide the image, and
         * image kinds do the reverse.
         */
        public void bindData(MessageType t, Object d) {
            Log.d(TAG, "bindData: type is " + t.value());
            type = t;
            data = d;
            if (MessageType.MSG == t) { //消息
                MessageItemData dd = (MessageItemData) data;
                imageView.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.message_icon_selector);
                text.setVisibility(View.VISIBLE);
                // The message body fills the placeholder of a format string resource.
                text.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.top_container_item_message_text), dd.getMessage()));
            } else if (MessageType.VIEWPATH == t) {//收视路径
                OrangeConfig.DetailData dd = (OrangeConfig.DetailData) data;
                imageView.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.ratings_selector);
                text.setVisibility(View.VISIBLE);
                text.setText(dd.getView_path_text());

            } else if (MessageType.AD == t) { //广告
                AdItemBean dd = (AdItemBean) data;
                imageView.setVisibility(View.VISIBLE);

                // GIF ads go through the GIF loader; any other ad is loaded as a still image with
                // rounded corners.
                if (dd.isGifAd()) {
                    GlideImageLoader.loadGifDefault(imageView.getContext(),
                            imageView, dd.getMaterial());
                } else {
                    GlideImageLoader.loadRoundCornerImage(imageView.getContext(),
                            imageView, dd.getMaterial(), false,
                            false, true);
                }

                textLayout.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            } else if (MessageType.ACTIVITY == t) {//活动
                ActionResultBean.ActionResultData dd = (ActionResultBean.ActionResultData) data;
                imageView.setVisibility(View.VISIBLE);

                if ( "gif".equals(dd.getImgType())) {
                    GlideImageLoader.loadGifDefault(imageView.getContext(),
                            imageView, dd.getActivityImg());
                } else {
                    GlideImageLoader.loadRoundCornerImage(imageView.getContext(),
                            imageView, dd.getActivityImg(), false,
                            false, true);
                }
                // For h5 activities the target URL is read from key p1 of the actionParams JSON,
                // and its page is preloaded while the banner is on screen, before any click.
                if ("h5".equals(dd.getActionType())) {
                    String url = JSON.parseObject(dd.getActionParams()).getString("p1");
                    PreloadWebView.getInstance().preload(url);
                }
                textLayout.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            }

            // The focus highlight drawable is applied only on devices that are not classed as
            // low-end.
            if (!DevicesStrategy.isLowEndDevice()) {
                imageView.setFocusDrawable(imageView.getContext().getResources(),R.drawable.tv_fun_action_selector);
            }
        }

        @Override
        public void onClick(View view) {
            TopMessageManager.doOnClick(view, type, data);
        }

        public MessageType getType() {
            return type;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the image view's focus changes are logged; the text layout has no focus
            // listener.
            switch (v.getId()) {
                case R.id.img_show:
                    Log.e(TAG, "==顶部活动框焦点变化==" + hasFocus);
                    break;
            }
        }
    }

    /**
     * Held weakly so the manager does not keep the home view tree alive; every use checks for null
     * first.
     */
    private WeakReference<ViewSwitcher> switcherRef;
    private CycleHandler cycleHandler;
    /**
     * Holds at most one item per kind; refreshMsg rebuilds it and cycleData reads it.
     */
    private volatile Map<MessageType, Object> messageMap = new HashMap<MessageType, Object>();
    private static WeakReference<ViewSwitcher> sSwitcherRef = null;
    /**
     * Rotation interval in milliseconds, shared by all instances. It is -1 until refreshMsg sets
     * it from the config or falls back to 300000, which is five minutes.
     */
    private static int msgDelayTime = -1;

    /**
     * Drives the timed rotation with message code 1000 on the looper of the thread that created
     * it. It holds the manager weakly so that a queued tick does not keep the manager alive.
     */
    private static class CycleHandler extends Handler {
        private final WeakReference<TopMessageManager> manager;

        public CycleHandler(TopMessageManager m) {
            Log.d(TAG, "CycleHandler: ");
            manager = new WeakReference<TopMessageManager>(m);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    TopMessageManager mgr = manager.get();
                    if (mgr != null) {
                        mgr.cycleNext();
                    }

                    // cycleNext has already queued a tick through next, so that tick is removed
                    // before a new one is sent; this keeps a single tick pending instead of
                    // letting ticks pile up.
                    if (hasMessages(1000)) {
                        removeMessages(1000);
                    }
                    sendEmptyMessageDelayed(1000, msgDelayTime);
                    break;
                default:
                    break;
            }
        }
    }

    private TopMessageManager(ViewSwitcher switcher) {
        switcherRef = new WeakReference<ViewSwitcher>(switcher);

        cycleHandler = new CycleHandler(this);

        // refreshMsg must run before initSwitcher so that messageMap is already filled when
        // initSwitcher picks the first item to show.
        refreshMsg();

        initSwitcher();
    }

    public Map<MessageType, Object> getMessageMap() {
        return messageMap;
    }

    /**
     * Builds a fresh manager for the given switcher on each call. It touches views and creates a
     * Handler, so it belongs on the UI thread.
     */
    public static TopMessageManager init(ViewSwitcher switcher) {
        TopMessageManager mgr = new TopMessageManager(switcher);
        sInstance = mgr;
        return mgr;
    }

    /**
     * setFactory makes the switcher create its two child views through makeView, each tagged with
     * a MessageViewHolder; next and cycleNext depend on those tags.
     */
    private void initSwitcher() {
        ViewSwitcher mView = switcherRef.get();
        if (mView != null) {
            mView.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    ViewSwitcher mView = switcherRef.get();
                    View v = null;
                    if (mView != null) {
                        v = LayoutInflater.from(mView.getContext()).inflate(R.layout.top_message_ui,
                                null);
                        v.setTag(new MessageViewHolder(v));
                    }
                    return v;
                }
            });

            // Starting from VIEWPATH makes the rotation open with the ad when one exists, because
            // AD follows VIEWPATH.
            Object[] d = cycleData(MessageType.VIEWPATH);
            if (d != null) {
                next((MessageType) d[0], d[1]);
            } else {
                Log.d(TAG, "initSwitcher: data == null");
            }
        }
    }

    private void cycleNext() {
        ViewSwitcher mView = switcherRef.get();
        if (mView != null) {
            // The kind shown now is read from the holder on the visible child, and the rotation
            // advances from it; with an empty map cycleData returns null and the screen stays as
            // it is.
            MessageViewHolder holder = (MessageViewHolder) mView.getCurrentView().getTag();
            MessageType type = holder.getType();
            Object[] data = cycleData(type);
            if (data != null) {
                next((MessageType) data[0], data[1]);
            }
        }
    }

    private void next(MessageType t, Object d) {
        ViewSwitcher mView = switcherRef.get();
        if (mView != null) {
            Log.d(TAG, "next: type " + t.value());
            // Animations are cleared so the swap happens instantly.
            mView.setInAnimation(null);
            mView.setOutAnimation(null);

            // The item is bound into the hidden child before it is shown, so the switch never
            // shows stale content.
            MessageViewHolder holder = (MessageViewHolder) mView.getNextView().getTag();
            holder.bindData(t, d);
            mView.showNext();

            // The tick timer restarts so that each item gets the full interval, whether the switch
            // came from a tick or from a refresh.
            if (cycleHandler.hasMessages(1000)) {
                cycleHandler.removeMessages(1000);
            }
            cycleHandler.sendEmptyMessageDelayed(1000, msgDelayTime);
        }
    }

    /**
     * Takes the first ad and the first activity, but the last message returned by queryMessages
     * for the current time.
     */
    public void refreshMsg() {
        Log.d(TAG, "refreshMsg: ");
        AdItemBean[] adArray = GlobalDataManager.getInstance().getTopAds();
        AdItemBean adData = null;
        if (null != adArray && adArray.length > 0) {
            Log.d(TAG, "refreshMsg: adArray is " + adArray.length);
            adData = adArray[0];
        }

        List<ActionResultBean.ActionResultData> actionList = GlobalDataManager
                .getInstance().getActionList();
        ActionResultBean.ActionResultData actionData = null;
        if (null != actionList && actionList.size() > 0) {
            Log.d(TAG, "refreshMsg: actionList " + actionList.size());
            actionData = actionList.get(0);
        }

        List<MessageItemData> msgList = MessageDao.getInstance().queryMessages(System.currentTimeMillis());
        MessageItemData msgData = null;
        if (null != msgList && msgList.size() > 0) {
            msgData = msgList.get(msgList.size() - 1);
            Log.d(TAG, "refreshMsg: msgData " + msgList.size());
        }

        OrangeConfig orangeConfig = GlobalDataManager.getInstance().getOrangeConfig();
        OrangeConfig.DetailData viewPathData = null;
        if (orangeConfig != null && (orangeConfig.getData() != null)) {
            Log.d(TAG, "refreshMsg: orangeConfig");
            // The config gives the interval in seconds, so a float_msg_time of 10 yields 10000 ms.
            // Without a usable config the earlier static value is kept.
            msgDelayTime = orangeConfig.getData().getFloat_msg_time()*1000;
            OrangeConfig.DetailData dData = orangeConfig.getData();
            // The viewing-path item is offered only when its enable flag is 1 and its text is not
            // empty.
            if (dData.getView_path_enable() == 1
                    && !TextUtils.isEmpty(dData.getView_path_text())) {
                viewPathData = dData;
            }
        }
        if (msgDelayTime <= 0) msgDelayTime = 300000;
        Log.d(TAG, "refreshMsg: MSG_DELAY_TIME" + msgDelayTime);
        // Clearing first drops kinds that no longer have data, so the rotation stops showing them.
        messageMap.clear();
        if (adData != null)
            messageMap.put(MessageType.AD, adData);

        if (actionData != null)
            messageMap.put(MessageType.ACTIVITY, actionData);

        if (msgData != null)
            messageMap.put(MessageType.MSG, msgData);

        if (viewPathData != null)
            messageMap.put(MessageType.VIEWPATH, viewPathData);

        // The first item is shown from a posted runnable. During construction it runs after
        // initSwitcher has installed the factory; on later calls it restarts the rotation from the
        // ad side using the new data.
        ViewSwitcher viewSwitcher = switcherRef.get();
        if (viewSwitcher != null) {
            viewSwitcher.post(new Runnable() {

                @Override
                public void run() {
                    Object[] d = cycleData(MessageType.VIEWPATH);
                    if (d != null) {
                        next((MessageType) d[0], d[1]);
                    } else {
                        Log.d(TAG, "initSwitcher: data == null");
                    }
                }
            });
        }
    }

    // Rotation order: AD -> ACTIVITY -> MSG -> VIEWPATH -> AD, skipping types without data
    private Object[] cycleData(MessageType messageType) {
        // Each recursive call moves one step along the order, so with a non-empty map it ends
        // within four steps, and with an empty map it returns null. Example: with only AD and MSG
        // stored, cycleData(AD) finds no ACTIVITY, recurses into cycleData(ACTIVITY) and returns
        // MSG.
        Log.d(TAG, "cycleData: type is " + messageType.value());
        Object[] data = null;
        if (messageMap != null && messageMap.size() != 0) {
            data = new Object[2];
            if (messageType == MessageType.AD) { //广告
                if (messageMap.containsKey(MessageType.ACTIVITY)) {
                    ActionResultBean.ActionResultData d = (ActionResultBean.ActionResultData) messageMap.get(MessageType.ACTIVITY);
                    data[0] = MessageType.ACTIVITY;
                    data[1] = d;
                } else {
                    data = cycleData(MessageType.ACTIVITY);
                }
            } else if (messageType == MessageType.ACTIVITY) {//活动
                if (messageMap.containsKey(MessageType.MSG)) {
                    MessageItemData d = (MessageItemData) messageMap.get(MessageType.MSG);
                    data[0] = MessageType.MSG;
                    data[1] = d;
                } else {
                    data = cycleData(MessageType.MSG);
                }
            } else if (messageType == MessageType.MSG) {//消息
                if (messageMap.containsKey(MessageType.VIEWPATH)) {
                    OrangeConfig.DetailData d = (OrangeConfig.DetailData) messageMap.get(MessageType.VIEWPATH);
                    data[0] = MessageType.VIEWPATH;
                    data[1] = d;
                } else {
                    data = cycleData(MessageType.VIEWPATH);
                }
            } else if (messageMap.containsKey(MessageType.AD)) {
                AdItemBean d = (AdItemBean) messageMap.get(MessageType.AD);
                data[0] = MessageType.AD;
                data[1] = d;
            } else {
                data = cycleData(MessageType.AD);
            }
        }
        return data;
    }

    /**
     * Static so that each holder can call it with only its own kind and data. The AD, MSG and
     * VIEWPATH branches each report an event with a fixed code.
     */
    private static void doOnClick(View v, MessageType type, Object data) {
        Log.d(TAG, "doOnClick: type " + type.value());
        if (type == MessageType.AD) { //广告
            AdItemBean itemBean = (AdItemBean) data;
            // The ad opens a web page only when AdFormat accepts its material type and link;
            // otherwise the click does nothing.
            if (AdFormat.canOpenLink(itemBean.getFs_material_type(), itemBean.getLink())) {
                Log.d(TAG, "==顶部广告如果配置有落地页，现在跳转");
                ReportUtil.reportEvent(null, null, "69", null, null, null);
                EntryManager.getInstance().openWebViewWithAd(GlobalApplication.getApplication(), itemBean.getLink(), null, itemBean, "ftv_orange_inlet");
            }
        } else if (type == MessageType.ACTIVITY) {//活动
            ActionResultBean.ActionResultData itemBean = (ActionResultBean.ActionResultData) data;
            EntryManager.getInstance().handleAction(itemBean);

        } else if (type == MessageType.MSG) {//消息
            ReportUtil.reportEvent(null, null, "68", null, null, null);
            // Started from the application context, which Android requires to carry
            // FLAG_ACTIVITY_NEW_TASK.
            Intent i = new Intent(
                    GlobalApplication.getApplication(), MessageCenterActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.getApplication().startActivity(i);
        } else if (type == MessageType.VIEWPATH) {//收视路径
            ReportUtil.reportEvent(null, null, "67", null, null, null);
            OrangeConfig.DetailData dData = (OrangeConfig.DetailData) data;

            // The dialog is built on the clicked view's context rather than the application's;
            // when there is no image the click does nothing.
            if (!TextUtils.isEmpty(dData.getView_path_image()) ) {
                ProductDialog pDialog = new ProductDialog(v.getContext(), dData.getView_path_image());
                pDialog.show();
            } else {
                Log.d(TAG, "doOnClick: nothing to do ");
            }
        } else {
            Log.d(TAG, "doOnClick:  nothing to do");
        }
    }

}
