/*
 * Walks the steps before tracking can begin and then watches the fixes. start checks the
 * permission and then the GPS provider, and hands the first missing step to the listener. The
 * hosting activity must forward its permission and activity results to onPermissionsUpdated and
 * onActivityResult, which call start again once the step is done. Once fixes are requested,
 * onLocationChanged and the vigilante runnable share tiempoUltimaUbicacion and alertaEnviada on
 * the main thread, and the runnable reposts itself until stop removes it. Its click listeners,
 * passed along with some callbacks, open the matching system settings screen.
 */
package com.fenvirel.app.novusdriver.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

/**
 * Location helper shared by LocalizacionService and AlertaGpsFalsoActivity. It asks for the
 * location permission and for the GPS to be switched on, takes fixes from the GPS provider of
 * Android's LocationManager, reports mock fixes apart when they are not allowed, and warns when no
 * fix has arrived for a while. Everything is reported to its Listener.
 */
public class AsistenteDeLocalizacion implements LocationListener {

    private static final String TAG = AsistenteDeLocalizacion.class.getSimpleName();
    /**
     * Distinct codes let each forwarded callback ignore results meant for the other request.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0;
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * HIGH, the only one in use, takes the fixes from the GPS provider.
     */
    public enum Accuracy {
        HIGH
    }

    /**
     * SETTINGS: the GPS could not be switched on; RETRIEVAL: the fixes could not be requested.
     */
    public enum ErrorType {
        SETTINGS,
        RETRIEVAL
    }

    public interface Listener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /**
         * No fix arrived within the update interval; delayedTime is the time since the last one.
         */
        void onLocationDelayedTime(long delayedTime);

        /**
         * No fix arrived for MyPreferencia.getTiempoAlertaGpsNoResponde() ms. Sent once until a
         * fix arrives again.
         */
        void onLocationAlertaDelayedTime(long delayedTime);

        void onGPSStarted();

        void onGPSStopped();

        void onError(ErrorType type, String message);
    }

    private Context context;
    private Activity activity;
    private Listener listener;
    private long updateInterval;
    private boolean allowMockLocations;
    private boolean verbose;
    private LocationManager locationManager;
    private MyPreferencia myPreferencia;
    /**
     * Bound to the main looper, the same looper the fixes are delivered on, so the watch and
     * onLocationChanged never touch the shared fields at the same time.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * SystemClock.elapsedRealtime() of the last fix, or of the last successful start.
     */
    private long tiempoUltimaUbicacion;
    /**
     * True once the long-delay alert has gone out; a new fix or a new start clears it.
     */
    private boolean alertaEnviada;

    /**
     * Checks every update interval how long ago the last fix arrived.
     */
    private Runnable vigilante = new Runnable() {
        @Override
        public void run() {
            // Example: with a 5000 ms interval and the last fix 12000 ms ago,
            // onLocationDelayedTime(12000) fires. If the preference is 10000 and no alert has gone
            // out, the alert fires too. At the next check, 17000 ms, only the delay is reported.
            long retraso = SystemClock.elapsedRealtime() - tiempoUltimaUbicacion;
            if (retraso > updateInterval) {
                if (verbose) Log.d(TAG, "Sin ubicacion hace " + retraso + " ms");
                listener.onLocationDelayedTime(retraso);
                if (!alertaEnviada && retraso >= myPreferencia.getTiempoAlertaGpsNoResponde()) {
                    alertaEnviada = true;
                    listener.onLocationAlertaDelayedTime(retraso);
                }
            }
            // Reposted even when there is no delay, so the check repeats every interval until stop
            // removes it.
            handler.postDelayed(this, updateInterval);
        }
    };

    public AsistenteDeLocalizacion(Context context, Listener listener, Accuracy accuracy, long updateInterval, boolean allowMockLocations) {
        this.context = context;
        // Built from a service, activity stays null. Asking for the permission or for the GPS then
        // reports an error instead.
        if (context instanceof Activity)
            this.activity = (Activity) context;
        this.listener = listener;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        myPreferencia = MyPreferencia.getInstance(context);
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Asks for what is missing (permission, GPS on) through the listener, or else starts the fixes
     * and the delay check.
     */
    public void start() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onNeedLocationPermission();
            return;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.onNeedLocationSettingsChange();
            return;
        }
        try {
            // A minimum distance of 0 lets time alone set the pace. If the request throws, it is
            // reported as RETRIEVAL and neither the watch nor onGPSStarted happen.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval, 0, this, Looper.getMainLooper());
        } catch (Exception e) {
            Utils.log(TAG, e);
            listener.onError(ErrorType.RETRIEVAL, e.toString());
            return;
        }
        // Reset so the first check measures from this start. Left at 0, it would count the time
        // since boot and raise the alert at once.
        tiempoUltimaUbicacion = SystemClock.elapsedRealtime();
        alertaEnviada = false;
        // Removing first keeps exactly one watch scheduled when start runs more than once.
        handler.removeCallbacks(vigilante);
        handler.postDelayed(vigilante, updateInterval);
        if (verbose) Log.d(TAG, "GPS iniciado");
        listener.onGPSStarted();
    }

    public void stop() {
        handler.removeCallbacks(vigilante);
        locationManager.removeUpdates(this);
        if (verbose) Log.d(TAG, "GPS detenido");
        listener.onGPSStopped();
    }

    public void requestLocationPermission() {
        if (activity == null) {
            listener.onError(ErrorType.RETRIEVAL, "Se necesita una actividad para pedir el permiso");
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    public void requestAndPossiblyExplainLocationPermission() {
        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Returns true when the location permission was just granted; the fixes then start.
     */
    public boolean onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION)
            return false;
        // An empty result array, as from an interrupted request, counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
            return true;
        }
        // After a denial, no rationale means Android will not ask again, so the listener gets
        // handlers that open this app's settings page.
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onLocationPermissionPermanentlyDeclined(abrirAjustesAppView, abrirAjustesAppDialog);
        }
        return false;
    }

    /**
     * Opens the system location settings; the answer comes back through onActivityResult.
     */
    public void changeLocationSettings() {
        if (activity == null) {
            listener.onError(ErrorType.SETTINGS, "Se necesita una actividad para activar el GPS");
            return;
        }
        // This settings screen returns no meaningful result code, so onActivityResult checks the
        // provider itself.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
    }

    /**
     * Back from the location settings: starts if the GPS is on now, or else offers the system
     * settings again.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CHECK_SETTINGS)
            return;
        // resultCode is ignored; whether the GPS provider is now enabled decides the outcome.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            start();
        } else {
            listener.onFallBackToSystemSettings(abrirAjustesUbicacionView, abrirAjustesUbicacionDialog);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A mock fix also refreshes the timestamp, so a stream of mock fixes raises mock warnings
        // but no delay warnings.
        tiempoUltimaUbicacion = SystemClock.elapsedRealtime();
        alertaEnviada = false;
        if (!allowMockLocations && location.isFromMockProvider()) {
            if (verbose) Log.d(TAG, "Ubicacion falsa detectada");
            listener.onMockLocationsDetected(abrirAjustesDesarrolladorView, abrirAjustesDesarrolladorDialog);
            return;
        }
        listener.onNewLocationAvailable(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void abrirAjustes(Intent intent) {
        // NEW_TASK is required when the context is a service or application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final View.OnClickListener abrirAjustesAppView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "package:" URI opens the details page of this app.
            abrirAjustes(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
        }
    };

    private final DialogInterface.OnClickListener abrirAjustesAppDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The view argument is unused, so null is passed; the three dialog listeners forward
            // to their view listeners the same way.
            abrirAjustesAppView.onClick(null);
        }
    };

    private final View.OnClickListener abrirAjustesUbicacionView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            abrirAjustes(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    };

    private final DialogInterface.OnClickListener abrirAjustesUbicacionDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            abrirAjustesUbicacionView.onClick(null);
        }
    };

    private final View.OnClickListener abrirAjustesDesarrolladorView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            abrirAjustes(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        }
    };

    private final DialogInterface.OnClickListener abrirAjustesDesarrolladorDialog = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            abrirAjustesDesarrolladorView.onClick(null);
        }
    };
}
