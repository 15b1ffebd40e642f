/*
 * Shows a trip summary passed in by the caller. onCreate reads a ResumenBean from the intent extra
 * "ResumenRecorrido" and copies twelve of its values into the matching TextViews of the
 * resumen_recorrido layout. The screen is kept awake only between onResume and onPause.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.ResumenBean;

public class ResumenHistorialActivity extends Activity {

    private ResumenBean mResumenRecorrido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resumen_recorrido);

        // The caller must supply an extras bundle. If the parcelable under this key is missing,
        // the views keep their layout text.
        mResumenRecorrido = getIntent().getExtras().getParcelable("ResumenRecorrido");

        TextView recorrido = (TextView) findViewById(R.id.txtRecorrido);
        TextView encendido = (TextView) findViewById(R.id.txtEncedido);
        TextView apagados = (TextView) findViewById(R.id.txtApagados);
        TextView excesoVelocidad = (TextView) findViewById(R.id.txtExcesoVelocidad);
        TextView panico = (TextView) findViewById(R.id.txtPanico);
        TextView horaUso = (TextView) findViewById(R.id.txtHoraUso);
        TextView tiempoDetenido = (TextView) findViewById(R.id.txtTiempoDetenido);
        TextView tiempoMovimiento = (TextView ) findViewById(R.id.txtTiempoMovimiento);
        TextView velocidadMaxima = (TextView) findViewById(R.id.txtVelocidadMaxima);
        TextView velocidadPromedio = (TextView) findViewById(R.id.txtVelocidadPromedio);
        TextView ubicacionInicial = (TextView) findViewById(R.id.txtUbicacionInicial);
        TextView ubicacionFinal = (TextView) findViewById(R.id.txtUbicacionFinal);

        // All twelve fields are filled together, so a null bean leaves every field at its layout
        // default.
        if(mResumenRecorrido != null){
            recorrido.setText(mResumenRecorrido.getTotalRecorrido());
            encendido.setText(mResumenRecorrido.getEncendidas());
            apagados.setText(mResumenRecorrido.getApagadas());
            excesoVelocidad.setText(mResumenRecorrido.getExcesos());
            panico.setText(mResumenRecorrido.getPanico());
            horaUso.setText(mResumenRecorrido.getHorasUso());
            tiempoDetenido.setText(mResumenRecorrido.getTiempoDetenido());
            tiempoMovimiento.setText(mResumenRecorrido.getTiempoMovimiento());
            velocidadMaxima.setText(mResumenRecorrido.getVelocidadMaxima());
            velocidadPromedio.setText(mResumenRecorrido.getVelocidadPromedio());
            ubicacionInicial.setText(mResumenRecorrido.getUbicacionInicial());
            ubicacionFinal.setText(mResumenRecorrido.getUbicacionFinal());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the activity is in the foreground, the window flag stops the display from timing
        // out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause hands screen timeout back to the system once the activity
        // leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
