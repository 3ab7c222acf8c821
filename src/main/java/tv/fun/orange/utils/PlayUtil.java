/*
 * Static helpers for the playback screens: clock-style duration text, episode titles, reading and
 * completing pipe-separated fsp strings, and stepping or finding positions in episode and media
 * lists. insertAdItems builds a media array by first running insertGuildVideos and then placing
 * feed ads sorted with MediaComparator, so ad positions count any guide entries already inserted.
 * getEprBrandType picks the brand ad kind using the shared eprCounter together with PlaybackState
 * and GlobalDataManager settings. getEprBrandDuration and getEprBrandUrl then resolve that kind to
 * a length and a source.
 */
package tv.fun.orange.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.bean.AdInfoBean;
import tv.fun.orange.bean.BestvEpisodesPageInfo;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.EprBrandAdBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.ui.home.GlobalDataManager;

public class PlayUtil {

    /**
     * Shared across calls and threads; its value modulo the ratio sum decides image or video in
     * getEprBrandType.
     */
    public static AtomicInteger eprCounter = new AtomicInteger(0);

    @SuppressLint("DefaultLocale")
    public static void showDuration(TextView tvDuration, int duration) {
        // Duration is in seconds. For example, 3725 gives hour 1, minute 2 and second 5, shown as
        // "01:02:05", while 125 gives "02:05". Hours above 99 print with more digits.
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        String strDuration;
        if (0 == hour)
            strDuration = String.format("%02d:%02d", minute, second);
        else
            strDuration = String.format("%02d:%02d:%02d", hour, minute, second);
        tvDuration.setText(strDuration);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(int duration) {
        int hour = duration / 3600;
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        String strDuration;
        if (0 == hour)
            strDuration = String.format("%02d:%02d", minute, second);
        else
            strDuration = String.format("%02d:%02d:%02d", hour, minute, second);
        return strDuration;
    }

    /**
     * Returns "" when mediaName is empty. Otherwise it returns mediaName plus a space, followed by
     * the episode name unless that name is empty or equal to mediaName after trimming. In that
     * case the trailing space stays, so ("Show", "Show ") gives "Show ".
     */
    public static String buildEpisodeTitle(String mediaName, EpisodesPageInfo.EpisodeData.Episode episode) {
        String title = "";
        if (!StringUtil.isEmptyString(mediaName)) {
            StringBuffer titleBuffer = new StringBuffer();
            titleBuffer.append(mediaName);
            titleBuffer.append(" ");
            if (null != episode) {
                String episodeName = episode.getName();
                if (!StringUtil.isEmptyString(episodeName) && !mediaName.trim().equals(episodeName.trim())) {
                    titleBuffer.append(episodeName);
                }
            }
            title = titleBuffer.toString();
        }
        return title;
    }

    /**
     * Returns the URL-decoded, trimmed text between "mn=" and the next "|", or "" if fsp is empty
     * or has no "mn=".
     */
    public static String getMnValue(String fsp) {
        String mVal = "";
        if (!StringUtil.isEmptyString(fsp)) {
            return extractParamValue("mn=", "|", fsp);
        }
        return mVal;
    }

    /**
     * Takes the text after the first preCharacter and before the first postCharacter that follows
     * it. For example, "a=1|mn=x%20y|b" with "mn=" and "|" gives temp "mn=x%20y|b", index2 8, then
     * "x%20y", which decodes to "x y". Without a postCharacter the value runs to the end of the
     * string.
     */
    public static String extractParamValue(String preCharacter, String postCharacter, String originStr) {
        String value = "";
        if (StringUtil.isEmptyString(preCharacter)
                || StringUtil.isEmptyString(postCharacter)
                || StringUtil.isEmptyString(originStr)) {
            return value;
        }

        try {
            int index = originStr.indexOf(preCharacter);
            if (index != -1) {
                String temp = originStr.substring(index);
                int index2 = temp.indexOf(postCharacter);
                if (index2 != -1) {
                    value = temp.substring(preCharacter.length(), index2);
                } else {
                    value = temp.substring(preCharacter.length(), temp.length());
                }
                // 解码
                value = java.net.URLDecoder.decode(value, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtil.isEmptyString(value)) {
            value = value.trim();
        }
        return value;
    }

    /**
     * 补充fsp完整信息
     */
    public static String addMissingFspFields(String originFsp) {
        String finlaCompleteFsp = "";
        if (StringUtil.isEmptyString(originFsp)) {
            return finlaCompleteFsp;
        } else {
            // Strings with "|vt=2" are returned unchanged, without the key renaming, decoding or
            // defaults below.
            if (originFsp.contains("|vt=2")) {
                return originFsp;
            }

            String completeFsp = originFsp;
            // replace renames every "|t=" to "|td=", so the td default further down is not added
            // on top of an existing t field.
            if (originFsp.contains("|t=")) {
                completeFsp = originFsp.replace("|t=", "|td=");
            }

            try {
                // Decoding turns '+' into a space; the space-to-underscore step below then gives
                // "_", which the jm step turns back into "+".
                completeFsp = URLDecoder.decode(completeFsp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // 解码后空字符要替换为"_"
            completeFsp = completeFsp.replaceAll(" ", "_");

            // Restores "jm=+" after decoding made it "jm= " and the previous step made it "jm=_".
            if (completeFsp.contains("jm=_")) {
                completeFsp = completeFsp.replace("jm=_", "jm=+");
            }

            // The presence checks below read completeFsp rather than the builder, so each default
            // depends only on the input. Every check needs a leading "|", so a field at the very
            // start of the string counts as missing.
            StringBuilder fspBuilder = new StringBuilder(completeFsp);
            // 补td字段
            if (!completeFsp.contains("|td=")) {
                fspBuilder.append("|");
                fspBuilder.append("td=0");
            }

            // 补torrent
            if (!completeFsp.contains("|torrent=")) {
                fspBuilder.append("|");
                fspBuilder.append("torrent=null.fsp");
            }

            // 补ts
            if (!completeFsp.contains("|ts=")) {
                fspBuilder.append("|");
                fspBuilder.append("ts=");
                // ts 参数值取 sz 的值
                if (completeFsp.contains("|sz=")) {
                    // ts copies the sz value; for example "...|sz=1024|..." adds "|ts=1024".
                    String value = PlayUtil.extractParamValue("sz=", "|", completeFsp);
                    fspBuilder.append(value);
                } else {
                    // ts字段没有时sz也没有的情形
                    fspBuilder.append("0");
                    fspBuilder.append("|");
                    fspBuilder.append("sz=0");
                }
            }
            // 补m
            if (!completeFsp.contains("|m=")) {
                fspBuilder.append("|");
                fspBuilder.append("m=109725");
            }
            // 补vt
            if (!completeFsp.contains("|vt=")) {
                fspBuilder.append("|");
                fspBuilder.append("vt=0");
            }
            // 补crt
            if (!completeFsp.contains("|crt=")) {
                fspBuilder.append("|");
                fspBuilder.append("crt=0");
            }
            // 补idx
            if (!completeFsp.contains("|idx=")) {
                fspBuilder.append("|");
                fspBuilder.append("idx=1");
            }
            // 补jm
            if (!completeFsp.contains("|jm=")) {
                fspBuilder.append("|");
                fspBuilder.append("jm=+");
            }
            finlaCompleteFsp = fspBuilder.toString().trim();
            Log.i("PlayUtil", "addLackFspField() finlaCompleteFsp =" + finlaCompleteFsp);
        }
        return finlaCompleteFsp;
    }

    /**
     * Forward moves up by one. At the last index it wraps to 0 only when iscircle is set, and
     * otherwise stays put. Backward moves down by one and stops at 0 without wrapping. For
     * example, (true, true, 4, 5) gives 0, and (false, any, 0, 5) gives 0.
     */
    public static int stepIndex(boolean isForward, boolean iscircle, int currentIndex, int totalDataSize) {
        if (isForward) {
            if (currentIndex + 1 < totalDataSize) {
                currentIndex++;
            } else {
                // 到了最后一个
                if (iscircle) {
                    currentIndex = 0;
                }
            }
        } else {
            if (currentIndex - 1 >= 0) {
                currentIndex--;
            }
        }
        return currentIndex;
    }

    /**
     * Returns the position of the first item whose episode id equals count, and 0 when there is
     * none, which cannot be told apart from a match at the first item. An item with a null episode
     * id throws before it is compared.
     */
    public static int indexOfEpisode(String count, EpisodesPageInfo episodesPageInfo) {
        int index = 0;
        if (episodesPageInfo != null && episodesPageInfo.getData() != null && episodesPageInfo.getData().getItem() != null) {
            for (int i = 0; i < episodesPageInfo.getData().getItem().size(); i++) {
                if (episodesPageInfo.getData().getItem().get(i).getEpisode_id().equals(count)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Same search as indexOfEpisode, over the Bestv page type.
     */
    public static int indexOfBestvEpisode(String count, BestvEpisodesPageInfo episodesPageInfo) {
        int index = 0;
        if (episodesPageInfo != null && episodesPageInfo.getData() != null && episodesPageInfo.getData().getItem() != null) {
            for (int i = 0; i < episodesPageInfo.getData().getItem().size(); i++) {
                if (episodesPageInfo.getData().getItem().get(i).getEpisode_id().equals(count)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Position of the media in a topic's items, as indexOfEpisode: 0 also when it is not there.
     */
    public static int indexOfMedia(String mediaId, MediaExtend[] items) {
        for (int i = 0; items != null && i < items.length; i++) {
            // TextUtils.equals treats two nulls as equal, so a null mediaId matches the first item
            // with a null media id.
            if (items[i] != null && TextUtils.equals(mediaId, items[i].getMedia_id())) {
                return i;
            }
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static MediaExtend[] insertAdItems(MediaExtend[] list, AdItemBean[] ads, int episode) {
        ArrayList<MediaExtend> videoList = new ArrayList<>(Arrays.asList(list));

        //检测并插入向导视频
        videoList = insertGuildVideos(videoList);

        MediaExtend[] mediaList = null;
        if (!CommonConfig.isShowAd()) {
            Log.d("PlayUtil", "==配置不显示广告，不做信息流广告插入操作");
            mediaList = new MediaExtend[videoList.size()];
            videoList.toArray(mediaList);
        } else {
            ArrayList<AdItemBean> adItemBeanList = new ArrayList<>(Arrays.asList(ads));
            // Sorted ascending by location; locations that cannot be parsed compare as 0, and
            // equal locations keep their order.
            Collections.sort(adItemBeanList, new PlayUtil.MediaComparator());// 把广告按照指定位置升序排序
            Iterator<AdItemBean> iterator = adItemBeanList.iterator();
            int adSize = 0;
            int lastInsertIndex = -1;// 为了避免多个广告的指定位置都一样 只能选择第一个而进行
            // Captured before any ad is inserted, so every location is checked against the non-ad
            // entries only.
            int videoCount = videoList.size();
            while (iterator.hasNext()) {
                try {
                    AdItemBean itemAd = iterator.next();
                    int parseInt = 0;
                    try {
                        parseInt = Integer.parseInt(itemAd.getLocation());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // 广告的指定位置有问题 设置为默认插入第2个位置
                        parseInt = 2;
                    }
                    // The first item is never an ad: both a location below 2 and one that cannot
                    // be parsed become 2.
                    if (parseInt < 2) {
                        // 信息流广告不要放在第一个位置
                        parseInt = 2;
                    }
                    // Because of the sort, equal locations are adjacent, so only the first ad at
                    // each location is kept. Ads at "1" and "2" both become 2, and the second is
                    // dropped. iterator.remove only affects the local copy.
                    if (parseInt == lastInsertIndex || parseInt > videoCount) {
                        // 如果广告指定位置超过了影片个数 或者广告位相同 则删除该广告
                        iterator.remove();
                        continue;
                    } else {
                        lastInsertIndex = parseInt;
                    }
                    MediaExtend mediaExtend = new MediaExtend();

                    int duration;
                    try {
                        duration = Integer.parseInt(itemAd.getVideo_length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        duration = 0;
                    }
                    // The video length is read as seconds, so "95" becomes "01:35", and an
                    // unparsable length becomes "00:00".
                    mediaExtend.setDuration(formatDuration(duration));
                    mediaExtend.setAction_template("feed_ad");
                    mediaExtend.setName(itemAd.getDes());
                    mediaExtend.setIs_vip("1".equals(itemAd.getAd_mark()));
                    mediaExtend.setImg(itemAd.getMaterial());
                    // The id joins the video URL, the episode and the number of ads already
                    // inserted, so two ads with one URL still get different ids. A null URL
                    // appears as "null".
                    mediaExtend.setMedia_id(new StringBuilder(String.valueOf(itemAd.getVideo_url())).append("_").append(episode)
                            .append("_").append(adSize).toString());
                    String link = itemAd.getLink();
                    // The local time in seconds is added as a query parameter, using "&" when the
                    // link already has "?".
                    if (!TextUtils.isEmpty(link) && AdFormat.canOpenLink(itemAd.getFs_material_type(), itemAd.getLink())) {
                        // 链接后追加本地时间(秒)
                        StringBuilder linkBuilder = new StringBuilder(link);
                        if (link.contains("?")) {
                            linkBuilder.append("&localTime=");
                        } else {
                            linkBuilder.append("?localTime=");
                        }
                        link = linkBuilder.append(System.currentTimeMillis() / 1000L).toString();
                    }
                    mediaExtend.setUrl(link);
                    mediaExtend.setCorner_type(itemAd.getOpen_type());
                    mediaExtend.setUpdate_to(itemAd.getRepeat_number());
                    // 广告上报
                    if (itemAd.getMonitor() != null) {
                        mediaExtend.setClick(itemAd.getMonitor().getClick());
                        mediaExtend.setView(itemAd.getMonitor().getView());
                    }
                    String format;
                    // The format is the intraframe format if set, else the declared format when
                    // there is no video URL, else the URL's last three characters ("...mp4" gives
                    // "mp4"). A URL shorter than three characters throws, and the outer catch
                    // skips this ad.
                    if (itemAd.getIntraframe_format() != null) {
                        format = itemAd.getIntraframe_format();
                    } else if (TextUtils.isEmpty(itemAd.getVideo_url())) {
                        format = itemAd.getFormat();
                    } else {
                        // 取视频地址的后缀
                        format = itemAd.getVideo_url().substring(itemAd.getVideo_url().length() - 3);
                    }
                    mediaExtend.setFormat(format);
                    mediaExtend.setFs_material_type(itemAd.getFs_material_type());
                    mediaExtend.setTime(itemAd.getTime());
                    mediaExtend.setAdMark(itemAd.getAd_mark());
                    mediaExtend.setVideo_des(itemAd.getVideo_des());
                    mediaExtend.setAdvertCast(true); // 标识这是广告stb_ad_feeds
                    mediaExtend.setBg_img(itemAd.getH5_background_url());
                    mediaExtend.setInstruction(itemAd.getH5_introduction());

                    // 插入到视频的指定位置
                    int insertLocation = parseInt - 1 + adSize; // 如果已经插入了x个广告 则下一个要插入的时候 原本插入位置比加上插入的个数
                    if (insertLocation >= videoList.size()) {
                        // 超出范围时插到最后一个元素之前
                        insertLocation = videoList.size() - 1;
                    }
                    videoList.add(insertLocation, mediaExtend);
                    adSize++;
                    Log.d("PlayUtil", "==插入信息流广告==" + itemAd.getAdId() + "=::" + mediaExtend.toString());
                } catch (Exception e) {
                    // Any other failure skips only this ad; adSize is not incremented, so later
                    // ads are not shifted for it.
                    e.printStackTrace();
                }
            }
            mediaList = new MediaExtend[videoList.size()];
            videoList.toArray(mediaList);
        }
        return mediaList;
    }

    /**
     * Fills the given object in place and returns it. Unlike the feed ads built in insertAdItems,
     * it copies the raw video length and the declared format, uses the landing_ad template, and
     * also sets the still image, the long description and the tab.
     */
    public static MediaExtend fillFromAdItem(MediaExtend ad, AdItemBean adItemBean) {
        ad.setAdvertCast(true); // 标识这是广告stb_ad_feeds
        ad.setIs_vip("1".equals(adItemBean.getAd_mark()));

        ad.setStill(adItemBean.getMaterial());

        ad.setAction_template("landing_ad");
        ad.setName(adItemBean.getDes());

        ad.setMedia_id(adItemBean.getVideo_url());

        ad.setDuration(adItemBean.getVideo_length());
        ad.setVideo_des(adItemBean.getVideo_des());
        ad.setImg(adItemBean.getMaterial());

        ad.setAdMark(adItemBean.getAd_mark());
        ad.setTime(adItemBean.getTime());
        ad.setFormat(adItemBean.getFormat());

        ad.setFs_material_type(adItemBean.getFs_material_type());
        ad.setUrl(adItemBean.getLink());
        ad.setCorner_type(adItemBean.getOpen_type());
        ad.setUpdate_to(adItemBean.getRepeat_number());
        ad.setInstruction(adItemBean.getH5_introduction());
        ad.setBg_img(adItemBean.getH5_background_url());

        ad.setLvideo_des(adItemBean.getLvideo_des());
        ad.setTab(adItemBean.getTab());
        // 广告上报
        if (adItemBean.getMonitor() != null) {
            ad.setClick(adItemBean.getMonitor().getClick());
            ad.setView(adItemBean.getMonitor().getView());
        }
        return ad;
    }

    /**
     * Runs only when a guide ad exists and PlaybackState is enabled, and then clears that flag, so
     * each enable yields one insertion pass. The list is changed in place and also returned.
     */
    public static ArrayList<MediaExtend> insertGuildVideos(ArrayList<MediaExtend> videoList) {

        if (GlobalDataManager.getInstance().getGuildAd() == null || !PlaybackState.isEnabled()) {
            return videoList;
        }

        //获取向导视频配置
        MediaExtend userGuideAdVideo = createUserGuideExtend();
        String guideIconImg = GlobalDataManager.getInstance().getGuildAdImg();

        //获取今天播放向导视频的次数
        int todayGuildVideoCount = PreferenceStore.getInstance().getInt("key_day_play_guild_video", 1);
        // The stored play count, 1 when unset, picks the pattern. Icons are set before the
        // inserts, so their indices refer to the list as passed in. Inserts run in order, so for
        // count 1 the entry at 17 is placed in a list already grown by the one at 4. The same
        // guide object is inserted at each position.
        switch (todayGuildVideoCount) {
            case 1://当天第一次播放
                //icon设置
                if (2 < videoList.size()) {
                    videoList.get(2).setGuildImg(guideIconImg);
                }
                if (14 < videoList.size()) {
                    videoList.get(14).setGuildImg(guideIconImg);
                }
                if (39 < videoList.size()) {
                    videoList.get(39).setGuildImg(guideIconImg);
                }
                //插入向导视频
                if (4 < videoList.size()) {
                    videoList.add(4, userGuideAdVideo);
                }
                if (17 < videoList.size()) {
                    videoList.add(17, userGuideAdVideo);
                }
                if (49 < videoList.size()) {
                    videoList.add(49, userGuideAdVideo);
                }

                break;
            case 2://当天第二次播放
                if (5 < videoList.size()) {
                    videoList.get(5).setGuildImg(guideIconImg);
                }
                if (20 < videoList.size()) {
                    videoList.get(20).setGuildImg(guideIconImg);
                }
                if (9 < videoList.size()) {
                    videoList.add(9, userGuideAdVideo);
                }
                if (29 < videoList.size()) {
                    videoList.add(29, userGuideAdVideo);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (8 < videoList.size()) {
                    videoList.get(8).setGuildImg(guideIconImg);
                }
                if (14 < videoList.size()) {
                    videoList.add(14, userGuideAdVideo);
                }
                break;
        }

        //获取播放向导视频次数
        if (todayGuildVideoCount >= 5) {
            //达到5次后重置向导视频播放次数，循环次数加1
            PreferenceStore.getInstance().putInt("key_day_play_guild_video", 1);
            int circleCount = PreferenceStore.getInstance().getInt("key_cricle_count", 0);
            PreferenceStore.getInstance().putInt("key_cricle_count", circleCount + 1);
        } else {
            PreferenceStore.getInstance().putInt("key_day_play_guild_video", todayGuildVideoCount + 1);
        }
        PlaybackState.setEnabled(false);//插入后即为false

        return videoList;
    }

    /**
     * Returns null when the manager holds no guide video. Otherwise it marks the entry as a user
     * guide ad with stp "0".
     */
    private static MediaExtend createUserGuideExtend() {
        AdInfoBean.AdInfoData.Video guildAd = GlobalDataManager.getInstance().getGuildAdVideo();
        if (guildAd == null) {
            return null;
        }
        //向导视频
        MediaExtend guideVideo = new MediaExtend();
        guideVideo.setAction_template(guildAd.getAction_template());
        guideVideo.setName(guildAd.getName());
        guideVideo.setImg(guildAd.getImg());
        guideVideo.setMedia_id(guildAd.getMedia_id());
        guideVideo.setStp("0");
        guideVideo.setUserGuideAd(true);
        return guideVideo;
    }

    /**
     * 用于按照广告位置进行升序排序
     */
    public static class MediaComparator implements Serializable, Comparator<AdItemBean> {
        @Override
        public int compare(AdItemBean firestMedia, AdItemBean secondMedia) {
            int i = 0;
            int firstParseInt = 0;
            try {
                firstParseInt = Integer.parseInt(firestMedia.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int secondParseInt = 0;
            try {
                secondParseInt = Integer.parseInt(secondMedia.getLocation());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (firstParseInt != secondParseInt) {
                return firstParseInt > secondParseInt ? 1 : -1;
            }

            return i;
        }
    }

    /**
     * Returns null, not an empty array, for null or empty input. Otherwise it returns a new array
     * without the entries flagged as ads, keeping their order. A null element throws.
     */
    public static MediaExtend[] filterOutAds(MediaExtend[] items) {
        MediaExtend[] result = null;

        if (items != null && items.length != 0) {
            List<MediaExtend> processedItems = new ArrayList<>();
            for (MediaExtend item : items) {
                if (!item.isAdvertCast()) {
                    processedItems.add(item);
                }
            }
            result = processedItems.toArray(new MediaExtend[processedItems.size()]);
        }

        return result;
    }

    // 返回值: 0 不显示, 1 图片, 2 视频
    public static int getEprBrandType() {
        int brandType = 0;
        if (GlobalDataManager.getInstance().isShowEprBrandAd()) {
            int interval = GlobalDataManager.getInstance().getDisInterval();
            if (PlaybackState.retryCount.get() % interval == 0) {
                int ratio1 = GlobalDataManager.getInstance().getDisRatioFirst();
                int ratio2 = GlobalDataManager.getInstance().getDisRatioSecond();

                int total = ratio1 + ratio2;

                // Remainders 1 to ratio1 give an image, and 0 or anything above ratio1 gives a
                // video. With ratios 3 and 1, the total is 4: counts 1, 2 and 3 give images and
                // count 4 gives 0, a video. Each run of total calls therefore gives ratio1 images
                // and ratio2 videos.
                int current = eprCounter.incrementAndGet() % total;
                if (current > 0 && current <= ratio1) {
                    brandType = 1;
                } else {
                    brandType = 2;
                }

                // Falls back when an asset is missing: no video file gives an image, and an image
                // with no info gives a video if one is ready, or 0 otherwise.
                if (brandType == 2 && !GlobalDataManager.getInstance().isEprBrandVideoReady()) {
                    brandType = 1;
                    Log.d("PlayUtil", "epr brand video file not exist!");
                }
                if (brandType == 1 && GlobalDataManager.getInstance().getEprBrandImage() == null) {
                    brandType = GlobalDataManager.getInstance().isEprBrandVideoReady() ? 2 : 0;
                    Log.d("PlayUtil", "epr brand image info invalid!");
                }
            }
        }
        return brandType;
    }

    /**
     * Returns 0 for type 0 or when the matching bean is missing; otherwise it returns the bean's
     * own duration value.
     */
    public static int getEprBrandDuration(int brandType) {
        int duration = 0;
        if (brandType == 1) {
            EprBrandAdBean.Image image = GlobalDataManager.getInstance().getEprBrandImage();
            if (image != null) {
                duration = image.duration;
            }
        } else if (brandType == 2) {
            EprBrandAdBean.Video video = GlobalDataManager.getInstance().getEprBrandVideo();
            if (video != null) {
                duration = video.duration;
            }
        }
        return duration;
    }

    /**
     * An image uses the URL from its bean, while a video uses the path held by GlobalDataManager.
     * Any other type, or a missing image, gives "".
     */
    public static String getEprBrandUrl(int brandType) {
        String url = "";
        if (brandType == 1) {
            EprBrandAdBean.Image image = GlobalDataManager.getInstance().getEprBrandImage();
            if (image != null) {
                url = image.url;
            }
        } else if (brandType == 2) {
            url = GlobalDataManager.getInstance().getEprBrandVideoPath();
        }
        return url;
    }
}
