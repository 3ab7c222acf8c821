package tv.fun.orange.bean;

/**
 * One stream of a live channel: its clarity and the fsp address to play.
 */
public class LiveStream {
    private String clarity;
    private String fsp;

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getFsp() {
        return fsp;
    }

    public void setFsp(String fsp) {
        this.fsp = fsp;
    }
}
