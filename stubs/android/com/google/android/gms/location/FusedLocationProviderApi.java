// Stand-in for Google Play services location: fused fixes taken from Android's LocationManager GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registrados = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The LocationManager's last GPS fix, null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        return administrador(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Registers on the GPS provider, at most one fix per fastest interval and smallest displacement,
     * delivered on the calling thread's looper (the main one when it has none). A listener already
     * registered gets the new request instead.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager administrador = administrador(client);
        android.location.LocationListener anterior = registrados.remove(listener);
        if (anterior != null) {
            administrador.removeUpdates(anterior);
        }
        android.location.LocationListener reenvio = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        };
        registrados.put(listener, reenvio);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        administrador.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(),
                request.getSmallestDisplacement(), reenvio, looper);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener reenvio = registrados.remove(listener);
        if (reenvio != null) {
            administrador(client).removeUpdates(reenvio);
        }
    }

    private static LocationManager administrador(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
