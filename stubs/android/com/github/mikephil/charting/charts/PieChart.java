// Stand-in for MPAndroidChart 2.x (not served): a pie chart view; getData() returns the PieData set by the caller.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One slice per entry, clockwise from the top, each labelled with its value (empty slices are skipped). */
    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0f;
        for (Entry e : set.getYVals()) {
            total += e.getVal();
        }
        if (total <= 0f) {
            return;
        }
        float alto = getHeight() - legendHeightBelow();
        float radio = Math.min(getWidth(), alto) / 2f - dp(8f);
        float cx = getWidth() / 2f;
        float cy = alto / 2f;
        mOval.set(cx - radio, cy - radio, cx + radio, cy + radio);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(11f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float angulo = 270f;
        for (int j = 0; j < set.getYVals().size(); j++) {
            float valor = set.getYVals().get(j).getVal();
            if (valor <= 0f) {
                continue;
            }
            float barrido = 360f * valor / total;
            mPaint.setColor(set.getColor(j));
            // Slices are filled right to the centre with only the value written on them, unlike
            // MPAndroidChart, whose pie by default has a hole in the middle and also writes each
            // slice's x label.
            canvas.drawArc(mOval, angulo, barrido, true, mPaint);
            double medio = Math.toRadians(angulo + barrido / 2f);
            mPaint.setColor(mData.getValueTextColor());
            canvas.drawText(format(mData.getValueFormatter(), valor), cx + (float) Math.cos(medio) * radio * 0.65f,
                    cy + (float) Math.sin(medio) * radio * 0.65f, mPaint);
            angulo += barrido;
        }
    }
}
