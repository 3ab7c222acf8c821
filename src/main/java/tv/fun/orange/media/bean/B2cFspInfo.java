/*
 * Holds a response made of a return code, a message and a payload describing one media item: its
 * type, name, default clarity, still image, confirmation image, QR code fields and an array of
 * torrents, each pairing a clarity with an fsp string. The classes hold only getters and setters,
 * with no checks or copies, and the payload fields keep their snake_case names.
 */
package tv.fun.orange.media.bean;

public class B2cFspInfo {
    String retCode;
    String retMsg;
    B2cData data;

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

    public B2cData getData() {
        return data;
    }

    public void setData(B2cData data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances are created without an outer B2cFspInfo.
     */
    public static class B2cData {
        String media_type;
        String name;
        String default_clarity;
        String still;
        /**
         * setTorrents stores the given array reference itself, and getTorrents returns that same
         * array, which is null until set.
         */
        B2cTorrents[] torrents;
        String confirm_img;
        String qr_code;
        String qr_type;

        public void setMedia_type(String media_type) {
            this.media_type = media_type;
        }

        public String getMedia_type() {
            return media_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDefault_clarity() {
            return default_clarity;
        }

        public void setDefault_clarity(String default_clarity) {
            this.default_clarity = default_clarity;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public B2cTorrents[] getTorrents() {
            return torrents;
        }

        public void setTorrents(B2cTorrents[] torrents) {
            this.torrents = torrents;
        }

        public String getConfirm_img() {
            return confirm_img;
        }

        public void setConfirm_img(String confirm_img) {
            this.confirm_img = confirm_img;
        }

        public String getQr_code() {
            return qr_code;
        }

        public void setQr_code(String qr_code) {
            this.qr_code = qr_code;
        }

        public String getQr_type() {
            return qr_type;
        }

        public void setQr_type(String qr_type) {
            this.qr_type = qr_type;
        }

        /**
         * Static so it can be built without a B2cData instance; its two fields are private, unlike
         * the package-private fields of the outer classes.
         */
        public static class B2cTorrents {
            private String clarity;
            private String fsp;

            public String getClarity() {
                return clarity;
            }

            public void setClarity(String clarity) {
                this.clarity = clarity;
            }

            public String getFsp() {
                return fsp;
            }

            public void setFsp(String fsp) {
                this.fsp = fsp;
            }
        }
    }
}
