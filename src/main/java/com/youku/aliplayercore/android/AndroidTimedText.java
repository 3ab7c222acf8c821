package com.youku.aliplayercore.android;

public class AndroidTimedText {
}
