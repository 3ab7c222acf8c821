package com.yunos.tv.player.media;

public interface IListPlayer {
        public interface PlaylistListener {
        }
}
