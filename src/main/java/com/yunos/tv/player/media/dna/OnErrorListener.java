package com.yunos.tv.player.media.dna;

public interface OnErrorListener {
}
