/*
 * Shows service offers (ServicioOfertaBean) as view_card_servicio_oferta rows and passes a card's
 * take-offer action to one outside listener. Each card receives this adapter as its
 * OnServicioOfertaListener when bound, so onTomarServicio travels from the card to the adapter to
 * the listener stored by setOnClickListener. getPosition and removeItem let the caller find an
 * offer by id and drop it from the list.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.ServicioOfertaCard;
import com.fenvirel.app.novusdriver.listener.OnServicioOfertaListener;
import com.fenvirel.app.novusdriver.modelo.ServicioOfertaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class ServicioOfertaAdapter extends RecyclerView.Adapter<ServicioOfertaCard> implements
        OnServicioOfertaListener {

    public static final String TAG = ServicioOfertaAdapter.class.getSimpleName();

    private ArrayList<ServicioOfertaBean> datos;
    private OnServicioOfertaListener listener;

    public ServicioOfertaAdapter(ArrayList<ServicioOfertaBean> datos) {
        this.datos = datos;
    }

    @Override
    public ServicioOfertaCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_card_servicio_oferta, viewGroup, false);
        return new ServicioOfertaCard(v);
    }

    @Override
    public void onBindViewHolder(ServicioOfertaCard card, int position) {

        try {
            card.bindServicioOferta(datos.get(position));

            // The listener is set after binding, on every bind, so recycled cards always point at
            // this adapter; if binding throws, it is not set.
            card.setListener(this);
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }


    /**
     * Takes an OnServicioOfertaListener that receives each offer taken from a card; null turns
     * forwarding off.
     */
    public void setOnClickListener(OnServicioOfertaListener listener) {
        this.listener = listener;
    }

    public void setDatos(ArrayList<ServicioOfertaBean> datos) {
        this.datos = datos;
    }

    @Override
    public void onTomarServicio(ServicioOfertaBean oferta) {
        if (listener != null) {
            listener.onTomarServicio(oferta);
        }
    }

    /**
     * Returns the index of the first offer whose id matches, or -1 if none does. For example, ids
     * [3, 7, 7] with id 7 give 1. Needs a non-null list.
     */
    public int getPosition(long id) {

        for (int i = 0; i < datos.size(); i++) {
            if (datos.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes by index without notifying the RecyclerView. The index must be valid for the current
     * non-empty list.
     */
    public void removeItem(int i) {
        if (datos != null && datos.size() > 0) {
            datos.remove(i);
        }
    }
}
