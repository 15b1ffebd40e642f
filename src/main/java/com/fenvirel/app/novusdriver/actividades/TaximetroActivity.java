/*
 * Runs the taximeter screen, which has a start/stop button, the fare parameters and the running
 * charges of the current trip. Fare values and running totals come from myPreferencia, the elapsed
 * time from NMTaximetro.Reloj, and the state checks, speech, vibration and start/stop actions from
 * BaseActionBarActivity. onCreate builds the screen from stored values, and onResume resyncs the
 * button label and the surcharge line. onTaximetroUpdate redraws the trip figures each time it is
 * called. actualizarUITaximetro also refreshes a WidgetTaximetro home screen widget when a widget
 * id is stored.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.WidgetTaximetro;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

public class TaximetroActivity extends BaseActionBarActivity {

    private TextView txtLabelRecargo;
    private TextView txtTotalServicio;
    private TextView txtTiempoServicio;
    private TextView txtDistanciaServicio;
    private TextView txtMultiplicadorSobreCargo;
    private TextView txtTarifaBase;
    private TextView txtTarifaMinima;
    private TextView txtValorMinuto;
    private TextView txtValorDistancia;
    private TextView txtDetalleTarifaBase;
    private TextView txtDetalleTarifaTiempo;
    private TextView txtDetalleTarifaDistancia;
    private TextView txtDetalleTarifaRecargo;
    private TextView txtServicioHora1;
    private TextView txtServicioHora2;
    private Button btnEstadoTaximetro;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taximetro);

        configurarActionBar(true);

        btnEstadoTaximetro = (Button) findViewById(R.id.btnEstadoTaximetro);
        // onResume uses this field directly, so the layout must provide the button even though the
        // listener setup here tolerates its absence.
        if (btnEstadoTaximetro !=null){
            btnEstadoTaximetro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three outcomes. If the meter is running, it stops only outside a
                    // service; otherwise a vibration and a toast refuse the tap. If it is stopped,
                    // it starts only in button states 1 or 7. Any other state is refused with a
                    // prompt to be available.
                    if (taximetroCorriendo()) {
                        if (!inServicio()) {
                            leerTexto("tarificador detenido");
                            // The label is switched only after finalizarTaximetro returns, so it
                            // follows that call rather than the tap itself.
                            finalizarTaximetro();
                            btnEstadoTaximetro.setText(getText(R.string.texto_boton_taximetro_iniciar));
                        } else {
                            vibrador.vibrate(Parametro.VIBRAR_SHORT);
                            Toast.makeText(mContext, "Accion no disponible durante un servicio", Toast.LENGTH_SHORT).show();
                        }
                    } else if (getEstadoBoton() == 1 || getEstadoBoton() == 7) {
                        // Estados en los que se permite iniciar el taximetro
                        leerTexto("tarificador iniciado");
                        iniciarTaximetro();
                        btnEstadoTaximetro.setText(getText(R.string.texto_boton_taximetro_detener));
                    } else {
                        Toast.makeText(mContext, "Debes estar DISPONIBLE", Toast.LENGTH_SHORT).show();
                        vibrador.vibrate(Parametro.VIBRAR_SHORT);
                    }
                }
            });

        }
        txtLabelRecargo = (TextView)findViewById(R.id.txtLabelRecargo);
        txtTotalServicio = (TextView)findViewById(R.id.txtTotalServicio);
        txtTiempoServicio = (TextView)findViewById(R.id.txtTiempoServicio);
        txtDistanciaServicio = (TextView)findViewById(R.id.txtDistanciaServicio);
        txtMultiplicadorSobreCargo = (TextView)findViewById(R.id.txtMultiplicadorSobreCargo);
        txtTarifaBase = (TextView)findViewById(R.id.txtTarifaBase);
        txtTarifaMinima = (TextView)findViewById(R.id.txtTarifaMinima);
        txtValorMinuto = (TextView)findViewById(R.id.txtValorMinuto);
        txtValorDistancia = (TextView)findViewById(R.id.txtValorDistancia);
        txtDetalleTarifaBase = (TextView)findViewById(R.id.txtDetalleTarifaBase);
        txtDetalleTarifaTiempo = (TextView)findViewById(R.id.txtDetalleTarifaTiempo);
        txtDetalleTarifaDistancia = (TextView)findViewById(R.id.txtDetalleTarifaDistancia);
        txtDetalleTarifaRecargo = (TextView)findViewById(R.id.txtDetalleTarifaRecargo);
        txtServicioHora1 = (TextView) findViewById(R.id.txtServicioHora1);
        txtServicioHora2 = (TextView) findViewById(R.id.txtServicioHora2);

        // The layout texts act as templates in which each "#" is replaced by the stored rate, so a
        // text of "$# x min" with a rate of 300 becomes "$300 x min".
        String valorMinuto = txtValorMinuto.getText().toString();
        String valorDiastancia = txtValorDistancia.getText().toString();
        valorMinuto = valorMinuto.replaceAll("#", String.valueOf(myPreferencia.getValorMinuto()));
        valorDiastancia = valorDiastancia.replaceAll("#", String.valueOf(myPreferencia.getValorDistancia()));
        txtValorMinuto.setText(valorMinuto);
        txtValorDistancia.setText(valorDiastancia);
        txtMultiplicadorSobreCargo.setText("X"+String.valueOf(myPreferencia.getMultiplicadorSobreCargo()));
        txtTarifaMinima.setText("$"+String.valueOf(myPreferencia.getTarifaMinima()));
        txtTarifaBase.setText("$" + String.valueOf(myPreferencia.getTarifaBase()));
        txtLabelRecargo.setText("$"+String.valueOf(myPreferencia.getLabelRecargoServicio()));
        // Totals and trip figures are drawn here from stored values so the screen shows the last
        // known state before the first update; unlike actualizarTaximetro, this takes the elapsed
        // time from getDatoTiempo.
        txtTotalServicio.setText(myPreferencia.getCostoTotal());
        txtServicioHora1.setText("$"+String.valueOf(myPreferencia.getValorServicioHora()));
        txtServicioHora2.setText("$"+String.valueOf(myPreferencia.getValorServicioHora()));
        txtDetalleTarifaBase.setText("$"+String.valueOf(myPreferencia.getTarifaBase()));
        txtTiempoServicio.setText(myPreferencia.getDatoTiempo());
        txtDistanciaServicio.setText(myPreferencia.getDatoDistancia());
        txtDetalleTarifaTiempo.setText(myPreferencia.getCostoTiempo());
        txtDetalleTarifaDistancia.setText(myPreferencia.getCostoDistancia());
        txtDetalleTarifaRecargo.setText("$" + myPreferencia.getValorRecargoServicio());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The label is recomputed on each resume from taximetroCorriendo(), because the running
        // state is not kept by this activity and may differ from what onCreate or the last tap
        // left.
        if (taximetroCorriendo()){
            btnEstadoTaximetro.setText(getText(R.string.texto_boton_taximetro_detener));
        } else  {
            btnEstadoTaximetro.setText(getText(R.string.texto_boton_taximetro_iniciar));
        }

        // This refreshes the surcharge line and the widget after resuming; the trip figures wait
        // for the next onTaximetroUpdate.
        actualizarUITaximetro();
    }

    /**
     * Interace del actualizar tiempo del taximetro
     * */
    @Override
    protected void onTaximetroUpdate(){
        actualizarTaximetro();
    }

    /**
     * All values are read first and the views are written afterwards, so an exception while
     * reading leaves the screen unchanged, while one during the writes leaves it partly refreshed.
     */
    private void actualizarTaximetro(){

        try{
            String distanciaRecorrida;
            String txtdtotalDetalle;
            String txtCostoTiempo;
            String tiempoTranscurrido;
            String costoDiatancia;
            String txtCostoTotal;

            // The elapsed time is taken from the live clock rather than from preferences.
            distanciaRecorrida = myPreferencia.getDatoDistancia();
            tiempoTranscurrido = Utils.convertMillisToHMmSs(NMTaximetro.Reloj.tiempoTotal);
            txtdtotalDetalle ="$"+String.valueOf(myPreferencia.getTarifaBase());
            costoDiatancia = myPreferencia.getCostoDistancia();
            txtCostoTiempo =  myPreferencia.getCostoTiempo();
            // Only the base fare and the surcharge get a "$" prefix here; the other strings are
            // shown exactly as myPreferencia returns them.
            String txtCostoRecargo = "$"+myPreferencia.getValorRecargoServicio();
            txtCostoTotal = myPreferencia.getCostoTotal();

            txtTotalServicio.setText(txtCostoTotal);
            txtDetalleTarifaBase.setText(txtdtotalDetalle);
            txtTiempoServicio.setText(tiempoTranscurrido);
            txtDistanciaServicio.setText(distanciaRecorrida);
            txtDetalleTarifaTiempo.setText(txtCostoTiempo);
            txtDetalleTarifaDistancia.setText(costoDiatancia);
            txtDetalleTarifaRecargo.setText(txtCostoRecargo);


        }catch (Exception e){
            // Failures are logged at DEBUG level and swallowed, so a bad update leaves the
            // previous figures on screen until the next one.
            log(Log.DEBUG, e);
        }
    }

    /**
     * Opens MapaTaximetroActivity; the single View parameter matches the signature Android
     * requires for a layout android:onClick handler.
     */
    public void verMapa(View view) {
        Intent intent = new Intent(mContext,MapaTaximetroActivity.class);
        startActivity(intent);
    }

    @Override
    protected void actualizarUITaximetro(){
        // The surcharge text and the widget refresh sit in separate try blocks, so a failure in
        // one does not skip the other.
        try{
            String txtCostoRecargo = "$"+myPreferencia.getValorRecargoServicio();
            txtDetalleTarifaRecargo.setText(txtCostoRecargo);

        }catch (Exception e){
            log(Log.DEBUG, e);
        }

        try{
            // A stored widget id of -1 skips the widget refresh; any other id is passed to
            // WidgetTaximetro.actualizarWidget together with the application context rather than
            // this activity.
            if (myPreferencia.getWidgetId()!=-1){
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(NovusDriverApp.getContext());
                WidgetTaximetro.actualizarWidget(NovusDriverApp.getContext(), appWidgetManager, myPreferencia.getWidgetId());
            }

        }catch (Exception e){
            log(Log.DEBUG, e);
        }

    }

}
