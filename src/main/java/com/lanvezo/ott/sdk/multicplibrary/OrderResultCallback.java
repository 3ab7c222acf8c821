package com.lanvezo.ott.sdk.multicplibrary;

import com.lanvezo.ott.multicp.help.OrderContent;

/**
 * Order result the multi-CP service reports.
 */
public interface OrderResultCallback {

    void getOrderResult(OrderContent orderContent);
}
