/*
 * Runs a TV search screen in which an on-screen letter/number keyboard, or the system input method
 * opened by the Chinese key, edits searchEdit. Each text change reaches
 * InputController.onKeywordChanged, which debounces through handler and searchRunnable into
 * doSearch. doSearch loads the hot-search list for an empty keyword and a poster grid of results
 * for any other keyword. fetchData downloads on a background task, and SearchResultCallback parses
 * the reply with Gson and updates the views through runOnUiThread. The shared fields keyword,
 * lastKeyword, preFocusView and pendingFocusView tie typing, replies and focus together, and
 * handler messages show and hide the progress bar.
 */
package tv.fun.orange.ui.vlongsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.BaseDataWrapper;
import tv.fun.orange.bean.HotMediaInfo;
import tv.fun.orange.bean.HotMediaInfoBlockObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SynthesisObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.ArabEditText;
import tv.fun.orange.commonres.widget.ArabView;
import tv.fun.orange.commonres.widget.FocusRelativeLayout;
import tv.fun.orange.commonres.widget.FocusbleLayout;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.media.listener.OnlineDataResultCallback;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.HttpUtils;

/**
 * Serves as the click listener for every keyboard key and the voice button, as the global layout
 * listener while the input method is open, and as the item click and selection listener of each
 * PosterAdapter it creates.
 */
public class LongVideoSearchActivity extends Activity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, TvRecyclerView.OnItemClickListener,
        TvRecyclerView.OnItemSelectedListener {

	public final static String VOICE_READY_OK = "voice_ready_ok";
	public final static String VOICE_SEARCH_START = "voice_search_start";
	public final static String VOICE_SEARCH_END = "voice_search_end";
	public final static String VOICE_UPDATE = "voice_update";
	public final static String VOICE_SEARCH_TOAST = "voice_search_toast";
	public final static String VOICE_KEY_DOWN = "voice_key_down";
	public final static String VOICE_SPEEK_START = "voice_speek_start";

	private Context appContext;
	/**
	 * Pixel sizes read from dimension resources in initViews and combined in adjustPageOffset.
	 */
	private int itemSpacing;
	private int leftWidth;
	
	private int minPageOffset;
	private FocusRelativeLayout voiceButton;
	private BroadcastReceiver closeDialogReceiver;
	private final int maxSpan = 10;
	/**
	 * When true, dispatchKeyEvent sends Back to the keyboard and Left to the last selected result
	 * instead of handling them the usual way.
	 */
	private boolean categoryFocused = false;
	private InputController inputController;
	private ArabEditText searchEdit;
	public final static int search_text_delayed = 800;
	private FocusLockGridView letterGrid;
	private RelativeLayout leftLayout;
	private IntentFilter intentFilter;
	private View firstLetterKey;
	private static List<BaseDataWrapper> cachedWrappers = null;
	private boolean resumed = false;
	private FocusLockGridView numberGrid;
	private View zeroKey;
	private ArabView switchToLetters;
	private ArabView switchToNumbers;

	private RelativeLayout rootLayout;
	private int lastSelected = -1;
	private ImageView voiceImage;

	/**
	 * Reset to null at the start of every doSearch.
	 */
	private List<BaseDataWrapper> results;
	/**
	 * Latest normalized edit text, written by onKeywordChanged and read when searchRunnable fires,
	 * so a debounced search always uses the newest text.
	 */
	private String keyword;
	/**
	 * Keyword whose request last completed, successfully or not; onKeywordChanged skips a new
	 * search when the text equals it.
	 */
	private String lastKeyword;

	private ResultsLoaderThread loaderThread;
	private TextView hotSearchHint;
	private RelativeLayout rightLayout;
	private ProgressBar progressBar;
	private RelativeLayout hotSearchParent;
	private TextView searchHint;

	private InputMethodManager inputMethodManager;

	private TextWatcher textWatcher;

	private TextView voiceHint;

	private com.iflytek.xiri.Feedback xiriClient;

	private Gson gson;

	private TvRecyclerView resultRecycler;

	private PageTurnGridLayoutManager resultLayoutManager;

	private PosterAdapter resultAdapter;
	/**
	 * What codes for handler; show is posted with a delay and cancelled if the reply comes first.
	 */
	public static final int MSG_SHOW_PROGRESS = 679;
	public static final int MSG_REMOVE_PROGRESS = 680;
	public static final int MSG_PROGRESS_TIMEOUT = 681;
	/**
	 * Delay in milliseconds, 15 seconds, before showProgress posts MSG_PROGRESS_TIMEOUT.
	 */
	public static final int PROGRESS_TIMEOUT = 15 * 1000;

	/**
	 * Cleared whenever the result adapter is replaced or emptied, so Left never refocuses an item
	 * view that was thrown away.
	 */
	private View preFocusView;// 结果列表中最后选中的项

	/**
	 * View that gets focus back once the input method closes; set in setInputFocus(true) and
	 * cleared after focus is restored.
	 */
	private View pendingFocusView;

	private TVListView hotSearchList;

	
	private LongVideoHotSearchAdapter hotSearchAdapter;
	
	private ViewStub noDataStub;
	
	private View noDataView;
	
	/**
	 * Taken from the "user_type" extra; 1 selects child mode, and the value is passed into both
	 * search URL builders.
	 */
	private int userType = 0;

    public LongVideoSearchActivity() {
		// Registered in onStart and unregistered in onStop, so each start and stop must come in
		// pairs.
		closeDialogReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initViews calls next; requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Read before the background and initViews because both depend on isChildMode.
		userType = intent.getIntExtra("user_type",0);
		if (isChildMode()) {
			getWindow().setBackgroundDrawableResource(R.drawable.bg_child_mode);
		} else {
			getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
		}
		gson = new Gson();
		initViews(intent);
		xiriClient = new com.iflytek.xiri.Feedback(this);
	}
	
	private boolean isChildMode() {
		return (userType == 1);
	}

	/**
	 * 初始化界面
	 */
	public void initViews(Intent intent) {

		this.setContentView(R.layout.activity_long_video_search);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		// appContext is the activity itself, so resources resolve with this activity's
		// configuration.
		appContext = this;
		itemSpacing = appContext.getResources().getDimensionPixelSize(R.dimen.dimen_35px);
		leftWidth = appContext.getResources().getDimensionPixelSize(R.dimen.dimen_318px);
		minPageOffset = appContext.getResources().getDimensionPixelSize(R.dimen.dimen_810px);

		leftLayout = (RelativeLayout) findViewById(R.id.search_left);

		searchEdit = (ArabEditText) findViewById(R.id.search_edit);

		voiceButton = (FocusRelativeLayout) findViewById(R.id.voice_btn);
		voiceButton.setOnClickListener(this);
		voiceImage = (ImageView) findViewById(R.id.voice_img);
		// The voice button shows the delete selector, and onClick treats it as a delete key.
		voiceImage.setImageResource(R.drawable.delete_item_selector);
		inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);

		// Back while typing in the edit hides the input method and hands focus back to
		// pendingFocusView.
		searchEdit.setListener(new ArabEditText.BackKeyListener() {
			@Override
			public void pressBackKey() {
				setInputFocus(false, pendingFocusView);
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and Go close the input method the same way; other actions are left to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
					setInputFocus(false, pendingFocusView);
					return true;
				}
				return false;
			}
		});
		searchEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);

		letterGrid = (FocusLockGridView) findViewById(R.id.letter);
		letterGrid.lockFocus(new int[] { View.FOCUS_DOWN });
		// Each key builder checks its grid's visibility to decide which key gets the initial
		// focus.
		initLetterKeys();
		numberGrid = (FocusLockGridView) findViewById(R.id.number);
		numberGrid.lockFocus(new int[] { View.FOCUS_DOWN });
		initDigitKeys();
		rightLayout = (RelativeLayout) findViewById(R.id.search_right);

		hotSearchHint = (TextView) findViewById(R.id.hot_search_txt_hint);
		noDataStub = (ViewStub) findViewById(R.id.nodataViewStub);
		boolean showed = getSharedPreferences("bubblefile", 0).getBoolean("showed", false);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		hotSearchParent = (RelativeLayout) findViewById(R.id.hot_search_list_parent);

		hotSearchList = (TVListView) findViewById(R.id.hot_search_list);
		hotSearchList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hotSearchList.setFocusState(FocusbleLayout.FocusState.FOCUSED);
				} else {
					hotSearchList.setFocusState(FocusbleLayout.FocusState.NONE);
				}
			}
		});

		hotSearchAdapter = new LongVideoHotSearchAdapter(this);
		hotSearchList.setAdapter(hotSearchAdapter);
		searchHint = (TextView) findViewById(R.id.search_txt_hint);
		resultRecycler = (TvRecyclerView) findViewById(R.id.recycleview);
		resultRecycler.setHasFixedSize(true);
		resultAdapter = new PosterAdapter();
        resultAdapter.setOnItemClickListener(this);
        resultAdapter.setOnItemSelectedListener(this);
		resultRecycler.setAdapter(resultAdapter);
		
		Log.d("XiriAssistMainActivity", "loadui call processIntentExtraData");
		// Must exist before processIntent, because processIntent calls clearInput and the text
		// watcher calls onKeywordChanged.
		inputController = new InputController();
		// Runs doSearch(""), which installs a fresh adapter and starts loading the hot-search list
		// before the layout manager below is set.
		processIntent(intent);
		setHotSearchItemClickListener();
		// 4 列，纵向
    	resultLayoutManager = new PageTurnGridLayoutManager(this, 4, 1, false);
    	resultRecycler.setLayoutManager(resultLayoutManager);
		
		voiceHint = (TextView) findViewById(R.id.voice_hint_txt1);
		// Child mode swaps the voice hint text for the child-mode string.
		if(isChildMode()){
			voiceHint.setText(getResources().getString(R.string.child_search_hint_info));
		}
		voiceHint.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();

		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.registerReceiver(closeDialogReceiver, intentFilter);

        }
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("XiriAssistMainActivity", "XiriAssistMainActivityonNewIntent");
		// setIntent makes getIntent return the newest intent; processIntent then clears the input
		// and reloads the hot list.
		setIntent(intent);
		this.processIntent(getIntent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		Log.d("XiriAssistMainActivity", "XiriAssistMainActivityonPause");
		// Leaving the screen always closes the input method and schedules the focus restore.
		setInputFocus(false, pendingFocusView);
	}

	@Override
	protected void onStop() {
		super.onStop();

		this.unregisterReceiver(closeDialogReceiver);
		// A show still pending at stop is cancelled and a hide is sent, so the progress bar is not
		// left visible.
		if (handler.hasMessages(MSG_SHOW_PROGRESS)) {
			handler.removeMessages(MSG_SHOW_PROGRESS);
			handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        this.inputController.clearInput();
    }
	
	
	
	/**
	 * Numeric ids become strings by concatenation; for example, media id 123 and block id -1
	 * become "123" and "-1".
	 */
	private MediaExtend toMediaExtend(
			HotMediaInfo info) {
		MediaExtend extend = new MediaExtend();
		extend.setMedia_id("" + info.getMediaid());
		extend.setDisplay_template(info.getAction_template());
		extend.setBlock_id("" + info.getFloor_block_id());
		extend.setName(info.getName());
		return extend;
	}
	
	/**
	 * A hot item with a block id gets the hot-detail template. A "staff" channel item keeps the
	 * display template from toMediaExtend with no action template or URL set. Any other item gets
	 * the default template and uses its media id as the URL.
	 */
	private void setHotSearchItemClickListener() {
		hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				//choose specify one hot search item
				HotMediaInfo actionData = (HotMediaInfo) hotSearchList.getAdapter().getItem(position);
				
				MediaExtend mediaExtend = toMediaExtend(actionData);
				
				try {
					Intent intent = new Intent();
					if(actionData.getFloor_block_id() != -1){
						Log.d("XiriAssistMainActivity","actionData is"+actionData.getMediaid()+" and block id is "+actionData.getFloor_block_id());
						mediaExtend.setAction_template("long_detail_hot");
					}else if("staff".equalsIgnoreCase(actionData.getChannelen())) {
						try {
							URLEncoder.encode(actionData.getName(), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else {
						Log.d("XiriAssistMainActivity", "actionData is"+actionData.getMediaid() + "end");
						mediaExtend.setAction_template("long_detail_default");
						mediaExtend.setUrl(actionData.getMediaid() + "");
					}
					// The list position is passed along as the item number.
					mediaExtend.setNum(position);
					MediaClickHelper.doMediaClick(LongVideoSearchActivity.this, mediaExtend);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void processIntent(Intent intent) {
		Log.d("XiriAssistMainActivity", "processIntentExtraData call");
		if (intent != null) {
			// The watcher is created once and reused across later intents, so it is never attached
			// twice.
			if (textWatcher == null) {
				textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						Log.d("merlintest", "string is "+s.toString());
						inputController.onKeywordChanged(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
			}

			// Detaching the watcher before clearing stops the clear from queuing a debounced
			// search; doSearch("") loads the hot list directly, and the watcher is attached again
			// afterwards.
			searchEdit.removeTextChangedListener(textWatcher);
			inputController.clearInput();
			doSearch("");
			searchEdit.addTextChangedListener(textWatcher);
		}
	}

	/**
	 * A null keyword does nothing. An empty one shows the hot-search list, and any other keyword
	 * shows the results area with a header built from the keyword.
	 */
	private void doSearch(String kw) {
		results = null;
		boolean hotSearch;
		Log.d("XiriAssistMainActivity", "doSearch kw is "+kw);
		if (kw != null) {
			hideCategoryList();
			String url = null;
			if (kw.length() == 0) {
				hideResults();
				showHotSearch();
				url = ApiUrls.mediaHotSearchByTypeUrl(userType);
				setResults(new ArrayList<BaseDataWrapper>());
				hotSearch = true;
			} else {
				Map<String, List<BaseDataWrapper>> dataMap = new LinkedHashMap<>();
				setResults(new ArrayList<BaseDataWrapper>());
                hideHotSearch();
				showResults();
				String formatTxt = this.appContext.getResources().getString(R.string.search_result_hint);
				// The count arguments are blank here because the number of results is not known
				// until the reply arrives.
				String resultHint = String.format(formatTxt, kw, "","");
				SpannableString spString = new SpannableString(resultHint);
				// Colors the keyword on the assumption that the formatted hint places it at index
				// 2; for keyword "AB" the span covers characters 2 to 4. A format that puts it
				// elsewhere colors the wrong text or throws when the hint is too short.
				spString.setSpan(new ForegroundColorSpan(0xffff9100), 2, kw.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				searchHint.setText(spString);
				url = ApiUrls.mediaSearchByChannelUrl(kw,userType);
				searchHint.setVisibility(View.VISIBLE);
				hotSearchHint.setVisibility(View.GONE);
				hotSearch = false;
			}
			hideNoData();
			OnlineDataResultCallback dataLoadCallback = new SearchResultCallback(hotSearch,kw);
			// A pending show is cancelled; if none is pending, a hide clears any bar already
			// showing. The show is then re-posted after 150 ms so fast replies never flash the
			// spinner.
			if (handler.hasMessages(MSG_SHOW_PROGRESS)) {
				handler.removeMessages(MSG_SHOW_PROGRESS);
			} else {
				handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
			}

			handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 150);
			handler.removeCallbacks(loaderThread);
			 fetchData(dataLoadCallback, url, false);
		}
	}
	/**
	 * The callback runs on the background task's thread, so callbacks must move view work onto the
	 * UI thread. A successful fetch with an empty body still counts as finished, with "", while
	 * repeated failures or no network end in onDataLoadError(""). For example, if two attempts
	 * throw and the third succeeds, the loop breaks after the third attempt.
	 */
	private  void fetchData(final OnlineDataResultCallback dataLoadCallback,
			final String url, boolean isSearchSuggestData) {
		GlobalApplication.getInstance().executeCommonTask(new Runnable() {
			public void run() {
				String resultData = "";
				boolean isSuccess = false;
				if (DeviceUtil2.isNetworkAvailable()) {
					// 最多尝试 3 次
					for (int i = 0; i < 3; i++) {
						try {
							Log.d("XiriAssistMainActivity", "download search json start");
							resultData = HttpUtils.fetchJson(url);

							Log.d("XiriAssistMainActivity", "download search json end");
							isSuccess = true;
						} catch (Exception e) {
							e.printStackTrace();
							isSuccess = false;
						}
						if (isSuccess) {
							break;
						}
					}
					if (isSuccess) {
						Log.d("NewSearchActivity", "resultData is " + resultData + "and url is " + url);
						if (!TextUtils.isEmpty(resultData)) {
							if (dataLoadCallback != null) {
								dataLoadCallback.onDataLoadFinished(url, resultData);
							}
						} else if (dataLoadCallback != null) {
							dataLoadCallback.onDataLoadFinished(url, "");
						}
					} else if (dataLoadCallback != null) {
						dataLoadCallback.onDataLoadError("");
					}
				} else if (dataLoadCallback != null) {
					dataLoadCallback.onDataLoadError("");
				}
			}
		});
	}
	
	/**
	 * Topic categories are matched without regard to case: mtopic and fmtopic map to
	 * mediaTopicUrl, and vtopic and fvtopic map to topicUrl. mextopic, pay-pack actions and every
	 * other value return null.
	 */
	private String buildSearchUrl(String categoryDescription, String action) {
		String ret = null;
		if ("mtopic".equalsIgnoreCase(categoryDescription)
				|| "fmtopic".equalsIgnoreCase(categoryDescription)) {
			ret = ApiUrls.mediaTopicUrl(action);
		} else if ("vtopic".equalsIgnoreCase(categoryDescription)|| "fvtopic".equalsIgnoreCase(categoryDescription)) {
			ret = ApiUrls.topicUrl(action);
		} else if ("mextopic".equalsIgnoreCase(categoryDescription)) {
		} else if (HomeConstant.isPayPackAction(categoryDescription)) {
		}
		return ret;
	}
	
	/**
	 * Wraps the single category in a one-element array and uses getObrilorMediaId as the URL.
	 */
	private MediaExtend wrapperToMediaExtend(
            BaseDataWrapper info) {
		MediaExtend extend = new MediaExtend();
		extend.setMedia_id(info.getId());
		String[] categories = new String[1];
		categories[0] = info.getCategory();
		extend.setCategories(categories);
		extend.setDisplay_template(info.getAction_template());
		extend.setBlock_id("" + info.getFloor_block_id());
		extend.setName(info.getName());
		extend.setUrl(info.getObrilorMediaId());
		extend.setVip_type(info.getVip_type());
		return extend;
	}
	
	/**
	 * An index outside the adapter's list throws inside the try and is only printed. The default
	 * or special path is taken when getChipType returns "338" or the item has no floor block (-1);
	 * otherwise the item opens with the hot-detail template.
	 */
	private void openResultItem(int item, int type) {
		try {
			BaseDataWrapper actionData = resultAdapter.getWrappers().get(item);
			Log.d("XiriAssistMainActivity", actionData.getType()+"test");
			MediaExtend mediaExtend = wrapperToMediaExtend(actionData);
			if("338".equals(DeviceUtil2.getChipType()) || actionData.getFloor_block_id() ==-1) {
				Log.d("XiriAssistMainActivity", "actionData is"+actionData.getId() +"end");
				// Topic items get the special template, and their URL is rebuilt from the display
				// template and media id through buildSearchUrl; a null result replaces the URL set
				// in wrapperToMediaExtend.
				if (HomeConstant.isTopicAction(actionData.getCategory())) {
					mediaExtend.setAction_template("long_detail_special");
					mediaExtend.setUrl(buildSearchUrl(mediaExtend.getDisplay_template(), mediaExtend.getMedia_id()));
				} else{
				   mediaExtend.setAction_template("long_detail_default");
				}
			}else {
				mediaExtend.setAction_template("long_detail_hot");
				Log.d("XiriAssistMainActivity", "data.getFloor_block_id() != -1");
			}
			mediaExtend.setNum(item);
			MediaClickHelper.doMediaClick(this, mediaExtend);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 初始化字母按键
	 */
	private void initLetterKeys() {
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
			item.setId(i);
			item.setText("" + chars[i]);
			item.setOnClickListener(this);
			if ('A' == chars[i]) {
				firstLetterKey = item;
				if (letterGrid.getVisibility() == View.VISIBLE) {
					item.requestFocus();
				}
			}
			letterGrid.addView(item);
		}

		ArabView item = (ArabView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
		item.setText("123");
		item.setOnClickListener(this);
		switchToNumbers = item;
		letterGrid.addView(switchToNumbers);

		addActionIcons(letterGrid);

		ArabView item1 = (ArabView) getLayoutInflater().inflate(R.layout.chinese_icon, letterGrid, false);
		item1.setOnClickListener(this);
		letterGrid.addView(item1);
	}

	/**
	 * Views are inflated against letterGrid only for layout parameters and then added to the grid
	 * that was passed in. onClick dispatches these icons by id in its non-TextView branch, so they
	 * must not be TextViews, or they would be typed as characters.
	 */
	private void addActionIcons(GridLayout grid) {
		View clear_icon = getLayoutInflater().inflate(R.layout.app_clear_icon, letterGrid, false);
		clear_icon.setOnClickListener(this);
		grid.addView(clear_icon);

		View delete_icon = getLayoutInflater().inflate(R.layout.app_delete_icon, letterGrid, false);
		delete_icon.setOnClickListener(this);
		grid.addView(delete_icon);
	}

	/**
	 * 初始化数字按键
	 */
	private void initDigitKeys() {
		char[] chars = "0123456789".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
			item.setId(i);
			item.setOnClickListener(this);
			item.setText("" + chars[i]);
			if ('0' == chars[i]) {
				zeroKey = item;
				if (numberGrid.getVisibility() == View.VISIBLE) {
					item.requestFocus();
				}
			}
			numberGrid.addView(item);
		}

		ArabView item = (ArabView) getLayoutInflater().inflate(R.layout.app_keyboard, letterGrid, false);
		item.setText("abc");
		item.setOnClickListener(this);
		switchToLetters = item;
		numberGrid.addView(switchToLetters);

		addActionIcons(numberGrid);
	}


	/**
	 * Returns null when Gson throws, and the callback treats null as no data.
	 */
	private HotMediaInfoBlockObject parseBlockObject(String string) {
		HotMediaInfoBlockObject blockObject = null;
		
		try {
			blockObject = gson.fromJson(string, HotMediaInfoBlockObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return blockObject;
	}


	private SynthesisObject parseSynthesis(String string) {

		return parseSynthesisObject(string, true);
	}

	/**
	 * A new Gson is created on each call. If fromJson returns null, for example for an empty body,
	 * the conversion call throws and the catch returns null, so an empty reply ends in the no-data
	 * view.
	 */
	private SynthesisObject parseSynthesisObject(String string, boolean dataLiftToBaseWrapper) {
		SynthesisObject baseDataWrapper = null;
		try {
			baseDataWrapper = new Gson().fromJson(string, SynthesisObject.class);
			baseDataWrapper.convertToBaseDataWrapper(dataLiftToBaseWrapper);
		} catch (Exception e) {
			Log.d("XiriAssistMainActivity", "parseSynthesisObject exception is " + e.getMessage());
			baseDataWrapper = null;
		}
		return baseDataWrapper;
	}

	/**
	 * Back key and left key move the focus away from the results; up key is swallowed on the voice button.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With focus in the results, Back is consumed for both press and release but moves focus
		// only on the press, to 'A' or '0' depending on the visible grid. Anywhere else Back
		// reaches onBackPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (categoryFocused ||
					(resultRecycler.getVisibility() == View.VISIBLE && resultRecycler.hasFocus())) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d("XiriAssistMainActivity","dispatchKeyEvent categoryListHasFocus == true || (recycleView.getVisibility() == View.VISIBLE && recycleView.hasFocus())");
					if (letterGrid.getVisibility() == View.VISIBLE) {
						this.firstLetterKey.requestFocus();
					} else if (numberGrid.getVisibility() == View.VISIBLE) {
						this.zeroKey.requestFocus();
					}
				}
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left returns to the last selected result, or to the list itself if none was
			// selected, and is always consumed.
			if (categoryFocused) {
				if (null == preFocusView) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						resultRecycler.requestFocus();
					}
				} else {
					Log.d("XiriAssistMainActivity", "preFocusRecycleView is not null");
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						preFocusView.requestFocus();
					}
				}
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}

		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && voiceButton.hasFocus()){
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * 描述:监听点击事件.
	 * 
	 * @param v
	 *            the v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The switch keys swap grids and move focus to the other grid's switch key, so focus never
		// stays on a view that has gone. The Chinese key opens the input method, and every other
		// TextView key appends its first character, so a key with empty text would throw from
		// charAt(0).
		if (v instanceof TextView) {
			if ("123".equals(((TextView) v).getText().toString())) {
				letterGrid.setVisibility(View.GONE);
				numberGrid.setVisibility(View.VISIBLE);
				switchToLetters.requestFocus();
			} else if ("abc".equals(((TextView) v).getText().toString())) {
				letterGrid.setVisibility(View.VISIBLE);
				numberGrid.setVisibility(View.GONE);
				switchToNumbers.requestFocus();
			} else if (appContext.getResources().getString(R.string.chinese_txt).equals(((TextView) v).getText().toString())) {
				setInputFocus(true, v);
			} else {
				inputController.appendChar(((TextView) v).getText().charAt(0));
			}
			Log.d("XiriAssistMainActivity", "onClick and txt is " + ((TextView) v).getText());
		} else {
			switch (v.getId()) {
			case R.id.clear_icon:
				inputController.clearInput();
				break;
			case R.id.delete_icon:
				inputController.deleteLastChar();
				break;
			case R.id.voice_btn:
				// The voice button deletes the last character exactly like the delete icon.
				inputController.deleteLastChar();
				break;
			}
		}
	}

	/**
	 * A ViewStub can only be inflated once, so the inflated view is cached in noDataView and shown
	 * again with new text.
	 */
	private void showNoData(int txtId) {
		if (noDataView == null) {
			noDataView = noDataStub.inflate();
		}
		TextView conntent = (TextView) noDataView.findViewById(R.id.nodata_hint);
		conntent.setText(txtId);
		noDataView.setVisibility(View.VISIBLE);
	}

	private void hideNoData() {
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Brings the bar and its parent to the front so it draws above the lists, and replaces any
	 * earlier timeout message with a fresh 15-second one.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		hotSearchParent.bringChildToFront(progressBar);
		hotSearchParent.updateViewLayout(progressBar, progressBar.getLayoutParams());
		rightLayout.bringChildToFront(hotSearchParent);
		rightLayout.updateViewLayout(hotSearchParent, hotSearchParent.getLayoutParams());
		if (handler.hasMessages(MSG_PROGRESS_TIMEOUT)) {
			handler.removeMessages(MSG_PROGRESS_TIMEOUT);
		}
		handler.sendEmptyMessageDelayed(MSG_PROGRESS_TIMEOUT, PROGRESS_TIMEOUT);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
		if (handler.hasMessages(MSG_PROGRESS_TIMEOUT)) {
			handler.removeMessages(MSG_PROGRESS_TIMEOUT);
		}
	}


	private void hideHotSearch() {
		hotSearchHint.setVisibility(View.GONE);
		hotSearchList.setVisibility(View.GONE);
		// Also empties the hot adapter, so a later hot load starts from no rows.
		hotSearchAdapter.setAdapter(null);
	}
	
	private void showHotSearch() {
		hotSearchHint.setVisibility(View.VISIBLE);
		hotSearchList.setVisibility(View.VISIBLE);
	}

	private void hideResults() {
		searchHint.setVisibility(View.GONE);
		resultRecycler.setVisibility(View.GONE);
	}
	
	private void showResults() {
		searchHint.setVisibility(View.VISIBLE);
		resultRecycler.setVisibility(View.VISIBLE);
	}

	private void hideCategoryList() {
		Log.d("XiriAssistMainActivity", "hideCategoryList");
	}

	/**
	 * Acts only while the current page offset is at most (leftWidth + itemSpacing) * 2. The post
	 * waits for layout so the item height is measured, and the offset is then two rows, never less
	 * than minPageOffset. If spacing is 35 and the minimum is 810, height 400 gives 870, while
	 * height 300 gives 670, which is raised to 810.
	 */
	public void adjustPageOffset(){
        if (resultRecycler.getPageOffset() <= (leftWidth + itemSpacing) * 2) {
            resultRecycler.post(new Runnable() {
                @Override
                public void run() {
                    int height = resultAdapter.getItemHeight();
                    int offset = (height + itemSpacing)* 2;
                    if(offset >= minPageOffset) {

                    	resultRecycler.setPageOffset(offset);
                    } else {
                    	resultRecycler.setPageOffset(minPageOffset);
                    }


                }
            });
        }
	}

	/**
	 * Installs a new adapter instead of refilling the old one; the old adapter is emptied first
	 * and the preFocusView reference is dropped along with its views.
	 */
	public void setResults(List<BaseDataWrapper> wrappers) {
		  preFocusView = null;

        if (resultAdapter != null){
            resultAdapter.setWrappers(null);
        }
        resultAdapter = new PosterAdapter();
        resultAdapter.setOnItemClickListener(this);
        resultAdapter.setOnItemSelectedListener(this);
        resultAdapter.setWrappers(wrappers);
        resultRecycler.setAdapter(resultAdapter);
	}

	@Override
    public void onItemClick(View itemView, int position){
        Log.d("XiriAssistMainActivity", "onItemClick position is "+position);
        this.openResultItem(position, -1);
    }

	@Override
	public void onItemSelected(View itemView, int position) {
		// Remembered so that Left and Back handling can return focus to this item.
		preFocusView = itemView;
	}

	@Override
	public void onItemLostSelected(View itemView, int position) {

	}

	private class ResultsLoaderThread extends Thread {
		LongVideoSearchActivity owner;
		List<BaseDataWrapper> items;

		public void run() {
			owner.resultRecycler.setVisibility(View.VISIBLE);
			owner.adjustPageOffset();
			owner.setResults(items);
			owner.resultRecycler.post(new Runnable() {
                @Override
                public void run() {
                    owner.handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
                    owner.resultRecycler.requestFocus();
                }
            });

		}
	}

	/**
	 * Opening puts the caret at the end, records the view to refocus, and watches global layouts
	 * to notice the input method closing. Closing hides the input method, then after 200 ms makes
	 * the edit unfocusable, restores focus and removes the listener.
	 */
	private void setInputFocus(boolean focused, View focusOnHide) {
		if (focused) {
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			searchEdit.setSelection(searchEdit.getText().toString().length());
			pendingFocusView = focusOnHide;
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);

		} else {
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchEdit.setFocusable(false);
					searchEdit.setFocusableInTouchMode(false);
					searchEdit.clearFocus();
					if (pendingFocusView != null) {
						pendingFocusView.requestFocus();
					}
					pendingFocusView = null;
					getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(LongVideoSearchActivity.this);
				}
			}, 200);
		}
	}

	/**
	 * All edits go through searchEdit's text, so each change reaches the text watcher and from
	 * there the debounced search.
	 */
	private class InputController {

		private final StringBuilder buffer = new StringBuilder();

		public void clearInput() {
			searchEdit.setText("");
		}

		/**
		 * Empty text is left alone; "ABC" becomes "AB".
		 */
		public void deleteLastChar() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(searchEdit.getText().toString());
			if (stringBuilder.length() == 0) {
				return;
			}
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			searchEdit.setText(stringBuilder.toString());
		}

		/**
		 * Starts a new timing run; inputTime is later subtracted from the reply time to get
		 * elapsedTime.
		 */
		public void appendChar(char inputChar) {
			inputTime = System.currentTimeMillis();
			searchTime = 0L;
			elapsedTime = 0L;
			searchEdit.append("" + inputChar);
		}

		/**
		 * Null and empty text both become "", so equals never sees null. Without a network no
		 * search is scheduled. Typing "A" then "B" within 150 ms removes the first runnable, so
		 * only "AB" is searched.
		 */
		public void onKeywordChanged(final String kw) {
			if (TextUtils.isEmpty(kw)) {
				keyword = "";
			} else {
				keyword = kw;
			}
			if (!keyword.equals(lastKeyword)) {
				Log.d("XiriAssistMainActivity", "mKeyword is " + keyword);
				if (DeviceUtil2.isNetworkAvailable()) {
					handler.removeCallbacks(searchRunnable);
					handler.postDelayed(searchRunnable, 150);
				}
			}

		}

	}

	private long inputTime = 0L;
	private long searchTime = 0L;
	private long elapsedTime = 0L;

	/**
	 * Keeps the keyword that started the request; blockSearch is true for the hot-search list and
	 * false for keyword results.
	 */
	public class SearchResultCallback implements OnlineDataResultCallback{
		
		private boolean blockSearch;
		private String keyword;
		public SearchResultCallback(boolean blockSearch, String keyword){
			this.blockSearch = blockSearch;
			this.keyword = keyword;
		}

		@Override
		public void onDataLoadFinished(String url, String data) {
			// Set before the staleness check, so even a discarded reply marks its keyword as done.
			lastKeyword = keyword;
			Log.d("XiriAssistMainActivity", "onDataLoadFinished url is " + url+"data is "+data);
			String searchString = searchEdit.getText().toString();
			Log.d("keyword", "onDataLoadError keyword is "+ searchString + "and mKeyWord"+keyword);
			// A reply is applied only if its keyword still matches the edit text; a reply for "A"
			// arriving after the user typed "AB" is ignored. A hot-list request uses "", which
			// matches an empty edit.
			if (keyword.equals(searchString)){
				searchTime = System.currentTimeMillis();
				elapsedTime = searchTime - inputTime;
				if (blockSearch) {
					HotMediaInfoBlockObject blockObject = parseBlockObject(data);
					if (handler.hasMessages(MSG_SHOW_PROGRESS)) {
						handler.removeMessages(MSG_SHOW_PROGRESS);
					} else {
						handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
					}
					// A null object, null data or an empty list hides the hot list and shows the
					// no-data hint.
					if (blockObject == null || blockObject.getData() == null || blockObject.getData().size() == 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								hideCategoryList();
								hotSearchAdapter.setAdapter(null);
								hotSearchList.setVisibility(View.GONE);
								showNoData(R.string.nodata_hint);
							}
						});
						
					} else {
						runOnUiThread(new Runnable() {
							public void run() {

								hideCategoryList();
								// The rows are copied into a new list before being handed to the
								// adapter.
								hotSearchAdapter.setAdapter(new ArrayList<HotMediaInfo>(blockObject.getData()));
							}
						});
					}
				} else {
					Log.d("XiriAssistMainActivity", "onDataLoadFinished else");
					SynthesisObject synthesis = parseSynthesis(data);
					if (handler.hasMessages(MSG_SHOW_PROGRESS)) {
						handler.removeMessages(MSG_SHOW_PROGRESS);
					} else {
						handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
					}
					if (synthesis == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								hideCategoryList();
								preFocusView = null;
								// An unparseable reply empties the grid and shows the no-data
								// hint.
								resultAdapter.setWrappers(null);
								resultRecycler.setVisibility(View.GONE);
								showNoData(R.string.nodata_hint);
							}
						});
						return;
					}
					
					final Map<String, List<BaseDataWrapper>> dataMap = synthesis.getDataMap();
					runOnUiThread(new Runnable() {
						@SuppressLint("StringFormatMatches")
						public void run() {
							Log.d("XiriAssistMainActivity",
									"onDataLoadFinished refresh recycleView baseDataWrapper size is dataMap size is " + dataMap.size());
							if (dataMap.size() == 0) {
								hideCategoryList();
								preFocusView = null;
								resultAdapter.setWrappers(null);
								resultRecycler.setVisibility(View.GONE);
								showNoData(R.string.nodata_hint);
							} else {
								hideNoData();
								// Only the first entry in the map's iteration order is displayed.
								List<BaseDataWrapper> wrappers =  dataMap.entrySet().iterator().next().getValue();
								String key =  dataMap.entrySet().iterator().next().getKey();

								setResults(wrappers);

								key.replaceAll(" \\d+","").trim();
								String formatTxt = appContext.getResources().getString(R.string.search_result_hint);
								String resultHint ;
								// A trailing "morestar" item is left out of the count; nine items
								// ending in one display as 8. Each list is assumed to be
								// non-empty, since get(size - 1) would throw on an empty one.
								if ("morestar".equals(wrappers.get(wrappers.size() -1).getType())){
									resultHint = String.format(formatTxt, keyword, wrappers.size() -1,"");
								}else {
									resultHint = String.format(formatTxt, keyword, wrappers.size(),"");
								}
								SpannableString spString = new SpannableString(resultHint);
								spString.setSpan(new ForegroundColorSpan(0xffff9100), 2, keyword.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								searchHint.setText(spString);
								{
									adjustPageOffset();
									hideCategoryList();
								}
							}
						}
					});

				}
				
			}
		}

		@Override
		public void onDataLoadError(String error) {
			// Errors follow the same staleness rule and progress cleanup as successful replies,
			// then show the time-out hint.
			lastKeyword = keyword;
			Log.d("XiriAssistMainActivity", "onDataLoadError error is " + error);
			String searchString = searchEdit.getText().toString();
			Log.d("keyword", "onDataLoadError keyword is " + searchString + "and mKeyWord" + keyword);
			if (keyword.equals(searchString)) {
				if (handler.hasMessages(MSG_SHOW_PROGRESS)) {
					handler.removeMessages(MSG_SHOW_PROGRESS);
				} else {
					handler.sendEmptyMessage(MSG_REMOVE_PROGRESS);
				}
				if (blockSearch) {
					runOnUiThread(new Runnable() {
						public void run() {

							showNoData(R.string.connect_time_out);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							resultRecycler.setVisibility(View.GONE);
							hideCategoryList();
							showNoData(R.string.connect_time_out);
						}
					});
				}
				searchTime = System.currentTimeMillis();
				long elapsed = searchTime - inputTime;
			}
		}
	}

	/**
	 * Registered only while the input method is open. Once the manager reports it inactive, focus
	 * is restored at once, as in setInputFocus(false) but without the 200 ms delay.
	 */
	@Override
	public void onGlobalLayout() {
		Log.d("XiriAssistMainActivity","onGlobalLayout call");
		if ((pendingFocusView != null)) {
			if(pendingFocusView == null){
				return;
			}
			else if (!inputMethodManager.isActive()) {
				searchEdit.setFocusable(false);
				searchEdit.setFocusableInTouchMode(false);
				searchEdit.clearFocus();
				if (pendingFocusView != null) {
					pendingFocusView.requestFocus();
				}
				pendingFocusView = null;
				getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so every message runs on the UI
	 * thread. Returning false lets Handler's own handleMessage run as well.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				Log.d("XiriAssistMainActivity", "MSG_SHOW_PROGRESS");
				showProgress();
				break;
			case MSG_REMOVE_PROGRESS:
				Log.d("XiriAssistMainActivity", "MSG_REMOVE_PROGRESS");
				hideProgress();
				break;
			}
			return false;
		}
	});

	private final Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			pendingSearch = false;
			doSearch(keyword);
		}
	};

	// 滚动停止后让列表获取焦点，并移除自身
	private RecyclerView.OnScrollListener focusOnIdleScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// State 0 is RecyclerView's idle scroll state.
			if (newState == 0) {
				recyclerView.requestFocus();
				recyclerView.removeOnScrollListener(LongVideoSearchActivity.this.focusOnIdleScrollListener);
			}
		}
	};

	/**
	 * Marked volatile so a write from another thread is seen; searchRunnable clears it before
	 * searching.
	 */
	private volatile boolean pendingSearch = false;

}
