package com.yunos.tv.player.ut;

public interface IUtUploadListener {
    Object upload(String str, String[] strings);
}
