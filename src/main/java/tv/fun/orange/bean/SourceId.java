package tv.fun.orange.bean;

import java.io.Serializable;

/**
 * The id of a media at one source (site).
 */
public class SourceId implements Serializable {
    private String id;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
