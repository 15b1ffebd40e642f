// Stand-in for MPAndroidChart 2.x (not served): a chart view that holds its data (setData/getData) and draws it, its legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description starts empty here, unlike MPAndroidChart 2.x, which shows a default
     * description text until setDescription replaces it.
     */
    private String mDescription = "";
    private Legend mLegend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart is drawn empty. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The marker shows over a touched value; this stand-in handles no touch, so it is never shown. */
    public void setMarkerView(MarkerView markerView) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected static String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : Utils.formatNumber(value, 1, true);
    }

    /** Height the legend takes under the chart (0 when it is drawn inside). */
    protected float legendHeightBelow() {
        if (mData == null || !mLegend.isEnabled() || mLegend.getPosition() != Legend.LegendPosition.BELOW_CHART_LEFT) {
            return 0f;
        }
        return dp(mLegend.getTextSize()) + dp(mLegend.getYOffset()) * 2;
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike MPAndroidChart, which writes its no-data
        // text in the view.
        if (mData == null) {
            return;
        }
        drawData(canvas);
        drawLegend(canvas);
        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLegend.getTextColor());
            mPaint.setTextSize(dp(9f));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(4f), getHeight() - dp(4f), mPaint);
        }
    }

    /** One box and label per pie slice or stack segment (then the series label alone), else one per series. */
    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<Integer> colores = new ArrayList<>();
        List<String> etiquetas = new ArrayList<>();
        for (DataSet<?> set : mData.getDataSets()) {
            String[] stack = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
            if (set instanceof PieDataSet) {
                for (int i = 0; i < set.getYVals().size(); i++) {
                    colores.add(set.getColor(i));
                    etiquetas.add(mData.getXVals().get(set.getYVals().get(i).getXIndex()));
                }
            } else if (stack != null) {
                for (int i = 0; i < stack.length; i++) {
                    colores.add(set.getColor(i));
                    etiquetas.add(stack[i]);
                }
                colores.add(null);
                etiquetas.add(set.getLabel());
            } else {
                colores.add(set.getColor(0));
                etiquetas.add(set.getLabel());
            }
        }

        float texto = dp(mLegend.getTextSize());
        float caja = texto * 0.8f;
        float espacio = dp(4f);
        mPaint.setTextSize(texto);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        boolean dentro = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE;
        float ancho = 0f;
        for (String etiqueta : etiquetas) {
            ancho = Math.max(ancho, mPaint.measureText(String.valueOf(etiqueta)));
        }
        float x = dentro ? getWidth() - ancho - caja - espacio * 3 : espacio * 2;
        float y = dentro ? dp(mLegend.getYOffset()) + espacio : getHeight() - dp(mLegend.getYOffset()) - texto;
        for (int i = 0; i < etiquetas.size(); i++) {
            String etiqueta = String.valueOf(etiquetas.get(i));
            if (colores.get(i) != null) {
                mPaint.setColor(colores.get(i));
                canvas.drawRect(x, y + (texto - caja) / 2, x + caja, y + (texto + caja) / 2, mPaint);
            }
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(etiqueta, x + caja + espacio, y + texto * 0.85f, mPaint);
            if (dentro) {
                y += texto + dp(mLegend.getYEntrySpace());
            } else {
                x += caja + espacio * 3 + mPaint.measureText(etiqueta);
            }
        }
    }
}
