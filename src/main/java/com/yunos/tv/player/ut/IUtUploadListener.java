package com.yunos.tv.player.ut;

public interface IUtUploadListener {
    void upload(String str, String[] strings);
}
