/*
 * Shows the turn queue of one bay in a grid, refreshes it from the server while the screen is in
 * front, and lets the driver request or cancel a turn. onCreate reads the bay from the intent
 * extras and builds an empty adapter. onResume takes a wake lock and starts a Timer that launches
 * GetBahia right away and then every Parametro.CONSULTA_TURNO ms. GetBahia fills the grid and
 * shows or hides the buttons. onPause stops the timer, releases the lock and finishes the
 * activity, so each visit starts again from onCreate.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.Turno;
import com.fenvirel.app.novusdriver.framework.adapter.TurnoAdapter;
import com.fenvirel.app.novusdriver.listener.OnTurnoChange;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TurnoActivity extends BaseActionBarActivity implements OnTurnoChange {

    /**
     * Created by ejecutarTimer on each onResume; cancelled and set to null in onPause.
     */
    private Timer t;

    private GridView listaTurno;
    private LinearLayout layoutBotnes;
    private TurnoAdapter turnoAdapter;
    /**
     * Starts as the bay passed in the intent and is replaced by the first bay of each GetBahia
     * result; its id is what the next poll sends, or 0 when it is null.
     */
    private BahiasBean mBahiasBean;
    private MediaPlayer mMediaPlayer;
    private PowerManager.WakeLock wl;
    /**
     * Taken from the "listaTurno" extra; when true, onFinishVentanaTurno leaves the window open.
     */
    protected boolean desdeListaBahia = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_turnosl);
        configurarActionBar(true);

        listaTurno = (GridView)findViewById(R.id.listaTurno);
        listaTurno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long l) {
                // Clicks can arrive before the first poll has filled the adapter, so an empty or
                // null list is ignored; the position indexes the adapter's current data list.
                if(turnoAdapter != null && turnoAdapter.getDatos() != null && turnoAdapter.getDatos().size() > 0) {
                    Turno mTurno = turnoAdapter.getDatos().get(posicion);
                    // Only turns with a non-empty observation react, by speaking it and showing it
                    // as a toast.
                    if(mTurno != null && !mTurno.getObservacion().isEmpty()){
                        leerTexto(mTurno.getObservacion());
                        miToast.show(mTurno.getObservacion());
                    }
                }
            }
        });
        layoutBotnes = (LinearLayout)findViewById(R.id.layoutBotnes);

        // A missing or unreadable "bahia" extra is only logged, which leaves mBahiasBean null so
        // GetBahia queries with id 0.
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                mBahiasBean = (BahiasBean) getIntent().getExtras().getParcelable("bahia");
                desdeListaBahia = getIntent().getExtras().getBoolean("listaTurno");
            }
        }catch (Exception e){
            log(Log.DEBUG, e);
        }

        // The adapter starts with no data and calls back onTurnoChange through the listener set
        // next.
        turnoAdapter = new TurnoAdapter(mContext, null);
        turnoAdapter.setmOnTurnoChange(this);
        listaTurno.setAdapter(turnoAdapter);

        // Created once here and stopped and released in onDestroy.
        mMediaPlayer = MediaPlayer.create(this, R.raw.nmtaxi_turno);

    }

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm = null;

        try {
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on as the screen comes to the front; a new
            // lock is made on each resume and released in onPause only while held.
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            wl.acquire();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e){
            log(Log.DEBUG, e);
        }

        ejecutarTimer();
    }

    @Override
    public void onPause() {
        try {
            // The timer is cancelled first so no new GetBahia tasks start once the screen is
            // leaving; a task already running can still deliver its result.
            if( t != null){
                t.cancel();
                t=null;
            }

            // Finishing here means leaving the screen always ends it.
            validarBahia();

            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (wl != null && wl.isHeld()) {
                    wl.release();
                }
            } catch (Exception e){
                Utils.log(TAG, e);
            }
        }catch (Exception e){
            log(Log.DEBUG, e);
        }

        super.onPause();
    }

    private void validarBahia(){
        finish();
    }

    private void ejecutarTimer() {
        try {
            t = new Timer();
            // A delay of 0 makes the first fetch immediate. Each tick runs on the Timer's thread
            // and starts a separate GetBahia on the thread pool, so a slow response can overlap
            // the next one.
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    new GetBahia().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 0, Parametro.CONSULTA_TURNO);
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    @Override
    public void onTurnoChange(long id) {
        if(mMediaPlayer != null && !mMediaPlayer.isPlaying())
            mMediaPlayer.start();
        leerTexto("Su turno es " + id);
    }

    /**
     * The bay's agent list replaces the adapter's whole data set; a null bay throws inside the try
     * and is only logged.
     */
    private void setDatos(BahiasBean bahiaBean) {

        try {
            if (turnoAdapter != null) {
                turnoAdapter.setDatos(bahiaBean.getAgentes());
                turnoAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    /**
     * The view is ignored; this only starts a GetTurno request.
     */
    public void solicitar(View v) {
        new GetTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The dialog cannot be dismissed without a choice, and only the positive button starts
     * CancelarTurno.
     */
    public void cancelar(View view) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Cancelar turno");
            builder.setMessage("¿Desea cancelar el turno?");
            builder.setCancelable(false);
            builder.setNegativeButton(getText(R.string.boton_negativo), null);
            builder.setPositiveButton(getText(R.string.boton_positivo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new CancelarTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            builder.show();
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if(mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mBahiasBean = null;
        } catch (IllegalStateException e) {
            Utils.log(TAG, e);
        }
        super.onDestroy();
    }

    @Override
    protected void onFinishVentanaTurno() {

        if(!desdeListaBahia)
            finalizarVentana();

    }

    @Override
    public void onBackPressed() {
        if(!isFinishing())
            super.onBackPressed();
    }

    /**
     * Sends a broadcast with action "REQUEST_PROCESSED_POSITIONS" carrying FINALIZAR_TURNO under
     * the Parametro.CASE_MENSAJE key.
     */
    public void turnoCancelado(){
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(Parametro.CASE_MENSAJE, FINALIZAR_TURNO);
        sendBroadcast(intent);
    }

    /**
     * Requests a turn for personaBean behind a progress dialog that cannot be cancelled; a null
     * response is treated as having no Internet.
     */
    private class GetTurno extends AsyncTask<Void, Void, RespuestaTurno> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Solicitando turno...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected RespuestaTurno doInBackground(Void... params) {
            return NetworkUtilities.getTurnoBahia(personaBean);
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {

            try {
                // Dismiss the progress dialog
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }catch (Exception e){
                Utils.log(TAG, e);
            }

            try {
                if (respuestaTurno != null) {

                    // The success flag is stored first, and on success GetBahia runs at once so
                    // the new turn appears without waiting for the next timer tick.
                    setInTurno(respuestaTurno.getSuccess());

                    if (respuestaTurno.getSuccess()) {
                        new GetBahia().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    // The server's message is shown and spoken whether or not the request
                    // succeeded.
                    String texto = respuestaTurno.getMensaje();
                    miToast.show(texto);
                    leerTexto(texto);
                } else {
                    miToast.show("No tienes Internet para procesar esta solicitud");
                    leerTexto("No tienes Internet para procesar esta solicitud");
                }
            }catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }

    /**
     * Cancels the driver's turn behind a progress dialog that cannot be cancelled; the dialog is
     * dismissed only after the result has been handled.
     */
    private class CancelarTurno extends AsyncTask<Void, Void, RespuestaTurno> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Cancelando turno...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected RespuestaTurno doInBackground(Void... params) {
            return NetworkUtilities.cancelarTurnoBahia(personaBean);
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {

            try {
                if (respuestaTurno != null) {

                    // On success the button state is updated, pending services are fetched, and
                    // the screen closes after a short delay; on failure only the server message is
                    // given.
                    if (respuestaTurno.getSuccess()) {

                        String mensaje = "Turno cancelado";
                        leerTexto(mensaje);

                        presedButton(true);
                        setEstadoBoton(2);

                        new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // 3000 ms with 1000 ms ticks, but onTick does nothing; after 3 s onFinish
                        // clears the bay cache and goes back.
                        new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                Utils.limpiarCacheSinBahia(mContext);
                                onBackPressed();
                            }
                        }.start();
                    } else {
                        String texto = respuestaTurno.getMensaje();
                        leerTexto(texto);
                        miToast.show(texto);
                    }
                } else {
                    miToast.show("No tienes Internet para procesar esta solicitud");
                    leerTexto("No tienes Internet para procesar esta solicitud");
                }
            }catch (Exception e){
                Utils.log(TAG, e);
            }

            try {
                // Dismiss the progress dialog
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }catch (Exception e){
                Utils.log(TAG, e);
            }
        }
    }

    /**
     * Polls the server for the current bay and its queue; started by the timer and after a
     * successful GetTurno.
     */
    private class GetBahia extends AsyncTask<Void, Void, ArrayList<BahiasBean>> {

        @Override
        protected ArrayList<BahiasBean> doInBackground(Void... params) {
            // Runs on a background thread and reads mBahiasBean, sending 0 when no bay is known
            // yet.
            return NetworkUtilities.getBahia(personaBean, (mBahiasBean != null ? mBahiasBean.getId() : 0));
        }

        @Override
        protected void onPostExecute(ArrayList<BahiasBean> bahiaBeans) {
            super.onPostExecute(bahiaBeans);

            try {
                if (bahiaBeans != null) {
                    if (bahiaBeans.size() > 0) {
                        // Only the first bay is used, and it becomes the bay queried on the next
                        // poll.
                        mBahiasBean = bahiaBeans.get(0);

                        if (mBahiasBean != null) {
                            setDatos(mBahiasBean);

                            toolbar.setTitle(mBahiasBean.getNombre());
                            // The server-side flag decides whether the request and cancel buttons
                            // are shown.
                            if(mBahiasBean.isOcultarBotones())
                                layoutBotnes.setVisibility(View.GONE);
                            else
                                layoutBotnes.setVisibility(View.VISIBLE);
                        } else {
                            toolbar.setTitle(getText(R.string.titulo_turno));
                            layoutBotnes.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty result clears the grid and restores the default title and
                        // buttons.
                        try {
                            if (turnoAdapter != null) {
                                turnoAdapter.setDatos(new ArrayList<Turno>());
                                turnoAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            log(Log.DEBUG, e);
                        }

                        toolbar.setTitle(getText(R.string.titulo_turno));
                        layoutBotnes.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null result, e.g. with no connection, keeps the last grid contents but
                    // resets the title and shows the buttons.
                    toolbar.setTitle(getText(R.string.titulo_turno));
                    layoutBotnes.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                log(Log.DEBUG, e);
            }
        }
    }

}
