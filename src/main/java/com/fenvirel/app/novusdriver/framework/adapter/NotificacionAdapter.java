/*
 * Displays notifications (NotificacionBean) in a RecyclerView using view_card_notificacion rows
 * that NotificacionCard binds. A click on any row is forwarded to the single listener set through
 * setOnClickListener.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.NotificacionCard;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;

import java.util.ArrayList;

public class NotificacionAdapter extends RecyclerView.Adapter<NotificacionCard> implements View.OnClickListener {

    public static final String TAG = NotificacionAdapter.class.getSimpleName();

    private ArrayList<NotificacionBean> datos;
    private View.OnClickListener listener;

    public NotificacionAdapter(ArrayList<NotificacionBean> datos) {
        this.datos = datos;
    }

    @Override
    public NotificacionCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_card_notificacion, viewGroup, false);
        v.setOnClickListener(this);
        return new NotificacionCard(v);
    }

    @Override
    public void onBindViewHolder(NotificacionCard card, int position) {

        // A null element is skipped, so the recycled card keeps whatever it showed before.
        NotificacionBean servicio = datos.get(position);
        if (servicio != null) {
            card.bindNotificacion(servicio);
        }

    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the constructor must receive a non-null list.
        return datos.size();
    }


    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Forwards the clicked row view, and does nothing when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
