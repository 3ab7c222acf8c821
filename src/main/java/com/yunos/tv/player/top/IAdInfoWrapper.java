package com.yunos.tv.player.top;
import java.util.List;

public interface IAdInfoWrapper {
    List getAdUrlList();
    boolean isTrueView();
    Object setPsid(String str);
    Object getAdInfo();
    int getAdCount();
    boolean isVipLimit();
    Object getRsAll();
}
