/*
 * Lists service count entries (CantidadServicioBean) as dato_velocidad_card_view rows, with
 * DatoVelocidadCard filling each row. Row clicks pass through the adapter to one optional outside
 * listener.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.DatoVelocidadCard;
import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;

import java.util.ArrayList;

public class MyPieChartAdapter extends RecyclerView.Adapter<DatoVelocidadCard> implements View.OnClickListener  {

    public static final String TAG = MyPieChartAdapter.class.getSimpleName();

    private ArrayList<CantidadServicioBean> datos;
    private View.OnClickListener listener;

    public MyPieChartAdapter(ArrayList<CantidadServicioBean> datos) {
        this.datos = datos;
    }


    @Override
    public DatoVelocidadCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.dato_velocidad_card_view, viewGroup, false);
        // All rows share this adapter as their click handler, so the outside listener receives the
        // row view itself, not a position or an item.
        v.setOnClickListener(this);
        return new DatoVelocidadCard(v);
    }

    @Override
    public void onBindViewHolder(DatoVelocidadCard dato, int position) {
        dato.bindDatoVelocidad(datos.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no binding happens.
        return datos != null ? datos.size() : 0;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Clicks are ignored until setOnClickListener has stored a non-null listener.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
