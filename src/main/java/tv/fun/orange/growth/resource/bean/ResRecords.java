/*
 * Holds tree, background and animation resource lists, each split into default entries and
 * per-theme entries, and persists them as JSON in one local file. fromJson reads that file and
 * calls initMap, which rebuilds the transient lookup maps; the path lookups return nothing useful
 * until initMap has run. Each lookup first tries a themed map keyed by a (themeId, name) Pair,
 * then falls back to a default map keyed by name alone. saveToLocal writes the lists back through
 * toJson, overwriting the file.
 */
package tv.fun.orange.growth.resource.bean;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.growth.resource.ResourceBitmapLoader;

public class ResRecords implements Serializable {

    private List<ResItem> bgRes;
    private List<ResItemTheme> bgThemeRes;
    private List<ResItem> treeRes;
    private List<ResItemTheme> treeThemeRes;
    private List<ResAnim> animRes;
    private List<ResAnimTheme> animThemeRes;

    /**
     * These lookup indexes are derived from the lists above and are filled only by initMap; they
     * are transient, so Java serialization skips them. Default maps go from name to path, and
     * themed maps go from a (themeId, name) Pair to the whole item.
     */
    private transient Map<String, String> treeMap = new HashMap<String, String>();
    private transient Map<Pair<String, String>, ResItem> treeThemeMap = new HashMap<Pair<String, String>, ResItem>();

    private transient Map<String, String> bgMap = new HashMap<String, String>();
    private transient Map<Pair<String, String>, ResItem> bgThemeMap = new HashMap<Pair<String, String>, ResItem>();

    private transient Map<String, List<String>> animMap = new HashMap<String, List<String>>();
    private transient Map<Pair<String, String>, ResAnim> animThemeMap = new HashMap<Pair<String, String>, ResAnim>();

    public List<ResItem> getBgRes() {
        return bgRes;
    }

    public void setBgRes(List<ResItem> bgRes) {
        this.bgRes = bgRes;
    }

    public List<ResItemTheme> getBgThemeRes() {
        return bgThemeRes;
    }

    public void setBgThemeRes(List<ResItemTheme> bgThemeRes) {
        this.bgThemeRes = bgThemeRes;
    }

    public List<ResItem> getTreeRes() {
        return treeRes;
    }

    public void setTreeRes(List<ResItem> treeRes) {
        this.treeRes = treeRes;
    }

    public List<ResItemTheme> getTreeThemeRes() {
        return treeThemeRes;
    }

    public void setTreeThemeRes(List<ResItemTheme> treeThemeRes) {
        this.treeThemeRes = treeThemeRes;
    }

    public List<ResAnim> getAnimRes() {
        return animRes;
    }

    public void setAnimRes(List<ResAnim> animRes) {
        this.animRes = animRes;
    }

    public List<ResAnimTheme> getAnimThemeRes() {
        return animThemeRes;
    }

    public void setAnimThemeRes(List<ResAnimTheme> animThemeRes) {
        this.animThemeRes = animThemeRes;
    }

    /**
     * Clears every lookup map and rebuilds it from the current lists, so it must be called again
     * after any setter replaces a list. Null or empty lists are skipped, and so are themes whose
     * item list is null; when two entries share a key, HashMap.put keeps the later one.
     */
    public void initMap() {
        treeMap.clear();
        treeThemeMap.clear();
        bgMap.clear();
        bgThemeMap.clear();
        animMap.clear();
        animThemeMap.clear();

        if (null != treeThemeRes && treeThemeRes.size() > 0) {
            for(ResItemTheme theme : treeThemeRes) {
                if (theme.getResItems() != null) {
                    for(ResItem i : theme.getResItems()) {
                        Pair<String, String> pair = new Pair<String, String>(theme.getThemeId(), i.getName());
                        treeThemeMap.put(pair, i);
                    }
                }
            }
        }
        if (null != treeRes && treeRes.size() > 0) {
            for(ResItem i : treeRes) {
                treeMap.put(i.getName(), i.getPath());
            }
        }
        if (null != bgThemeRes && bgThemeRes.size() > 0) {
            for(ResItemTheme theme : bgThemeRes) {
                if (theme.getResItems() != null) {
                    for(ResItem i : theme.getResItems()) {
                        Pair<String, String> pair = new Pair<String, String>(theme.getThemeId(), i.getName());
                        bgThemeMap.put(pair, i);
                    }
                }
            }
        }
        if (null != bgRes && bgRes.size() > 0) {
            for(ResItem i : bgRes) {
                bgMap.put(i.getName(), i.getPath());
            }
        }
        if (null != animRes && animRes.size() > 0) {
            for(ResAnim i : animRes) {
                animMap.put(i.getAnimName(), i.getAnimFrames());
            }
        }
        if (null != animThemeRes && animThemeRes.size() > 0) {
            for(ResAnimTheme theme : animThemeRes) {
                if (theme.getResAnims() != null) {
                    for(ResAnim i : theme.getResAnims()) {
                        Pair<String, String> pair = new Pair<String, String>(theme.getThemeId(), i.getAnimName());
                        animThemeMap.put(pair, i);
                    }
                }
            }
        }
    }

    /**
     * Uses the themed path for this exact level when themeId is non-empty and that path is
     * non-empty, and otherwise the default tree path. Example: themeId "a" at level 9 with no
     * themed entry tries "icon_plant_tree_level_9" in the theme, then "icon_plant_tree_level_7" in
     * the defaults. Returns null when neither map has the key.
     */
    public String getTreePathByLevel(String themeId, int level) {
        String path = "";
        if (!TextUtils.isEmpty(themeId)) {
            ResItem theme = getThemeTreeByLevel(themeId, level);
            if (null != theme) {
                path = theme.getPath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            // Fall back to the default tree; levels above 7 use the level 7 image
            String theme = String.format(Locale.getDefault(), "icon_plant_tree_level_%d", Math.min(level, 7));
            path = treeMap.get(theme);
        }

        return path;
    }

    public ResItem getThemeTreeByLevel(String themeId, int level) {
        // Unlike the default fallback, the level is not capped at 7 here, so a theme needs its own
        // entry for each level it covers.
        String key = String.format(Locale.getDefault(), "icon_plant_tree_level_%d", level);
        Pair<String, String> pair = new Pair<String, String>(themeId, key);
        return treeThemeMap.get(pair);
    }

    /**
     * Linear scan of treeThemeRes that returns the first theme whose id equals themeId; entries
     * with a null id are skipped. A null themeId, a null list or no match yields null.
     */
    public ResItemTheme getThemeTree(String themeId) {
        if (null != treeThemeRes) {
            for(ResItemTheme i : treeThemeRes) {
                if (i.getThemeId() == null)  continue;
                if (i.getThemeId().equals(themeId)) {
                    return i;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Follows the same themed-then-default order as getTreePathByLevel, keyed by bgName with no
     * capping. An empty themed path also falls back, and the result is null when bgMap lacks
     * bgName.
     */
    public String getBgPathByName(String themeId, String bgName) {
        String path = "";
        if (!TextUtils.isEmpty(themeId)) {
            ResItem theme = getThemeBgByName(themeId, bgName);
            if (null != theme) {
                path = theme.getPath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = bgMap.get(bgName);
        }

        return path;
    }

    public ResItem getThemeBgByName(String themeId, String bgName) {
        Pair<String, String> pair = new Pair<String, String>(themeId, bgName);
        return bgThemeMap.get(pair);
    }

    /**
     * Same first-match scan as getThemeTree, run over bgThemeRes.
     */
    public ResItemTheme getThemeBg(String themeId) {
        if (null != bgThemeRes) {
            for(ResItemTheme i : bgThemeRes) {
                if (i.getThemeId() == null)  continue;
                if (i.getThemeId().equals(themeId)) {
                    return i;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The fallback here tests for null rather than empty. A themed animation with a null frame
     * list falls back to animMap, but one with an empty list is returned as it is. Returns null
     * when neither map has animName.
     */
    public List<String> getAnimFramePathsByName(String themeId, String animName) {
        List<String> paths = null;
        if (!TextUtils.isEmpty(themeId)) {
            ResAnim anim = getThemeAnimByName(themeId, animName);
            if (null != anim) {
                paths = anim.getAnimFrames();
            }
        }
        if (null == paths) {
            paths = animMap.get(animName);
        }

        return paths;
    }

    public ResAnim getThemeAnimByName(String themeId, String animName) {
        Pair<String, String> pair = new Pair<String, String>(themeId, animName);
        return animThemeMap.get(pair);
    }

    /**
     * Same first-match scan as getThemeTree, run over animThemeRes.
     */
    public ResAnimTheme getThemeAnim(String themeId) {
        if (null != animThemeRes) {
            for(ResAnimTheme i : animThemeRes) {
                if (i.getThemeId() == null)  continue;
                if (i.getThemeId().equals(themeId)) {
                    return i;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Serializes this object with fastjson; if that throws, the message is logged and an empty
     * string is returned.
     */
    public String toJson() {
        String jsonString = "";
        try {
            jsonString = JSON.toJSONString(this);
        } catch (Exception e) {
            Log.d("ResRecords", e.getMessage());
        }

        return jsonString;
    }

    /**
     * Writes the toJson output to the path from ResourceBitmapLoader, replacing any existing file
     * because append is false. If the file cannot be opened, the stack trace is printed and
     * nothing is written.
     */
    public void saveToLocal() {
        try {
            String jsonString = toJson();
            String filePath = ResourceBitmapLoader.getResJsonPath();
            FileUtil.writeStringToStream(jsonString, new FileOutputStream(filePath, false));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved records. Returns null when the path is empty, the file is missing, its
     * content is empty, or reading or parsing throws. On success, initMap runs before returning so
     * the lookup methods are ready.
     */
    public static ResRecords fromJson() {
        ResRecords res = null;
        String filePath = ResourceBitmapLoader.getResJsonPath();
        if (!TextUtils.isEmpty(filePath)) {
            File recordFile = new File(filePath);
            if (recordFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(recordFile);
                    String jsonString = FileUtil.readStreamToString(fis);
                    if (!TextUtils.isEmpty(jsonString)) {
                        res = JSONObject.parseObject(jsonString, ResRecords.class);
                        res.initMap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path out of the try, so the stream is handed back for closing
                    // even when parsing fails.
                    FileUtil.closeInputStream(fis);
                }
            }
        }

        return res;
    }
}
