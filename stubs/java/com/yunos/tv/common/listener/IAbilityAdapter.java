// Stand-in for the YunOS TV common library's com.yunos.tv.common.listener.IAbilityAdapter (the
// library is not here): the device ability text the player is given.
package com.yunos.tv.common.listener;

public interface IAbilityAdapter {
    String getAbility();

    void setAbility(String ability);
}
