/*
 * Keeps an ordered list of sections, each reporting its own item count, and addresses all their
 * items through one global position. append records the running total as each section's start, so
 * getItem and indexOfSection can binary-search those starts to pick a section, and subtract its
 * start to get the local position. toGlobalPosition maps the other way.
 */
package tv.fun.orange.mediavip.pay.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.Array;
import java.util.Arrays;

public class SectionList<E> implements Cloneable {

    public static interface Section<E> {
        int getCount();

        E getItem(int position);
    }

    private static final Object[] EMPTY_SECTIONS = new Object[0];
    private static final int[] EMPTY_INDICES = new int[0];

    /**
     * sections and sectionStarts are parallel arrays with only the first sectionCount slots in
     * use; the starts ascend because each one is the running total at append time.
     */
    private Object[] sections;
    private int[] sectionStarts;
    private int sectionCount;
    private int totalCount;

    public SectionList() {
        this(0);
    }

    public SectionList(int capacity) {
        if (capacity == 0) {
            this.sectionStarts = EMPTY_INDICES;
            this.sections = EMPTY_SECTIONS;
        } else {
            this.sectionStarts = new int[capacity];
            this.sections = new Object[capacity];
        }
    }

    public SectionList<E> copy() {
        try {
            // super.clone copies the counters, and the arrays are cloned so that appending to the
            // copy does not write into this list; the section objects stay shared.
            SectionList copy = (SectionList) super.clone();
            copy.sections = sections.clone();
            copy.sectionStarts = sectionStarts.clone();
            return (SectionList<E>) copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void clear() {
        if (totalCount > 0) {
            Arrays.fill(sections, 0, sectionCount, null);
            sectionCount = 0;
            totalCount = 0;
        }
    }

    @SuppressWarnings({"unchecked"})
    public E getItem(int globalPosition) {
        int index = indexOfSection(globalPosition);
        return (E) ((Section) sections[index]).getItem(globalPosition - sectionStarts[index]);
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void append(Section<? extends E> section) {
        // When full, both arrays grow by twelve slots, and copyArray copies only the used slots.
        if (sectionCount == sections.length) {
            int capacity = sectionCount + 12;
            sections = copyArray(sections, capacity);
            sectionStarts = copyArray(sectionStarts, capacity);
        }

        sections[sectionCount] = section;
        sectionStarts[sectionCount++] = totalCount;

        totalCount += section.getCount();
    }

    @SuppressLint("NewApi")
    public int indexOfSection(int globalPosition) {
        // a miss yields the section whose start precedes the insertion point
        int search = Arrays.binarySearch(sectionStarts, 0, sectionCount, globalPosition);
        // Example: with starts [0, 3, 7], position 5 misses with insertion point 2, so the search
        // returns -3 and -(-3) - 2 = 1, the section starting at 3.
        return search < 0 ? -search - 2 : search;
    }

    public int toGlobalPosition(int sectionIndex, int sectionPosition) {
        return sectionStarts[sectionIndex] + sectionPosition;
    }

    @SuppressWarnings({"unchecked"})
    private <T> T copyArray(Object array, int capacity) {
        // Taking the component type from the source array lets one helper grow both the Object[]
        // and the int[].
        Object copy = Array.newInstance(array.getClass().getComponentType(), capacity);
        System.arraycopy(array, 0, copy, 0, sectionCount);
        return (T) copy;
    }
}
