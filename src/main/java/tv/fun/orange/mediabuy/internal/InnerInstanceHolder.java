/*
 * A single enum constant holds the state of the current purchase for the whole process: the order
 * data, the two callbacks, a channel id and five int values for a background and its four corners.
 * Each setter overwrites its fields, and each getter returns whatever was last set, which is null
 * or 0 before any setter runs. BaseActivity calls release from onDestroy, which drops the order
 * and the callbacks so they are not held after the payment screen closes.
 */
package tv.fun.orange.mediabuy.internal;

import tv.fun.orange.mediabuy.PayOrderData;
import tv.fun.orange.mediabuy.callback.PayOrderCallback;
import tv.fun.orange.mediabuy.callback.PayResultCallback;

public enum InnerInstanceHolder {
    INSTANCE;

    private PayOrderData mPayOrderData;
    private PayOrderCallback mPayOrderCallback;
    private PayResultCallback mPayResultCallback;
    private String mChannelId;
    private int mBackgroundResource;
    private int mLeftTopResId;
    private int mLeftBottomResId;
    private int mRightTopResId;
    private int mRightBottomResId;

    /**
     * The three values are always replaced together. Setting a new order therefore also replaces
     * both callbacks, even when the new values are null.
     */
    public void setPayOrderDataAndCallback(PayOrderData payOrderData, PayOrderCallback payOrderCallback, PayResultCallback payResultCallback) {
        mPayOrderData = payOrderData;
        mPayOrderCallback = payOrderCallback;
        mPayResultCallback = payResultCallback;
    }

    public PayOrderData getPayOrderData() {
        return mPayOrderData;
    }

    public PayOrderCallback getPayOrderCallback() {
        return mPayOrderCallback;
    }

    public PayResultCallback getPayResultCallback() {
        return mPayResultCallback;
    }

    public void setBackground(int background, int leftTopResId, int leftBottomResId, int rightTopResId, int rightBottomResId) {
        mBackgroundResource = background;
        mLeftTopResId = leftTopResId;
        mLeftBottomResId = leftBottomResId;
        mRightTopResId = rightTopResId;
        mRightBottomResId = rightBottomResId;
    }

    public int getBackground() {
        return mBackgroundResource;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Only the order and the callbacks are cleared. The channel id and the five background values
     * survive release and are still there for the next purchase.
     */
    public void release() {
        mPayOrderData = null;
        mPayOrderCallback = null;
        mPayResultCallback = null;
    }
}
