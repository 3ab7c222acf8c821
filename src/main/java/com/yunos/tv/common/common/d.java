package com.yunos.tv.common.common;

public class d {
}
