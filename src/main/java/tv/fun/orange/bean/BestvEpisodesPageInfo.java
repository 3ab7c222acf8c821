/*
 * Holds an episode-list response made of a return code, a message and an EpisodeData payload, and
 * reshapes the episode list for display. Once the payload is filled in, initEpisodes walks item
 * once and turns each index into a 1-based ordinal that follows the order field. It uses the pay
 * mode, the pay count, canplay and red_dot to set the pay, VIP and hot flags on each Episode. It
 * then merges the preview_vip and preview entries into the same list as Episode objects built by
 * getEpisodeFromPreview, and replaces item with the result. The pay label comes from getVip_type,
 * which picks a payment_info entry by channel, and Episode and Preview can be passed through a
 * Parcel field by field.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;

public class BestvEpisodesPageInfo {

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
        private String name;
        private String mtype;
        private String still;
        private String poster;
        private String media_id;
        private String bestv_id;
        private String bestv_type;
        /**
         * Only the value asc, in any letter case, makes index 0 of item ordinal 1. Any other
         * value, null included, makes index 0 ordinal size.
         */
        private String order;
        /**
         * Number of highest-ordinal episodes that get the hot mark. Zero or a negative value marks
         * none.
         */
        private int red_dot;
        /**
         * Per-brand payment entries that getVip_type scans.
         */
        private ArrayList<VipData> payment_info;
        private String vip_type;
        private List<Episode> item;
        private List<Preview> preview_vip;
        private List<Preview> preview;
        private boolean is_end; // 1- 完结  0-未完结
        private boolean is_lose;
        private boolean is_singleset;   //是否是电影
        private String display_list;
        private String titbit_video_id; //花絮视频专辑id
        private boolean canplay; //判断是否可以整部播放，影票等
        /**
         * The values prefix and suffix decide how initEpisodes turns episodes_pay_nums into the
         * last unmarked ordinal. Any other value leaves that ordinal at 1.
         */
        private String episodes_pay_mode;
        private int episodes_pay_nums;
        /**
         * Set by initEpisodes to the number of preview entries merged in. It stays 0 when there
         * are none and has no setter.
         */
        private int preLength;


        public EpisodeData() {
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
         * The result comes from payment_info, not from the vip_type field. Entries are scanned in
         * list order, and the first one whose brand equals DeviceUtil2.getChannel() or is the
         * string 0 supplies its payment, so a 0 entry listed before a channel match wins. Returns
         * null for a null or empty list or when no entry matches.
         */
        public String getVip_type() {
            if (payment_info == null || payment_info.size() == 0)
                return null;

            for (int i = 0; i < payment_info.size(); i++) {
                if (DeviceUtil2.getChannel().equals(payment_info.get(i).getBrand())) {
                    return payment_info.get(i).getPayment();
                } else {
                    if ("0".equals(payment_info.get(i).getBrand())) {
                        return payment_info.get(i).getPayment();
                    }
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

        public boolean isIs_end() {
            return is_end;
        }

        public void setIs_end(boolean is_end) {
            this.is_end = is_end;
        }

        public boolean isIs_lose() {
            return is_lose;
        }

        public void setIs_lose(boolean is_lose) {
            this.is_lose = is_lose;
        }

        public String getDisplay_list() {
            return display_list;
        }

        public void setDisplay_list(String display_list) {
            this.display_list = display_list;
        }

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

        /**
         * 处理一些关于VIP相关的问题
         */
        public void initEpisodes() {
            // Builds a new list that replaces item at the end. item must be non-null here, because
            // its size is read first.
            List<Episode> episodeList = new ArrayList<>();
            int episodeSize = item.size();
            // With asc, item index i has ordinal i+1; otherwise it has ordinal size-i. Example: 10
            // episodes in descending order, index 0 is ordinal 10.
            boolean asc = "asc".equalsIgnoreCase(order);

            // beginPosition is the highest ordinal that needShowVipMark leaves unmarked. The
            // default 1 leaves only ordinal 1 free. prefix with a count of 3 leaves ordinals 1 to
            // 3 free. suffix with 10 episodes and a count of 3 gives 7, so ordinals 8 to 10 are
            // marked.
            int beginPosition = 1;
            if ("prefix".equals(episodes_pay_mode)) {
                beginPosition = episodes_pay_nums;
            } else if ("suffix".equals(episodes_pay_mode)) {
                beginPosition = episodeSize - episodes_pay_nums;
            }
            // A suffix count larger than the list, say 12 for 10 episodes, gives -2. Clamping it
            // to 0 marks every ordinal.
            if (beginPosition < 0) {
                beginPosition = 0;
            }

            // Once the first marked episode is seen this stays true, so addVipPreViews runs on
            // every later pass. Only the first of those calls inserts anything, because it clears
            // preview_vip afterwards.
            boolean isVipEpisode = false;
            Episode episode;

            int size = item.size();
            for (int i = 0; i < size; i++) {
                episode = item.get(i);

                if (needShowVipMark(canplay, beginPosition, i, asc, size)) {
                    isVipEpisode = true;

                    // If MediaConstant.isVod accepts the vip type, the episode gets the pay mark.
                    // Otherwise it gets the VIP mark only if MediaConstant.isVipType accepts it,
                    // and it gets neither mark when both reject it.
                    if (MediaConstant.isVod(getVip_type())) {
                        episode.setShowPay(true);
                    } else if (MediaConstant.isVipType(getVip_type())) {
                        episode.setShowVip(true);
                    }
                }

                // Hot marking is independent of canplay and of the VIP marks, so one episode can
                // carry both.
                if (needShowHotMark(red_dot, i, asc, size)) {
                    episode.setShowHot(true);
                }

                // This runs before the current episode is added. In ascending order the VIP
                // previews land just ahead of the first marked episode. In other orders they go to
                // the head of the list built so far; for example, with 10 descending episodes and
                // beginPosition 1, index 0 is already marked and the list is still empty.
                if (isVipEpisode) {
                    episodeList = addVipPreViews(asc, episodeList);
                }

                episodeList.add(episode);
            }
            // Ordinary previews go after all episodes when ascending, and at the very head
            // otherwise, ahead of any VIP previews placed there.
            episodeList = addPreViews(asc, episodeList);
            item = episodeList;
        }

        /**
         * Returns false whenever canPlay is true. Otherwise it converts the index to its ordinal
         * and marks it when the ordinal is past showPosition. Example: size 10, descending, index
         * 2 gives ordinal 8, which is marked when showPosition is 7.
         */
        private boolean needShowVipMark(boolean canPlay, int showPosition, int position, boolean asc, int size) {
            if (canPlay) {
                return false;
            }

            position = asc ? position + 1 : size - position;
            if (position > showPosition) {
                return true;
            }

            return false;
        }

        /**
         * Uses the same ordinal and marks the last showPosition ordinals. With size 10 and
         * showPosition 2, ordinals 9 and 10 pass because they exceed 8. A showPosition of size or
         * more marks every episode.
         */
        private boolean needShowHotMark(int showPosition, int position, boolean asc, int size) {
            position = asc ? position + 1 : size - position;

            if (position > size - showPosition) {
                return true;
            }

            return false;
        }

        /**
         * Does nothing when canplay is true or when preview_vip is null or empty. It walks
         * preview_vip from its last element, so appending puts the entries in reverse order, while
         * inserting at index 0 leaves them in their original order at the head. Clearing
         * preview_vip afterwards stops later calls from adding them again and also empties the
         * list held by this object.
         */
        private List<Episode> addVipPreViews(boolean asc, List<Episode> episodeList) {
            Preview preview;

            if (!canplay && preview_vip != null && preview_vip.size() != 0) {
                for (int i = preview_vip.size() - 1; i >= 0; i--) {
                    preview = preview_vip.get(i);
                    Episode episode = getEpisodeFromPreview(preview);
                    if (asc) {
                        episodeList.add(episode);
                    } else {
                        episodeList.add(0, episode);
                    }
                }

                preview_vip.clear();
            }

            return episodeList;
        }

        /**
         * Places entries the same way as addVipPreViews, but it ignores canplay, does not clear
         * preview, and records the count in preLength.
         */
        private List<Episode> addPreViews(boolean asc, List<Episode> episodeList) {
            if (preview != null && preview.size() != 0) {
                for (int i = preview.size() - 1; i >= 0; i--) {
                    Preview previewItem = preview.get(i);
                    Episode episode = getEpisodeFromPreview(previewItem);
                    if (asc) {
                        episodeList.add(episode);
                    } else {
                        episodeList.add(0, episode);
                    }
                }
                preLength = preview.size();
            }

            return episodeList;
        }

        /**
         * The preview num fills both num and index, and play_id becomes episode_id. The preview
         * action template replaces Episode's default even when it is null.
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

        /**
         * One entry in the displayed list. currentPlay, showHot, showVip and showPay hold display
         * state, and initEpisodes sets the last three.
         */
        public static class Episode implements Parcelable {
            private String episode_id;
            private String index;
            private String name;
            private String num;
            private String still;
            private int disable;
            private String create_time;
            /**
             * Starts as mplay for objects made with the no-arg constructor.
             */
            private String action_template = "mplay";

            private boolean currentPlay;
            private boolean showHot;
            private boolean showVip;
            private boolean showPay;


            public Episode() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them. Changing one side
             * without the other shifts every later value. Each boolean comes from one byte, and
             * any nonzero byte means true.
             */
            protected Episode(Parcel in) {
                episode_id = in.readString();
                index = in.readString();
                name = in.readString();
                num = in.readString();
                still = in.readString();
                disable = in.readInt();
                create_time = in.readString();
                action_template = in.readString();
                currentPlay = in.readByte() != 0;
                showHot = in.readByte() != 0;
                showVip = in.readByte() != 0;
                showPay = in.readByte() != 0;
            }

            public static final Creator<Episode> CREATOR = new Creator<Episode>() {
                @Override
                public Episode createFromParcel(Parcel in) {
                    return new Episode(in);
                }

                @Override
                public Episode[] newArray(int size) {
                    return new Episode[size];
                }
            };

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

            public boolean isShowPay() {
                return showPay;
            }

            public void setShowPay(boolean showPay) {
                this.showPay = showPay;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order must match the Parcel constructor above. Each boolean is written as
                // byte 1 or 0.
                dest.writeString(episode_id);
                dest.writeString(index);
                dest.writeString(name);
                dest.writeString(num);
                dest.writeString(still);
                dest.writeInt(disable);
                dest.writeString(create_time);
                dest.writeString(action_template);
                dest.writeByte((byte) (currentPlay ? 1 : 0));
                dest.writeByte((byte) (showHot ? 1 : 0));
                dest.writeByte((byte) (showVip ? 1 : 0));
                dest.writeByte((byte) (showPay ? 1 : 0));
            }
        }

        /**
         * A preview entry from the payload. It has only a Parcel constructor, and initEpisodes
         * turns it into an Episode through getEpisodeFromPreview.
         */
        public static class Preview implements Parcelable {
            private String play_id;
            private String action_template;
            private String num;
            private String name;
            private String still;

            /**
             * Reads the five strings in the same order writeToParcel writes them.
             */
            protected Preview(Parcel in) {
                play_id = in.readString();
                action_template = in.readString();
                num = in.readString();
                name = in.readString();
                still = in.readString();
            }

            public static final Creator<Preview> CREATOR = new Creator<Preview>() {
                @Override
                public Preview createFromParcel(Parcel in) {
                    return new Preview(in);
                }

                @Override
                public Preview[] newArray(int size) {
                    return new Preview[size];
                }
            };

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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(play_id);
                dest.writeString(action_template);
                dest.writeString(num);
                dest.writeString(name);
                dest.writeString(still);
            }
        }
    }
}
