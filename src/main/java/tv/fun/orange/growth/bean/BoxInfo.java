package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * A treasure box of the tree; vv is the number of plays that opens it (0: no play needed).
 */
public class BoxInfo implements Serializable {
    private int vv;

    public int getVv() {
        return vv;
    }

    public void setVv(int vv) {
        this.vv = vv;
    }
}
