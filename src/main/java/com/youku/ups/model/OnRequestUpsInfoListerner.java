package com.youku.ups.model;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.UpsResult;

public interface OnRequestUpsInfoListerner {
    Object onRequestSucc(UpsResult upsResult);
    Object onRequestFail(ErrorCodeType errorCodeType, int i, String str, UpsInfoDelegate upsInfoDelegate);
}
