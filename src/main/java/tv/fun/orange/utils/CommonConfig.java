/*
 * Keeps app-wide settings taken from a server config in static fields, and writes some of them to
 * PreferenceStore so they survive restarts. saveDetailConfig is the entry point: it copies each
 * field of an OrangeConfig.DetailData through the setters, parses the autoplay-forbid and pause
 * time windows, and stores selected values. Callers then read the static getters.
 * getHomeRefreshDelay and isFirstPlayUseCdn fall back to stored preferences, while
 * isAutoplayAllowed and isNeedPausePlay depend on the windows set by the last parse calls. All
 * state is static and unsynchronized, and every caller in the process shares it.
 */
package tv.fun.orange.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.TestLogUtil;

public class CommonConfig {
	public static final String KEY_HOME_REFRESH_DELAY = "key_home_refresh_delay";
	public static final String KEY_AD_REFRESH_TIME = "key_ad_refresh_time";
	public static final String KEY_PAUSE_TIME = "key_pause_time";
	public static final String KEY_PAUSE_MODE = "key_pause_mode";
	public static final String KEY_NEED_PAUSE_REGION = "key_need_pause_region";
	public static final String KEY_FIRST_PLAY_USE_CDN = "key_first_play_use_cdn";
	public static final String KEY_FLOAT_MSG_TIME = "key_float_msg_time";
	public static final long LIVE_TO_LOOKBACK = 300000L;
	public static final long LOOKBACK_LIFECYCLE = 172800000L;

	public static final String PLAY_PAUSE = "1";//表示需要暂停

	private static int viewPathLevel;
	private static int playerType;
	private static int adRefreshMode;
	private static String pauseModeText;
	private static String pauseTime;
	private static int pauseMode;
	private static boolean qrcodeEnabled;
	private static String qrcodeUrl;
	private static boolean adRefreshEnabled = true;
	private static String adRefreshTime;
	private static boolean viewPathEnabled;
	private static String viewPathText;
	private static String viewPathImage;
	private static String bgImage;
	private static String bgColor;

	private static int viewPathSize;
	private static boolean vipBuyFree;

	private static int brandType;
	private static String brandName;
	private static String brandId;
	private static String brandSn;
	private static String searchAdImg;
	private static int homeMode;
	private static boolean autoplayAllowed = true;
	private static boolean mediaPhoneEnabled;
	private static String mediaPhoneUrl;
	private static String vipObrilorUrl;
	private static boolean vipReceiveEnabled;
	private static boolean mediaVipEnabled;
	private static boolean logoAdEnabled;
	/**
	 * Minutes since midnight for the first pause window, set by parseNeedPauseRegion; a pair of 0s
	 * means the window is not configured.
	 */
	private static long needPauseStart = 0;
	private static long needPauseEnd = 0;

	private static long nightPauseStart = 0;
	private static long nightPauseEnd = 0;
	/**
	 * -1 means not loaded yet; getHomeRefreshDelay reads preferences only while the value is
	 * negative.
	 */
	private static long homeRefreshDelay = -1;
	private static boolean showAd = true;
	private static int autoFullScreenTime = 0;
	private static long homeRefreshDelayCache = -1;

	//数据模型
	public static void saveDetailConfig(OrangeConfig.DetailData result){
		// A null result leaves every setting as it was.
		if (result!=null){
			long homeRefreshTime = result.getHome_refresh_delay();
			// Only positive values are taken, scaled by 1000, so 300 becomes 300000; a 0 keeps the
			// previously cached and stored delay.
			if (homeRefreshTime > 0) {
				CommonConfig.setHomeRefreshDelay(homeRefreshTime * 1000);
			}
			CommonConfig.savePopConfig(result.getPop_times(), result.getPop_title());
			CommonConfig.setShowAd(result.getShow_ad() == 1);

			//播放相关
			CommonConfig.parseAutoplayForbidRegion(result.getAutoplay_forbid_region());
            CommonConfig.parseNeedPauseRegion(result.getNeed_pause_region());

			// The raw region string is stored only when non-empty, so an empty value keeps the
			// previously stored string.
			if (!TextUtils.isEmpty(result.getNeed_pause_region())) {
				PreferenceStore.getInstance().putString(KEY_NEED_PAUSE_REGION,
						result.getNeed_pause_region());
			}
			CommonConfig.setBrandId(result.getBrand_id());
			CommonConfig.setBrandName(result.getBrand_name());
			CommonConfig.setBrandType(result.getBrand_type());
			CommonConfig.setBrandId(result.getBrand_identify());
			CommonConfig.setBrandSn(result.getBrand_sn());
			CommonConfig.setPauseModeText(String.valueOf(result.getPause_mode()));
			// The pause mode is stored as an int under KEY_PAUSE_MODE, while its text form is kept
			// only in memory.
			PreferenceStore.getInstance().putInt(KEY_PAUSE_MODE, result.getPause_mode());
			CommonConfig.setPauseMode(result.getP2p_cache_mode());
			// Long.parseLong throws on non-numeric text; it is caught here so a bad pause_time
			// is not persisted and the rest of this method still runs.
			if (!TextUtils.isEmpty(result.getPause_time())) {
				CommonConfig.setPauseTime(result.getPause_time());
				try {
					PreferenceStore.getInstance().putLong(KEY_PAUSE_TIME, Long.parseLong(result.getPause_time()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//首页配置
			CommonConfig.setBgImage(result.getBg_img());
			CommonConfig.setBgColor(result.getBg_color());
			CommonConfig.setViewPathEnabled(result.getView_path_enable() == 1);
			CommonConfig.setViewPathText(result.getView_path_text());
			CommonConfig.setViewPathImage(result.getView_path_image());
			// If qrcode_enable is null or not an integer, parseInt throws and qrcodeEnabled keeps
			// its previous value.
			try {
				CommonConfig.setQrcodeEnabled(Integer.parseInt(result.getQrcode_enable()) == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonConfig.setQrcodeUrl(result.getQrcode_url());
			CommonConfig.setSearchAdImg(result.getSearch_ad_img());
			CommonConfig.setBrandSn(result.getHome_ad_img());
			CommonConfig.setSearchAdImg(String.valueOf(result.getShow_miniapp_ad()));
			// The steps in this block run in order and stop at the first parse failure. A bad
			// ad_refresh_enable skips the refresh time and logo flag entirely. A bad
			// ad_refresh_time has already updated the in-memory field but not the stored value,
			// and it leaves the logo flag unchanged.
			try {
				CommonConfig.setAdRefreshEnabled(Integer.parseInt(result.getAd_refresh_enable()) == 1);
				if (!TextUtils.isEmpty(result.getAd_refresh_time())) {
					CommonConfig.setAdRefreshTime(result.getAd_refresh_time());
					PreferenceStore.getInstance().putLong(KEY_AD_REFRESH_TIME, Long.parseLong(result.getAd_refresh_time()));
				}

				//logo片头广告
				CommonConfig.setLogoAdEnabled(Integer.parseInt(result.getLogo_ad_enable()) == 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonConfig.setViewPathText(result.getAd_game_video());
			// Zero counts as not provided, so neither the field nor the stored KEY_FLOAT_MSG_TIME
			// changes.
			if(result.getFloat_msg_time() != 0 ){
				CommonConfig.setViewPathLevel(result.getFloat_msg_time());
				PreferenceStore.getInstance().putInt(KEY_FLOAT_MSG_TIME,result.getFloat_msg_time());
			}
			CommonConfig.setVipBuyFree(result.getVip_buy_type() == 0);
			CommonConfig.setMediaPhoneUrl(result.getMedia_phone_url());
			CommonConfig.setMediaPhoneEnabled(result.getMedia_phone_enable() == 1);

			CommonConfig.setVipReceiveEnabled(result.getVip_receive_enable() == 1);
			CommonConfig.setVipObrilorUrl(result.getVip_obrilor_url());
			CommonConfig.setMediaVipEnabled(result.getMedia_vip_enable() == 1);

			PreferenceStore.getInstance().putInt("home_mode",result.getHome_mode());
			CommonConfig.setAutoFullScreenTime(result.getAuto_full_screen_time());

			{
				// Stored only in preferences; isFirstPlayUseCdn reads it back unless test logging
				// overrides it.
				boolean useCdn= result.getFirst_play_use_cdn() == 1;
				CommonConfig.saveFirstPlayUseCdn(useCdn);
			}
		}
	}

	public static boolean isLogoAdEnabled() {
		return logoAdEnabled;
	}

	public static void setLogoAdEnabled(boolean logoEnabled) {
		logoAdEnabled = logoEnabled;
	}

	/**
	 * Writes preferences only when the value differs from the cached one, and it fills the cache
	 * so a later getHomeRefreshDelay skips the preference read.
	 */
	public static void setHomeRefreshDelay(long refreshDelay) {
		if (refreshDelay != homeRefreshDelay) {
			homeRefreshDelay = refreshDelay;
			PreferenceStore.getInstance().putLong(KEY_HOME_REFRESH_DELAY, refreshDelay);
		}
	}

	public static long getHomeRefreshDelay() {
		// On the first call the stored delay is loaded, defaulting to 10*60*1000 = 600000 when
		// none was saved, and cached for later calls.
		if (homeRefreshDelay < 0){
			homeRefreshDelay = PreferenceStore.getInstance().getLong(KEY_HOME_REFRESH_DELAY, 10*60*1000);
		}
		return homeRefreshDelay;
	}

	public static void setViewPathLevel(int level) {
		viewPathLevel = level;
	}

	public static void setPlayerType(int playerType) {
		CommonConfig.playerType = playerType;
	}

	public static void setBrandType(int brandType) {
		CommonConfig.brandType = brandType;
	}

	public static void setBrandName(String brandName) {
		CommonConfig.brandName = brandName;
	}

	public static void setBrandId(String brandId) {
		CommonConfig.brandId = brandId;
	}

	public static void setAdRefreshMode(int adRefreshMode) {
		CommonConfig.adRefreshMode = adRefreshMode;
	}

	public static void setShowAd(boolean showAd){
		CommonConfig.showAd = showAd;
	}

	public static boolean isShowAd(){
		return showAd;
	}

	public static boolean isQrcodeEnabled() {
		return qrcodeEnabled;
	}

	public static void setQrcodeEnabled(boolean qrcodeEnabled) {
		CommonConfig.qrcodeEnabled = qrcodeEnabled;
	}

	public static String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public static void setQrcodeUrl(String qrcodeUrl) {
		CommonConfig.qrcodeUrl = qrcodeUrl;
	}

	public static boolean isAdRefreshEnabled() {
		return adRefreshEnabled;
	}

	public static void setBrandSn(String brandSn) {
		CommonConfig.brandSn = brandSn;
	}

	public static void setSearchAdImg(String searchAdImg) {
		CommonConfig.searchAdImg = searchAdImg;
	}

	public static void setHomeMode(int homeMode) {
		CommonConfig.homeMode = homeMode;
	}

	public static void setAdRefreshEnabled(boolean adRefreshEnabled) {
		CommonConfig.adRefreshEnabled = adRefreshEnabled;
	}

	public static String getAdRefreshTime() {
		return adRefreshTime;
	}

	public static void setAdRefreshTime(String adRefreshTime) {
		CommonConfig.adRefreshTime = adRefreshTime;
	}

	public static void setViewPathEnabled(boolean viewPathEnabled) {
		CommonConfig.viewPathEnabled = viewPathEnabled;
	}

	public static void setViewPathText(String viewPathText) {
		CommonConfig.viewPathText = viewPathText;
	}

	public static void setViewPathImage(String viewPathImage) {
		CommonConfig.viewPathImage = viewPathImage;
	}

	public static void setBgImage(String bgImage) {
		CommonConfig.bgImage = bgImage;
	}

	public static void setBgColor(String bgColor) {
		CommonConfig.bgColor = bgColor;
	}

	/**
	 * These values are read back by showPopToast.
	 */
	public static void savePopConfig(int pop_times, String pop_title) {
		PreferenceStore.getInstance().putInt("key_home_pop_times", pop_times);
		PreferenceStore.getInstance().putString("key_home_pop_title", pop_title);
	}

	/**
	 * Shows the stored title as a long toast at most pop_times times in total, counting the toasts
	 * shown under key_home_poped_times. For example, with pop_times 2 only the first two calls
	 * made with network show it. savePopConfig does not reset this counter, so raising pop_times
	 * allows more toasts. Nothing happens offline, when the count is 0 or less, or when the title
	 * is empty.
	 */
	public static void showPopToast() {
		if (DeviceUtil2.isNetworkAvailable()) {
			int key_home_pop_times = PreferenceStore.getInstance().getInt("key_home_pop_times");
			String key_home_pop_title = PreferenceStore.getInstance().getString("key_home_pop_title");
			if (key_home_pop_times > 0 && !TextUtils.isEmpty(key_home_pop_title)) {
				int key_home_poped_times = PreferenceStore.getInstance().getInt("key_home_poped_times");
				if (key_home_poped_times < key_home_pop_times) {
					// The count is stored before the toast is shown, so the stored number already
					// includes this display.
					PreferenceStore.getInstance().putInt("key_home_poped_times", ++key_home_poped_times);
					Toast.makeText(GlobalApplication.getApplication(), key_home_pop_title, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public static boolean isAutoplayAllowed() {
		return autoplayAllowed;
	}

	/**
	 * Parses "start-end" in minutes since midnight and checks it once, against the clock at parse
	 * time, not on each isAutoplayAllowed call. The flag is reset to true first, so a config
	 * without a region allows autoplay again. For example, "480-600" at 08:30 gives 510, which is
	 * in range, so autoplay is disallowed. Non-numeric parts, a start or end of 0 or less, or
	 * anything other than two parts leaves it allowed. A start greater than the end never matches.
	 */
	public static void parseAutoplayForbidRegion(String autoplayForbidRegion) {
        CommonConfig.autoplayAllowed=true;
		if (!TextUtils.isEmpty(autoplayForbidRegion) && autoplayForbidRegion.contains("-")) {
			String[] regions = autoplayForbidRegion.split("-");
			if (regions != null && regions.length == 2) {
				try {
					long startTime = Long.parseLong(regions[0]);
					long endTime = Long.parseLong(regions[1]);
					if (startTime > 0 && endTime > 0) {
						long currentTime = FunDateTimer.getCurrentTimeMillis();
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(currentTime);
						int totalMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
						if (totalMinutes >= startTime && totalMinutes <= endTime) {
							CommonConfig.autoplayAllowed=false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checked against the current FunDateTimer clock on each call, with both bounds inclusive. For
	 * example, with a night window of 1320-1380, 22:30 gives 1350 and returns true.
	 */
	public static boolean isNeedPausePlay() {
		if ((needPauseStart > 0 && needPauseEnd > 0) || (nightPauseStart > 0 && nightPauseEnd > 0)) {
			long currentTime = FunDateTimer.getCurrentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentTime);
			int totalMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			Log.d("CommonConfig", "checkNeedPausePlay totalMinutes:" + totalMinutes);
			if (totalMinutes >= needPauseStart && totalMinutes <= needPauseEnd
					|| totalMinutes >= nightPauseStart && totalMinutes <= nightPauseEnd) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Expects "morningStart-morningEnd:nightStart-nightEnd". Without a colon, or with other than
	 * two periods, both windows are cleared to 0. A half that lacks "-" or fails to parse resets
	 * just that window to 0. This includes a half with only one number, where reading strs[1]
	 * throws and is caught.
	 */
	public static void parseNeedPauseRegion(String pauseRegion) {
		Log.i("CommonConfig", "updateNeedPausdeStateByConfig pauseRegion:" + pauseRegion);
		String morning = null;
		String night = null;
		if (!TextUtils.isEmpty(pauseRegion) && pauseRegion.contains(":")){
			String[] periods = pauseRegion.split(":");
			if (periods != null  && periods.length == 2) {
				morning = periods[0];
				night = periods[1];
			}
		}

		if (!TextUtils.isEmpty(morning) && morning.contains("-")) {
			String[] strs = morning.split("-");
			try {
				needPauseStart = Long.parseLong(strs[0]);
				needPauseEnd = Long.parseLong(strs[1]);
			} catch (Exception e) {
				needPauseStart = 0;
				needPauseEnd = 0;
				e.printStackTrace();
			}
			Log.i("CommonConfig", "updateNeedPausdeStateByConfig morningStartTime:" + needPauseStart
					+ ",morningEndTime:" + needPauseEnd);
		} else {
			needPauseStart = 0;
			needPauseEnd = 0;
		}

		if (!TextUtils.isEmpty(night) && night.contains("-")) {
			String[] strs = night.split("-");
			try {
				nightPauseStart = Long.parseLong(strs[0]);
				nightPauseEnd = Long.parseLong(strs[1]);
			} catch (Exception e) {
				nightPauseStart = 0;
				nightPauseEnd = 0;
				e.printStackTrace();
			}
			Log.i("CommonConfig", "updateNeedPausdeStateByConfig nightStartTime:" + nightPauseStart
					+ ",nightEndTime:" + nightPauseEnd);

		} else {
			nightPauseStart = 0;
			nightPauseEnd = 0;
		}
	}

	public static void setPauseModeText(String pauseMode) {
		CommonConfig.pauseModeText = pauseMode;
	}

	public static int getPauseMode() {
		return pauseMode;
	}

	public static void setPauseMode(int pauseMode) {
		CommonConfig.pauseMode = pauseMode;
	}

	public static String getPauseTime() {
		return pauseTime;
	}

	public static void setPauseTime(String pauseTime) {
		CommonConfig.pauseTime = pauseTime;
	}

	public static void setViewPathSize(int viewPathSize) {
		CommonConfig.viewPathSize = viewPathSize;
	}

	public static boolean isVipBuyFree() {
		return vipBuyFree;
	}

	public static void setVipBuyFree(boolean vipBuyFree) {
		CommonConfig.vipBuyFree = vipBuyFree;
	}

	public static void setVipObrilorUrl(String vipObrilorUrl) {
		CommonConfig.vipObrilorUrl = vipObrilorUrl;
	}

	public static void setVipReceiveEnabled(boolean vipReceiveEnabled) {
		CommonConfig.vipReceiveEnabled = vipReceiveEnabled;
	}

	public static boolean isMediaPhoneEnabled() {
		return mediaPhoneEnabled;
	}

	public static void setMediaPhoneEnabled(boolean mediaPhoneEnabled) {
		CommonConfig.mediaPhoneEnabled = mediaPhoneEnabled;
	}

	public static String getMediaPhoneUrl() {
		return mediaPhoneUrl;
	}

	public static void setMediaPhoneUrl(String mediaPhoneUrl) {
		CommonConfig.mediaPhoneUrl = mediaPhoneUrl;
	}

	public static boolean isMediaVipEnabled() {
		return mediaVipEnabled;
	}

	public static void setMediaVipEnabled(boolean mediaVipEnabled) {
		CommonConfig.mediaVipEnabled = mediaVipEnabled;
	}

	public static void setAutoFullScreenTime(int autoFullScreenTime) {
		CommonConfig.autoFullScreenTime = autoFullScreenTime;
	}

	public static int getAutoFullScreenTime(){
		return CommonConfig.autoFullScreenTime;
	}

	public static void saveFirstPlayUseCdn(boolean useCdn){
		PreferenceStore.getInstance().putBoolean(KEY_FIRST_PLAY_USE_CDN,useCdn);
	}
	/**
	 * When play-time test logging is on, the stored value is ignored and the result follows the
	 * CDN test switch; otherwise the stored flag is read, defaulting to false.
	 */
	public static boolean isFirstPlayUseCdn(){
		boolean useCdn=false;
		if (TestLogUtil.isPlayTimeLogEnabled()){
			if (TestLogUtil.isCdnTestEnabled()){
				useCdn=true;
			}
		}else {
			useCdn = PreferenceStore.getInstance().getBoolean(KEY_FIRST_PLAY_USE_CDN, false);
		}
		return useCdn;
	}
}
