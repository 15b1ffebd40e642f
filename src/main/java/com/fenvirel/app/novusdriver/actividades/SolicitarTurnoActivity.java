/*
 * Asks the driver whether to take a turn at the bay (bahia) passed in the intent, even over the
 * lock screen. The window flags and a full wake lock taken in onResume turn the screen on, and
 * onPause releases the lock. About one second after resume the bay name is spoken with the
 * question. tomarTurno requests a turn for personaBean and stores the outcome as the
 * shared-preference flag "inQuote". On success it opens TurnoActivity and closes this screen,
 * while rechazarTurno stores false and closes without a request.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;

public class SolicitarTurnoActivity extends BaseActionBarActivity {

    private TextView textView6;
    private TextView textView8;

    /**
     * Read from the "bahia" extra; stays null when the intent has no extras, and then onResume
     * skips the spoken prompt.
     */
    private BahiasBean mBahiasBean;

    // Wake lock acquired in onResume, released in onPause
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_turno);
        Window window = getWindow();
        // These flags let the window appear above the keyguard, switch the screen on and keep it
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        // The two labels are filled only when extras exist; otherwise they keep their layout text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mBahiasBean = getIntent().getExtras().getParcelable("bahia");

            textView6 = (TextView) findViewById(R.id.textView6);
            textView8 = (TextView) findViewById(R.id.textView8);

            textView6.setText(mBahiasBean.getNombre());
            textView8.setText(mBahiasBean.getDireccion());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try{
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // A new lock is created on every resume, and ACQUIRE_CAUSES_WAKEUP makes acquiring it
            // wake the device. A failure here is only logged, and the screen still works without
            // the lock.
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch (Exception e){
            Utils.log(TAG, e);
        }

        if(mBahiasBean != null) {
            // Hablamos
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    leerTexto(mBahiasBean.getNombre() + " \u00bfDesea un turno?");
                }
            }.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // release is called only while the lock is held, so a pause after a failed acquire
            // does not release an unheld lock.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        catch (Exception e){
            Utils.log(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Button handler. mBahiasBean is passed, but doInBackground ignores it and sends only
     * personaBean.
     */
    public void tomarTurno(View v){
        new GetTurno().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBahiasBean);
    }

    /**
     * Refusing makes no network call; it only stores false under "inQuote" and closes.
     */
    public void rechazarTurno(View v){
        setTurnoAsignado(false);
        finish();
    }

    @Override
    protected void onFinishVentanaTurno() {
        finalizarVentana();
    }

    /**
     * Writes the turn flag under the key "inQuote"; both apply and commit store the same value.
     */
    private void setTurnoAsignado(boolean valor){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("inQuote", valor);
        editor.apply();
        editor.commit();
    }

    private class GetTurno extends AsyncTask<BahiasBean, Void, RespuestaTurno> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Solicitando turno...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected RespuestaTurno doInBackground(BahiasBean... params) {
            RespuestaTurno respuestaTurno = NetworkUtilities.getTurnoBahia(personaBean);
            return respuestaTurno;
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {

            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            catch (Exception e){
                Utils.log(TAG, e);
            }

            try {
                if (respuestaTurno != null) {
                    // Stored before branching, so a reply with success false also resets the flag
                    // to false.
                    setTurnoAsignado(respuestaTurno.getSuccess());

                    if(respuestaTurno.getSuccess()){
                        // With voice on, TurnoActivity opens after a 3000 ms timer while the
                        // message is being spoken. With voice off it opens at once. Either way
                        // finish() removes this screen from the back stack.
                        if(isVozActivado()){
                            leerTexto(respuestaTurno.getMensaje());
                            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    Intent mIntent = new Intent(mContext, TurnoActivity.class);
                                    startActivity(mIntent);
                                    finish();
                                }
                            }.start();
                        }
                        else{
                            Intent mIntent = new Intent(mContext, TurnoActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    }

                    // Shown for both outcomes; on success with voice on, the message was already
                    // spoken above.
                    String mensaje1 = respuestaTurno.getMensaje();
                    miToast.show(mensaje1);
                    if (!(respuestaTurno.getSuccess() && isVozActivado())) {
                        leerTexto(mensaje1);
                    }
                }
                else {
                    // A null reply leaves "inQuote" unchanged and only reports a fixed message,
                    // shown and spoken.
                    miToast.show("Lo siento no pude asignarte un turno en este momento");
                    leerTexto("Lo siento no pude asignarte un turno en este momento");
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }
}
