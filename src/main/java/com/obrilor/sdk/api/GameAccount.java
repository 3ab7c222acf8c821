package com.obrilor.sdk.api;

/**
 * The account a login hands back: the fun user and the game login made for it.
 */
public class GameAccount {

    private String funUserName;
    private int funUserType;
    private String gameLoginId;
    private String gamePwd;

    public GameAccount(String funUserName, int funUserType, String gameLoginId, String gamePwd) {
        this.funUserName = funUserName;
        this.funUserType = funUserType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    public String getFunUserName() {
        return funUserName;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }
}
