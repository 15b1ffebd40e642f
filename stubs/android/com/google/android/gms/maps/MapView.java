// Stand-in for Google Play services maps: a FrameLayout with a plain background (no renderer) holding a GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Renders no map, only a plain background. Lifecycle methods do nothing except onDestroy, which
 * drops pending getMapAsync answers and camera callbacks. Each getMapAsync gets the same
 * GoogleMap.
 */
public class MapView extends FrameLayout {

    private final GoogleMap mapa = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.rgb(0xe5, 0xe3, 0xdf));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mapa.destruir();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Answers on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }

    /** The map this view hands to its callbacks. */
    public GoogleMap getMap() {
        return mapa;
    }
}
