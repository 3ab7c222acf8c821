package tv.fun.orange.favoritedb;

/**
 * One play-history record as PlayHistoryDao.saveHistory writes it. saveHistory reads the
 * media-level values through episodeInfo (media id in episodeId, episode total in episodeIndex,
 * long-video source in source) and the episode-level values through mediaInfo (episode id in
 * mediaId, episode index in episodeTotal, source page in longVideoSource), so the two parts are
 * stored under those names.
 */
public class PlayRecord {
    public final MediaInfo episodeInfo;
    public final EpisodeInfo mediaInfo;
    public final int playPosition;
    public final int duration;

    public PlayRecord(MediaInfo media, EpisodeInfo episode, int playPosition, int duration) {
        this.episodeInfo = media;
        this.mediaInfo = episode;
        this.playPosition = playPosition;
        this.duration = duration;
    }

    public static class MediaInfo {
        public final String episodeId;
        public final String name;
        public final String mtype;
        public final String still;
        public final int episodeIndex;
        public final int playEnd;
        public final int isEnd;
        public final int isEdu;
        public final int isSingle;
        public final String source;
        public final String template;

        public MediaInfo(String mediaId, String name, String mtype, String still, int episodeTotal, int playEnd,
                         int isEnd, int isEdu, int isSingle, String longVideoSource, String template) {
            this.episodeId = mediaId;
            this.name = name;
            this.mtype = mtype;
            this.still = still;
            this.episodeIndex = episodeTotal;
            this.playEnd = playEnd;
            this.isEnd = isEnd;
            this.isEdu = isEdu;
            this.isSingle = isSingle;
            this.source = longVideoSource;
            // The table's template column is NOT NULL with default '' (what the insert stores for a
            // list without one), so the update of a replayed item needs '' too.
            this.template = template == null ? "" : template;
        }
    }

    public static class EpisodeInfo {
        public final String mediaId;
        public final String episodeTotal;
        public final String name;
        public final String longVideoSource;

        public EpisodeInfo(String episodeId, String episodeIndex, String name, String sourcePage) {
            this.mediaId = episodeId;
            this.episodeTotal = episodeIndex;
            this.name = name;
            this.longVideoSource = sourcePage;
        }
    }
}
