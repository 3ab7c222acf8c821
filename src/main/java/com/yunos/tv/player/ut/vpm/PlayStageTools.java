/*
 * Measures how long each step of video start-up takes and writes the result to the Android log.
 * onPlayStageStart opens a stage and stamps every timestamp with one elapsedRealtime value. Each
 * step callback overwrites its own stamp only while a stage is open. onFirstFrameOK closes the
 * stage and prints all step durations through dumpLog. All state is static, so only one start-up
 * is timed at a time.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;
import android.util.Log;

public class PlayStageTools {
    public static final String TAG = "起播阶段";
	/**
	 * All times are milliseconds from SystemClock.elapsedRealtime. mPreparedOKTime is the only
	 * stamp that onPlayStageStart does not reset, so it keeps an earlier stage's value until
	 * onPreparedOK runs.
	 */
	private static long mPlayStageStartTime = 0;
	private static long mPlayStartTime = 0;
	private static long mM3u8StartTime = 0;
	private static long mM3u8OKTime = 0;
	private static long mFirstTsStartTime = 0;
	private static long mFirstTsOKTime = 0;
	private static long mFirstFrameOKTime = 0;
	private static long mPreparedOKTime = 0;
	private static boolean isPlayStageStart = false;
	private static boolean isM3u8OK = false;
	private static boolean isFirstTsOK = false;
	private static boolean isFirstTsStart = false;
	
	private static long mUserClickTime = 0;
	private static long mUpsRequestStartTime = 0;
	private static long mUpsRequestEndTime = 0;
	private static long mKuMiaoBackgroundShowTime = 0;

	public static void onPlayStageStart(){
		isPlayStageStart = true;
		isFirstTsOK = false;
		isFirstTsStart = false;
		isM3u8OK = false;
		// Every stamp starts equal to the start time, so two adjacent steps whose callbacks both
		// never fire give 0 ms in dumpLog.
		mPlayStageStartTime = SystemClock.elapsedRealtime();
		mUserClickTime = mPlayStageStartTime;
		mUpsRequestStartTime = mPlayStageStartTime;
		mUpsRequestEndTime = mPlayStageStartTime;
		mKuMiaoBackgroundShowTime = mPlayStageStartTime;
		mPlayStartTime = mPlayStageStartTime;
		mM3u8StartTime = mPlayStageStartTime;
		mM3u8OKTime = mPlayStageStartTime;
		mFirstTsStartTime = mPlayStageStartTime;
		mFirstTsOKTime = mPlayStageStartTime;
		mFirstFrameOKTime = mPlayStageStartTime;
		Log.w(TAG, "起播开始 ： "+ mPlayStageStartTime);
	}
	
	public static void onUserClick(){
		if(isPlayStageStart){
			mUserClickTime = SystemClock.elapsedRealtime();
			Log.w(TAG, "用户点击 ： "+ mUserClickTime);
		}
	}
	
	public static void onUpsRequestStart(){
		if(isPlayStageStart){
			mUpsRequestStartTime = SystemClock.elapsedRealtime();
			Log.w(TAG, "ups请求开始 ： "+ mUpsRequestStartTime);
		}
	}
	
	public static void onUpsRequestEnd(){
		if(isPlayStageStart){
			mUpsRequestEndTime = SystemClock.elapsedRealtime();
			Log.w(TAG, "ups请求结束 ： "+ mUpsRequestEndTime);
		}
	}
	
	public static void onKuMiaoBackgroundShow(){
		if(isPlayStageStart){
			mKuMiaoBackgroundShowTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "酷喵背景显示 ： "+ mKuMiaoBackgroundShowTime);
		}
	}
	
	public static void onPlayStart(){
		if(isPlayStageStart){
			mPlayStartTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "播放开始 ： "+ mPlayStartTime);
		}
	}
	public static void onM3u8Start(){
		if(isPlayStageStart){
			mM3u8StartTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "M3U8下载解析和送流 开始 ： "+ mM3u8StartTime);
		}
	}
	
	public static void onM3u8OK(boolean ok){
		if(isPlayStageStart){
			// isM3u8OK is set even when ok is false; this flag gates the two first-slice
			// callbacks.
			isM3u8OK = true;
			mM3u8OKTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "M3U8下载解析和送流"+(ok?" 完成":" 失败")+" ： "+ mM3u8OKTime);
		}
	}
	
	public static void onPreparedOK(){
		if(isPlayStageStart){
			mPreparedOKTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "起播就绪 ： "+ mPreparedOKTime);
		}
	}
	
	public static void onFirstTsStart(){
		// Records only the first slice start after the M3U8 step; repeat calls in the same stage
		// are ignored.
		if(isPlayStageStart && isM3u8OK && !isFirstTsStart){
			isFirstTsStart = true;
			mFirstTsStartTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "首切片下载和送流 开始 ： "+ mFirstTsStartTime);
		}
	}
	
	public static void onFirstTsOK(boolean ok){
		// Requires ok, so a failed first slice leaves the stamp at its earlier value, and the
		// ternary in the log always prints the success text.
		if(isPlayStageStart && isM3u8OK && ok && !isFirstTsOK){
			isFirstTsOK = true;
			mFirstTsOKTime= SystemClock.elapsedRealtime();
			Log.w(TAG, "首切片下载和送流"+(ok?" 完成":"失败")+" ： "+ mFirstTsOKTime);
		}
	}
	
	public static void onFirstFrameOK(long firstFrameTime){
		// Runs whether or not a stage is open. A firstFrameTime of 0 or less falls back to the
		// current time, so onFirstFrameOK(0) stamps now.
		mFirstFrameOKTime= firstFrameTime>0?firstFrameTime:SystemClock.elapsedRealtime();
		Log.w(TAG, "视频第一帧 ： "+ mFirstFrameOKTime);
		isPlayStageStart = false;
		dumpLog();
	}
	
	private static void dumpLog(){
		StringBuilder sb = new StringBuilder();
		sb.append("酷喵背景显示耗时 ups开始请求 ups请求返回 起播开始 m3u8开始 m3u8OK 首切片开始 首切片OK 起播就绪 第一帧耗时 总耗时");
		sb.append("\n");
		sb.append((mKuMiaoBackgroundShowTime-mPlayStageStartTime) + " ");
		sb.append((mUpsRequestStartTime-mUserClickTime) + " ");
		sb.append((mUpsRequestEndTime-mUpsRequestStartTime) + " ");
		sb.append((mPlayStartTime-mUpsRequestEndTime) + " ");
		sb.append((mM3u8StartTime-mPlayStartTime) + " ");
		sb.append((mM3u8OKTime-mM3u8StartTime) + " ");
		// If no first-slice start was recorded after the M3U8 step, that stamp still equals the
		// stage start. For example, with start 1000, M3U8 OK 1500 and slice start 1000, the
		// difference is -500, so this prints 0 and times the slice from the M3U8 OK time instead.
		if(mFirstTsStartTime-mM3u8OKTime>0){
			sb.append((mFirstTsStartTime-mM3u8OKTime) + " ");
			sb.append((mFirstTsOKTime-mFirstTsStartTime) + " ");
		}else{
			sb.append((mM3u8OKTime-mM3u8OKTime) + " ");
			sb.append((mFirstTsOKTime-mM3u8OKTime) + " ");
		}
		sb.append((mPreparedOKTime-mFirstTsOKTime) + " ");
		sb.append((mFirstFrameOKTime-mFirstTsOKTime) + " ");
		sb.append((mFirstFrameOKTime-mPlayStageStartTime));
		Log.w(TAG,sb.toString());
	}
	

	
	/**
	 * ups耗时拆解
	 * @param costs
	 */
	public static void onUpsCosts(com.youku.ups.model.TimeCost costs){
		// Logs the four TimeCost fields in header order, separated by spaces; a null argument logs
		// nothing.
		if(costs!=null){
			String ckey = costs.upsCostTs + " ";
			String jsonParse = costs.jsonParserCostTs + " ";
			String netCost = costs.netCostTs + " ";
			String serverCost = costs.serverCostTs + "";
			StringBuilder sb = new StringBuilder();
			sb.append("ups耗时拆解");
			sb.append("ckey jsonParse netCost serverCost");
			sb.append("\n");
			sb.append(ckey);
			sb.append(jsonParse);
			sb.append(netCost);
			sb.append(serverCost);
			Log.w(TAG, sb.toString());
		}
	}
}
