/*
 * Wraps a PreFeedData of four ints, points, leftChance, costPoints and getExp, each with a plain
 * getter and setter.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;

public class ResPreFeedInfo extends ResBase {

    private PreFeedData data;

    public void setData(final PreFeedData data)
    {
        this.data = data;
    }

    public PreFeedData getData()
    {
        return data;
    }

    /**
     * Inner, not static and not Serializable, unlike the nested classes in ResManureInfo or
     * ResWateringInfo; creating one needs an enclosing ResPreFeedInfo.
     */
    public class PreFeedData
    {
        private int points;
        private int leftChance;
        private int costPoints;
        /**
         * The field is named getExp, so its accessors become getGetExp and setGetExp; here it is a
         * single int, whereas ResPreTrainInfo holds an int array under the same name.
         */
        private int getExp;

        public void setLeftChance(final int leftChance)
        {
            this.leftChance = leftChance;
        }

        public void setCostPoints(final int costPoints)
        {
            this.costPoints = costPoints;
        }

        public void setGetExp(final int getExp)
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

        public int getGetExp()
        {
            return getExp;
        }

        public int getPoints()
        {
            return points;
        }
    }
}
