/*
 * Displays one vehicle's SOAT record as read-only text. In onCreate it takes a DetalleVehiculo
 * parcelable from the launching intent and binds twenty TextViews by layout id. It then copies one
 * string getter of getSoat() into each view. While the activity is in the foreground the window is
 * kept from sleeping, and the flag is cleared again on pause.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.utils.Utils;

public class SoatActivity extends Activity{

    /**
     * Log tag passed to Utils.log when filling the views throws.
     */
    private static final String TAG = SoatActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the intent extras and read only there to fill the views.
     */
    private DetalleVehiculo detalleVehiculo;

    /**
     * Each TextView below is bound in onCreate to the layout id of the same name and filled from
     * the getSoat() getter whose name matches.
     */
    private TextView txtFechaDeExpedicionSoat;
    private TextView txtVigencia;
    private TextView txtDesdeLas00HorasDel;
    private TextView txtDesdeLas24HorasDel;
    private TextView txtTelefonoTomador;
    private TextView txtCodSucursalExpedidora;
    private TextView txtClaveProductor;
    private TextView txtCiudadExpedicion;
    private TextView txtDireccionDelTomador;
    private TextView txtCiudadResidenciaTomador;
    private TextView txtPolizaNo;
    private TextView txtAt1333;
    private TextView txtNoVin;
    private TextView txtPasajeros;
    private TextView txtCapacidadTon;
    private TextView txtTarifa;
    private TextView txtPrimaSoat;
    private TextView txtContribucionFosyga;
    private TextView txtTasaRunt;
    private TextView txtTotalAPagar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle;

        setContentView(R.layout.activity_soat);

        // The sender must put the vehicle under the key "detalletVehiculo", spelled exactly as
        // here; any other key leaves detalleVehiculo null.
        bundle = getIntent().getExtras();
        detalleVehiculo = bundle.getParcelable("detalletVehiculo");

        txtFechaDeExpedicionSoat = (TextView) findViewById(R.id.txtFechaDeExpedicionSoat);
        txtVigencia = (TextView) findViewById(R.id.txtVigencia);
        txtDesdeLas00HorasDel = (TextView) findViewById(R.id.txtDesdeLas00HorasDel);
        txtDesdeLas24HorasDel = (TextView) findViewById(R.id.txtDesdeLas24HorasDel);
        txtTelefonoTomador = (TextView) findViewById(R.id.txtTelefonoTomador);
        txtCodSucursalExpedidora = (TextView) findViewById(R.id.txtCodSucursalExpedidora);
        txtClaveProductor = (TextView) findViewById(R.id.txtClaveProductor);
        txtCiudadExpedicion = (TextView) findViewById(R.id.txtCiudadExpedicion);
        txtDireccionDelTomador = (TextView) findViewById(R.id.txtDireccionDelTomador);
        txtCiudadResidenciaTomador = (TextView) findViewById(R.id.txtCiudadResidenciaTomador);
        txtPolizaNo = (TextView) findViewById(R.id.txtPolizaNo);
        txtAt1333 = (TextView) findViewById(R.id.txtAt1333);
        txtNoVin = (TextView) findViewById(R.id.txtNoVin);
        txtPasajeros = (TextView) findViewById(R.id.txtPasajeros);
        txtCapacidadTon = (TextView) findViewById(R.id.txtCapacidadTon);
        txtTarifa = (TextView) findViewById(R.id.txtTarifa);
        txtPrimaSoat = (TextView) findViewById(R.id.txtPrimaSoat);
        txtContribucionFosyga = (TextView) findViewById(R.id.txtContribucionFosyga);
        txtTasaRunt = (TextView) findViewById(R.id.txtTasaRunt);
        txtTotalAPagar = (TextView) findViewById(R.id.txtTotalAPagar);

        // With no SOAT record, every view keeps its layout text. Inside the try block, an
        // exception stops filling at that view: views set before it keep their new values and the
        // rest keep layout text.
        if(detalleVehiculo.getSoat() != null){
            try{
                txtFechaDeExpedicionSoat.setText(detalleVehiculo.getSoat().getFechaExpedicion());
                txtVigencia.setText(detalleVehiculo.getSoat().getVigencia());
                txtDesdeLas00HorasDel.setText(detalleVehiculo.getSoat().getDesde00Horas());
                txtDesdeLas24HorasDel.setText(detalleVehiculo.getSoat().getDesde24Horas());
                txtTelefonoTomador.setText(detalleVehiculo.getSoat().getTelefonoTomador());
                txtCodSucursalExpedidora.setText(detalleVehiculo.getSoat().getCodSucursalExpedidora());
                txtClaveProductor.setText(detalleVehiculo.getSoat().getClaveProductor());
                txtCiudadExpedicion.setText(detalleVehiculo.getSoat().getCiudadExpedicion());
                txtDireccionDelTomador.setText(detalleVehiculo.getSoat().getDireccionTomador());
                txtCiudadResidenciaTomador.setText(detalleVehiculo.getSoat().getCiudadResidenciaTomador());
                txtPolizaNo.setText(detalleVehiculo.getSoat().getPolizaNo());
                txtAt1333.setText(detalleVehiculo.getSoat().getAt1333());
                txtNoVin.setText(detalleVehiculo.getSoat().getNroVin());
                txtPasajeros.setText(detalleVehiculo.getSoat().getPasajeros());
                txtCapacidadTon.setText(detalleVehiculo.getSoat().getCapacidadTon());
                txtTarifa.setText(detalleVehiculo.getSoat().getTarifa());
                txtPrimaSoat.setText(detalleVehiculo.getSoat().getPrimaSoat());
                txtContribucionFosyga.setText(detalleVehiculo.getSoat().getContribucionFosyga());
                txtTasaRunt.setText(detalleVehiculo.getSoat().getTasaRunt());
                txtTotalAPagar.setText(detalleVehiculo.getSoat().getTotalAPagar());
            }
            catch (Exception e){
                // The error is only logged, so the screen still opens with whatever was filled.
                Utils.log(TAG, e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keep-screen-on is added on every resume because onPause clears it, so the flag is active
        // only while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here lets the screen sleep again once another activity or the home screen takes
        // over.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
