/*
 * Parameter set for the Shuyu request. On top of UniversalParams it stamps a fresh request id into
 * the map, holds the de string and the app key and secret, and tightens validation so site must be
 * 11, 1 or 16. getYouKu returns the inherited JSON body, so it throws the same
 * InvalidParameterException when validation fails.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import com.zalmefen.ad.util.DeviceIdUtil;

import java.util.Map;

public class ShuyuRequestParams extends UniversalParams {

    private String mReqid;
    private String mDE;
    private String mAppKey;
    private String mAppSecure;
    private static final String TAG = "ShuyuRequestParams";
    private static final int SHUYU_SITE = 11;
    private static final int YOUKU_SITE = 1;
    private static final int APPLICATION_SITE = 16;

    /**
     * 构造函数
     */
    private ShuyuRequestParams() {

    }

    /**
     * 设置DE
     * @param DE
     */
    private void setDE(final String DE ) {
        mDE = DE;
    }

    /**
     * 获取DE
     */
    public String getDE() {
        return mDE;
    }

    /**
     * 获取优酷参数信息
     */
    public String getYouKu() {
        return super.getRequestBody();
    }

    /**
     * 获取App—Key
     * @return
     */
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * 设置AppKey
     * @param appKey
     */
    private void setAppKey(final String appKey) {
        this.mAppKey = appKey;
    }

    /**
     * 获取App-Secret
     * @return
     */
    public String getAppSecure() {
        return mAppSecure;
    }

    /**
     * 设置App-Secret
     * @param appSecure
     */
    private void setAppSecure(final String appSecure) {
        this.mAppSecure = appSecure;
    }

    /**
     * 设置ReqID
     * @param params
     */
    @Override
    public void setParams(Map<String, String> params) {
        // Base setup runs first so mParams exists; each call generates a new reqid and overwrites
        // the previous one in the map.
        super.setParams(params);
        mReqid = DeviceIdUtil.createRequestId();
        this.mParams.put("reqid", mReqid);
    }

    /**
     * 获取ReqId
     * @return
     */
    public String getRequestId() {
        return mReqid;
    }

    /**
     * 执行校验
     *
     * @return
     */
    @Override
    public boolean checkValid() {
        boolean result = false;
        try {
            do {
                // The base check runs before the site check, so p must also be non-empty and the
                // vit entry gets rewritten.
                if ((this.mParams == null) || !super.checkValid()) {
                    break;
                }
                // site信息必须填
                final String site = this.mParams.get("site");
                // A non-numeric site makes Integer.valueOf throw, and the catch below leaves the
                // result false. For example, site "16" passes, while "2" or "abc" fails.
                if (!TextUtils.isEmpty(site)
                        && ((Integer.valueOf(site) == SHUYU_SITE)
                        || (Integer.valueOf(site) == YOUKU_SITE)
                        || Integer.valueOf(site) == APPLICATION_SITE)) {
                    result = true;
                }
            } while (false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
