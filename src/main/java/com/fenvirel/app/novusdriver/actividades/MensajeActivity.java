/*
 * Shows a full-screen alert with the title and text of a notification passed in the launching
 * intent, turning the screen on and showing over the lock screen. onCreate reads the notification
 * and prepares the system's default notification sound. onResume plays that sound with a vibration
 * and takes a wake lock, which onPause releases, and onDestroy stops and frees the player.
 * minimizarAlarma closes the alert, and for one notification type it first reopens the main menu.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;

public class MensajeActivity extends BaseActionBarActivity {

    private MediaPlayer mMediaPlayer;
    private TextView txtTitulo,txtMensaje;
    private NotificacionBean mNotificacionBean;

    private String mensaje;

    // Held between onResume and onPause
    private PowerManager.WakeLock wl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensaje);

        // These flags turn the screen on, keep it on, show the window above the keyguard and
        // dismiss it, so the alert is visible on a locked device.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);

        if(getIntent()!=null && getIntent().getExtras() != null){
            mNotificacionBean = getIntent().getExtras().getParcelable("notificacion");
            if(mNotificacionBean!=null){
                txtTitulo.setText(mNotificacionBean.getTitulo());
                txtMensaje.setText(mNotificacionBean.getMsg());
                mensaje = mNotificacionBean.getMensajeInterno();
                // The player is created only when a notification arrived; MediaPlayer.create
                // returns null if it cannot prepare the sound, and both onResume and onDestroy
                // check for null.
                mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mMediaPlayer!=null) {
            // Sound and vibration start only when the sound is not already playing, so a resume
            // during playback does not restart them.
            if(!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                if(vibrador!=null) {
                    vibrador.vibrate(mNotificacionBean.getVibration());
                }
            }
        }

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A new wake lock is created on each resume and released in onPause, so it is held
            // only while the activity is in the foreground.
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
        // stop throws IllegalStateException in some player states; it is caught on its own so that
        // release below still runs.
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
        if(mNotificacionBean != null){
            int myType = mNotificacionBean.getType();
            // Type 9 also brings the main menu forward and clears the activities above it; every
            // other type just closes this screen.
            if(myType == 9){
                final Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        finish();
    }
}
