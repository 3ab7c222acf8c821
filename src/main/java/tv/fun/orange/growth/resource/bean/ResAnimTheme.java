/*
 * Groups the animations of one theme, adding a url and an animation list to the fields inherited
 * from ResTheme; ResRecords pairs themeId with each animName.
 */
package tv.fun.orange.growth.resource.bean;

import java.util.List;

public class ResAnimTheme extends ResTheme {

    private String url;
    private List<ResAnim> resAnims;

    public List<ResAnim> getResAnims() {
        return resAnims;
    }

    public void setResAnims(List<ResAnim> resAnims) {
        this.resAnims = resAnims;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
