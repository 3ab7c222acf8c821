package com.yunos.tv.common.listener;

public interface IAbilityAdapter {
    String getAbility();

    void setAbility(String ability);
}
