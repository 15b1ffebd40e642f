/*
 * Shows the getTecnicoMecanica() record of a DetalleVehiculo passed in the launching intent,
 * following the same pattern as the property card screen. onCreate binds seven TextViews and fills
 * them once. onResume and onPause keep the screen awake only while the activity is in the
 * foreground.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.utils.Utils;

public class TecnicoMecanicaActivity extends Activity {
    private static final String TAG = TecnicoMecanicaActivity.class.getSimpleName();

    private TextView txtNDeControl;
    private TextView txtNConsecutivoRunt;
    private TextView txtCentroDeDiagnosticoAutomotor;
    private TextView txtNit;
    private TextView txtFechaDeExpedicionTMC;
    private TextView txtFechaDeVencimiento;
    private TextView txtNoCertificadoDeAcreditacion;

    private DetalleVehiculo detalleVehiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tecnico_mecanica);
        // The caller must use the same "detalletVehiculo" key spelling, and getExtras() must be
        // non-null for this line to succeed.
        detalleVehiculo =  getIntent().getExtras().getParcelable("detalletVehiculo");
        txtNDeControl = (TextView)findViewById(R.id.txtNDeControl);
        txtNConsecutivoRunt = (TextView)findViewById(R.id.txtNConsecutivoRunt);
        txtCentroDeDiagnosticoAutomotor = (TextView)findViewById(R.id.txtCentroDeDiagnosticoAutomotor);
        txtNit = (TextView)findViewById(R.id.txtNit);
        txtFechaDeExpedicionTMC = (TextView)findViewById(R.id.txtFechaDeExpedicionTMC);
        txtFechaDeVencimiento = (TextView)findViewById(R.id.txtFechaDeVencimiento);
        txtNoCertificadoDeAcreditacion = (TextView)findViewById(R.id.txtNoCertificadoDeAcreditacion);
        // Without a vehicle detail or its record, all seven views keep their layout text.
        if (detalleVehiculo !=null && detalleVehiculo.getTecnicoMecanica() !=null){
            // One try covers all seven fields, so an exception stops the remaining assignments and
            // is only logged through Utils.log under TAG.
            try {
                txtNDeControl.setText(detalleVehiculo.getTecnicoMecanica().getNroControl());
                txtNConsecutivoRunt.setText(detalleVehiculo.getTecnicoMecanica().getNroConsecutivoRunt());
                txtCentroDeDiagnosticoAutomotor.setText(detalleVehiculo.getTecnicoMecanica().getCentroDianosticoAutomotor());
                txtNit.setText(detalleVehiculo.getTecnicoMecanica().getNit());
                txtFechaDeExpedicionTMC.setText(detalleVehiculo.getTecnicoMecanica().getFechaExpedicion());
                txtFechaDeVencimiento.setText(detalleVehiculo.getTecnicoMecanica().getFechaVencimiento());
                txtNoCertificadoDeAcreditacion.setText(detalleVehiculo.getTecnicoMecanica().getNroCertificadoAcredicaion());
            }catch (Exception ex){
                Utils.log(TAG,ex);
            }
        }



    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is added on each resume and cleared on the matching pause, so the screen is
        // held awake only while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
