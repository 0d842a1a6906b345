/* Stand-in for MPAndroidChart 3, which Maven Central does not serve: only what this app calls. */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private int color = 0xFF8CEAFF;

    /**
     * Null values stay null here; MPAndroidChart replaces them with an empty list.
     */
    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
