/*
 * Holds only the nested DataBean, one treasure record with a text description and a creation time
 * stored as a long. The outer class has no fields of its own.
 */
package tv.fun.orange.bean;

public class TreasureRecordBean {

    public static class DataBean {
        private String describe;
        private long createTime;

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
