/*
 * Shows one image whose path or URL arrives in the "imagenNotificacion" extra, loading it with
 * Picasso each time the screen resumes.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.squareup.picasso.Picasso;

public class ArchivoPreviewActivity extends Activity {

    private ImageView vistaPreviaFoto;
    private String   pathEvidencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archivo_preview);
        vistaPreviaFoto = (ImageView)findViewById(R.id.vistaPreviaFoto);
        if(getIntent() != null && getIntent().getExtras() != null){
            pathEvidencia = getIntent().getExtras().getString("imagenNotificacion");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing extra, empty text or the literal string "null" leaves the view blank;
        // otherwise a placeholder shows while loading and a warning drawable if loading fails.
        if(pathEvidencia != null && !pathEvidencia.equalsIgnoreCase("null") && !pathEvidencia.equalsIgnoreCase("")) {
            Picasso.with(NovusDriverApp.getContext())
                    .load(pathEvidencia)
                    .placeholder(R.drawable.ic_action_stop)
                    .error(R.drawable.warning)
                    .into(vistaPreviaFoto);
        }
    }

    /**
     * Takes a View so the layout can bind it as a click handler; it closes through the normal back
     * path.
     */
    public void cerrar(View v){
        this.onBackPressed();
    }

}
