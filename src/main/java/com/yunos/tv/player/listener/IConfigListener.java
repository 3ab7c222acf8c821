package com.yunos.tv.player.listener;

public interface IConfigListener {
}
