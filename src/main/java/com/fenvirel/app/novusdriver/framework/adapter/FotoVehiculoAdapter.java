/*
 * Feeds vehicle photo entries (ArchivoUrl) into a RecyclerView, inflating one
 * foto_vehiculo_card_view per row and letting FotoVehiculoCard display each entry. Every row sends
 * its clicks through this adapter to one outside listener set with setOnClickListener.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.FotoVehiculoCard;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;

import java.util.ArrayList;

public class FotoVehiculoAdapter extends RecyclerView.Adapter<FotoVehiculoCard> implements View.OnClickListener  {

    public static final String TAG = FotoVehiculoAdapter.class.getSimpleName();

    private ArrayList<ArchivoUrl> datos;
    private View.OnClickListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, so the entry added below also shows up in
     * that list; a null list gives zero rows.
     */
    public FotoVehiculoAdapter(ArrayList<ArchivoUrl> datos) {
        this.datos = datos;

        // An empty, non-null list gets one entry marked local with a fixed URL string, so at least
        // one card is always shown; a null list is left untouched.
        if (datos != null && datos.size() == 0) {
            ArchivoUrl archivo = new ArchivoUrl();
            archivo.setLocal(true);
            archivo.setUrl("gjhsgjknrlj");
            datos.add(archivo);
        }
    }


    @Override
    public FotoVehiculoCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.foto_vehiculo_card_view, viewGroup, false);
        // The adapter is the click handler of every row it inflates and passes the row view on
        // only when a listener is set.
        v.setOnClickListener(this);
        return new FotoVehiculoCard(v);
    }

    @Override
    public void onBindViewHolder(FotoVehiculoCard fotoVehiculoCard, int position) {
        fotoVehiculoCard.bindFotoVehiculo(datos.get(position));
    }

    @Override
    public int getItemCount() {
        return datos != null ? datos.size() : 0;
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
}
