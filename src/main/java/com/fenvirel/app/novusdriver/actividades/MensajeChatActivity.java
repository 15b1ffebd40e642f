/*
 * Shows a full-screen alert for an incoming chat message passed in the launching intent, turning
 * the screen on and showing over the lock screen. onCreate fills in the title and message and
 * prepares the default notification sound. onResume plays that sound with a short vibration,
 * passes the internal message text to leerTexto after half a second and takes a wake lock, which
 * onPause releases. The driver either dismisses the alert to the main menu or opens ChatActivity
 * to reply, and both paths finish this screen.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

public class MensajeChatActivity extends BaseActionBarActivity {

    private MediaPlayer mMediaPlayer;
    private MensajeChatBean mensajeChatBean;
    private TextView txtTitulo,txtMensaje;

    private String mensaje;

    // Held between onResume and onPause
    private PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensaje_chat);

        // These flags turn the screen on and get past the keyguard, so the message shows on a
        // locked device.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);

        if(getIntent()!=null && getIntent().getExtras() != null){
            // The message bean arrives under the key MensajeChatBean.TAG, the same key
            // responderMensaje uses when passing it on.
            mensajeChatBean = getIntent().getExtras().getParcelable(MensajeChatBean.TAG);
            if(mensajeChatBean!=null){
                txtTitulo.setText(mensajeChatBean.getTitulo());
                txtMensaje.setText(mensajeChatBean.getMensaje());
                mensaje = mensajeChatBean.getMensajeInterno();

                // Created only when a message arrived; it may be null if the sound cannot be
                // prepared, which is why later calls check for null.
                mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mMediaPlayer!=null) {
            // Skipped while the sound is already playing, so a resume in the middle of the sound
            // neither restarts it nor vibrates again.
            if(!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();

                if(vibrador!=null) {
                    vibrador.vibrate(Parametro.VIBRAR_SHORT);
                }
            }
        }

        // onTick does nothing, so the timer only delays leerTexto by 500 ms. A new timer starts on
        // every resume, so the text is passed again each time the screen comes back, and it is
        // null when no message arrived.
        new CountDownTimer(500, 250) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                leerTexto(mensaje);
            }
        }.start();

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Held only from this resume until the next onPause, which releases it.
            wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, TAG);
            if (!wl.isHeld()) {
                wl.acquire();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            log(Log.DEBUG,e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }

    @Override
    protected void onDestroy() {
        // stop can throw IllegalStateException depending on the player's state; catching it
        // separately lets release still run.
        try{
            if(mMediaPlayer!=null){
                mMediaPlayer.stop();
            }
        }catch (IllegalStateException ex){
            Utils.log(TAG, ex);
        }
        if(mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    public void minimizarAlarma(View view){
        // Goes back to the main menu only when a message was shown; the screen finishes either
        // way.
        if(mensajeChatBean != null){
            final Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    public void responderMensaje(View view){
        if(mensajeChatBean != null){
            // Passes the same message bean on, so ChatActivity receives the message being
            // answered; this screen then finishes whether or not a message was present.
            final Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra(MensajeChatBean.TAG,mensajeChatBean);
            startActivity(intent);
        }
        finish();
    }
}
