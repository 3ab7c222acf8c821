package com.youku.aliplayer;

public class VideoType {
}
