/*
 * Event saying whether anchor data changed, with an optional list of anchor entries that stays
 * null until a setAnchorData overload is called.
 */
package tv.fun.orange.event;

import java.util.ArrayList;

import tv.fun.orange.bean.AnchorUpdateObject;

public class AnchorUpdateEvent {
    private boolean hasUpdate;
    private ArrayList<AnchorUpdateObject.Data> anchorData;

    public AnchorUpdateEvent(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setAnchorData(ArrayList<AnchorUpdateObject.Data> anchorData) {
        this.anchorData = anchorData;
    }

    /**
     * Replaces any earlier list with a one-element list whose entry has anchor_id set to the
     * decimal text of anchorId, e.g. 42 becomes "42".
     */
    public void setAnchorData(int anchorId) {
        anchorData = new ArrayList<AnchorUpdateObject.Data>(1);
        AnchorUpdateObject.Data data = new AnchorUpdateObject.Data();
        data.setAnchor_id(String.valueOf(anchorId));
        anchorData.add(data);
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public ArrayList<AnchorUpdateObject.Data> getAnchorData() {
        return anchorData;
    }
}
