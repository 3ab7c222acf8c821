/*
 * Shows one special topic as a horizontal list of media items, with a header describing the
 * selected item, a favorite toggle and a page background. The caller hands the topic in through
 * setSpecialData before the fragment is created. onCreate then fixes the picture type,
 * onCreateView sizes the list for that type, and onActivityCreated fills the adapter, favorite
 * state and background through initData. Selecting an item feeds refreshInfo, which rewrites the
 * title, score, category and quote views. A ten-second timer registered between onResume and
 * onPause redraws live items on screen, and the host activity forwards keys to dispatchKeyEvent to
 * move focus between the favorite button and the list.
 */
package tv.fun.orange.media.ui;

import android.app.Activity;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.imageload.ImageLoadListener;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.HomeBackgroundLoader;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.media.adapterItems.SpecialItemHolder;
import tv.fun.orange.media.adapters.SpecialListAdapter;
import tv.fun.orange.media.bean.SpecialObject;
import tv.fun.orange.media.config.Common;
import tv.fun.orange.media.util.BackgroundAdLoader;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.EntryManager;

public class SpecialNormalFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SpecialNormalFragment";

    private TvRecyclerView listView;
    /**
     * Set only by setSpecialData; every lifecycle method returns early while it or its wrapped
     * object is null, and onDestroy clears it again.
     */
    private SpecialObject specialObject;
    private SpecialMediaObject specialMediaObject;
    private View rootView;
    private Button favoriteButton;

    /**
     * Mirrors whether the topic id is stored in the favorites database; read in initData and
     * flipped by toggleFavorite so the button label and color match it.
     */
    private boolean favorited = false;
    /**
     * True when the topic uses still pictures; decided in onCreate and used for the list height,
     * the page offset and the adapter's item layout.
     */
    private boolean stillPicType = false;
    private SpecialListAdapter adapter;
    /**
     * Last item reported by the select listener, kept so a DPAD_DOWN from the favorite button can
     * return focus to it; cleared at the start of initData.
     */
    private View selectedItemView;
    /**
     * Only logged in this class.
     */
    private boolean fromChildrenApk;

    private LinearLayout awordContainer;
    private TextView titleView;
    private TextView scoreView;
    private TextView categoryView;
    private TextView awordView;

    /**
     * Must be called before the fragment is created, since onCreate finishes the activity when no
     * topic data is present.
     */
    public void setSpecialData(SpecialObject specialObject, boolean fromChildrenApk) {
        this.specialObject = specialObject;
        this.fromChildrenApk = fromChildrenApk;
        Log.d(TAG, "setSpecialData fromChildrenApk:" + fromChildrenApk);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without topic data onCreateView returned no view, so there is nothing to fill or report.
        if (specialObject == null || specialObject.getSpecialObject() == null) {
            return;
        }
        Log.d(TAG, "onActivityCreated");
        initData();
        // The page timer is started before the show report; reportPageExit in onDestroy closes the
        // visit.
        ReportManager.getInstance().startPageTimer();
        ReportManager.getInstance().reportPageShow();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // Ends the whole activity because the page has nothing to show; the later lifecycle
        // callbacks skip their work through the same null check.
        if (specialObject == null || specialObject.getSpecialObject() == null) {
            Log.e(TAG, "init first in, special data invalid!");
            getActivity().finish();
            return;
        }

        if (SpecialObject.PicType.STILL == specialObject.getPicType()) {
            stillPicType = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (specialObject == null || specialObject.getSpecialObject() == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.special_page, container, false);
        favoriteButton = (Button) rootView.findViewById(R.id.special_favorite);
        favoriteButton.setOnClickListener(this);
        awordContainer = (LinearLayout) rootView.findViewById(R.id.special_aword_container);
        titleView = (TextView) rootView.findViewById(R.id.special_item_title);
        scoreView = (TextView) rootView.findViewById(R.id.special_item_score);
        categoryView = (TextView) rootView.findViewById(R.id.special_item_category);
        awordView = (TextView) rootView.findViewById(R.id.special_item_aword);

        listView = (TvRecyclerView) rootView.findViewById(R.id.special_listview);
        listView.setHasFixedSize(true);

        // Gives every item a right gap of the dimen_48px size and no other spacing.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_48px), 0);
            }
        });

        // Only the scroll-state callback does work; turning a page needs no extra handling here.
        listView.setOnTurnPageListener(new TvRecyclerView.OnTurnPageListener() {
            @Override
            public void onTurnPage(boolean right) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging (state 1) leaves the loader as it is, so paused requests resume only
                // once the list reports idle (state 0).
                if (newState == 2) { // settling: pause image loading until the list is idle
                    GlideImageLoader.pauseRequests();
                } else if (newState == 0) {
                    GlideImageLoader.resumeRequests();
                }
            }
        });

        // horizontal, not reversed
        EdgeFocusLayout layoutManager = new EdgeFocusLayout(getActivity(), 0, false);
        // Width of one scroll page: three still cards or five poster cards, each card width taken
        // from its own dimen.
        int pageOffset;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Both picture types share the same top margin; still cards get a shorter row height
        // (dimen_510px) than posters (dimen_600px).
        if (stillPicType) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_412px);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dimen_510px);
            pageOffset = getResources().getDimensionPixelSize(R.dimen.dimen_444px) * 3;
        } else {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_412px);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dimen_600px);
            pageOffset = getResources().getDimensionPixelSize(R.dimen.dimen_334px) * 5;
        }

        listView.setPageOffset(pageOffset);
        listView.setLayoutParams(lp);
        listView.setLayoutManager(layoutManager);
        return rootView;
    }


    /**
     * On the first call this builds the adapter and wires its click and select listeners; a later
     * call with the adapter already present swaps in the new item list, scrolls back to the first
     * item and resets the page index. In both cases it then posts a focus request, sets the
     * favorite button and starts the background load.
     */
    private void initData() {
        selectedItemView = null;
        specialMediaObject = (SpecialMediaObject) specialObject.getSpecialObject();
        if (specialMediaObject == null || specialMediaObject.getData() == null) {
            return;
        }
        if (adapter == null) {
            Log.d(TAG, "initData");
            if (specialMediaObject != null && specialMediaObject.getData() != null) {
                adapter = new SpecialListAdapter(getActivity(),//special 选集列表
                    specialMediaObject.getData().getItems(), stillPicType);
                adapter.setSectionTag(specialMediaObject.getData().getMtype());
            }
            // The adapter was built in the block above.
            adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {  //点击
                    // The position comes from the list, so the adapter resolves it to the item's
                    // media record used for routing and reporting.
                    MediaExtend media = adapter.getMediaExtend(position);
                    Log.d(TAG, "onItemClick ItemInfo:" + media);
                    ReportManager.getInstance().markItemClicked();
                    ReportData.getInstance().setPosition(String.valueOf(position));
                    ReportData.getInstance().setClickType("1");

                    // The action template picks the report fields: mplay opens the detail page and
                    // reports page type 16, vplay only fills video-play report fields with page
                    // type 4, lplay only logs, and anything else logs an error; the click report
                    // is sent after every branch.
                    String actionName = media.getAction_template();
                    if ("mplay".equalsIgnoreCase(actionName)) {
                        EntryManager.getInstance().openDetail(media.getMedia_id(), getActivity());
                        ReportData.getInstance().setPageType("16");
                        ReportData.getInstance().setMediaId(media.getMedia_id());
                        // VIP flag is 2 when the item has a non-empty vip type that MediaConstant
                        // treats as VIP, otherwise 1; e.g. an empty vip type reports 1.
                        String vipTag = "1";
                        if (!StringUtil.isEmptyString(media.getVip_type()) &&
                                MediaConstant.isVipType(media.getVip_type())) vipTag = "2";
                        ReportData.getInstance().setVipFlag(vipTag);
                        ReportData.getInstance().setPlayType("1");
                    } else if ("vplay".equalsIgnoreCase(actionName)) {
                        Log.d(TAG, "go to @video_play_page");
                        ReportData.getInstance().setPageType("4");
                        String vipTag = "1";
                        if (!StringUtil.isEmptyString(media.getVip_type()) &&
                                MediaConstant.isVipType(media.getVip_type())) vipTag = "2";
                        ReportData.getInstance().setVipFlag(vipTag);
                        ReportData.getInstance().setVideoFlag("1");
                        ReportData.getInstance().setMediaId(media.getMedia_id());
                        ReportData.getInstance().setTargetPage("4");
                        ReportData.getInstance().setPlayType("2");
                    } else if ("lplay".equalsIgnoreCase(actionName)) {
                        Log.d(TAG, "go to @live_play_page");
                    } else {
                        Log.e(TAG, "actionTemplate = " + actionName + ", can not deal with it.");
                    }
                    ReportUtil.reportClick(ReportData.getInstance());
                }
            });
            adapter.setOnItemSelectListener(new TvRecyclerView.OnItemSelectedListener() { //选中回调
                @Override
                public void onItemSelected(View itemView, int position) {
                    // Stored for the DPAD_DOWN handling in dispatchKeyEvent, then the header is
                    // rewritten for this position.
                    selectedItemView = itemView;
                    refreshInfo(position);
                    awordContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onItemLostSelected(View itemView, int position) {
                    // The description row is hidden whenever no item is selected and shown again
                    // by the next selection.
                    awordContainer.setVisibility(View.GONE);
                }
            });
            listView.setAdapter(adapter);
        } else {
            // Reusing the adapter keeps the listeners wired on the first call and only replaces
            // data and scroll position.
            adapter.setSectionTag(specialMediaObject.getData().getMtype());
            adapter.setMediaList(specialMediaObject.getData().getItems(), stillPicType);
            adapter.notifyDataSetChanged();
            listView.scrollToPosition(0);
            listView.resetPageIndex();
        }
        // Posted so the focus request runs after the list has laid out its new items.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.requestFocus();
            }
        });

        String topic_type = specialMediaObject.getData().getType();
        // The type is compared with equals on a non-null value, so a null type shows the button.
        if (topic_type != null && topic_type.equals("sevenupdates")) {  // 七周更新没有收藏按钮
            favoriteButton.setVisibility(View.GONE);
        } else {
            // Other topic types show the favorite button.
            favoriteButton.setVisibility(View.VISIBLE);
        }
        // Favorite state is read fresh from the database by topic id each time data is applied,
        // and the label and color follow it.
        favorited = HandleDbManager.getInstance().isSpecialFavorited(getTopicId());
        if (favorited) {
            favoriteButton.setText(R.string.un_favorited);
            favoriteButton.setTextColor(getResources().getColor(R.color.orange_color));
        } else {
            favoriteButton.setText(R.string.special_favorite);
            favoriteButton.setTextColor(getResources().getColor(android.R.color.white));
        }
        // An ad background, when one loads, takes precedence over the topic's own background
        // image.
        loadBackgroundImage(specialMediaObject.getData().getAd_id(), specialMediaObject.getData().getBg_img(),
            new HomeBackgroundLoader.LoadBackgroudCallback() {
                @Override
                public void onLoadResult(String imageUrl, final Bitmap bgImgBitmap, int bgColor) {
                    // A null bitmap means neither source produced an image, and the window
                    // background is left unchanged.
                    if (bgImgBitmap != null) {
                        GlobalApplication.getInstance().postMainTask(new Runnable() {
                            @Override
                            public void run() {
                                // The bitmap arrives asynchronously, so the activity may be gone
                                // or finishing by the time the task runs.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Log.d(TAG, "loadBackgroundImage onLoadingComplete setBackgroundDrawable");
                                    getActivity().getWindow().setBackgroundDrawable(
                                        new BitmapDrawable(getResources(), bgImgBitmap));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onResetDefaultBackground() {

                }
            });
    }


    /**
     * Tries the ad background first: with a non-empty ad id it loads the ad resource and then its
     * image. A missing ad item or a null ad bitmap falls back to loadServerBgImage with the
     * topic's URL, as does an empty ad id.
     */
    private void loadBackgroundImage(String adId, final String bgImageUrl, final HomeBackgroundLoader.LoadBackgroudCallback callback) {
        Log.d(TAG, "load ap:" + adId + ", bgImageUrl:" + bgImageUrl);
        if (!TextUtils.isEmpty(adId)) {
            BackgroundAdLoader.loadAdResource(adId, new BackgroundAdLoader.AdLoadCallback() {
                @Override
                public void OnLoadResult(final AdItemBean adItem) {
                    if (adItem != null) {
                        BackgroundAdLoader.loadAdImage(adItem, new HomeBackgroundLoader.LoadBackgroudCallback() {
                            @Override
                            public void onLoadResult(String imageUrl, Bitmap bgImgBitmap, int bgColor) {
                                if (bgImgBitmap == null) {
                                    loadServerBgImage(bgImageUrl, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onLoadResult(imageUrl, bgImgBitmap, bgColor);
                                    }
                                }
                            }

                            @Override
                            public void onResetDefaultBackground() {

                            }
                        });
                    } else {
                        loadServerBgImage(bgImageUrl, callback);
                    }
                }
            });

        } else {
            loadServerBgImage(bgImageUrl, callback);
        }
    }

    /**
     * Loads the topic's background URL as a bitmap and reports it through the callback, with a
     * null bitmap on failure; an empty URL returns without calling the callback at all.
     */
    private void loadServerBgImage(String bgImageUrl, final HomeBackgroundLoader.LoadBackgroudCallback callback) {
        Log.d(TAG, "loadServerBgImage bgImageUrl:" + bgImageUrl);
        if (!TextUtils.isEmpty(bgImageUrl)) {
            // On these chips the URL asks for an image at 80% of the screen size; e.g. a 1920x1080
            // screen requests 1536x864, the int casts dropping any fraction.
            if (DeviceUtil2.isChip338Or358()) {
                int screenWidth = (int) (GlobalApplication.getInstance().getScreenWidth() * 0.8);
                int screenHeight = (int) (GlobalApplication.getInstance().getScreenHeight() * 0.8);
                bgImageUrl = ImageLoaderWrapper.appendSizeParams(bgImageUrl, screenWidth, screenHeight);
            }

        } else {
            return;
        }
        GlideImageLoader.loadBitmap(getActivity(), bgImageUrl,
            null, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d(TAG, "loadServerBgImage onLoadingComplete");
                    if (callback != null) {
                        callback.onLoadResult(imageUri, loadedImage, 0);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri) {
                    super.onLoadingFailed(imageUri);
                    if (callback != null) {
                        callback.onLoadResult(imageUri, null, 0);
                    }
                }
            });
    }

    /**
     * Walks only the item views currently attached to the list and lets each holder whose item
     * uses the flive template redraw its live status for the given time; every child's tag must be
     * a SpecialItemHolder.
     */
    private void refreshLiveTime(long now) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SpecialItemHolder itemHolder = (SpecialItemHolder) listView.getChildAt(i).getTag();
            MediaExtend item = itemHolder.getMediaExtend();
            if ("flive".equalsIgnoreCase(item.getAction_template())) {
                itemHolder.refreshItemForLive(item, now);
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause and onDestroy, so live items are
     * refreshed only while the page is resumed.
     */
    private FunDateTimer.TenSecondRefreshObserver timeRefreshObserver = new FunDateTimer.TenSecondRefreshObserver() {
        @Override
        public void onRefresh(long causeTime, final long now) {
            // refresh live items on the main thread
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    refreshLiveTime(now);
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        if (specialObject == null || specialObject.getSpecialObject() == null) {
            return;
        }
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeRefreshObserver);
        // Refreshes once right away instead of waiting for the first timer tick.
        timeRefreshObserver.onRefresh(0, FunDateTimer.getCurrentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        if (specialObject == null || specialObject.getSpecialObject() == null) {
            return;
        }
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeRefreshObserver);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // Same guard as the other lifecycle methods: without topic data nothing was registered or
        // reported.
        if (specialObject == null) {
            return;
        }

        if (specialObject.getSpecialObject() == null) {
            return;
        }

        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeRefreshObserver);
        ReportManager.getInstance().reportPageExit();
        // Cleared last so any later lifecycle call takes the early-return path.
        specialObject = null;
    }

    /**
     * Only the favorite button is handled here; other ids are ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.special_favorite:
                toggleFavorite();
                break;
        }
    }

    /**
     * A favorited topic is removed by id; otherwise the topic's name, images, type and mtype are
     * saved. In both cases the button label, color and favorited field are updated to the new
     * state.
     */
    private void toggleFavorite() {
        Log.i(TAG, "favorited");
        if (favorited) {
            Log.i(TAG, "favorited,removeSpecialInfo");
            HandleDbManager.getInstance().removeSpecialInfo(getTopicId());
            favoriteButton.setText(R.string.special_favorite);
            favoriteButton.setTextColor(getResources().getColor(android.R.color.white));
            favorited = false;
        } else {
            Log.i(TAG, "favorited,saveSpecialInfo");
            String topicName, itemNum, createTime, itemImg;
            String topicId, topicImg2;
            topicName = specialMediaObject.getData().getName();
            topicImg2 = specialMediaObject.getData().getStill();
            itemImg = specialMediaObject.getData().getPoster();
            itemNum = specialMediaObject.getData().getType();
            // The topic type and mtype are passed in the itemNum and createTime argument positions
            // of saveSpecialInfo.
            createTime = specialMediaObject.getData().getMtype();
            topicId = getTopicId();
            // When the topic has no still image the first item's still is saved instead; with no
            // items the empty value is kept.
            if (TextUtils.isEmpty(topicImg2)) { //sp专题topic返回字段特殊处理
                if (specialMediaObject.getData().getItems() != null && specialMediaObject.getData().getItems().length > 0) {
                    topicImg2 = specialMediaObject.getData().getItems()[0].getStill();
                }
            }
            HandleDbManager.getInstance().saveSpecialInfo(topicId, itemNum, topicName, createTime, topicImg2, itemImg);
            favoriteButton.setText(R.string.un_favorited);
            favoriteButton.setTextColor(getResources().getColor(R.color.orange_color));
            favorited = true;
        }
    }

    /**
     * Requires initData to have set specialMediaObject; both favorite paths key the database by
     * this id.
     */
    private String getTopicId() {
        return specialMediaObject.getData().getTopic_id();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent() {
    }

    // 刷新界面信息
    private void refreshInfo(int position){
        // Called from the select listener with the adapter position of the newly selected item.
        MediaExtend item = adapter.getMediaExtend(position);

        if (item == null) {
            Log.e(TAG, "refreshInfo position:" + position + " media is null!");
            return;
        }
        String upinfo = item.getUpinfo(); //全/更新xx集
        String mtype = item.getMtype();

        // For series types the episode count goes into the title: e.g. name Foo with upinfo 20
        // becomes Foo（全20集） once the show has ended and Foo（更新至20集） while it is still updating.
        if (HomeConstant.isNotLiveVarietyOrMovie(upinfo, mtype)) {
            String name = item.getName();
            if(item.isIs_end()){
                name = name + "（全" + upinfo + "集）";
            }else{
                name = name + "（更新至" + upinfo + "集）";
            }
            titleView.setText(name);
        } else {
            titleView.setText(item.getName());
        }
        String score = item.getScore();
        // A score shows only when scores are enabled, the item opens through mplay, and the score
        // is neither empty nor 0; e.g. 8.5 is shown as 8.5分.
        if (Common.isShowScore()) {
            if ("mplay".equals(item.getAction_template()) && !TextUtils.isEmpty(score) && !"0".equals(score)) {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(score + "分");
            } else {
                scoreView.setVisibility(View.GONE);
            }
        } else {
            scoreView.setVisibility(View.GONE);
        }


        // Joins the first four characters of the release year with the first country and the first
        // category, each after a slash; e.g. 2015-03-01, [US], [Drama] give 2015/US/Drama, and
        // with no parts at all the view is hidden.
        StringBuilder categoryBuilder = new StringBuilder();
        String release_year = item.getRelease_year();
        if (!TextUtils.isEmpty(release_year) && release_year.length() >= 4) {
            categoryBuilder.append(release_year.substring(0, 4));
        }

        String[] countriesArray = item.getCountries();
        if (countriesArray != null && countriesArray.length > 0) {
            categoryBuilder.append("/").append(countriesArray[0]);
        }

        String[] categories = item.getCategories();
        if (categories != null && categories.length > 0) {
            categoryBuilder.append("/").append(categories[0]);
        }

        final String category = categoryBuilder.toString();
        if (TextUtils.isEmpty(category)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(category);
        }

        String aword = item.getAword();
        if (TextUtils.isEmpty(aword)) {
            awordView.setVisibility(View.GONE);
        } else {
            awordView.setVisibility(View.VISIBLE);
            // The quote line is shown wrapped in double quotes.
            awordView.setText("\"" + aword + "\"");
        }
    }

    // returns true when the key event is consumed
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the activity is gone or finishing, every key is reported as consumed so nothing
        // else reacts to it.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.e(TAG, "dispatchKeyEvent, but activity is finishing");
            return true;
        }

        // Only key-down events are handled; BACK and MENU only play a sound and stay unconsumed so
        // the activity still acts on them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    DeviceUtil2.playSoundEffect(2, rootView);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // From the favorite button, down returns to the last selected item, or the
                    // first attached item if none was selected; with neither, the event is left to
                    // normal focus search.
                    if (favoriteButton.hasFocus()) {
                        DeviceUtil2.playSoundEffect(2, rootView);
                        if (selectedItemView != null) {
                            selectedItemView.requestFocus();
                            return true;
                        }
                        View itemView = listView.getChildAt(0);
                        if (itemView != null) {
                            itemView.requestFocus();
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Side keys cannot leave the favorite button: the button shakes and the event
                    // is consumed.
                    if (favoriteButton.hasFocus()) {
                        FocusAnimations.shake(favoriteButton);
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                    DeviceUtil2.playSoundEffect(2, rootView);
                    break;
            }
        }

        return false;
    }

    /**
     * Plays the shake feedback on the whole page for the given key event without moving focus.
     */
    public void handleKeyEvent(KeyEvent event) {
        FocusAnimations.shake(rootView, event);
    }

    /**
     * Only the key code is checked; the event argument is not used.
     */
    public boolean isMenuKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MENU;
    }
}
