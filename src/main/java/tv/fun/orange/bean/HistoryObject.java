/*
 * Records one viewing position: the episode id and index, the clarity last used, and two int
 * counters, play_time_in_seconds and watch_time, that start at 0 and are only stored and returned
 * here.
 */
package tv.fun.orange.bean;

public class HistoryObject {
    private int play_time_in_seconds = 0;
    private int watch_time = 0;
    private String episode_id;
    private String clarity;  // 记录上次看的清晰度
    /**
     * Stored as a String, so no numeric range or check applies to it here.
     */
    private String episode_index;// 记录上次看剧集的集数

    public String getEpisode_index() {
        return episode_index;
    }

    public void setEpisode_index(String episode_index) {
        this.episode_index = episode_index;
    }

    public int getPlay_time_in_seconds() {
        return play_time_in_seconds;
    }

    public void setPlay_time_in_seconds(int play_time_in_seconds) {
        this.play_time_in_seconds = play_time_in_seconds;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public int getWatch_time() {
        return watch_time;
    }

    public void setWatch_time(int watch_time) {
        this.watch_time = watch_time;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }
}
