/*
 * Steps through a string array as a ring, wrapping past either end, and keeps the current
 * position. nextIndex and previousIndex only report the neighbouring position, while next and
 * previous move to it and return its string.
 */
package tv.fun.orange.commonres.widget;

public class StringCycler {
    private String[] values;
    private int index;

    public StringCycler(String[] values, int initialIndex) {
        this.values = values;
        // A null array, or an index at or beyond the array length, falls back to 0.
        if (this.values != null && this.values.length > initialIndex) {
            this.index = initialIndex;
        } else {
            this.index = 0;
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * An index at or beyond the length is ignored and the current index is kept.
     */
    public void setIndex(int index) {
        if (values != null && values.length > index) {
            this.index = index;
        }
    }

    public int nextIndex() {
        if (values != null && values.length > index + 1) {
            return index + 1;
        }
        return 0;
    }

    public int previousIndex() {
        if (index - 1 >= 0) {
            return index - 1;
        }
        if (values != null && values.length > 0) {
            return values.length - 1;
        }
        return 0;
    }

    public String current() {
        if (values != null && values.length > index) {
            return values[index];
        }
        return null;
    }

    /**
     * With three values and index 2, this moves to 0 and returns the first value. An empty or null
     * array returns null and leaves the index unchanged.
     */
    public String next() {
        if (values != null && values.length > 0) {
            if (index + 1 < values.length) {
                index = index + 1;
            } else {
                index = 0;
            }
            return values[index];
        }
        return null;
    }

    public String previous() {
        if (values != null && values.length > 0) {
            if (index - 1 >= 0) {
                index = index - 1;
            } else {
                index = values.length - 1;
            }
            return values[index];
        }
        return null;
    }
}
