/*
 * Maps a response made of a return code, a message and a list of like items, each with an id, a
 * name, a liked flag and an image. The members hold no logic beyond getters and setters.
 */
package tv.fun.orange.bean;

import java.util.List;

public class UserLikeListObject {
    private String retCode;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    private String retMsg;

    public List<UserLikeItem> getData() {
        return data;
    }

    private List<UserLikeItem> data;

    public void setRetCode(String retCode) {

        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setData(List<UserLikeItem> data) {
        this.data = data;
    }

    /**
     * Its fields are package-private and declared after the accessors, so code in this package can
     * also reach them directly.
     */
    public static class UserLikeItem {

        public void setLike_id(int like_id) {
            this.like_id = like_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getLike_id() {

            return like_id;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public String getImg() {
            return img;
        }

        /**
         * An int field, so like_id reads 0 and is_like reads false until a setter runs.
         */
        int like_id;
        String name;
        boolean is_like;
        String img;
    }
}
