/*
 * Serializable wrapper around a list of LuckRecord entries; the getter returns the stored list
 * itself, possibly null.
 */
package tv.fun.orange.lucky.model;

import java.io.Serializable;
import java.util.List;

public class PrizeRecords implements Serializable {

    private List<LuckRecord> records;

    public List<LuckRecord> getRecords() {
        return records;
    }

    public void setRecords(List<LuckRecord> records) {
        this.records = records;
    }
}
