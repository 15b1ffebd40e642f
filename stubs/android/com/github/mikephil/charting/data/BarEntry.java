// Stand-in for MPAndroidChart 2.x (not served): a bar's value, or the stacked values of one bar (getVal is then their sum).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] mVals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float[] vals, int xIndex) {
        super(suma(vals), xIndex);
        mVals = vals;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getVals() {
        return mVals;
    }

    private static float suma(float[] vals) {
        float suma = 0f;
        for (float val : vals) {
            suma += val;
        }
        return suma;
    }
}
