package com.youku.aliplayercore.codec;

public class a {
}
