package com.yunos.tv.player.error;

/**
 * Where an error comes from.
 */
public enum ErrorType {
    DNA_UPS_ERROR, DNA_PLAYER_ERROR, DATA_ERROR, AUTH_ERROR, SERVER_ERROR, NETWORK_ERROR, DRM_MAKE_URL_ERROR,
    DRM_PLAY_ERROR, DNA_CUSTOM_PLAY_ERROR, LIVE_AUTH_ERROR
}
