/*
 * Shows a vertical list of short videos for one home tab and plays them one after another in an
 * embedded small player, with title, publish date, anchor, share and follow controls for the
 * current item. applyData drops most already-watched items and copies the list into mediaData, the
 * array the player indexes by position; later pages of 60 are fetched with JsonLoader and appended
 * in onNextPageLoaded. Playback starts indirectly: startPlay posts START_PLAY to
 * WeakMessageHandler, whose handler calls startSmallWindowPlay after the delay, while message 1000
 * refreshes the list's playing icons every 128 ms and message 1101 shows an activity floating
 * window. The player reports back through PlayerStatusListener callbacks, chiefly playerToPlay,
 * which keeps playingIndex, the list selection and the info panel in step. playerComplete starts a
 * page load and leaves advancing to the next item until that load finishes.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.FloatingWindow;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.play.AutoDataObserver;
import tv.fun.orange.ui.home.play.PicPlayItemHolder;
import tv.fun.orange.ui.home.play.PlayListAdapter;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * Listens to the voice scene, the player's status callbacks and the floating window's hide
 * callback; message codes 1000 (icon refresh) and 1101 (show float) are used as literals alongside
 * START_PLAY.
 */
public class AutoPlayFragment extends BaseFragment<PlayListDataObject> implements ISceneListener, BaseViewHolder.OnFocusChangeListener, AbsPlayerFrameLayout.PlayerStatusListener,FloatingWindow.FloatingStatusListener{
    /**
     * Message code for the delayed start; WeakMessageHandler turns it into startSmallWindowPlay
     * with the Boolean carried in Message.obj.
     */
    public static final int START_PLAY = 1001;
    /**
     * Delay in milliseconds used by startPlay; each call removes any pending START_PLAY first, so
     * calls made within this window collapse into one start.
     */
    public static final long DELAY_START_PLAY = 1000;
    private LinearLayout functionLayout;
    private RelativeLayout shareLayout;
    private TextView titleView;
    private TextView timeView;
    private View autoPlayerLayout;
    private ImageView anchorIconView;
    private TextView anchorNameView;
    private TextView favoriteView;
    private MiddleRecyclerView recyclerView;
    private GiftRainLayoutManager layoutManager;
    private PlayListAdapter adapter;
    private PlayerFrameLayout playerLayout;
    /**
     * Created in the constructor, so it exists before the view is inflated and before any
     * lifecycle callback posts to it.
     */
    private WeakMessageHandler messageHandler = null;
    private WeakDataHandler dataHandler;
    /**
     * Reused across pages; a load still running is cancelled and given a new observer before the
     * next URL is requested.
     */
    private JsonLoader nextPageLoader;
    /**
     * Item间距
     */
    private int itemSpacing;
    /**
     * Array copy of playListData's list that is handed to the player; it must be rebuilt whenever
     * the list is filtered, rotated or extended, because the player and playerToPlay address items
     * by index into it.
     */
    private SpecialMediaData mediaData = new SpecialMediaData();
    private PlayListDataObject playListData;
    /**
     * Set when a play is requested and cleared by stopToPlay; the player-area click uses it to
     * choose between going full screen and starting playback.
     */
    private boolean playing = false;
    /**
     * Set in onPause and cleared in onResume; playerOnPrepare pauses a video that finishes
     * preparing while this is set.
     */
    private boolean backgrounded = false;
    /**
     * When true, onStart does not auto-start playback; an item click and a PayEndEvent clear it.
     */
    protected boolean autoStartSuppressed = false;
    private long lastClickTime = 0;
    /**
     * Static, so the pause flag is shared by every instance of this fragment; item clicks toggle
     * it and full screen or a new item clears it.
     */
    private static boolean paused = false;
    /**
     * Item clicks arriving within this many milliseconds of lastClickTime are ignored.
     */
    private static long clickIgnoreInterval = 1000;
    /**
     * URL of the most recently requested page; the page number inside it is compared with
     * pageIndex to tell whether a load is still in flight.
     */
    private String pageUrl;
    /**
     * Set when a finished video triggers a page load; whichever result path runs first advances
     * the player once and clears it.
     */
    private boolean loadingNextPage = false;

    /**
     * Number of the last page merged into the list; applyData resets it to 1 and each successful
     * page load increments it.
     */
    private int pageIndex = 1;
    private RelativeLayout anchorLayout;
    private boolean anchorFavorited = false;
    /**
     * Index into mediaData of the item now playing, kept by playerToPlay; the click handlers
     * bound-check it against the array length before use.
     */
    private int playingIndex;
    /**
     * Picks which watched items are kept when too few unwatched ones remain.
     */
    private Random random = new Random();

    private Scene sceneHelper;
    private Feedback xiriHelper;
    private int floatTiming; //播放多长时间展示浮窗
    private int floatInterval; //几个vplay检索一次浮窗
    private int floatPopLimit; //日弹窗上限
    private int vplayToFloatTimes; //进入点播多长时间展示小窗
    private int floatShownCount = 0;
    private int floatStartPosition = -1; //mPlayingIndex初始值为0 会满足条件
    /**
     * At most one window object is held; handlePlayHookFloat cancels and drops it whenever a new
     * item starts.
     */
    private FloatingWindow floatingWindow = null;
    /**
     * Media id for which the current float was scheduled; together with floatClicked it stops a
     * float from reappearing for the same media after the user clicked it.
     */
    private String floatMediaId = null;
    private RelativeLayout rootLayout;
    /**
     * The view that had focus when a float was shown; hide gives focus back to it.
     */
    private View focusedView;
    /**
     * Set from hide's hasClick and reset when a different media id starts playing.
     */
    private volatile boolean floatClicked = false;
    private String lastMediaId = null;

    /**
     * The empty URL goes to the base class; the real page URL is taken from TabManager in
     * applyData.
     */
    public AutoPlayFragment() {
        super("", PlayListDataObject.class);
        messageHandler = new WeakMessageHandler(this);
    }

    /**
     *
     * @return AutoPlayFragment实例化
     */
    public static AutoPlayFragment newInstance(String param) {
        // The tab type is stored under "tab_type" and read back in onCreate.
        Bundle args = new Bundle();
        args.putString("tab_type", param);
        AutoPlayFragment fragment = new AutoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 播放暂停
     */
    public static void setPaused(boolean mPaused) {
        // Static setter, so every instance sees the same value.
        paused = mPaused;
    }

    /**
     * 是否播放暂停
     */
    public static boolean isPaused() {
        return paused;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A freshly created fragment starts with no float remembered, so a float can be scheduled
        // for whatever plays first.
        floatMediaId = null;
        Bundle param = getArguments();
        Log.d("AutoPlayFragment", "onCreate [TabType:" + tabType+ "] args:" + param);
        // tabType is overwritten only when the argument is present; otherwise the base class value
        // stays.
        if (null != param) {
            if (param.containsKey("tab_type")) {
                tabType = param.getString("tab_type");
            }
            Log.d("AutoPlayFragment", "onCreate [TabType:" + tabType + "] after set args");
        }
        if ("partner_orange".equals("partner_store")) {
            sceneHelper = new Scene(getActivity());
            xiriHelper = new Feedback(getActivity());
        }

        // Float timing settings are read from ActiviesDBManager once per creation and reused for
        // every item played.
        initActivityConfig();
    }

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        // Inflated with no parent; the root RelativeLayout is kept so focus can be blocked while a
        // float is shown.
        rootView = inflater.inflate(R.layout.app_home_play_fragment_layout, null);
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.fragment_root);
        this.recyclerView = (MiddleRecyclerView) this.rootView.findViewById(R.id.inner_recyclerview);
        this.itemSpacing = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_10px);
        // Adds a bottom gap of itemSpacing below every item and no other offsets.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,0,0, itemSpacing);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is RecyclerView's idle state; extent plus offset reaching the range
                // means the end of the content is visible. Example: range 2000, extent 800, offset
                // 1200 gives 2000 >= 2000, so the next page is requested.
                if ((newState == 0) && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())) {
                    Log.d("AutoPlayFragment", "onScrollStateChanged: toBottom");
                    loadNextPage();
                }
            }
        });
        this.layoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.playerLayout = (PlayerFrameLayout) rootView.findViewById(R.id.player_layout);
        // Registers this fragment for the player's status callbacks implemented below.
        this.playerLayout.setPlayerStatusListener(this);
        this.playerLayout.setShowProgress();
        this.playerLayout.setPlayerPage("special");
        this.titleView = rootView.findViewById(R.id.playing_item_title);
        this.timeView = rootView.findViewById(R.id.playing_item_time);
        this.anchorLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_layout);
        this.anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the bounds check, so a click stops the player even
                // when playingIndex is out of range.
                stopToPlay();
                if (playingIndex >= mediaData.getItems().length) {
                    return;
                }
                MediaExtend mediaExtend = mediaData.getItems()[playingIndex];
                Intent intent = new Intent();
                intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The anchor id is passed as a string extra; FLAG_ACTIVITY_NEW_TASK is needed
                // because the application context starts the activity.
                intent.putExtra("anchor_id", String.valueOf(mediaExtend.getAnchor_id()));
                GlobalApplication.getApplication().startActivity(intent);
            }
        });
        this.functionLayout = (LinearLayout) rootView.findViewById(R.id.ll_functionLayout);
        this.shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
        this.shareLayout.setVisibility(View.VISIBLE);
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against playingIndex pointing past a shorter array after the data was
                // replaced.
                if (playingIndex >= mediaData.getItems().length) {
                    return;
                }
                MediaExtend mediaExtend = mediaData.getItems()[playingIndex];
                MiniProgramQrDialog.showQr(getActivity(), mediaExtend);
                // A new ReportData copies position, tab and play mode from the shared instance, so
                // setting the media id and page code 29 here leaves the shared instance unchanged.
                ReportData reportData = new ReportData();
                reportData.setPosName(ReportData.getInstance().getPosName());
                reportData.setPosId(ReportData.getInstance().getPosId());
                reportData.setTabCode(ReportData.getInstance().getTabCode());
                reportData.setTabName(ReportData.getInstance().getTabName());
                reportData.setPlayMode(ReportData.getInstance().getPlayMode());
                reportData.setMediaId(mediaExtend.getMedia_id());
                reportData.setPageCode("29");
                ReportUtil.reportClick(reportData);
            }
        });
        this.anchorNameView = (TextView) rootView.findViewById(R.id.anchor_top_name);
        this.anchorIconView = (ImageView) rootView.findViewById(R.id.anchor_top_icon);
        this.autoPlayerLayout = rootView.findViewById(R.id.auto_player_layout);
        autoPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("AutoPlayFragment", "mPlayerLayout onClick");
                // While playing, the click resumes a paused player, clears the pause flag and goes
                // full screen; otherwise it starts playback with resume set, which continues the
                // player's saved position when it has one.
                if (playing == true) {
                    if(playerLayout.isPlaying() == false) {
                        playerLayout.start();
                    }
                    setPaused(false);
                    playerLayout.setFullScreen();
                    ((HomeActivity)getActivity()).enterPlayerFullScreen();

                    // The player takes focus only while full screen; playerChangeToWindow makes it
                    // non-focusable again.
                    playerLayout.setFocusable(true);
                    playerLayout.requestFocus();
                } else {
                    startPlay(true);
                }
            }
        });
        this.favoriteView = rootView.findViewById(R.id.auto_player_favorite);
        this.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playingIndex >= mediaData.getItems().length) {
                    return;
                }
                MediaExtend mediaExtend = mediaData.getItems()[playingIndex];
                toggleFavorite(mediaExtend);
            }
        });

        this.dataHandler = new WeakDataHandler(this);
    }

    /**
     * Uses getTextBounds, which measures the drawn glyph bounds rather than the advance width, so
     * the result can differ slightly from the laid-out text width.
     */
    private int measureTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    @Override
    public boolean applyData(Object data)
    {
        // applyData returns false without touching anything when the fragment is detached or has
        // no view yet.
        if (isDetached() == true) {
            Log.d("AutoPlayFragment", "onRefresh fragment is detached, return");
            return false;
        }

        if (rootView == null) {
            Log.d("AutoPlayFragment", "onRefresh fragment is not create view, return");
            return false;
        }

        // A payload of any other type is rejected with an exception rather than a false return.
        if (!(data instanceof PlayListDataObject)) {
            throw new IllegalArgumentException("AutoPlayFragment: OnRefresh data type not match, need ListDataObject, but data type is " + data.getClass());
        }

        // While the player still holds a video (not released), the refresh is refused so the
        // current playback and its indexes are not disturbed.
        if ((playerLayout != null) && (playerLayout.isRelease() == false)) {
            Log.d("AutoPlayFragment", "onRefresh: player is playing, not refresh");
            return false;
        }

        showPlayerViews();

        playListData = (PlayListDataObject) data;
        // Returns the ids from this list that the play history has recorded as played.
        List<String> list = PlayHistoryManager.getInstance().queryPlayedIds("retrieve", "retrieve", playListData.getData());
        // Keeps at least six unwatched items when possible by randomly dropping ids from the
        // watched list so those items stay. Example: 20 items with 17 watched gives restCount 3,
        // so 3 random ids are dropped, 14 items are removed and 6 remain; the loop stops early if
        // the list runs out.
        final int restCount = playListData.getData().size() - list.size();
        if (restCount < 6) {
            for (int i = 0; (i < 6-restCount) && (list.size() > 0); i++) {
                list.remove(random.nextInt(list.size()));
            }
        }
        // Removes matching items from the fetched list in place through the iterator; the inner
        // break stops at the first matching id so each item is removed once.
        for (Iterator<MediaExtend> it = playListData.getData().iterator(); it.hasNext(); ) {
            MediaExtend me = it.next();
            for (String watched : list) {
                if (me.getMedia_id().equals(watched)) {
                    it.remove();
                    break;
                }
            }
        }
        Log.d("AutoPlayFragment", "onRefresh: mData size:" + playListData.getData().size());
        // The adapter and its listeners are created on the first refresh only; later refreshes
        // reuse it, swap the data and scroll back to the top.
        if (adapter == null) {
            adapter = new PlayListAdapter(getActivity(), playListData);
            adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.i("AutoPlayFragment", "mRecyclerView onItemClick, index:" + position);
                    if ((SystemClock.elapsedRealtime() - lastClickTime) < clickIgnoreInterval) {
                        Log.i("AutoPlayFragment", "mRecyclerView onItemClick, ignore");
                        return;
                    }
                    // Clicking the item already playing toggles pause, both on the player and in
                    // the static flag.
                    if (playingIndex == position) {
                        if (isPaused()) {
                            setPaused(false);
                            playerLayout.start();
                        } else {
                            setPaused(true);
                            playerLayout.pause();
                        }
                    } else {
                        // Any other item jumps the player to that position; playerToPlay then
                        // updates playingIndex and the info panel. The icon-refresh loop is
                        // restarted only when it is not already pending, so two loops never run
                        // together.
                        playerLayout.playSpecialIndexVideo(position);
                        playing = true;
                        autoStartSuppressed = false;
                        shareLayout.setVisibility(View.VISIBLE);
                        if (!messageHandler.hasMessages(1000)) {
                            messageHandler.sendEmptyMessageDelayed(1000, 128);
                        }

                        MediaExtend item = adapter.getItem(position);
                        ReportData.getInstance().setSource(item.getSource());
                        // A recommend-show report is sent only when the item has an stp value; the
                        // value is joined with colons as template:actionId:stp:mtype.
                        if (!TextUtils.isEmpty(item.getStp())) {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(item.getAction_template()).append(":" + MediaClickHelper.resolveActionId(item.getAction_template(), item)).
                                    append(":" + item.getStp()).append(":" + item.getMtype());
                            ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getPosId(), stringBuffer.toString());
                        }
                        // The click report is written onto the shared ReportData instance with
                        // page code 4 and recommend mode 2.
                        ReportData.getInstance().setClickType("1");
                        ReportData.getInstance().setMediaId(item.getMedia_id());//电影id
                        ReportData.getInstance().setPageCode("4");
                        ReportData.getInstance().setRecommendMode("2");//推荐位方式
                        ReportData.getInstance().setMediaType(item.getMtype());
                        ReportUtil.reportClick(ReportData.getInstance());

                    }
                }
            });
            adapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(View view, int position) {
                    Log.i("AutoPlayFragment", "mRecyclerView onSelected, arg1:" + position);
                    try {
                        // Each item view's tag is expected to be its PicPlayItemHolder; a null
                        // view or tag is caught as NullPointerException and only logged.
                        PicPlayItemHolder itemHolder = (PicPlayItemHolder) view.getTag();
                        itemHolder.updateTextColor(recyclerView.hasFocus(), true);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onItemLostSelected(View view, int position) {
                    Log.i("AutoPlayFragment", "mRecyclerView onItemLostSelected, arg1:" + position);
                    try {
                        PicPlayItemHolder itemHolder = (PicPlayItemHolder) view.getTag();
                        itemHolder.updateTextColor(recyclerView.hasFocus(), false);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(playListData);
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
        }

        // Copies the filtered list into mediaData and may start playback.
        loadLocalDefaultData();

        // The page URL is taken from the tab data and pageIndex reset to 1, which loadNextPage
        // compares with the page number inside the URL.
        pageUrl = TabManager.INSTANCE.getTabDataByType(tabType).getUrl();
        pageIndex = 1;
        return true;
    }

    private void loadLocalDefaultData() {
        // The array is sized from the filtered list, so mediaData indexes match the adapter's
        // positions.
        MediaExtend[] items = new MediaExtend[playListData.getData().size()];
        mediaData.setItems(playListData.getData().toArray(items));

        HomeActivity tabActivity = (HomeActivity)getActivity();
        // Auto-starts only when this fragment is the current tab, the tab is not scrolled out and
        // no float ad blocks playback.
        if (tabActivity != null && this == tabActivity.getCurrentFragment() && !tabActivity.isScrolledOut() && !tabActivity.isFloatAdBlocked()) {
            startPlay(false);
        }
    }

    private void showPlayerViews() {
        if (recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
        if (playerLayout != null) playerLayout.setVisibility(View.VISIBLE);
        if (autoPlayerLayout != null) autoPlayerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetState() {
        // Restarting after a state reset begins from the first item rather than continuing.
        startPlay(false);
    }

    public void startPlay(boolean resume) {
        startPlayDelayed(DELAY_START_PLAY, resume);
    }

    private void startPlayDelayed(long delay, boolean resume) {
        Log.i("AutoPlayFragment", "startToPlay");

        // Nothing is scheduled before the fragment has been entered.
        if (!isEntered()) {
            Log.d("AutoPlayFragment", "==startToPlay no Enter==");
            return;
        }

        // Without loaded data there is nothing to play, so no message is posted.
        if (playListData == null || mediaData.getItems() == null || mediaData.getItems().length == 0) {
            Log.i("AutoPlayFragment", "startToPlay return, because not refresh data");
            return;
        }

        // Pending start and icon-refresh messages are removed before new ones are posted, so the
        // last call wins. Example: calls at 0 ms and 500 ms produce a single start at 1500 ms;
        // icon refreshing restarts 128 ms after the call.
        if (messageHandler != null) {
            if (messageHandler.hasMessages(START_PLAY)) {
                messageHandler.removeMessages(START_PLAY);
            }
            if (messageHandler.hasMessages(1000)) {
                messageHandler.removeMessages(1000);
            }
            Message message = new Message();
            message.what = START_PLAY;
            // The flag is boxed into Message.obj and cast back to Boolean in handleMessage.
            message.obj = resume;
            messageHandler.sendMessageDelayed(message, delay);
            messageHandler.sendEmptyMessageDelayed(1000, 128);
        }
    }

    @Override
    public String onQuery() {
        Log.d("iflytekAutoFragment", "onQuery: ");
        return "{\"_scene\": \"tv.fun.orange.ui.home.AutoPlayFragment\",\"_commands\": {\"key1\": [ \"\u5168\u5c4f\", \"\u5168\u5c4f\u64ad\u653e\"],\"key2\": [  \"\u5173\u6ce8\"],\"key3\": [  \"\u53d6\u6d88\u5173\u6ce8\"]},\"_fuzzy_words\": {\"name\": \u5173\u6ce8\u5168\u5c4f\u6307\u4ee4}}";
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekAutoFragment", "onExecute: " + intent.toURI());
        // The feedback session is begun before the command is examined, and each handled command
        // ends with a feedback call.
        xiriHelper.begin(intent);
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.ui.home.AutoPlayFragment")) {
            if (intent.hasExtra("_command")) {
                String comm = intent.getStringExtra("_command");
                if ("key1".equals(comm)) {
                    // Full screen is requested by broadcast rather than by calling the player
                    // directly.
                    Intent fullScreenIntent = new Intent("tv.fun.player.FullScreen");
                    GlobalApplication.getApplication().sendBroadcast(fullScreenIntent);
                    xiriHelper.feedback("全屏", 2);
                } else if ("key2".equals(comm)) {
                    // The flag is preset before toggling so key2 always follows the anchor and
                    // key3 always unfollows, whatever the stored state was.
                    anchorFavorited = false;
                    toggleFavorite(mediaData.getItems()[playingIndex]);
                    xiriHelper.feedback("关注", 2);
                } else if ("key3".equals(comm)) {
                    anchorFavorited = true;
                    toggleFavorite(mediaData.getItems()[playingIndex]);
                    xiriHelper.feedback("取消关注", 2);
                }
            }
        }
    }

    /**
     * Last stage of a start request, run from the message handler: network, spotlight animation,
     * entry and spotlight-ad checks each stop it before the player is touched.
     */
    private void startSmallWindowPlay(boolean resume){
        Log.i("AutoPlayFragment", "startToPlay");
        //检测网络，网络不可用，不小窗播放
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.i("AutoPlayFragment", "network invalid, can not play in small window");
            return;
        }
        // The action type is set before the checks, so it is recorded even when playback does not
        // start.
        ReportData.getInstance().setActionType("5");

        //聚光灯浮层广告展示中，不自动播放
        if (pullAnimRunning) {
            Log.d("AutoPlayFragment", "==play 聚光灯浮层广告展示中，不播放==");
            return;
        }

        if (!isEntered()) {
            Log.d("AutoPlayFragment", "==startToPlay no Enter==");
            return;
        }

        //自动播放前检测开屏聚光灯弹窗广告
        if (getActivity() instanceof HomeActivity && isEntered()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            // When a spotlight ad can be shown for this tab, playback is stopped, any pending
            // start is dropped and the animation is played instead of the video.
            if (homeActivity.canShowTabSpotAd(tabType)) {
                Log.d("AutoPlayFragment", "==play 自动播放前检测到有聚光灯广告==");
                stopToPlay();
                if (messageHandler.hasMessages(START_PLAY)) {
                    messageHandler.removeMessages(START_PLAY);
                }
                pullAnimRunning = true;
                homeActivity.playSpotAnim();
                return;
            }
        }

        playerLayout.setVisibility(View.VISIBLE);
        playing = true;
        // Resume continues the player's own relative state when it has one; otherwise play
        // restarts from index 0 of mediaData.
        if (resume && playerLayout.hasInitRelative()) {
            playerLayout.playSpecialContinue();
        } else {
            playingIndex = 0;
            playerLayout.playSpecial(mediaData, "retrieve", 3, playingIndex, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("AutoPlayFragment", "onResume");

        HomeActivity tabActivity = (HomeActivity)getActivity();
        if (tabActivity != null && this == tabActivity.getCurrentFragment()) {
            // Only the current tab's player is resumed, and only if it was backgrounded and the
            // user had not paused it.
            if (backgrounded && !isPaused()) {
                playerLayout.start();
            }
            playerLayout.setActBg(false);
        }
        // Cleared for every instance, including fragments that are not the current tab.
        backgrounded = false;
        if("partner_orange".equals("partner_store")) {
            sceneHelper.init(this);
        }
    }


    @Override
    public void onPause() {
        Log.v("AutoPlayFragment", "onPause");
        super.onPause();

        HomeActivity tabActivity = (HomeActivity)getActivity();
        // Only the current tab's player is paused and marked as in background.
        if (tabActivity != null && this == tabActivity.getCurrentFragment()) {
            playerLayout.setActBg(true);
            playerLayout.pause();
        }
        backgrounded = true;
        if("partner_orange".equals("partner_store")) {
            sceneHelper.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("AutoPlayFragment", "onStart");

        HomeActivity tabActivity = (HomeActivity)getActivity();
        // Auto-start on start is skipped when suppressed or when the tab is not current, scrolled
        // out or blocked by a float ad.
        if (!autoStartSuppressed && tabActivity != null && this == tabActivity.getCurrentFragment() && !tabActivity.isScrolledOut() && !tabActivity.isFloatAdBlocked()) {
            startPlay(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("AutoPlayFragment", "onStop");

        HomeActivity tabActivity = (HomeActivity)getActivity();
        // Stopping happens only for the current tab; other tabs' players are left alone.
        if (tabActivity != null && this == tabActivity.getCurrentFragment()) {
            stopToPlay();
        }
    }

    @Override
    public void stopToPlay(){
        Log.i("AutoPlayFragment", "stopPlayback");
        // Clears playing, cancels pending start and icon-refresh messages, stops the player and
        // resets the playing item's holder; findViewHolderForAdapterPosition returns null for an
        // item that is not laid out, so that reset is skipped.
        playing = false;

        if (messageHandler != null) {
            messageHandler.removeMessages(START_PLAY);
            messageHandler.removeMessages(1000);
        }
        playerLayout.stopPlayback(true);
        PicPlayItemHolder itemHolder = (PicPlayItemHolder) recyclerView.findViewHolderForAdapterPosition(playingIndex);
        if (itemHolder != null) {
            itemHolder.resetItem(false, false);
        }
    }

    @Override
    public boolean onEnter(boolean reverse, BaseFragment<PlayListDataObject> lastFragment, boolean viewPager) {
        // floatMediaId is reset before the base check so a re-entered tab can schedule a float for
        // its first item.
        floatMediaId = null;
        if (!super.onEnter(reverse, lastFragment, viewPager)) {
            return false;
        }
        Log.d("AutoPlayFragment","onEnter");
        // Registration for PayEndEvent is paired with the unregister in onExit.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (isRefreshed() && playListData != null) {  //已经刷新且刷新成功
            Log.d("AutoPlayFragment", "onEnter: try change");
            // On re-entry the first 6 items are moved to the end, so the list opens on different
            // content. Nothing is moved when the list is empty.
            for (int i = 0; i < 6 && !playListData.getData().isEmpty(); i++) {
                MediaExtend me = playListData.getData().get(0);
                playListData.getData().remove(0);
                playListData.getData().add(me);
            }
            // mediaData is rebuilt after rotating so player indexes match the adapter. Example: A
            // B C D E F G H becomes G H A B C D E F.
            MediaExtend[] items = new MediaExtend[playListData.getData().size()];
            mediaData.setItems(playListData.getData().toArray(items));
            adapter.setData(playListData);
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
        }
        HomeActivity tabActivity = (HomeActivity)getActivity();
        // On entry, playback restarts from the first item unless a float ad is blocking.
        if (tabActivity != null && tabActivity.isFloatAdBlocked() == false) {
            startPlay(false);
        } else {
            Log.i("AutoPlayFragment", "onEnter, but show bootAd now, can to start play");
        }
        return true;
    }

    @Override
    public void onExit(boolean exit) {
        // Leaving the tab unregisters from events, stops playback and drops a pending float
        // message; a float already shown is not cancelled here.
        super.onExit(exit);
        Log.d("AutoPlayFragment","onExit");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopToPlay();
        messageHandler.removeMessages(1101);
    }

    @Override
    public boolean shouldKeepBackground() {
        return super.shouldKeepBackground();
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder baseViewHolder, boolean hasFocus) {

    }

    @Override
    public boolean playerComplete() {
        boolean ret = true;
        if (!canLoadMore()) {
            playerLayout.playSpecialNext();
        }
        return ret;
    }

    private boolean canLoadMore() {
        if (playListData == null) {
            Log.e("AutoPlayFragment", "canLoadMoreContent, but sSpecialData == null");
            return false;
        }

        // The flag is set before the load so the result callback knows a finished video is waiting
        // to advance.
        loadingNextPage = true;
        loadNextPage();

        return true;
    }

    /**
     * Returns false when there is no URL or data, or when a load is in flight. Example: pageIndex
     * 1 with page 1 in the URL requests page 2; the URL then holds page 2 while pageIndex is still
     * 1, so further calls return false until the result arrives.
     */
    private boolean loadNextPage() {
        Log.i("AutoPlayFragment", "downloadNextPageData");
        Log.d("AutoPlayFragment", "downloadNextPageData, last mUrl:" + pageUrl);
        if (TextUtils.isEmpty(pageUrl) || playListData == null) {
            return false;
        }

        int pageIndex4Url = MediaConstant.getPageNumber(pageUrl);
        if (pageIndex != pageIndex4Url) {
            Log.i("AutoPlayFragment", "downloadNextPageData, mPageIndex:" + pageIndex + ", pageIndexFromUrl:" + pageIndex4Url + ", is downloading");
            return false;
        }

        // Requests the page after pageIndex with a page size of 60.
        pageUrl = MediaConstant.withPageParams(pageUrl, pageIndex+1, 60);
        Log.i("AutoPlayFragment", "downloadNextPageData, mUrl:" + pageUrl);
        // Each request gets its own observer carrying its URL, so onNextPageLoaded can ignore
        // results for an older URL.
        AutoDataObserver dataListener = new AutoDataObserver(pageUrl, dataHandler);

        if (nextPageLoader == null) {
            nextPageLoader = new JsonLoader(dataListener);
        } else {
            // A load still running is cancelled before the loader is pointed at the new observer.
            if (nextPageLoader.isRunning() == true) {
                nextPageLoader.cancel();
            }
            nextPageLoader.setObserver(dataListener);
        }
        nextPageLoader.load(pageUrl);

        return true;
    }

    public void onNextPageLoaded(String url, PlayListDataObject response) {
        // Results for any URL other than the latest request are ignored.
        if (TextUtils.isEmpty(pageUrl) || !pageUrl.equals(url)) {
            return;
        }
        // On failure the URL is rolled back to the current pageIndex so the next call can retry
        // the same page; a video waiting on this load is still advanced.
        if (response == null) {
            pageUrl = MediaConstant.withPageParams(pageUrl, pageIndex, 60);
            if (loadingNextPage) {
                loadingNextPage = false;
                if (playerLayout != null) {
                    playerLayout.playSpecialNext();
                }
            }
            return;
        }
        // Incrementing here makes pageIndex match the page in pageUrl again, which allows the next
        // load.
        pageIndex++;

        // Applies the same watched-item filtering as applyData to the new page.
        List<String> list = PlayHistoryManager.getInstance().queryPlayedIds("retrieve", "retrieve",
                response.getData());
        final int restCount = response.getData().size() - list.size();
        if (restCount < 6) {
            for (int i = 0; (i < 6-restCount) && (list.size() > 0); i++) {
                list.remove(random.nextInt(list.size()));
            }
        }
        for (Iterator<MediaExtend> it = response.getData().iterator(); it.hasNext(); ) {
            MediaExtend me = it.next();
            for (String watched : list) {
                if (me.getMedia_id().equals(watched)) {
                    it.remove();
                    break;
                }
            }
        }

        final List<MediaExtend> currentList = playListData.getData();
        final List<MediaExtend> newList = response.getData();
        // The merge runs on the UI thread because it touches the adapter and the player;
        // runOnUiThread runs at once when already on that thread and posts otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // New items are appended after the old ones and the adapter is told about that
                // range only. Example: 40 existing and 25 new items give
                // notifyItemRangeInserted(40, 25) and a 65-item array.
                int oldDatasNum = currentList.size();
                int addedDatasNum = newList.size();

                List<MediaExtend> allDatas = new ArrayList<MediaExtend>();
                allDatas.addAll(currentList);
                allDatas.addAll(newList);
                MediaExtend[] items = new MediaExtend[allDatas.size()];
                items = allDatas.toArray(items);

                Log.d("AutoPlayFragment", "downloadAnchorData, datas size:" + items.length);
                mediaData.setItems(items);
                playListData.setData(allDatas);
                adapter.setData(playListData);
                adapter.notifyItemRangeInserted(oldDatasNum, addedDatasNum);
                playerLayout.refreshSpecialData(items, -1);
                if (loadingNextPage && playerLayout != null) {
                    loadingNextPage = false;
                    playerLayout.playSpecialNext();
                }
            }
        });
    }

    @Override
    public void playerError() {
        Log.i("AutoPlayFragment", "playerError");
        if (PlaybackState.allowRetry()) {
            playerLayout.playSpecialNext();
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d("AutoPlayFragment", "onFirstFrame: ");
    }

    @Override
    public void playerOnPrepare() {
        // A video prepared while the activity is in background or while the user has paused is
        // paused at once.
        if (backgrounded) {
            Log.i("AutoPlayFragment", "onPrepared, but activity retreated backstage, pause player");
            playerLayout.pause();
        }

        if (isPaused() == true) {
            playerLayout.pause();
        }

        // When fewer than 36 items are loaded, the next page is fetched ahead of time.
        if (playListData.getData().size() < 36) {
            loadNextPage();
        }

        // check trigger
        if (!playerLayout.isAdverting()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                if (activity.mPauseByPeak) {
                    setPaused(true);
                    playerLayout.pause();
                } else {
                    // The current retry count selects the trigger action data.
                    int retries = PlaybackState.retryCount.get();
                    activity.showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(retries));
                }
            }
        }

    }

    @Override
    public void playerNoAuthority(int collectionId, String mediaId) {
        playerLayout.playSpecialNext();
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d("AutoPlayFragment", "playerPayToSkipAd");
    }

    @Override
    public void playerToPlay(String mediaID, int episodeId, int relativeIndex) {
        Log.i("AutoPlayFragment", "playerToPlay, mediaId:"+mediaID+", relative_index:"+relativeIndex+", playingIndex:"+playingIndex);
        if (relativeIndex < mediaData.getItems().length) {
            MediaExtend item = mediaData.getItems()[relativeIndex];
            String source = item.getMedia_id();
            Log.d("AutoPlayFragment", "playerToPlay, MediaExtend:" + source);
            adapter.setSource(source);
            if (relativeIndex != playingIndex) {
                setPaused(false);
                int selectedPos = -1;
                View view = recyclerView.getSelectedView();
                if (view != null) {
                    selectedPos = recyclerView.getChildAdapterPosition(view);
                }
                if ((relativeIndex == (playingIndex + 1)) && (playingIndex == selectedPos)) {
                    Log.i("AutoPlayFragment", "playerToPlay, mRecycleView setNextItemFocus");
                    recyclerView.selectNext();
                } else if ((relativeIndex == 0) && (playingIndex == selectedPos) && (playingIndex == mediaData.getItems().length - 1)) {
                    Log.i("AutoPlayFragment", "playerToPlay, mRecycleView resetListview");
                    recyclerView.scrollToPosition(0);
                }
                // The previously playing item is redrawn so its playing state is cleared.
                adapter.notifyItemChanged(playingIndex);
            }

            recyclerView.selectItem(relativeIndex);
            playingIndex = relativeIndex;
            this.titleView.setText(item.getName());

            // create_time is parsed as seconds; a null or non-numeric value is caught and leaves
            // the previous date text shown.
            String pubTime = item.getCreate_time();
            try {
                this.timeView.setText(formatDate(Long.valueOf(pubTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            updatePlayingInfo(item);

            handlePlayHookFloat(item, relativeIndex);

            lastMediaId = mediaID;
        }
    }

    /**
     * Multiplies seconds by 1000 as a long and formats in the default time zone; a new
     * SimpleDateFormat is made per call.
     */
    public String formatDate(long pubTime) {
        //pubTime为10位秒级时间戳
        //将其*1000后转换为时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date(1000*pubTime);
        return sdf.format(d);
    }

    private void updatePlayingInfo(MediaExtend mediaExtend) {
        functionLayout.setVisibility(View.VISIBLE);

        // Without an anchor name the anchor row and follow button are hidden and focus moving down
        // from the player goes to the share button instead.
        if (TextUtils.isEmpty(mediaExtend.getAnchor_name())) {
            anchorLayout.setVisibility(View.GONE);
            favoriteView.setVisibility(View.GONE);
            autoPlayerLayout.setNextFocusDownId(R.id.share_layout);
        } else {
            anchorLayout.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.VISIBLE);
            autoPlayerLayout.setNextFocusDownId(R.id.anchor_layout);
        }

        shareLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // For fixed-width device models the anchor row width is name width plus a fixed dimension
        // plus one average character width. Example: a 4-character name 120 px wide gives 30 px
        // per character and width 120 + dimen_81px + 30. The empty check before it keeps the
        // division by length from dividing by zero.
        if (DevicesStrategy.isFixedAnchorWidthModel() && !TextUtils.isEmpty(mediaExtend.getAnchor_name())) {
            int anchorNameWidth = measureTextWidth(mediaExtend.getAnchor_name(), anchorNameView.getPaint());
            int oneTextCountWidth = anchorNameWidth / mediaExtend.getAnchor_name().length();
            Log.i("AutoPlayFragment", "anchorNameWidth:" + anchorNameWidth);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.width = anchorNameWidth + getResources().getDimensionPixelSize(R.dimen.dimen_81px) + oneTextCountWidth;
            rl.addRule(RelativeLayout.BELOW, R.id.playing_item_title);
            rl.addRule(RelativeLayout.ALIGN_LEFT, R.id.playing_item_title);
            rl.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20px);
            anchorLayout.setLayoutParams(rl);
        }
        anchorNameView.setText(mediaExtend.getAnchor_name());

        GlideImageLoader.loadAnchorPlaceholder(this, anchorIconView, mediaExtend.getAnchor_icon());
        // The follow state is reloaded from the database for every item so the button matches the
        // current anchor.
        anchorFavorited = HandleDbManager.getInstance().isFavItem(mediaExtend.getAnchor_id()+"", "anchor");
        String text = "";
        if (anchorFavorited == true) {
            text = text + getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            text = text + getResources().getString(R.string.anchor_favorite);
        }
        this.favoriteView.setText(text);
    }

    @Override
    public void playerWantHighClarity(String mediaID) {
        Log.d("AutoPlayFragment", "playerWantHighClarity");
    }

    @Override
    public void playerExit() {

    }

    @Override
    public void playerChangeToWindow() {
        Log.i("AutoPlayFragment", "playerChangeToWindow");
        autoPlayerLayout.requestFocus();
        playerLayout.setFocusable(false);
        ((HomeActivity)getActivity()).exitPlayerFullScreen();
    }

    @Override
    public void playerAdPosition(String mediaID, String id, AbsPlayerFrameLayout.AdIndexState adState) {
    }

    /**
     * Forwards loader results to the fragment through a weak reference so a pending load does not
     * keep the fragment alive; results for a collected fragment are dropped and the loading state
     * is ignored.
     */
    private static class WeakDataHandler implements AutoDataObserver.AutoDataHandle{
        private WeakReference<AutoPlayFragment> fragmentReference;
        public WeakDataHandler(AutoPlayFragment fragment) {
            fragmentReference = new WeakReference<AutoPlayFragment>(fragment);
        }


        @Override
        public void handleAutoData(String url, PlayListDataObject dataObject, LoadingBar.LoadingState state) {
            AutoPlayFragment fragment = fragmentReference.get();
            if (fragment != null) {
                fragment.onNextPageLoaded(url, dataObject);
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; the handler is bound to
     * the looper of the thread that constructs the fragment.
     */
    public static class WeakMessageHandler extends Handler {
        private WeakReference<AutoPlayFragment> fragmentReference;
        public WeakMessageHandler(AutoPlayFragment fragment) {
            fragmentReference = new WeakReference<AutoPlayFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoPlayFragment fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case START_PLAY:
                    try {
                        // A NullPointerException from a start that runs after the views are gone
                        // is caught and only logged.
                        fragment.startSmallWindowPlay((Boolean) msg.obj);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1000:
                    // Re-posts itself every 128 ms until startPlayDelayed or stopToPlay removes
                    // code 1000.
                    fragment.recyclerView.refreshPlayingIcons();
                    sendEmptyMessageDelayed(1000, 128);
                    break;
                case 1101:
                    fragment.showFloatingWindow();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {

        shareLayout.setVisibility(View.VISIBLE);
        autoStartSuppressed = false;
        startPlay(true);
    }

    @Override
    public boolean isPullAnimEnabled(){
        return super.isPullAnimEnabled();
    }
    /**
     * Inserts or deletes the anchor favorite depending on the flag before the toggle, shows the
     * matching toast, then flips the flag and relabels the button.
     */
    private void toggleFavorite(MediaExtend mediaExtend) {
        if(anchorFavorited) {
            HandleDbManager.getInstance().deleteFavItem(mediaExtend.getAnchor_id() + "", "anchor");
        } else {
            HandleDbManager.getInstance().insertFavItem(mediaExtend.getAnchor_id() + "", "anchor", mediaExtend.getAnchor_name(), mediaExtend.getAnchor_icon(), "4");
        }
        if (anchorFavorited == true) {
            GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
        }

        anchorFavorited = !anchorFavorited;
        String text = "";
        if (anchorFavorited == true) {
            text = text + getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            text = text + getResources().getString(R.string.anchor_favorite);
        }
        this.favoriteView.setText(text);
    }

    private void initActivityConfig() {
        floatTiming = ActiviesDBManager.getInstance().getActiviesFloatTiming();
        floatInterval = ActiviesDBManager.getInstance().getActiviesFloatInterval();
        floatPopLimit = ActiviesDBManager.getInstance().getActiviesDailyFloatTimes();
        vplayToFloatTimes = ActiviesDBManager.getInstance().getVPlayFloatTiming();
        Log.d("AutoPlayFragment", "initActiviesTimeConf: mFloatTiming is " + floatTiming + " mVplayToMFloatTimes " + vplayToFloatTimes);
    }

    /**
     * Runs for each item that starts playing. Any existing window and pending float message are
     * dropped first; a video-to-media window (type 2) is scheduled only when an activity matches
     * the trimmed id and the user has not already clicked the float for this same id. A negative
     * vplayToFloatTimes creates the window but never shows it. Example: 5 schedules it 5000 ms
     * later.
     */
    private void handlePlayHookFloat(MediaExtend mediaExtend, int position) {
        String id = mediaExtend.getMedia_id();
        Log.d("AutoPlayFragment", "playerToPlayHook: mediaid " + id + "mVplayToMFloatTimes" +vplayToFloatTimes);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String trimmedId = id.trim();
        ActivityDataWrapper wrapper = null;
        wrapper = ActivityUtils.filterTimingActivity(ActiviesDBManager.getInstance().queryVPlayData(trimmedId));
        boolean hasVPAct = (wrapper != null);

        if (floatingWindow != null) {
            if (floatingWindow.isShowing() == true) {
                floatingWindow.cancel();
            }
            floatingWindow = null;
        }

        if (messageHandler.hasMessages(1101))
            messageHandler.removeMessages(1101);
        Log.d("AutoPlayFragment", "playerToPlayHook: ");
        // Switching to a different media id forgets an earlier click, so the float can show again
        // for the new media.
        if (TextUtils.equals(id, floatMediaId) == false) {
            floatClicked = false;
        }
        if ((TextUtils.equals(id, floatMediaId) && floatClicked) || wrapper == null) {

        } else {
            floatingWindow = new FloatingWindow(getActivity(), 2, ResourceCache.getCachedDimension(R.dimen.dimen_720px),
                    ResourceCache.getCachedDimension(R.dimen.dimen_200px)+ResourceCache.getCachedDimension(R.dimen.dimen_610px), wrapper);
            floatingWindow.setStatusListener(this);
            if (vplayToFloatTimes >= 0) {
                floatMediaId = id;
                floatClicked = false;
                messageHandler.sendEmptyMessageDelayed(1101, vplayToFloatTimes * 1000);
            }
        }
        // showActivityFloat returns at once when a video-to-media activity was found, so only one
        // kind of float is prepared per item.
        showActivityFloat(mediaExtend, false, hasVPAct, position);
    }

    private void showFloatingWindow() {
        Log.d("AutoPlayFragment", "showFloationWindow: ");
        // Nothing is shown without a window or while the activity is finishing; in full screen the
        // show is re-posted after vplayToFloatTimes seconds, for either window type.
        if (floatingWindow != null && getActivity().isFinishing() == false) {
            if (!playerLayout.isFullScreen()) {//普通视频界面
                if (floatingWindow.getWindowType() == 2) {
                    // The focused view is remembered and made non-focusable, with descendant focus
                    // blocked, so key input goes to the float until hide restores it.
                    focusedView = getActivity().getWindow().getDecorView().findFocus();
                    Log.d("AutoPlayFragment", "mFocusView: " + focusedView);
                    floatingWindow.show();

                    if (focusedView != null) {
                        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        focusedView.setFocusable(false);
                    }
                    ReportData reportData = new ReportData();
                    reportData.setPosName("\u77ed\u5e26\u957f");
                    reportData.setPageCode("30");
                    if (floatingWindow.getData() != null) {
                        reportData.setMediaId(floatingWindow.getData().getMPlayId());
                        reportData.setActivityId(floatingWindow.getData().getId());
                    }
                    ReportUtil.reportClick(reportData);
                } else {
                    focusedView = getActivity().getWindow().getDecorView().findFocus();
                    floatingWindow.show();
                    if (focusedView != null) {
                        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        focusedView.setFocusable(false);
                    }
                    long currentTime = System.currentTimeMillis();
                    // The daily pop count grows only when the window's activity id differs from
                    // lastMediaId, compared as the code does.
                    int popCount = ActivityUtils.getTodayPopCount(currentTime);
                    if (floatingWindow.getData() != null) {
                        String id = floatingWindow.getData().getId();
                        if (!TextUtils.equals(lastMediaId, id)) {
                            popCount += 1;
                            ActivityUtils.savePopRecord(currentTime, popCount);
                        }
                    }
                    ReportData reportData = new ReportData();
                    reportData.setPosName("\u8fd0\u8425\u6d3b\u52a8");
                    reportData.setPageCode("38");
                    ReportUtil.reportClick(reportData);
                }
            } else if (vplayToFloatTimes >= 0) {
                messageHandler.sendEmptyMessageDelayed(1101, vplayToFloatTimes * 1000);
            }
        }    
    }

    @Override
    public void hide(boolean hasClick) {
        if (focusedView != null) {
            Log.d("AutoPlayFragment", "hide: mFocusView " + focusedView);
            rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            focusedView.setFocusable(true);
            focusedView.requestFocus();
        }

        floatClicked = hasClick;
    }

    /**
     * Prepares the general activity float (type 1) when there is no video-to-media float, the
     * daily limit is not reached and the item falls on the configured interval. Example: start
     * position 2 and interval 3 let positions 5, 8 and 11 through while 6 returns; positions below
     * the start give a non-zero remainder and return.
     */
    private void showActivityFloat (MediaExtend mediaExtend, boolean triggerByFully, boolean hasFloationVToM, int position) {        
        if (mediaExtend == null) {
            return;
        }
        
        if (hasFloationVToM == true) {
            return;
        }
        
        int todayPopCount = ActivityUtils.getTodayPopCount(System.currentTimeMillis());
        Log.d("AutoPlayFragment", "showActivies: popCount " + todayPopCount);
        if (todayPopCount >= floatPopLimit) {
            Log.d("AutoPlayFragment", "showActivies: activies pop count achieve " + floatPopLimit + " and real count is " + todayPopCount);
            return;
        }
        if (floatStartPosition != -1) {
            if ((position - floatStartPosition) % floatInterval != 0) {
                Log.d("AutoPlayFragment", "showActivies: mFloatInterval is " + floatInterval + " position is " + position);
                return;
            }
        }        
        String id = mediaExtend.getMedia_id();
        String chanelId = String.valueOf(mediaExtend.getAnchor_id());
        String tag = String.valueOf(mediaExtend.getChannel_id());
        // Activities are matched by media id, anchor id and channel id, then filtered by timing.
        List<ActivityDataWrapper> allMediaReadyFilteredWrapper = ActiviesDBManager.getInstance().queryAllMediaItems(id, chanelId, tag);
        ActivityDataWrapper wrapper = ActivityUtils.filterTimingActivity(allMediaReadyFilteredWrapper);
        if (wrapper == null) {
            Log.d("AutoPlayFragment", "showActivies: invalid activies");
            return;
        }

        Log.d("AutoPlayFragment", "showActivies: just has floation hasFloationVToM " + hasFloationVToM);
        if (hasFloationVToM == false) {
            // The start position is only assigned here, by the first item that qualifies, and
            // later intervals are counted from it.
            if (floatStartPosition == -1)
                floatStartPosition = position;
            // lastMediaId is updated after this call in playerToPlay, so here it holds the
            // previous item's id; the window is skipped only when that id equals this one and the
            // float was clicked.
            if (TextUtils.equals(lastMediaId, id) == false || floatClicked == false) {
                floatingWindow = new FloatingWindow(getActivity(), 1,
                        ResourceCache.getCachedDimension(R.dimen.dimen_1216px) - ResourceCache.getCachedDimension(R.dimen.dimen_6px),
                        ResourceCache.getCachedDimension(R.dimen.dimen_568px)+ResourceCache.getCachedDimension(R.dimen.dimen_200px),
                        wrapper);
                floatingWindow.setStatusListener(this);
                // A negative floatTiming leaves the window created but never scheduled; otherwise
                // it is shown floatTiming seconds later.
                if (floatTiming >= 0) {
                    floatMediaId = id;
                    floatClicked = false;
                    messageHandler.sendEmptyMessageDelayed(1101, floatTiming*1000);
                }
            }
        }
    }
}
