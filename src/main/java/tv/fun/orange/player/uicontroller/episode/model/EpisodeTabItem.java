/*
 * Plain data for one episode tab: two integer bounds, start and end, and a title; of these,
 * EpisodeTabViewHolder displays only the title.
 */
package tv.fun.orange.player.uicontroller.episode.model;

public class EpisodeTabItem {
    private int start;
    private int end;
    private String title;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
