package com.youku.ups.request.data;

public class MtopErrorMapper {
    public static int toErrorCode(String str) {
        return 0;
    }
}
