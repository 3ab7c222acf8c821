/*
 * Builds telemetry records from playback state, page context and device data, and sends them
 * through sendStatistic to StatisticService; some also go to the p2p report channel via
 * uploadReport and to StatisticUploader. A playback runs in order: startPlaySession stamps a
 * BootInfo, createDefaultSession attaches fresh per-stage records to the shared ReportHelper, then
 * recordFirstBuffer, reportStuck or reportDrag, and recordPlay each copy PlayInfo fields into
 * their record, build ContentValues with the matching build method and send them. Click, favorite,
 * recommendation, search and setting reports instead read page context from the shared ReportData
 * instance or from a ReportData the caller fills. Shared state lives in the static bootReported
 * flag, the ReportHelper and ReportData singletons, and ClickOrderCounter.reportCount.
 */
package tv.fun.orange.report;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sign.SignUtils;
import com.obrilor.statistic.StatisticHelper;
import com.obrilor.statistic.StatisticService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.HashKeyBuilder;
import tv.fun.orange.utils.HttpUtils;

/**
 * Static entry points only; apart from bootReported, all state is read from or written to the
 * ReportHelper and ReportData singletons and the objects callers pass in.
 */
public class ReportUtil {

    /**
     * Gate for reportBootStart: false means the next boot report will be sent. startPlaySession
     * clears it and reportBootStart sets it after sending.
     */
    private static boolean bootReported = false;

    public static boolean isBootReported() {
        return bootReported;
    }
    
    public static void setBootReported(boolean reported) {
        bootReported = reported;
    }
    
    /**
     * Clears the boot gate and attaches a new BootInfo to the singleton ReportHelper. The start
     * time is taken from elapsedRealtime, which is monotonic and not moved by wall-clock changes,
     * so later durations taken against it stay valid. The singleton is returned so callers can
     * keep configuring it.
     */
    public static ReportHelper startPlaySession() {
    	setBootReported(false);
    	ReportHelper h = ReportHelper.getInstance();
    	BootInfo bInfo = new BootInfo();
    	h.setBootInfo(bInfo);
		bInfo.setStartTime(SystemClock.elapsedRealtime());
		
		return h;
    }
    
    /**
     * Swaps every per-stage record for a new object, which drops everything the previous playback
     * left in them. That includes the reported flags that recordFirstBuffer and recordPlay check,
     * so this must run before a new playback if those reports should fire again. It also drops any
     * play start stamp set by reportPlayPrepared.
     */
    public static ReportHelper createDefaultSession(){
    	ReportHelper h = ReportHelper.getInstance();
		h.setFirstBufferInfo(new FirstBufferInfo());
		h.setPlayReportData(new PlayReportData());
		h.setDragInfo(new DragInfo());
		h.setStuckInfo(new StuckInfo());
		
		return h;
    }
    /**		第一帧		*/
    public static void reportBootStart(ContentValues params) {
        // Only the first call after startPlaySession sends anything; later calls are ignored until
        // the flag is cleared again. The check and the set are separate steps in an unsynchronized
        // method.
        if (!isBootReported()) {
			Log.d("ReportUtil", "bootStartReport:::imei:"+params.getAsString("imei")+""+params.getAsString(""));
			sendStatistic(GlobalApplication.getApplication(), "", "orange_bootstrap", params);
			setBootReported(true);
		}
    }

    /**
     * Writes fixed values into the session's BootInfo, so startPlaySession must have attached one
     * first. The resolution string joins the screen sizes with an asterisk: a 1920 by 1080 screen
     * gives "1920*1080".
     */
    public static void fillSessionDefaults(ReportHelper h){
        BootInfo md = h.getBootInfo();
        //默认值，可能需要根据项目进行修改
        md.setBootType("1");
        md.setUserNew("1");
        md.setRprotocol("1");
        md.setResolution(GlobalApplication.screenWidth + "*" + GlobalApplication.screenHeight);
    }

    /**
     * Copies the BootInfo fields and disk and install data, then appends the common device fields.
     * It captures one wall-clock timestamp and uses it both as a field and as the input to
     * SignUtils.sign together with the HashKeyBuilder key, so the sent timestamp and the "imei"
     * signature always come from the same instant.
     */
    public static ContentValues buildBootValues(BootInfo data){
        ContentValues params = new ContentValues();
        params.put("btype", data.getBootType());
        params.put("isui", data.isUi() ? "":"yes");
        params.put("btime", data.getBootTime());
        params.put("", data.getBuildSource());
        params.put("", data.getUserNew());
        params.put("", DeviceUtil2.getRdiskSize());
        params.put("tdisk", DeviceUtil2.getTotalDiskSize());
        params.put("fdisk", DeviceUtil2.getFreeDiskSize());
        params.put("broken", data.getBroken());
        params.put("installt", DeviceUtil2.getInstallTime());
        params.put("messageid", data.getMessageId());
        params.put("apptype", "tv_app_orange");
        params.put("rprotocol", data.getRprotocol());
        params.put("user_id", DevicesStrategy.getAnhuiAccountId());
        params.put("area_code", DevicesStrategy.getAnhuiAreaCode());
        params.put("device_mode", DeviceUtil2.getDeviceMode());

        // addCommonFields puts into this same object and returns it. Any key it writes replaces a
        // value put above under the same key.
        params = addCommonFields(params);
        long timeStamp = System.currentTimeMillis();
        params.put("", timeStamp);
        params.put("imei", SignUtils.sign(timeStamp + HashKeyBuilder.buildKey()));
        return params;
    }

    /**		第二帧		*/
    public synchronized static void recordFirstBuffer(final ReportHelper rHelper, PlayInfo pInfo) {
		try {
			FirstBufferInfo fbInfo = rHelper.getFirstBufferInfo();
			long sessionTime = 0;
			long bTime = 0;
			if(fbInfo.isReported()) {
				return;
			}
			fbInfo.setReported(true);
			// A stored session stamp of 0 or less leaves sessionTime at 0. Otherwise it is the
			// elapsed time: with a stamp of 10,000 ms and a clock now at 12,500 ms, sessionTime is
			// 2,500. The stamp field is then overwritten with this duration.
			if(fbInfo.getSessionTime() > 0) {
				sessionTime = SystemClock.elapsedRealtime() - fbInfo.getSessionTime();
			}
			// The buffer time is derived the same way from the buffer start stamp, and stays 0
			// when no stamp was recorded.
			if(fbInfo.getBufferStartTime() > 0) {
			    bTime = SystemClock.elapsedRealtime() - fbInfo.getBufferStartTime();
            }
			fbInfo.setSessionTime(sessionTime);
			fbInfo.setActionId(pInfo.getActionId());
			fbInfo.setPlayProtocol(pInfo.getPlayProtocol());
			fbInfo.setBfrom(pInfo.getBfrom());
			fbInfo.setClarity(pInfo.getClarity());
			fbInfo.setMediaTime(String.valueOf(pInfo.getMediaTime()));
			fbInfo.setStreamType(mapStreamType(pInfo.getStreamType()));
			fbInfo.setContentId(pInfo.getContentId());
			fbInfo.setPtype(pInfo.getPlayType());
			fbInfo.setBufferTime(String.valueOf(bTime));
			fbInfo.setCached(pInfo.isCached() ? "1":"0");
			fbInfo.setFileType(pInfo.getFileType());
			// calcNetSpeed returns bytes per second, and the long division by 1000 truncates. For
			// example 2,500,000 B/s is reported as "2500", and the -1 failure value becomes "0".
			fbInfo.setDownloadRate(String.valueOf((calcNetSpeed(pInfo.getStartRxBytes(), pInfo.getStartTime()) / 1000)));
			fbInfo.setBufferPosition("-1");
			fbInfo.setNaturalRate("0");
			fbInfo.setRprotocol("1");
			fbInfo.setSourceType(pInfo.sourceType);
			
			ContentValues params = buildFirstBufferValues(fbInfo);
			reportFirstBuffer(params);
			// partner channel: play failure
			if ("partner_orange".equals("partner_tv") && "0".equals(fbInfo.getMediaTime())) {
				PlayFailureReporter.getInstance().reportMediaPlayStart(pInfo.getContentId(), pInfo.getMediaTitle(),
						pInfo.getMediaType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a send or after an exception caught above. It is not reached when the
		// method returned early because the record was already reported, so in that case the
		// pending flag keeps its value.
		pInfo.setFirstBufferPending(false);
	}

    /**
     * Reads pInfo.stuckDuration and the current position, fills the shared StuckInfo and sends it.
     * The download rate and result are fixed at "-1" and "0". No reported flag is involved, so
     * every call sends a new stuck event.
     */
    public static void reportStuck(PlayInfo pInfo, ReportHelper rHelper) {
		try {
			StuckInfo sInfo = rHelper.getStuckInfo();
			sInfo.setActionId(pInfo.getActionId());
			sInfo.setPlayProtocol(pInfo.getPlayProtocol());
			sInfo.setStuckPosition(String.valueOf(pInfo.getPosition()));
			sInfo.setStuckDuration(String.valueOf(pInfo.stuckDuration));
			sInfo.setDownloadRate("-1");
			sInfo.setStuckResult("0");
			sInfo.setClarity(String.valueOf(pInfo.getClarity()));
			sInfo.setPtype(pInfo.getPlayType());
			sInfo.setRprotocol("1");
			sInfo.setSourceType(pInfo.sourceType);
			reportStuckBuffer(buildStuckValues(sInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The buffer timing fields are zeroed whether or not the send succeeded, so the next stall
		// is measured from scratch. Callers must set stuckDuration before calling, because it is
		// read above and cleared here.
		pInfo.bufferStartTime = 0;
		pInfo.bufferEndTime = 0;
		pInfo.stuckDuration = 0;
	}

    /**
     * Sends one drag event per call, built from the seek start, the seek target and the current
     * position. The report time is wall-clock milliseconds.
     */
    public static void reportDrag(PlayInfo pInfo, ReportHelper rHelper) {
		try {
			DragInfo dInfo = rHelper.getDragInfo();
			dInfo.setActionId(pInfo.getActionId());
			dInfo.setPlayProtocol(pInfo.getPlayProtocol());
			dInfo.setDragPosition(String.valueOf(pInfo.getSeekTargetPosition()));
			dInfo.setStartPos(String.valueOf(pInfo.getSeekStartPosition()));
			dInfo.setBufferPos(String.valueOf(pInfo.getPosition()));
			dInfo.setDownloadRate("-1");
			dInfo.setPtype(pInfo.getPlayType());
			dInfo.setReportTimeStamp(System.currentTimeMillis());
			dInfo.setClarity(String.valueOf(pInfo.getClarity()));
			dInfo.setSourceType(pInfo.sourceType);
			dInfo.setRprotocol("1");
			reportDragBuffer(buildDragValues(dInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same three buffer timing fields as in reportStuck are cleared, so a seek also
		// discards any stall timing that was still being measured.
		pInfo.bufferStartTime = 0;
		pInfo.bufferEndTime = 0;
		pInfo.stuckDuration = 0;
	}

    /**
     * A null pInfo sends nothing. Otherwise it sends orange_playfailed with err fixed at "0" and
     * then a second play_failed event through reportPlayFailed. The model name has its spaces
     * stripped, so "Box Pro 2" becomes "BoxPro2".
     */
    public static void reportPlayError(PlayInfo pInfo) {
		if (pInfo != null) {
			ContentValues params = new ContentValues();
			params.put("", pInfo.getActionId());
			params.put("", pInfo.getPlayProtocol());
			params.put("pos", String.valueOf(pInfo.getPosition()));
			params.put("err", "0");
			params.put("ptype", pInfo.getPlayType());
			params.put("", pInfo.getClarity());
			params.put("stype", pInfo.sourceType);
			params.put("apptype", "tv_app_orange");
			params.put("rprotocol", "1");
			params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
			params.put("c_source", pInfo.getCSource());
			params = addCommonFields(params);
			sendStatistic(GlobalApplication.getApplication(), "", "orange_playfailed", params);
			reportPlayFailed(pInfo);
			Log.d("ReportUtil", "playErrorReport:::c_source:"+params.get("c_source")
					+""+params.get("")
					+""+params.get("")
					+",pos:"+params.get("pos")
					+""+params.get("")
					+",err:"+params.get("err")
					+",ptype:"+params.get("ptype")
					+""+params.get("")
					+",stype:"+params.get("stype"));
		}
	}

    /**
     * Field selection depends on getBfrom(), which must be non-null because equals is called on
     * it. mid carries getMediaId only when bfrom is "1" or "3", so bfrom "2" leaves mid blank. The
     * title and t_type pair is added only when the global ReportData holds a non-empty title.
     */
    public static ContentValues buildFirstBufferValues(FirstBufferInfo data){
        ContentValues params = new ContentValues();
        params.put("", data.getActionId());
		params.put("", data.getPlayProtocol());
		params.put("", data.getMediaTime());
		params.put("bpos", data.getBufferPosition());
		params.put("", data.getSessionTime());
		params.put("drate", data.getDownloadRate());
		params.put("nrate", data.getNaturalRate());
		params.put("msok", data.getMsok());
		params.put("ptype", data.getPtype());
		params.put("", data.getFspUrl());
		params.put("mid", (data.getBfrom().equals("1") || data.getBfrom().equals("3")) ? data.getMediaId() : "");
		params.put("", data.getBfrom().equals("1") ? data.getMediaId1() : "");
		params.put("", data.getBfrom().equals("2") ? data.getMediaId() : "");
		params.put("", data.getBfrom());
		if (!TextUtils.isEmpty(ReportData.getInstance().getTitle())) {
			params.put("", ReportData.getInstance().getTitle());
			params.put("t_type", ReportData.getInstance().getClickType());
		}
		params.put("messageid", data.getMessageId());
		params.put("type", data.getFileType());
		params.put("pver", PlayModeHelper.getInstance().getP2pVersion());
		params.put("lian", data.getLinkRate());
		params.put("", data.getBitRate());
		params.put("", System.currentTimeMillis());
		params.put("stype", data.getSourceType());
		params.put("apptype", "tv_app_orange");
		params.put("rprotocol", data.getRprotocol());
		
        // The common fields are added before integrat_ver and app_tag, so those two are never
        // replaced by the common set.
        params = addCommonFields(params);
        params.put("integrat_ver", DeviceUtil2.getIntegratVersion());
        params.put("app_tag", "apk");
        return params;
    }

    /**
     * One first-buffer event goes out three ways: as a text line to the p2p sendReport, as a query
     * URL through uploadReport, and to StatisticService under orange_fbuffer.
     */
    public static void reportFirstBuffer(ContentValues params) {
    	String strInfo = "firstBuffer:::ok:"+params.getAsString("")
				+""+params.getAsString("")+""+params.getAsString("")
				+", bpos:"+params.getAsString("bpos")+""+params.getAsString("")
				+", stype:"+params.getAsString("stype")
				+", drate:"+params.getAsString("drate")
				+", nrate:"+params.getAsString("nrate")
				+", msok:"+params.getAsString("msok")
				+", ptype:"+params.getAsString("ptype")+""+params.getAsString("")
				+", mid:"+params.getAsString("mid")+""+params.getAsString("")
				+""+params.getAsString("")+""+params.getAsString("")+""+params.get("")
				+", type:"+params.getAsString("type")
				+", pver:"+params.getAsString("pver")+""+params.getAsString("")
				+", lian:"+params.getAsString("lian");
		Log.d("ReportUtil", ""+strInfo);
		PlayModeHelper.getInstance().getP2p().sendReport("handleMessage(Message msg) The player first buffer, firstBuffer:" + strInfo);
    	uploadReport("", "orange_fbuffer", params);
		sendStatistic(GlobalApplication.getApplication(), "", "orange_fbuffer", params);
    }

    /**
     * Builds stuck params from the StuckInfo that reportStuck filled. pver is read from
     * PlayModeHelper at build time, not stored in the record.
     */
    public static ContentValues buildStuckValues(StuckInfo data){
        ContentValues params = new ContentValues();
        params.put("", data.getActionId());
		params.put("", data.getPlayProtocol());
		params.put("", data.getSrcType());
		params.put("stkpos", data.getStuckPosition());
		params.put("", data.getStuckDuration());
		params.put("drate", data.getDownloadRate());
		params.put("stkres", data.getStuckResult());
		params.put("ptype", data.getPtype());
		params.put("pver", PlayModeHelper.getInstance().getP2pVersion());
		params.put("", data.getLinkRate());
		params.put("stype", data.getSourceType());
		params.put("apptype", "tv_app_orange");
		params.put("rprotocol", data.getRprotocol());

		return addCommonFields(params);
    }

    /**
     * Logs a summary and then sends the same params through the p2p text report, uploadReport and
     * StatisticService under orange_stuck.
     */
    private static void reportStuckBuffer(ContentValues params) {
    	String strInfo = "c_source:"+params.get("c_source");
    	strInfo += ""+params.get("");
		strInfo += ""+params.get("");
    	strInfo += ""+params.get("");
		strInfo += ", stkpos:"+params.get("stkpos")+""+params.get("");
		strInfo += ", drate:"+params.get("drate");
		strInfo += ", stkres:"+params.get("stkres");
		strInfo += ", pver:"+params.get("pver")+""+params.get("");
		strInfo += ", ptype:"+params.get("ptype");
		strInfo += ", stype:"+params.get("stype");
		Log.d("ReportUtil", "stuckBufferReport:::"+strInfo);
		PlayModeHelper.getInstance().getP2p().sendReport("handleMessage(Message msg) The player Stuck buffer error, stuck:" + strInfo);
    	uploadReport("", "orange_stuck", params);
		sendStatistic(GlobalApplication.getApplication(), "", "orange_stuck", params);
    }

    /**
     * The timestamp here is in whole seconds by integer division: 123,456,789 ms becomes 123,456.
     * The other build methods send milliseconds.
     */
    public static ContentValues buildDragValues(DragInfo data){
        ContentValues params = new ContentValues();
        params.put("", data.getActionId());
		params.put("", data.getPlayProtocol());
		params.put("", data.getSrcType());
		params.put("dpos", data.getDragPosition());
		params.put("spos", data.getStartPos());
		params.put("bpos", data.getBufferPos());
		params.put("", data.getBufferTime());
		params.put("drate", data.getDownloadRate());
		params.put("ptype", data.getPtype());
		params.put("", System.currentTimeMillis()/1000);
		params.put("", data.getLinkRate());
		params.put("pver", PlayModeHelper.getInstance().getP2pVersion());
		params.put("stype", data.getSourceType());
		params.put("apptype", "tv_app_orange");
		params.put("rprotocol", data.getRprotocol());

		return addCommonFields(params);
    }

    /**
     * Public counterpart of reportStuckBuffer for drags, sent under orange_dbuffer through the
     * same three routes.
     */
    public static void reportDragBuffer(ContentValues params) {
    	String strInfo = "c_source:"+params.get("c_source");
		strInfo += ""+params.get("");
		strInfo += ""+params.get("");
		strInfo += ""+params.get("");
		strInfo += ", dpos:"+params.get("dpos");
		strInfo += ", spos:"+params.get("spos");
		strInfo += ", bpos:"+params.get("bpos")+""+params.get("");
		strInfo += ", drate:"+params.get("drate");
		strInfo += ", ptype:"+params.get("ptype");
		strInfo += ", pver:"+params.get("pver")+""+params.get("");
		strInfo += ", stype:"+params.get("stype");
		Log.d("ReportUtil", "dragBufferReport:::"+strInfo);
		PlayModeHelper.getInstance().getP2p().sendReport("handleMessage(Message msg) The player drag buffer error,drag:"+strInfo);
    	uploadReport("", "orange_dbuffer", params);
		sendStatistic(GlobalApplication.getApplication(), "", "orange_dbuffer", params);
    }

    /** 播放器准备完成：记下播放开始的时间，recordPlay 以它算出播放时长 */
    public static void reportPlayPrepared(ReportHelper rHelper, PlayInfo pInfo) {
        // The stamp lives in the current PlayReportData, so createDefaultSession must already have
        // run for this playback. A later createDefaultSession would discard the stamp, and
        // recordPlay would then fall back to its default duration.
        rHelper.getPlayReportData().setPlayTime(SystemClock.elapsedRealtime());
    }

    /**		第三帧		*/
    public synchronized static void recordPlay( final ReportHelper rHelper, PlayInfo pInfo) {
		try {
			PlayReportData data = rHelper.getPlayReportData();
			if(data.isReported()) {
				return;
			}
			data.setReported(true);
			data.setActionId(pInfo.getActionId());
			data.setMediaTime(String.valueOf(pInfo.getMediaTime()));
			data.setStartPos(String.valueOf(pInfo.getStartPosition()));

			long times = 0;
			// With a stamp from reportPlayPrepared at 40,000 ms and an end at 340,000 ms, times is
			// 300,000 ms. setPlayTime then reuses the same field for this duration, so afterwards
			// it no longer holds a stamp.
			if(data.getPlayTime() > 0){
				times = SystemClock.elapsedRealtime() - data.getPlayTime();
			}else{
				//若没有播放开始的时间，默认为5分钟
				times = 5*60*1000;
			}

			data.setPlayTime(times);
			data.setEndPos(String.valueOf(pInfo.endPosition));
			data.setBufferDuration(pInfo.bufferDuration);
			data.setPtype(pInfo.getPlayType());
			data.setClarity(pInfo.getClarity());
			data.setStreamType(mapStreamType(pInfo.getStreamType()));
			data.setContentId(pInfo.getContentId());
			data.setMediaId(pInfo.getMediaId());
			data.setMediaName(pInfo.getMediaName());
			data.setBfrom(pInfo.getBfrom());
			data.setFileType(pInfo.getFileType());
			data.setBufferCount(String.valueOf(pInfo.bufferCount));
			data.setSeekDuration(pInfo.seekDuration);
			data.setSourceType(pInfo.sourceType);
			data.setRprotocol("1");
			data.setDuration(String.valueOf(pInfo.getDuration()));
			data.setTrial(pInfo.isTrial());
			data.setCSource(pInfo.getReportSource());
			
			// Three sends follow: orange_playtm from the built params, orange_play from
			// sendPlayReport with no count so opera_way comes from ReportData, and the
			// reportStatistic forward.
			ContentValues params = buildPlayValues(data);
			reportPlayTime(params, rHelper);
			sendPlayReport(data, null);
			
			// The arguments land in reportStatistic's event, actionId, pv and uv parameters in
			// that order. Duration and start time are divided down to whole seconds first.
			reportStatistic(pInfo.getMediaType(), pInfo.getBfrom(), (pInfo.getDuration()/1000), (pInfo.getStartTime()/1000));
			// partner channel: play failure
			if ("partner_orange".equals("partner_tv")) {
				PlayFailureReporter.getInstance().reportMediaPlayEnd(pInfo.getContentId(), pInfo.getMediaTitle(),
						pInfo.getMediaType(), (int)(times/1000));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The per-playback accumulators are zeroed after an exception as well as after a send, but
		// not when the method returned early at the reported check.
		pInfo.endPosition = 0;
		pInfo.bufferCount = 0;
		pInfo.seekDuration = 0;
		pInfo.bufferDuration =0;
	}
    /**
     **		播放上报
     **/
    public static ContentValues buildPlayValues(PlayReportData data){
        ContentValues params = new ContentValues();
        params.put("", data.getActionId());
        params.put("spos", data.getStartPos());
        params.put("epos", data.getEndPos());
        params.put("", data.getPlayTime());
        params.put("", data.getPlayProtocol());
        params.put("", data.getBufferTime());
        params.put("ptype", data.getPtype());
        params.put("pbre", data.getPbre());
        params.put("", data.getClarity());
        params.put("", data.getBfrom());
        params.put("type", data.getFileType());
        params.put("pver", PlayModeHelper.getInstance().getP2pVersion());
        params.put("mid", data.getBfrom().equals("1") ? data.getMediaId(): "");
        
        params.put("", data.getBfrom().equals("1") ? data.getMediaId1():"");
        params.put("", data.getBfrom().equals("2") ? data.getMediaId():"");
        params.put("", data.getMsid());
        params.put("", data.getStuckCount());
        params.put("stype", data.getSourceType());
        params.put("apptype", "tv_app_orange");
        params.put("rprotocol", data.getRprotocol());
        params.put("pay_type", ReportData.getInstance().getPayType());
        params.put("pay_pk_type", ReportData.getInstance().getPayPkType());
        params.put("c_source", data.getCSource());

        return addCommonFields(params);
    }

    /**	播放统计上报	 */
    public static void reportPlayTime(final ContentValues params, ReportHelper rHelper) {
    	Log.d("ReportUtil", ""+params.get("mid")
    			+""+params.get("")
    			+""+params.get("")
				+", c_source:"+ params.get("c_source")
				+""+params.get("")
				+", spos:"+params.get("spos")
				+", epos:"+ params.get("epos")
				+""+params.get("")
				+", type:"+ params.get("type")
				+""+params.get("")
				+", ptype:"+ params.get("ptype")
				+", pver:"+ params.get("pver")
				+""+params.get("")
				+""+params.get("")
				+""+params.get("")
				+""+params.get("")
				+", pbre:"+ params.get("pbre")
				+""+params.get(""));
    	sendStatistic(GlobalApplication.getApplication(), "", "orange_playtm", params);
    }

	/**
	 * Copies the same PlayInfo fields as recordPlay and uses the same default duration. It then
	 * sends only the orange_play or orange_universal report, passing "1" as the count so opera_way
	 * becomes "1". It leaves pInfo's counters untouched.
	 */
	public synchronized static void recordPlayWithExtras( final ReportHelper rHelper, PlayInfo pInfo, String... extras) {
		try {
			PlayReportData data = rHelper.getPlayReportData();
			if(data.isReported()) {
				return;
			}
			data.setReported(true);
			data.setActionId(pInfo.getActionId());
			data.setMediaTime(String.valueOf(pInfo.getMediaTime()));
			data.setStartPos(String.valueOf(pInfo.getStartPosition()));

			long times = 0;
			if(data.getPlayTime() > 0){
				times = SystemClock.elapsedRealtime() - data.getPlayTime();
			}else{
				//若没有播放开始的时间，默认为5分钟
				times = 5*60*1000;
			}

			data.setPlayTime(times);
			data.setEndPos(String.valueOf(pInfo.endPosition));
			data.setBufferDuration(pInfo.bufferDuration);
			data.setPtype(pInfo.getPlayType());
			data.setClarity(pInfo.getClarity());
			data.setStreamType(mapStreamType(pInfo.getStreamType()));
			data.setContentId(pInfo.getContentId());
			data.setMediaId(pInfo.getMediaId());
			data.setMediaName(pInfo.getMediaName());
			data.setBfrom(pInfo.getBfrom());
			data.setFileType(pInfo.getFileType());
			data.setBufferCount(String.valueOf(pInfo.bufferCount));
			data.setSeekDuration(pInfo.seekDuration);
			data.setSourceType(pInfo.sourceType);
			data.setRprotocol("1");
			data.setDuration(String.valueOf(pInfo.getDuration()));
			data.setTrial(pInfo.isTrial());
			data.setCSource(pInfo.getReportSource());
			
			sendPlayReport(data, "1", extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Merges the global ReportData context with one PlayReportData. The event key depends on
     * extras: orange_universal when there are at least three, orange_play otherwise.
     */
    public static void sendPlayReport(PlayReportData data, String count, String... extras) {
		ContentValues params = new ContentValues();
		
        params.put("video", ReportData.getInstance().getVideo());
        params.put("level_1", ReportData.getInstance().getLevel1());
        params.put("level_2", ReportData.getInstance().getLevel2());
        params.put("motif", ReportData.getInstance().getMotif());
        params.put("video_class", ReportData.getInstance().getVideoClass());
        params.put("", ReportData.getInstance().getTitle());
        params.put("", data.getFileType());
        params.put("content_id", data.getMediaId());
        params.put("", ReportData.getInstance().getContentName());
        params.put("floor", ReportData.getInstance().getFloor());
        params.put("floor1", ReportData.getInstance().getFloor1());
        params.put("floor2", ReportData.getInstance().getFloor2());
        params.put("play_start", data.getStartPos());
        params.put("play_end", data.getEndPos());
        params.put("media_time", data.getMediaTime());
		params.put("clarity", data.getClarity());
		params.put("addr", ReportData.getInstance().getAddr());
		// playTimeReport copies only the fields put so far. The cast binds before the division, so
		// 300,000 ms becomes (int) 300,000 / 1000 = 300 seconds, and a play time beyond the int
		// range would wrap before it is divided.
		playTimeReport(params, (int) data.getPlayTime()/1000);

        // Trial playback overrides the test group with "6".
        params.put("", data.isTrial() ? "6" : ReportData.getInstance().getTestGroup());
        params.put("play_type", ReportData.getInstance().getPlayType());
        // A null or empty count falls back to ReportData's operaWay. recordPlay passes null, and
        // recordPlayWithExtras passes "1".
        params.put("opera_way", TextUtils.isEmpty(count) ? ReportData.getInstance().getOperaWay(): count);
        params.put("pay_type", ReportData.getInstance().getPayType());
        params.put("pay_pk_type", ReportData.getInstance().getPayPkType());
        params.put("diversity_id", ReportData.getInstance().getDiversityId());
        params.put("play_time", data.getPlayTime());
        String iKey = ReportData.getInstance().getIntentKey();
        params.put("", iKey);
        
        params.put("", DeviceUtil2.getHostMac());
		params.put("net_type", DeviceUtil2.getNetType());
		params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
		params.put("source", DeviceUtil2.getSource());
        long createTime = System.currentTimeMillis();
        params.put("create_time", createTime);
        // The statistic id is derived from the same createTime sent as create_time, so the two
        // stay paired.
        params.put("", getStatisticIdFromStore(createTime));
        // Reads the click counter without incrementing it, so a play report carries the order
        // number of the most recent click report.
        params.put("order", ClickOrderCounter.reportCount);
        params.put("user_id", DevicesStrategy.getAnhuiAccountId());
        params.put("area_code", DevicesStrategy.getAnhuiAreaCode());
        params.put("integrat_ver", DeviceUtil2.getIntegratVersion());
        params.put("app_tag", "apk");
        params.put("column_1", ReportData.getInstance().getColumn1());
		
		params.put("c_source", data.getCSource());
		
		// with at least three timing extras the report goes out as a universal event
		if (null != extras && extras.length >= 3) {
			StringBuffer sb = new StringBuffer();
			sb.append("getFspUrl_use_time:").append(extras[0]).append("").append(extras[1]).append("|");
			sb.append("p2pLite_buffer_time:").append(extras[2]);
			params.put("time", sb.toString());
			sendStatistic(GlobalApplication.getApplication(), "", "orange_universal", params);
		} else {
			sendStatistic(GlobalApplication.getApplication(), "", "orange_play", params);
		}
    	Log.d("ReportUtil", "播放上报playReport:::content_id:"+params.get("content_id")
				+", c_source:"+params.get("c_source")
				+", video:"+params.get("video")
				+", diversity_id:"+params.get("diversity_id")
				+", play_start:"+params.get("play_start")
				+", play_end:"+params.get("play_end")
				+", media_time:"+params.get("media_time")
			    +", play_time:"+params.get("play_time")
				+""+params.get("")
				+", level_1:"+params.get("level_1")
				+", level_2:"+params.get("level_2")
				+""+params.get("")
				+", video_class:"+params.get("video_class")
				+""+params.get("")
				+",play_type:"+params.get("play_type")
				+",pay_type:"+params.get("pay_type")
				+",floor:"+params.get("floor")
				+",floor1:"+params.get("floor1")
				+",pay_pk_type:"+params.get("pay_pk_type")
				+",opera_way:"+params.get("opera_way")
				+", motif:"+params.get("motif")
				+",clarity:"+params.get("clarity")
				+",addr:"+params.get("addr")
				+""+params.get("")
				+""+params.get("")
				+",source:"+params.get("source")
				+""+params.get("")
				+",net_type:"+params.get("net_type")
				+""+params.get("")
				+",order:"+params.get("order")
				+",user_id:"+params.get("user_id")
				+",area_code:"+params.get("area_code"));
    }
    /**		第四帧		*/
    public static void reportCurrentClick(){
        // Reports whatever click context the global ReportData currently holds, so callers set the
        // click type and related fields first.
        reportClick(ReportData.getInstance());
    }

    /**
     * The params are built in two stages. reportClickEvent snapshots only the page fields put
     * before it, while the device fields, order and c_source go only to StatisticService under
     * orange_click. relevance_id always comes from the global ReportData, even when data is a
     * separate object.
     */
    public static void reportClick(ReportData data){
        ContentValues params = new ContentValues();
        params.put("click_type", data.getClickType());
        params.put("video", data.getVideo());
        params.put("o_type", data.getOType());
        params.put("pay_type", data.getPayType());
        params.put("", data.getTitle());
        params.put("content_id", data.getContentId());
        params.put("", data.getContentName());
        params.put("floor", data.getFloor());
        params.put("floor1", data.getFloor1());
        params.put("level_1", data.getLevel1());
        params.put("level_2", data.getLevel2());
        params.put("motif", data.getMotif());
        params.put("video_class", data.getVideoClass());
        params.put("relevance_id", ReportData.getInstance().getRelevanceId());
		params.put("addr", data.getAddr());

		reportClickEvent(params);

        params.put("", data.getClickExtra());
        params.put("", DeviceUtil2.getHostMac());
		params.put("net_type", DeviceUtil2.getNetType());
		params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
		params.put("source", DeviceUtil2.getSource());
        // The counter is incremented before it is read: a counter at 4 sends 5 and stays at 5, and
        // later play reports also carry 5.
        params.put("order", ++ClickOrderCounter.reportCount);
        params.put("user_id", DevicesStrategy.getAnhuiAccountId());
        params.put("area_code", DevicesStrategy.getAnhuiAreaCode());
        
        params.put("c_source", data.getCSource());
        sendStatistic(GlobalApplication.getApplication(), "", "orange_click", params);

		Log.d("ReportUtil", "点击上报clickReport:::content_id:"+params.get("content_id")
				+", c_source:"+params.get("c_source")
				+", click_type:"+params.get("click_type")
				+""+params.get("")
				+",floor:"+params.get("floor")
				+",floor1:"+params.get("floor1")
				+",level_1:"+params.get("level_1")
				+",level_2:"+params.get("level_2")
				+", motif:"+params.get("motif")
				+", video_class:"+params.get("video_class")
				+",addr:"+params.get("addr")
				+",source:"+params.get("source")
				+",o_type:"+params.get("o_type")
				+",video:"+params.get("video")
				+",pay_type:"+params.get("pay_type")
				+""+params.get("")
				+",relevance_id:"+params.get("relevance_id")
				+""+params.get("")
				+""+params.get("")
				+",net_type:"+params.get("net_type")
				+",order:"+params.get("order")
				+",user_id:"+params.get("user_id")
				+",area_code:"+params.get("area_code"));
    }
    /**		第五帧		*/
    public static void reportFavorite(String userOpreateWay, String collectType,String vipType, String videoId){
        // Combines the caller's operation, collect type, VIP type and video id with the global
        // ReportData context. favoriteReport snapshots the fields put before it, and the device
        // fields and c_source are added only for orange_collect.
        ContentValues params = new ContentValues();
        params.put("opera_way", userOpreateWay);
        params.put("video_type", ReportData.getInstance().getVideo());
        params.put("collect_type", collectType);
        params.put("pay_type", ReportData.getInstance().getPayType());
        params.put("", vipType);
        params.put("content_id", videoId);
        params.put("", ReportData.getInstance().getContentName());
        params.put("level_1", ReportData.getInstance().getLevel1());
        params.put("level_2", ReportData.getInstance().getLevel2());
        params.put("video_class", ReportData.getInstance().getVideoClass());
        params.put("floor", ReportData.getInstance().getFloor());
        params.put("addr", ReportData.getInstance().getAddr());
		favoriteReport(params);

        params.put("", DeviceUtil2.getHostMac());
        params.put("net_type", DeviceUtil2.getNetType());
		params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
		params.put("source", DeviceUtil2.getSource());
        params.put("user_id", DevicesStrategy.getAnhuiAccountId());
        params.put("area_code", DevicesStrategy.getAnhuiAreaCode());
        
        params.put("c_source", ReportData.getInstance().getCSource());
        sendStatistic(GlobalApplication.getApplication(), "", "orange_collect", params);

		Log.d("ReportUtil", "收藏上报favoriteReport:::c_source:"+params.get("c_source")
				+", opera_way:"+params.get("opera_way")
				+",video_type:"+params.get("video_type")
				+",collect_type:"+params.get("collect_type")
				+",pay_type:"+params.get("pay_type")
				+""+params.get("")
				+",content_id:"+params.get("content_id")
				+""+params.get("")
				+",level_1:"+params.get("level_1")
				+",level_2:"+params.get("level_2")
				+",video_class:"+params.get("video_class")
				+",addr:"+params.get("addr")
				+",floor:"+params.get("floor")
				+""+params.get("")
				+",net_type:"+params.get("net_type"));
    }

    /**
     * Uses the global level2 and motif as cSource and name, then continues through
     * reportRecommendWithSource and reportRecommendWithTemplate to reportRecommendShow.
     */
    public static void reportRecommendDefault(MediaExtend extend){
        reportRecommendWithSource(extend, ReportData.getInstance().getLevel2(), ReportData.getInstance().getMotif());
    }

    /**
     * Passes blank cSource and name with the caller's type as vType, so level2 and motif in the
     * report are blank.
     */
    public static void reportRecommendWithType(MediaExtend extend, String nType){
        reportRecommendWithTemplate(extend, "", "", nType);
    }

    /**
     * Adds the global video class as vType before the template step.
     */
    public static void reportRecommendWithSource(MediaExtend extend, String cSource, String name){
        reportRecommendWithTemplate(extend, cSource, name, ReportData.getInstance().getVideoClass());
    }

    /**
     * A user guide ad is tagged "userGuideAd" in place of its action template. That tag becomes
     * the first segment of the show id.
     */
    public static void reportRecommendWithTemplate(MediaExtend extend, String cSource, String name, String vType){
        String nType = extend.isUserGuideAd() ? "userGuideAd" : extend.getAction_template();
        reportRecommendShow(extend, cSource, name, vType, nType);
    }

    /**
     * Reports each MediaExtend at most once, using its recommendShow flag, which is set only after
     * the send. The show id joins type, action id, stp and mtype with colons: "video", "123", "2"
     * and "1" give "video:123:2:1". A fresh ReportData carries the fields, so the global instance
     * is not changed, and rType "0" skips the timestamp branch.
     */
    public static void reportRecommendShow(MediaExtend extend, String cSource, String name, String vType, String nType){
        if(!extend.isRecommendShow()){
            StringBuffer showId = new StringBuffer().append(nType)
                    .append(":"+MediaClickHelper.resolveActionId(extend.getAction_template(), extend))
                    .append(":"+extend.getStp())
                    .append(":"+extend.getMtype());
            ReportData data = new ReportData();
            data.setSource(extend.getSource());
            data.setContentName(ReportData.getInstance().getContentName());
            data.setContentId(ReportData.getInstance().getContentId());
            data.setLevel1(ReportData.getInstance().getLevel1());
            data.setFloor(ReportData.getInstance().getFloor());
            data.setVideoClass(vType);
            data.setLevel2(cSource);
            data.setMotif(name);
            data.setRelevanceId(ReportData.getInstance().getRelevanceId());
            
            reportRecommendShowValues(data, "0", ReportData.getInstance().getFloor(), showId.toString());
            extend.setRecommendShow(true);
        }
    }

    /**		第六帧		*/
    public static void reportRecommendShowValues(ReportData data , String rType, String floor, String showId){
        ContentValues params = new ContentValues();
        params.put("", data.getContentName());
        params.put("r_type", rType);
        if("1".equals(rType)){
            long currentTime = System.currentTimeMillis();
            String rtTime = null;
            try {
                rtTime = String.valueOf(currentTime);
            }catch (Exception e) {
                e.printStackTrace();
            }
            ReportData.getInstance().setRtTime(rtTime);
            params.put("", rtTime);
        }
        params.put("floor", floor);
        params.put("level_1", data.getLevel1());
        params.put("level_2", data.getLevel2());
        params.put("motif", data.getMotif());
        params.put("video_class", data.getVideoClass());
        params.put("relevance_id", data.getRelevanceId());
        params.put("content_id", data.getContentId());
        params.put("show_id", showId);
        params.put("", DeviceUtil2.getHostMac());
        params.put("net_type", DeviceUtil2.getNetType());
        params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
        params.put("source", DeviceUtil2.getSource());
        params.put("user_id", DevicesStrategy.getAnhuiAccountId());
        params.put("area_code", DevicesStrategy.getAnhuiAreaCode());

        if("1".equalsIgnoreCase(ReportData.getInstance().getVideo())) {
            params.put("media_type", "4");
        } else {
            params.put("media_type", ReportData.getInstance().isPayMedia() ? "2" : "1");
        }
        params.put("c_source", data.getCSource());
        sendStatistic(GlobalApplication.getApplication(), "", "orange_relate", params);

		Log.d("ReportUtil", "推荐/曝光上报recommendShowReport:::content_id:"+params.get("content_id")
				+", c_source:"+params.get("c_source")
				+", media_type:"+params.get("media_type")
				+""+params.get("")
				+",floor:"+params.get("floor")
				+",level_1:"+params.get("level_1")
				+",level_2:"+params.get("level_2")
				+",motif:"+params.get("motif")
				+", video_class:"+params.get("video_class")
				+",relevance_id:"+params.get("relevance_id")
				+",show_id:"+params.get("show_id")
				+""+params.get("")
				+",net_type:"+params.get("net_type")
				+", r_type:"+params.get("r_type")
				+""+params.get(""));
    }
    /**
     **		视频增值服务广告上报
     **/
    public static void reportEprBrandAd(int srcType, String adInfo) {
    	ContentValues params = new ContentValues();
    	params.put("media_type", "3");
    	params.put("media_ad_info", srcType+"|"+adInfo);
		params.put("", DeviceUtil2.getHostMac());
		params.put("net_type", DeviceUtil2.getNetType());
		params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
		params.put("source", DeviceUtil2.getSource());
        params.put("integrat_ver", DeviceUtil2.getIntegratVersion());
		
		Log.d("ReportUtil", "==serviceReport eprBrandShowReport 品牌后贴广告上报==");
        sendStatistic(GlobalApplication.getApplication(), "", "orange_relate", params);
    }
    
    /*App首页引导页面个人广告上报*/
    public static void reportUserGuideImageAd() {
    	StringBuffer showId = new StringBuffer().append("userGuideImageAd").append(":0").append(":0").append(":_");
        reportRecommendShowValues(ReportData.getInstance(), "0", ReportData.getInstance().getFloor(), showId.toString());
    }

    /**
     * Mutates the given object and returns that same instance, so callers may use either
     * reference. Keys written here replace earlier values under the same key.
     */
    private static ContentValues addCommonFields(ContentValues params){
        params.put("dev", Build.VERSION.INCREMENTAL);
        params.put("", DeviceUtil2.getNetType());
        params.put("source", DeviceUtil2.getSource());
        params.put("fudid", DeviceUtil2.getFudid());
        params.put("", DeviceUtil2.getHostMac());
        return params;
    }

    /**
     * Compares rate against the entries of R.array.video_rate in order; the first two are compared
     * ignoring case and the rest exactly. Each later entry is read only when the earlier ones did
     * not match, so a shorter array throws only when the comparison reaches past its end. A null
     * or empty rate skips every comparison.
     */
    public static String mapVideoRate(String rate){
        String ret = "";
        if(!StringUtil.isEmptyString(rate)){
            String[] rates = GlobalApplication.getApplication().getApplicationContext().getResources().getStringArray(R.array.video_rate);
            if(rate.equalsIgnoreCase(rates[0])){
                ret = "";
            }else if(rate.equalsIgnoreCase(rates[1])){
                ret = "";
            }else if(rate.equals(rates[2])){
                ret = "";
            }else if(rate.equals(rates[3])){
                ret = "";
            }else if(rate.equals(rates[4])){
                ret = "";
            }else if(rate.equals(rates[5])){
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Null or empty input maps to a blank string. "live" maps to "3", "look back" to "5",
     * "carouselplay" to "4" and "shoppingmall" to "6". Any other non-empty value keeps the default
     * "1", so "vod" gives "1".
     */
    public static String mapStreamType(String streamType){
        String mappedType = "1";
        if(!StringUtil.isEmptyString(streamType)){
            if(streamType.equals("")){
                mappedType = "2";
            }else if(streamType.equals("live")){
                mappedType = "3";
            }else if(streamType.equals("look back")){
                mappedType = "5";
            }else if(streamType.equals("carouselplay")){
                mappedType = "4";
            }else if(streamType.equals("shoppingmall")){
            	mappedType = "6";
            }
        }else{
            mappedType = "";
        }
        return mappedType;
    }

    // bytes received per second since startRxBytes was sampled at startTime
    public static long calcNetSpeed(long startRxBytes, long startTime){
        long speedInBytes = -1;
        try{
            long endRxBytes = TrafficStats.getTotalRxBytes();
            long transBytes = endRxBytes - startRxBytes;
            long crttm = System.currentTimeMillis();
            speedInBytes = (int)((transBytes * 1000.0) / ((double) crttm - startTime));
        }catch(NoClassDefFoundError e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return speedInBytes;
    }

    /**
     * Keeps null values out of the URL and string maps, where String.valueOf would otherwise write
     * the text "null".
     */
    public static Object nullToEmpty(Object vValue){
        if(vValue == null){
            return "";
        }else{
            return vValue;
        }
    }

    /**
     * The MAC value has all its colons removed. The value field is pipe-joined around the response
     * time: 120 gives "2|1|120|0|tv_app_orange".
     */
    public static void reportProxyCommunicate(int responseTime) {
    	ContentValues values = new ContentValues();
    	values.put("rprotocol", "1");
    	values.put("dev", "");
    	values.put("mac", DeviceUtil2.getMac().replaceAll(":", ""));
    	values.put("", DeviceUtil2.getHostMac());
    	values.put("value", "2|1|" + responseTime + "|0|" + "tv_app_orange");
        Log.i("ReportUtil", "values:"+values);
    	sendStatistic(GlobalApplication.getApplication(), "", "proxy_communicate", values);
    }

    /**
     * Builds a GET-style line of key=value pairs joined by "&", with no "&" before the first pair.
     * The order is whatever keySet iteration yields, and null values become blank, so keys a=1 and
     * b=null give "a=1&b=". The line is handed to the p2p sendReport rather than fetched here.
     */
    public static void uploadReport(String eventType, String eventKey, ContentValues values){
        StringBuilder sb = new StringBuilder();
        sb.append("http://stat.example");
        sb.append("/");
        sb.append(eventType);
        sb.append("/");
        sb.append(eventKey);
        sb.append("?");

        boolean first = true;
        Set entries = values.keySet();
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
        	String key = (String) itr.next();
			Object vValue = values.get(key);

        	if(first){
        		first = false;
        	}else{
        		sb.append("&");
        	}

        	sb.append(key+"="+nullToEmpty(vValue));
        }
        String fullURL = sb.toString();
        Log.d("ReportUtil", "uploadReport:"+fullURL);
		PlayModeHelper.getInstance().getP2p().sendReport(fullURL);
    }

    /**
     * Sends play_failed through StatisticUploader using page context from the global ReportData
     * and the clarity and content id from info. A null info sends nothing.
     */
    private static void reportPlayFailed(PlayInfo info) {
        if (info != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("video", ReportData.getInstance().getVideo());
            map.put("", ReportData.getInstance().getTitle());
            map.put("content_id", info.getContentId());
            map.put("", ReportData.getInstance().getContentName());
            map.put("floor", ReportData.getInstance().getFloor());
            map.put("clarity", info.getClarity());
            map.put("addr", ReportData.getInstance().getAddr());
            StatisticUploader.onEvent("play_failed", map);
        }
    }

    /**
     * Copies every entry into a string map; a Long 5 becomes "5" and a null becomes blank. Called
     * from reportClick before the device fields are added.
     */
    public static void reportClickEvent(ContentValues params) {
        Map<String, String> map = new HashMap<String, String>();
        Set entries = params.keySet();
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
        	String key = (String) itr.next();
			Object vValue = params.get(key);
            map.put(key, String.valueOf(nullToEmpty(vValue)));
        }
        StatisticUploader.onEvent("click_event", map);
    }

    /**
     * Same copy as reportClickEvent, sent as the favorite event.
     */
    public static void favoriteReport(ContentValues params) {
        Map<String, String> map = new HashMap<String, String>();
        Set entries = params.keySet();
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
        	String key = (String) itr.next();
			Object vValue = params.get(key);
            map.put(key, String.valueOf(nullToEmpty(vValue)));
        }
        StatisticUploader.onEvent("favorite", map);
    }

    /**
     * sendPlayReport passes the play time in whole seconds as the event value, and the map holds
     * only the fields put before the call.
     */
    private static void playTimeReport(ContentValues params, int mediaStyle) {
        Map<String, String> map = new HashMap<String, String>();
        Set entries = params.keySet();
        for (Iterator itr = entries.iterator(); itr.hasNext();) {
        	String key = (String) itr.next();
			Object vValue = params.get(key);
            map.put(key, String.valueOf(nullToEmpty(vValue)));
        }
        StatisticUploader.onEventValue("play_time", map, mediaStyle);
    }

    /**
     * Sends the selected tab name as homepage_select.
     */
    public static void reportHomepageSelect(String name) {
		Log.d("ReportUtil", "onUmengPageSelectEvent: "+name);
        Map<String, String> map = new HashMap<String, String>();
        map.put("tab_name", name);
        StatisticUploader.onEvent("homepage_select", map);
    }

    /**
     * Does nothing unless operator reporting is enabled. The request is built and fetched inside a
     * Runnable given to executeCommonTask, with 5,000 ms for both timeouts. The response is
     * ignored, and exceptions are only printed. The base URL is followed directly by "stbid=", so
     * it must already end with the query separator.
     */
    public static void reportOperatorPage(final String name) {
        if (DevicesStrategy.isOperatorReportEnabled()) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    sb.append(ApiUrls.getOperatorPageUrl());
                    sb.append("stbid=").append(DevicesStrategy.getTvId());
                    sb.append("&dept=").append("0");
                    sb.append("&projectName=").append("FunOrange-4k");
                    sb.append("&area=").append(DevicesStrategy.getArea());
                    sb.append("&pos=").append("1");
                    sb.append("&time=").append(DevicesStrategy.getCurrentTimestamp());
                    sb.append("").append(name);
                    Log.i("ReportUtil", "reportOperatorPage, sb:" + sb.toString());

                    try {
                        HttpUtils.fetchJsonWithTimeout(sb.toString(), 5000, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same pattern as reportOperatorPage. Here the query begins with time= and carries the
     * caller's content, path, duration, remaining time and play status strings as given.
     */
    public static void reportOperatorPlay(final String contentId, final String contentName, final String pathcode, final String duration,
			   final String remaintime, final String playstatus) {
        if (DevicesStrategy.isOperatorReportEnabled()) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    sb.append(ApiUrls.getOperatorPlayUrl());
                    sb.append("time=").append(DevicesStrategy.getCurrentTimestamp());
                    sb.append("&stbid=").append(DevicesStrategy.getTvId());
                    sb.append("&productid=").append("");
                    sb.append("&area=").append(DevicesStrategy.getArea());
                    sb.append("&contentid=").append(contentId);
                    sb.append("&contentname=").append(contentName);
                    sb.append("&pathcode=").append(pathcode);
                    sb.append("&duration=").append(duration);
                    sb.append("&remaintime=").append(remaintime);
                    sb.append("&playstatus=").append(playstatus);
                    Log.i("ReportUtil", "reportOperatorPlay, sb:" + sb.toString());

                    try {
                        HttpUtils.fetchJsonWithTimeout(sb.toString(), 5000, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Entries with a blank provider or URL are skipped and the rest are reported in array order. A
     * null array throws at the length read.
     */
    public static void reportMonitors(MonitorViewBean[] views) {
    	int length = views.length;
		for (int i = 0; i < length; i ++) {
			MonitorViewBean view = views[i];
			String provider = view.getProvider();
			String url = view.getUrl();
			if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(url)) {
				continue;
			}
			AdFormat.reportMonitor(GlobalApplication.getApplication(), provider, url);
		}
    }

	/**
	 * Writes click type "70" and column1 into the global ReportData before sending. Both values
	 * stay there for later reports that read the global instance.
	 */
	public static void reportSpecialEntry(String contentId) {
		ReportData.getInstance().setClickType("70");
		ReportData.getInstance().setColumn1(contentId);
		reportCurrentClick();
	}

	/**
	 * Maps the ReportEvent labels onto oper_* keys plus the model name and sends them under
	 * orange_setting. addCommonFields is not applied.
	 */
	public static void reportSetting(ReportEvent event) {
		ContentValues params = new ContentValues();
		params.put("oper_type", event.getLabel());
		params.put("oper_way", event.getPopLabel());
		params.put("oper_value", event.getSelectLabel());
		params.put("oper_add", event.getAddLabel());
		params.put("oper_del", event.getDeleteLabel());
		params.put("h_mode", Build.MODEL.replaceAll(" ", ""));
		sendStatistic(GlobalApplication.getApplication(), "", "orange_setting", params);
		Log.d("ReportUtil", "oper_type:" + params.get("oper_type")
				+ ",oper_way:" + params.get("oper_way")
				+ ",oper_value:" + params.get("oper_value")
				+ ",oper_add:" + params.get("oper_add")
				+ ",oper_del:" + params.get("oper_del"));
	}

	/**
	 * Forwards unchanged to AvcReportManager.reportPlay.
	 */
	public static void reportStatistic( String event, String actionId, long pv, long uv ) {
		AvcReportManager.reportPlay(event, actionId, pv, uv );
	}

	/**
	 * A null info sends nothing. Params come entirely from info.toContentValues, with no common
	 * fields added here.
	 */
	public static void reportSearch(SearchInfo info) {
		if (info != null) {
			ContentValues params = info.toContentValues();
			sendStatistic(GlobalApplication.getApplication(), "", "orange_search", params);
			Log.d("ReportUtil", "搜索上报searchReport:::content_id:"+info.getContentId()
					+", c_source:"+info.getCSource()
					+", key:"+info.getKey()
					+", input:"+info.getInput()
					+", word:"+info.getWord()
					+""+info.getWordType()
					+", valid_oper:"+info.getValidOper()
					+", floor:"+info.getFloor()
					+", addr:"+info.getAddr()
					+", anchor_id:"+info.getAnchorId()
					+", content_type:"+info.getContentType()
					+", stime:"+info.getStime()
					+", source:"+info.getSource()
					+", integrat_ver:"+info.getIntegratVer());
		}
	}

	/**
	 * Uses a fresh ReportData so the global one is not changed. Click type is "66" and level2 is a
	 * resource string; content name and level1 are copied from the global instance.
	 */
	public static void reportQrShow(String qrId, String title) {
		Log.d("ReportUtil", "");
		ReportData data = new ReportData();
		data.setContentName(ReportData.getInstance().getContentName());
		data.setContentId(qrId);
		data.setTitle(title);
		data.setLevel1(ReportData.getInstance().getLevel1());
		data.setLevel2(GlobalApplication.getApplication().getResources().getString(R.string.player_advert_qr_show_report));
		data.setClickType("66");
		reportClick(data);
	}

	/**
	 * Signs the timestamp concatenated with the device MAC, hashes the result with Md5Util and
	 * keeps the first 16 characters. Any exception, including a hash shorter than 16 characters,
	 * yields a blank id rather than failing the report.
	 */
	public static String getStatisticIdFromStore(long timeStamp) {
		String imei = "";
		try {
			final String mac = StatisticHelper.getDeviceMac(GlobalApplication.getApplication());
			imei = Md5Util.md5String(SignUtils.sign(
					timeStamp + mac));
			imei = imei.substring(0, 16);
		} catch (Exception ex) {
			ex.printStackTrace();
			imei = "";
		}
		return imei;
	}

	/**
	 * Every StatisticService report in this class passes through here with its appId and appKey
	 * unchanged.
	 */
	public static void sendStatistic(Context context, String appId, String appKey, ContentValues params) {
		StatisticService.report(context, appId, appKey, params);
	}

	/**
	 * Maps the arguments onto ReportData fields by position: order becomes the click type,
	 * clickType the floor, and recordId the c_source. An empty contentId or contentName falls back
	 * to the global level1 or level2.
	 */
	public static void reportClickInfo(String contentId, String contentName, String order,
									   String clickType, String addr, String recordId) {
		ReportData data = new ReportData();
		data.setContentName(ReportData.getInstance().getContentName());
		data.setLevel1(TextUtils.isEmpty(contentId) ? ReportData.getInstance().getLevel1() : contentId);
		data.setLevel2(TextUtils.isEmpty(contentName) ? ReportData.getInstance().getLevel2() : contentName);
		data.setFloor(clickType);
		data.setAddr(addr);
		data.setCSource(recordId);
		data.setClickType(order);
		reportClick(data);
	}

	/**
	 * A clickName of 0 means no resource, and the global level2 is used. Any other value is
	 * resolved as a string resource id.
	 */
	public static void reportClickWithResource(String contentId, int clickName, String order,
											   String clickType, String addr, String recordId) {
		reportClickInfo(contentId, clickName == 0 ? ReportData.getInstance().getLevel2() : GlobalApplication.getApplication().getResources().getString(clickName),
				order, clickType, addr, recordId);
	}

	/**
	 * Nothing happens for null data or data that is not an advert cast. The view and click
	 * monitors are fired independently according to their flags.
	 */
	public static void reportAdvertExposure(MediaExtend data, boolean monitorEffective, boolean monitorClick) {
		if (null == data || !data.isAdvertCast())
			return;
		Log.d("ReportUtil", "" + data.toString());
		if (monitorEffective) {
			AdFormat.reportViewMonitors(data.getView(), null);
		}
		if (monitorClick) {
			AdFormat.reportClickMonitors(data.getClick());
		}
	}

	/**
	 * The first element of monitors wins when the array is non-empty; otherwise baseItem is used.
	 * Nothing is sent when the chosen item or its monitor is null.
	 */
	public static void reportAdMonitor(AdItemBean[] monitors, AdItemBean baseItem, boolean monitorEffective, boolean monitorClick) {
		AdItemBean item = null;
		if (null != monitors && monitors.length > 0) {
			item = monitors[0];
		} else {
			item = baseItem;
		}
		if (null == item || null == item.getMonitor())
			return;
		Log.d("ReportUtil", "" + item.toString());
		if (monitorEffective) {
			AdFormat.reportViewMonitors(item.getMonitor().getView(), null);
		}
		if (monitorClick) {
			AdFormat.reportClickMonitors(item.getMonitor().getClick());
		}
	}

	/**
	 * Fresh ReportData with only the content name, the click type and column1 set, so the other
	 * click fields carry that object's defaults.
	 */
	public static void reportRecordClick(String playHistory, String col1) {
		ReportData data = new ReportData();
		data.setContentName(ReportData.getInstance().getContentName());
		data.setClickType(playHistory);
		data.setColumn1(col1);
		reportClick(data);
	}

	/** Click report of a dialog button: its click type and which button (addr). */
	public static void reportDialogClick(String clickType, String addr) {
		ReportData data = ReportData.obtain();
		data.setClickType(clickType);
		data.setAddr(addr);
		reportClick(data);
	}

	/** Click report of a pet action; the action code was set by ReportData.reportDogAction. */
	public static void reportDogInteraction() {
		ReportData data = ReportData.obtain();
		data.setClickType(ReportData.getInstance().getDogAction());
		reportClick(data);
	}

	/**
	 * Sends the global click context unchanged, so whatever click type is set there at call time
	 * is what gets reported.
	 */
	public static void reportEpisodeSwitch() {
		reportClick(ReportData.getInstance());
	}

	/**
	 * Fills a ReportData from obtain() with the caller's content, click type, floor, addr and
	 * c_source, then sends it through reportClick.
	 */
	public static void reportEvent(String contentId, String contentName, String clickType, String floor,
								   String addr, String cSource) {
		ReportData data = ReportData.obtain();
		data.setContentId(contentId);
		data.setContentName(contentName);
		data.setClickType(clickType);
		data.setFloor(floor);
		data.setAddr(addr);
		data.setCSource(cSource);
		reportClick(data);
	}

	/**
	 * Same global click send as reportEpisodeSwitch; the caller must set the global click fields
	 * first.
	 */
	public static void sendActionReport() {
		reportClick(ReportData.getInstance());
	}

	/**
	 * Same global click send again; the report differs only by what the global ReportData holds at
	 * call time.
	 */
	public static void sendMenuReport() {
		reportClick(ReportData.getInstance());
	}
}
