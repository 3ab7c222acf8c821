package com.yunos.tv.player.media;

public interface IVideoNotifyListerner {
}
