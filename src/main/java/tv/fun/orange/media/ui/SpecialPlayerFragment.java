/*
 * Shows a topic's videos as a list beside a small player window, plays them through
 * PlayerFrameLayout, and fetches further pages of the topic as the list or playback reaches the
 * end. The host must call setSpecialData, and optionally setPlayingState, before onCreate runs.
 * Otherwise onCreate finishes the activity, and because mSpecialMediaData stays null, the later
 * lifecycle methods return early. onStart registers for events and starts playback; onStop
 * unregisters and stops it. The player reports back through the PlayerStatusListener methods, and
 * playerToPlay keeps the list focus, labels and playingIndex in step. downloadNextPageData sends a
 * request whose reply reaches onSpecialDataLoaded through InfoHandler; that method merges the
 * items and rebuilds the adapter.
 */
package tv.fun.orange.media.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.FocusbleLayout;
import tv.fun.orange.commonres.widget.TvTextView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.media.adapters.SpecialPlayerListAdapter;
import tv.fun.orange.media.adapters.SpecialPlayerPicListAdpter;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.media.event.ShowHomeEvent;
import tv.fun.orange.media.listener.SpecialDataCallback;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.ui.special.SpecialPlayerItemBaseHolder;
import tv.fun.orange.ui.special.SpecialPlayerListContainer;
import tv.fun.orange.ui.special.SpecialPlayerListView;
import tv.fun.orange.widget.EntryManager;

/**
 * 播放专题Fragment
 */
public class SpecialPlayerFragment extends BaseFragment implements AbsPlayerFrameLayout.PlayerStatusListener {
    public static final String INTENT_URL = "url";
    /**
     * URL of the topic data. downloadNextPageData rewrites its page number, a failed load restores
     * it, and onSpecialDataLoaded accepts only replies whose url equals it.
     */
    private String specialUrl;
    private boolean favoritable;// 是否可以收藏，可以控制隐藏收藏功能
    /**
     * Read once in onCreateView to decide whether the related-videos title is shown or gone.
     */
    private boolean relativeTitleVisible;

    private View rootView;
    // 各个组件
    private TextView titleView; // section标题
    private TextView timeView;// 播放的section的发布时间
    private TextView subtitleView; // section副标题
    private TextView durationView;// 视频时长
    private TextView playingTitleView;// 当前播放的视频名称
    private RelativeLayout playerContainer;// 点击切换全屏和半屏的控件
    private SpecialPlayerListView listView;
    private TextView favoriteButton;// 收藏
    private TextView relativeTitleView;// 相关视频
    private TvTextView relativeVideoText;// 详情——详情页文字
    private InfoHandler infoHandler;

    private PlayerFrameLayout playerLayout;
    private SpecialPlayerListAdapter listAdapter = null;
    private SpecialPlayerPicListAdpter picListAdapter = null;
    /**
     * A value of -1 means no item has been reported as playing; onCreateView and startToPlay treat
     * any negative value as item 0. stopPlayback sets it back to -1, so playerToPlay never skips
     * the first item reported after a stop.
     */
    private int playingIndex = -1;// 当前播放的index
    /**
     * Start position handed to playSpecial when the player has no relative data yet.
     */
    private int playingPosition = 0;

    private boolean usePicList = false;// 是否使用有封面图的列表
    private boolean isFavorited = false;
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted list clicks; it is static, so every instance
     * shares it.
     */
    private static long itemClickInterval = 1000;
    /**
     * The item array inside this object is replaced whenever a new page is merged. Size checks and
     * lookups by index go through it, not through mSpecialMediaData.
     */
    private SpecialObject sSpecialData; // 播放内容数据
    private SpecialMediaData mSpecialMediaData; // 播放内容数据
    private UiHandler mHandler;
    /**
     * Set in onPause and cleared at the end of onResume. While it is set, playerOnPrepare pauses
     * the player, and onResume uses it to know that playback was paused by leaving the screen.
     */
    public boolean inBackground = false;// 退至后台标志
    /**
     * Static, so it is shared by every instance; onCreate resets it to false so a new screen does
     * not inherit a pause from an earlier one.
     */
    private static boolean isPause = false;// 暂停标识，退至后台以及home键不算
    private SvideoInfo.PositiveInfo positiveInfo = null; // 当前播放信息
    // 推荐视频列表的参数
    private int pageIndex = 1;
    private int listMarginTop;
    /**
     * Set when playback finished while a page was being requested. The reply handler clears it, on
     * success or failure, and then advances the player to the next video.
     */
    private boolean loadingMore = false;
    /**
     * Counts failed page loads; at 3, canLoadMoreContent and downloadNextPageData stop sending
     * requests.
     */
    private int failCount = 0;// 加载数据失败次数，如果超过限制就不再发
    /**
     * Focus index for the rebuilt list, read by the runnable that onSpecialDataLoaded posts to the
     * main thread.
     */
    private int pendingFocusIndex;// 待获得焦点的位置
    /**
     * True once startToPlay has begun playback in the small window; it keeps a second startToPlay
     * from restarting playback. stopPlayback and playerError clear it, and so does onResume when
     * the player was released.
     */
    private boolean pipPlaying = false;

    /**
     * Passes page-load results to onSpecialDataLoaded. It holds the fragment weakly, so a pending
     * request does not keep a discarded fragment alive, and a result that arrives after the
     * fragment is collected is dropped.
     */
    public static class InfoHandler implements SpecialDataCallback.SpecialInfoHandle {

        private WeakReference<SpecialPlayerFragment> fragmentRef;

        public InfoHandler(SpecialPlayerFragment fragment) {
            fragmentRef = new WeakReference<SpecialPlayerFragment>(fragment);
        }

        @Override
        public void handleSpecialInfo(String url, boolean isSuc, SpecialMediaObject data) {
            SpecialPlayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onSpecialDataLoaded(url, isSuc, data);
            }

        }
    }

    /**
     * Drives the playing-icon refresh. Message 1000 refreshes the icon and posts itself again
     * after 128 ms, so after one send the loop repeats for as long as the fragment can be reached.
     */
    private static class UiHandler extends Handler {
        private WeakReference<SpecialPlayerFragment> fragmentRef = null;

        public UiHandler(SpecialPlayerFragment fragment) {
            fragmentRef = new WeakReference<SpecialPlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SpecialPlayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                case 1000:
                    // 周期刷新正在播放的图标
                    fragment.listView.refreshPlayingIcon();
                    // This repost keeps the loop going. Once the weak reference is empty, nothing
                    // is reposted and the loop stops.
                    sendEmptyMessageDelayed(1000, 128L);
                    break;
                default:
                    break;
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Removes any queued copy of the same code first, so at most one message of each code is
     * pending. Before onCreate has created the handler, the call does nothing.
     */
    public void sendDelayedMessage(int msg, long delayMillis) {
        if (mHandler != null) {
            if (mHandler.hasMessages(msg)) {
                mHandler.removeMessages(msg);
            }
            mHandler.sendEmptyMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * Records a pause chosen by the user through the list or the player container, as distinct
     * from the pause made by onPause.
     */
    public static void setPaused(boolean pause) {
        isPause = pause;
    }

    public static boolean isPaused() {
        return isPause;
    }

    /**
     * Must run before onCreate, which finishes the activity when the data or its inner object is
     * null. It only stores the values; the view is built from them later.
     */
    public void setSpecialData(SpecialObject data, String url, boolean isFav) {
        sSpecialData = data;
        specialUrl = url;
        favoritable = isFav;

        Log.d("SpecialPlayerFragment", "setSpecialData");
    }

    /**
     * Feeds the first index and start position used by onCreateView and startToPlay. A negative
     * index means start from item 0.
     */
    public void setPlayingState(int index, int position) {
        playingIndex = index;
        playingPosition = position;
    }

    /**
     * Once onCreateView has found the player layout, the player's own index wins over the stored
     * one.
     */
    public int getPlayingIndex() {
        if (playerLayout != null) {
            return playerLayout.getCurrentPlayIndex();
        }

        return playingIndex;
    }

    /**
     * Same fallback as getPlayingIndex, applied to the playback position.
     */
    public int getPlayingPosition() {
        if (playerLayout != null) {
            return playerLayout.getCurrentPosition();
        }

        return playingPosition;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("SpecialPlayerFragment", "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SpecialPlayerFragment", "onCreate");

        // Finishing here leaves mSpecialMediaData null. onCreateView then returns no view, and
        // onStart, onStop, onPause and onResume return before touching the player.
        if (sSpecialData == null || sSpecialData.getSpecialObject() == null) {
            Log.e("SpecialPlayerFragment", "init first in, special data invalid!");
            getActivity().finish();
            return;
        }

        setPaused(false);
        mSpecialMediaData = ((SpecialMediaObject) sSpecialData
                .getSpecialObject()).getData();
        // An add_img of 1 selects the adapter with cover images; any other value selects the plain
        // text list.
        usePicList = mSpecialMediaData.getAdd_img() == 1 ? true : false;
        mHandler = new UiHandler(this);
        infoHandler = new InfoHandler(SpecialPlayerFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d("SpecialPlayerFragment", "onCreateView");

        // Null when onCreate gave up because the topic data was invalid.
        if (mSpecialMediaData == null) {
            return null;
        }
        rootView = inflator.inflate(R.layout.special_player_activity,
                container, false);

        // section标题
        titleView = (TextView) rootView.findViewById(R.id.special_title);
        favoriteButton = (TextView) rootView
                .findViewById(R.id.special_player_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // section副标题
        subtitleView = (TextView) rootView.findViewById(R.id.playing_item_subtitle);
        timeView = (TextView) rootView.findViewById(R.id.playing_item_time);
        durationView = (TextView) rootView.findViewById(R.id.playing_item_duration);

        setTitleAndBackground(mSpecialMediaData.getBg_img_spec(),
                mSpecialMediaData.getName());

        if (!favoritable) {// 不可以收藏，隐藏收藏按钮
            favoriteButton.setVisibility(View.GONE);
        } else {
            // The saved state is looked up by topic id and sets both the button label and the text
            // colour, the same pair that toggleFavorite later flips.
            isFavorited = HandleDbManager.getInstance().isSpecialSaved(
                    mSpecialMediaData.getTopic_id());
            if (isFavorited) {// 如果已经收藏，那设置按钮显示为取消收藏
                favoriteButton.setText(R.string.un_favorited);
                favoriteButton.setTextColor(getResources().getColor(
                        R.color.orange_color));
            } else {// 如果未收藏，那设置按钮显示为收藏
                favoriteButton.setText(R.string.special_favorite);
                favoriteButton.setTextColor(getResources().getColor(
                        android.R.color.white));
            }
        }

        relativeTitleView = (TextView) rootView.findViewById(R.id.relative_title);
        // 显示或隐藏相关视频标题
        if (relativeTitleVisible) {
            relativeTitleView.setVisibility(View.VISIBLE);
        } else {
            relativeTitleView.setVisibility(View.GONE);
        }

        // Clamps the unset index: with playingIndex -1, item 0 supplies the playing id and the
        // header texts.
        int index;
        if (playingIndex < 0) {
            index = 0;
        } else {
            index = playingIndex;
        }

        listView = (SpecialPlayerListView) rootView
                .findViewById(R.id.special_play_list);

        // The playing media id is stored on whichever adapter class usePicList selects, the same
        // choice playerToPlay makes when the playing item changes.
        String playingId = mSpecialMediaData.getItems()[index].getMedia_id();
        if (usePicList) {
            SpecialPlayerPicListAdpter.setPlayingId(playingId);
            picListAdapter = new SpecialPlayerPicListAdpter(getActivity(),
                    mSpecialMediaData.getItems());
            listView.setAdapter("special_type", picListAdapter,
                    index, 6,
                    listMarginTop);
            // The periodic playing-icon refresh is started only for the cover-image list.
            sendDelayedMessage(1000, 128L);
        } else {
            SpecialPlayerListAdapter.setPlayingId(playingId);
            listAdapter = new SpecialPlayerListAdapter(
                    (SpecialActivity) getActivity(),
                    mSpecialMediaData.getItems());
            listView.setAdapter("special_type", listAdapter, index,
                    9, listMarginTop);
        }

        // The setAdapter calls in onSpecialDataLoaded pass this margin when they rebuild the list.
        listMarginTop = getResources().getDimensionPixelOffset(
                R.dimen.special_player_list_container_margin_top);

        listView.setFocusState(FocusbleLayout.FocusState.FOCUSED);
        // Recolours the title of the selected row when the list gains or loses focus. The holder
        // is cast to the type that matches usePicList, and any exception is logged instead of
        // thrown.
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean isFocused) {
                Log.i("SpecialPlayerFragment",
                        "mListView onFocusChange, arg1:" + isFocused);

                try {
                    View curSelectItemView = listView.getSelectedView();
                    if (curSelectItemView != null) {
                        Object itemHolder = curSelectItemView
                                .getTag();
                        if (itemHolder != null) {
                            if (isFocused) {

                                listView.setFocusState(FocusbleLayout.FocusState.FOCUSED);

                                if (usePicList) {
                                    ((SpecialPlayerPicListAdpter.PicItemHolder) itemHolder).updateTitleColor(true, true);
                                } else {
                                    ((SpecialPlayerListAdapter.ListItemHolder) itemHolder).updateTitleColor(true, true);
                                }
                            } else {

                                listView.setFocusState(FocusbleLayout.FocusState.NONE);

                                if (usePicList) {
                                    ((SpecialPlayerPicListAdpter.PicItemHolder) itemHolder).updateTitleColor(false, true);
                                } else {
                                    ((SpecialPlayerListAdapter.ListItemHolder) itemHolder).updateTitleColor(false, true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("SpecialPlayerFragment",
                            "mListView onFocusChange error:" + e);
                }
            }
        });

        // For each row, the first updateTitleColor argument says whether the list has focus and
        // the second whether the row is the selected one. So onSelected passes true and
        // onDisSelected passes false.
        listView.setOnSelectListener(new SpecialPlayerListContainer.OnSelectListener() {

            @Override
            public void onSelected(int index) {
                Log.i("SpecialPlayerFragment", "mListView onSelected, arg1:" + index);
                try {
                    if (usePicList) {
                        SpecialPlayerPicListAdpter.PicItemHolder picItemHolder = (SpecialPlayerPicListAdpter.PicItemHolder) listView
                                .getChild(index).getTag();
                        picItemHolder.updateTitleColor(
                                listView.getFocusState() == FocusbleLayout.FocusState.FOCUSED ? true
                                        : false, true);
                    } else {
                        SpecialPlayerListAdapter.ListItemHolder listItemHolder = (SpecialPlayerListAdapter.ListItemHolder) listView
                                .getChild(index).getTag();
                        listItemHolder.updateTitleColor(
                                listView.getFocusState() == FocusbleLayout.FocusState.FOCUSED ? true
                                        : false, true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisSelected(int index) {
                Log.i("SpecialPlayerFragment", "mListView onDisSelected, arg1:" + index);
                try {
                    if (usePicList) {
                        SpecialPlayerPicListAdpter.PicItemHolder picItemHolder = (SpecialPlayerPicListAdpter.PicItemHolder) listView
                                .getChild(index).getTag();
                        picItemHolder.updateTitleColor(
                                listView.getFocusState() == FocusbleLayout.FocusState.FOCUSED ? true
                                        : false, false);
                    } else {
                        SpecialPlayerListAdapter.ListItemHolder listItemHolder = (SpecialPlayerListAdapter.ListItemHolder) listView
                                .getChild(index).getTag();
                        listItemHolder.updateTitleColor(
                                listView.getFocusState() == FocusbleLayout.FocusState.FOCUSED ? true
                                        : false, false);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

        // Clicking the row that is already playing toggles between pause and play and updates that
        // row's status. Clicking another row asks the player to switch to it; playingIndex changes
        // only later, in playerToPlay.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                Log.i("SpecialPlayerFragment", "mListView onItemClick, index:" + pos);
                // Debounce example: an accepted click at 4000 ms followed by one at 4500 ms gives
                // 500 < 1000, so the second is ignored and lastClickTime stays 4000.
                if (SystemClock.elapsedRealtime() - lastClickTime < itemClickInterval) {
                    Log.i("SpecialPlayerFragment", "mListView onItemClick, ignore");
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (playingIndex == pos) {
                    if (isPaused()) {
                        setPaused(false);
                        playerLayout.start();
                    } else {
                        setPaused(true);
                        playerLayout.pause();
                    }
                    SpecialPlayerItemBaseHolder holder = (SpecialPlayerItemBaseHolder) view
                            .getTag();
                    holder.setItemPlayStatus();
                } else {
                    playerLayout.playSpecialIndexVideo(pos);
                }
            }
        });

        // Returns whether a request for the next page was actually sent.
        listView.setOnBottomListener(new SpecialPlayerListContainer.OnBottomListener() {

            @Override
            public boolean onBotttom() {
                return downloadNextPageData();
            }
        });

        // 当前播放项标题
        playingTitleView = (TextView) rootView
                .findViewById(R.id.playing_item_title);
        playingTitleView.setHorizontalFadingEdgeEnabled(false);// 去除标题的边缘渐变
        playingTitleView.setText(mSpecialMediaData.getItems()[index].getName());
        subtitleView.setText(mSpecialMediaData.getItems()[index].getAword());
        // An empty subtitle hides the view rather than leaving an empty line.
        if (TextUtils.isEmpty(mSpecialMediaData.getItems()[index].getAword())) {
            subtitleView.setVisibility(View.GONE);
        }
        timeView.setText(formatCreateTime(mSpecialMediaData.getItems()[index].getCreate_time()));

        playerContainer = (RelativeLayout) rootView
                .findViewById(R.id.special_player_layout);
        // When the small window is playing, a click resumes playback, clears the user pause, marks
        // the playing row and switches to full screen. Focus moves into the player unless the
        // current ad is a landing ad. When nothing is playing, the click starts small-window
        // playback.
        playerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("SpecialPlayerFragment", "mVideoViewLayout onClick");
                if (pipPlaying) {// 小窗播放中，全屏幕
                    if (playerLayout.isPlaying() == false) {
                        playerLayout.start();
                    }
                    setPaused(false);
                    SpecialPlayerItemBaseHolder holder = listView.getPlayingItem();
                    if (holder != null) {
                        holder.setItemPlayStatus();
                    }
                    playerLayout.setFullScreen();
                    if (playerLayout.checkCurrentAdIsLanding() == false) {
                        playerLayout.setFocusable(true);
                        playerLayout.requestFocus();
                    }

                } else {// 小窗没有播放，小窗播放
                    startToPlay();
                }
            }
        });

        // Focus starts on the player container, so an OK press first acts on the player.
        playerContainer.requestFocus();

        String title = mSpecialMediaData.getName();
        String content = mSpecialMediaData.getAword();
        String imgUrl = mSpecialMediaData.getStill();
        String action = mSpecialMediaData.getType();
        Log.i("SpecialPlayerFragment", "action_template:" + action
                + ", special_id:" + mSpecialMediaData.getTopic_id());

        // Topic actions are reported with template flag "1"; startToPlay applies the same rule.
        if (HomeConstant.isTopicAction(action)) {
            action = "1";
            ReportData.getInstance().setTemplateFlag(action);
        }

        // startToPlay later clears this play source, along with the other source fields.
        ReportData.getInstance().setPlaySource("2");

        relativeVideoText = (TvTextView) rootView.findViewById(R.id.watch_relative_video_text);
        // The icon typeface makes the leading character of the label draw as an icon before the
        // localised text.
        relativeVideoText.setTypeface(ResourceCache.getIconTypeface());
        String relataveVideoIcon = "\ue676";
        relativeVideoText.setText(relataveVideoIcon + " " + getResources().getString(R.string.watch_relative_video));
        relativeVideoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("SpecialPlayerFragment", "relativeVideoText onClick");
                showDetailPage();
            }
        });

        ReportManager.getInstance().onPageShow();

        // The player layout is looked up last. Until this line, getPlayingIndex and
        // getPlayingPosition return the stored values.
        playerLayout = (PlayerFrameLayout) rootView.findViewById(R.id.player_layout);

        playerLayout.setPlayerPage("special_normal", "special");
        // From here on, this fragment receives the player callbacks implemented below.
        playerLayout.setPlayerStatusListener(this);
        playerLayout.setShowProgress();

        Log.d("SpecialPlayerFragment", "onCreateView end");

        return rootView;
    }

    /**
     * With a background URL, the text title is hidden and a window background sized to the screen
     * is loaded; on the chips that DeviceUtil2 detects, it is sized to 80 % of the screen. Without
     * one, the topic name is shown and the bundled background is decoded off the main thread, then
     * set on the window from the main thread.
     */
    private void setTitleAndBackground(String bgUrl, String title) {
        if (!TextUtils.isEmpty(bgUrl)) {
            titleView.setVisibility(View.GONE);

            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();
            String sizeUrl = null;
            if(DeviceUtil2.isChip338Or358()) {
                // Example: a 1920x1080 screen requests an image of 1536x864.
                sizeUrl = ImageLoaderWrapper.appendSizeParams(bgUrl,(int)(screenWidth*0.8f),(int)(screenHeight*0.8f));
            } else {
                sizeUrl = ImageLoaderWrapper.appendSizeParams(bgUrl,screenWidth,screenHeight);
            }

            GlideImageLoader.loadBackgroundImage(getActivity(),getActivity().getWindow(),sizeUrl);
        } else {
            titleView.setText(title);

            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side of the bitmap, so it holds a quarter of
                    // the pixels.
                    options.inSampleSize = 2;
                    BitMapUtil.decodeResourceAsync(R.drawable.special_player_bg,options,
                            new BitMapUtil.DecodeCallback() {
                                @Override
                                public void OnDecode(final Bitmap bmp) {
                                    if(bmp!=null) {
                                        GlobalApplication.getInstance().postMainTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The decode finishes later, by which time the
                                                // activity may have been detached or be finishing,
                                                // so this is checked again on the main thread.
                                                if(getActivity() != null && !getActivity().isFinishing()) {
                                                    getActivity().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(),bmp));
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        Log.v("SpecialPlayerFragment", "onDestroy " + this);
        super.onDestroy();
    }

    /**
     * Sets only inBackground and leaves isPause alone. onResume can then tell a pause caused by
     * leaving the screen from one the user chose.
     */
    @Override
    public void onPause() {
        Log.v("SpecialPlayerFragment", "onPause");
        super.onPause();

        if (null == mSpecialMediaData) {
            return;
        }

        inBackground = true;
        playerLayout.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("SpecialPlayerFragment", "onResume");
        if (null == mSpecialMediaData) {
            return;
        }

        // Resumes only when playback was paused by going to the background and the user had not
        // paused it.
        if (inBackground && !isPaused()) {
            playerLayout.start();
        }

        // If the player was released while away, pipPlaying is cleared first so that startToPlay
        // passes its guard and starts again.
        if (playerLayout != null && playerLayout.isRelease()) {
            pipPlaying = false;
            startToPlay();
        }

        inBackground = false;
    }

    /**
     * Registers for events before playback starts; onStop undoes both in the same pairing.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i("SpecialPlayerFragment", "onStart");

        if (null == mSpecialMediaData) {
            return;
        }

        EventBus.getDefault().register(this);

        startToPlay();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null == mSpecialMediaData) {
            return;
        }

        Log.i("SpecialPlayerFragment", "onStop");
        EventBus.getDefault().unregister(this);
        // This also resets playingIndex to -1, so the next start begins from the stored position
        // rules.
        stopPlayback();
    }

    /**
     * A request to show the home screen stops playback and closes this activity if it is not
     * already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHomeEvent event) {
        Log.i("SpecialPlayerFragment", "onEventMainThread");
        stopPlayback();
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Flips the saved state in the database together with the button label and colour. When
     * saving, the topic's still image is used, or the first item's still when the topic has none
     * and at least one item exists.
     */
    private void toggleFavorite() {
        Log.i("SpecialPlayerFragment", "favorited");
        if (sSpecialData == null) {
            Log.e("SpecialPlayerFragment", "favorited, but sSpecialData == null");
            return;
        }

        SpecialMediaData mediaData = ((SpecialMediaObject) sSpecialData
                .getSpecialObject()).getData();

        if (isFavorited) {
            Log.i("SpecialPlayerFragment", "favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecialInfo(mediaData.getTopic_id());
            favoriteButton.setText(R.string.special_favorite);
            favoriteButton.setTextColor(getResources().getColor(
                    android.R.color.white));
            isFavorited = false;
        } else {
            Log.i("SpecialPlayerFragment", "favorited,saveSpecialInfo");
            String title = mediaData.getName();
            String stillImg = mediaData.getStill();
            String poster = mediaData.getPoster();
            String type = mediaData.getType();
            String mtype = mediaData.getMtype();
            final String picUrl;
            if (TextUtils.isEmpty(stillImg)
                    && mediaData.getItems() != null
                    && mediaData.getItems().length > 0) {
                picUrl = mediaData.getItems()[0].getStill();
            } else {
                picUrl = stillImg;
            }
            HandleDbManager.getInstance().saveSpecialInfo(mediaData.getTopic_id(), type, title,
                    mtype, picUrl, poster);
            favoriteButton.setText(R.string.un_favorited);
            favoriteButton.setTextColor(getResources().getColor(
                    R.color.orange_color));
            isFavorited = true;
        }
    }

    /**
     * Turns a time in seconds, given as a string, into year-month-day in the Asia/Shanghai zone,
     * without zero padding. Example: "0" gives "1970-1-1". An empty string gives "", and a
     * non-numeric string throws NumberFormatException.
     */
    private String formatCreateTime(String time) {
        String ret = "";

        if (!TextUtils.isEmpty(time)) {
            long create_time = Long.parseLong(time);
            Calendar c = Calendar.getInstance(TimeZone
                    .getTimeZone("Asia/Shanghai"));
            c.setTimeInMillis(create_time * 1000);
            int create_year = c.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added.
            int create_month = c.get(Calendar.MONTH) + 1;
            int create_day = c.get(Calendar.DAY_OF_MONTH);
            ret = create_year + "-" + create_month + "-" + create_day;
        }

        return ret;
    }

    /**
     * The guard keeps a running small window from being restarted. Report fields are reset before
     * playback. If the player already holds relative data it continues; otherwise it starts the
     * topic at the clamped index and the stored position.
     */
    private void startToPlay() {
        Log.i("SpecialPlayerFragment", "startToPlay");
        if (pipPlaying) {
            Log.i("SpecialPlayerFragment", "startToPlay, isPipPlaying, do nothing");
            return;
        }

        pipPlaying = true;
        ReportManager.getInstance().onStartPlay();
        if (mSpecialMediaData != null && HomeConstant.isTopicAction(mSpecialMediaData.getType())) {
            ReportData.getInstance().setTemplateFlag("1");
        }

        // This clears the play source "2" that onCreateView set, along with the other source
        // fields.
        ReportData.getInstance().setSourceBlock(null);
        ReportData.getInstance().setPlaySource(null);
        ReportData.getInstance().setSourcePosition(null);
        ReportData.getInstance().setSourceId(null);
        ReportData.getInstance().setSourcePage(null);

        if (sSpecialData == null) {
            Log.e("SpecialPlayerFragment", "startToPlay, but sSpecialData == null");
            return;
        }

        if (playerLayout.hasInitRelative()) {
            playerLayout.playSpecialContinue();
        } else {
            int tmpIndex = playingIndex;
            if (tmpIndex < 0) {
                tmpIndex = 0;
            }
            playerLayout.playSpecial(
                    ((SpecialMediaObject) sSpecialData.getSpecialObject())
                    .getData(), null, 3,
                    tmpIndex, playingPosition);
        }
    }

    /**
     * Resets playingIndex and pipPlaying, so the next startToPlay and the next playerToPlay both
     * act again.
     */
    private void stopPlayback() {
        Log.i("SpecialPlayerFragment", "stopPlayback");
        playingIndex = -1;
        pipPlaying = false;
        playerLayout.stopPlayback(true);
    }

    public void showDetailPage() {
        Log.i("SpecialPlayerFragment", "entryDetailPage");
        // The playing video's full feature, which the player layout reads with its play info.
        // Nothing happens without it or its media id.
        positiveInfo = playerLayout.mPositiveInfo;
        if (positiveInfo == null) {
            return;
        }
        String mediaId = positiveInfo.getMedia_id();
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        Log.i("SpecialPlayerFragment", "entryDetailPage onClick, mediaId:"
                + mediaId);
        // EntryManager opens the detail screen for that media id in this activity's context.
        EntryManager.getInstance().openDetail(mediaId, getActivity());
    }

    /**
     * Called from playerComplete. It returns true whenever more items remain and a URL exists,
     * even if downloadNextPageData declines because a page is already in flight. In that case the
     * pending reply advances playback once it clears loadingMore.
     */
    public boolean canLoadMoreContent() {
        if (failCount >= 3) {
            return false;
        }

        if (sSpecialData == null) {
            Log.e("SpecialPlayerFragment", "canLoadMoreContent, but sSpecialData == null");
            return false;
        }

        int totalItems = ((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getTotalnum();
        int itemSize = ((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getItems().length;
        // When more items remain on the server and a page can be requested, loadingMore is set so
        // the next video is started after the page arrives, not now.
        if (totalItems > itemSize && !TextUtils.isEmpty(specialUrl)) {
            // 获取更多数据
            loadingMore = true;
            downloadNextPageData();
            return true;
        }

        return false;
    }

    /**
     * 下载同专题更多数据
     */
    public boolean downloadNextPageData() {
        Log.i("SpecialPlayerFragment", "downloadNextPageData");
        if (failCount >= 3) {
            return false;
        }

        if (TextUtils.isEmpty(specialUrl)) {
            return false;
        }

        if (sSpecialData == null) {
            return false;
        }

        int totalItems = ((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getTotalnum();
        int itemSize = ((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getItems().length;
        if (totalItems <= itemSize) {
            Log.i("SpecialPlayerFragment", "downloadNextPageData, total:"
                    + totalItems + ", itemNum:" + itemSize
                    + ", no more content");
            return false;
        }

        // Example: with pageIndex 1 and a URL on page 1, the URL is rewritten to page 2 and sent.
        // Until the reply, URL page 2 differs from pageIndex 1, so further calls return false.
        // Success raises pageIndex to 2; failure puts the URL back on page 1.
        int pageIndexFromUrl = HomeConstant.getPageNumber(specialUrl);
        if (pageIndex == pageIndexFromUrl) {
            // 页面数和要下载的数据的页面数一致，说明上一页的数据已经下载完成
            specialUrl = HomeConstant.withPageParams(specialUrl, pageIndex + 1,
                    120);
            Log.i("SpecialPlayerFragment", "downloadNextPageData, mUrl:"
                    + specialUrl);
            SpecialDataCallback specialCallback = new SpecialDataCallback(
                    specialUrl, infoHandler);
            OrangeApplication
                    .instance()
                    .getOnlineDataManager()
                    .loadJson(specialCallback,
                            specialUrl);
            return true;
        } else {
            // 说明上一页的数据还在下载中
            Log.i("SpecialPlayerFragment", "downloadNextPageData, mPageIndex:"
                    + pageIndex + ", pageIndexFromUrl:" + pageIndexFromUrl
                    + ", is downloading");
            return false;
        }
    }

    /**
     * Ignores replies for a URL that no longer matches, and replies that arrive before the list
     * view exists. A failure counts toward the limit and puts the URL back on the current page. A
     * success appends the new items and rebuilds the list and the player data.
     */
    public void onSpecialDataLoaded(String url, boolean state,
            SpecialMediaObject specialData) {
        Log.i("SpecialPlayerFragment", "downloadSpecialData, url:" + url
                + ", isSuc:" + state);
        if (listView == null || sSpecialData == null
                || TextUtils.isEmpty(specialUrl) || !specialUrl.equals(url)) {
            return;
        }

        if (!state) {
            failCount++;
            // Putting the URL back on pageIndex makes the page numbers match again, so a later
            // call can retry until failCount reaches 3.
            specialUrl = HomeConstant.withPageParams(specialUrl, pageIndex,
                    120);
            // Playback was waiting on this page, so it moves to the next video even though the
            // page failed.
            if (loadingMore) {
                loadingMore = false;
                if (playerLayout != null) {
                    playerLayout.playSpecialNext();
                }
            }
            return;
        }

        // Brings pageIndex level with the page number now in specialUrl.
        pageIndex++;

        // 把数据合并起来
        MediaExtend[] oldMediaData = ((SpecialMediaObject) sSpecialData
                .getSpecialObject()).getData().getItems();
        MediaExtend[] newMediaData = specialData.getData().getItems();
        final int lengthOfOld = oldMediaData.length;
        int lengthOfNew = newMediaData.length;
        // Old items keep their indices and new ones follow. Example: 20 old and 20 new give 40,
        // with the new items at indices 20 to 39.
        final MediaExtend[] mediaList = new MediaExtend[lengthOfOld
                                                        + lengthOfNew];
        System.arraycopy(oldMediaData, 0, mediaList, 0, lengthOfOld);
        System.arraycopy(newMediaData, 0, mediaList, lengthOfOld, lengthOfNew);

        ((SpecialMediaObject) sSpecialData.getSpecialObject()).getData()
        .setItems(mediaList);

        // The focus index is kept; if it sat on the last old row, it moves to the first new row.
        // Example: focus 19 of 20 becomes 20.
        int oldPos = listView.getCurFocusIndex();

        pendingFocusIndex = oldPos;
        if (pendingFocusIndex == lengthOfOld - 1) {
            ++pendingFocusIndex;
        }
        if (usePicList) {
            picListAdapter = new SpecialPlayerPicListAdpter(getActivity(),
                    mediaList);

            // The adapter swap and the player update run on the main thread. playSpecialNext is
            // called only after insertSpecialData, so the next item already exists in the player.
            // When the list has focus, rows are reset after a 200 ms delay.
            GlobalApplication.getInstance().postMainTask(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter("special_type",
                            picListAdapter, pendingFocusIndex,
                            6,
                            listMarginTop);
                    playerLayout.insertSpecialData(
                            specialData.getData());

                    if (loadingMore && playerLayout != null) {
                        loadingMore = false;
                        playerLayout.playSpecialNext();
                    }

                    if (listView.hasFocus()) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.resetListItem();
                            }
                        }, 200);
                    }
                }
            });

        } else {
            listAdapter = new SpecialPlayerListAdapter(
                    (SpecialActivity) getActivity(), mediaList);

            GlobalApplication.getInstance().postMainTask(new Runnable() {

                @Override
                public void run() {
                    listView.setAdapter("special_type",
                            listAdapter, pendingFocusIndex,
                            9,
                            listMarginTop);
                    playerLayout.insertSpecialData(
                            specialData.getData());

                    if (loadingMore && playerLayout != null) {
                        loadingMore = false;
                        playerLayout.playSpecialNext();
                    }

                    if (listView.hasFocus()) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.resetListItem();
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    /**
     * 播放器播放完成回调 return true表示自行处理播放完成时的相关逻辑
     */
    @Override
    public boolean playerComplete() {
        Log.i("SpecialPlayerFragment", "playerComplete");
        if (!canLoadMoreContent()) {
            playerLayout.playSpecialNext();
        }
        return true;
    }

    @Override
    public void playerError() {
        Log.i("SpecialPlayerFragment", "playerError");
        // Clears the guard, so a container click or onResume can start playback again.
        pipPlaying = false;
    }

    @Override
    public void playerOnPrepare() {
        Log.i("SpecialPlayerFragment", "playerOnPrepare");
        // Covers playback that gets prepared while the fragment is in the background or paused by
        // the user, so it does not start on its own.
        if (inBackground) {// 如果是后台准备，先暂停，避免声音透出
            Log.i("SpecialPlayerFragment",
                    "onPrepared, but activity retreated backstage, pause player");
            playerLayout.pause();
        }

        if (isPaused()) {
            playerLayout.pause();
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d("SpecialPlayerFragment", "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int cType, String mediaId) {
        Log.i("SpecialPlayerFragment", "playerNoAuthority");
        // An item that may not be played is skipped in favour of the next one.
        playerLayout.playSpecialNext();
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d("SpecialPlayerFragment", "playerPayToSkipAd");

        // A non-VIP type opens launchVipBuyForMedia and a VIP type opens entryVipBuyWithCheck;
        // playerWantHighClarity makes the same choice with a different last argument.
        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(false), playerLayout.mVipType, 2);
        } else {
            PayEntry.entryVipBuyWithCheck(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(false), playerLayout.mVipType, 2);
        }
    }

    /**
     * Ignores a repeat of the current index and any index past the item array. Otherwise it
     * updates the playing id and clears the user pause, moves the list focus when it was following
     * playback, then stores the new index and refreshes the header texts.
     */
    @Override
    public void playerToPlay(String mediaId, int playType, int relative_index) {
        Log.i("SpecialPlayerFragment", "playerToPlay, mediaId:" + mediaId + ", relative_index:" + relative_index + ", playingIndex:" + playingIndex);
        if (relative_index == playingIndex) {
            return;
        }

        if (sSpecialData == null
                || relative_index >= ((SpecialMediaObject) sSpecialData
                        .getSpecialObject()).getData().getItems().length) {
            Log.e("SpecialPlayerFragment", "playerToPlay, but sSpecialData == null or IndexOutOfBounds");
            return;
        }

        String playingId = ((SpecialMediaObject) sSpecialData
                .getSpecialObject()).getData().getItems()[relative_index].getMedia_id();
        if (usePicList) {
            SpecialPlayerPicListAdpter.setPlayingId(playingId);
        } else {
            SpecialPlayerListAdapter.setPlayingId(playingId);
        }
        setPaused(false);
        Log.i("SpecialPlayerFragment", "playerToPlay, mListView.getCurFocusIndex():" + listView.getCurFocusIndex());
        // Example: playing 4, focus on 4, next 5, so focus moves to 5. Wrapping from the last
        // item, say 9 of 10 with focus on 9, to 0 resets the list. If focus is elsewhere, it is
        // left alone.
        if (relative_index == playingIndex + 1 && playingIndex == listView.getCurFocusIndex()) {
            Log.i("SpecialPlayerFragment", "playerToPlay, ListView setNextItemFocus");
            listView.setNextItemFocus();
        } else if (relative_index == 0 && playingIndex == listView.getCurFocusIndex()
                && playingIndex == ((SpecialMediaObject) sSpecialData
                        .getSpecialObject()).getData().getItems().length - 1) {
            Log.i("SpecialPlayerFragment", "playerToPlay, ListView resetListview");
            listView.resetListview();
        }
        listView.refreshPlayStatus();
        listView.resetListItem();
        // Stored only after the focus checks, because those compare against the previous index.
        playingIndex = relative_index;
        String name = ((SpecialMediaObject) sSpecialData
                .getSpecialObject()).getData().getItems()[relative_index]
                        .getAword();
        String title = ((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getItems()[relative_index].getName();
        playingTitleView.setText(title);

        subtitleView.setText(name);
        // Unlike onCreateView, this branch also shows the subtitle again when the new item has
        // one.
        if(TextUtils.isEmpty(name)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
        timeView.setText(formatCreateTime(((SpecialMediaObject) sSpecialData
                .getSpecialObject())
                .getData().getItems()[relative_index].getCreate_time()));
        durationView.setText(((SpecialMediaObject) sSpecialData.getSpecialObject())
                .getData().getItems()[relative_index].getDuration());
    }

    @Override
    public void playerWantHighClarity(String mediaId) {
        Log.d("SpecialPlayerFragment", "playerWantHighClarity");

        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(false), playerLayout.mVipType, 1);
        } else {
            PayEntry.entryVipBuyWithCheck(getContext(), playerLayout.Mtype, mediaId,
                    PayEntry.getMplayType(false), playerLayout.mVipType, 1);
        }
    }

    @Override
    public void playerExit() {
        Log.d("SpecialPlayerFragment", "playerExit");
        // The player asked to exit, so the activity is finished unless it is already finishing.
        if (!getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void playerChangeToWindow() {
        Log.i("SpecialPlayerFragment", "playerChangeToWindow");
        // The reverse of the full-screen click: focus returns to the container and the player
        // stops taking focus.
        playerContainer.requestFocus();
        playerLayout.setFocusable(false);
    }

    @Override
    public void playerAdPosition(String mediaId, String index,
            AbsPlayerFrameLayout.AdIndexState adindexState) {
    }

    /**
     * Called by the host while it dispatches keys. While the activity is finishing, every key is
     * consumed. A DOWN press on the favourite button moves focus into the list, colours the
     * selected row as focused and is consumed.
     */
    public boolean handleFavoriteKeyDown(KeyEvent event) {
        if (getActivity().isFinishing()) {
            Log.e("SpecialPlayerFragment", "dispatchKeyEvent, but activity is finishing");
            return true;
        }

        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN
            && favoriteButton.isFocused()) {
                Log.i("SpecialPlayerFragment", "dispatchKeyEvent, to listview from fav view");
                listView.requestFocus();
                listView.setFocusState(FocusbleLayout.FocusState.FOCUSED);
                if (usePicList) {
                    SpecialPlayerPicListAdpter.PicItemHolder picItemHolder = (SpecialPlayerPicListAdpter.PicItemHolder) listView
                            .getSelectedView().getTag();
                    picItemHolder.updateTitleColor(true, true);
                } else {
                    SpecialPlayerListAdapter.ListItemHolder listItemHolder = (SpecialPlayerListAdapter.ListItemHolder) listView
                            .getSelectedView().getTag();
                    listItemHolder.updateTitleColor(true, true);
                }

                return true;
            }
            break;
        default:
            break;
        }

        return false;
    }

    public boolean handleMenuKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // The menu key is consumed only in small-window mode; in full screen it is left for
            // other handlers.
            if (!playerLayout.isFullScreen()) {// 非全屏时拦截菜单键
                Log.i("SpecialPlayerFragment", "KEYCODE_MENU onKeyUp");
                return true;
            }
            break;
        default:
            break;
        }

        return false;
    }

}
