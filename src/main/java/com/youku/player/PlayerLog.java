package com.youku.player;

public class PlayerLog {
}
