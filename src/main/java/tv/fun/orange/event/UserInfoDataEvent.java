/*
 * Event wrapping one UserInfoBean, set in the constructor and returned by getUserInfoData.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.UserInfoBean;

public class UserInfoDataEvent {
    private UserInfoBean mUserInfoData;

    public UserInfoDataEvent(UserInfoBean data) {
        mUserInfoData = data;
    }

    public UserInfoBean getUserInfoData() {
        return mUserInfoData;
    }
}
