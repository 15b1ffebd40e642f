// Stand-in for MPAndroidChart 2.x (not served): a chart view drawing bar and line series together (the app only clears it).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public class CombinedChart extends BarLineChartBase<ChartData<?>> {

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
