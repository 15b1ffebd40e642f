package com.fenvirel.app.novusdriver.framework;

import android.content.Context;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Wraps a CombinedChart with scaling turned off. No report fills it yet; the statistics screen
 * only clears it.
 */
public class MyCombinedChart {

    private CombinedChart mCombinedChart;

    public MyCombinedChart(Context context, CombinedChart combinedChart) {
        mCombinedChart = combinedChart;
        mCombinedChart.setDescription("");
        mCombinedChart.setScaleEnabled(false);
    }

    public CombinedChart getmCombinedChart() {
        return mCombinedChart;
    }
}
