/*
 * Holds a parsed detail-page response for horizontal rows: a return code, a message and a
 * DetailRowData with two lists of rows. Each DetailWaterFullRow keeps a row's name, templates,
 * type, list URL, icon and media list, and exposes them through the IWaterfallRowObject methods.
 * Its two getUrl methods append the current user token from UserStore and pass the result through
 * HomeConstant.fixUrl. The two-argument form also adds is_free and channel_id for rows whose style
 * template is general25.
 */
package tv.fun.orange.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.common.data.UserStore;

/**
 * 详情页 获取横向列表时的 bean类
 *
 */
public class CommonDetailRow {
    private String retCode;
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

    private DetailRowData data;


    public DetailRowData getData() {
        return data;
    }

    public void setData(DetailRowData data) {
        this.data = data;
    }

    /**
     * Keeps items and rows as separate lists of the same row type; either stays null when the
     * source sets nothing.
     */
    public static class DetailRowData{
        private ArrayList<DetailWaterFullRow> items;
        private ArrayList<DetailWaterFullRow> rows;

        public ArrayList<DetailWaterFullRow> getItems() {
            return items;
        }

        public void setItems(ArrayList<DetailWaterFullRow> items) {
            this.items = items;
        }

        public ArrayList<DetailWaterFullRow> getRows() {
            return rows;
        }

        public void setRows(ArrayList<DetailWaterFullRow> rows) {
            this.rows = rows;
        }

        /**
         * getRowTitle and getRowName both return name, getRowImg and getRowExtra return null, and
         * isLiked is always false.
         */
        public static class DetailWaterFullRow implements IWaterfallRowObject<MediaExtend>{
            private String name;   //栏目名称
            private String pic_template; //栏目使用的元素
            private String style_template; //栏目样式
            private String type;    //模版的类型
            private String url;   //列表接口
            private String icon;
            private List<MediaExtend> data;  //每一行的横向列表数据
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic_template() {
                return pic_template;
            }

            public void setPic_template(String pic_template) {
                this.pic_template = pic_template;
            }

            public String getStyle_template() {
                return style_template;
            }

            public void setStyle_template(String style_template) {
                this.style_template = style_template;
            }



            /**
             * True when url is null or empty, as decided by TextUtils.isEmpty.
             */
            public boolean isEmptyUrl(){
                return TextUtils.isEmpty(url);
            }



            public String getUrl() {
                // The token is joined with "&", so url is expected to already carry a query
                // string. The token is read from UserStore on each call, so it reflects the
                // current user.
                return HomeConstant.fixUrl(url+"&token="+ UserStore.getInstance().getToken());
            }
            /**
             * general25 样式需要根据参数去组装请求 &is_free=0
             * @param freeSource
             * @param channelId
             * @return
             */
            public String getUrl(String freeSource,String channelId) {
                // Starts with the same url plus token prefix that getUrl() builds, so the two
                // forms differ only in the general25 parameters.
                StringBuilder sb = new StringBuilder();
                sb.append(url).append("&token=").append(UserStore.getInstance().getToken());
                if ("general25".equals(style_template)){
                    // Defaults to "0" and becomes "1" only when HomeConstant.isNotFree rejects
                    // freeSource.
                    String is_free="0";
                    if (!HomeConstant.isNotFree(freeSource)){//为免费可播放
                        is_free="1";
                    }
                    // Example: style general25, a freeSource that isNotFree rejects, url "…?a=b"
                    // and channelId "5" give "…?a=b&token=T&is_free=1&channel_id=5" before fixUrl
                    // runs.
                    sb.append("&is_free=").append(is_free);
                    // This is a plain substring match, so any occurrence of "channel_id" in url
                    // stops the channel parameter from being appended.
                    if (!url.contains("channel_id")){
                        sb.append("&channel_id=").append(channelId);
                    }
                }

                return HomeConstant.fixUrl(sb.toString());
            }
            public void setUrl(String url) {
                this.url = url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<MediaExtend> getData() {
                return data;
            }

            public void setData(List<MediaExtend> data) {
                this.data = data;
            }

            @Override
            public String getTemplateStyle() {
                return style_template;
            }

            @Override
            public List<MediaExtend> getRowData() {
                return data;
            }

            @Override
            public Object getRowDataExtra() {
                return null;
            }

            public int getRowDataSize() {
                // A null list counts as 0, so callers can size a row without checking for null
                // first.
                return data!=null?data.size():0;
            }

            @Override
            public String getRowTitle() {
                return name;
            }

            @Override
            public String getRowName() {
                return name;
            }

            @Override
            public String getRowImg() {
                return null;
            }

            @Override
            public String getRowIcon() {
                return icon;
            }

            @Override
            public boolean isLiked() {
                return false;
            }

            public int getRowId() {
                return 0;
            }


        }

    }

}
