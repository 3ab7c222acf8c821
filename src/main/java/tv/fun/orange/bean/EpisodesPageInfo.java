/*
 * Holds a parsed episode-list response and turns its raw item list into the list that the rest of
 * the program reads. EpisodeData.initEpisodes sets how many positions are free from source,
 * episodes_pay_mode and episodes_pay_nums. It then flags each Episode with vip, pay and hot marks,
 * using order to decide which end counts as first, and splices in Preview entries converted to
 * Episode objects. getEpisodes, getEpisodeById and canPlay all read the rebuilt list. Before
 * initEpisodes runs, no episode carries a vip or pay flag, so canPlay returns true for any episode
 * it finds. getVip_type resolves a type from payment_info instead of reading the vip_type field.
 */
package tv.fun.orange.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;

public class EpisodesPageInfo {

    private String retCode;
    private String retMsg;
    private EpisodeData data;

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

    public EpisodeData getData() {
        return data;
    }

    public void setData(EpisodeData data) {
        this.data = data;
    }

    public static class EpisodeData {
        private String mtype;
        private String still;
        //源站的视频是否可以播放，当其为false时，在预览内容视图中不展示更多按钮
        private boolean canplay;

        public String getSource() {
            return source;
        }

        public String getLongVideoSource() {
            // Only "17172" is kept as is; any other value, null included, maps to "obrilor".
            return "17172".equals(source) ? "17172" : "obrilor";
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * Compared as a string: "17172" forces freeNum to 1 in initEpisodes and makes vip marks
         * depend on each episode's own vip_type instead of payment_info.
         */
        private String source;//来源为优酷（当前源站为优酷且可以播放）内容,通过这个判断用户是否可以观看，不做权益验证
        private String action_template;//来源为优酷时不为空
        private boolean is_singleset;//是否是单集，title字段可用
        private boolean is_edu;
        private int red_dot;//表示末位多少集显示角标，
        private boolean is_privilege;//是否需要权益验证。如果需要权益验证，不做应用层判断，走播放详情接口

        public boolean isIs_end() {
            return is_end;
        }

        public void setIs_end(boolean is_end) {
            this.is_end = is_end;
        }

        private boolean is_end;//表示最后一集已经结束，角标才有效，否则最后一集也有角标，
        private String name;
        private String media_id;
        private String bestv_id;
        private String bestv_type;

        private String vip_type;
        /**
         * Only "asc", matched without regard to case, makes initEpisodes count positions from the
         * front; any other value, null included, counts from the back.
         */
        private String order;
        /**
         * "prefix" makes the first episodes_pay_nums positions free, and "suffix" makes the last
         * episodes_pay_nums positions paid; any other value, null included, leaves one free
         * position.
         */
        private String episodes_pay_mode;
        private int episodes_pay_nums;
        /**
         * addPreViews sets this to the number of preview entries spliced in; it keeps its parsed
         * or set value when preview is null or empty.
         */
        private int preLength;

        public String getAction_template() {
            return action_template;
        }

        public void setAction_template(String action_template) {
            this.action_template = action_template;
        }

        public void setIs_privilege(boolean is_privilege) {
            this.is_privilege = is_privilege;
        }

        public boolean isIs_privilege() {
            return is_privilege;
        }

        /**
         * initEpisodes replaces this list as a whole, so after that call it also holds Episode
         * objects built from preview and preview_vip entries.
         */
        private List<Episode> item;

        /**
         * getEpisodes and getItem both return item, and setEpisodes and setItem both replace it.
         */
        public List<Episode> getEpisodes() {
            return item;
        }

        public void setEpisodes(List<Episode> episodes) {
            item = episodes;
        }

        public void setPreLength(int preLength) {
            this.preLength = preLength;
        }

        public boolean isIs_singleset() {
            return is_singleset;
        }

        public void setIs_singleset(boolean is_singleset) {
            this.is_singleset = is_singleset;
        }

        public boolean isIs_edu() {
            return is_edu;
        }

        public void setIs_edu(boolean is_edu) {
            this.is_edu = is_edu;
        }

        public boolean getIs_singleset() {
            return is_singleset;
        }

        public void setIs_singleset(Boolean is_singleset) {
            this.is_singleset = is_singleset;
        }

        public int getRed_dot() {
            return red_dot;
        }

        public void setRed_dot(int red_dot) {
            this.red_dot = red_dot;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        private String poster;

        private ArrayList<VipData> payment_info;//权益列表，

        //预览集；
        private List<Preview> preview;

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getBestv_id() {
            return bestv_id;
        }

        public void setBestv_id(String bestv_id) {
            this.bestv_id = bestv_id;
        }

        public String getBestv_type() {
            return bestv_type;
        }

        public void setBestv_type(String bestv_type) {
            this.bestv_type = bestv_type;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        /**
         * Returns the raw vip_type field, which getVip_type never reads.
         */
        public String getYoukuVipType() {
            return vip_type;
        }

        /**
         * Walks payment_info in list order and returns the payment of the first entry whose brand
         * equals DeviceUtil2.getChannel() or equals "0", whichever comes first. A "0" entry listed
         * before the channel's own entry therefore wins: with brands ["0", c] and channel c, the
         * first entry's payment is returned. The method returns null when the list is null or
         * empty or has no such entry.
         */
        public String getVip_type() {
            if (payment_info == null || payment_info.size() == 0) {
                return null;
            }

            for (int i = 0; i < payment_info.size(); i++) {
                if (DeviceUtil2.getChannel().equals(payment_info.get(i).getBrand())) {
                    return payment_info.get(i).getPayment();
                } else if ("0".equals(payment_info.get(i).getBrand())) {
                    return payment_info.get(i).getPayment();
                }
            }

            return null;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public List<Episode> getItem() {
            return item;
        }

        public void setItem(List<Episode> item) {
            this.item = item;
        }

        public List<Preview> getPreview_vip() {
            return preview_vip;
        }

        public void setPreview_vip(List<Preview> preview_vip) {
            this.preview_vip = preview_vip;
        }

        public List<Preview> getPreview() {
            return preview;
        }

        public void setPreview(List<Preview> preview) {
            this.preview = preview;
        }

        public ArrayList<VipData> getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(ArrayList<VipData> payment_info) {
            this.payment_info = payment_info;
        }

        /**
         * addVipPreViews empties this list after splicing its entries in, so after initEpisodes it
         * reads as an empty list even if the response had entries.
         */
        private List<Preview> preview_vip;

        public boolean isIs_lose() {
            return is_lose;
        }

        public void setIs_lose(boolean is_lose) {
            this.is_lose = is_lose;
        }

        private boolean is_lose;//是否属于失效内容

        public String getDisplay_list() {
            return display_list;
        }

        public void setDisplay_list(String display_list) {
            this.display_list = display_list;
        }

        //表示是否显示更多选集按钮
        private String display_list;

        public boolean isCanplay() {
            return canplay;
        }

        public void setCanplay(boolean canplay) {
            this.canplay = canplay;
        }

        public String getEpisodes_pay_mode() {
            return episodes_pay_mode;
        }

        public void setEpisodes_pay_mode(String episodes_pay_mode) {
            this.episodes_pay_mode = episodes_pay_mode;
        }

        public int getEpisodes_pay_nums() {
            return episodes_pay_nums;
        }

        public void setEpisodes_pay_nums(int episodes_pay_nums) {
            this.episodes_pay_nums = episodes_pay_nums;
        }

        public int getPreLength() {
            return preLength;
        }

        public String getTitbit_video_id() {
            return titbit_video_id;
        }

        public void setTitbit_video_id(String titbit_video_id) {
            this.titbit_video_id = titbit_video_id;
        }

        //详情页点击单集传递的id，不带有完整的短视频业务id，需要通过titbit_video_id再次获取详情
        private String titbit_video_id;







        /**
         * Builds newList and swaps it into item. Run it once per parsed response, because preview
         * is not cleared: each further call splices its entries in again, and the emptied
         * preview_vip adds nothing.
         */
        public void initEpisodes() {
            List<Episode> newList = new ArrayList<>();
            if (item != null) {
                int count = item.size();
                boolean isAsc = "asc".equalsIgnoreCase(order);
                // Example: "prefix" with 10 items and episodes_pay_nums 3 gives freeNum 3, and
                // "suffix" with 10 items and episodes_pay_nums 4 gives 10 - 4 = 6, so positions 7
                // to 10 count as paid.
                int freeNum = 1;
                if ("17172".equals(source)) {
                    freeNum = 1;
                } else if ("prefix".equals(episodes_pay_mode)) {
                    freeNum = episodes_pay_nums;
                } else if ("suffix".equals(episodes_pay_mode)) {
                    freeNum = count - episodes_pay_nums;
                }

                // "suffix" with 10 items and episodes_pay_nums 12 gives -2, which is clamped to 0
                // so that every position counts as paid.
                if (freeNum < 0) {
                    freeNum = 0;
                }

                // Turns true at the first marked episode and never resets, so addVipPreViews runs
                // before that episode and before each later one; the clear() inside it limits the
                // splice to one time.
                boolean isAddPre = false;
                for (int i = 0; i < count; i++) {
                    Episode episode = item.get(i);
                    boolean needShowVipMark = needShowVipMark(canplay, freeNum, i, isAsc, count);
                    if (needShowVipMark) {
                        // For "17172" the vip flag comes from each episode's own vip_type matching
                        // the literal compared here, and isAddPre is set even when that match
                        // fails.
                        if ("17172".equals(source)) {
                            episode.setShowVip("youkuvip".equals(episode.getVip_type()));
                            isAddPre = true;
                        } else if (MediaConstant.isVod(getVip_type())) {
                            episode.setShowPay(true);
                            isAddPre = true;
                        } else {
                            if (MediaConstant.isVipType(getVip_type())) {
                                episode.setShowVip(true);
                            }
                            isAddPre = true;
                        }
                    }

                    if (needShowHotMark(red_dot, i, isAsc, count)) {
                        episode.setShowHot(true);
                    }

                    // The check runs before the episode is added, so in ascending order the vip
                    // previews land just before the first marked episode, and in descending order
                    // they land at the very front of the list.
                    if (isAddPre) {
                        newList = addVipPreViews(isAsc, newList);
                    }

                    newList.add(episode);
                }
                // Regular previews are added once all episodes are in place: at the end for
                // ascending order and at the front for descending order.
                newList = addPreViews(isAsc, newList);
                item = newList;
            }
        }

        //角标从第一个开始递减，如果针对升序，那i是第i+1个
        private boolean needShowVipMark(boolean canPlay, int freeNum, int i, boolean isAsc, int size) {
            // The position is i + 1 when ascending and size - i when descending, and a mark needs
            // canPlay false and a position above freeNum. Example with size 10 and freeNum 3:
            // ascending marks i 3 to 9, and descending marks i 0 to 6.
            return !canPlay && (isAsc ? i + 1 : size - i) > freeNum;
        }

        //角标从size开始递减到1，针对升序
        private boolean needShowHotMark(int hot_mark, int i, boolean isAsc, int size) {
            // Marks positions above size - hot_mark. Example with size 10 and hot_mark 2:
            // ascending marks i 8 and 9, and descending marks i 0 and 1. A hot_mark of 0 marks
            // none, and a hot_mark of size or more marks every position.
            return (isAsc ? i + 1 : size - i) > (size - hot_mark);
        }

        private List<Episode> addVipPreViews(boolean isAsc, List<Episode> newList) {
            // Splices only when the data as a whole is not playable and preview_vip has entries.
            if (!canplay && preview_vip != null && preview_vip.size() != 0) {
                // Iterates from the last entry down, so appending reverses the list: [A, B] lands
                // as B, A. Inserting at index 0 keeps the order: [A, B] lands as A, B at the
                // front.
                for (int n = preview_vip.size() - 1; n >= 0; n--) {
                    Episode tmp = getEpisodeFromPreview(preview_vip.get(n));
                    if (isAsc) {
                        newList.add(tmp);
                    } else {
                        newList.add(0, tmp);
                    }
                }

                preview_vip.clear();//只能拼接一次
            }

            return newList;
        }

        private List<Episode> addPreViews(boolean isAsc, List<Episode> newList) {


            // Uses the same order rules as addVipPreViews but has no canplay check, so previews
            // are added whether or not the data is playable.
            if (preview != null && preview.size() != 0) {
                for (int n = preview.size() - 1; n >= 0; n--) {
                    Episode tmp = getEpisodeFromPreview(preview.get(n));
                    if (isAsc) {
                        newList.add(tmp);
                    } else {
                        newList.add(0, tmp);
                    }
                }

                preLength = preview.size();
            }

            return newList;
        }

        /**
         * Copies num into both num and index and play_id into episode_id, and replaces the default
         * "mplay" action template with the preview's value, null included. No mark is set, so
         * canPlay returns true for such entries.
         */
        private Episode getEpisodeFromPreview(Preview preview) {
            Episode episode = new Episode();
            episode.setNum(preview.getNum());
            episode.setIndex(preview.getNum());
            episode.setEpisode_id(preview.getPlay_id());
            episode.setStill(preview.getStill());
            episode.setName(preview.getName());
            episode.setAction_template(preview.getAction_template());

            return episode;
        }

        public Episode getEpisodeById(String episodeId) {
            // A null or empty id returns null without scanning; ids compare without regard to
            // case, null entries are skipped, and the first match wins.
            if (!TextUtils.isEmpty(episodeId)) {
                List<Episode> episodes = getEpisodes();
                if (episodes != null) {
                    for (int i = 0; i < episodes.size(); i++) {
                        if (episodes.get(i) != null && episodeId.equalsIgnoreCase(episodes.get(i).getEpisode_id())) {
                            return episodes.get(i);
                        }
                    }
                }
            }

            return null;
        }

        /**
         * 不是整个分集可以播放，而是当前分集可以播放
         *
         * @param episodeId
         * @return
         */
        public boolean canPlay(String episodeId) {
            // Returns false for an unknown id, and true for a found episode that carries neither a
            // vip mark nor a pay mark.
            Episode playEpisode = getEpisodeById(episodeId);
            if (playEpisode != null && !playEpisode.isShowVip() && !playEpisode.isShowPay()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Prints the raw vip_type field, not the value getVip_type resolves from payment_info.
            return "EpisodeData{" +
                    "mtype='" + mtype + '\'' +
                    ", still='" + still + '\'' +
                    ", canplay='" + canplay + '\'' +
                    ", vip_type='" + vip_type + '\'' +
                    ", media_id='" + media_id + '\'' +
                    ", action_template='" + action_template + '\'' +
                    ", payment_info='" + (payment_info != null ? payment_info.toString() : "payment_info is null") + '\'' +
                    '}';
        }

        public static class Preview implements Serializable {
            /**
             * num : 1
             * name : 第1集
             * still :
             * play_id : 136471-6401
             * action_template : vod
             */

            private String num;
            private String name;
            private String still;
            private String play_id;
            private String action_template;

            public String getPlay_id() {
                return play_id;
            }

            public void setPlay_id(String play_id) {
                this.play_id = play_id;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStill() {
                return still;
            }

            public void setStill(String still) {
                this.still = still;
            }
        }

        /**
         * showHot, showVip and showPay start as false and are set only by initEpisodes in the
         * shown code; canPlay reads the last two.
         */
        public static class Episode implements Serializable {
            public String getMedia_id() {
                return media_id;
            }

            public void setMedia_id(String media_id) {
                this.media_id = media_id;
            }

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            private String source;

            public String getOriginal_id() {
                return original_id;
            }

            public void setOriginal_id(String original_id) {
                this.original_id = original_id;
            }

            private String original_id;//选集来源id

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            private String duration;

            private String media_id;//剧集id

            private String vip_type;//vip类型

            private String aword;
            /**
             * episode_id : 123-456
             * index : 0
             * name : name
             * num : num
             * distable : 0
             */
            private String episode_id;
            private String index;
            private String name;
            private String num;
            private int disable;
            private String still;
            private String create_time;
            /**
             * Starts as "mplay" for an Episode built with the constructor, and
             * getEpisodeFromPreview overwrites it.
             */
            private String action_template = "mplay";
            private boolean currentPlay;

            public String getAword() {
                return aword;
            }

            public void setAword(String aword) {
                this.aword = aword;
            }

            public String getEpisode_id() {
                return episode_id;
            }

            public void setEpisode_id(String episode_id) {
                this.episode_id = episode_id;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public int getDisable() {
                return disable;
            }

            public void setDisable(int disable) {
                this.disable = disable;
            }

            public String getStill() {
                return still;
            }

            public void setStill(String still) {
                this.still = still;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getAction_template() {
                return action_template;
            }

            public void setAction_template(String action_template) {
                this.action_template = action_template;
            }

            public boolean isCurrentPlay() {
                return currentPlay;
            }

            public void setCurrentPlay(boolean currentPlay) {
                this.currentPlay = currentPlay;
            }

            private boolean showHot;

            public boolean isShowHot() {
                return showHot;
            }

            public void setShowHot(boolean showHot) {
                this.showHot = showHot;
            }

            public boolean isShowVip() {
                return showVip;
            }

            public void setShowVip(boolean showVip) {
                this.showVip = showVip;
            }

            private boolean showVip;

            public boolean isShowPay() {
                return showPay;
            }

            public void setShowPay(boolean showPay) {
                this.showPay = showPay;
            }

            private boolean showPay;

        }
    }
}
