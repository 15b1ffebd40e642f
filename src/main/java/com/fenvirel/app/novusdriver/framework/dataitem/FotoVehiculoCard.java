package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;
import com.squareup.picasso.Picasso;

/**
 * Card con la FOTO DEL VEHICULO
 */
public class FotoVehiculoCard extends RecyclerView.ViewHolder  {
    private String url;
    /**
     * Once true, later binds of the same photo are ignored; a different photo is loaded again.
     */
    private boolean imagenCargada;
    private ArchivoUrl itemCargado;
    private ImageView imgFotoVehiculo;

    /**
     * Contructor del Card
     * @param view Vista donde se mostrara el Card
     */
    public FotoVehiculoCard(View view) {
        super(view);
        imgFotoVehiculo = (ImageView) view.findViewById(R.id.imgFotoVehiculo);
        imagenCargada = false;
    }

    /**
     * Muestra la foto del Vehiculo
     * @param item Datos de la foto
     */
    public void bindFotoVehiculo(ArchivoUrl item) {
        if (!imagenCargada || item != itemCargado) {
            // Local photos load from the file without recording url. Only remote ones set it.
            if (item.isLocal()) {
                // No rotation is applied here. The stop icon shows while loading and the warning
                // icon on failure.
                Picasso.with(NovusDriverApp.getContext())
                        .load(item.getFotoFile())
                        .placeholder(R.drawable.ic_action_stop)
                        .error(R.drawable.warning)
                        .into(imgFotoVehiculo);
            } else {
                //Url de la foto
                this.url = item.getUrl();
                Picasso.with(NovusDriverApp.getContext())
                        .load(url)
                        .placeholder(R.drawable.ic_action_stop)
                        .error(R.drawable.warning)
                        .into(imgFotoVehiculo);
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
