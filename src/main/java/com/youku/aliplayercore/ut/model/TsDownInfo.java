package com.youku.aliplayercore.ut.model;

public class TsDownInfo {
}
