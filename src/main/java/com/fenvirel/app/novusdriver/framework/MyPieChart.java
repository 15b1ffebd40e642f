package com.fenvirel.app.novusdriver.framework;

import android.graphics.Color;

import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

/**
 * Wraps a PieChart, then fills it with the service counts of one period, one slice per state
 * with the names and colors of MyStackedBar.
 */
public class MyPieChart {

    private PieChart mPieChart;

    public MyPieChart(PieChart pieChart) {
        mPieChart = pieChart;
        mPieChart.setDescription("");
    }

    public void setDatos(CantidadServicioBean cantidadServicios) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        float[] cantidades = MyStackedBar.cantidadesPorEstado(cantidadServicios);

        // Every state gets an entry, also a zero one, so entry i, label i and color i stay together.
        for (int i = 0; i < cantidades.length; i++) {
            xVals.add(MyStackedBar.ESTADOS[i]);
            yVals.add(new Entry(cantidades[i], i));
        }

        PieDataSet set1 = new PieDataSet(yVals, cantidadServicios.getTiempo());
        set1.setColors(MyStackedBar.COLORES);

        // The holder reuses this chart for every bind, so the data is replaced, not appended.
        PieData data = new PieData(xVals, set1);
        data.setValueFormatter(new MyBarChart.MyValueFormatterLocal());
        data.setValueTextColor(Color.WHITE);

        mPieChart.setData(data);
        mPieChart.invalidate();
    }
}
