/*
 * Runs a foreground countdown for one pending offer. Each start command reads the offer bean and
 * the remaining milliseconds, shows the notification at once, and starts a one-second
 * CountDownTimer that rewrites that same notification until time runs out and the service stops
 * itself. The bean and the timer are shared fields, so a later start replaces both. onDestroy
 * cancels the timer and takes the notification down.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Keeps the countdown of a service offer while AlarmaActivity is not in front. An ongoing
 * notification shows the time left, and tapping it brings AlarmaActivity back, which reloads the
 * pending service from the database. AlarmaActivity stops this service on accept, reject or
 * timeout, and MqttService and MyFirebaseMessagingService stop it when the service is cancelled.
 */
public class ServicioMinimizadoService extends Service {

    private static final String TAG = ServicioMinimizadoService.class.getSimpleName();
    /**
     * One id serves startForeground, every notify and the PendingIntent request code, so each tick
     * replaces the one notification instead of adding another.
     */
    public static final int SERVICIO_MINIMIZADO = 236;
    private Context mContext;
    private NotificacionBean mNotificacionBean;
    private NotificationManager notificationManager;
    private CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra leaves the bean null (the title falls back) and the time at 0, so the
        // timer finishes at once and the service stops itself.
        mNotificacionBean = intent.getParcelableExtra("notificacion");
        long tiempoFaltante = intent.getLongExtra("tiempoFaltante", 0);

        // Shown before the timer starts so the full time appears immediately, without waiting for
        // the first tick.
        startForeground(SERVICIO_MINIMIZADO, notificacion(tiempoFaltante));

        // A repeated start cancels the old timer first, else two timers would write different
        // times into the same notification.
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(tiempoFaltante, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text is whole seconds by integer division, e.g. 29500 ms left shows "29 s".
                notificationManager.notify(SERVICIO_MINIMIZADO, notificacion(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The offer has run out; AlarmaActivity reports the timeout.
                stopSelf();
            }
        };
        timer.start();

        // The system does not recreate the service after killing it, so a countdown lost that way
        // is not resumed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            // Passing true also removes the ongoing notification.
            stopForeground(true);
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
        super.onDestroy();
    }

    private Notification notificacion(long millisUntilFinished) {
        String titulo = "Servicio pendiente";
        if (mNotificacionBean != null && mNotificacionBean.getTitulo() != null)
            titulo = mNotificacionBean.getTitulo();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(titulo)
                .setContentText("Tiempo para aceptar: " + (millisUntilFinished / 1000) + " s")
                .setAutoCancel(false)
                .setOngoing(true);

        Intent intent = new Intent(mContext, AlarmaActivity.class);
        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP with
        // CLEAR_TOP brings back an existing AlarmaActivity instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with the fixed request code keeps a single PendingIntent, updated on
        // each rebuild.
        builder.setContentIntent(PendingIntent.getActivity(mContext, SERVICIO_MINIMIZADO, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder.build();
    }
}
