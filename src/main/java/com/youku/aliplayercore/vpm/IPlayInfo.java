package com.youku.aliplayercore.vpm;

public interface IPlayInfo {
}
