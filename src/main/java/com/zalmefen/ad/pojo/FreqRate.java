/*
 * Id and name of an ad's display frequency, held in AdValue.FR.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

public class FreqRate implements Serializable{
    public int ID; //展示频率id
    public String N; //展示频率名称
}
