/*
 * Shows a map of speed cameras kept in a local DAO, follows the device with fused location fixes,
 * and warns the driver with speech, tones and vibration when the device enters a camera's rings.
 * The Google API client connects in onStart, and onConnected starts updates after a three-second
 * timer; onPause removes updates and disconnects, and onResume reconnects. Each fix goes to
 * onLocationChanged, which moves the own marker, recenters the map and, while the detector
 * preference is on, asks the DAO for nearby cameras and passes them to inArea and playAlerta.
 * GetCamaras downloads the camera list into the DAO and redraws the map.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.interfaces.LatLngInterpolator;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MarkerAnimation;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class MapaCamarasActivity extends BaseActionBarActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        LocationSource, TextToSpeech.OnInitListener {

    /**
     * Null until onMapReady runs; the toggle listener and the drawing helpers use it.
     */
    private GoogleMap mapa;
    private MapView mMapView;
    /**
     * The device's own marker, created on the first fix in onLocationChanged and set back to null
     * when GetCamaras clears the map, so the next fix creates it again.
     */
    private Marker myMarker;
    /**
     * Listener handed in by the map through activate; onLocationChanged forwards each fix to it
     * while it is set.
     */
    private OnLocationChangedListener myLocationListener = null;
    /**
     * Last fix, from getLastLocation in onConnected or from onLocationChanged; the add-camera menu
     * item and the my-location button read it.
     */
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * hashCode of myMarker, compared in onMarkerClic to tell a tap on the own marker from a tap on
     * a camera marker.
     */
    private int myHashCode = 0;
    /**
     * When true, each fix recenters the map on the device; tapping the own marker turns it off and
     * the my-location button turns it back on.
     */
    private boolean marcadorSeleccionado = true;
    /**
     * Request code for AgregarCamaraActivity, checked again in onActivityResult.
     */
    public static final int NUEVA_CAMARA = 200;
    private TextView txtVelocidadCamara, km_h;
    private ToggleButton checkVistaSat;
    private ToggleButton btnStreetView;
    private CamarasDao camarasDao;
    /**
     * listaCamarasDisponibles holds every camera drawn from the DAO; listaCamarasCercanas holds
     * the result of the latest nearby-camera query and is cleared before each fix is checked.
     */
    private ArrayList<CamaraBean> listaCamarasDisponibles, listaCamarasCercanas;
    /**
     * Camera whose rings returned 1 from inArea; while it is set, later fixes are tested only
     * against it, with no new DAO query, until a test returns -1.
     */
    private CamaraBean mCamaraBean;
    private TextToSpeech tts;

    //para la alerta sonora
    private int flujoTonoInRadioExterno, flujoTonoInRadioMedio, flujoTonoInRadioInterno, flujoTonoInArea;
    /**
     * The four flujoTono fields hold the sound IDs that sp.load returns in onCreate, and
     * playAlerta passes one of them to sp.play.
     */
    private SoundPool sp;
    /**
     * contadorAlerta counts the alerts since the last reset, starting at 1. The first alert is
     * spoken, and the guarded tones stop once the count passes maximaAlerta. Example: calls 1 to 7
     * pass the check, call 1 speaks and calls 2 to 7 play tones, after which the count is 8 and
     * the guarded tones stay silent.
     */
    private int maximaAlerta = 7, contadorAlerta = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below can find the map, speed
        // text and toggles.
        setContentView(R.layout.activity_mapa_camara);
        configurarActionBar(true);
        // The activity is also the OnInitListener, so onInit sets the speech language once the
        // engine is ready.
        tts = new TextToSpeech(this, this);
        buildGoogleApiClient();
        mMapView = (MapView) findViewById(R.id.mapview);
        // MapView needs every lifecycle call forwarded to it, starting here with onCreate.
        // getMapAsync then delivers the map to onMapReady.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        txtVelocidadCamara = (TextView) findViewById(R.id.txtVelocidadCamara);
        km_h = (TextView) findViewById(R.id.km_h);

        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);

        checkVistaSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A ToggleButton flips its checked state before onClick runs, so when the map is
                // not ready yet the flip is undone to keep the button matching the map.
                if (mapa == null) {
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked means hybrid imagery. The background then shows the icon of the other
                // mode, the one a tap would switch to.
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
            public void onClick(View v) {
                // This button only swaps its image and shows a hint. Street View itself opens from
                // the map's long-click listener set in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);
                Toast mensaje = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                mensaje.setGravity(Gravity.TOP, 0, 20);
                mensaje.show();
            }
        });

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/letra_velocimetro.ttf");
        txtVelocidadCamara.setTypeface(typeFace);
        km_h.setTypeface(typeFace);

        camarasDao = CamarasDao.getInstance(this);

        // From Lollipop the builder API with AudioAttributes is used, and older versions use the
        // legacy constructor. Both allow up to 8 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            sp = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(8).build();
        } else {
            sp = new SoundPool(8, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // Hardware volume keys on this screen adjust the notification stream, the one the legacy
        // SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        flujoTonoInRadioExterno = sp.load(MapaCamarasActivity.this, R.raw.sonar, 1);
        flujoTonoInRadioMedio = sp.load(MapaCamarasActivity.this, R.raw.sonar_2, 1);
        flujoTonoInRadioInterno = sp.load(MapaCamarasActivity.this, R.raw.sonar_3, 1);
        flujoTonoInArea = sp.load(MapaCamarasActivity.this, R.raw.camara_alert, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Exactly one of Iniciar and Detener is visible, picked from the stored detector
        // preference. The menu items below toggle that preference and call invalidateOptionsMenu
        // so this method runs again.
        getMenuInflater().inflate(R.menu.camara_menu, menu);
        try {
            boolean detectorCamaraActivado = myPreferencia.isDetectorCamaraActivado();
            MenuItem item = menu.findItem(R.id.action_iniciar);
            if (item != null)
                item.setVisible(!detectorCamaraActivado);

            item = menu.findItem(R.id.action_detener);
            if (item != null)
                item.setVisible(detectorCamaraActivado);

        } catch (Exception ex) {
            log(Log.DEBUG, ex);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_addcam:
                // Both the last fix and the camera list must exist. The new screen gets the
                // current position as a Parcelable LatLng and the number of cameras loaded so far.
                if (mLastLocation != null && listaCamarasDisponibles != null) {
                    Intent intent = new Intent(mContext, AgregarCamaraActivity.class);
                    intent.putExtra("locationCamera", new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                    intent.putExtra("cam", listaCamarasDisponibles.size());
                    startActivityForResult(intent, NUEVA_CAMARA);
                } else {
                    Toast.makeText(mContext, "Esperando ubicación...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_detener:
                myPreferencia.setDetectorCamaraActivado(false);
                invalidateOptionsMenu();
                break;
            case R.id.action_iniciar:
                myPreferencia.setDetectorCamaraActivado(true);
                invalidateOptionsMenu();
                break;
            case R.id.action_sync:
                // A manual sync runs the same download as the first-start check in validarCamaras,
                // on the thread pool executor.
                GetCamaras tarea = new GetCamaras();
                tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }

        return false;
    }

    @Override
    public synchronized void leerTexto(String texto) {
        // QUEUE_FLUSH drops any speech still queued, so a new warning is spoken at once. From
        // Lollipop the utterance ID is this activity's hashCode; older versions pass a fixed ID in
        // the params map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String id = hashCode() + "";
            tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, id);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
            tts.speak(texto, TextToSpeech.QUEUE_FLUSH, map);
        }
    }

    @Override
    public void onInit(int status) {
        // The default locale is applied only when the engine started; otherwise speak runs with
        // the engine's own language.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is resumed, not even the MapView, when Play Services are unavailable.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            mMapView.onResume();
            // onPause disconnects the client through stopLocationUpdates, so on a normal resume
            // this takes the connect branch and onConnected starts updates. The timer branch runs
            // when the client is still connected. In both branches updates begin about three
            // seconds later; onTick does nothing.
            if (mGoogleApiClient.isConnected()) {
                CountDownTimer timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        startLocationUpdates();
                    }
                };

                timer.start();
            } else {
                mGoogleApiClient.connect();
            }
        }

    }

    private void cargarCamaras() {
        // Replaces the list with every camera in the DAO. Markers are drawn and the title shows
        // the count only when the list is non-empty; for example, 12 cameras give a title ending
        // in " - 12".
        listaCamarasDisponibles = camarasDao.getAllCamaraBean();
        if (listaCamarasDisponibles != null) {
            if (listaCamarasDisponibles.size() > 0) {
                pintarCamara(listaCamarasDisponibles);
                if (toolbar != null && listaCamarasDisponibles.size() > 0) {
                    toolbar.setTitle(getText(R.string.titulo_wind_cam) + " - " + listaCamarasDisponibles.size());
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // This removes location updates, disconnects the client and detaches the map's location
        // source; onResume and onConnected undo each part.
        stopLocationUpdates();

        // Emptying the list on pause means the count sent to AgregarCamaraActivity after a resume
        // is 0 until cargarCamaras runs again.
        if (listaCamarasDisponibles != null)
            listaCamarasDisponibles.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    @Override
    protected void onDestroy() {
        // MapView, the speech engine and the SoundPool are released here, before super.onDestroy.
        mMapView.onDestroy();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        if (sp != null) {
            sp.release();
        }

        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mapa = googleMap;
            mapa.getUiSettings().setZoomControlsEnabled(true);

            mapa.getUiSettings().setMapToolbarEnabled(false);
            // From 18:00 through 05:59 the map uses the raw night style. Example: at hour 22 the
            // style is applied; at hour 17 the default look is kept.
            try {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                if ((hour >= 18 && hour <= 23) || (hour >= 0 && hour <= 5))
                    mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(MapaCamarasActivity.this, R.raw.mapstyle_night));
            } catch (Resources.NotFoundException e) {
                log(Log.DEBUG, e);
            }

            // If neither location permission is granted, the method returns here, so no listeners
            // are set and no cameras are drawn.
            if (ActivityCompat.checkSelfPermission(MapaCamarasActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MapaCamarasActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The built-in blue dot stays off. The activity is registered as the location source
            // so the map still gets fixes through activate and onLocationChanged.
            mapa.setMyLocationEnabled(false);
            mapa.setLocationSource(this);
            mapa.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // If following was turned off by tapping the own marker, this turns it back on
                    // and restores the normal icon. The camera then flies to the last fix at
                    // reporteZoom with a 90 tilt.
                    if (!marcadorSeleccionado) {
                        marcadorSeleccionado = !marcadorSeleccionado;
                        BitmapDescriptor estoyAquiMarcador = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
                        myMarker.setIcon(estoyAquiMarcador);
                    }
                    LatLng location = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

                    CameraPosition position = new CameraPosition.Builder()
                            .target(location)
                            .zoom(reporteZoom)
                            .tilt(90)
                            .build();
                    mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    return true;
                }
            });

            // Returning false keeps the map's default marker-click behaviour after onMarkerClic
            // has run.
            mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    onMarkerClic(marker);
                    return false;
                }
            });


            // A long press anywhere opens StreetViewActivity for that point, wrapped in a
            // PuntoCamaraBean.
            mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    PuntoCamaraBean puntoStreetView = new PuntoCamaraBean(latLng);
                    Intent intent = new Intent(mContext, StreetViewActivity.class);
                    intent.putExtra("puntoStreetView", puntoStreetView);
                    startActivity(intent);
                }
            });


            // Centers first on the app-wide GPS point, if one is stored, so the map does not wait
            // for the first fix before moving.
            if (NovusDriverApp.getGpsPointBean() != null)
                centrarMapa(NovusDriverApp.getGpsPointBean().getLatLng());

            cargarCamaras();
        } catch (Exception ex) {

            log(Log.DEBUG, ex);
        }

    }

    private void pintarCamara(ArrayList<CamaraBean> listaCamarasDisponibles) {

        for(CamaraBean camaraBean : listaCamarasDisponibles)
            pintarCamara(camaraBean);

    }

    /**
     * Keeps the current zoom. The camera turns to the GPS bearing only when the speed, in km/h as
     * passed by onLocationChanged, is above 5; otherwise the current bearing is kept. Example: 1.5
     * m/s becomes 5 km/h, so the bearing does not change.
     */
    private void centrarMapa(LatLng latLng, float bearing, float speed) {
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .bearing((speed > 5) ? bearing : mapa.getCameraPosition().bearing)
                .tilt(90)
                .zoom(mapa.getCameraPosition().zoom)
                .build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Uses reporteZoom and sets no bearing or tilt, so the builder's zero defaults reset them.
     */
    private void centrarMapa(LatLng latLng) {
        CameraPosition position = new CameraPosition.Builder()
                .target(latLng)
                .zoom(reporteZoom)
                .build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Only latitude and longitude are set; the other Location fields keep their defaults.
     */
    private Location convertLatLngToLocation(LatLng latLng) {
        Location loc = new Location("someLoc");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    private void pintarCamara(CamaraBean item) {
        try {
            // The icon is chosen from the camera speed cast to int, so a fractional speed is cut
            // down before the switch in chooseImageCamara.
            BitmapDescriptor icono = chooseImageCamara((int) item.getVelocidad());
            if (icono != null) {
                LatLng camaraLocation = item.getLatLng();

                int masStrahkeColorExterno;
                int masfillColorExterno;
                int masfillColorMedio;

                // Colors are picked in a fixed order: estado "P" wins over tipo 2, and anything
                // else gets the standard set. Any exception here, such as a null estado, falls
                // back to the standard colors.
                try {
                    if (item.getEstado().equalsIgnoreCase("P")) {
                        masStrahkeColorExterno = getResources().getColor(R.color.radio_p_camara_3);
                        masfillColorExterno = getResources().getColor(R.color.radio_p_camara_2);
                        masfillColorMedio = getResources().getColor(R.color.radio_p_camara_1);
                    } else if (item.getTipo() == 2) {
                        //Antibloqueo
                        masStrahkeColorExterno = getResources().getColor(R.color.radio_camara_antibloqueo_3);
                        masfillColorExterno = getResources().getColor(R.color.radio_camara_antibloqueo_2);
                        masfillColorMedio = getResources().getColor(R.color.radio_camara_antibloqueo_1);
                    } else {
                        masStrahkeColorExterno = getResources().getColor(R.color.radio_camara_3);
                        masfillColorExterno = getResources().getColor(R.color.radio_camara_2);
                        masfillColorMedio = getResources().getColor(R.color.radio_camara_1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log(Log.DEBUG, e);
                    masStrahkeColorExterno = getResources().getColor(R.color.radio_camara_3);
                    masfillColorExterno = getResources().getColor(R.color.radio_camara_2);
                    masfillColorMedio = getResources().getColor(R.color.radio_camara_1);
                }

                // Three circles share the camera's center, with radii from getRadioExterno,
                // getRadioMedio and getRadioInterno, followed by the icon marker.
                mapa.addCircle(new CircleOptions()
                        .center(camaraLocation)
                        .radius(item.getRadioExterno())
                        .fillColor(masStrahkeColorExterno)
                        .strokeColor(masStrahkeColorExterno)
                        .strokeWidth(1));
                mapa.addCircle(new CircleOptions()
                        .center(camaraLocation)
                        .radius(item.getRadioMedio())
                        .fillColor(masfillColorExterno)
                        .strokeColor(masfillColorExterno)
                        .strokeWidth(1));
                mapa.addCircle(new CircleOptions()
                        .center(camaraLocation)
                        .radius(item.getRadioInterno())
                        .fillColor(masfillColorMedio)
                        .strokeColor(masfillColorMedio)
                        .strokeWidth(1));

                mapa.addMarker(new MarkerOptions()
                        .position(camaraLocation)
                        .icon(icono));

                try {

                    // A non-empty zona list is drawn as one polygon through its points, in list
                    // order.
                    if (item.getZona() != null && item.getZona().size() > 0) {
                        ArrayList<LatLng> listaPoints = new ArrayList<>();
                        for (PuntoCamaraBean valor : item.getZona()) {
                            listaPoints.add(valor.getLatLng());
                        }

                        mapa.addPolygon(new PolygonOptions()
                                .addAll(listaPoints)
                                .strokeColor(0xFFFF0000)
                                .fillColor(0xFFFF0000));
                    }
                } catch (Exception ex) {
                    log(Log.DEBUG, ex);
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    private BitmapDescriptor chooseImageCamara(int valor) throws Exception {
        BitmapDescriptor svgImagen;
        try {
            // Exact values 20 to 100 in steps of 10 get their own icon and 0 gets lantibloqueo.
            // Any other value, such as 45, falls to the generic cam_veloc icon, and so does any
            // failure while loading an icon.
            switch (valor) {
                case 20:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._20);
                    break;
                case 30:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._30);
                    break;
                case 40:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._40);
                    break;
                case 50:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._50);
                    break;
                case 60:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._60);
                    break;
                case 70:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._70);
                    break;
                case 80:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._80);
                    break;
                case 90:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._90);
                    break;
                case 100:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable._100);
                    break;
                case 0:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable.lantibloqueo);
                    break;

                default:
                    svgImagen = BitmapDescriptorFactory.fromResource(R.drawable.cam_veloc);
                    break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
            svgImagen = BitmapDescriptorFactory.fromResource(R.drawable.cam_veloc);
        }

        return svgImagen;
    }

    private void onMarkerClic(Marker marker) {
        // Only a tap on the own marker flips following. A tap on a camera marker leaves the flag
        // as it is and only chooses the branch below.
        if (marker.hashCode() == myHashCode) {
            marcadorSeleccionado = !marcadorSeleccionado;
        }

        // With following off, the own marker gets the estoyaqui_d icon and the camera moves to the
        // tapped marker at zoom 15. With following on, the normal icon is put back.
        if (!marcadorSeleccionado) {
            LatLng location = marker.getPosition();
            BitmapDescriptor estoyAquiMarcador = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui_d);
            if (myMarker != null)
                myMarker.setIcon(estoyAquiMarcador);
            CameraPosition position = new CameraPosition.Builder()
                    .target(location)
                    .zoom(15)
                    .build();
            mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            BitmapDescriptor estoyAquiMarcador = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
            if (myMarker != null)
                myMarker.setIcon(estoyAquiMarcador);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected. onStop disconnects again.
        mGoogleApiClient.connect();

        validarCamaras();
    }

    private void validarCamaras() {
        try {
            // A missing key reads as 0, so the download runs on every start until GetCamaras has
            // stored 1 after a full insert.
            int status = mSharedPreferences.getInt("CamarasDescargadas", 0);
            if (status == 0) {
                GetCamaras tarea = new GetCamaras();
                tarea.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            log(Log.DEBUG, e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    synchronized protected void buildGoogleApiClient() {
        // The activity receives connection callbacks and failures, and the request is built at the
        // same time so startLocationUpdates always has one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void startLocationUpdates() {
        // Updates are requested only on a connected client with a location permission; otherwise
        // nothing happens and no request is retried.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        // Besides removing updates, this disconnects the client and detaches the map's location
        // source. onResume has to reconnect before updates can resume.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            if (mapa != null) {
                mapa.setLocationSource(null);
            }
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Both intervals come from Parametro, and the high-accuracy priority asks for GPS-level
        // fixes.
        long UPDATE_INTERVAL = Parametro.UPDATE_INTERVAL_IN_MILLISECONDS;
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        long FASTEST_INTERVAL = Parametro.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS;
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Reattaches the location source that stopLocationUpdates cleared on pause.
        if (mapa != null)
            mapa.setLocationSource(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // Seeds mLastLocation right away so the add-camera item and the my-location button work
        // before the first update; it may be null.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                startLocationUpdates();
            }
        };

        timer.start();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting here leads back to onConnected, which schedules updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The map's listener, if any, gets the raw fix first. The marker, speed and alerts below
        // run only for a non-null fix.
        mLastLocation = location;

        if (myLocationListener != null)
            myLocationListener.onLocationChanged(mLastLocation);
        if (mLastLocation != null) {
            LatLng myLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

            // The first fix creates the own marker, stores its hashCode and centers at
            // reporteZoom. Later fixes animate the marker to the new point instead of redrawing
            // it.
            if (myMarker == null) {
                BitmapDescriptor estoyAquiMarcador = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
                myMarker = mapa.addMarker(new MarkerOptions()
                        .position(myLatLng)
                        .icon(estoyAquiMarcador));
                myHashCode = myMarker.hashCode();
                centrarMapa(myLatLng);
            } else {
                LatLngInterpolator mLatLngInterpolator = new LatLngInterpolator.LinearFixed();
                MarkerAnimation.animateMarkerToGB(myMarker, myLatLng, mLatLngInterpolator);
            }

            // getSpeed is in metres per second, and 3.6 converts it to km/h, truncated. Example:
            // 13.9 m/s becomes 50.
            float velocidadGps = mLastLocation.getSpeed();
            int velocidad = (int) (velocidadGps * 3.6);
            String sVel = String.valueOf(velocidad);

            txtVelocidadCamara.setText(sVel);
            if (marcadorSeleccionado)
                centrarMapa(myLatLng, mLastLocation.getBearing(), velocidad);

            if(listaCamarasCercanas != null)
                listaCamarasCercanas.clear();

            if(myPreferencia.isDetectorCamaraActivado()) {

                try {
                    // With no camera held, the DAO is asked for cameras near the point, with 150
                    // as the search argument. If none come back, the alert counter resets so the
                    // next camera starts again with speech. With a camera held, only that camera
                    // is tested.
                    if (mCamaraBean == null) {
                        listaCamarasCercanas = camarasDao.getAllCamaraBeanByLatLng(myLatLng, 150);
                        if (listaCamarasCercanas != null && listaCamarasCercanas.size() > 0) {
                            // inArea returns true only for ring value 1 and unknown values. For 4,
                            // 3 and 2 it plays a tone and returns false, so the loop goes on and
                            // several cameras can sound on the same fix.
                            for(CamaraBean camaraBean : listaCamarasCercanas) {
                                //se detiene en la primera camara que reporta la posicion dentro de su area
                                if(inArea(camaraBean, myLatLng, velocidad))
                                    break;
                            }
                        }else{
                            resetContadorAlerta();
                        }
                    } else {
                        inArea(mCamaraBean, myLatLng, velocidad);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * camara.inArea gives -1 when the point is outside, and otherwise one of the ring values
     * switched on below. Values 4, 3 and 2 each play their tone only while contadorAlerta is at
     * most maximaAlerta, and return false.
     */
    private boolean inArea(CamaraBean camara, LatLng myLatLng, int velocidad){
        boolean status = false;
        int iRadio = camara.inArea(myLatLng);

        if (iRadio != -1) {
            switch (iRadio) {
                case 4:
                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioExterno, 0);
                    }
                    break;
                case 3:
                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioMedio, 0);
                    }

                    break;
                case 2:
                    if (contadorAlerta <= maximaAlerta) {
                        playAlerta(flujoTonoInRadioInterno, 0);
                    }

                    break;
                // Ring value 1 picks the sound by camera tipo. Tipo 0 always sounds. Tipo 1 sounds
                // at any count once velocidad exceeds the camera speed, and otherwise only up to
                // maximaAlerta. Tipos 2 and 3 sound once per camera, with 5 or 10 extra repeats,
                // and are marked alertada. The camera is then held in mCamaraBean.
                case 1:
                    switch (camara.getTipo()) {
                        case 0:
                            playAlerta(flujoTonoInRadioExterno, 0);
                            break;
                        case 1:
                            if (velocidad > (int) camara.getVelocidad()){
                                playAlerta(flujoTonoInArea, 0);
                                break;
                            }
                            if (contadorAlerta <= maximaAlerta) {
                                playAlerta(flujoTonoInArea, 0);
                            }

                            break;
                        case 2:
                            if (!camara.isAlertada()) {
                                playAlerta(flujoTonoInArea, 5);
                                camara.setAlertada(true);
                            }
                            break;
                        case 3:
                            if (!camara.isAlertada()) {
                                playAlerta(flujoTonoInArea, 10);
                                camara.setAlertada(true);
                            }
                            break;
                    }
                    mCamaraBean = null;
                    mCamaraBean = camara;
                    status = true;
                    break;
                default:
                    status = true;
                    break;
            }
        } else {
            mCamaraBean = null;
        }
        return status;
    }


    private void anunciarCamara() {
        leerTexto("Se está acercando a un punto de detección electrónica");
    }

    /**
     * Each call vibrates. At a count of 1 or less the spoken warning replaces the tone. sp.play
     * runs at full volume on both channels, with delayLoop as the SoundPool loop count: 0 plays
     * once, 5 plays once and repeats five times. The counter goes up either way.
     */
    private void playAlerta(int flujoTono, int delayLoop) {
        vibrador.vibrate(Parametro.VIBRAR_SHORT);
        if (contadorAlerta <= 1) {
            anunciarCamara();
        } else {
            synchronized (sp) {
                sp.play(flujoTono, 1, 1, 1, delayLoop, 1);
            }
        }

        contadorAlerta = contadorAlerta + 1;
    }

    private void resetContadorAlerta() {
        contadorAlerta = 1;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        myLocationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        myLocationListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for NUEVA_CAMARA with data is used. The returned camera is
        // drawn at once and added to the in-memory list when that list exists.
        if (resultCode == RESULT_OK && requestCode == NUEVA_CAMARA && data != null) {
            try {
                CamaraBean item = data.getParcelableExtra("camaraBean");
                if (item != null) {
                    pintarCamara(item);
                    if (listaCamarasDisponibles != null)
                        listaCamarasDisponibles.add(item);
                }
            } catch (Exception ex) {
                log(Log.DEBUG, ex);
            }
        }
    }

    private class GetCamaras extends AsyncTask<Void, Integer, ArrayList<CamaraBean>> {

        /**
         * Created in onPreExecute on the UI thread; doInBackground sets its maximum and
         * onProgressUpdate moves it.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Cargando...");
            pDialog.setCancelable(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        @Override
        protected ArrayList<CamaraBean> doInBackground(Void... params) {
            // The DAO is emptied and refilled only when the download gives a non-empty list. The
            // flag is stored after the last insert, so a failure part-way leaves it unset and
            // validarCamaras downloads again on the next start. The list is returned even when
            // storing failed.
            ArrayList<CamaraBean> listaCamaras = NetworkUtilities.getCamaras();
            if (listaCamaras != null && listaCamaras.size() > 0) {

                try {
                    pDialog.setMax(listaCamaras.size());
                    camarasDao.deleteAllData();
                    for (int i = 0; i < listaCamaras.size(); i++) {
                        CamaraBean item = listaCamaras.get(i);
                        camarasDao.insert(item);
                        // Progress is 1-based, so with 40 cameras the bar runs from 1 to 40,
                        // matching the maximum set above.
                        publishProgress(i+1);
                    }

                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("CamarasDescargadas", 1);
                    editor.commit();
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }

            }
            return listaCamaras;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                pDialog.setProgress(values[0]);
            } catch (Exception ex) {
                log(Log.DEBUG, ex);
            }
        }


        @Override
        protected void onPostExecute(ArrayList<CamaraBean> result) {
            try {
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();

                // A non-empty result clears every drawn shape, including the own marker. myMarker
                // is set to null so the next fix creates and centers a new one, and the title
                // shows the downloaded count.
                if (result != null && result.size() > 0) {
                    mapa.clear();
                    myMarker = null;

                    pintarCamara(result);
                    if (toolbar != null && result.size() > 0) {
                        toolbar.setTitle(getText(R.string.titulo_wind_cam) + " - " + result.size());
                    }
                }
            } catch (Exception ex) {
                log(Log.DEBUG, ex);
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
