/*
 * Holds a RankData payload combining a list of MenuListItem entries in infos with a separate
 * myRanking string.
 */
package tv.fun.orange.growth.requests.response;

import java.io.Serializable;
import java.util.List;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.MenuListItem;

public class ResGetRank extends ResBase {
    private RankData data;

    public RankData getData() {
        return data;
    }

    public void setData(RankData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each RankData is tied to an enclosing ResGetRank instance;
     * myRanking is text, not a number, and both fields start null.
     */
    public class RankData implements Serializable {
        private List<MenuListItem> infos;
        private String myRanking;

        public String getMyRanking() {
            return myRanking;
        }

        public void setMyRanking(String myRanking) {
            this.myRanking = myRanking;
        }

        public List<MenuListItem> getInfos() {
            return infos;
        }

        public void setInfos(List<MenuListItem> infos) {
            this.infos = infos;
        }
    }
}
