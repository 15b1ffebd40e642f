/*
 * Shows a warning screen while AsistenteDeLocalizacion delivers location updates, and the
 * assistant calls back into this activity through its Listener methods. When mock locations are
 * detected, the preference flag is set and, if another app activity is in front, this screen is
 * relaunched in a cleared task. A location passed to onNewLocationAvailable clears the flag and
 * goes to Utils.validarUbicacionFalsa. Back works only while the flag is false. Updates run only
 * between onResume and onPause.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.asynctask.AsynResetMqttLocation;
import com.fenvirel.app.novusdriver.utils.AsistenteDeLocalizacion;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

public class AlertaGpsFalsoActivity extends Activity implements AsistenteDeLocalizacion.Listener {

    /**
     * Equals the simple class name, so onMockLocationsDetected can compare the current activity's
     * simple name with it to tell whether this screen is already in front.
     */
    public static final String TAG       = AlertaGpsFalsoActivity.class.getSimpleName();
    private TextView tvLocation;
    private Context mContext;
    private AsistenteDeLocalizacion assistant;
    private MyPreferencia myPreferencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_gps_falso_activity);

        mContext             = this;
        myPreferencia        = MyPreferencia.getInstance(this);
        // The activity is both the context and the listener, so every location, permission and
        // mock-detection event from the assistant arrives at the overrides below.
        assistant = new AsistenteDeLocalizacion(this, this, AsistenteDeLocalizacion.Accuracy.HIGH, Parametro.UPDATE_INTERVAL_IN_MILLISECONDS, false);
        assistant.setVerbose(true);
        tvLocation = (TextView) this.findViewById(R.id.tvLocation);
        tvLocation.setText(Html.fromHtml(getString(R.string.mockLocationMessage)));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Registering as current activity lets onMockLocationsDetected see which screen is in
        // front; onPause sets it back to null.
        NovusDriverApp.setCurrentActivity(this);
        super.onResume();
        assistant.start();
    }

    @Override
    protected void onPause() {
        NovusDriverApp.setCurrentActivity(null);
        // Paired with start() in onResume, so updates run only while this screen is resumed.
        assistant.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the flag is true; the next location handled by onLocationChanged
        // sets it false, and after that back closes the screen normally.
        if (!myPreferencia.isGpsFakeActivado()) {
            super.onBackPressed();
        }
    }

    public void onLocationChanged(Location location) {
        // Clearing the flag before validation re-enables the back button; the fresh location and
        // the same preference object are then handed on.
        if(myPreferencia != null) myPreferencia.setGpsFakeActivado(false);
        Utils.validarUbicacionFalsa(this, location, myPreferencia);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (assistant.onPermissionsUpdated(requestCode, grantResults)) {
            // Reset the permission-tracking UI
            tvLocation.setOnClickListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without checking requestCode, leaving the assistant to pick
        // out its own.
        assistant.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onNeedLocationPermission() {
        // Until permission is granted the text view doubles as a tap-to-request button.
        tvLocation.setText("Need\nPermission");
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assistant.requestLocationPermission();
            }
        });

        assistant.requestAndPossiblyExplainLocationPermission();
    }

    @Override
    public void onExplainLocationPermission() {
        new AlertDialog.Builder(this).setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        assistant.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Declining the explanation does not ask again right away; it leaves the
                        // text view as a manual retry trigger.
                        tvLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                assistant.requestLocationPermission();
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView,
                                                        DialogInterface.OnClickListener fromDialog) {
        // OK runs the assistant-supplied fromDialog handler; fromView is not used here.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionPermanentlyDeclined)
                .setPositiveButton(R.string.ok, fromDialog).show();
    }

    @Override
    public void onNeedLocationSettingsChange() {
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        assistant.changeLocationSettings();
                    }
                }).show();
    }

    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fromView,
                                           DialogInterface.OnClickListener fromDialog) {
        // As with the declined-permission dialog, only fromDialog is wired, to the OK button.
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, fromDialog)
                .show();
    }

    @Override
    public void onNewLocationAvailable(Location location) {
        this.onLocationChanged(location);
    }

    @Override
    public void onLocationAlertaDelayedTime(long delayedTime) { new AsynResetMqttLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); }

    @Override
    public void onLocationDelayedTime(long delayedTime) {
        //DO NOTHING
    }

    @Override
    public void onGPSStarted() {
        //DO NOTHING
    }

    @Override
    public void onGPSStopped() {
        //DO NOTHING
    }

    @Override
    public void onMockLocationsDetected(View.OnClickListener fromView,
                                        DialogInterface.OnClickListener fromDialog) {
        // Tapping the text view now runs the assistant-supplied fromView handler.
        tvLocation.setOnClickListener(fromView);
        try {
            // Set before any relaunch so the new instance blocks back from its first frame.
            if(myPreferencia != null) myPreferencia.setGpsFakeActivado(true);
        }catch (Exception e){
            Utils.log(TAG,e);
        }
        try {
            // Relaunch only when some other activity is in front: null means no screen is resumed,
            // and a name equal to TAG means this screen is already showing.
            if (NovusDriverApp.getCurrentActivity() != null
                    && !NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(TAG)) {
                Intent intent = new Intent(this, AlertaGpsFalsoActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task with this screen, so no earlier
                // screen remains behind it for back to return to.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(intent);
            }
        }catch (Exception e){
            Utils.log(TAG,e);
        }

    }

    @Override
    public void onError(AsistenteDeLocalizacion.ErrorType errorType, String message) {
        // Neither errorType nor message is shown; every error produces the same generic text.
        tvLocation.setText(getString(R.string.error));
    }
}
