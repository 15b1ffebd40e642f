/*
 * Shows a Street View panorama at the point passed in the "puntoStreetView" extra. onCreate reads
 * the point and asks the layout's panorama fragment for its panorama asynchronously;
 * onStreetViewPanoramaReady then moves it to that point.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.os.Bundle;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends BaseActionBarActivity implements
        OnStreetViewPanoramaReadyCallback {
    private PuntoCamaraBean puntoCamaraBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);

        configurarActionBar(true);

        actionBar.setTitle("");

        // getExtras returns null when the intent has no extras, so this line throws; a missing key
        // only leaves the field null.
        puntoCamaraBean = getIntent().getExtras().getParcelable("puntoStreetView");

        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        // Without a point, the panorama opens at a fixed default coordinate.
        if (puntoCamaraBean == null) {
            panorama.setPosition(new LatLng(-33.87365, 151.20689));
        } else {
            panorama.setPosition(puntoCamaraBean.getLatLng());
        }
    }
}
