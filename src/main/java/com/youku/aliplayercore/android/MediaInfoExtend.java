package com.youku.aliplayercore.android;

public class MediaInfoExtend {
}
