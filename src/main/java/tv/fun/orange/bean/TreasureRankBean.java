/*
 * Maps a response made of a return code, a message and a rank payload, with nested types for the
 * caller's own standing and for each rank row. The only logic sits in the hidden-count getter,
 * which falls back to the server's value until a local value replaces it. The toString methods
 * print every field.
 */
package tv.fun.orange.bean;

import java.util.List;

public class TreasureRankBean {

    private DataBean data;
    private String retCode;
    private String retMsg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return "TreasureRankBean{" +
                "data=" + data +
                ", retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                '}';
    }

    /**
     * Holds the caller's account id, rank and points next to the full rank list and two hidden
     * counts.
     */
    public static class DataBean {
        /**
         * -1 marks "not set locally"; until a setter replaces it, the getter reports rankHiddenNum
         * instead.
         */
        private int changedHiddenNum = -1;
        private int toSuccessNum;
        private int myAccountId;
        private int myRank;
        private int mybiddingPoints;
        private int rankHiddenNum;
        private List<RankListBean> rankList;

        public int getChangedHiddenNum() {
            // Example: rankHiddenNum 5 with nothing set returns 5. After setChangedHiddenNum(3) it
            // returns 3, and setting -1 again restores the fallback to 5.
            return changedHiddenNum == -1?rankHiddenNum:changedHiddenNum;
        }

        public void setChangedHiddenNum(int changedHiddenNum) {
            this.changedHiddenNum = changedHiddenNum;
        }

        public int getToSuccessNum() {
            return toSuccessNum;
        }

        public void setToSuccessNum(int toSuccessNum) {
            this.toSuccessNum = toSuccessNum;
        }

        public int getMyAccountId() {
            return myAccountId;
        }

        public void setMyAccountId(int myAccountId) {
            this.myAccountId = myAccountId;
        }

        public int getMyRank() {
            return myRank;
        }

        public void setMyRank(int myRank) {
            this.myRank = myRank;
        }

        public int getMybiddingPoints() {
            return mybiddingPoints;
        }

        public void setMybiddingPoints(int mybiddingPoints) {
            this.mybiddingPoints = mybiddingPoints;
        }

        public int getRankHiddenNum() {
            return rankHiddenNum;
        }

        public void setRankHiddenNum(int rankHiddenNum) {
            this.rankHiddenNum = rankHiddenNum;
        }

        public List<RankListBean> getRankList() {
            return rankList;
        }

        public void setRankList(List<RankListBean> rankList) {
            this.rankList = rankList;
        }

        @Override
        public String toString() {
            // Prints the raw changedHiddenNum field, so an unset value shows as -1 rather than the
            // fallback the getter returns.
            return "DataBean{" +
                    "myAccountId=" + myAccountId +
                    ", myRank=" + myRank +
                    ", toSuccessNum=" + toSuccessNum +
                    ", mybiddingPoints=" + mybiddingPoints +
                    ", rankHiddenNum=" + rankHiddenNum +
                    ", changedHiddenNum=" + changedHiddenNum +
                    ", rankList=" + rankList +
                    '}';
        }

        /**
         * One row of the rank list: account id, points, phone text and rank position.
         */
        public static class RankListBean {

            private int accountId;
            private int biddingPoints;
            private String phone;
            private int rank;

            public int getAccountId() {
                return accountId;
            }

            public void setAccountId(int accountId) {
                this.accountId = accountId;
            }

            public int getBiddingPoints() {
                return biddingPoints;
            }

            public void setBiddingPoints(int biddingPoints) {
                this.biddingPoints = biddingPoints;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            @Override
            public String toString() {
                return "RankListBean{" +
                        "accountId=" + accountId +
                        ", biddingPoints=" + biddingPoints +
                        ", phone='" + phone + '\'' +
                        ", rank=" + rank +
                        '}';
            }
        }
    }
}
