package com.yunos.tv.player.top;

public class MTOP_NoSupportedResource {
}
