/*
 * Shows one of two document images, whose URLs come from the Intent, loaded with Picasso. Each tap
 * on the image, and each resume, shows the other one.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.R;
import com.squareup.picasso.Picasso;

public class ImagenDocumentoActivity extends Activity {

    /**
     * Taken from the "imagenDocumento1" and "imagenDocumento2" extras; each is null if that extra
     * is absent.
     */
    private String urlImangen1, urlImangen2;
    /**
     * Picks which URL the next load uses, and flips after every load.
     */
    private boolean isForntal= true;
    private ImageView imgFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagen_documento);
        Intent intent = getIntent();
        urlImangen1 = intent.getStringExtra("imagenDocumento1");
        urlImangen2 = intent.getStringExtra("imagenDocumento2");
        imgFoto = (ImageView) findViewById(R.id.imgFoto);
        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cargarImagen();
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every call flips the flag, so coming back to this screen also switches to the other
        // image.
        cargarImagen();
    }

    public void cargarImagen() {
        if (isForntal){
            // The placeholder shows while loading, and the nophoto drawable shows if loading
            // fails.
            Picasso.with(this).load(urlImangen1)
                    .placeholder(R.drawable.inicio_turno)
                    .error(R.drawable.nophoto)
                    .into(imgFoto);
            isForntal = false;

        }else{
            Picasso.with(this).load(urlImangen2)
                    .placeholder(R.drawable.inicio_turno)
                    .error(R.drawable.nophoto)
                    .into(imgFoto);
            isForntal = true;
        }
    }
}
