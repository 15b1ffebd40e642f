/*
 * Shows chat messages (MensajeChatBean) in a RecyclerView, inflating card_view_mensaje for each
 * row and binding each message through MensajeCard. Each card also receives the context given at
 * construction. New messages are appended with add, which redraws the whole list.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.MensajeCard;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;

import java.util.ArrayList;

public class MensajeAdapter extends RecyclerView.Adapter<MensajeCard> {

    public static final String TAG = MensajeAdapter.class.getSimpleName();

    private ArrayList<MensajeChatBean> datos;
    private Context mContext;

    public MensajeAdapter(ArrayList<MensajeChatBean> datos, Context context) {
        this.datos = datos;
        this.mContext = context;
    }

    @Override
    public MensajeCard onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_view_mensaje, viewGroup, false);
        // Cards receive the constructor's context, not the parent view's context.
        return new MensajeCard(mContext, v);
    }

    @Override
    public void onBindViewHolder(MensajeCard card, int position) {
        card.bindMensaje(datos.get(position));

    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }

    /**
     * Appends to the list held since construction and refreshes every row, so it needs a non-null
     * list from the constructor.
     */
    public void add(MensajeChatBean mensaje) {
        datos.add(mensaje);
        notifyDataSetChanged();
    }
}
