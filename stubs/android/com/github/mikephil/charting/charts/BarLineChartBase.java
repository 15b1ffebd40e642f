// Stand-in for MPAndroidChart 2.x (not served): charts on x labels and a value axis; draws bar series (side by side, stacked if so) and line series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    protected boolean mDrawBarShadow = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** This stand-in handles no touch, so there is no zoom to set up. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This stand-in handles no touch, so there is no zoom to set up. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** This stand-in handles no touch, so there is no scaling to set up. */
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        int n = mData.getXVals().size();
        if (n == 0) {
            return;
        }
        float texto = dp(mXAxis.getTextSize());
        boolean arriba = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        // Side room for the value labels is a fixed 32 dp per enabled axis here, unlike
        // MPAndroidChart, which sizes its offsets from the measured label widths.
        float izquierda = dp(8f) + (mAxisLeft.isEnabled() ? dp(32f) : 0f);
        float derecha = getWidth() - dp(8f) - (mAxisRight.isEnabled() ? dp(32f) : 0f);
        float tope = dp(8f) + (mXAxis.isEnabled() && arriba ? texto + dp(4f) : 0f);
        float fondo = getHeight() - dp(8f) - legendHeightBelow() - (mXAxis.isEnabled() && !arriba ? texto + dp(4f) : 0f);

        float max = 0f;
        float min = 0f;
        for (DataSet<?> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
                min = Math.min(min, e.getVal());
            }
        }
        max += (max - min) * mAxisLeft.getSpaceTop() / 100f;
        if (max == min) {
            max = min + 1f;
        }
        float escala = (fondo - tope) / (max - min);

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(izquierda, tope, derecha, fondo, mPaint);
        }

        // Value axes: the bottom and top values, with grid lines there when asked.
        YAxis[] ejes = {mAxisLeft, mAxisRight};
        for (int k = 0; k < ejes.length; k++) {
            YAxis eje = ejes[k];
            if (!eje.isEnabled()) {
                continue;
            }
            mPaint.setColor(eje.getTextColor());
            mPaint.setTextSize(dp(eje.getTextSize()));
            mPaint.setTextAlign(k == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = k == 0 ? izquierda - dp(4f) : derecha + dp(4f);
            canvas.drawText(format(eje.getValueFormatter(), min), x, fondo, mPaint);
            canvas.drawText(format(eje.getValueFormatter(), max), x, tope + dp(eje.getTextSize()), mPaint);
            if (eje.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(izquierda, tope, derecha, tope, mPaint);
                canvas.drawLine(izquierda, fondo, derecha, fondo, mPaint);
            }
        }

        float slot = (derecha - izquierda) / n;
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(texto);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = arriba ? tope - dp(4f) : fondo + texto + dp(2f);
            for (int i = 0; i < n; i++) {
                canvas.drawText(String.valueOf(mData.getXVals().get(i)), izquierda + (i + 0.5f) * slot, y, mPaint);
            }
        }

        mPaint.setTextSize(dp(9f));
        mPaint.setTextAlign(Paint.Align.CENTER);

        List<BarDataSet> barras = new ArrayList<>();
        for (DataSet<?> set : mData.getDataSets()) {
            if (set instanceof BarDataSet) {
                barras.add((BarDataSet) set);
            }
        }
        float espacioGrupo = mData instanceof BarData ? ((BarData) mData).getGroupSpace() : 80f;
        float barra = slot / (barras.size() + espacioGrupo / 100f);
        for (int s = 0; s < barras.size(); s++) {
            BarDataSet set = barras.get(s);
            for (int j = 0; j < set.getYVals().size(); j++) {
                BarEntry e = set.getYVals().get(j);
                float x = izquierda + e.getXIndex() * slot + barra * espacioGrupo / 200f + s * barra;
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, tope, x + barra, fondo, mPaint);
                }
                float[] partes = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float base = 0f;
                for (int k = 0; k < partes.length; k++) {
                    float cima = base + partes[k];
                    mPaint.setColor(e.getVals() != null ? set.getColor(k) : set.getColor(j));
                    canvas.drawRect(x, fondo - (Math.max(base, cima) - min) * escala, x + barra,
                            fondo - (Math.min(base, cima) - min) * escala, mPaint);
                    base = cima;
                }
                mPaint.setColor(mData.getValueTextColor());
                canvas.drawText(format(mData.getValueFormatter(), e.getVal()), x + barra / 2,
                        fondo - (Math.max(e.getVal(), 0f) - min) * escala - dp(3f), mPaint);
            }
        }

        for (DataSet<?> set : mData.getDataSets()) {
            if (!(set instanceof LineDataSet)) {
                continue;
            }
            Path linea = new Path();
            for (int j = 0; j < set.getYVals().size(); j++) {
                Entry e = set.getYVals().get(j);
                float x = izquierda + (e.getXIndex() + 0.5f) * slot;
                float y = fondo - (e.getVal() - min) * escala;
                if (j == 0) {
                    linea.moveTo(x, y);
                } else {
                    linea.lineTo(x, y);
                }
                mPaint.setColor(mData.getValueTextColor());
                canvas.drawText(format(mData.getValueFormatter(), e.getVal()), x, y - dp(4f), mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(((LineDataSet) set).getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(linea, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }
}
