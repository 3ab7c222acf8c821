/*
 * Holds a mini-program response: a string retCode and retMsg plus a MiniProgramData payload. The
 * payload points to a MiniProgramImg with home and search ad image strings, and also holds a QR
 * code URL and a show_miniapp_ad flag. Accessors keep the snake_case field names and only read or
 * store fields, so any unset part is null or false.
 */
package tv.fun.orange.bean;

public class MiniProgramBean {
    private String retCode;
    private String retMsg;
    private MiniProgramData data;

    public MiniProgramData getData() {
        return data;
    }

    public void setData(MiniProgramData data) {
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

    public static class MiniProgramData {
        private MiniProgramImg miniapp_ad_imgs;
        private String qrcode_url;
        /**
         * A boolean here, whereas MiniProgramConfig.GenerateConfig reads the same setting from
         * OrangeConfig.DetailData as an int.
         */
        private boolean show_miniapp_ad;

        public MiniProgramImg getMiniapp_ad_imgs() {
            return miniapp_ad_imgs;
        }

        public void setMiniapp_ad_imgs(MiniProgramImg miniapp_ad_imgs) {
            this.miniapp_ad_imgs = miniapp_ad_imgs;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public boolean isShow_miniapp_ad() {
            return show_miniapp_ad;
        }

        public void setShow_miniapp_ad(boolean show_miniapp_ad) {
            this.show_miniapp_ad = show_miniapp_ad;
        }
    }

    /**
     * A sibling of MiniProgramData rather than nested inside it, so it is referred to as
     * MiniProgramBean.MiniProgramImg.
     */
    public static class MiniProgramImg {
        private String home_ad_img;
        private String search_ad_img;

        public String getHome_ad_img() {
            return home_ad_img;
        }

        public void setHome_ad_img(String home_ad_img) {
            this.home_ad_img = home_ad_img;
        }

        public String getSearch_ad_img() {
            return search_ad_img;
        }

        public void setSearch_ad_img(String search_ad_img) {
            this.search_ad_img = search_ad_img;
        }
    }
}
