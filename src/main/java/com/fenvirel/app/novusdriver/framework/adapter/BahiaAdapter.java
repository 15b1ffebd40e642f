/*
 * Shows a list of BahiasBean items as BahiaCard rows in a RecyclerView and passes the two card
 * actions, map and bahia turn, to one outside listener. Each bound card gets the adapter itself as
 * its listener, so card clicks go through onClicMapa or onClicTurnoBahia here before they reach
 * the listener given to setOnClickListener. onTextChange narrows the shown list by name and hands
 * the result to filtar, which swaps the list and redraws.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.BahiaCard;
import com.fenvirel.app.novusdriver.listener.OnBahiaListener;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;

import java.util.ArrayList;

public class BahiaAdapter extends RecyclerView.Adapter<BahiaCard> implements OnBahiaListener{
    public static final String TAG = "BahiaAdapter";
    private ArrayList<BahiasBean> datos;
    private OnBahiaListener listener;

    public BahiaAdapter(ArrayList<BahiasBean> datos) {
        this.datos = datos;
    }

    @Override
    public BahiaCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_card_bahia, parent, false);
        return new BahiaCard(view);
    }

    @Override
    public void onBindViewHolder(BahiaCard holder, int position) {
        holder.bindBahiaBean(datos.get(position));
        // Registering the adapter rather than the outside listener lets that listener be set or
        // replaced after cards are already bound.
        holder.setListener(this);
    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }

    public void setOnClickListener(OnBahiaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClicMapa(BahiasBean bahiasBean) {
        // Clicks that arrive before setOnClickListener has been called are dropped.
        if(listener != null){
            listener.onClicMapa(bahiasBean);
        }
    }

    @Override
    public void onClicTurnoBahia(BahiasBean bahiasBean) {
        if(listener != null){
            listener.onClicTurnoBahia(bahiasBean);
        }
    }
    public void filtar(ArrayList<BahiasBean> lstTxt) {
        datos = lstTxt;
        notifyDataSetChanged();
    }
    /**
     * Case-insensitive substring match on getNombre over the list currently shown, not over a
     * saved full list, so searching "sur" and then "su" keeps only what "sur" matched. A null or
     * empty sentence, or an empty list, leaves the list unchanged; calling filtar with the full
     * list brings every item back.
     */
    public void onTextChange(String sentence){
        if(sentence != null && !sentence.isEmpty() && datos != null && datos.size() > 0){
            sentence =  sentence.toLowerCase();
            ArrayList<BahiasBean> buscados = new ArrayList<>();
            for(BahiasBean item : datos){
                String nombre = item.getNombre().toLowerCase();
                if(nombre.contains(sentence)){
                    buscados.add(item);
                }
            }
            filtar(buscados);
        }
    }
}
