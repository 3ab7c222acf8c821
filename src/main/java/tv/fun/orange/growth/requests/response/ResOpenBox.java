/*
 * Keeps the payload as a bare List of BoxPrize rather than a wrapper object, so getData yields the
 * list itself, or null if unset.
 */
package tv.fun.orange.growth.requests.response;

import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.BoxPrize;

public class ResOpenBox extends ResBase {
    private List<BoxPrize> data;

    public List<BoxPrize> getData() {
        return data;
    }

    public void setData(final List<BoxPrize> data) {
        this.data = data;
    }
}
