package com.orange.alphaplayer.bean;

/**
 * The alpha ad's config.json as Gson reads it.
 */
public class MyAlphaAdConfigModel {
}
