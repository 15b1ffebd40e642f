/*
 * Started service that checks the GPS provider each time it is started. When GPS is off, it
 * vibrates and shows a non-cancelable system-level dialog whose button opens the location
 * settings. When GPS is on, it starts LocalizacionService if that service is not already running.
 * On Android M and later, the dialog is shown only if the app may draw overlays; otherwise the
 * overlay-permission settings screen opens instead. Each branch that sends the user to a settings
 * screen, and any exception, ends with the service stopping itself.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

public class GpsServices extends Service {
    private static final String TAG = GpsServices.class.getSimpleName();
    private android.os.Vibrator vibrador;
    private Context mContext;
    /**
     * Returned from onBind, so a bound client in the same process can reach this instance through
     * getService.
     */
    private IBinder mBinder = new MyBinder();

    public GpsServices() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        vibrador = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mostrarAlertDialog();

        // START_STICKY asks the system to recreate the service if it is killed, and the GPS check
        // then runs again.
        return android.app.Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class MyBinder extends Binder {
        public GpsServices getService() {
            return GpsServices.this;
        }
    }

    /**
     * Mostrar mensaje para activar el GPS
     */
    private void mostrarAlertDialog() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // The vibration and dialog happen only when the GPS provider specifically is disabled;
            // other location providers are not considered.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //notificamos con el vibrador
                vibrador.vibrate(Parametro.VIBRAR_LONG);
                //diseñamos el cuadro de dialogo
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.enable_gps_title);
                alertDialog.setMessage(R.string.enable_gps_message);
                alertDialog.setPositiveButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Abrimos la configuracion del sistema para activar el gps.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK is required because the activity is started from a service
                        // context, which has no task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // The service stops once the user is sent to settings, so the check does
                        // not run again until something starts this service anew.
                        stopService(new Intent(mContext, GpsServices.class));
                    }
                });
                // Because the dialog cannot be cancelled, the accept button is the only way to
                // dismiss it.
                alertDialog.setCancelable(false);
                //devolvemos el cuadro de dialogo creado
                AlertDialog alerta = alertDialog.create();
                // A service has no activity window, so the dialog is typed as a system alert to
                // appear over other apps; on M and later this needs the overlay permission tested
                // below.
                alerta.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(mContext)) {
                        // The package URI opens the overlay settings page for this app directly;
                        // the dialog built above is not shown in this branch.
                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);

                        stopService(new Intent(mContext, GpsServices.class));
                    } else {
                        alerta.show();
                    }
                } else {
                    alerta.show();
                }
            } else {
                // Calling startService on a running service would deliver another onStartCommand
                // to it, so it is only called when the service is not running.
                if (!Utils.isMyServiceRunning(GpsServices.this, LocalizacionService.class))
                    startService(new Intent(GpsServices.this, LocalizacionService.class));
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);

            // Any failure in the check, such as a missing LocationManager or a dialog that cannot
            // be shown, ends this service instead of leaving it running.
            stopService(new Intent(mContext, GpsServices.class));
        }
    }
}
