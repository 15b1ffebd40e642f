package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;
import com.squareup.picasso.Picasso;

/**
 * Card con los datos del DOCUMENTOS
 */

public class DocumentoCard extends RecyclerView.ViewHolder {
    private String url;
    /**
     * Once true, later binds of the same document are ignored; a different document is loaded again.
     */
    private boolean imagenCargada;
    private ArchivoUrl itemCargado;
    private ImageView imgDocumento;

    /**
     * Contructor del Card
     * @param view Vista donde se mostrara el Card
     */
    public DocumentoCard(View view) {
        super(view);
        imgDocumento = (ImageView) view.findViewById(R.id.imgDocumento);
        imagenCargada = false;
    }

    /**
     * Muestra la informacion del Documento
     * @param item Datos del Documento
     */
    public void bindDocumento(ArchivoUrl item) {
        if (!imagenCargada || item != itemCargado) {
            // Local items load from the file and leave url untouched, so getUrl only reflects
            // remote items.
            if (item.isLocal()) {
                // The image is rotated 90 degrees clockwise. The stop icon shows while it loads
                // and the warning icon if it fails.
                Picasso.with(NovusDriverApp.getContext())
                        .load(item.getFotoFile())
                        .rotate(90)
                        .placeholder(R.drawable.ic_action_stop)
                        .error(R.drawable.warning)
                        .into(imgDocumento);
            } else {
                //Url del Documento
                this.url = item.getUrl();
                Picasso.with(NovusDriverApp.getContext())
                        .load(url)
                        .rotate(90)
                        .placeholder(R.drawable.ic_action_stop)
                        .error(R.drawable.warning)
                        .into(imgDocumento);
            }
            imagenCargada = true;
            itemCargado = item;
        }
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
