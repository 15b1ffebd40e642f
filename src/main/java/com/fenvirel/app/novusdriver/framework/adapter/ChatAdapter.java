/*
 * Binds CatalogBean contacts to ContactoChatCard rows and passes row clicks to one outside
 * View.OnClickListener. The adapter sets itself as the click listener of every inflated row and
 * then forwards the clicked row view, so the receiver gets a view, not a position or a bean.
 * setDatos swaps the list and redraws, and contieneContacto lets a caller check by id whether a
 * contact is already listed.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.ContactoChatCard;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ContactoChatCard> implements View.OnClickListener{
    public static final String TAG = "ChatAdapter";
    private ArrayList<CatalogBean> datos;
    private Context mContext;
    private View.OnClickListener listener;
    public ChatAdapter(Context context, ArrayList<CatalogBean> datos) {
        this.mContext = context;
        this.datos = datos;
    }

    @Override
    public ContactoChatCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_contacto_chat, parent, false);
        view.setOnClickListener(this);
        return new ContactoChatCard(view);
    }

    @Override
    public void onBindViewHolder(ContactoChatCard holder, int position) {
        // getItemCount is 0 when datos is null, so binding only happens once there is a list.
        if(datos != null){
            holder.bindContactoChat(datos.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return datos == null ? 0 : datos.size();
    }

    public ArrayList<CatalogBean> getDatos() {
        return datos;
    }

    public void setDatos(ArrayList<CatalogBean> datos) {
        this.datos = datos;
        notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onClick(v);
        }
    }

    /**
     * Linear scan that compares each getId with id and stops at the first match; it needs datos to
     * be non-null.
     */
    public boolean contieneContacto(long id){
        for (CatalogBean item : datos){
            if(item.getId() == id){
                return true;
            }
        }
        return false;
    }
}
