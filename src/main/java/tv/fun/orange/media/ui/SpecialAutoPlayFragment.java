/*
 * Shows a topic's list of videos beside an embedded player, plays them in order and keeps the
 * list, the labels and the saved history in step with the player. The host must call
 * setSpecialData before the fragment is created; with no items the activity is finished and no
 * view is built. onCreateView picks one of two player layouts, restores the last played row from
 * the history database and wires the clicks. The player reports back through the
 * PlayerStatusListener callbacks, chiefly playerToPlay, which moves the list and updates
 * playingIndex. Lifecycle methods save history and stop playback on pause, restart it on resume,
 * and unregister EventBus and the standby receiver when the view is destroyed.
 */
package tv.fun.orange.media.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.DividerItemDecoration;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvTextView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.media.adapterItems.SpecialAutoPlayHolder;
import tv.fun.orange.media.adapters.AutoPlayListAdapter;
import tv.fun.orange.media.event.ShowHomeEvent;
import tv.fun.orange.media.listener.SpecialDataCallback;
import tv.fun.orange.media.wdiget.TvMiddleRecyclerView;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.EntryManager;

/**
 * 专题播放界面
 */
@SuppressLint({"LongLogTag", "NewApi"})
public class SpecialAutoPlayFragment extends BaseFragment implements AbsPlayerFrameLayout.PlayerStatusListener {
    public static final String INTENT_URL = "url";
    private String name;
    private String still;
    private String actionTemplate;
    private String specialId;
    private String mtype;
    
    private RelativeLayout videoViewLayout;
    private TextView titleView;
    private TextView itemTitleView;
    private TextView subtitleView;
    private TextView timeView;
    private TextView durationView;
    private TextView favoriteView;
    private TvTextView relativeVideoText;
    
    // Finishes the host activity when the standby broadcast arrives; registered in
    // onActivityCreated, unregistered in onDestroyView and dropped in onDestroy.
    private StandbyReceiver standbyReceiver = new StandbyReceiver();
    // Static, so every instance shares it; item clicks closer than this to lastClickTime, on the
    // elapsedRealtime clock, are ignored.
    private static long clickIntervalMs = 1000;
    private String sourceTag;
    
    private int itemHeight;
    private TvMiddleRecyclerView playList;
    private AutoPlayListAdapter playListAdapter;
    private LinearLayoutManager layoutManager;
    // Created in onCreateView; it forwards load results to onSpecialInfoLoaded only while this
    // fragment is still reachable.
    private FragmentSpecialInfoHandle specialInfoHandler;
    
    // True holds playback paused: playerOnPrepare pauses any video that becomes ready, and a click
    // on the playing row clears the flag and starts it again. The adapter gets the same value so
    // rows can show the paused state; before onCreateView builds the adapter, only the field
    // changes.
    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
        
        if(null != playListAdapter) {
            playListAdapter.setPaused(autoPlayEnabled);
        }
    }
    
    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }
    
    // Must run before onCreate, because onCreate, onCreateView and onResume all bail out when the
    // items are missing or empty. showFavorite is static, so the value set here also applies to
    // any instance created later in the process.
    public void setSpecialData(SpecialMediaData specialData, String sourceTag, boolean showFavorite, boolean useYouku) {
        this.specialData = specialData;
        this.sourceTag = sourceTag;
        SpecialAutoPlayFragment.showFavorite = showFavorite;
        this.useYoukuPlayer=useYouku;
    }
    
    //播放列表的当前播放位置
    private int playingIndex = -1;
    // Mirrors whether the topic is in the favourites table; read in onCreateView and flipped by
    // toggleFavorite together with the button's look.
    private boolean favorited = false;
    private long lastClickTime = 0;
    private SvideoInfo.PositiveInfo positiveInfo = null;
    private SpecialMediaData specialData;
    private AbsPlayerFrameLayout playerLayout;
    private static boolean showFavorite = true;
    private PlayerFrameLayout playerFrame;
    private YoukuPlayerFrameLayout youkuPlayerFrame;
    private boolean autoPlayEnabled = false;
    // set while the screen is in the background, so a prepare that finishes then is paused
    private boolean backgrounded = false;
    
    private int defaultPage = 1;
    private int retryCount = 0;
    // True once startToPlay has issued a play request for the embedded window; it blocks repeat
    // requests and makes a click on the video area go full screen instead. Cleared by
    // stopPlayback, playerError and onResume before a restart.
    private boolean pipPlaying = false;
    private boolean useYoukuPlayer = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without items there is nothing to play, so the activity is closed; the later lifecycle
        // methods repeat the same check because the fragment can still pass through them.
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            Log.e("SpecialAutoPlayFragment", "init first in, special data invalid!");
            getActivity().finish();
        } else {
            // A freshly created screen starts without the paused state.
            setAutoPlayEnabled(false);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("SpecialAutoPlayFragment", "==onActivityCreated==");
        
        // The guard avoids a second registration if this runs again for the same instance, since
        // EventBus rejects duplicate registration; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(SpecialAutoPlayFragment.this);
        }
        registerStandbyReceiver();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view; onCreate has already asked the
        // activity to finish.
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0)
            return null;
        View rootView = inflater.inflate(R.layout.special_auto_play_activity, container, false);
        if (DevicesStrategy.isMagicBoxModel())
            ((ViewGroup)rootView).setClipChildren(true);
        titleView = (TextView) rootView.findViewById(R.id.special_title);
        favoriteView = (TextView) rootView.findViewById(R.id.special_player_favorite);
        subtitleView = (TextView) rootView.findViewById(R.id.playing_item_subtitle);
        timeView = (TextView) rootView.findViewById(R.id.playing_item_time);
        durationView = (TextView) rootView.findViewById(R.id.playing_item_duration);
        // Must follow the titleView lookup, because applyBackground either hides the title or
        // writes the topic name into it.
        applyBackground(specialData.getBg_img_spec(), specialData.getName());
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        
        if(!showFavorite) {
            favoriteView.setVisibility(View.GONE);
        } else {
            // A saved topic shows the un-favourite text in orange, otherwise the favourite text in
            // white; toggleFavorite switches between the same two looks.
            favorited = HandleDbManager.getInstance().isSpecialFavorited(specialData.getTopic_id());
            Log.d("SpecialAutoPlayFragment", "==查询该专题是否已收藏==" + favorited);
            if (favorited) {
                favoriteView.setText(R.string.un_favorited);
                favoriteView.setTextColor(getResources().getColor(R.color.orange_color));
            } else {
                favoriteView.setText(R.string.special_favorite);
                favoriteView.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
        
        
        itemTitleView = (TextView) rootView.findViewById(R.id.playing_item_title);
        // Labels start with the first item; playerToPlay replaces them with the item that actually
        // starts, which may be a restored later one.
        itemTitleView.setText(specialData.getItems()[0].getName());
        subtitleView.setText(specialData.getItems()[0].getAword());
        if(TextUtils.isEmpty(specialData.getItems()[0].getAword())) {
            subtitleView.setVisibility(View.GONE);
        }
        timeView.setText(formatDate(specialData.getItems()[0].getCreate_time()));
        //统计数据
        ReportData.getInstance().setFromSpecial("1");
        ReportData.getInstance().setSpecialName(specialData.getName());
        
        // Cached so saveHistory and getSavedIndex key the history row by the same topic id and
        // action template.
        name = specialData.getName();
        still = specialData.getStill();
        actionTemplate = specialData.getType();
        specialId = specialData.getTopic_id();
        mtype = specialData.getMtype();
        
        relativeVideoText = (TvTextView) rootView.findViewById(R.id.watch_relative_video_text);
        relativeVideoText.setTypeface(ResourceCache.getIconTypeface());
        // The label is an icon-font glyph followed by text, which is why the icon typeface is set
        // first.
        relativeVideoText.setText("\ue676" + " " + getResources().getString(R.string.watch_relative_video));
        relativeVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SpecialAutoPlayFragment", "relativeVideoText onClick");
                enterDetailPage();
            }
        });
        ReportManager.getInstance().reportRelativeEntry();
        
        specialInfoHandler = new FragmentSpecialInfoHandle(this);
        playerFrame = (PlayerFrameLayout) rootView.findViewById(R.id.player_layout);
        youkuPlayerFrame = (YoukuPlayerFrameLayout)rootView.findViewById(R.id.youku_player_layout);
        // Only the chosen layout is made visible here and gets the status listener; every later
        // player call goes through playerLayout.
        if (useYoukuPlayer) {
            playerLayout = youkuPlayerFrame;
        } else {
            playerLayout = playerFrame;
        }
        playerLayout.setVisibility(View.VISIBLE);
        playerLayout.setPlayerPage("special_auto_play");

        playList = (TvMiddleRecyclerView) rootView.findViewById(R.id.special_play_list);
        playList.setHasFixedSize(true);
        // Five rows per page; the centring of the restored row below relies on this count.
        int numPerPage = 5;
        playList.setNumPerPage(numPerPage);
        playList.setNeedRefreshNoScrap(true);
        
        // Row height is the dimension plus one pixel and is handed to the list for its paging.
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_150px) + 1;
        playList.setItemHeight(itemHeight);
        
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playList.setLayoutManager(layoutManager);
        playList.setFocus(new StateDrawable(GlobalApplication.getApplication().getResources(), R.drawable.special_player_view_bg));
        playList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.vertical_list_divider));
        playList.setNeedClipBound(true);
        // Arrays.asList wraps the items array, so list positions equal the item indexes used by
        // playSpecialIndexVideo and playerToPlay.
        playListAdapter = new AutoPlayListAdapter(getActivity(), Arrays.asList(specialData.getItems()));
        playListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("SpecialAutoPlayFragment", "mListView onItemClick, index:" + position);
                // Clicks arriving within clickIntervalMs of lastClickTime are dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    Log.i("SpecialAutoPlayFragment", "mListView onItemClick, ignore");
                    return;
                }
                // 点击正在播放的条目时切换暂停/继续
                if(playingIndex == position) {
                    // With the paused state set, the click clears it and starts the player;
                    // otherwise it sets it and pauses. Either way the row's holder then redraws
                    // its play status.
                    if(isAutoPlayEnabled()) {
                        setAutoPlayEnabled(false);
                        playerLayout.start();
                    } else {
                        setAutoPlayEnabled(true);
                        playerLayout.pause();
                    }
                    
                    ((SpecialAutoPlayHolder)view.getTag()).setItemPlayStatus();
                } else {
                    // Another row asks the player to switch; the list and labels move only when
                    // the player reports back through playerToPlay.
                    playerLayout.playSpecialIndexVideo(position);
                    if(null != specialData && null != specialData.getItems()) {
                        // Reporting failures are caught so they cannot break the click.
                        try {
                            MediaExtend cur = specialData.getItems()[position];
                            if (cur != null) {
                                ReportData.getInstance().setClickFlag("1");
                                ReportData.getInstance().setSource(cur.getSource());
                                //上报当前点击的media_id
                                ReportData.getInstance().setClickMediaId(cur.getMedia_id());
                                ReportData.getInstance().setPlayType(MediaConstant.isMplayAction(cur.getAction_template())?"1":"2");
                                ReportUtil.reportCurrentClick();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        playListAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Row text colour depends on whether the list itself has focus, as well as on
                // selection.
                boolean listFocus = playList.hasFocus();
                ((SpecialAutoPlayHolder)view.getTag()).updateTextColor(listFocus, true);
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                boolean listFocus = playList.hasFocus();
                ((SpecialAutoPlayHolder)view.getTag()).updateTextColor(listFocus, false);
            }
        });
        playList.setAdapter(playListAdapter);

        // History gives the row to restore; zero when there is none or it no longer matches an
        // item.
        int initIdx = getSavedIndex();
        int firstIdx;

        // 让恢复的条目尽量显示在一页的中间位置
        if (specialData.getItems().length - 1 - initIdx <= 2) {
            firstIdx = specialData.getItems().length - numPerPage;
        } else {
            firstIdx = initIdx - 2;
        }
        if (firstIdx < 0) {
            firstIdx = 0;
        }

        // The list already starts at row 0, so a scroll is only needed for other first rows.
        if (firstIdx != 0)
            layoutManager.scrollToPositionWithOffset(firstIdx, 0);

        Log.i("SpecialAutoPlayFragment", "setCurrentIdx, initIdx:" + initIdx + ", firstIdx:" + firstIdx);
        playList.setIndexes(initIdx, firstIdx);
        
        videoViewLayout = (RelativeLayout) rootView.findViewById(R.id.special_player_layout);
        // A first click starts playback in the embedded window; once that is under way a click
        // resumes if needed, drops the paused state, goes full screen and focuses the player
        // unless the current ad is a landing ad.
        videoViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("SpecialAutoPlayFragment", "mVideoViewLayout onClick");
                if(pipPlaying) {
                    if(!playerLayout.isPlaying()) {
                        playerLayout.start();
                    }
                    setAutoPlayEnabled(false);
                    playList.updatePlayStatus();
                    
                    playerLayout.setFullScreen();
                    if(!playerLayout.checkCurrentAdIsLanding()) {
                        playerLayout.setFocusable(true);
                        playerLayout.requestFocus();
                    }
                } else {
                    startToPlay();
                }
            }
        });
        
        // Posted so it runs after the list has laid out its rows; the restored row takes focus
        // briefly so the list can update its clip bounds, and focus then ends on the video area.
        playList.post(new Runnable() {
            @Override
            public void run() {
                Log.i("SpecialAutoPlayFragment", "requestFocus, first:" + playList.getFirstIdx() + ", initIdx:" + initIdx);
                if (initIdx != 0) {
                    View v = playList.getSelectView();
                    if (v != null) {
                        v.requestFocus();
                    } else {
                        playList.requestFocus();
                    }
                    playList.updateClipBounds();
                }
                videoViewLayout.requestFocus();
            }
        });
        // Set last, after every view the callbacks touch exists.
        playerLayout.setPlayerStatusListener(this);
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("SpecialAutoPlayFragment", "onDestroy");
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0) {
            return;
        }
        // onDestroyView, which runs before onDestroy, has already unregistered the receiver.
        standbyReceiver = null;
    }
    
    @Override
    public void onPause() {
        Log.v("SpecialAutoPlayFragment", "onPause==");
        // Clears the topic name used by statistics while this screen is not in front.
        ReportData.getInstance().setSpecialName("");
        super.onPause();
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0)
            return;
        // History is saved before stopping, because saveHistory skips a released player and needs
        // its position, duration and episode.
        saveHistory();
        // Set before stopping, so a prepare callback arriving in the background pauses instead of
        // playing.
        backgrounded = true;
        if (playerLayout != null) {
            playerLayout.setActBg(true);
            playerLayout.stopPlayback(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("SpecialAutoPlayFragment", "onResume==" + !isAutoPlayEnabled() + "==" + backgrounded + "==" + (playerLayout != null && playerLayout.isRelease()));
        if (specialData == null || specialData.getItems() == null || specialData.getItems().length == 0)
            return;
        // After a return from background, playback restarts unless the user had paused it; a
        // released player is restarted either way after its background mark is cleared. pipPlaying
        // is reset first because startToPlay ignores calls while it is set.
        if (backgrounded && !isAutoPlayEnabled() && playerLayout != null) {
            pipPlaying = false;
            startToPlay();
        }
        if(playerLayout != null && playerLayout.isRelease()){
            pipPlaying = false;
            playerLayout.setActBg(false);
            startToPlay();
        }
        backgrounded = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("SpecialAutoPlayFragment", "onStart");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.i("SpecialAutoPlayFragment", "onStop");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("SpecialAutoPlayFragment", "onDestroyView==");
        // Pairs with the registration in onActivityCreated, so events stop once the views their
        // handlers touch are gone.
        EventBus.getDefault().unregister(this);
        if (standbyReceiver != null) {
            unregisterStandbyReceiver();
        }

        // Saves history and stops the player, leaving playingIndex at -1.
        stopPlayback();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("SpecialAutoPlayFragment", "onDetach");
    }
    
    private void saveHistory() {
        Log.i("SpecialAutoPlayFragment", "saveHistory action_template:" + actionTemplate + ", special_id:" + specialId);
        
        // Nothing is saved unless playingIndex points at an item, no ad is showing and the player
        // is not released.
        if (specialData == null || playingIndex < 0 || playingIndex > specialData.getItems().length - 1)
            return;
        if(playerLayout.isAdverting() || playerLayout.isRelease())
            return;
        MediaExtend mediaObj = specialData.getItems()[playingIndex];
        String carousel_id = mediaObj.getMedia_id();
        String carousel_name = mediaObj.getName();
        // Position, duration and episode come from the player; the row is keyed by topic id and
        // action template, and getSavedIndex later reads back its carousel_id.
        int playPosistion = playerLayout.getSpecialPosistion();
        int duration = playerLayout.getDuration();
        String episode_id = playerLayout.getCurrentEpisodeId();
        Log.i("SpecialAutoPlayFragment", "==saveHistory playPosition:" +playPosistion+",duration:"+duration+ ",episodeId:"+episode_id);
        // Falls back to the playing item's still when the topic has none; the fallback stays in
        // the field for later saves.
        if (TextUtils.isEmpty(still)) {
            still = mediaObj.getStill();
        }
        HandleDbManager.getInstance().saveSpecialHistory(specialId, name, actionTemplate, carousel_id, carousel_name, episode_id, playPosistion, duration, mtype, still);
    }
    
    // With an image url the title is hidden and the image, sized to the screen, becomes the window
    // background; when DeviceUtil2.isChip338Or358() is true it is requested at 80 percent, so 1920
    // by 1080 asks for 1536 by 864.
    private void applyBackground(String url, String replaceTitle) {
        if (!TextUtils.isEmpty(url)) {
            titleView.setVisibility(View.GONE);
            int width = GlobalApplication.getInstance().getScreenWidth();
            int height = GlobalApplication.getInstance().getScreenHeight();
            //处理背景
            String realUrl;
            if (DeviceUtil2.isChip338Or358()) {
                realUrl = ImageLoaderWrapper.appendSizeParams(url, (int) (width * 0.8f), (int) (height * 0.8f));
            } else{
                realUrl = ImageLoaderWrapper.appendSizeParams(url, width, height);
            }
            GlideImageLoader.loadBackgroundImage(getActivity(), getActivity().getWindow(), realUrl);
        } else {
            titleView.setText(replaceTitle);
            // Without a url the title shows the topic name, and a bundled picture is decoded at
            // half size off the main thread; the window background is set on the main thread only
            // if the activity is still alive.
            GlobalApplication.getInstance().postWorkTaskCompat(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    BitMapUtil.decodeResourceAsync(R.drawable.special_player_bg, opts, new BitMapUtil.DecodeCallback() {
                        @Override
                        public void OnDecode(final Bitmap bitmap) {
                            if (bitmap != null) {
                                GlobalApplication.getInstance().postMainTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null && !getActivity().isFinishing())
                                            getActivity().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }
    
    // Does nothing while a request is out; the first call plays the topic from the saved row,
    // later ones continue the playlist the player already holds.
    private void startToPlay() {
        Log.i("SpecialAutoPlayFragment", "startToPlay");
        if(pipPlaying) {
            Log.i("SpecialAutoPlayFragment", "startToPlay, isPipPlaying, do nothing");
            return;
        }
        
        pipPlaying = true;
        ReportManager.getInstance().reportSpecialPlay();
        //start to play video
        if (!playerLayout.hasInitRelative()) {
            //首次播放的index
            playerLayout.playSpecial(specialData, actionTemplate, 2, getSavedIndex());
        } else {
            playerLayout.playSpecialContinue();
        }
    }
    
    private void stopPlayback() {
        Log.i("SpecialAutoPlayFragment", "stopPlayback");
        // History goes first, before playingIndex is reset, because saveHistory reads it.
        saveHistory();
        playingIndex = -1;
        pipPlaying = false;
        if (playerLayout != null)
            playerLayout.stopPlayback(true);
    }
    
    // Both directions update the database first and then the button; when saving, a topic without
    // a still falls back to the first item's still.
    private void toggleFavorite() {
        Log.i("SpecialAutoPlayFragment", "favorited");
        if (specialData == null)
            return;
        if (favorited) {
            Log.i("SpecialAutoPlayFragment", "==favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecialInfo(specialData.getTopic_id());
            favoriteView.setText(R.string.special_favorite);
            favoriteView.setTextColor(getResources().getColor(android.R.color.white));
            favorited = false;
        } else {
            Log.i("SpecialAutoPlayFragment", "==favorited,saveSpecialInfo");
            String name = specialData.getName();
            
            String still = specialData.getStill();
            String poster = specialData.getPoster();
            String actionTemplate = specialData.getType();
            String mtype = specialData.getMtype();
            if (TextUtils.isEmpty(still) && specialData.getItems() != null && specialData.getItems().length > 0)
                still = specialData.getItems()[0].getStill();
            
            HandleDbManager.getInstance().saveSpecialInfo(specialData.getTopic_id(), actionTemplate, name, mtype, still, poster);
            favoriteView.setText(R.string.un_favorited);
            favoriteView.setTextColor(getResources().getColor(R.color.orange_color));
            favorited = true;
        }
    }
    
    
    public void enterDetailPage() {
        Log.i("SpecialAutoPlayFragment", "entryDetailPage");
        // The playing video's full feature, which the orange player layout reads with its play
        // info.
        if (playerLayout instanceof PlayerFrameLayout) {
            positiveInfo = ((PlayerFrameLayout) playerLayout).mPositiveInfo;
        }
        // Without a full-feature media id nothing opens; with the other player layout this method
        // never fills the field.
        if (positiveInfo == null || TextUtils.isEmpty(positiveInfo.getMedia_id()))
            return;
        String mediaId = positiveInfo.getMedia_id();
        Log.i("SpecialAutoPlayFragment", "entryDetailPage onClick, mediaId:" + mediaId);
        EntryManager.getInstance().openDetail(mediaId, getActivity());
    }
    
    // Treats the input as Unix seconds and formats the date in Asia/Shanghai as year-month-day
    // without zero padding: "86400" gives 1970-1-2. Empty or null input gives an empty string;
    // non-numeric input makes Long.parseLong throw NumberFormatException, which is not caught
    // here. Calendar.MONTH is zero-based, hence the plus one.
    private String formatDate(String format) {
        String date = "";
        if (TextUtils.isEmpty(format)) {
            return date;
        } else {
            long time = Long.parseLong(format);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            calendar.setTimeInMillis(time * 1000);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            date = year + "-" + month + "-" + day;
        }
        return date;
    }
    
    private void registerStandbyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this one action is listened for; the receiver is registered on the activity, so
        // unregisterStandbyReceiver must use the same activity.
        intentFilter.addAction("com.obrilor.android.intent.action.STANDBY_ON");
        getActivity().registerReceiver(standbyReceiver, intentFilter);
    }
    
    private void unregisterStandbyReceiver() {
        getActivity().unregisterReceiver(standbyReceiver);
    }
    
    public class StandbyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SpecialAutoPlayFragment", "StandbyReceiver finish playing activity, action:" + intent.getAction());

            // Skips finishing when the activity is already closing.
            if (!SpecialAutoPlayFragment.this.getActivity().isFinishing())
                SpecialAutoPlayFragment.this.getActivity().finish();
        }
    }
    
    //==============================specialInfoHandle================================
    public void onSpecialInfoLoaded(String special_id, boolean succ, SpecialMediaObject obj) {
        // Results from the special-info handler are only logged.
        Log.i("SpecialAutoPlayFragment", "downloadSpecialData, url:" + special_id + ", isSuc:" + succ);
    }
    
    // Holds the fragment weakly so a pending load does not keep a destroyed fragment alive; once
    // it has been collected the result is dropped.
    public static class FragmentSpecialInfoHandle implements SpecialDataCallback.SpecialInfoHandle {
        private WeakReference<SpecialAutoPlayFragment> fragmentRef;
        
        public FragmentSpecialInfoHandle(SpecialAutoPlayFragment fragment) {
            fragmentRef = new WeakReference<SpecialAutoPlayFragment>(fragment);
        }
        
        @Override
        public void handleSpecialInfo(String special_id, boolean succ, SpecialMediaObject obj) {
            SpecialAutoPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onSpecialInfoLoaded(special_id, succ, obj);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHomeEvent event) {
        Log.i("SpecialAutoPlayFragment", "onEventMainThread");
        // Playback stops with history saved, then this screen closes.
        stopPlayback();
        if (!getActivity().isFinishing())
            getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEndCall(PayEndEvent event) {
        // Payment and login events are only logged; playback is left as it is.
        Log.e("SpecialAutoPlayFragment", "==payEndCall==" + event.isSuccess());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginCall(LoginEvent event) {
        Log.e("SpecialAutoPlayFragment", "==LoginCall==" + event.toString());
    }

    //=============================AbsPlayerFrameLayout PlayerStatusListener==============================
    @Override
    public boolean playerComplete() {
        Log.e("SpecialAutoPlayFragment", "==playerComplete==");
        // When an item ends the player is asked for the next one; the list follows once
        // playerToPlay is called.
        playerLayout.playSpecialNext();
        return true;
    }
    
    @Override
    public void playerError() {
        Log.i("SpecialAutoPlayFragment", "playerError");
        // Clearing pipPlaying lets the next click on the video area call startToPlay again instead
        // of going full screen.
        pipPlaying = false;
    }
    
    @Override
    public void playerOnPrepare() {
        // A prepare that finishes after onPause pauses at once, and so does one while the paused
        // state is set.
        if (backgrounded) {
            Log.i("SpecialAutoPlayFragment", "onPrepared, but activity retreated backstage, pause player");
            playerLayout.pause();
        }
        if (isAutoPlayEnabled()) {
            playerLayout.pause();
        }
        if (!playerLayout.isAdverting()) {
        }
    }
    
    @Override
    public void onFirstFrame() {
        Log.d("SpecialAutoPlayFragment", "onFirstFrame: ");
    }
    
    @Override
    public void playerNoAuthority(int errorType, String mediaId) {
        Log.d("SpecialAutoPlayFragment", "==playerNoAuthority mediaId:" + mediaId);
        PayEntry.entryVipBuy(getContext(), playerLayout.Mtype, mediaId, PayEntry.getMplayType(useYoukuPlayer), playerLayout.mVipType);
    }
    
    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d("SpecialAutoPlayFragment", "playerPayToSkipAd mediaId:" + mediaId);
        // Non-VIP types go straight to purchase, VIP types through entryVipBuyWithCheck; the last
        // argument is 2 here and 1 in playerWantHighClarity.
        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId, PayEntry.getMplayType(useYoukuPlayer), playerLayout.mVipType, 2);
        } else {
            PayEntry.entryVipBuyWithCheck(getContext(), playerLayout.Mtype, mediaId, PayEntry.getMplayType(useYoukuPlayer), playerLayout.mVipType, 2);
        }
    }
    
    @Override
    public void playerToPlay(String mediaId, int index, int relative_index) {
        Log.i("SpecialAutoPlayFragment", "playerToPlay, relative_index:" + relative_index + ", playingIndex:" + playingIndex + ", mListView.getCurrentIdx():" + playList.getCurrentIdx());
        // relative_index is the item's position in the topic list; a repeat of the current item, a
        // closing activity or missing data is ignored.
        if(relative_index == playingIndex || getActivity().isFinishing() || specialData == null || specialData.getItems() == null)
            return;
        
        // Any new item clears the paused state and is marked as playing in the adapter by its
        // media id.
        setAutoPlayEnabled(false);
        playListAdapter.setPlayingMediaId(mediaId);
        //处理专题列表UI
        int maxIdx = specialData.getItems().length;
        // The bounds check comes before playingIndex changes, so an out-of-range index keeps the
        // old row as current.
        if(relative_index >= maxIdx) {
            Log.i("SpecialAutoPlayFragment", "playerToPlay, IndexOutOfBounds");
            return;
        }
        
        // When play moves one row past the row the list has selected, the list follows by focus if
        // it holds focus, otherwise by selection only. Wrapping from the last row to row 0, as
        // from 9 to 0 with 10 items, resets the list; other jumps only refresh status and focus.
        if (relative_index == playingIndex + 1 && playingIndex == playList.getCurrentIdx()) {
            Log.i("SpecialAutoPlayFragment", "==playerToPlay, ListView setNextItemFocus:" + playList.hasFocus());
            if (playList.hasFocus())
                playList.focusNextItem();
            else
                playList.selectNextItem();
        } else if (relative_index == 0 && playingIndex == playList.getCurrentIdx() && playingIndex == maxIdx - 1) {
            Log.i("SpecialAutoPlayFragment", "playerToPlay, ListView resetListview");
            playList.reset();
        }
        
        playList.updatePlayStatus();
        playList.refreshItemFocus();
        
        // Updated only after the list moves, because the checks above compare against the previous
        // value.
        playingIndex = relative_index;
        MediaExtend ext = specialData.getItems()[relative_index];
        String subTitle = ext.getAword();
        itemTitleView.setText(ext.getName());
        subtitleView.setText(subTitle);
        if(TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
        timeView.setText(formatDate(ext.getCreate_time()));
        durationView.setText(ext.getDuration());
    }
    
    @Override
    public void playerWantHighClarity(String mediaId) {
        Log.d("SpecialAutoPlayFragment", "playerWantHighClarity mediaId:" + mediaId);
        if (!MediaConstant.isVipType(playerLayout.mVipType)) {
            PayEntry.launchVipBuyForMedia(getContext(), playerLayout.Mtype, mediaId, PayEntry.getMplayType(useYoukuPlayer), playerLayout.mVipType, 1);
        } else {
            PayEntry.entryVipBuyWithCheck(getContext(), playerLayout.Mtype, mediaId, PayEntry.getMplayType(useYoukuPlayer), playerLayout.mVipType, 1);
        }
    }
    
    @Override
    public void playerExit() {
        Log.d("SpecialAutoPlayFragment", "playerExit");
        if (!getActivity().isFinishing())
            getActivity().finish();
    }

    // 根据播放历史取得上次播放的条目位置
    private int getSavedIndex() {
        // The history row is JSON with a carousel_id; a parse error or missing key leaves index 0.
        String history = HandleDbManager.getInstance().getSpecialHistory(specialData.getTopic_id(), actionTemplate);
        int index = 0;
        if (history != null) {
            try {
                String carouselId = new JSONObject(history).getString("carousel_id");
                Log.d("SpecialAutoPlayFragment", "==有播放历史==" + carouselId);
                index = indexOfMedia(carouselId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return index;
    }

    // Returns the first item whose media id matches, or 0 for an empty id or no match, so an
    // unknown history restores the first row.
    private int indexOfMedia(String mediaId) {
        int index = 0;
        if (!TextUtils.isEmpty(mediaId)) {
            for (int i = 0; i < specialData.getItems().length; i++) {
                if (mediaId.equals(specialData.getItems()[i].getMedia_id())) {
                    return i;
                }
            }
            return index;
        }
        return index;
    }

    @Override
    public void playerChangeToWindow() {
        Log.i("SpecialAutoPlayFragment", "playerChangeToWindow");
        // Back in the small window, focus returns to the video area and the player is made
        // unfocusable.
        videoViewLayout.requestFocus();
        playerLayout.setFocusable(false);
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState ad) {
    }
    
    //=============================AbsPlayerFrameLayout PlayerStatusListener End===========================
    
    ////////////////// Handle menu Key 处理menu键 /////////////////////////
    public boolean handleMenuKey(int keyCode, KeyEvent event) {
        // Consumes MENU only while the player is in its window; in full screen, and for any other
        // key, it returns false so the caller handles the key.
        if (playerLayout != null && !playerLayout.isFullScreen()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                Log.i("SpecialAutoPlayFragment", "KEYCODE_MENU onKeyUp");
                return true;
            }
            return false;
        }
        return false;
    }
}
