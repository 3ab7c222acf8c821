/*
 * Mutable holder for a single int value that starts at 0.
 */
package tv.fun.orange.report;

public class ReportBase {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
