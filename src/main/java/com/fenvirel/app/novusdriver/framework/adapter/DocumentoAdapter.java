/*
 * Shows ArchivoUrl documents as DocumentoCard rows and forwards row clicks to one outside
 * View.OnClickListener. The adapter is the click listener of every inflated row and passes the
 * clicked view on, so the receiver works out which document was chosen.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.dataitem.DocumentoCard;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;

import java.util.ArrayList;

public class DocumentoAdapter extends RecyclerView.Adapter<DocumentoCard> implements  View.OnClickListener{
    public static final String TAG = "DocumentoAdapter";
    private ArrayList<ArchivoUrl> datos;
    private View.OnClickListener listener;

    public DocumentoAdapter(ArrayList<ArchivoUrl> datos) {
        this.datos = datos;
        // Lista vacía: se agrega un elemento local de relleno
        if(datos != null && datos.size() == 0){
            ArchivoUrl item = new ArchivoUrl();
            item.setLocal(true);
            item.setUrl("gjhsgjknrlj");
            datos.add(item);
        }
    }

    @Override
    public DocumentoCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.documento_card_view, parent, false);
        view.setOnClickListener(this);
        return (new DocumentoCard(view));
    }

    @Override
    public void onBindViewHolder(DocumentoCard holder, int position) {
        ArchivoUrl archivo = datos.get(position);
        holder.bindDocumento(archivo);
    }

    @Override
    public int getItemCount() {
        return datos != null ? datos.size() : 0;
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
}
