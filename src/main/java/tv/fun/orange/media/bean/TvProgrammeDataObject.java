/*
 * Response wrapper: a retCode and retMsg pair plus a Data payload with the current province, the
 * list of provinces and the list of TV channels. ProvinceData pairs a province name with an int
 * substation id. ChannelData holds a channel's id, name, image URL, image resource id and a type
 * code meant to match its CHANNEL_TYPE constants. All nested classes are static and mutable, with
 * no validation.
 */
package tv.fun.orange.media.bean;

import java.util.List;

public class TvProgrammeDataObject {
    /**
     * retCode is a String, so any success check has to compare text, not numbers.
     */
    private String retCode;
    private String retMsg;
    /**
     * Null until set, so a chain such as getData().getTvChannels() needs a null check at both
     * levels.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A separate reference; nothing here ties it to an entry in provinces.
         */
        private ProvinceData curProvince;
        private List<ProvinceData> provinces;
        private List<ChannelData> tvChannels;

        public ProvinceData getCurProvince() {
            return curProvince;
        }

        public void setCurProvince(ProvinceData curProvince) {
            this.curProvince = curProvince;
        }

        public List<ProvinceData> getProvinces() {
            return provinces;
        }

        public void setProvinces(List<ProvinceData> provinces) {
            this.provinces = provinces;
        }

        public List<ChannelData> getTvChannels() {
            return tvChannels;
        }

        public void setTvChannels(List<ChannelData> tvChannels) {
            this.tvChannels = tvChannels;
        }
    }

    public static class ProvinceData {
        private String province;
        /**
         * Reads 0 when never set.
         */
        private int tvSubStationId;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getTvSubStationId() {
            return tvSubStationId;
        }

        public void setTvSubStationId(int tvSubStationId) {
            this.tvSubStationId = tvSubStationId;
        }
    }

    public static class ChannelData {
        private int id;
        private String tvChannel;
        private String img;
        /**
         * img and imgResId are set independently, and imgResId reads 0 when unset.
         */
        private int imgResId;
        /**
         * A plain int that accepts any value. An unset value reads 0, which matches none of the
         * CHANNEL_TYPE constants 1 to 3.
         */
        private int channelType;
        public static final int CHANNEL_TYPE_CCTV = 1;
        public static final int CHANNEL_TYPE_STAR = 2;
        public static final int CHANNEL_TYPE_PROVINCE= 3;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTvChannel() {
            return tvChannel;
        }

        public void setTvChannel(String tvChannel) {
            this.tvChannel = tvChannel;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getImgResId() {
            return imgResId;
        }

        public void setImgResId(int imgResId) {
            this.imgResId = imgResId;
        }

        public int getChannelType() {
            return channelType;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }
    }
}
