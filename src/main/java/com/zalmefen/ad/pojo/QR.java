/*
 * One element of the QR list in AdValue, serializable with it.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

/**
 * 二维码广告的坐标与图片地址
 */
public class QR implements Serializable {
    public String QRURL;
    public int W;
    public int X;
    public int Y;
}
