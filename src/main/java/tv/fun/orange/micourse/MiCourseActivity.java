/*
 * Shows a TV detail page for a course, with an embedded player, a description, action buttons and
 * an episode strip. onCreate registers with EventBus, builds the views and starts the detail JSON
 * load. On success, bindDetailData fills the page and starts playback. The player's onPrepared
 * callback then triggers a single episode load through EpisodeJsonCache: a cache miss fetches and
 * stores the JSON and then re-enters the load, and a cache hit parses it and builds the strip.
 * detailPage, authBean, episodesInfo and episodeList are set inside loader callbacks or a task
 * given to executeCommonTask, and are read later from runnables posted to the UI thread.
 */
package tv.fun.orange.micourse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaPageEntity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.MediaAuthBean;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.micourse.MiCoursePlayerLayout;
import tv.fun.orange.player.micourse.MiPlayerStatusInterface;
import tv.fun.orange.player.micourse.MiPlayerUIInterface;
import tv.fun.orange.ui.detail.DetailButtonItem;
import tv.fun.orange.ui.detail.DetailControlView;
import tv.fun.orange.ui.detail.DetailInfoActivity;
import tv.fun.orange.ui.detail.episode.ControlView;
import tv.fun.orange.utils.PlayUtil;

public class MiCourseActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, MiPlayerStatusInterface, MiPlayerUIInterface {

	/**
	 * Intent extra key that onCreate reads into mediaId.
	 */
	public final static String INTENT_MEDIA_ID = "intent_id";


	private MiCoursePlayerLayout playerLayout;

	/**
	 * Clicking this view switches the player to full screen, and playerChangeToWindow moves focus
	 * back here when the player returns to the window.
	 */
	private View focusView;
	/**
	 * Kept in a field so that the loading bar's cancel and timeout handlers can cancel the request
	 * that is in flight.
	 */
	private JsonLoader detailLoader;
	private JsonLoader episodeLoader;


	/**
	 * Set by the detail result callback: INTERCEPT when the JSON fails to parse, SOLD_OUT when
	 * retCode is "404". showNoDataView and its reload button read it to choose between finishing
	 * the activity and loading again.
	 */
	private LoadingBar.LoadingState loadingState;
	/**
	 * Parsed detail response. Most methods below call getData() on it without a null check, so
	 * they must run only after a successful detail load.
	 */
	private MediaPageEntity detailPage = null;
	private EpisodesPageInfo episodesInfo;
	/**
	 * bindDetailData replaces this with an empty synchronized list, and the episode parse later
	 * replaces it with the parsed items.
	 */
	private List<EpisodesPageInfo.EpisodeData.Episode> episodeList;
	/**
	 * Result of authenticateMedia. It supplies the canplay flag and the episode pay mode and pay
	 * counts.
	 */
	private MediaAuthBean authBean;


	private MiDetailDataManager dataManager;


	/**
	 * True when the detail mtype equals "knowledge", ignoring case. It decides the divider, the
	 * total and update lines, the button labels, and the flag passed to DetailInfoActivity.
	 */
	private boolean isKnowledgeMedia;

	//是否加载过选集信息
	private boolean episodesRequestedFlag = false;
	/**
	 * Written by onFocusChange each time a listened view gains focus.
	 */
	private View lastFocusedView = null;


	/**
	 * Created from the ViewStub on the first showNoDataView call; later calls only make it visible
	 * again.
	 */
	private View noDataStubView;
	private TextView noDataTitleView;
	private TextView reloadButton;

	private String mediaId = null;

	/**
	 * Built in bindDetailData and reused by playEpisode, so playEpisode must not run before the
	 * detail data is bound.
	 */
	private MediaItemInfo playParams;


	private ImageView logoView;

	private FrameLayout courseContainer;
	private RelativeLayout textInfoLayout;
	private FocusTextView titleView;
	private TvRelativeLayout fullScreenButton;
	private TvRelativeLayout payButton;

	private TextView vipTextView;
	private TextView clarityTextView;
	private TextView countryInfoView;
	private AlignTextView descriptionView;
	private TvRelativeLayout descriptionMoreButton;
	private TextView descriptionIconView;
	private TextView moreTextView;
	private DetailControlView episodeListControl;
	private TvRelativeLayout favButtonLayout;
	private FocusTextView tipButton;

	private DetailButtonItem fullScreenButtonItem;
	private DetailButtonItem payButtonItem;
	private DetailButtonItem favButtonItem;
	
	private TextView updateTitleView;
	private TextView totalInfoView;
	private TextView updateInfoView;
	private View descriptionDivider;
	private TextView episodeLoadingView;

	/**
	 * The order matters here: initViews must run before loadDetailData, because the loader
	 * callbacks touch the views and dataManager that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi);
		getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
		// The isRegistered guard keeps registration to one time per instance; onDestroy
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		Intent intent = getIntent();
		if (intent != null) {
			mediaId = intent.getStringExtra(INTENT_MEDIA_ID);
		}
		mediaId  = "750482";

		initViews();
		loadDetailData("",true);
	}

	private void initViews() {
		// Created before any view lookup, because bindDetailData and the focus handlers query it.
		dataManager = new MiDetailDataManager(this);
		courseContainer = (FrameLayout) findViewById(R.id.mi_course_container);
		logoView = (ImageView) findViewById(R.id.bestv_logo);
		textInfoLayout = (RelativeLayout) findViewById(R.id.mi_detail_text_info);
		titleView = (FocusTextView) findViewById(R.id.mi_detail_title);
		fullScreenButton = (TvRelativeLayout) findViewById(R.id.mi_detail_full_screen_button);
		fullScreenButton.setOnFocusChangeListener(this);
		fullScreenButton.setOnClickListener(this);
		payButton = (TvRelativeLayout) findViewById(R.id.mi_detail_pay_button);
		payButton.setOnClickListener(this);
		payButton.setOnFocusChangeListener(this);
		vipTextView = (TextView) findViewById(R.id.mi_detail_vip_text);
		clarityTextView = (TextView) findViewById(R.id.mi_detail_clarity);
		countryInfoView = (TextView) findViewById(R.id.mi_detail_country_info);
		descriptionView = (AlignTextView) findViewById(R.id.mi_detail_description);
		descriptionMoreButton = (TvRelativeLayout) findViewById(R.id.mi_detail_description_more);
		descriptionMoreButton.setOnClickListener(this);
		descriptionMoreButton.setNextFocusRightId(R.id.detail_description_more);
		favButtonLayout = (TvRelativeLayout) findViewById(R.id.mi_detail_fav_button);
		favButtonLayout.setOnClickListener(this);

		descriptionDivider = findViewById(R.id.mi_detail_description_deliver);

		tipButton = (FocusTextView) findViewById(R.id.mi_detail_tip_button);
		// The tip is placed only after the tip and the favorite button have both been laid out. By
		// then the tip's width and the full-screen button's screen position are real values.
		tipButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				favButtonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						positionTipButton();
					}
				});

			}
		});
		descriptionIconView = (TextView) findViewById(R.id.mi_detail_description_icon);
		moreTextView = (TextView) findViewById(R.id.mi_detail_more_text);
		// The icon view draws a glyph from the icon typeface held by ResourceCache.
		descriptionIconView.setTypeface(ResourceCache.getIconTypeface());
		descriptionIconView.setText("\uE825");

		playerLayout = (MiCoursePlayerLayout) findViewById(R.id.mi_player);
		playerLayout.setPlayerUIListener(this);
		playerLayout.setPlayerStatusListener(this);

		focusView = findViewById(R.id.mi_focus_view);
		focusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerLayout != null) {
					playerLayout.setFullScreen();
				}
			}
		});
		
		
		
		updateTitleView = (TextView)findViewById(R.id.mi_update_title);
		totalInfoView = (TextView)findViewById(R.id.mi_total_info);
		updateInfoView = (TextView)findViewById(R.id.mi_update_info);
		
		episodeLoadingView = (TextView) findViewById(R.id.mi_episode_loading);
	}

	/**
	 * Shows a cancellable loading bar. Cancelling it cancels the loader and shows the no-data
	 * view; a timeout cancels the loader and finishes the activity.
	 */
	private void loadDetailData(String url, boolean withProgress) {
		LoadingBar.getInstance().showWithOptions(this, true, new LoadingBar.LoadingDataObserver() {

			@Override
			public void onCancelListener() {
				if (detailLoader != null) {
					detailLoader.cancel();
				}
				showNoDataView();
				LoadingBar.getInstance().hide();
			}

			@Override
			public void onTimeoutListener() {
				Log.i("MiCourseActivity", "onTimeOut");
				if (detailLoader != null) {
					detailLoader.cancel();
				}
				finish();
			}
		});
		detailLoader = new JsonLoader(new JsonLoadObserver() {

			@Override
			public void OnLoadStart() {

			}

			@Override
			public void OnLoadEnd(final StateCode stateCode) {
				Log.i("MiCourseActivity", "OnLoadEnd");
				// Moves to the UI thread because bindDetailData touches views. The page is bound
				// only on SUCCESS, but the loading bar is hidden in every case.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (stateCode == StateCode.SUCCESS) {
							bindDetailData();
						}
						LoadingBar.getInstance().hide();
					}
				});
			}

			@Override
			public void OnLoadError(String url) {
				Log.i("MiCourseActivity", "OnLoadError");
				// showNoDataView posts its own work to the UI thread, so it can be called directly
				// from this callback.
				showNoDataView();
				LoadingBar.getInstance().hide();
			}

			@Override
			public boolean OnLoadResult(String url, String jsonStr) {
				Log.d("MiCourseActivity", "loadDetailPageData,data:" + jsonStr);

				try {
					detailPage = JSON.parseObject(jsonStr, MediaPageEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
					loadingState = LoadingBar.LoadingState.INTERCEPT;
				}
				if (detailPage == null) {
					return false;
				} else {
					if (!"200".equalsIgnoreCase(detailPage.getRetCode())) {
						if ("404".equalsIgnoreCase(detailPage.getRetCode())) {
							loadingState = LoadingBar.LoadingState.SOLD_OUT;
						}
						return false;
					} else {
						isKnowledgeMedia = "knowledge".equalsIgnoreCase(detailPage.getData().getMtype());
						// Authentication runs inside the result callback, before the load is
						// reported. Its canWatch value of "1" becomes the page's canplay flag,
						// which updateActionButtons uses to show the pay button.
						authBean = AccountManager.getInstance().authenticateMedia(
								0, detailPage.getData().getMedia_id(), "mplay");
						if (authBean == null) {
							return false;
						} else {
							detailPage.getData().setCanplay("1".equals(authBean.getData().getCanWatch()) ? true
									: false);
						}
						return true;
					}
				}
			}
		}, "http://media.api.example/media/detail?id=330095&version=5.1.5.1&sid=FD5552A-DU&mac=02:00:00:00:00:00&chiptype=638&account_id=0000000&token=YOUR_TOKEN&brand=3193&realversion=5.0.1.3&app=orange");
		detailLoader.execute();
	}

	/**
	 * 加载选集
	 */
	private void loadEpisodesIfNeeded() {
		// The flag is set before the type check, so a single-type page never requests episodes.
		// Later onPrepared calls from replays also do nothing.
		if (!episodesRequestedFlag) {
			episodesRequestedFlag = true;
			if (dataManager.getDetailType() != MiDetailDataManager.DetailType.EDetailSingle) {
				Log.d("MiCourseActivity", "loadEpisodeInfo");
				if (detailPage != null && detailPage.getData() != null) {
					loadEpisodeList();
				}
			}
		}
	}

	/**
	 * Runs in two passes. On a cache miss, the loader stores the raw JSON and posts a second call
	 * to this method, which then takes the cached branch. The parse runs inside a task given to
	 * executeCommonTask, and only the view updates go back to the UI thread.
	 */
	public void loadEpisodeList() {
		final String url = "http://media.api.example/media/episode?id=330095&version=5.1.5.1&sid=FD5552A-DU&mac=02:00:00:00:00:00&chiptype=638&account_id=0000000&token=YOUR_TOKEN&brand=3193&realversion=5.0.1.3&app=orange";
		final String cachedJson = EpisodeJsonCache.getInstance().get(url);
		if (cachedJson == null) {
			episodeLoader = new JsonLoader(new JsonLoadObserver() {

				@Override
				public void OnLoadStart() {

				}

				@Override
				public void OnLoadEnd(StateCode errCode) {
				}

				@Override
				public void OnLoadError(String url) {
				}

				@Override
				public boolean OnLoadResult(String url, String jsonStr) {
					// The JSON is stored before the runnable is posted, so the second call finds
					// it in the cache.
					EpisodeJsonCache.getInstance().put(url, jsonStr);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadEpisodeList();
						}
					});
					return true;
				}

			});
			episodeLoader.load(url);
		} else {

			GlobalApplication.getInstance().executeCommonTask(new Runnable() {

				@Override
				public void run() {
					try {
						episodesInfo = JSON.parseObject(cachedJson, EpisodesPageInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (episodesInfo != null) {
						String retCode = episodesInfo.getRetCode();
						if (!"200".equals(retCode)) {
							Log.e("MiCourseActivity", "EpisodeDataCallback onDataLoadFinished, retCode:" + retCode);
						} else {
							// A response with a "200" retCode but no items is only logged, so the
							// strip is not built and the loading text stays visible.
							if (episodesInfo.getData() == null || episodesInfo.getData().getItem() == null || episodesInfo.getData().getItem().size() == 0) {
								Log.e("MiCourseActivity", "EpisodeDataCallback onDataLoadFinished, data == null or getEpisodes == null");
							} else {

								// The canplay flag, the pay mode and the pay counts are copied
								// onto the episode data before initEpisodes runs. The pay fields
								// are copied only when authBean exists.
								episodesInfo.getData().setCanplay(detailPage.getData().isCanplay());

								if (authBean != null) {
									episodesInfo.getData().setEpisodes_pay_mode(authBean.getData().getEpisodesPayMode());
									episodesInfo.getData().setEpisodes_pay_nums(authBean.getData().getEpisodesPayNums());
								}
								episodesInfo.getData().initEpisodes();
								episodeList = episodesInfo.getData().getItem();
								if (dataManager.getDetailType() != MiDetailDataManager.DetailType.EDetailSingle) {

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											updateTipText(episodesInfo);
											setupEpisodeControl();
										}
									});

								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Builds the strip only once: after episodeListControl is set, later calls do nothing. The
	 * strip starts focused on index 0 and receives the ascending-order flag as its show-tab
	 * setting.
	 */
	private void setupEpisodeControl() {
		if (episodeList != null && episodeList.size() != 0 
				&& episodesInfo != null 
				&& episodesInfo.getData() != null 
				&& episodesInfo.getData().getItem() != null) {
			if (episodeListControl == null) {

				episodeListControl = (DetailControlView) findViewById(R.id.mi_episode_list);
				ControlView.ControlViewBuilder builder = new ControlView.ControlViewBuilder()
				.setEpisodes(episodeList)
				.setSourceKey(episodesInfo.getData().getMtype())
				.setDisplayType(episodesInfo.getData().getDisplay_list())
				.setShowTab(isAscendingOrder())
				.setFocusIndex(0);
				episodeListControl.initUI(builder);
				if (episodeLoadingView.getVisibility() == View.VISIBLE) {
					episodeLoadingView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Runs on the UI thread after a successful detail load. It resets episodeList to an empty
	 * synchronized list, so setupEpisodeControl builds nothing until the episode parse replaces
	 * the list.
	 */
	private void bindDetailData() {
		dataManager.bindEntity(detailPage);
		if (episodeLoadingView != null) {
			episodeLoadingView.setVisibility(View.VISIBLE);
		}
		
		episodeList = Collections.synchronizedList(new ArrayList<EpisodesPageInfo.EpisodeData.Episode>());
		titleView.setText(detailPage.getData().getName());
		if (TextUtils.isEmpty(detailPage.getData().getClarity())) {
			clarityTextView.setVisibility(View.GONE);
		} else {
			clarityTextView.setVisibility(View.VISIBLE);
			clarityTextView.setText(dataManager.getClarity());
		}

		// The title gets a narrower maximum width when the VIP tag is shown, which leaves room
		// beside it. The tag's text is set only for the vod and vip-free types; other non-empty
		// types show the tag with its layout text.
		if (TextUtils.isEmpty(detailPage.getData().getVip_type())) {
			titleView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_580px));
			vipTextView.setVisibility(View.GONE);
		} else {
			titleView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dimen_450px));
			vipTextView.setVisibility(View.VISIBLE);
			if (MediaConstant.isVod(detailPage.getData().getVip_type())) {
				vipTextView.setText(getResources().getString(R.string.detail_vod_free));
			} else if (MediaConstant.isVipFree(detailPage.getData().getVip_type())) {
				vipTextView.setText(getResources().getString(R.string.detail_vip_free));
			}
			vipTextView.setTextColor(getResources().getColor(R.color.vip_free_color));
			vipTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_detail_vip_bg));
		}
		countryInfoView.setText(dataManager.getInfoText());
		// The description is measured on a background task, so the text appears shortly after the
		// rest of the page.
		loadDescription();
		updateActionButtons();
		
		
		// The logo, focus view, player and text block are revealed only once the data is bound.
		logoView.setVisibility(View.VISIBLE);
		focusView.setVisibility(View.VISIBLE);
		playerLayout.setVisibility(View.VISIBLE);
		textInfoLayout.setVisibility(View.VISIBLE);
		//begin play
		playParams = new MediaItemInfo();
		playParams.setMediaId("609366");
		playParams.setTitle("1");
		playParams.setImage("5514c2f0aa4a40759f9e326e3d662595");
		playParams.setUrl(UserStore.getInstance().getOpenId());
		playParams.setSubtitle("");
		playParams.setType("");
		playerLayout.startPlay(playParams);
	}

	/**
	 * An episode picked in the episode strip plays in this page's player: the play item the page
	 * started with, titled with the picked episode's number as the start titles the first ("1").
	 */
	public void playEpisode(EpisodesPageInfo.EpisodeData.Episode episode) {
		playParams.setTitle(episode.getNum());
		playerLayout.startPlay(playParams);
	}

	private void loadDescription() {
		GlobalApplication.getInstance().executeCommonTask(new Runnable() {
			@Override
			public void run() {
				String description = detailPage.getData().getDescription();
				if (description == null) {
					description = "";
				}

				String outString = null;
				float totalWidth = MiCourseActivity.this.getResources().getDimension(R.dimen.dimen_618px);
				int index = description.indexOf("\n");
				if (index > 0) {
					String firstLine = description.substring(0, index);
					int lines = (int) Math.ceil(MiCourseActivity.this.descriptionView.getPaint().measureText(firstLine) / totalWidth);

					if (lines <= 2) {
						String secondLine = description.substring(index + 1);
						float bodyWidth = MiCourseActivity.this.descriptionView.getPaint().measureText(secondLine);
						outString = firstLine + "\n" + ellipsizeText(bodyWidth, totalWidth, secondLine, (float) (2.5 - lines));
					}
				}
				// This path covers text with no newline, text starting with a newline, and a first
				// line longer than 2 lines. It removes only "\r\n" pairs, so a single "\n" stays
				// in the text.
				if (outString == null) {
					String description1 = description.replace("\r\n", "");
					float bodyWidth = MiCourseActivity.this.descriptionView.getPaint().measureText(description1);
					outString = ellipsizeText(bodyWidth, totalWidth, description1, 2.5f);
				}
				final String finalOutString = outString;
				MiCourseActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						descriptionView.setTextColor(getResources().getColor(R.color.font_color_alpha_40));
						descriptionView.setText(finalOutString);
					}
				});
			}
		});
	}

	/**
	 * Creates each button item on the first call and updates it in place after that, so the method
	 * can run again without adding duplicate views. When the course cannot be played, focus goes
	 * to the pay button; otherwise it goes to the full-screen button.
	 */
	private void updateActionButtons() {
		ColorStateList iconColors = getResources().getColorStateList(
				R.color.text_color_60_to_100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		String payButtonText = getResources().getString(
				R.string.detail_pay_button_text);
		String fullScreenButtonText = getResources().getString(
				R.string.detail_full_screen_button_text);

		if (fullScreenButtonItem == null) {
			fullScreenButtonItem = new DetailButtonItem(this, "\uE829",
					iconColors, fullScreenButtonText, iconColors, 1);
			fullScreenButton.addView(fullScreenButtonItem, params);
		} else {
			fullScreenButtonItem.updateUI("\uE829", iconColors,
					fullScreenButtonText, iconColors);
		}
		descriptionMoreButton
				.setNextFocusDownId(R.id.detail_full_screen_button);

		if (detailPage.getData().isCanplay() == false) {
			payButton.setVisibility(View.VISIBLE);
			payButton.requestFocus();
			if (payButtonItem == null) {
				payButtonItem = new DetailButtonItem(this, "\uE823", iconColors,
						payButtonText, iconColors, 1);
				payButton.addView(payButtonItem, params);
			} else {
				payButtonItem.updateUI("\uE823", iconColors, payButtonText,
						iconColors);
			}
		} else {
			payButton.setVisibility(View.GONE);
			fullScreenButton.requestFocus();
		}

		String favText;
		if (dataManager.isFavorite()) {
			favText = getResources().getString(R.string.app_player_menu_fav_done);
			// iconColors is reassigned only here, after the full-screen and pay items have already
			// used the default colors, so only the favorite item gets the favorite colors.
			iconColors = getResources().getColorStateList(R.color.detail_fav_text_color_60_100);
		} else {
			favText = getResources().getString(R.string.app_player_menu_fav_set);
		}

		if (favButtonItem == null) {
			favButtonItem = new DetailButtonItem(this, "\uE826", iconColors,
					favText, iconColors, 1);
			favButtonLayout.addView(favButtonItem, params);
		} else {
			favButtonItem
					.updateUI("\uE826", iconColors, favText, iconColors);
		}
		
		// The divider shows only for knowledge media that has a total count or update info.
		if (isKnowledgeMedia) {
			if (!TextUtils.isEmpty(detailPage.getData().getTotal_num()) 
					|| !TextUtils.isEmpty(detailPage.getData().getUpinfo())) {
				descriptionDivider.setVisibility(View.VISIBLE);
			} else {
				descriptionDivider.setVisibility(View.GONE);
			}
		} else {
			descriptionDivider.setVisibility(View.GONE);
		}
		
		
		if (isKnowledgeMedia) {
			if (!TextUtils.isEmpty(detailPage.getData().getTotal_num())) {
				totalInfoView.setVisibility(View.VISIBLE);
				totalInfoView.setText(String.format(getResources().getString(R.string.detail_total_info), detailPage.getData().getTotal_num()));
			}
		}
		
		if (isKnowledgeMedia) {
			if (!TextUtils.isEmpty(detailPage.getData().getUpinfo())) {
				updateInfoView.setVisibility(View.VISIBLE);
				updateInfoView.setText(String.format(getResources().getString(R.string.detail_update_info), detailPage.getData().getUpinfo()));
			}
		}
		
		// The update title is always shown; only its text depends on isKnowledgeMedia.
		updateTitleView.setVisibility(View.VISIBLE);
		
		//update up info title
		if (isKnowledgeMedia) {
			moreTextView.setText(getResources().getString(R.string.detail_page_description_more));
			updateTitleView.setText(getResources().getString(R.string.detail_up_info_title));
		} else {
			moreTextView.setText(getResources().getString(R.string.detail_page_media_description_more));
			updateTitleView.setText(getResources().getString(R.string.detail_media_up_info_title));
		}
	}

	/**
	 * Cuts the text in proportion to its width, which assumes every character has the same width.
	 * The value oldWidth / totalWidth is the line count. Example: 200 characters measuring 5 lines
	 * with maxLine 2.5 keep 200 * 2.5 / 5 = 100 characters and add "...". Text within the limit is
	 * returned unchanged.
	 */
	private String ellipsizeText(float oldWidth, float totalWidth, String oldText, float maxLine) {
		if (oldWidth / totalWidth > maxLine) {
			return oldText.substring(0, (int) (oldText.length() * maxLine / (oldWidth / totalWidth))) + "...";
		} else {
			return oldText;
		}
	}


	private void hideNoDataView() {
		if (this.noDataStubView != null) {
			this.noDataStubView.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts to the UI thread so that loader callbacks can call it. The title and the button text
	 * depend on loadingState.
	 */
	public void showNoDataView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MiCourseActivity.this.noDataStubView == null) {
					MiCourseActivity.this.noDataStubView = ((ViewStub) MiCourseActivity.this.findViewById(R.id.stub)).inflate();
					MiCourseActivity.this.noDataTitleView = (TextView) MiCourseActivity.this.findViewById(R.id.no_data_title);
					MiCourseActivity.this.reloadButton = (TextView) MiCourseActivity.this.noDataStubView.findViewById(R.id.reload);
					MiCourseActivity.this.reloadButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MiCourseActivity.this.hideNoDataView();
							// When the course is sold out, the reload button finishes the
							// activity. After a parse failure it loads again with the progress
							// argument false; in every other case it passes true.
							if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
								finish();
							} else {
								if (loadingState == LoadingBar.LoadingState.INTERCEPT) {
									loadDetailData(mediaId, false);
								} else {
									loadDetailData(mediaId, true);
								}
							}
						}
					});
				} else {
					MiCourseActivity.this.noDataStubView.setVisibility(View.VISIBLE);
				}
				if (loadingState == LoadingBar.LoadingState.SOLD_OUT) {
					MiCourseActivity.this.noDataTitleView.setText(getResources().getString(R.string.sold_out));
					MiCourseActivity.this.reloadButton.setText(getResources().getString(R.string.no_resource_finish));
					MiCourseActivity.this.reloadButton.requestFocus();
				} else {
					MiCourseActivity.this.noDataTitleView.setText(getResources().getString(R.string.connecttimeout));
					MiCourseActivity.this.reloadButton.requestFocus();
					MiCourseActivity.this.reloadButton.setText(getResources().getString(R.string.reloaddata));
				}
				MiCourseActivity.this.reloadButton.requestFocus();
			}
		});
	}

	@SuppressLint("NewApi")
	private void positionTipButton() {
		if (tipButton.getVisibility() == View.GONE) {
			return;
		}
		int[] xy = new int[2];
		this.fullScreenButton.getLocationOnScreen(xy);
		int width = this.fullScreenButton.getWidth();
		int height = this.fullScreenButton.getHeight();

		final int marginTop = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_20px);
		int tipWidth = tipButton.getWidth();

		float x = xy[0] + (width >> 1) - (tipWidth >> 1);
		float y = xy[1] + height + marginTop;
		tipButton.setX(x);
		tipButton.setY(y);
	}



	/**
	 * Acts only while the full-screen button has focus and episode data exists. With an empty
	 * list, the tip is shown with its current text.
	 */
	private void updateTipText(EpisodesPageInfo episodesInfo) {
		if (fullScreenButton.hasFocus() && episodesInfo != null) {
			tipButton.setVisibility(View.VISIBLE);
			if (episodeList == null || episodeList.size() == 0) {

			} else {
				// When the broadcast record has an episode id, the tip names that episode. When
				// its play time is -1, the index first goes through PlayUtil.stepIndex with the
				// order, the end flag and the list size. With no episode id, the tip names the
				// first item.
				if (!TextUtils.isEmpty(dataManager.getMediaBroadcast().getEpisodeId())) {
					int indexNow = PlayUtil.indexOfEpisode(dataManager.getMediaBroadcast().getEpisodeId(),
							episodesInfo);
					if (dataManager.getMediaBroadcast().getPlayTime() == -1) {
						indexNow = PlayUtil.stepIndex(
								isAscendingOrder(),
								this.episodesInfo.getData().isIs_end(),
								indexNow,
								episodeList.size());
					}
					String episodeText = episodeList.get(indexNow).getNum();

					String tipText = String
							.format(getResources().getString(
									R.string.episode_full_screen_play),
									episodeText);
					tipButton.setText(tipText);
				} else {
					String episodeText = episodeList.get(0).getNum();
					String tipText = String
							.format(getResources().getString(
									R.string.episode_full_screen_play),
									episodeText);
					tipButton.setText(tipText);
				}
			}
		}
	}

	private void hideTipButton() {
		if (tipButton != null) {
			tipButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires episodesInfo and its data to be non-null. It matches "asc" ignoring case.
	 */
	private boolean isAscendingOrder() {
		return "asc".equalsIgnoreCase(episodesInfo.getData().getOrder());
	}

	@Override
	public void playerChangeToWindow() {
		focusView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerLayout != null) {
			playerLayout.onActivityPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playerLayout != null) {
			playerLayout.onActivityResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playerLayout != null) {
			playerLayout.onActivityDestroy();
		}
		if (dataManager != null) {
			dataManager.releaseBroadcast();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onMediaInfoLoading() {

	}

	@Override
	public void onMediaInfoLoadComplete() {

	}

	@Override
	public void onVideoLoading() {

	}

	/**
	 * Episodes are requested only after the player is prepared, and loadEpisodesIfNeeded keeps
	 * this to one request.
	 */
	@Override
	public void onPrepared() {
		Log.i("MiCourseActivity", "onPrepared");
		loadEpisodesIfNeeded();
	}


	@Override
	public void onPlayStart() {

	}

	@Override
	public void onPlayStop() {
		
	}

	@Override
	public void onPlayPause() {

	}

	@Override
	public void onPlayResume() {

	}

	@Override
	public void onPlayComplete() {

	}

	@Override
	public void onPlayError() {
		Log.i("MiCourseActivity", "onPlayError");
	}

	/**
	 * The selected state follows focus for each view that has this listener. The tip is refreshed
	 * when the full-screen button gains focus, but only on non-single pages, and is hidden when
	 * that button loses focus.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int id = view.getId();
		if (hasFocus) {
			lastFocusedView = view;
			view.setSelected(true);
			if (id == R.id.mi_detail_full_screen_button) {
				if (dataManager.getDetailType() != MiDetailDataManager.DetailType.EDetailSingle) {
					updateTipText(episodesInfo);
				}
			}
		} else {
			view.setSelected(false);
			if (id == R.id.mi_detail_full_screen_button) {
				hideTipButton();
			}
		}

		if (id == R.id.mi_detail_description_more) {
			if (hasFocus) {
				moreTextView.setSelected(true);
			} else {
				moreTextView.setSelected(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mi_detail_full_screen_button) {
			// Full screen is requested only when the player is not already in it.
			if (playerLayout != null && !playerLayout.isFullScreen()) {
				playerLayout.setFullScreen();
			}
		} else if (id == R.id.mi_detail_description_more) {
			// Opens DetailInfoActivity with the full description, the background image and the
			// knowledge flag.
			Intent detailInfoIntent = new Intent(this, DetailInfoActivity.class);
			detailInfoIntent.putExtra("intent_content",
					detailPage.getData().getDescription());
			detailInfoIntent.putExtra("intent_url",
					detailPage.getData().getBg_img());
			detailInfoIntent.putExtra("intent_education",
					isKnowledgeMedia);
			startActivity(detailInfoIntent);

		} else if (id == R.id.mi_detail_pay_button) {

		} else if (id == R.id.mi_detail_fav_button) {
			if (dataManager.isFavorite()) {
				// The favorite is keyed on the current course. The change is not applied here; the UI
				// updates when the FavoriteChangeEvent arrives.
				HandleDbManager.getInstance().removeFavorite(detailPage.getData().getMedia_id(), "mplay_mi");

			} else {
				// The "mplay_mi" template must match the filter in onEventMainThread, or the
				// button never updates. The animation plays right away, while the state changes
				// only when the event arrives.
				HandleDbManager.getInstance().addFavorite(detailPage.getData().getMedia_id(), "mplay_mi", "\u6d4b\u8bd5video", "");
				playFavoriteAnimation();
			}
		}
	}

	@SuppressLint("NewApi")
	private void playFavoriteAnimation() {
		DetailButtonItem itemView = (DetailButtonItem) favButtonLayout.getChildAt(0);
		final ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = itemView.getmIncoView().getWidth();
		params.height = itemView.getmIncoView().getHeight();
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.icon_focus_zaned);
		courseContainer.addView(imageView);

		int[] xy = new int[2];
		itemView.getmIncoView().getLocationOnScreen(xy);
		imageView.setX(xy[0]);
		imageView.setY(xy[1]);

		AnimatorSet set  = new AnimatorSet();
		ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "translationY", imageView.getTranslationY(), imageView.getTranslationY() - 250);
		translationY.setDuration(500);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0.4f);
		alpha.setDuration(500);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 2f);
		scaleX.setDuration(500);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 2f);
		scaleY.setDuration(500);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(translationY).with(alpha).with(scaleX).with(scaleY);
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				imageView.setVisibility(View.VISIBLE);
			}
		});
		set.start();
	}

	/**
	 * Delivered on the main thread. It reads the database state and redraws only when that state
	 * differs from the flag cached in dataManager, so repeated events do nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FavoriteChangeEvent event) {
		if ("mplay_mi".equals(event.getTemplate())) {
			if (!isFinishing() && dataManager != null && detailPage != null && detailPage.getData() != null) {
				final boolean isFav = HandleDbManager.getInstance().isFavorite(detailPage.getData().getMedia_id(), "mplay_mi");
				if (dataManager.isFavorite() != isFav) {
					MiCourseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateFavoriteState(isFav);
						}
					});
				}
			}
		}
	}

	/**
	 * Does nothing until updateActionButtons has created the favorite item. It stores the new flag
	 * in dataManager, so the next click chooses between add and remove correctly.
	 */
	private void updateFavoriteState(boolean isFav) {
		if (dataManager == null || favButtonItem == null) {
			return;
		}
		ColorStateList iconColors = getResources().getColorStateList(
				R.color.text_color_60_to_100);
		String favText;
		if (isFav == true) {
			favText = getResources().getString(
					R.string.app_has_favorited);
			iconColors = getResources().getColorStateList(R.color.detail_fav_text_color_60_100);
		} else {
			favText = getResources().getString(
					R.string.app_player_menu_fav_set);
		}
		dataManager.setFavorite(isFav);
		favButtonItem.updateUI("\uE826", iconColors, favText,
				iconColors);
	}

}
