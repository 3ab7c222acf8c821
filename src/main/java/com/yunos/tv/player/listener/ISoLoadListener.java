package com.yunos.tv.player.listener;

public interface ISoLoadListener {
}
