package com.yunos.tv.common.listener;

public interface IAbilityAdapter {
}
