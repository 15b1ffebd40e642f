/*
 * Restarts the location and MQTT services from an AsyncTask whose background step does nothing, so
 * all work runs in onPostExecute on the main thread. ejecutarResetService handles
 * LocalizacionService first and MqttService second. A service that Utils.isMyServiceRunning
 * reports as not running is started, and a running one is stopped and started again with the same
 * Intent.
 */
package com.fenvirel.app.novusdriver.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.MqttService;
import com.fenvirel.app.novusdriver.utils.Utils;

public class AsynResetMqttLocation  extends AsyncTask<Void,Void,Void> {

    public static final String TAG = AsynResetMqttLocation.class.getSimpleName();
    /**
     * Application context, captured when the task is created; every start and stop call goes
     * through it.
     */
    private Context mContext = NovusDriverApp.getContext();


    @Override
    protected Void doInBackground(Void... voids) {
        // Nothing is done off the main thread; the task only delays the restart until
        // onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        ejecutarResetService();
    }

    private void ejecutarResetService() {
        try {
            if(!Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                mContext.startService(new Intent(mContext, LocalizacionService.class));
            } else if(Utils.isMyServiceRunning(mContext, LocalizacionService.class)){
                Intent myService = new Intent(mContext, LocalizacionService.class);
                mContext.stopService(myService);
                mContext.startService(myService);
            }

            if(!Utils.isMyServiceRunning(mContext, MqttService.class)) {
                mContext.startService(new Intent(mContext, MqttService.class));
            } else if(Utils.isMyServiceRunning(mContext, MqttService.class)){
                Intent myService = new Intent(mContext, MqttService.class);
                mContext.stopService(myService);
                mContext.startService(myService);
            }
        } catch (Exception e) {
            // Both services share one try, so an exception in the location step skips the MQTT
            // step; the exception is only logged.
            Utils.log(TAG, e);
        }
    }

}
