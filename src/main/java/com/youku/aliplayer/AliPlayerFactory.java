/*
 * Static entry point that owns process-wide player state: the chosen player type, a lazily built
 * ability object, and one P2P engine for on-demand or download video and one for live. Each player
 * creation first recomputes the type in reloadAliPlayerType (ability result, then the type set
 * through setAliPlayerType, then a debug system property) and publishes it to ApcContext; if
 * building a RoutingAliPlayer throws, the type is forced to Android and construction is retried
 * once. The merge-url and HulkCache helpers configure, start, stop and release a shared cache
 * instance. Only createAliPlayerAbility locks; the other shared fields are read and written
 * without synchronization.
 */
package com.youku.aliplayer;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.ability.impl.AliPlayerAbilityImpl;
import com.youku.aliplayer.delegate.RoutingAliPlayer;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.loader.impl.DefaultAliPlayerLoader;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.impl.AndroidMediaPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.impl.CoreAliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.params.MergeUrlConfig;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.impl.AliPlayerP2pImpl;
import com.youku.aliplayer.p2p.params.AliPlayerP2pConfig;
import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.impl.AliPlayerUpsClientImpl;
import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayer.log.DeviceUtils;
import com.youku.aliplayercommon.utils.ExecutorManager;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.SystemPropertyUtils;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.hulkcache.HulkCache;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClientFactory;

/**
 *
 *  播放器创建管理类
 * 
 *
 */
public class AliPlayerFactory{

    private static final String TAG = "Ap_Api_AliPlayerFactory";

    /** 播放器能力信息*/
    private static AliPlayerAbility aliPlayerAbility = null;

    /** 播放器类型*/
    private static AliPlayerType aliPlayerType = AliPlayerType.AliPlayerType_Android;

    /**
     * Set by setAliPlayerType and given precedence over the ability's type in reloadAliPlayerType;
     * cleared when player creation has to fall back.
     */
    private static AliPlayerType userSetPlayerType = null;

    /** p2p模块,**/
    private static AliPlayerP2p aliPlayerP2p = null;
    /**
     * VOD and DOWNLOAD engines share this one slot, while LIVE has its own below.
     */
    private static AliPlayerP2p aliPlayerP2pVod = null;
    private static AliPlayerP2p aliPlayerP2pLive = null;

    /**
     * Once true, preInitAliPlayer skips native loading; preInitAliPlayerWithOutLoadSo sets it
     * without loading anything, so a later preInitAliPlayer returns false and loads nothing.
     */
    private static boolean sPreInitDone = false;
    /*
    *
     * 主动触发aliPlayer创建类型
     * 根据此值再决定创建哪个player
     *
     */
    public static void reloadAliPlayerType(Context context){
        AliPlayerLog.info(TAG,"reloadAliPlayerType");

        // Builds the ability object on first use so the next line has something to read the
        // default type from.
        createAliPlayerAbility(context);

        aliPlayerType = aliPlayerAbility.getAliPlayerType();

        // Later overrides win: if the ability reports Core, the user set Android and the property
        // is "soft", the resulting type is Soft.
        if(userSetPlayerType != null){
            AliPlayerLog.info(TAG,"use useer set type");
            aliPlayerType = userSetPlayerType;
        }

        // Only the exact values ali, android and soft change the type; any other value, or an
        // unset property, keeps the earlier choice.
        String typeStr = SystemPropertyUtils.getSystemProperty("debug.aliplayer.type");
        if(typeStr != null){
            if(typeStr.equals("ali")){
                aliPlayerType = AliPlayerType.AliPlayerType_Core;
            }else if(typeStr.equals("android")){
                aliPlayerType = AliPlayerType.AliPlayerType_Android;
            }else if(typeStr.equals("soft")){
                aliPlayerType = AliPlayerType.AliPlayerType_Soft;
            }
        }

        AliPlayerLog.info(TAG,"aliPlayerType ",aliPlayerType.toString());

        // Publishes the final choice to ApcContext so it reflects the type this factory will
        // build.
        ApcContext.getInstance().setAliPlayerType(aliPlayerType);
    }



    /**
     * 获取播放器库版本
     * @return
     */
    public static String getVersion() {
        return "2.0.0.1";
    }

    /**
     * 获取播放器类型
     * @return 类型
     */
    public static AliPlayerType getAliPlayerType(){
        // Returns the value from the last reloadAliPlayerType or fallback; before any of those run
        // it is the Android default.
        return aliPlayerType;
    }


    /**
     * 预初始化
     */
    public static boolean preInitAliPlayerWithOutLoadSo(){
        AliPlayerLog.info(TAG,"preInitAliPlayerWithOutLoadSo");
        sPreInitDone = true;
        return true;
    }

    /**
     * 预初始化
     */
    public static boolean preInitAliPlayer(Context context, String playerLibPath, String hulkLibPath){
        AliPlayerLog.info(TAG,"preInitAliPlayer");
        boolean ret = false;
        if (!sPreInitDone) {
            // The && short-circuits, so if the player library fails to load, the cache library is
            // not attempted and false is returned.
            ret = AliPlayerCoreFactory.initNative(context, playerLibPath) && HulkCache.initNative(hulkLibPath);
            // The flag is set whatever the result, so a failed native init is not retried by later
            // calls.
            sPreInitDone = true;
        }
        return ret;
    }

    /*
    *
     * 创建player对象
     *
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerCallback callback){

        AliPlayerLog.verbose(TAG,"enter createAliPlayer");

        // The type is recomputed on every creation, so a setAliPlayerType call or property change
        // takes effect on the next player.
        reloadAliPlayerType(context);

        AliPlayer aliPlayer = null;
        try {
            aliPlayer = new RoutingAliPlayer(aliPlayerType, callback, context);
            AliPlayerLog.verbose(TAG,"leave createAliPlayer");
        } catch (AliPlayerException e) {
            //这里不向上抛
            userSetPlayerType = null;
            // Forgets the user override as well, so later creations go back to the ability's or
            // the property's choice instead of retrying the failed type.
            aliPlayerType = AliPlayerType.AliPlayerType_Android;
            ApcContext.getInstance().setAliPlayerType(aliPlayerType);
            //回退到Android播放器重试
            try {
                AliPlayerLog.verbose(TAG,"new AliPlayer failed, fall back to re-use AndroidPlayer instead");
                aliPlayer = new RoutingAliPlayer(aliPlayerType, callback, context);
                AliPlayerLog.verbose(TAG,"leave createAliPlayer");
            } catch (AliPlayerException ee) {
                // Both attempts failed; the method returns null instead of throwing, so callers
                // must null-check.
                aliPlayer = null;
            }
        }

        return aliPlayer;
    }

    /*
     *
     * 创建player对象
     * loadSo
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerCallback callback, boolean loadSo){

        AliPlayerLog.verbose(TAG,"enter createAliPlayer");

        reloadAliPlayerType(context);

        AliPlayer aliPlayer = null;
        try {
            // Same flow as the two-argument overload, passing loadSo through to RoutingAliPlayer
            // on both attempts.
            aliPlayer = new RoutingAliPlayer(aliPlayerType, callback, context, loadSo);
            AliPlayerLog.verbose(TAG,"leave createAliPlayer");
        } catch (AliPlayerException e) {
            //这里不向上抛
            userSetPlayerType = null;
            aliPlayerType = AliPlayerType.AliPlayerType_Android;
            ApcContext.getInstance().setAliPlayerType(aliPlayerType);
            //回退到Android播放器重试
            try {
                AliPlayerLog.verbose(TAG,"new AliPlayer failed, fall back to re-use AndroidPlayer instead");
                aliPlayer = new RoutingAliPlayer(aliPlayerType, callback, context, loadSo);
                AliPlayerLog.verbose(TAG,"leave createAliPlayer");
            } catch (AliPlayerException ee) {
                aliPlayer = null;
            }
        }

        return aliPlayer;
    }

    /*
     *
     * 创建aliplayer p2p对象
     *
     */
    @Deprecated
    public static AliPlayerP2p createAliPlayerP2p(){
        // Lazily creates one unstarted engine, kept apart from the VOD and live engines that
        // startAliPlayerP2p manages.
        if(aliPlayerP2p == null){
            aliPlayerP2p = new AliPlayerP2pImpl();
        }
        return aliPlayerP2p;
    }

    // start and stop P2pEngine, please set param type VOD or LIVE
    public static AliPlayerP2p startAliPlayerP2p(Context context, AliPlayerP2pConfig param) throws AliPlayerException{
        // Chooses the slot by video type: VOD or DOWNLOAD go to the VOD engine, LIVE to the live
        // engine; a null param or any other type throws a parameter error.
        if(param != null && (param.getVideoType() == AliPlayerP2p.VideoType.VOD
                || param.getVideoType() == AliPlayerP2p.VideoType.DOWNLOAD)) {

            if(aliPlayerP2pVod == null) {
                // The field is assigned only after start returns, so if start throws the slot
                // stays empty and the next call tries a fresh engine.
                AliPlayerP2p p2pVod = new AliPlayerP2pImpl();
                p2pVod.start(context, param);
                aliPlayerP2pVod = p2pVod;
            }
            // An already running engine is returned as is; the config passed on this later call is
            // ignored.
            return aliPlayerP2pVod;
        }else if(param != null &&param.getVideoType() == AliPlayerP2p.VideoType.LIVE) {
            if(aliPlayerP2pLive == null) {
                AliPlayerP2p p2pLive = new AliPlayerP2pImpl();
                p2pLive.start(context, param);
                aliPlayerP2pLive = p2pLive;
            }
            return aliPlayerP2pLive;
        } else {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerP2p_Param_Error,"");
        }
    }

    /**
     * Stops and clears both slots so the next startAliPlayerP2p builds new engines.
     */
    public static void stopAliPlayerP2p() throws AliPlayerException{
        if(aliPlayerP2pVod != null) {
            aliPlayerP2pVod.stop();
            aliPlayerP2pVod = null;
        }
        if(aliPlayerP2pLive != null) {
            aliPlayerP2pLive.stop();
            aliPlayerP2pLive = null;
        }
    }

    /**
     * A null or unrecognised type matches neither branch and leaves both engines running.
     */
    public static void stopAliPlayerP2p(AliPlayerP2p.VideoType type) throws AliPlayerException{
        if(type == AliPlayerP2p.VideoType.VOD || type == AliPlayerP2p.VideoType.DOWNLOAD) {
            if (aliPlayerP2pVod != null) {
                aliPlayerP2pVod.stop();
                aliPlayerP2pVod = null;
            }
        }else if(type == AliPlayerP2p.VideoType.LIVE){
            if (aliPlayerP2pLive != null) {
                aliPlayerP2pLive.stop();
                aliPlayerP2pLive = null;
            }
        }
    }

    public static AliPlayerP2p getAliPlayerP2pVod() {
        return aliPlayerP2pVod;
    }

    public static AliPlayerP2p getAliPlayerP2pLive() {
        return aliPlayerP2pLive;
    }


    /*
     *
     * 创建upsclient
     *
     */
    public static AliPlayerUpsClient createAliPlayerUps(Context context, RequestParams2 requestParams) throws AliPlayerException{
        // Creates a new client on every call; nothing is cached here.
        return new AliPlayerUpsClientImpl(context,requestParams);
    }

    /**
     *
     * 获取播放器能力信息
     *
     */
    public static AliPlayerAbility createAliPlayerAbility(Context context){
        // The class lock ensures only one ability object is built; if construction throws, the
        // error is logged, null is returned, and the next call tries again.
        synchronized (AliPlayerFactory.class){
            if(aliPlayerAbility == null){

                try {
                    aliPlayerAbility = new AliPlayerAbilityImpl(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    AliPlayerLog.error("Ap_Api_AliPlayerFactory", "create AliPlayerAbilityImpl fail");
                }
            }
            return aliPlayerAbility;
        }
    }


    /*
    *
     * 创建合并对象
     *
     */
    public static AliPlayerMergeUrl createAliPlayerMergeUrl(Context context, AliPlayerMergeUrl.Callback callback) throws AliPlayerException {
        // Recomputing the type here also updates the shared aliPlayerType that createAliPlayer
        // relies on.
        reloadAliPlayerType(context);

        HulkCache.initNative(null);

        // Only the Android type gets the Android implementation; Core and Soft both use the core
        // implementation.
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return new AndroidMediaPlayerMergeUrl(callback);
        }

        return new CoreAliPlayerMergeUrl(callback);
    }

    /**
     * Uses the caller's type and leaves the shared type and ApcContext untouched.
     */
    public static AliPlayerMergeUrl createAliPlayerMergeUrlByType(Context context, AliPlayerMergeUrl.Callback callback, AliPlayerType aliPlayerType) throws AliPlayerException {
        HulkCache.initNative(null);

        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return new AndroidMediaPlayerMergeUrl(callback);
        }

        return new CoreAliPlayerMergeUrl(callback);
    }

    public static AliPlayerLoader createAliPlayerLoader(){
        return new DefaultAliPlayerLoader();
    }

    /**
     * 初始化合并地址模块
     */
    public static void initMergeUrlModule(final Context context/*input*/, final MergeUrlConfig param/*input*/) throws AliPlayerException{
        // Validation runs on the calling thread so bad input throws at once; the cache setup below
        // runs later on the executor, so this method returns before the cache is configured or
        // started.
        if (context == null || param == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        HulkCache.initNative(null);

        // 在后台线程中配置并启动缓存
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Option, minimum and maximum storage are applied only when positive; zero or
                // negative leaves the cache's own settings.
                if (param.getOption() > 0) {
                    HulkCache.getInstance().setOption(param.getOption());
                }

                String stringCachePath = (param.getCachePath());
                // A case-insensitive match of this fixed default path is replaced by the app's
                // disk cache directory, or kept if that lookup returns null.
                if ("/sdcard/firekylin-cache".equalsIgnoreCase(stringCachePath)) {
                    String diskCacheDir = DeviceUtils.getDiskCacheDir(context);
                    if (diskCacheDir != null) {
                        stringCachePath = diskCacheDir;
                    }
                }
                AliPlayerLog.info("Ap_Api_AliPlayerFactory", "use cache path:",stringCachePath);

                // The uuid and the resolved cache path are always set, before the optional limits
                // and before start.
                HulkCache.getInstance().setConfig(1,param.getUuid());
                HulkCache.getInstance().setConfig(2,stringCachePath);

                if (param.getMinStorage() > 0) {
                    HulkCache.getInstance().setConfig(3, param.getMinStorage());
                }
                if (param.getMaxStorage() > 0) {
                    HulkCache.getInstance().setConfig(5, param.getMaxStorage());
                }

                // Starts the cache only after every config call above has been applied.
                HulkCache.getInstance().start();
            }
        });
    }

    /**
     * start merge url module
     */
    public static void startMergeUrlModule(){
        // Starts the cache without applying any configuration; initMergeUrlModule configures it
        // and then starts it itself.
        HulkCache.getInstance().start();
    }

    public static void stopMergeUrlModule(){
        HulkCache.getInstance().stop();
    }

    public static void releaseMergeUrlModule() {
        // Stops before releasing; any Throwable from release is printed and swallowed, so this
        // never throws.
        stopMergeUrlModule();
        try {
            HulkCache.getInstance().release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 防盗链init
     */
    public static void initAntiTheftChain(Context context, AntiTheftChainClientType type, String debugAuthCode) {
        UpsClientFactory.initAntiTheftChain(context, type, debugAuthCode);
    }

    /**
     * 调试模式开关
     * @param enableLog
     */
    public static void openDebugLog(boolean enableLog){

        // Toggles between the verbose and error log levels; there is no way to choose another
        // level here.
        LogUtils.setLogLevel(enableLog ? LogUtils.LogLevel.verbose: LogUtils.LogLevel.error);

    }

    public static void setAliPlayerType(AliPlayerType type) {

        // Takes effect at the next reloadAliPlayerType, that is the next createAliPlayer or
        // createAliPlayerMergeUrl; passing null hands the choice back to the ability object.
        userSetPlayerType = type;

    }

    public static String getPlayerNativeVersion(){
        return AliPlayerCoreFactory.getNativeVersion();
    }

    public static String getHulkCacheVersion(){
        return HulkCache.getInstance().getVersion();
    }

    public static void recycle() {

        // Shuts down the shared executor first, then stops and releases the cache through
        // releaseMergeUrlModule.
        ExecutorManager.shutdownExecutor();

        releaseMergeUrlModule();
    }

}
