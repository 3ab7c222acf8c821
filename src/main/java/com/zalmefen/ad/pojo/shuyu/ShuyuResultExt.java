/*
 * Serializable holder for one timestamp and one environment string.
 */
package com.zalmefen.ad.pojo.shuyu;

import java.io.Serializable;

public class ShuyuResultExt implements Serializable {
    public long timestamp;
    public String environment;
}
