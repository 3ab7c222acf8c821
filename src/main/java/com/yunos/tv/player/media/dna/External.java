package com.yunos.tv.player.media.dna;

public class External {
}
