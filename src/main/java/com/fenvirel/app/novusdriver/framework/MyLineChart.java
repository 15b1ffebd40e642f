/*
 * Wraps a caller-supplied LineChart with scaling disabled and fills it from lists of
 * DatoVelocidadBean. setDatos builds new entry and label lists on each call and picks the plotted
 * value by the tipo string. It then replaces the chart's data with a single blue line titled by
 * tituloHistorial.
 */
package com.fenvirel.app.novusdriver.framework;

import android.content.Context;
import android.graphics.Color;

import com.fenvirel.app.novusdriver.modelo.DatoVelocidadBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class MyLineChart {

    public static final int CODIGO = 3;
    private Context mContext;
    private LineChart mLineChart;

    public MyLineChart(Context context, LineChart lineChart) {
        mContext = context;
        mLineChart = lineChart;
        mLineChart.setScaleEnabled(false);
    }

    public void setVisibility(int visiblidad) {
        mLineChart.setVisibility(visiblidad);
    }

    public int getVisibility() {
        return mLineChart.getVisibility();
    }

    public void setDatos(final String tipo, final ArrayList<DatoVelocidadBean> listaServicios, String tituloHistorial) {
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        float valorHorizontal;

        for (int i = 0; i < listaServicios.size(); i++) {
            DatoVelocidadBean mDatoVelocidadBean = listaServicios.get(i);
            valorHorizontal = 0;
            // tipo must be non-null, since a switch on a null String throws NullPointerException.
            // A tipo matching neither case plots 0 for every point.
            switch (tipo) {
                case "CANTIDAD DE SERVICIOS":
                    // For "CANTIDAD DE SERVICIOS" the plotted value is each bean's
                    // getVelocidadMaxima, rounded by Utils.redondearAEntero.
                    valorHorizontal = (float) Utils.redondearAEntero(mDatoVelocidadBean.getVelocidadMaxima());
                    break;

                case "DISTANCIA":
                    valorHorizontal = (float) Utils.redondearAEntero(mDatoVelocidadBean.getDistancia());
                break;
            }

            // The loop index serves as both the entry's x position and the position of its date
            // label in xVals, which keeps each point paired with its label.
            yVals.add(new Entry(valorHorizontal, i));
            xVals.add(mDatoVelocidadBean.getFechaFormato());
        }

        LineDataSet sd = new LineDataSet(yVals, tituloHistorial);
        sd.setLineWidth(5);
        sd.setColor(Color.BLUE);

        LineData data = new LineData(xVals, sd);
        mLineChart.setData(data);
        mLineChart.setDescription("");
        mLineChart.invalidate();
        mLineChart.notifyDataSetChanged();
    }

    public LineChart getmLineChart() {
        return mLineChart;
    }
}
