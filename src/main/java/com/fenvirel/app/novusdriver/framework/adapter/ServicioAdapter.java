/*
 * Lists services (NotificacionBean) for ListaServicioActivity as view_card_servicio rows bound by
 * ServicioCard. While a row is bound, a service flagged pending makes the owning activity start
 * AlarmaActivity, so just showing the list can open the alarm screen. Row clicks go to one
 * optional listener. setDatos swaps the backing list without notifying the RecyclerView.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.ListaServicioActivity;
import com.fenvirel.app.novusdriver.framework.dataitem.ServicioCard;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class ServicioAdapter extends RecyclerView.Adapter<ServicioCard> implements View.OnClickListener {

    public static final String TAG = ServicioAdapter.class.getSimpleName();

    private ArrayList<NotificacionBean> datos;
    private View.OnClickListener listener;
    private ListaServicioActivity mContext;

    public ServicioAdapter(ArrayList<NotificacionBean> datos, ListaServicioActivity context) {
        this.datos = datos;
        mContext = context;
    }

    @Override
    public ServicioCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.view_card_servicio, viewGroup, false);
        v.setOnClickListener(this);
        return new ServicioCard(v);
    }

    @Override
    public void onBindViewHolder(ServicioCard card, int position) {

        // Errors are logged, not thrown; if startActivity throws, bindServicio is skipped and the
        // card keeps its old content.
        try {

            NotificacionBean servicio = datos.get(position);

            // This check runs on every bind, including rebinds while scrolling or refreshing, so a
            // pending service can start AlarmaActivity again and again. SINGLE_TOP together with
            // CLEAR_TOP reuses an instance already in the task instead of stacking copies.
            if (servicio.isPendiente()) {
                Intent intent = new Intent(mContext, AlarmaActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        |Intent.FLAG_ACTIVITY_NEW_TASK
                        |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }

            card.bindServicio(servicio);

        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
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
     * Replaces only the list reference; the caller must call a notify method afterwards to redraw.
     */
    public void setDatos(ArrayList<NotificacionBean> datos) {
        this.datos = datos;
    }
}
