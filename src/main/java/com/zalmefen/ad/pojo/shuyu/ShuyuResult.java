/*
 * Plain serializable result fields: success flag, model, message code and info, source and ext
 * string.
 */
package com.zalmefen.ad.pojo.shuyu;

import java.io.Serializable;

/**
 * 数娱广告 result 结构
 */
public class ShuyuResult implements Serializable {
    public boolean success;
    public String model;
    public String msg_code;
    public String msg_info;
    public String from;
    public String ext;
}
