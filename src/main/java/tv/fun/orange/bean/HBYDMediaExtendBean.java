package tv.fun.orange.bean;

/**
 * Answer of the operator media lookup (ApiUrls.hbcmccPlayUrl): the operator's audit id of a
 * media, above zero when the media is injected for the operator.
 */
public class HBYDMediaExtendBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private long audit_id;

        public long getAudit_id() {
            return audit_id;
        }

        public void setAudit_id(long audit_id) {
            this.audit_id = audit_id;
        }
    }
}
