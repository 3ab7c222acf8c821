/*
 * Tracks the state of loading the player's native libraries through flags set by the callbacks of
 * soLoadListener. soLoadFinished and soLoadSucceeded both start true. OttAbilityManager reads
 * soLoadSucceeded to decide whether the Core player can offer h265 and DRM, and a successful load
 * forces an ability refresh.
 */
package com.yunos.tv.player.manager;

import com.yunos.tv.player.listener.ISoLoadListener;
import com.yunos.tv.player.log.SLog;

/**
 * so下载管理
 */
public class SoLoadManager {
    static SoLoadManager instance = null;
    private boolean initialized = false; // 是否已经初始化，回调onInit, onLoaded或者onError都认为已经初始化过
    public boolean soLoadFinished = true; // 是否已经执行过loadso过程，无论成功或者失败
    public boolean soLoadSucceeded = true; // so是否加载成功
    public boolean soLoadEnabled = true; // so加载功能是否打开

    private SoLoadManager(){
    }

    public static SoLoadManager getInstance(){
        if(instance == null){
            instance = new SoLoadManager();
        }
        return instance;
    }

    ISoLoadListener soLoadListener = new ISoLoadListener(){

        @Override
        public void onInit() {
            SLog.d("SoLoadManager", "onInit");
            initialized = true;
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadFinish(boolean succeed) {
        }

        @Override
        public void onLoaded() {
            SLog.d("SoLoadManager", "onLoaded");

            initialized = true;
            // Marks success before the refresh below, because checkDeviceMediaAbility reads
            // soLoadSucceeded when it rebuilds the tokens.
            soLoadSucceeded = true;
            soLoadFinished = true;

            //so加载成功后刷新播放器能力
            OttAbilityManager.getInstance().refreshAliPlayerAbility(true);
        }

        @Override
        public void onError(int errCode) {
            SLog.d("SoLoadManager", "onError " + errCode);

            // An error counts only while neither success nor completion is recorded; since both
            // flags start true, it is ignored unless something has first set them to false.
            if(!soLoadSucceeded && !soLoadFinished){
                initialized = true;
                soLoadSucceeded = false;
                soLoadFinished = true;
            }else{
                SLog.d("SoLoadManager", "onError when already success, ignore");
            }
        }

    };
}
