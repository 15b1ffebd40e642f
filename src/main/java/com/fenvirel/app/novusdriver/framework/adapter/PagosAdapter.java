/*
 * Shows payment receipts (PagoBean) as view_card_recibo rows through ReciboPagoCard, and lets
 * callers find a payment by id and drop it. The usual sequence is getPosition to turn a payment id
 * into an index, then removeItem with that index. setDatos swaps the backing list. None of these
 * three notify the RecyclerView, so the caller must call a notify method after changing the data.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.ReciboPagoCard;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class PagosAdapter extends RecyclerView.Adapter<ReciboPagoCard> implements View.OnClickListener {

    public static final String TAG = PagosAdapter.class.getSimpleName();

    private ArrayList<PagoBean> datos;
    private View.OnClickListener listener;

    public PagosAdapter(ArrayList<PagoBean> datos) {
        this.datos = datos;
    }

    @Override
    public ReciboPagoCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_card_recibo, viewGroup, false);
        v.setOnClickListener(this);
        return new ReciboPagoCard(v);
    }

    @Override
    public void onBindViewHolder(ReciboPagoCard card, int position) {

        // A binding error is logged and swallowed, so one bad receipt cannot crash the list; the
        // card then keeps its earlier content.
        try {
            card.bindReciboPago(datos.get(position));
        }catch (Exception e) {
            Utils.log(TAG, e);
        }

    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setDatos(ArrayList<PagoBean> datos) {
        this.datos = datos;
    }

    /**
     * Scans the list in order and returns the index of the first payment whose id matches, or -1
     * if none does. For example, ids [5, 9] with pagoId 9 give 1. Needs a non-null list.
     */
    public int getPosition(long pagoId) {
        for (int i = 0; i < datos.size(); i++) {
            if (pagoId == datos.get(i).getPagoId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only a null or empty list is skipped. The position must still lie in 0..size-1, so passing
     * -1 from getPosition throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {

        if (datos != null && datos.size() > 0) {
            datos.remove(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
