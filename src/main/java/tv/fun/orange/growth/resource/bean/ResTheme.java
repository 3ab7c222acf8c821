/*
 * Holds the fields every theme shares: an id, a directory path and a resource count. ResRecords
 * finds themes by comparing themeId and skips entries whose id is null.
 */
package tv.fun.orange.growth.resource.bean;

import java.io.Serializable;

public class ResTheme implements Serializable {

    private String themeId;
    private String themeDirPath;
    private int resNum;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeDirPath() {
        return themeDirPath;
    }

    public void setThemeDirPath(String themeDirPath) {
        this.themeDirPath = themeDirPath;
    }

    public int getResNum() {
        return resNum;
    }

    public void setResNum(int resNum) {
        this.resNum = resNum;
    }
}
