/*
 * Contract for setting up the player's supporting modules in one load call and releasing the merge
 * URL module afterwards.
 */
package com.youku.aliplayer.loader;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.loader.params.LoadParams;

public interface AliPlayerLoader {

    /**
     * 加载、预加载AliPlayer所需的相关模块。
     * @param params 参数见{@link LoadParams LoadParams}
     */
    void load(LoadParams params) throws AliPlayerException;

    /**
     * 释放加载时初始化的MergeUrl模块
     */
    void unload();

}
