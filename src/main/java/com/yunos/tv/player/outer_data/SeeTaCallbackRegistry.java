/*
 * Forwards a video id and its callback to TopDAO.getSeeTaData.
 */
package com.yunos.tv.player.outer_data;

import com.yunos.tv.player.top.TopDAO;

public class SeeTaCallbackRegistry {

    public static void register(String vid, VideoSeeTaCallback callback) {
        TopDAO.getSeeTaData(vid, callback);
    }
}
