/*
 * Declares the callbacks a player uses to report playback to its host: preparation and loading,
 * buffering and progress, play, pause, stop and completion, errors, definition and language
 * switches, ad playback and pause-ad visibility, header and tail skipping, seeking and the end of
 * an item. Every method returns void, so a listener cannot steer the player through a return
 * value. What it learns comes only from the arguments, such as the IMediaError passed to onError
 * or the PlayItemBuilder passed to onPlayOver.
 */
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.yunos.tv.player.error.IMediaError;

public interface PlayerMonitor {

	/**
	 * Resolves to the simple name "PlayerMonitor". As an interface field it is implicitly static
	 * and final and is visible to every implementer.
	 */
	public static final String TAG = PlayerMonitor.class.getSimpleName();

	/**
	 * 准备中
	 */
	public void onPreparing();

	/**
	 * 准备就绪
	 */
	public void onPrepared();

	/**
	 * 开始加载
	 */
	public void onStartLoading();

	/**
	 * 加载数据完毕
	 */
	public void onLoadSuccess();

	/**
	 * 缓冲状态
	 */
	public void onBuffering(int percent, boolean isBuffering, int eventCode);

	/**
	 * 缓冲大小
	 */
	public void onBufferingSize(int percent);
	
	/**
	 * 进度
	 */
	public void onProgressUpdated(int currPosition, int duration, int bufferUpdateProgress);

	/**
	 * 播放
	 */
	public void onPlay();

	/**
	 * 暂停
	 */
	public void onPause();
	
	/**
	 * 停止
	 */
	public void onStop();

	/**
	 * 播放完毕
	 */
	public void onComplete();
	
	/**
	 * 播放错误
	 */
	public void onError(IMediaError error);

	/**
	 * 切换清晰度
	 */
	public void onDefinitionChanged(int streamType);

	/**
	 * 开始播放广告
	 */
	public void onAdvertPlay(AdvertType type, AdvertShow show);

	/**
	 * 视频类型回调
	 */
	public void onVideoType(VideoPlayType videoType);
	
	/**
	 * 切换语言
	 */
	public void onLanguageChanged(int streamType);
	
	/**
	 * 播放索引变更
	 */
	public void onPlayItemIndex(int index);
	
	public void onFirstFrame();
	
	/**
	 * 显示暂停贴
	 */
	public void onShowPauseAdvert();
	
	/**
	 * 隐藏暂停贴
	 */
	public void onDismissPauseAdvert();
	
	/**
	 * 广告剩余时间
	 */
	public void onAdRemainTime(int remainTime);
	
	/**
	 * 跳过头部
	 */
	public void onSkipHeader(int seconds);
	
	/**
	 * 跳过尾部
	 */
	public void onSkipTail(int seconds);

	public void onSeekComplete();
	
	/**
	 * 中插广告即将开播
	 */
	public void onMidAdvertWillPlay();
	
	/**
	 * 播放结束
	 */
	public void onPlayOver(PlayItemBuilder builder);
}
