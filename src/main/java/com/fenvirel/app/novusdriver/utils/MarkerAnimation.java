package com.fenvirel.app.novusdriver.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.fenvirel.app.novusdriver.interfaces.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a marker from where it is to a new point over a short time, one step each 16 ms, with
 * the positions given by a LatLngInterpolator.
 */
public class MarkerAnimation {

    /**
     * Duracion de la animacion en milisegundos.
     */
    private static final long DURACION = 1000;

    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = (SystemClock.uptimeMillis() - start) / (float) DURACION;

                // The last step puts the marker exactly on the target.
                if (t < 1) {
                    float v = interpolator.getInterpolation(t);
                    marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                    handler.postDelayed(this, 16);
                } else {
                    marker.setPosition(finalPosition);
                }
            }
        });
    }
}
