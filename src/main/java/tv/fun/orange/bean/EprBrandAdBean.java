/*
 * Holds a parsed ad response whose AdInfoData offers an image, a video, and timing and switch
 * values. AdInfoData.isDataValid reports usable content when either nested object passes its own
 * check. Image needs a non-empty url, and Video needs both a non-empty url and a non-empty md5.
 * The fields of Image and Video are public and are read directly, unlike the getter-based fields
 * of the other classes.
 */
package tv.fun.orange.bean;

import android.text.TextUtils;

/**
 * this class is eprbrand ad json bean
 */
public class EprBrandAdBean {

    private String retCode;
    private AdInfoData data;
    private String retMsg;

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

    public AdInfoData getData() {
        return data;
    }

    public void setData(AdInfoData data) {
        this.data = data;
    }

    public static class AdInfoData {

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public int getDis_interval() {
            return dis_interval;
        }

        public void setDis_interval(int dis_interval) {
            this.dis_interval = dis_interval;
        }

        public String getDis_ratio() {
            return dis_ratio;
        }

        public void setDis_ratio(String dis_ratio) {
            this.dis_ratio = dis_ratio;
        }

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }

        /**
         * Example: an image with a url, paired with a video that lacks md5, is valid through the
         * image alone; with both objects null the method returns false.
         */
        public boolean isDataValid(){
            /**
             * nullpoint check (image不等于空 && image有合法数据 )||(video不等于空 && video有合法数据)
             */
            return (image != null && image.isDataValid())||(video != null && video.isDataValid());
        }

        private Image image;

        private Video video;
        private int dis_interval;//广告在图片和视频间的出现间隔，单位分钟
        private String dis_ratio;//广告在图片和视频间的出现比例。比如“1:9”即图片出现1次视频出现9次
        private int disable;//0 开关正常 1 开关直接关闭；
    }

    public static class Image {

        /**
         * TextUtils.isEmpty is true for both null and "", so either value fails the check.
         */
        public boolean isDataValid(){
            return  !TextUtils.isEmpty(url);
        }

        public int duration;
        public String url;


    }

    public static class Video{

        /**
         * Both url and md5 must be non-null and non-empty; a url without md5 fails.
         */
        public boolean isDataValid(){
            return  !TextUtils.isEmpty(url)&&!TextUtils.isEmpty(md5);
        }

        public int duration;
        public String md5;
        public String url;
    }
}
