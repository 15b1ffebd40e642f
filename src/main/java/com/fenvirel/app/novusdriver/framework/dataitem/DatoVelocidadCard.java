package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.MyPieChart;
import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Card de la grafica de Dato Velocidad
 */
public class DatoVelocidadCard extends RecyclerView.ViewHolder {
    private MyPieChart mPieChart;
    private TextView txtFecha;
    public DatoVelocidadCard(View view) {
        super(view);
        // The chart is wrapped once per holder and reused for every bind.
        PieChart mChart = (PieChart) view.findViewById(R.id.pieChart);
        mPieChart = new MyPieChart(mChart);
        txtFecha = (TextView)view.findViewById(R.id.txtFecha);
    }

    /**
     * Muestra la informacion correspondiente al obj
     * @param obj Obj con la informacion a mostrar
     */
    public void bindDatoVelocidad(CantidadServicioBean obj) {
        // There is no null check or catch here, so a null obj throws to the caller.
        txtFecha.setText(obj.getTiempo());
        mPieChart.setDatos(obj);
    }
}
