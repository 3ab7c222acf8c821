/*
 * Describes one named animation as an ordered list of frame strings; ResRecords keys its default
 * and themed animation lookups by animName and returns these frames as paths.
 */
package tv.fun.orange.growth.resource.bean;

import java.io.Serializable;
import java.util.List;

public class ResAnim implements Serializable {

    private String animName;
    private List<String> animFrames;

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public List<String> getAnimFrames() {
        return animFrames;
    }

    public void setAnimFrames(List<String> animFrames) {
        this.animFrames = animFrames;
    }
}
