package tv.fun.orange.growth.resource.bean;

import java.io.Serializable;

/**
 * One downloaded resource file: its name in the theme, local path and source url.
 */
public class ResItem implements Serializable {
    private String name;
    private String path;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
