/*
 * Wraps a PreTrainData with three int fields and one int array, getExp, all set and read through
 * plain accessors.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResPreTrainInfo extends ResBase {

    private PreTrainData data;

    public void setData(final PreTrainData data)
    {
        this.data = data;
    }

    public PreTrainData getData()
    {
        return data;
    }

    /**
     * Inner, non-static and not Serializable, so a PreTrainData exists only through an enclosing
     * ResPreTrainInfo instance.
     */
    public class PreTrainData
    {
        private int points;
        private int leftChance;
        private int costPoints;
        /**
         * Stored and returned as the same array reference, so writing into the array from
         * getGetExp changes this object; it is null until setGetExp, and its length is not
         * checked.
         */
        private int[] getExp;

        public void setLeftChance(final int leftChance)
        {
            this.leftChance = leftChance;
        }

        public void setCostPoints(final int costPoints)
        {
            this.costPoints = costPoints;
        }

        public void setGetExp(final int[] getExp)
        {
            this.getExp = getExp;
        }

        public void setPoints(final int points)
        {
            this.points = points;
        }

        public int getLeftChance()
        {
            return leftChance;
        }

        public int getCostPoints()
        {
            return costPoints;
        }

        public int[] getGetExp()
        {
            return getExp;
        }

        public int getPoints()
        {
            return points;
        }
    }
}
