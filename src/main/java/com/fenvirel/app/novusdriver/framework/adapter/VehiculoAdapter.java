/*
 * Lists vehicles (MovilBean) as view_card_vehiculo rows and filters them by description text.
 * setDatos appends two empty MovilBean entries to the caller's list and hands it to
 * setTextoFiltro. setTextoFiltro then shows either a filtered copy ending in two empty entries or
 * the full list, and redraws. onBindViewHolder hides the last two positions, so every list shown
 * must end with those two entries.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.VehiculoCard;
import com.fenvirel.app.novusdriver.modelo.MovilBean;

import java.util.ArrayList;

public class VehiculoAdapter extends RecyclerView.Adapter<VehiculoCard> implements View.OnClickListener {

    public static final String TAG = "VehiculoAdapter";

    private ArrayList<MovilBean> datos;
    private View.OnClickListener listener;

    /**
     * Lower-cased filter text kept between calls, so setDatos reapplies the current filter; null
     * means no filter.
     */
    private String textoFiltro;

    public VehiculoAdapter(ArrayList<MovilBean> datos) {
        this.datos = datos;
    }

    @Override
    public VehiculoCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_card_vehiculo, viewGroup, false);

        v.setOnClickListener(this);
        return new VehiculoCard(v);
    }

    @Override
    public void onBindViewHolder(VehiculoCard vehiculoCard, int i) {

        // Visibility is reset first because a recycled row may have been hidden earlier at one of
        // the last two positions.
        vehiculoCard.bindVehiculoBean(datos.get(i), false);
        vehiculoCard.itemView.setVisibility(View.VISIBLE);
        // the last two items are empty placeholders and stay hidden
        if (i == datos.size() -1 || i == (datos.size() -2)) {
            vehiculoCard.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here. A constructor list without two trailing empty entries loses
        // its last two real rows from view.
        return datos.size();
    }


    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Matching is a case-insensitive substring test on the description, skipping null items and
     * null descriptions. For example, "Taxi" against "taxi 12", "Bus" and "TAXI 3" keeps the two
     * taxis and then adds two empty entries. When nothing matches, the full list is shown instead
     * of an empty one.
     */
    public void setTextoFiltro(ArrayList<MovilBean> datos, String texto) {
        if (texto != null) {
            textoFiltro = texto.toLowerCase();

            ArrayList<MovilBean> datosFiltrados = new ArrayList<>();
            for (MovilBean vehiculoBean : datos) {
                if (vehiculoBean != null && vehiculoBean.getDescripcion() != null
                        && vehiculoBean.getDescripcion().toLowerCase().contains(textoFiltro)) {
                    datosFiltrados.add(vehiculoBean);
                }
            }

            if (datosFiltrados.size() > 0) {
                // the filtered list keeps the two hidden placeholders at its end too
                datosFiltrados.add(new MovilBean());
                datosFiltrados.add(new MovilBean());
                filtar(datosFiltrados);
            } else {
                this.datos = datos;
                notifyDataSetChanged();
            }
        } else {
            textoFiltro = null;
            this.datos = datos;
            notifyDataSetChanged();
        }
    }

    public void filtar(ArrayList<MovilBean> datos) {
        this.datos = datos;
        notifyDataSetChanged();
    }

    /**
     * Appends the two entries to the caller's own list in place before filtering.
     */
    public void setDatos(ArrayList<MovilBean> datos) {
        datos.add(new MovilBean());
        datos.add(new MovilBean());
        setTextoFiltro(datos, textoFiltro);
    }
}
