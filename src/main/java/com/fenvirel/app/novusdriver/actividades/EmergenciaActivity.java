/*
 * Emergency screen whose public View handlers speak and toast a label and then report an emergency
 * code with the current GPS point over UDP. Each coded handler calls botonPrecionado. That method
 * sends only during an active shift (inJornada): it records the code with setEmergencia, stores it
 * in estadoSeleccionado, and starts SendUdp, which calls ClienteUdp.send in the background and
 * toasts the returned text. panico skips the spoken text, and mediLinea only speaks and toasts
 * without sending any code.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.lang.ref.WeakReference;

public class EmergenciaActivity extends BaseActionBarActivity {

    /**
     * Codes passed to setEmergencia and to ClienteUdp.send as the selected state.
     */
    public static final int PANICO = 8;
    public static final int AMBULANCIA = 9;
    public static final int POLICIA = 10;
    public static final int MECANICO = 11;
    public static final int BOMBEROS = 12;
    public static final int GRUA = 13;
    public static final int ACCIDENTE = 14;

    /**
     * Code of the last accepted press, -1 until then. SendUdp reads it on a background thread, so
     * it is set before the task is started.
     */
    private int estadoSeleccionado = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencia);
        configurarActionBar(true);
    }

    public void accidente(View v){
        try{
            leerTexto("accidente");
            Toast.makeText(mContext, "accidente", Toast.LENGTH_SHORT).show();
            botonPrecionado(ACCIDENTE);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void asistenciaMecanica(View v){
        try{
            leerTexto("asistencia mecánica");
            Toast.makeText(mContext, "Asistencia Mecánica", Toast.LENGTH_SHORT).show();
            botonPrecionado(MECANICO);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void grua(View v){
        try{
            leerTexto("grúa");
            Toast.makeText(mContext, "grúa", Toast.LENGTH_SHORT).show();
            botonPrecionado(GRUA);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void policia(View v){
        try{
            leerTexto("Policía");
            Toast.makeText(mContext, "Policía", Toast.LENGTH_SHORT).show();
            botonPrecionado(POLICIA);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void bombero(View v){
        try{
            leerTexto("Bomberos");
            Toast.makeText(mContext, "Bomberos", Toast.LENGTH_SHORT).show();
            botonPrecionado(BOMBEROS);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void ambulancia(View v){
        try{
            leerTexto("Ambulancia");
            Toast.makeText(mContext, "Ambulancia", Toast.LENGTH_SHORT).show();
            botonPrecionado(AMBULANCIA);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    public void panico(View v){
        try{
            Toast.makeText(mContext, "Pánico", Toast.LENGTH_SHORT).show();
            botonPrecionado(PANICO);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    /**
     * presedButton(true) runs before the shift check, so it is called even when the press is
     * refused.
     */
    private void botonPrecionado(int estado) throws Exception{
        presedButton(true);
        if(inJornada()){

            setEmergencia(estado);
            estadoSeleccionado = estado;

            GpsPointBean pointBean = NovusDriverApp.getGpsPointBean();
            // Without a current GPS point nothing is sent and the code is not retried, so the user
            // must press again.
            if(pointBean != null){
                SendUdp sendUdp = new SendUdp(this);
                sendUdp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pointBean);
            }else{
                Toast.makeText(mContext, "Esperando respuesta...", Toast.LENGTH_SHORT).show();
            }


        }else{
            miToast.show("Debe iniciar turno para usar esta opción");
        }
    }

    public void mediLinea(View v){
        try{
            leerTexto("Enviando solicitud a Medi línea");
            Toast.makeText(mContext, "MediLínea", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    /**
     * The weak reference is checked only in onPreExecute to skip the dialog once the activity is
     * gone or finishing. The send and the result toast still run.
     */
    private class SendUdp extends AsyncTask<GpsPointBean, Void, String>{

        private ProgressDialog pDialog;
        private final WeakReference<EmergenciaActivity> emergenciaActivityWeakRef;

        public SendUdp(EmergenciaActivity activity) {
            emergenciaActivityWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When the dialog is skipped, pDialog stays null, and onPostExecute's null check then
            // avoids dismissing it.
            if (emergenciaActivityWeakRef.get() == null || emergenciaActivityWeakRef.get().isFinishing()) {
                return;
            }

            try{
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Enviando...");
                pDialog.setCancelable(false);
                pDialog.show();
            }catch (Exception e){
                Utils.log(TAG, e);
            }
        }

        @Override
        protected String doInBackground(GpsPointBean... pointBeans) {
            // The task is started with exactly one point, and the reply text from ClienteUdp
            // becomes the toast in onPostExecute.
            return ClienteUdp.send(mContext, personaBean, pointBeans[0], estadoSeleccionado);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if(pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }
}
