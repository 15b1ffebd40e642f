// Stand-in for MPAndroidChart 2.x (not served): a candle's entry; only its high value is read.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float mHigh;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        mHigh = high;
    }

    public float getHigh() {
        return mHigh;
    }
}
