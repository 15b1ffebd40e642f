/*
 * Shows one bay on a Google map with its marker, its two zone polygons, pins scattered around it
 * and the device's own position. onCreate reads the bay from the intent extra "bahia", loads its
 * zone points from PuntoCamaraDao, and asks for the map asynchronously. onMapReady then sets the
 * style and listeners and draws the bay. onStart also runs GetZona, which fetches the main zone
 * over the network and redraws it, so the points loaded locally can be replaced later. GPS fixes
 * arrive through onGpsPoint, which moves a single "you are here" marker and, while that marker is
 * selected, keeps the camera on it.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.PuntoCamaraDao;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Random;

public class BahiaMapaActivity extends BaseActionBarActivity implements OnMapReadyCallback {

    private GoogleMap mapa;
    private ToggleButton btnStreetView;
    private ToggleButton checkVistaSat;
    private Marker mMarker;
    private MapView mMapView;
    /**
     * Hash of the GPS marker, set when onGpsPoint first creates it. The marker click listener
     * compares against it to tell that marker apart from the bay and pin markers. It stays 0 until
     * the first fix.
     */
    private int myHashCode = 0;
    /**
     * Toggled by clicking the GPS marker; while true, each GPS fix recentres the camera on the
     * marker.
     */
    private boolean marcadorSeleccionado = false;
    /**
     * Holds the polygon drawn from getZonaSalida, while zonaSalida holds the one drawn from
     * getZona; see pintarZona.
     */
    private Polygon zonaEntrada;
    private Polygon zonaSalida;
    private BahiasBean mBahiasBean;
    /**
     * Bay markers keyed by bay id, filled in pintarBahia.
     */
    private LinkedHashMap<Integer, Marker> mapaMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahia_mapa);

        configurarActionBar(true);

        // Without extras mBahiasBean stays null: the map still opens but no bay is drawn, and
        // GetZona asks for id 0.
        if(getIntent()!=null && getIntent().getExtras() != null){
            mBahiasBean = getIntent().getExtras().getParcelable("bahia");

            try {
                PuntoCamaraDao puntoCamaraDao=PuntoCamaraDao.getInstance(mContext);
                // Points of type "B" become the main zone and points of type "S" the exit zone. If
                // the DAO throws, whichever zone was not yet set keeps the value it had in the
                // parcel.
                ArrayList<PuntoCamaraBean> puntoBean=puntoCamaraDao.getAllPuntoCamaraBeanByCamara(mBahiasBean.getId(),"B");
                mBahiasBean.setZona(puntoBean);
                puntoBean=puntoCamaraDao.getAllPuntoCamaraBeanByCamara(mBahiasBean.getId(),"S");
                mBahiasBean.setZonaSalida(puntoBean);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        mapaMarker=new LinkedHashMap<>();


        mMapView = (MapView) findViewById(R.id.mapview);
        if (mMapView != null) {
            // MapView needs the activity's lifecycle calls forwarded to it, which this call and
            // the overrides below do. onMapReady runs once the map has loaded.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }

        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        checkVistaSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton flips its checked state before onClick runs, so with no map yet the
                // flip is undone to keep the button in step with the map type.
                if (mapa == null) {
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked means hybrid satellite view, and the background then shows the icon for
                // switching back.
                if (checkVistaSat.isChecked()) {
                    mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    checkVistaSat.setBackgroundResource(R.drawable.street);
                } else {
                    mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    checkVistaSat.setBackgroundResource(R.drawable.satelite);
                }
            }
        });

        btnStreetView = (ToggleButton) findViewById(R.id.btnStreetView);
        btnStreetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a hint; Street View itself is opened by the long-press listener set
                // in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);
                Toast toast = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 20);
                toast.show();


            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the activity fetches the zone again and redraws
        // it.
        new GetZona().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;

        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        try {
            int horaActual = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // The night style covers hours 18 through 5 inclusive. At 20 or at 3 it is applied; at
            // 6 or 17 the default style stays.
            if ((horaActual >= 18 && horaActual <= 23) || (horaActual >= 0 && horaActual <= 5)) {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                mapa.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                this, R.raw.mapstyle_night));
            }
        } catch (Resources.NotFoundException e) {
            log(Log.DEBUG, e);
        }

        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

                // The pressed position is wrapped in a PuntoCamaraBean so StreetViewActivity
                // receives it under the "puntoStreetView" extra.
                PuntoCamaraBean puntoStreetView = new PuntoCamaraBean(latLng);


                Intent streetView = new Intent(mContext, StreetViewActivity.class);
                streetView.putExtra("puntoStreetView", puntoStreetView);

                startActivity(streetView);
            }
        });

        mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the GPS marker toggles following, with its icon switching between estoyaqui
                // while following and estoyaqui_d otherwise. Returning false keeps the map's
                // default click behaviour, which centres the marker and opens its info window.
                if (marker.hashCode() == myHashCode) {
                    marcadorSeleccionado = !marcadorSeleccionado;
                    marker.setIcon(marcadorSeleccionado ? BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui) : BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui_d));
                }
                return false;
            }
        });


        if (mBahiasBean != null) {
            centrarMapa(mBahiasBean.getLatLng());

            try {
                if (mapaMarker != null) {
                    // mapaMarker is filled by pintarBahia, which cargarBahias calls after this
                    // block; pintarBahia also opens the info window of the started bay.
                    Marker marcador = mapaMarker.get(mBahiasBean.getId());
                    if (marcador != null) {
                        marcador.showInfoWindow();
                    }
                }
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
        }

        cargarBahias();
    }

    private void centrarMapa(LatLng latLng) {
        // Animates, rather than jumps, to the target at the fixed zoom reporteZoom.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(reporteZoom).build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void cargarBahias() {
        pintarBahia(mBahiasBean);
    }

    private void pintarBahia(ArrayList<BahiasBean> lista) {
        // Draws each bay in the list with the single-bean overload.
        for (BahiasBean bean : lista) {
            pintarBahia(bean);
        }
    }

    private void pintarBahia(BahiasBean bahia) {
        try {
            BitmapDescriptor icono = BitmapDescriptorFactory.fromResource(R.drawable.bahia_detected);

            if (icono != null) {
                LatLng latLng = bahia.getLatLng();

                // The marker title is the bay name, shown in its info window.
                Marker marker = mapa.addMarker(new MarkerOptions().position(latLng).icon(icono).title(bahia.getNombre()));
                mapaMarker.put(bahia.getId(), marker);
                // The info window opens only for the bay this activity was started with.
                if (mBahiasBean != null && mBahiasBean.getId() == bahia.getId()) {
                    marker.showInfoWindow();
                }

                pintarZona(bahia);
                // Caught on its own, so an error while placing pins is logged after the marker and
                // zones are already drawn.
                try {
                    pintarCantidadVehiculo(bahia);
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    private void pintarZona(BahiasBean bahia) {
        // Does nothing until the map is ready, since GetZona can finish before onMapReady.
        if (mapa != null) {

            try {
                // Exit-zone points from getZonaSalida go into the polygon field zonaEntrada,
                // coloured with the exit-zone colours. Each zone sits in its own try, so a colour
                // string that Color.parseColor rejects, or a bad point, loses only that zone.
                if (bahia.getZonaSalida() != null && bahia.getZonaSalida().size() > 0) {
                    ArrayList<LatLng> latLngZona = new ArrayList<>();

                    for (PuntoCamaraBean zona : bahia.getZonaSalida()) {
                        latLngZona.add(zona.getLatLng());
                    }

                    // The polygon is created once and afterwards only receives new points, so a
                    // redraw from GetZona does not add a second polygon.
                    if (zonaEntrada == null) {
                        zonaEntrada = mapa.addPolygon(new PolygonOptions().
                                addAll(latLngZona).
                                strokeColor(Color.parseColor(bahia.getColorZonaSalidaBorde())).
                                fillColor(Color.parseColor(bahia.getColorZonaSalida())).
                                strokeWidth(2)
                        );
                    } else {
                        zonaEntrada.setPoints(latLngZona);
                    }
                } else {
                    if (zonaEntrada != null) {
                        zonaEntrada.remove();
                    }
                }
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }

            try {
                // Main-zone points from getZona, whether from the DAO or GetZona, go into the
                // field zonaSalida with the entrance colours.
                if (bahia.getZona() != null && bahia.getZona().size() > 0) {
                    ArrayList<LatLng> latLngZona = new ArrayList<>();

                    for (PuntoCamaraBean zona : bahia.getZona()) {
                        latLngZona.add(zona.getLatLng());
                    }

                    if (zonaSalida == null) {

                        zonaSalida = mapa.addPolygon(new PolygonOptions().
                                addAll(latLngZona).
                                strokeColor(Color.parseColor(bahia.getColorZonaEntradaBorde())).
                                fillColor(Color.parseColor(bahia.getColorZonaEntrada())).
                                strokeWidth(2)
                        );

                    } else {
                        zonaSalida.setPoints(latLngZona);
                    }

                } else {
                    if (zonaSalida != null) {
                        zonaSalida.remove();
                        // Cleared so that the next call with points creates a fresh polygon.
                        zonaSalida = null;
                    }
                }
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }


        }
    }

    private void pintarCantidadVehiculo(BahiasBean bahia) {
        // Places one pin for each unit of getCantantidadTurnos, at a random spot near the bay.
        // Each axis gets a random sign and an offset of nextDouble() * nextInt(60) / 100000
        // degrees, which is under 59 / 100000 = 0.00059 degrees either way. For example, 0.5 * 40
        // / 100000 = 0.0002.
        int cantidad = bahia.getCantantidadTurnos();

        for (int x = 0; x < cantidad; x++) {
            Random random = new Random();
            int positivo = random.nextInt(2);
            double lat = 0L;

            if (positivo < 1) {
                lat = bahia.getLatitud() + (random.nextDouble() * random.nextInt(60)) / 100000;
            } else {
                lat = bahia.getLatitud() - (random.nextDouble() * random.nextInt(60)) / 100000;
            }

            positivo = random.nextInt(2);

            double lng = 0L;

            if (positivo < 1) {
                lng = bahia.getLongitud() + (random.nextDouble() * random.nextInt(60)) / 100000;
            } else {
                lng = bahia.getLongitud() - (random.nextDouble() * random.nextInt(60)) / 100000;
            }

            LatLng latLng = new LatLng(lat, lng);

            Marker marker = mapa.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.alfiler))
            );
        }
    }

    @Override
    protected void onGpsPoint(GpsPointBean gpsPunto) {
        try {
            if (mMarker == null) {
                BitmapDescriptor icono = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
                mMarker = mapa.addMarker(new MarkerOptions().position(gpsPunto.getLatLng()).icon(icono));
                myHashCode = mMarker.hashCode();
            } else {
                mMarker.setPosition(gpsPunto.getLatLng());
            }

            // Follows the position only while the user has selected the marker.
            if (marcadorSeleccionado) {
                centrarMapa(mMarker.getPosition());
            }

        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Fetches the main zone points off the main thread. onPostExecute then runs on the main
     * thread, where the map may be changed.
     */
    private class GetZona extends AsyncTask<Void, Void, ArrayList<PuntoCamaraBean>> {

        @Override
        protected ArrayList<PuntoCamaraBean> doInBackground(Void... params) {
            return NetworkUtilities.getZona(mBahiasBean != null ? mBahiasBean.getId() : 0);
        }

        @Override
        protected void onPostExecute(ArrayList<PuntoCamaraBean> aVoid) {
            super.onPostExecute(aVoid);
            // A null result, or no bay, leaves the points loaded in onCreate in place.
            if (aVoid != null && mBahiasBean != null) {
                mBahiasBean.setZona(aVoid);

                pintarZona(mBahiasBean);
            }
        }
    }
}
