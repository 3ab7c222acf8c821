/*
 * A growth-list row model carrying one ExchangeInfo; ExchangeAdapter skips binding while the info
 * is null.
 */
package tv.fun.orange.ui.growth.list.model;

import tv.fun.orange.growth.mission.ExchangeInfo;

public class ExchangeModel extends GrowthBaseModel {


    private ExchangeInfo exchangeInfo;

    public ExchangeInfo getExchangeInfo() {
        return exchangeInfo;
    }

    public void setExchangeInfo(ExchangeInfo exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
    }
}
