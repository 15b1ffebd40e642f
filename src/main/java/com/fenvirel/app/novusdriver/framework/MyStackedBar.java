package com.fenvirel.app.novusdriver.framework;

import android.content.Context;
import android.graphics.Color;

import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

/**
 * A MyBarChart (same styling) filled with one bar per period
 * whose segments are the service counts of each state, stacked in ESTADOS order.
 */
public class MyStackedBar extends MyBarChart {

    /**
     * Service states in stacking order. MyPieChart uses the same names and colors, so a state
     * looks the same in both charts.
     */
    static final String[] ESTADOS = {"Tierra", "Finalizado", "Confirmado", "Cancelado", "Rechazado"};
    static final int[] COLORES = {0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFF9E9E9E, 0xFFF44336};

    public MyStackedBar(Context context, BarChart barChart) {
        super(context, barChart);
    }

    /**
     * The stack of one period, in ESTADOS order.
     */
    static float[] cantidadesPorEstado(CantidadServicioBean cantidadServicios) {
        return new float[]{cantidadServicios.getTierra(), cantidadServicios.getFinalizado(),
                cantidadServicios.getConfirmado(), cantidadServicios.getCancelado(),
                cantidadServicios.getRechazado()};
    }

    public void setDatos(final ArrayList<CantidadServicioBean> listaH, String nombre) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();

        for (int i = 0; i < listaH.size(); i++) {
            CantidadServicioBean cantidadServicios = listaH.get(i);
            xVals.add(cantidadServicios.getTiempo());
            // The x index i matches the label position in xVals.
            yVals.add(new BarEntry(cantidadesPorEstado(cantidadServicios), i));
        }

        // The series is labelled with the driver's name; the legend names each state.
        BarDataSet set1 = new BarDataSet(yVals, nombre);
        set1.setColors(COLORES);
        set1.setStackLabels(ESTADOS);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // The chart is given a new BarData on each call, so earlier data is replaced.
        BarData data = new BarData(xVals, dataSets);
        data.setValueFormatter(new MyValueFormatterLocal());
        data.setValueTextColor(Color.WHITE);

        getmBarChart().setData(data);
        getmBarChart().invalidate();
    }
}
