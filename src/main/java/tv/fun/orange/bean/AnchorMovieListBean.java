/*
 * Models a response listing films grouped into named rows: a return code and a message as strings,
 * and a MovieItemList whose items are ActorFilms groups. Each group carries a name, a pic_template
 * string and a list of SingleFilm entries. Data is reached top-down, as
 * getData().getItems().get(i).getData().get(j), and every level is null until its setter runs. All
 * the types are plain holders. Each setter stores its argument as given, so a list passed in is
 * the same list later returned, and changes to it show through the getter.
 */
package tv.fun.orange.bean;

import java.util.List;

public class AnchorMovieListBean {

    /**
     * Null until setData is called, which makes getData() the first null check on the path to any
     * film.
     */
    private MovieItemList data;
    private String retCode;
    private String retMsg;

    public void setData(MovieItemList data) {
        this.data = data;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public MovieItemList getData() {
        return data;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * Declared static, unlike ActorDetailBean.DetailData, so it can be created without an
     * enclosing AnchorMovieListBean; ActorFilms and SingleFilm are static too.
     */
    public static class MovieItemList {
        /**
         * A null list and an empty list are different states here: null results when setItems was
         * never called or was passed null, while an empty list has been set but holds no groups.
         */
        private List<ActorFilms> items;

        public void setItems(List<ActorFilms> items) {
            this.items = items;
        }

        public List<ActorFilms> getItems() {
            return items;
        }

        public static class ActorFilms {
            private String pic_template;
            /**
             * Named data like the outer response field but holds this group's films, so getData()
             * returns a different type at each level.
             */
            private List<SingleFilm> data;
            private String name;

            public void setPic_template(String pic_template) {
                this.pic_template = pic_template;
            }

            public void setData(List<SingleFilm> data) {
                this.data = data;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic_template() {
                return pic_template;
            }

            public List<SingleFilm> getData() {
                return data;
            }

            public String getName() {
                return name;
            }

            public static class SingleFilm {

                private String update_to;
                private String still;
                private String aword;
                /**
                 * release_year, like upinfo below, is an int and reads 0 when never set, which
                 * cannot be told apart from an explicit 0.
                 */
                private int release_year;
                /**
                 * The boolean field is_end gets the accessor isIs_end(), formed by putting "is"
                 * before the field name; it reads false when never set.
                 */
                private boolean is_end;
                private int upinfo;
                private String source;
                /**
                 * mediaid, mediaId and media_id are three separate fields with their own
                 * accessors; setting one leaves the other two at 0, so reading a different one
                 * than was filled gives 0.
                 */
                private int mediaid;
                private int mediaId;
                /**
                 * score is a String, so nothing here checks that it holds a number.
                 */
                private String score;
                private String mtype;
                private String vip_type;
                private String corner_type;
                private String name;
                private int media_id;
                /**
                 * Declared List<?>, so elements come back as Object, and no element other than
                 * null can be added through this reference.
                 */
                private List<?> alternatives;
                private String original_id;
                private String poster;
                private String action_template;
                /**
                 * The only field whose accessors do not mirror its name: the getter is
                 * isStartItem() and the setter is setStartItem(boolean); it starts false.
                 */
                private boolean isStartItem;

                public void setUpdate_to(String update_to) {
                    this.update_to = update_to;
                }

                public void setStill(String still) {
                    this.still = still;
                }

                public void setAword(String aword) {
                    this.aword = aword;
                }

                public void setRelease_year(int release_year) {
                    this.release_year = release_year;
                }

                public void setIs_end(boolean is_end) {
                    this.is_end = is_end;
                }

                public void setUpinfo(int upinfo) {
                    this.upinfo = upinfo;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public void setMediaid(int mediaid) {
                    this.mediaid = mediaid;
                }

                public void setMediaId(int mediaId) {
                    this.mediaId = mediaId;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public void setMtype(String mtype) {
                    this.mtype = mtype;
                }

                public void setVip_type(String vip_type) {
                    this.vip_type = vip_type;
                }

                public void setCorner_type(String corner_type) {
                    this.corner_type = corner_type;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setMedia_id(int media_id) {
                    this.media_id = media_id;
                }

                public void setAlternatives(List<?> alternatives) {
                    this.alternatives = alternatives;
                }

                public void setOriginal_id(String original_id) {
                    this.original_id = original_id;
                }

                public void setPoster(String poster) {
                    this.poster = poster;
                }

                public void setAction_template(String action_template) {
                    this.action_template = action_template;
                }

                public String getUpdate_to() {
                    return update_to;
                }

                public String getStill() {
                    return still;
                }

                public String getAword() {
                    return aword;
                }

                public int getRelease_year() {
                    return release_year;
                }

                public boolean isIs_end() {
                    return is_end;
                }

                public int getUpinfo() {
                    return upinfo;
                }

                public String getSource() {
                    return source;
                }

                public int getMediaid() {
                    return mediaid;
                }

                public int getMediaId() {
                    return mediaId;
                }

                public String getScore() {
                    return score;
                }

                public String getMtype() {
                    return mtype;
                }

                public String getVip_type() {
                    return vip_type;
                }

                public String getCorner_type() {
                    return corner_type;
                }

                public String getName() {
                    return name;
                }

                public int getMedia_id() {
                    return media_id;
                }

                public List<?> getAlternatives() {
                    return alternatives;
                }

                public String getOriginal_id() {
                    return original_id;
                }

                public String getPoster() {
                    return poster;
                }

                public String getAction_template() {
                    return action_template;
                }

                public boolean isStartItem() {
                    return isStartItem;
                }

                /**
                 * The parameter is named startItem, unlike the field, so the assignment needs no
                 * this prefix.
                 */
                public void setStartItem(boolean startItem) {
                    isStartItem = startItem;
                }
            }

        }
    }
}
