/*
 * Runs a TV search screen where on-screen letter keys append a character plus a space to an edit
 * field, and each text change, with spaces stripped, becomes the activity keyword. A changed
 * keyword posts DelayedSearchTask after 200 ms, which starts a chain of JSON loads: a hot-search
 * load (only for an empty keyword), then a long-video search, then a v5 search whose observer
 * builds the left suggestion list and the right result list. Each observer hands its keyword and
 * flags to the next and shares parsed data through activity fields. RefreshDataTask then pushes
 * the built lists into the adapters; failures fall back to a hot-search reload or a no-data view.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.HotMediaInfoBlockObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SearchBean;
import tv.fun.orange.bean.SearchResultBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.ArabEditText;
import tv.fun.orange.commonres.widget.DetailScrollView;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.report.SearchInfo;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.widget.FocusSelectRecyclerView;

public class NewSearchActivity extends BaseUMActivity implements View.OnClickListener {
    public static final String TAG = "NewSearchActivity";
    /**
     * Message codes handled by progressHandler; showProgressDelayed and hideProgress each remove a
     * pending message of the other kind, so the most recent request decides whether the spinner
     * ends up visible.
     */
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_HIDE_PROGRESS = 2;
    private Context context;
    private ArabEditText searchEdit;
    private KeyboardController keyboardController;
    private GridLayout letterGrid;
    private View noDataView;
    private Button emptySearchButton;
    private Button deleteSearchButton;
    /**
     * Current search text with spaces removed; refreshKeyword sets it to "" rather than null for
     * empty input. It starts null and is set back to null when history is cleared, so the
     * following refreshKeyword("") sees a change and reloads.
     */
    private String keyword;
    private GuessLikeAdapter guessLikeAdapter;
    private SearchAdapter2 resultAdapter;
    private DetailScrollView leftScroll;
    /**
     * Touch-down coordinates saved on ACTION_DOWN in dispatchTouchEvent and compared on ACTION_UP
     * or ACTION_CANCEL to detect a horizontal swipe.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Title of the last result list built by buildResultList or buildTitledResultList;
     * suggestListener ignores selection of an entry with this same name, so moving back onto the
     * suggestion already shown does not search again.
     */
    private String lastTitle;
    private RecyclerViewExt verticalResultList;
    private FocusSelectRecyclerView guessLikeList;
    /**
     * Half of this value (10 >> 1 = 5) caps the anchor section of a result list: at most four
     * anchors plus one "更多主播" entry.
     */
    private final int maxCount = 10;
    /**
     * Written by guessLikeListener, which is attached to the suggestion list itself, and read by
     * suggestListener, which is attached to its adapter, so item callbacks know whether the list
     * currently holds a selected item.
     */
    public boolean guessLikeSelected = false;
    private SearchViewHolderFactory.OnItemListener guessLikeListener = new SearchViewHolderFactory.OnItemListener() {
        @Override
        public void onItemClick(View view, MediaExtend data, int position) {
        }

        @Override
        public void onItemSelected(View view, MediaExtend data, int position) {
            guessLikeSelected = true;
        }

        @Override
        public void onItemNoSelected(View view, int position) {
            guessLikeSelected = false;
        }
    };
    /**
     * Adapter-level listener for the left list: clicking the clear-history item wipes history, and
     * selecting an entry schedules a search for that entry's name.
     */
    private SearchViewHolderFactory.OnItemListener suggestListener = new SearchViewHolderFactory.OnItemListener() {
        public int index = 0;

        @Override
        public void onItemClick(View view, MediaExtend data, int position) {
            // Clearing history sets keyword to null first so that refreshKeyword("") sees a change
            // from null to "" and reloads the hot list without the deleted entries.
            if (view.getId() == R.id.clear_history_search) {
                SearchHistoryDBManager.getInstance().deleteAllData();
                Log.v(TAG, "=== 清空历史！ ===");
                keyword = null;
                keyboardController.refreshKeyword("");
            }
        }

        @Override
        public void onItemSelected(View view, MediaExtend data, int position) {
            String name = data.getName();
            // Only entries with a name act, and only when that name differs from the title of the
            // results already built.
            if (!TextUtils.isEmpty(name) && (lastTitle == null || !TextUtils.equals(lastTitle, name))) {
                Log.d(TAG, "onItemSelected: " + resultKeyword + " name is " + name + "Selected" + view.isSelected()
                        + " Focus" + view.isFocusable() + ":" + guessLikeList.getFocusedChild() + "1");
                // Searches again when the name differs from the keyword of the last
                // suggestion-driven result, or when the list has no selected item.
                if (!TextUtils.equals(name, resultKeyword) || !guessLikeSelected) {
                    // focusedKeyword and the disabled rightward focus travel work as a pair:
                    // SearchResultObserver.OnLoadEnd re-enables moving focus right only when the
                    // finished load's keyword equals this name, so focus cannot jump into results
                    // that belong to another entry.
                    focusedKeyword = name;
                    guessLikeList.setCanFocusOutRightVertical(false);
                    // Both pending tasks are removed before reposting, so only the entry the user
                    // rests on for 200 ms is searched; moving quickly through five entries starts
                    // one search, not five.
                    progressHandler.removeCallbacks(refreshTask);
                    progressHandler.removeCallbacks(searchTask);
                    searchTask.setKeyword(name);
                    progressHandler.postDelayed(searchTask, 200);
                    // Reported with click type "2" and the entry's own name as both query and item
                    // name.
                    SearchInfo.reportSearchClick(name, "2", "猜你想搜", position, name, "", "", "", data.getSource());
                }
            }
        }

        @Override
        public void onItemNoSelected(View view, int position) {
            // The view's selected state is set to the opposite of guessLikeSelected, then the flag
            // is cleared for the next callback.
            if (!guessLikeSelected) {
                view.setSelected(true);
            }
            if (guessLikeSelected) {
                view.setSelected(false);
            }
            guessLikeSelected = false;
        }
    };
    /**
     * Handles clicks in the right-hand result list; selection callbacks do nothing.
     */
    private SearchViewHolderFactory.OnItemListener resultListener = new SearchViewHolderFactory.OnItemListener() {
        @Override
        public void onItemClick(View view, MediaExtend data, int position) {
            // The "see more" long-video entry scrolls the list to its own position; its index is
            // stored in the adapter by setMoreButtonPosition while the result list is built.
            if (view.getId() == R.id.more_button) {
                resultList.smoothScrollToPosition(position);
            } else if (data != null) {
                Log.d(TAG, "onItemClick: mResultListener:" + data.toString());
                // Opening the media also records it in search history, which later feeds the
                // "历史搜索" block of buildHistoryList and buildSuggestList.
                MediaClickHelper.doMediaClick(context, data);
                SearchHistoryDBManager.getInstance().insertMedia(data);
                String type = "";
                String mediaId = "";
                String anchorId = "";
                String channelId = "" + data.getChannel_id();
                // Action template decides the reported type: "anchor" reports an anchor id,
                // "vplay" or "vplay_youku" a short-video media id, "mplay" or "mplay_youku" a
                // long-video media id; any other template leaves type and media id empty.
                if ("anchor".equalsIgnoreCase(data.getAction_template())) {
                    type = "主播";
                    anchorId = "" + data.getAnchor_id();
                } else if (!"vplay".equalsIgnoreCase(data.getAction_template())
                        && !"vplay_youku".equalsIgnoreCase(data.getAction_template())) {
                    if ("mplay".equalsIgnoreCase(data.getAction_template())
                            || "mplay_youku".equalsIgnoreCase(data.getAction_template())) {
                        type = "长视频";
                        mediaId = data.getMedia_id();
                    }
                } else {
                    type = "短视频";
                    mediaId = data.getMedia_id();
                }
                // The source string depends only on the two youku checks on the media; it is
                // passed through to the report unchanged.
                String source = data.isYouKuActionTemplate() || data.isYouku() ? "17172" : "0";
                // Uses the keyword of the last suggestion-driven search when one is set, otherwise
                // the typed keyword; RefreshDataTask clears resultKeyword after non-suggestion
                // refreshes so typed searches report the typed text.
                SearchInfo.reportSearchClick(TextUtils.isEmpty(resultKeyword) ? keyword : resultKeyword,
                        "1", type, position, "", mediaId, anchorId, channelId, source);
            }
        }

        @Override
        public void onItemSelected(View view, MediaExtend data, int position) {
        }

        @Override
        public void onItemNoSelected(View view, int position) {
        }
    };
    /**
     * Each task is a single reused instance, so removeCallbacks can cancel a pending run; the
     * setters change the instance itself, so the last values set before it runs are the ones used.
     */
    private final RefreshDataTask refreshTask = new RefreshDataTask();
    private final DelayedSearchTask searchTask = new DelayedSearchTask();
    private SearchLayoutManager guessLikeLayoutManager;
    private WaterfallLayoutManager resultLayoutManager;

    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView noDataHint;
    private JsonLoader hotSearchLoader;
    private JsonLoader longVideoLoader;
    private JsonLoader suggestLoader;
    private HotMediaInfoBlockObject longVideoData;
    /**
     * Both are marked volatile because they are written by UI callbacks and read again inside the
     * loader observers.
     */
    private volatile String focusedKeyword;
    /**
     * Keyword of the most recent suggestion-driven search; set in
     * SearchResultObserver.OnLoadResult, cleared by RefreshDataTask for other searches and on
     * network failure.
     */
    private volatile String resultKeyword;
    private RelativeLayout resultContainer;
    /**
     * Parsed v5 response; this field is only assigned on a successful parse, so a parse exception
     * leaves the value from the previous load in place.
     */
    private SearchResultBean searchResult;
    /**
     * Items for the left list, always starting with a header entry, so index 1 is the first real
     * entry; several methods take the default title or keyword from suggestList.get(1).
     */
    private List<MediaExtend> suggestList;
    private List<SearchBean> resultBeans;
    private RecyclerViewExt resultList;
    /**
     * Cleared by refreshData when it is called with pending true.
     */
    private boolean pendingRefresh;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window background is set before the content view so the layout is drawn over it.
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        setContentView(R.layout.newactivity_search);
        context = this;
        searchEdit = (ArabEditText) findViewById(R.id.search_edit);
        leftScroll = (DetailScrollView) findViewById(R.id.search_left);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        String searchText = getResources().getString(R.string.search_edit_hint);
        // Hint is coloured in four character ranges, alternating semi-transparent white (alpha
        // 0x66) and opaque white: [0,7), [7,11), [11,13) and [13,end); the hint string must be at
        // least 13 characters long for these ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder(searchText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(0x66ffffff);
        ForegroundColorSpan span2 = new ForegroundColorSpan(0xffffffff);
        ForegroundColorSpan span3 = new ForegroundColorSpan(0x66ffffff);
        ForegroundColorSpan span4 = new ForegroundColorSpan(0xffffffff);
        builder.setSpan(span1, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, 11, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(span4, 13, searchText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(builder);
        // Every change to the field, whether from a letter key, delete or clear, passes through
        // this watcher, which makes onTextChanged the single point where typing turns into a
        // search.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "before is " + s.toString());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "on is " + s.toString());
                String string = s.toString() + "";
                // Letter keys append a character followed by a space, so stripping runs of spaces
                // recovers the keyword, for example "A B C " becomes "ABC".
                string = string.replaceAll(" +", "");// remove space(s)
                keyboardController.refreshKeyword(string);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "after is " + s.toString());
                // Non-empty text is drawn at the 36px dimension; an empty field returns to 32px.
                if (s.toString().length() > 0) {
                    searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_36px));
                } else {
                    searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_32px));

                }
            }
        });
        letterGrid = (GridLayout) findViewById(R.id.letter);
        // Keys are built right after letterGrid is found; initLetterKeys reads context, which is
        // assigned a few lines earlier.
        initLetterKeys();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        emptySearchButton = (Button) findViewById(R.id.empty_search);
        emptySearchButton.setOnClickListener(this);
        deleteSearchButton = (Button) findViewById(R.id.delete_search);
        deleteSearchButton.setOnClickListener(this);
        guessLikeList = (FocusSelectRecyclerView) findViewById(R.id.guess_you_like_list);
        // The list records its focused position, cannot move focus out vertically, and reports
        // selection to guessLikeListener; its adapter's items report to suggestListener.
        guessLikeList.setNeedFocusRecord(true);
        guessLikeList.setCanFocusOutVertical(false);
        guessLikeList.setOnItemListener(guessLikeListener);
        guessLikeLayoutManager = new SearchLayoutManager(this);
        guessLikeAdapter = new GuessLikeAdapter(this);
        guessLikeList.setLayoutManager(guessLikeLayoutManager);
        guessLikeList.setAdapter(guessLikeAdapter);
        guessLikeAdapter.setOnItemListener(suggestListener);
        resultContainer = (RelativeLayout) findViewById(R.id.search_result_content);
        resultList = (RecyclerViewExt) findViewById(R.id.search_result);
        resultLayoutManager = new WaterfallLayoutManager(this, 30);
        // Scroll offset keeps the item being scrolled to 300px below the top of the result list.
        resultLayoutManager.setScrollTopOffset((int) getResources().getDimension(R.dimen.dimen_300px));
        resultAdapter = new SearchAdapter2(this);
        resultList.setLayoutManager(resultLayoutManager);
        resultList.setAdapter(resultAdapter);
        // resultBeans is still null here; real beans arrive through refreshData.
        resultAdapter.setBeans(resultBeans);
        resultAdapter.setOnItemListener(resultListener);
        verticalResultList = (RecyclerViewExt) findViewById(R.id.search_v_result);
        // Offline at start, the no-data view shows a connection message and keyboardController
        // stays null, which makes onClick ignore every key. Online, refreshKeyword("") changes
        // keyword from null to "" and schedules the first search, which loads the hot list.
        if (!DeviceUtil2.isNetworkAvailable()) {
            showNoResultView(true, keyword, false);
        } else {
            keyboardController = new KeyboardController();
            keyboardController.refreshKeyword("");
        }
    }

    private void initLetterKeys() {
        // Thirty-six keys: indexes 0-25 are letters, 26-35 are digits.
        char[] letters1 = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890").toCharArray();
        for (int i = 0; i < letters1.length; i++) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
            // Each key's id is its index, so ids run from 0 to 35.
            textView.setId(i);
            // Digit keys (index above 25) use a different text colour state list from the letters.
            if (i > 25) {
                textView.setTextColor(context.getResources().getColorStateList(R.color.common_text_color_50_100));
            }
            // Keys 0 to 5 point their up focus at their own id, so pressing up on them keeps focus
            // on the same key.
            if (i <= 5) {
                textView.setNextFocusUpId(i);
            }
            textView.setText(letters1[i] + "");
            textView.setOnClickListener(this);
            // "P" takes initial focus, but only when the grid is already visible.
            if ('P' == letters1[i] && letterGrid.getVisibility() == View.VISIBLE) {
                textView.requestFocus();
            }
            letterGrid.addView(textView);
        }
    }

    /**
     * Suggestion keyword keyword2 takes priority over typed keyword1 and marks the search as
     * suggestion-driven; the result area stays hidden until a refresh shows it again.
     */
    private void doSearch(String keyword1, String keyword2) {
        boolean hotSearch = false;
        resultContainer.setVisibility(View.GONE);
        String url;
        String kw;
        boolean searchBySuggests = false;
        if (!TextUtils.isEmpty(keyword2)) {
            kw = keyword2;//search by suggests
            searchBySuggests = true;
        } else kw = keyword1;
        Log.d(TAG, "doSearch kw is " + kw);
        // A null keyword only sends a report and starts no load.
        if (kw == null) {
            SearchInfo.reportSearch(null, "4");
        } else {
            // Running loads from an earlier chain are cancelled so they cannot overwrite shared
            // fields after this search begins.
            if (hotSearchLoader != null && hotSearchLoader.isRunning()) {
                hotSearchLoader.cancel();
            }
            if (longVideoLoader != null && longVideoLoader.isRunning()) {
                longVideoLoader.cancel();
            }
            if (suggestLoader != null && suggestLoader.isRunning()) {
                suggestLoader.cancel();
            }
            // Empty keyword starts the chain at the hot-search load, with history shown; any other
            // keyword skips directly to the long-video search for that keyword.
            if (kw.length() == 0) {//为空显示所有热搜
                Log.d(TAG, "===热搜接口===" + ApiUrls.searchHotV5Url());
                hotSearch = true;
                url = ApiUrls.mediaHotSearchUrl();
                hotSearchLoader = new JsonLoader(new HotSearchObserver(hotSearch, kw, searchBySuggests, null, true), url);
            } else {
                url = ApiUrls.mediaSearchUrl(kw);
                hotSearchLoader = new JsonLoader(new LongVideoObserver(hotSearch, kw, searchBySuggests, null), url);
            }
            Log.d(TAG, "mKeyword" + keyword + "doSearch: url" + url + "isHotSearch :" + hotSearch);
            hotSearchLoader.execute();
        }

    }

    /**
     * Fallback path used after failures: always loads the hot list, whatever keyword is passed.
     * netError is passed to HotSearchObserver as its show-history flag, so history is listed after
     * network errors but left out after an empty or invalid result.
     */
    private void loadHotSearchOnUi(final boolean netError, final String keyword, final boolean searchBySuggest) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultContainer.setVisibility(View.VISIBLE);
                boolean hotSearch = true;
                String url = ApiUrls.mediaHotSearchUrl();
                Log.d(TAG, "mKeyword" + NewSearchActivity.this.keyword + "doSearch: url" + url + "isHotSearch :" + hotSearch + "error is" + netError);
                Log.d(TAG, "mKeyword" + keyword);
                // The keyword given here is only used for the later search if the hot response has
                // no items; otherwise HotSearchObserver replaces it with suggestList entry 1.
                hotSearchLoader = new JsonLoader(new HotSearchObserver(hotSearch, keyword, searchBySuggest, null, netError), url);
                hotSearchLoader.execute();
            }
        });
    }

    private void hideNoDataView(boolean resultShow) {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        // switchResultView hides the lists; refreshData makes them visible again right after this
        // call.
        switchResultView(resultShow);
    }

    /**
     * pending clears pendingRefresh; resultShow true (a suggestion-driven search) updates only the
     * result list, leaving the left list and its focus untouched.
     */
    private void refreshData(boolean pending, boolean resultShow) {
        Log.d(TAG, "refreshData: ");
        hideNoDataView(resultShow);
        resultContainer.setVisibility(View.VISIBLE);
        if (pending) {
            pendingRefresh = false;
        }
        leftScroll.setNeedScroll(true);
        guessLikeList.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.VISIBLE);
        if (resultShow) {
            resultAdapter.setBeans(resultBeans);
            resultList.smoothScrollToPosition(0);
        } else {
            // A full refresh puts default focus on position 1, the first entry after the header,
            // and scrolls both lists back to the top.
            guessLikeList.setDefaultFocusPosition(1);
            guessLikeList.smoothScrollToPosition(0);
            guessLikeAdapter.setItems(suggestList);
            resultAdapter.setBeans(resultBeans);
            resultList.smoothScrollToPosition(0);
        }
        Log.e(TAG, "UI load endUIs time :" + FunDateTimer.getCurrentTimeMillis());
    }

    private void showProgressDelayed(long delay) {
        // Removing a pending hide first keeps an earlier hideProgress from cancelling this show.
        if (progressHandler.hasMessages(MSG_HIDE_PROGRESS)) {
            progressHandler.removeMessages(MSG_HIDE_PROGRESS);
        }
        progressHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, delay);
    }

    private void hideProgress() {
        // Removing a pending show first keeps a delayed show from reappearing after this hide.
        if (progressHandler.hasMessages(MSG_SHOW_PROGRESS)) {
            progressHandler.removeMessages(MSG_SHOW_PROGRESS);
        }
        progressHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
    }


    @Override
    public void onClick(View v) {
        // Null only when the network was down in onCreate; keys then do nothing.
        if (keyboardController == null) {
            return;
        }
        if (v.getId() == R.id.empty_search) {
            Log.d(TAG, "onClear");
            keyboardController.clearInput();
        } else if (v.getId() == R.id.delete_search) {
            Log.d(TAG, "onDelete");
            keyboardController.deleteLastChar();
        } else if (v instanceof TextView) {
            keyboardController.appendChar(((TextView) v).getText().charAt(0));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipe handling only applies while the suggestion list is visible; other touches go to
        // the normal dispatch.
        if (null != leftScroll && guessLikeList != null) {
            if (guessLikeList.getVisibility() == View.VISIBLE) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                } else if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction()) {
                    float xOff = ev.getX() - touchDownX;
                    float yOff = ev.getY() - touchDownY;
                    // A swipe counts when horizontal travel beats vertical travel and exceeds the
                    // 50px dimension; for example down at x=400 and up at x=300 with y moving 20
                    // gives xOff=-100, which scrolls right if 100 exceeds that dimension.
                    if (Math.abs(xOff) > Math.abs(yOff) && Math.abs(xOff) > ResourceCache.getCachedDimension(R.dimen.dimen_50px)) {
                        // Left swipe with leftScroll at x=0 scrolls it right, and right swipe
                        // while scrolled returns it left; the event is consumed so children do not
                        // also react.
                        if (xOff < 0 && leftScroll.getScrollXForTouch() == 0) {
                            leftScroll.scrollTo(View.FOCUS_RIGHT);
                            return true;
                        }
                        if (xOff > 0 && leftScroll.getScrollXForTouch() > 0) {
                            leftScroll.scrollTo(View.FOCUS_LEFT);
                            return true;
                        }

                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class KeyboardController {
        private final StringBuilder textBuffer;

        public KeyboardController() {
            this.textBuffer = new StringBuilder();
        }

        /**
         * Clearing the field fires the text watcher, which sends "" to refreshKeyword and reloads
         * the hot list.
         */
        public void clearInput() {
            Log.e(TAG, "==clear==");
            searchEdit.setText("");
        }

        public void deleteLastChar() {
            Log.e(TAG, "delete");
            final StringBuilder tmpBuffer = new StringBuilder();
            tmpBuffer.append(searchEdit.getText().toString());
            // Text shorter than two characters is left unchanged; for example "A B " becomes "A ",
            // and the watcher then searches for "A".
            final int curPos = tmpBuffer.length();
            // each key appends a character followed by a space
            if (curPos >= 2) {
                tmpBuffer.delete(curPos - 2, curPos);
                searchEdit.setText(tmpBuffer.toString());
            }
        }

        public void appendChar(char c) {
            searchEdit.append(c + " ");
        }

        /**
         * Acts only when the stripped text differs from the current keyword, so repeated spaces or
         * identical text start no search; empty and null input both become "".
         */
        public void refreshKeyword(String key1) {
            Log.d(TAG, "refresh:" + key1 + "mKeyword: " + keyword);
            if (!TextUtils.equals(keyword, key1)) {
                Log.d(TAG, "refresh: key:" + key1);
                if (TextUtils.isEmpty(key1)) {
                    keyword = "";
                } else {
                    keyword = key1;
                }
                Log.d(TAG, "mKeyword is " + keyword);
                SearchInfo.markSearchStart();
                // Offline, the hot-list fallback runs right away with netError true; online, the
                // pending search is replaced and rerun after 200 ms with no suggestion keyword, so
                // doSearch uses the typed keyword.
                if (!DeviceUtil2.isNetworkAvailable()) {
                    loadHotSearchOnUi(true, keyword, false);
                    SearchInfo.reportSearch(keyword, "3");
                } else {
                    progressHandler.removeCallbacks(searchTask);
                    searchTask.setKeyword(null);
                    progressHandler.postDelayed(searchTask, 200);
                }
            }
        }
    }

    /**
     * Posted by SearchResultObserver.OnLoadEnd after it sets both flags; run switches to the UI
     * thread before touching views.
     */
    public class RefreshDataTask implements Runnable {

        private boolean hotSearch;
        private boolean suggestsSearch;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hot searches always rebuild both lists; other searches rebuild only the
                    // result list when suggestion-driven, or both lists otherwise.
                    if (hotSearch) {
                        refreshData(hotSearch, false);
                    } else {
                        refreshData(hotSearch, suggestsSearch);
                    }
                    // Clearing resultKeyword after a non-suggestion refresh makes later click
                    // reports fall back to the typed keyword.
                    if (!suggestsSearch) {
                        resultKeyword = "";
                    }
                }
            });
        }

        public void setHotSearch(boolean state) {
            hotSearch = state;
        }

        public void setSuggestsSearch(boolean state) {
            suggestsSearch = state;
        }
    }

    /**
     * Its keyword field holds a suggestion keyword and is distinct from the activity's keyword,
     * which is read when run starts.
     */
    public class DelayedSearchTask implements Runnable {
        private String keyword;

        @Override
        public void run() {
            // Null or empty suggestion keyword means a plain typed search; otherwise the
            // suggestion overrides the typed keyword in doSearch.
            if (TextUtils.isEmpty(keyword)) {
                doSearch(NewSearchActivity.this.keyword, null);
            } else
                doSearch(NewSearchActivity.this.keyword, keyword);
        }

        public void setKeyword(String string) {
            keyword = string;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the activity; the tasks posted to it are run there as well.
     */
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    Log.d(TAG, "MSG_SHOW_PROGRESS");
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_PROGRESS:
                    Log.d(TAG, "MSG_REMOVE_PROGRESS");
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Suggestion-driven refreshes hide only the result list, keeping the left list on screen;
     * other cases hide both lists while leftScroll stays visible.
     */
    private void switchResultView(boolean resultShow) {
        if (leftScroll != null) {
            leftScroll.setVisibility(View.VISIBLE);
        }
        if (resultShow) {
            if (resultList != null) resultList.setVisibility(View.GONE);
        } else {
            if (guessLikeList != null) guessLikeList.setVisibility(View.GONE);
            if (resultList != null) resultList.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the hot-search chain: parses the hot list into longVideoData, builds the left
     * list from it, then starts the long-video search for the first listed entry.
     */
    public class HotSearchObserver implements JsonLoadObserver {

        /**
         * Search keyword; replaced in OnLoadEnd by the first real entry of the built list when hot
         * data is present.
         */
        private String keyword;
        private boolean hotSearch;
        private boolean bySuggests;
        private String url;
        private boolean showHistory = true;

        public HotSearchObserver(boolean hot, String key, boolean suggests, String Url, boolean showhistory) {
            keyword = key;
            hotSearch = hot;
            bySuggests = suggests;
            url = Url;
            showHistory = showhistory;
        }

        @Override
        public void OnLoadStart() {
            showProgressDelayed(0);
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "OnLoadResult: HotSearch  url " + url);
            Log.d(TAG, "OnLoadResult: HotSearch " + hotSearch + " jsonStr " + jsonStr);
            // Parses into the shared longVideoData; the next observer in the chain overwrites it,
            // so this hot data only feeds the left list built in OnLoadEnd.
            longVideoData = new HotMediaInfoBlockObject();
            try {
                longVideoData = JSON.parseObject(jsonStr, HotMediaInfoBlockObject.class);
                Log.d(TAG, "LongVideo" + JSON.toJSONString(longVideoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty body reports failure code "4" and returns false; an empty parsed list returns
            // false without a report.
            if (TextUtils.isEmpty(jsonStr)) {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchInfo.reportSearch(keyword, "4");
                return false;
            }
            if (longVideoData == null || longVideoData.getData() == null || longVideoData.getData().size() == 0) {
                Log.d(TAG, "HotSearch is No search results");
                return false;
            }

            return true;
        }

        @Override
        public void OnLoadError(String s) {
        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            // With hot items present, suggestList is rebuilt and the keyword becomes entry 1, the
            // first history item when history is shown or else the first hot item; the long-video
            // search is chained afterwards whether or not items were found.
            if (hotSearch && longVideoData != null && longVideoData.getData() != null && longVideoData.getData().size() > 0) {
                suggestList = null;
                suggestList = buildHistoryList(longVideoData, showHistory);
                keyword = suggestList.get(1).getName();
            }
            longVideoLoader = new JsonLoader(new LongVideoObserver(hotSearch, keyword, bySuggests, url), ApiUrls.mediaSearchUrl(keyword));
            longVideoLoader.execute();
        }
    }

    /**
     * Second step of every chain: stores long-video results in longVideoData for the result
     * builders, then always starts the v5 search with useSuggests true.
     */
    public class LongVideoObserver implements JsonLoadObserver {

        private String keyword;
        private boolean hotSearch;
        private boolean bySuggests;
        private String url;
        private boolean useSuggests = true;

        public LongVideoObserver(boolean hot, String key, boolean suggests, String Url) {
            keyword = key;
            hotSearch = hot;
            bySuggests = suggests;
            url = Url;
        }

        @Override
        public void OnLoadStart() {
            showProgressDelayed(0);
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "OnLoadResult: LongVideoSearch  url " + url);
            Log.d(TAG, "OnLoadResult: LongVideoSearch " + hotSearch + " jsonStr " + jsonStr);
            longVideoData = new HotMediaInfoBlockObject();
            try {
                // Overwrites longVideoData; buildResultList and buildTitledResultList later read
                // this list to make the long-video section.
                longVideoData = JSON.parseObject(jsonStr, HotMediaInfoBlockObject.class);
                Log.d(TAG, "LongVideo" + JSON.toJSONString(longVideoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(jsonStr)) {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchInfo.reportSearch(keyword, "4");
                return false;
            }
            if (longVideoData == null || longVideoData.getData() == null || longVideoData.getData().size() == 0) {
                Log.d(TAG, "longvideo is No search results");
                return false;
            }
            return true;
        }

        @Override
        public void OnLoadError(String s) {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            // Hides the spinner shown at OnLoadStart, then chains the v5 search; the url passed in
            // the constructor is replaced by the v5 url here.
            hideProgress();
            url = ApiUrls.searchV5Url(keyword);
            Log.d(TAG, "doSearch: url " + url + " mKeyword is" + keyword + "hotSearch is" + hotSearch + "mSearchBySuggests is" + bySuggests);
            suggestLoader = new JsonLoader(new SearchResultObserver(hotSearch, keyword, bySuggests, useSuggests), url);
            suggestLoader.execute();
        }
    }

    /**
     * Last step of the chain: validates the v5 response, builds suggestList and resultBeans from
     * it and longVideoData, and on completion either posts RefreshDataTask or falls back to the
     * hot list.
     */
    public class SearchResultObserver implements JsonLoadObserver {

        private boolean hotSearch;
        private String keyword;
        private boolean bySuggests;
        private boolean useSuggests = false;

        public SearchResultObserver(boolean hot, String key, boolean suggests, boolean useSuggests) {
            hotSearch = hot;
            keyword = key;
            bySuggests = suggests;
            this.useSuggests = useSuggests;
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "OnLoadResult: mHotSearch  url " + url);
            Log.d(TAG, "OnLoadResult: mHotSearch " + hotSearch + " jsonStr " + jsonStr);
            // Recorded before any check, so a suggestion-driven keyword is kept as resultKeyword
            // even when the response turns out empty or invalid.
            if (bySuggests) {
                resultKeyword = keyword;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                Log.d(TAG, "jsonStr is Empty mHotSearch " + hotSearch + " url " + url);
                SearchInfo.reportSearch(keyword, "4");
                return false;
            } else {
                try {
                    searchResult = JSON.parseObject(jsonStr, SearchResultBean.class);
                    Log.d(TAG, "mData is size" + JSON.toJSONString(searchResult));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failed parse with no earlier result falls back to the hot list when a keyword
                // exists, and reports code "4".
                if (searchResult == null) {
                    if (!TextUtils.isEmpty(keyword)) {
                        loadHotSearchOnUi(false, keyword, bySuggests);
                    }
                    SearchInfo.reportSearch(keyword, "4");
                    return false;
                }
                // Accepted when long-video data has items, or when the v5 response has data,
                // retCode "200", hot validity for hot searches, suggests or suggests-result
                // validity for other searches, and suggests validity for plain typed searches.
                if ((longVideoData != null && longVideoData.getData() != null && longVideoData.getData().size() != 0)
                        || (searchResult.getData() != null
                        && "200".equalsIgnoreCase(searchResult.getRetCode())
                        && (!hotSearch || searchResult.getData().isHotValid())
                        && (hotSearch || searchResult.getData().isSuggestsValid() || searchResult.getData().isSuggestsResultValid())
                        && (bySuggests || hotSearch || searchResult.getData().isSuggestsValid()))) {
                    // Typed searches rebuild the left list and title the results by the keyword,
                    // or by suggestList entry 1 when the keyword is empty; suggestion-driven
                    // searches only rebuild results titled by the suggestion; hot searches use
                    // buildResultList, which takes its title from the list HotSearchObserver
                    // built.
                    if (!hotSearch && useSuggests) {
                        if (bySuggests) {
                            resultBeans = buildTitledResultList(keyword, searchResult);
                        } else {
                            suggestList = buildSuggestList(keyword, searchResult);
                            // An empty left list stops the search with a false result and no
                            // report.
                            if (suggestList == null || suggestList.size() <= 0) {
                                return false;
                            } else {
                                if (keyword.length() != 0) {//搜索输入后加载热搜和搜索数据
                                    resultBeans = buildTitledResultList(keyword, searchResult);
                                } else {
                                    resultBeans = buildTitledResultList(suggestList.get(1).getName(), searchResult);
                                }
                            }
                        }
                    } else {
                        if (searchResult == null && searchResult.getData() != null) {
                            resultBeans = buildTitledResultList(keyword, searchResult);
                        } else resultBeans = buildResultList(searchResult);
                    }
                } else {
                    Log.d(TAG, "OnLoadResult object is invalid!");
                    // Invalid responses fall back to the hot list; with a keyword the fallback
                    // omits history (netError false), with an empty keyword it includes history.
                    if (!TextUtils.isEmpty(keyword)) {
                        loadHotSearchOnUi(false, keyword, bySuggests);
                    } else {
                        loadHotSearchOnUi(true, "", bySuggests);
                    }
                    long searchTime = SearchInfo.getSearchTime();
                    // Reports code "4" for a non-"200" retCode and "2" otherwise, plus "6" or "5"
                    // from suggests validity when data is present, all with the elapsed search
                    // time.
                    SearchInfo.reportSearchWithTime(keyword, !"200".equalsIgnoreCase(searchResult.getRetCode()) ? "4" : "2", searchTime);
                    if (searchResult.getData() != null) {
                        SearchInfo.reportSearchWithTime(keyword, searchResult.getData().isSuggestsValid() ? "6" : "5", searchTime);
                    }
                    return false;
                }
            }
            SearchInfo.reportSearch(keyword, "1");
            return true;
        }

        @Override
        public void OnLoadError(String s) {
        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            // Re-enables rightward focus movement from the left list only when this result is for
            // the entry suggestListener last focused.
            if (TextUtils.equals(keyword, focusedKeyword)) {
                guessLikeList.setCanFocusOutRightVertical(true);
            }
            hideProgress();
            Log.d(TAG, "stateCode :" + stateCode + ": " + StateCode.SUCCESS);
            Log.d(TAG, "OnLoadEnd: mKeyword is " + keyword + " NewSearchActivity.this.mKeyword " + NewSearchActivity.this.keyword);
            // Plain typed searches whose keyword no longer matches the activity keyword are
            // dropped, so slow responses for old text do not replace newer results; hot and
            // suggestion-driven loads always continue.
            if (!hotSearch && !bySuggests && !TextUtils.equals(keyword, NewSearchActivity.this.keyword)) {
                return;
            }
            // SUCCESS and INTERRUPT both trigger a refresh of the lists; network errors clear
            // resultKeyword and show the hot list with history; other states only hide the
            // spinner.
            if ((StateCode.SUCCESS == stateCode || StateCode.INTERRUPT == stateCode)) {
                refreshTask.setHotSearch(hotSearch);
                refreshTask.setSuggestsSearch(bySuggests);
                progressHandler.postDelayed(refreshTask, 0);
            } else if (stateCode == StateCode.NETWROK_EXCEPTION || stateCode == StateCode.NO_NETWORK) {
                resultKeyword = "";
                loadHotSearchOnUi(true, keyword, bySuggests);
            }
        }
    }

    /**
     * Produces the left list for hot searches: an optional "历史搜索" header with up to eight recent
     * items, then a "大家都在搜" header with the name of every hot item; for example two history items
     * and three hot items give seven entries with entry 1 being the first history item.
     */
    private ArrayList<MediaExtend> buildHistoryList(HotMediaInfoBlockObject object, boolean showHistory) {
        ArrayList<MediaExtend> arrayList = new ArrayList<>();
        List<MediaExtend> list = null;
        list = SearchHistoryDBManager.getInstance().queryRecentMedia(8);//最近搜索8条
        // History is dropped when showHistory is false, which is the case for fallbacks after
        // empty or invalid results.
        if (!showHistory) {
            Log.d(TAG, "无搜索结果：" + "error is" + showHistory);
            list = null;
        }
        guessLikeAdapter.setHeaderPosition(-1);
        guessLikeAdapter.setTitleEnabled(true);
        if (list != null && list.size() > 0) {
            Log.d(TAG, "convertToHistoryResult: has history");
            MediaExtend historySearch = new MediaExtend();
            historySearch.setName("历史搜索");
            // Header position equals the number of history items, which after inserting the header
            // at index 0 is the index of the last history item; for example three items give
            // header position 3 with items at 1-3.
            guessLikeAdapter.setHeaderPosition(list.size());
            list.add(0, historySearch);
            // The cast requires queryRecentMedia to return an ArrayList; the history list becomes
            // the returned list and the hot block is appended to it.
            arrayList = (ArrayList<MediaExtend>) list;
        }
        if (object != null && object.getData().size() > 0) {
            List<MediaExtend> list1 = new ArrayList<>();
            MediaExtend suggestMediaExtend = new MediaExtend();
            suggestMediaExtend.setName("大家都在搜");
            list1.add(suggestMediaExtend);
            for (SearchBean hotItem : object.getData()) {
                MediaExtend mediaExtend = new MediaExtend();
                mediaExtend.setName(hotItem.getName());
                list1.add(mediaExtend);
            }
            arrayList.addAll(list1);
        }
        return arrayList;
    }

    /**
     * Produces the left list for typed searches: history only for an empty keyword, then either
     * "大家都在搜" or "猜你想搜" followed by the typed keyword, then each suggestion name; for example "AB"
     * with suggestions x and y gives [猜你想搜, AB, x, y], so entry 1 is the keyword itself.
     */
    private ArrayList<MediaExtend> buildSuggestList(String keyword, SearchResultBean bean) {
        ArrayList<MediaExtend> arrayList = new ArrayList<>();
        // Header position resets to -1 and is set only when a history block is added.
        guessLikeAdapter.setHeaderPosition(-1);
        guessLikeAdapter.setTitleEnabled(true);
        if (keyword.equals("")) {
            List<MediaExtend> list = null;
            list = SearchHistoryDBManager.getInstance().queryRecentMedia(8);
            if (list != null && list.size() > 0) {
                Log.d(TAG, "convertToHistoryResult: has history");
                MediaExtend historySearch = new MediaExtend();
                historySearch.setName("历史搜索");
                guessLikeAdapter.setHeaderPosition(list.size());
                list.add(0, historySearch);
                arrayList = (ArrayList<MediaExtend>) list;
            }
        }
        if (keyword != null) {
            List<MediaExtend> list = new ArrayList<>();
            MediaExtend liketitle = new MediaExtend();
            if (keyword.equals("")) {
                liketitle.setName("大家都在搜");
                list.add(liketitle);
            } else {
                liketitle.setName("猜你想搜");
                list.add(liketitle);
                MediaExtend mediaExtend = new MediaExtend();
                mediaExtend.setName(keyword);
                list.add(mediaExtend);
            }
            arrayList.addAll(list);
            if (bean.getData().getSuggests() != null && bean.getData().getSuggests().size() > 0) {
                for (SearchBean suggestItem : bean.getData().getSuggests()) {
                    MediaExtend suggest = new MediaExtend();
                    suggest.setName(suggestItem.getName());
                    arrayList.add(suggest);
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds result rows titled by suggestList entry 1: a title row, an anchor section, a
     * long-video section of at most twelve inline rows with the remainder behind a "see more" row,
     * then every short video; sections end with the shared end-marker bean.
     */
    private ArrayList<SearchBean> buildResultList(SearchResultBean bean) {
        ArrayList<SearchBean> results = new ArrayList<>();
        List<SearchBean> longVideos = new ArrayList<>();
        // More-beans are reset to an empty list for each build and only refilled when more than
        // twelve long-video rows exist.
        resultAdapter.setMoreBeans(longVideos);
        SearchBean title = new SearchBean();
        SearchBean more = new SearchBean();
        title.setTitle(suggestList.get(1).getName());
        title.setStyle_template("search_result_title");
        lastTitle = title.getTitle();
        more.setStyle_template("search_result_item_end");
        results.add(title);
        if (bean.getData().getAnchors() != null && bean.getData().getAnchors().size() > 0) {
            // Loop runs while i is within the anchor count and below 5; index 4 or the first index
            // past the last anchor becomes the "更多主播" entry. Two anchors give rows 0 and 1 plus
            // the more entry; seven anchors give four anchors plus the more entry.
            for (int i = 0; (i <= bean.getData().getAnchors().size()) && (i < maxCount >> 1); i++) {
                if (i == (maxCount >> 1) - 1 || i == bean.getData().getAnchors().size()) {
                    SearchBean searchBean = new SearchBean();
                    searchBean.setMore("anchor_more");
                    searchBean.setStyle_template("hot_search_anchor_list");
                    searchBean.setName("更多主播");
                    searchBean.setTitle("主播");
                    results.add(searchBean);
                } else {
                    bean.getData().getAnchors().get(i).setStyle_template("hot_search_anchor_list");
                    bean.getData().getAnchors().get(i).setTitle("主播");
                    results.add(bean.getData().getAnchors().get(i));
                }
            }
            results.add(more);
            Log.e(TAG, "anchor size is" + results.size());
        }
        if (longVideoData != null && longVideoData.getData() != null && longVideoData.getData().size() > 0) {
            // On the first item whose vip_type is not "free", a vip_card title bean is inserted at
            // index 1 of longVideoData's own list; lists with only free items get no card.
            for (SearchBean bean1 : longVideoData.getData()) {
                if (bean1.getVip_type().equalsIgnoreCase("free")) {
                    continue;
                } else {
                    SearchBean longvideoTitle = new SearchBean();
                    longvideoTitle.setStyle_template("search_result_long_video");
                    longvideoTitle.setTitle("长视频");
                    longvideoTitle.setChannel("vip_card");
                    int size = results.size();
                    int vipCardNumber = longVideoData.getData().size();
                    longVideoData.getData().add(1, longvideoTitle);
                    break;
                }
            }
            // Every long-video item, the inserted card included, gets the long-video style;
            // indexes 0-11 go inline and the rest go to longVideos. For example fifteen videos
            // plus the card give twelve inline rows and four behind "see more".
            for (int i = 0; i < longVideoData.getData().size(); i++) {
                longVideoData.getData().get(i).setStyle_template("search_result_long_video");
                longVideoData.getData().get(i).setTitle("长视频");
                if(i<12){
                    results.add(longVideoData.getData().get(i));
                }
                if (i >= 12) {
                    longVideos.add(longVideoData.getData().get(i));
                }
            }
            if (longVideos.size() > 0) {
                resultAdapter.setMoreBeans(longVideos);
                SearchBean seeMoreLongVideo = new SearchBean();
                seeMoreLongVideo.setStyle_template("search_result_long_video_more");
                results.add(seeMoreLongVideo);
                // Stores the index of the "see more" row so resultListener can scroll to it when
                // it is clicked.
                resultAdapter.setMoreButtonPosition(results.size() - 1);
            }
            results.add(more);
        }
        // All short videos are appended without a limit and with no end marker after them.
        if (bean.getData().getShort_videos() != null && bean.getData().getShort_videos().size() > 0) {
            for (SearchBean bean2 : bean.getData().getShort_videos()) {
                bean2.setStyle_template("search_result_video");
                bean2.setTitle("短视频");
                results.add(bean2);
            }
        }
        return results;
    }

    /**
     * Same layout as buildResultList, but the title row comes from key, which lets
     * suggestion-driven and typed searches title results by their own keyword.
     */
    private ArrayList<SearchBean> buildTitledResultList(String key, SearchResultBean bean) {
        ArrayList<SearchBean> results = new ArrayList<>();
        List<SearchBean> longVideos = new ArrayList<>();
        resultAdapter.setMoreBeans(longVideos);
        SearchBean title = new SearchBean();
        SearchBean more = new SearchBean();
        title.setTitle(key);
        title.setStyle_template("search_result_title");
        lastTitle = title.getTitle();
        more.setStyle_template("search_result_item_end");
        results.add(title);
        if (bean.getData().getAnchors() != null && bean.getData().getAnchors().size() > 0) {
            for (int i = 0; (i <= bean.getData().getAnchors().size()) && (i < maxCount >> 1); i++) {
                if (i == (maxCount >> 1) - 1 || i == bean.getData().getAnchors().size()) {
                    SearchBean searchBean = new SearchBean();
                    searchBean.setMore("anchor_more");
                    searchBean.setStyle_template("hot_search_anchor_list");
                    searchBean.setName("更多主播");
                    searchBean.setTitle("主播");
                    results.add(searchBean);
                } else {
                    bean.getData().getAnchors().get(i).setStyle_template("hot_search_anchor_list");
                    bean.getData().getAnchors().get(i).setTitle("主播");
                    results.add(bean.getData().getAnchors().get(i));
                }
            }
            results.add(more);
            Log.e(TAG, "anchor size is" + results.size());
        }
        if (longVideoData != null && longVideoData.getData() != null && longVideoData.getData().size() > 0) {
            for (SearchBean bean1 : longVideoData.getData()) {
                if (bean1.getVip_type().equalsIgnoreCase("free")) {
                    continue;
                } else {
                    SearchBean longvideoTitle = new SearchBean();
                    longvideoTitle.setStyle_template("search_result_long_video");
                    longvideoTitle.setTitle("长视频");
                    longvideoTitle.setChannel("vip_card");
                    int size = results.size();
                    int vipCardNumber = longVideoData.getData().size();
                    longVideoData.getData().add(1, longvideoTitle);
                    break;
                }
            }
            for (int i = 0; i < longVideoData.getData().size(); i++) {
                longVideoData.getData().get(i).setStyle_template("search_result_long_video");
                longVideoData.getData().get(i).setTitle("长视频");
                if (i < 12) {
                    results.add(longVideoData.getData().get(i));
                }
                if (i >= 12) {
                    longVideos.add(longVideoData.getData().get(i));
                }
            }
            if (longVideos.size() > 0) {
                resultAdapter.setMoreBeans(longVideos);
                SearchBean seeMoreLongVideo = new SearchBean();
                seeMoreLongVideo.setStyle_template("search_result_long_video_more");
                results.add(seeMoreLongVideo);
                resultAdapter.setMoreButtonPosition(results.size() - 1);
            }
            results.add(more);
        }
        if (bean.getData().getShort_videos() != null && bean.getData().getShort_videos().size() > 0) {
            for (SearchBean bean2 : bean.getData().getShort_videos()) {
                bean2.setStyle_template("search_result_video");
                bean2.setTitle("短视频");
                results.add(bean2);
            }
        }
        return results;
    }

    /**
     * Shows the no-data view on the UI thread after switchResultView has hidden the lists that
     * resultShow selects.
     */
    private void showNoResultView(final boolean netError, final String keyWord, final boolean resultShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showNoResultView: , netError:" + netError + ", keyWord:" + keyWord);
                switchResultView(resultShow);
                // The ViewStub is inflated only on the first call; later calls reuse noDataView
                // and noDataHint.
                if (noDataView == null) {
                    noDataView = ((ViewStub) findViewById(R.id.nodata_view)).inflate();
                    noDataHint = (TextView) findViewById(R.id.nodata_hint);
                }
                noDataView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noDataView.getLayoutParams();
                RelativeLayout.LayoutParams guessLikeLp = (RelativeLayout.LayoutParams) guessLikeList.getLayoutParams();
                // With resultShow the view starts to the right of the suggestion list (its left
                // margin plus its width) so the left list stays visible; otherwise it starts at
                // the left edge.
                if (resultShow) {
                    lp.leftMargin = guessLikeLp.leftMargin + guessLikeLp.width;
                } else {
                    lp.leftMargin = 0;
                }
                noDataView.setLayoutParams(lp);
                Log.d(TAG, "Lp  mStubRoot left is " + lp.topMargin + " guessLikeLp " + guessLikeLp.leftMargin + " width " + guessLikeLp.width);
                // Only network errors change the hint, choosing the provider-specific timeout
                // string when DevicesStrategy.isProvider3148() is true; otherwise the hint keeps
                // its current text.
                if (netError) {
                    if(DevicesStrategy.isProvider3148()){
                        noDataHint.setText(getResources().getString(R.string.app_connecttimeout_sxbc));
                    }else {
                        noDataHint.setText(getResources().getString(R.string.app_connecttimeout));
                    }
                }
            }
        });
    }
}
