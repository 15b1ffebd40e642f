/*
 * Wraps a BarChart given by the caller. The constructor styles it once: white text, X axis on top,
 * no right axis, no zoom gestures, legend inside on the right, and a marker view for touched bars.
 * setDatos then replaces the chart's data with one bar per CantidadServicioBean. Labels and
 * entries live in two field lists that are cleared on each call, and both the left axis and the
 * bar values use MyValueFormatterLocal, so numbers show without decimals.
 */
package com.fenvirel.app.novusdriver.framework;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyBarChart {

    public static final int CODIGO = 2;
    private BarChart mBarChart;
    private ArrayList<String> xVals;
    private ArrayList<BarEntry> yVals1;

    public MyBarChart(Context context, BarChart barChart) {
        this.xVals = new ArrayList<>();
        this.yVals1 = new ArrayList<>();

        mBarChart = barChart;
        // An empty description string leaves no description text drawn on the chart.
        mBarChart.setDescription("");
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);

        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view);
        mBarChart.setMarkerView(mv);

        Legend leyenda= mBarChart.getLegend();
        leyenda.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        leyenda.setYOffset(0f);
        leyenda.setYEntrySpace(0f);
        leyenda.setTextSize(8f);
        leyenda.setTextColor(Color.WHITE);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(Color.WHITE);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setValueFormatter(new MyValueFormatterLocal());
        leftAxis.setDrawGridLines(false);
        // Adds 30 percent of the axis range as empty space above the top value.
        leftAxis.setSpaceTop(30f);
        leftAxis.setTextColor(Color.WHITE);

        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);
    }

    public void setVisibility(int visiblidad){
        mBarChart.setVisibility(visiblidad);
    }

    public int getVisibility(){
        return mBarChart.getVisibility();
    }

    public void setDatos(final ArrayList<CantidadServicioBean> listaH) {
        // The lists are reused fields, so clearing them keeps earlier data from mixing in. An
        // empty input list leaves a chart with no bars.
        xVals.clear();
        yVals1.clear();
        int indice = 0;

        for (int i = 0; i < listaH.size(); i++) {
            CantidadServicioBean cantidadServicios = listaH.get(i);
            xVals.add(cantidadServicios.getTiempo());
            // Each bar's height is the two counts rounded separately by Utils.redondearAEntero and
            // then added, so values rounding to 3 and 4 give a bar of 7. indice always equals i
            // and is the entry's x position, which pairs it with the label added just above.
            int sumaValor = (int) (Utils.redondearAEntero(cantidadServicios.getTierra()) + Utils.redondearAEntero(cantidadServicios.getFinalizado()));
            yVals1.add(new BarEntry(sumaValor, indice));
            indice++;
        }

        BarDataSet set1 = new BarDataSet(yVals1, "Tierra + Finalizado");
        // The color is resolved through the application context from NovusDriverApp, not through
        // the constructor's context.
        int color = NovusDriverApp.getContext().getResources().getColor(R.color.md_green_500);
        set1.setColor(color);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new MyValueFormatterLocal());
        // Group space is given in percent of a bar's width, which spreads the single data set's
        // bars apart.
        data.setGroupSpace(80f);
        data.setValueTextColor(Color.WHITE);

        mBarChart.setData(data);
        mBarChart.invalidate();
    }

    public BarChart getmBarChart() {
        return mBarChart;
    }

    /**
     * Popup drawn over a touched bar. Its layout must contain a TextView with id tvContent.
     */
    private class MyMarkerView extends MarkerView {

        private TextView tvContent;

        public MyMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            tvContent = (TextView) findViewById(R.id.tvContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Candle entries show their high value, and every other entry, including these bars,
            // shows its value, formatted with no decimals and with thousands separators.
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;
                tvContent.setText("" + com.github.mikephil.charting.utils.Utils.formatNumber(ce.getHigh(), 0, true));
            } else {

                tvContent.setText("" + com.github.mikephil.charting.utils.Utils.formatNumber(e.getVal(), 0, true));
            }
        }

        @Override
        public int getXOffset() {
            // A negative half width and a negative height place the marker centered horizontally
            // just above the touched point.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset() {
            return -getHeight();
        }
    }

    /**
     * Uses the pattern "#", which prints no fraction digits and no grouping, so 7.6 prints as "8"
     * and 1234.0 as "1234".
     */
    static class MyValueFormatterLocal implements ValueFormatter {

        private  DecimalFormat mFormat;

        public MyValueFormatterLocal() {
            mFormat = new DecimalFormat("#");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }

    }
}
