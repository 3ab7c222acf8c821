/*
 * Wraps a PickFruitData whose one field is a list of PlantingPrize entries, read as
 * getData().getPrizes().
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.PlantingPrize;

public class ResPickFruit extends ResBase {
    private PickFruitData data;

    public PickFruitData getData() {
        return data;
    }

    public void setData(final PickFruitData data) {
        this.data = data;
    }

    /**
     * Static nested, so it needs no outer ResPickFruit; prizes is held by reference and starts
     * null.
     */
    public static class PickFruitData implements Serializable {
        private List<PlantingPrize> prizes;

        public List<PlantingPrize> getPrizes() {
            return prizes;
        }

        public void setPrizes(final List<PlantingPrize> prizes) {
            this.prizes = prizes;
        }
    }
}
