package com.youku.aliplayercore.media.effects;

public class FocusAnimator {
}
