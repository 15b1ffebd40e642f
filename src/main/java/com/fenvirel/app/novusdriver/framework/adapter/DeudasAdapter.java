/*
 * Shows DetalleDeudaBean debt items as DeudaCard rows and keeps a total of their values. Only
 * calcularDeudaTotal recomputes that total, and it also reports the total through
 * OnCalculatedDeudaListener. setDatos and removeItem change the list without recomputing the total
 * or notifying the RecyclerView, so callers follow them with calcularDeudaTotal and a notify call.
 * getPosition and removeItem together remove a debt by its id.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.DeudaCard;
import com.fenvirel.app.novusdriver.listener.OnCalculatedDeudaListener;
import com.fenvirel.app.novusdriver.modelo.DetalleDeudaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class DeudasAdapter extends RecyclerView.Adapter<DeudaCard> {
    public static final String TAG = "DeudasAdapter";
    private ArrayList<DetalleDeudaBean> datos;
    private int deudaTotal = 0;
    private OnCalculatedDeudaListener onCalculatedDeudaListener;

    public DeudasAdapter(ArrayList<DetalleDeudaBean> datos) {
        this.datos = datos;
        deudaTotal = 0;
    }

    @Override
    public DeudaCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_card_deuda, parent, false);
        return (new DeudaCard(view));
    }

    @Override
    public void onBindViewHolder(DeudaCard holder, int position) {
        try {
            // A failure while binding one item is logged and swallowed, so a bad item leaves its
            // card partly bound instead of stopping the list.
            holder.bindDeuda(datos.get(position));
        }catch (Exception e){
            Utils.log(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }

    public int getDeudaTotal() {
        // Holds the value from the last calcularDeudaTotal call, and 0 before the first call.
        return deudaTotal;
    }

    /**
     * Sums getValue over every item into an int and reports the sum to the listener. For example,
     * values 1500 and 2500 give 4000. An empty or null list gives 0.
     */
    public void calcularDeudaTotal(){
        deudaTotal = 0;
        for (int i = 0; i < getItemCount(); i++){
            deudaTotal += datos.get(i).getValue();
        }
        if(onCalculatedDeudaListener != null) onCalculatedDeudaListener.onCalculoFinish(deudaTotal);
    }

    public void setDatos(ArrayList<DetalleDeudaBean> datos) {
        this.datos = datos;
    }

    /**
     * Returns the index of the first item whose getId equals idDeuda, or -1 if there is none; for
     * example, ids 7 and 9 with idDeuda 9 give 1.
     */
    public int getPosition(long idDeuda){
        for (int i = 0; i < datos.size(); i++){
            DetalleDeudaBean item = datos.get(i);
            if(idDeuda == item.getId()){
                return i;
            }
        }
        return -1;
    }

    public void removeItem(int position) {
        // An empty or null list is ignored. On a non-empty list, a position outside 0..size-1
        // still throws IndexOutOfBoundsException, and that includes the -1 from getPosition.
        if(datos != null && datos.size() > 0){
            datos.remove(position);
        }
    }

    public void setOnCalculatedDeudaListener(OnCalculatedDeudaListener onCalculatedDeudaListener) {
        this.onCalculatedDeudaListener = onCalculatedDeudaListener;
    }
}
