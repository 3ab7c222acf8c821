package tv.fun.orange.favoritedb;

public class PlayRecord {

    public static class MediaInfo {
    }

    public static class EpisodeInfo {
    }
}
