package tv.fun.orange.lucky.model;

import java.io.Serializable;

/**
 * One prize on the lottery panel, matched to a draw result by id.
 */
public class Prize implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
