package com.youku.ups.request.data;

public class MtopErrorMapper {
}
