/*
 * Static helpers for the growth planting screen. They cover pixel sizes and RelativeLayout
 * placement of plant and bubble views keyed by type and level, splitting a point total into
 * icon-sized groups, and month/day and day/night checks read from one shared Asia/Shanghai
 * calendar. They also format point counts, resolve a storage directory, and request points from
 * the server after an ad. On a successful grant, giveOrangePoint calls back and then
 * saveOrangePointRecord, which takes a persisted, incrementing id from nextOrangePointIndex before
 * writing through PointsDao.
 */
package tv.fun.orange.growth.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import tv.fun.orange.R;
import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.PointsDao;
import tv.fun.orange.event.AdvertOrangePointEventFactory;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.growth.anim.PlantOffset;
import tv.fun.orange.ui.growth.planting.PlantView;
import tv.fun.orange.utils.ApiUrls;

public class GrowthUtils {
	public static final String APP_GROWTH_DIR = ".Growth";

	public static final int MAX_GROUP_NUM = 6;
	
	/**
	 * Response retCode that giveOrangePoint treats as the over-limit answer, as opposed to "200"
	 * for success.
	 */
	public static final String MAX_REQUEST_AD_POINT = "623";
	
	/**
	 * One Calendar pinned to the Asia/Shanghai zone is reused by getCurrentMonthDay and
	 * updateNightState, so dates and hours follow that zone whatever the device zone is.
	 */
	private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));

	/**
	 * The lock covers only fetching the reference; the set and get calls callers make afterwards
	 * run outside it.
	 */
	public static synchronized Calendar getCalendar() {
		return calendar;
	}

	/**
	 * 获得当前月日
	 *@return :  {月，日}
	 */
	public static int[] getCurrentMonthDay(){
		// Calendar.MONTH is zero-based, hence the +1: a time in March yields {3, day}.
		getCalendar().setTimeInMillis(FunDateTimer.getCurrentTimeMillis());
		return new int[]{getCalendar().get(Calendar.MONTH) + 1,
						 getCalendar().get(Calendar.DAY_OF_MONTH)};
	}
	
	/**
	 * -1 marks the counter as not yet loaded from PreferenceStore; nextOrangePointIndex loads it
	 * lazily on first use.
	 */
	private static int orangePointIndex = -1;
	/**
	 * Group sizes in 5-point units, scanned from the largest down by splitPoints; the values they
	 * produce (50, 30, 10, 5) are exactly those getEnergeIcon maps to drawables.
	 */
	public static int[] pointGroups ={1,2,6,10};
		
	/**
	 * Greedy split: input outside 5..300 or not a multiple of 5 gives an empty list. For example,
	 * 85 is 17 units, giving one 50 (rest 7), one 30 (rest 1), no 10, and one 5, so the result is
	 * [50, 30, 5]. Because the smallest group is 1, the remainder always reaches zero.
	 */
	public static List<Integer> splitPoints(int points){
		List<Integer> pointPoss = new ArrayList<Integer>();
		if (points > 300 || points <= 0 || points%5 != 0) {
			return pointPoss;
		}
		int onceNum = points/5;
		for (int i = pointGroups.length - 1; i >= 0; i--) {
			int group = pointGroups[i];
			int size = onceNum / group;
			for (int j = 0; j < size; j++) {
				pointPoss.add(group * 5);
			}
			onceNum = onceNum % group;
			if (onceNum == 0) {
				break;
			}
		}
		return pointPoss;
	}
	
	/**
	 * Returns {width, height} in pixels. Levels 1 to 3 have their own sizes, level 4 and above
	 * share the largest, and zero or negative levels give {0, 0}. computeOffset uses these values
	 * as the target box.
	 */
	public static int[] getSizeByLevel(int level){
		int[] psize = { 0, 0 };
		if (1 == level) {
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_154px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_252px);
		} else if (2 == level) {
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_245px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_400px);
		} else if (3 == level) {
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_374px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_492px);
		} else if (level >= 4) {
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_718px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_580px);
		}

		return psize;
	}
	
	/**
	 * Any value other than 5, 10, 30 or 50 returns 0, meaning no drawable.
	 */
	public static int getEnergeIcon(int energe){
		if (5 == energe) {
			return R.drawable.icon_plant_energe_5;
		} else if (10 == energe) {
			return R.drawable.icon_plant_energe_10;
		} else if (30 == energe) {
			return R.drawable.icon_plant_energe_30;
		} else if (50 == energe) {
			return R.drawable.icon_plant_energe_50;
		}
		return 0;
	}

	/**
	 * Types 0 and 4 share the same size, and any type outside 0..5 gives {0, 0}.
	 */
	public static int[] getSizeByType(int type){
		int[] psize = { 0, 0 };
		switch (type) {
		case 0:
		case 4:
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_128px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_150px);
			break;
		case 1:
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_106px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_125px);
			break;
		case 2:
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_84px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_98px);
			break;
		case 3:
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_90px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_106px);
			break;
		case 5:
			psize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_78px);
			psize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_92px);
			break;
		default:
			break;
		}
		return psize;
	}
	
	
	/**
	 * The params take the view's current width and height, which Android reports as 0 before the
	 * view has been laid out. Margins come from three level tiers: exactly 1, 2 to 3, and
	 * everything else, which includes 0 and negatives as well as 4 and above. An unknown type
	 * leaves both margins at 0, so the view sits at the bottom-left corner.
	 */
	public static RelativeLayout.LayoutParams buildPlantParams(int type, int level, PlantView plantView){
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(plantView.getWidth(), plantView.getHeight());
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// 位置由类型和等级决定
		switch (type) {
		case 0:
			if (level == 1) {
				int bottom = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_282px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_7px);
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_280px);

				param.bottomMargin = bottom + 0;
			} else if(level >= 2 && level <= 3) {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_186px); 
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_368px); 
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_84px); 
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_415px); 
			}
			break;

		case 1:
			if (level == 1) {
				int bottom = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_140px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_5px);
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_154px);
				param.bottomMargin = bottom + 0;
			} else if(level >= 2 && level <= 3) {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_144px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_131px); 
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_39px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_142px); 
			}
			break;
		case 2:
			if (level == 1) {
				int bottom = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_42px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_7px);
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_500px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_7px);
				param.bottomMargin = bottom + 0;
			} else if(level >= 2 && level <= 3){
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_496px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_60px); 
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_613px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_28px); 
			}
			break;
		case 3:
			if (level == 1) {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_586px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_5px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_181px);
			} else if(level >= 2 && level <= 3){
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_572px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_178px);
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_680px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_7px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_328px);
			}
			break;
		case 4:
			if (level == 1) {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_450px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_3px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_246px);
			} else if(level >= 2 && level <= 3){
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_510px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_336px);
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_526px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_480px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_3px);
			}
			break;
		case 5:
			if (level == 1) {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_250px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_3px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_16px) + GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_3px);
			} else if(level >= 2 && level <= 3){
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_270px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_24px);
			} else {
				param.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_162px);
				param.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_6px);
			}
			break;

		default:
			break;
		}

		return param;
	}

	/**
	 * 根据位置计算偏移
	 * @param level
	 *            升级时的级别
	 * @param plantView
	 *            placeView
	 * @param pos
	 *            目标位置
	 * @return 偏移量
	 */
	public static PlantOffset computeOffset(int level, PlantView plantView, int[] pos) {
		// The offset moves the plant's centre onto the centre of the target box. For example, pos
		// {100, 200} with a level-1 size of {154, 252} gives a target centre x of 177; with an
		// image left of 10 and a view width of 120 the current centre is 70, so left is 107.
		int[] psize = getSizeByLevel(level);
		int left = pos[0] + psize[0] / 2 - (plantView.getImageView().getLeft() + plantView.getWidth() / 2);
		int top = pos[1] + psize[1] / 2 - (plantView.getImageView().getTop() + plantView.getHeight() / 2);

		return new PlantOffset(left, top);
	}

	/**
	 * 根据展示的最高等级返回承载类型：1、2级返回1，其余返回3
	 * 
	 * @param level
	 *            展示的最高等级
	 */
	public static int getPlantType(int level) {
		// Every level other than 1 or 2, including 0 and negatives, returns 3.
		if (1 == level || 2 == level) {
			return 1;
		} else {
			return 3;
		}
	}

	/**
	 * vorh picks the anchor: 0 is bottom (centred for dof5 1 and 2, left-aligned for 3 and above),
	 * 1 is bottom-right, and 2 is top-centred. For vorh 1 and 2, a dof5 below 3 keeps the rules
	 * but sets no margins. Any other vorh gives size-only params with no rules.
	 */
	public static RelativeLayout.LayoutParams buildBubbleParams(int vorh, int dof5, int width, int height) {
		RelativeLayout.LayoutParams lp = null;
		lp = new RelativeLayout.LayoutParams(width, height);
		switch (vorh) {
		case 0:
			if (1 == dof5) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_130px);
			} else if (2 == dof5) {
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_230px);
			} else if (3 == dof5) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_210px);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_200px);
			} else if (dof5 >= 4) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_150px);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_220px);
			}
			break;
		case 1:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (3 == dof5) {
				lp.rightMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_200px);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_220px);
			} else if (dof5 >= 4) {
				lp.rightMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_110px);
				lp.bottomMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_170px);
			}
			break;
		case 2:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (3 == dof5) {
				lp.topMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_190px);
			} else if (dof5 >= 4) {
				lp.topMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_150px);
			}
			break;
		default:
			break;
		}

		return lp;
	}

	/**
	 * 更新夜晚标志
	 */
	public static void updateNightState() {
		// Hours 6 through 17 count as day. For example, 06:00 is day, while 18:00 and 05:59 are
		// night. The method reads the shared calendar field directly rather than through
		// getCalendar.
		long currentTimeMillis = FunDateTimer.getCurrentTimeMillis();
		calendar.clear();
		calendar.setTimeInMillis(currentTimeMillis);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 6 && hour < 18) {
			nightFlag = false;
		} else {
			nightFlag = true;
		}
		Log.d("OrangePlanting", "hour=" + hour + " isNight=" + nightFlag);
	}

	/**
	 * Stays false until updateNightState first runs; isNight only reads it and never recomputes
	 * from the clock.
	 */
	private static boolean nightFlag = false;

	public static boolean isNight() {
		return nightFlag;
	}

	/**
	 * 保存记录序号
	 */
	public static synchronized int nextOrangePointIndex(){
		// Both this method and saveOrangePointRecord are static synchronized, so they share the
		// class lock and ids are handed out one at a time. With no stored value the default 0
		// makes the first id 1. Each increment is written back so numbering continues across
		// restarts.
		if (orangePointIndex < 0) {
			orangePointIndex = PreferenceStore.getInstance().getInt("key_orange_point_index", 0);
		}
		
		orangePointIndex++;
		PreferenceStore.getInstance().putInt("key_orange_point_index", orangePointIndex);
		
		return orangePointIndex;
	}

	/**
	 * 保存橙豆记录
	 */
	public static synchronized void saveOrangePointRecord(String pointPath, int point){
		Log.d("OrangeGrowth", "saveOrangePointRecord name=" + pointPath + " points=" + point);

		// A zero amount writes nothing and consumes no id; negative amounts are still saved.
		if (0 != point) {
			int id = nextOrangePointIndex();
			// The timestamp is stored in whole seconds, not milliseconds.
			long timeMillis = FunDateTimer.getCurrentTimeMillis()/1000;
			String uuid = DeviceInfo.getDeviceIdOrStored();
			// A null or empty device id is stored as an empty string.
			uuid = TextUtils.isEmpty(uuid) ? "" : uuid;
			PointsDao.getInstance().savePoint(uuid, id, pointPath, point, timeMillis);
		}
	}
	
	/**
	 * format orange points
	 * 
	 * @param points
	 * @return 达到一万，就显示单位为万；达到一亿，显示单位为亿
	 */
	public static String formatPoints(int points) {
		// Integer division truncates, so 15999 becomes "1万" and 123456789 becomes "1亿". Negative
		// values fall into the first branch and print as they are.
		StringBuilder sb = new StringBuilder();
		if (points < 10000) {
			sb.append(points);
		} else if (points < 100000000) {
			sb.append(points / 10000).append("万");
		} else {
			sb.append(points / 100000000).append("亿");
		}

		return sb.toString();
	}
	
	/**
	 * Sends a click report with the given title and a fixed subtitle string resource.
	 */
	public static void showGrowthReport(String title){
		ReportData data = new ReportData();
		data.setTitle(title);
		data.setSubtitle(getStringById(R.string.growth_orange_eden));
		ReportUtil.reportClick(data);
	}

	public static String getStringById(int id) {
		return GlobalApplication.getApplication().getString(id);
	}
	
	public static <T> boolean isListEmpty(List<T> list){
		return null == list || 0 == list.size();
	}

	public static boolean isExternalStorageMounted() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals("mounted");
	}
	
	/**
	 * 获取目录文件
	 * @return
	 */
	public static String getGrowthDir() {
		Context context = GlobalApplication.getApplication();

		String plantDir = null;
		// The app-specific external directory is preferred. getExternalFilesDir exists from API
		// level 8, and the raw external storage root is kept if that call returns null or throws.
		if (isExternalStorageMounted()) { // 优先使用sdcard
			String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (Build.VERSION.SDK_INT >= 8) {
				try {
					File file = context.getExternalFilesDir("");
					if (null != file) {
						sdcardpath = file.getAbsolutePath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			plantDir = sdcardpath + File.separator + APP_GROWTH_DIR;
		} else {
			// Without mounted external storage, the directory goes under the app's internal files
			// dir.
			plantDir = context.getFilesDir().getAbsolutePath() + File.separator + APP_GROWTH_DIR;
		}

		File file = new File(plantDir);
		if (!file.exists()) {
			// mkdirs also creates any missing parent directories.
			file.mkdirs();
		}

		return plantDir;
	}
	
	/**
	 * Held in a static field; each giveOrangePoint call replaces it with a new loader.
	 */
	private static JsonLoader jsonLoader;

	public static void giveOrangePoint(String requestInfo, final ReqGiveOPointCall callback) {
		// Each of these three guards returns without starting a request and without invoking the
		// callback.
		if (!AccountManager.getInstance().isLoggedIn()) {
			Log.d("GrowthUtils", "==未登录，无法加橙豆==");
			return;
		} else if (AdvertOrangePointEventFactory.isIsTodayMax()) {
			Log.d("GrowthUtils", "==今天已经达到橙豆赠送上限了==");
			return;
		} else if (AdvertOrangePointEventFactory.isHasRequestOrangePoint()) {
			Log.d("GrowthUtils", "==这个广告已经赠送橙豆了==");
			return;
		} 

		Log.d("GrowthUtils", "==请求送橙豆==" + requestInfo);
		// The callback fires in only two cases. The first is retCode "200" with non-null data,
		// after which the granted points are recorded under the ad-play label string. The second
		// is the over-limit code while the factory has not yet flagged today's maximum. Empty
		// results, a null callback, parse failures and other codes produce no callback, and the
		// super result is always returned.
		jsonLoader = new JsonLoader(new DefaultJsonLoadObserver() {
			@Override
			public boolean OnLoadResult(String url, String result) {
				if (!TextUtils.isEmpty(result) && null != callback) {
					Log.e("GrowthUtils", "==请求送橙豆结果==" + result);

					ResponseSendPointBean responseSendPointBean = null;
					try {
						responseSendPointBean = JSONObject.parseObject(result, ResponseSendPointBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != responseSendPointBean && null != responseSendPointBean.getData() && "200".equals(responseSendPointBean.getRetCode())) {
						// 赠送橙豆成功
						callback.giveOrangePointResult(responseSendPointBean);
						// 保存记录
						GrowthUtils.saveOrangePointRecord(getStringById(R.string.adplay_send_orange_point_head), responseSendPointBean.getData().getPoints());
					}  else if (null != responseSendPointBean && MAX_REQUEST_AD_POINT.equals(responseSendPointBean.getRetCode()) && !AdvertOrangePointEventFactory.isIsTodayMax()) {
						// 赠送已超限，但本地尚未标记今日上限，仍回调结果
						callback.giveOrangePointResult(responseSendPointBean);
					} 
				}

				return super.OnLoadResult(url, result);
			}
		});

		// The request URL is built from requestInfo by ApiUrls.pointsAdUrl.
		jsonLoader.load(ApiUrls.pointsAdUrl(requestInfo));
	}
	
	/**
	 * Receives the parsed response from giveOrangePoint, either a successful grant or the
	 * over-limit reply described there.
	 */
	public interface ReqGiveOPointCall{
		/**
		 * 赠送广告橙豆结果
		 * @param responseSendPointBean
		 */
		public void giveOrangePointResult(ResponseSendPointBean responseSendPointBean);
	}

}
