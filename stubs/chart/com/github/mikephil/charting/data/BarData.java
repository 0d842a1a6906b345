/* Stand-in for MPAndroidChart 3, which Maven Central does not serve: only what this app calls. */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Puts the i-th entries of all sets side by side in group i, which starts at
     * fromX + i * (groupSpace + sets * (barWidth + barSpace)); each entry's x becomes its bar's centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float slot = barWidth + barSpace;
        float groupWidth = groupSpace + dataSets.size() * slot;
        for (int s = 0; s < dataSets.size(); s++) {
            BarDataSet set = dataSets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2 + s * slot + slot / 2);
            }
        }
    }
}
