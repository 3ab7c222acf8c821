/*
 * Callback that receives a label with its string values for upload.
 */
package com.yunos.tv.player.ut;

public interface IUtUploadListener {
    void upload(String label, String[] strings);
}
