/*
 * Shows a Google map with the device's own position marker, a two-line trail of its recent
 * movement, and one marker per vehicle, with a drawer list and a details tooltip for the selected
 * vehicle. On resume, a short countdown starts a Timer that launches VerUltimaPosicion every 20
 * seconds; its JSON result replaces datos and each vehicle is drawn through pintarPunto. Position
 * fixes arrive through onGpsPoint, which waits for onMapReady to hold a map. markers (id to
 * Marker) and vehiculoBeans (Marker to vehicle) link list clicks, marker clicks and the tooltip,
 * while marcadorSeleccionado keeps the camera and tooltip on one vehicle across refreshes. onPause
 * cancels the countdown and the Timer.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.framework.adapter.VehiculoAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.VehiculoCard;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.MovilBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapaActivity extends BaseActionBarActivity implements OnMapReadyCallback, View.OnClickListener, SearchView.OnQueryTextListener {

    private GoogleMap mapa;
    private MapView mMapView;
    /**
     * Vehicle list from the last poll; it is replaced whole by each VerUltimaPosicion run and read
     * by the adapter, the search filter and the toolbar count.
     */
    private ArrayList<MovilBean> datos;
    private PersonaBean personaBean;
    private RecyclerView listaVehiculos;
    private VehiculoAdapter vehiculoAdapter;
    private ImageView imgLogoCliente;

    private Toolbar menuListaVehiculo;

    private DrawerLayout drawerLayout;
    private NavigationView navviewRigth;

    private Marker myMarker;
    private Marker marcadorSeleccionado;
    /**
     * Toggled each time the own-position marker is clicked; while false, the own marker shows the
     * alternate icon and marker clicks zoom the camera out to level 1.
     */
    private boolean myMarkerSeleccionado = true;
    /**
     * Vehicle markers keyed by the vehicle id as a string, so a later poll moves the same marker
     * instead of adding a new one.
     */
    private HashMap<String, Marker> markers;
    /**
     * Reverse lookup from a marker to the latest vehicle data drawn at it, used to fill the
     * tooltip.
     */
    private HashMap<Marker, MovilBean> vehiculoBeans;

    private Polyline mPolyline1;
    private Polyline mPolyline2;
    /**
     * Trail points shared by both polylines, capped near 500 by dropping the oldest point in
     * onGpsPoint.
     */
    private ArrayList<LatLng> listaPuntos;

    private Timer t;
    private CountDownTimer cuentaAtras;

    private LatLng mLastLocation;

    /**
     * Hash code of the own-position marker, used in the marker click listener to tell it apart
     * from vehicle markers.
     */
    private int myHashCode = 0;

    private LinearLayout tooltip;

    private TextView txtSubTitulo;
    private TextView txtPlaca;
    private TextView txtEstado;
    private TextView txtReporte;

    /**
     * When false, markerClick still records the selection but leaves the tooltip alone; closing
     * the tooltip from its view sets it false, and a list or marker click sets it true again.
     */
    private boolean mostrarToolTip = true;


    /**
     * True until the first poll has fitted the camera to all vehicles, so later polls keep the
     * user's zoom and position.
     */
    private boolean swLatLng = true;

    /**
     * Collects every vehicle position of the current poll; onPreExecute starts a fresh builder so
     * the fit uses only the latest positions.
     */
    private LatLngBounds.Builder latLngBounds;
    private Button myLocation;
    private ToggleButton checkVistaSat;
    private ToggleButton btnStreetView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mapa);

        configurarActionBar(true);
        mMapView = (MapView) findViewById(R.id.map);

        if (mMapView != null) {
            // The MapView needs the activity's create call passed on before getMapAsync, and
            // onMapReady later fills mapa.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }

        datos = new ArrayList<>();
        listaPuntos = new ArrayList<>();
        markers = new HashMap<>();
        vehiculoBeans = new HashMap<>();


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_mapa_activity);
        navviewRigth = (NavigationView) findViewById(R.id.navviewRigth);

        t = new Timer();


        myLocation = (Button) findViewById(R.id.myLocation);
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastLocation is only set once onGpsPoint has drawn the own marker, so before
                // the first fix the button just shows a waiting message.
                if(mLastLocation != null) {
                    centrarMapa(mLastLocation);
                }else{
                    Toast.makeText(mContext, "Esperando ubicación...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        checkVistaSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a map the click undoes the toggle's own state change, so the button
                // keeps matching the map type.
                if (mapa == null) {
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked means hybrid satellite imagery; the background then shows the icon for
                // switching back to the street map.
                if(checkVistaSat.isChecked()){
                    mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    checkVistaSat.setBackgroundResource(R.drawable.street);
                }else{
                    mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    checkVistaSat.setBackgroundResource(R.drawable.satelite);
                }
            }
        });

        btnStreetView = (ToggleButton) findViewById(R.id.btnStreetView);
        btnStreetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only explains the gesture; Street View itself opens from the map's
                // long-click listener in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);
                Toast toast = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 20);
                toast.show();
            }
        });

        listaVehiculos = (RecyclerView) findViewById(R.id.listaVehiculos2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listaVehiculos.setLayoutManager(layoutManager);
        listaVehiculos.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets this list at creation; later polls hand it the new list through
        // setDatos.
        vehiculoAdapter = new VehiculoAdapter(datos);
        // Item clicks reach onClick below, which finds the marker for the clicked vehicle.
        vehiculoAdapter.setOnClickListener(this);
        listaVehiculos.setAdapter(vehiculoAdapter);

        imgLogoCliente = (ImageView) findViewById(R.id.imgLogoCliente);

        menuListaVehiculo = (Toolbar) findViewById(R.id.buscarVehiculo);
        if (menuListaVehiculo != null) {
            menuListaVehiculo.inflateMenu(R.menu.mapa_menu);
            menuListaVehiculo.setTitle(getText(R.string.titulo_lista_vehiculo));

            // Typing in the search field calls onQueryTextChange, which filters the vehicle list
            // by the text.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuListaVehiculo.getMenu().findItem(R.id.action_search));
            searchView.setQueryHint("DIGITE MOVIL");
            searchView.setOnQueryTextListener(this);
        }

        tooltip = (LinearLayout) findViewById(R.id.tooltip);
        txtSubTitulo = (TextView) findViewById(R.id.txtSubTitulo);
        txtPlaca = (TextView) findViewById(R.id.txtPlaca);
        txtEstado = (TextView) findViewById(R.id.txtEstado);
        txtReporte = (TextView) findViewById(R.id.txtReporte);

    }


    /**
     * Sorts the list and hands it to the adapter between saving and restoring the layout manager
     * state, so a refresh does not scroll the list back to the top.
     */
    private void setDatos() {
        Parcelable recyclerViewState;
        recyclerViewState = listaVehiculos.getLayoutManager().onSaveInstanceState(); //Save recycler view state
        Collections.sort(datos);
        vehiculoAdapter.setDatos(datos);
        listaVehiculos.getLayoutManager().onRestoreInstanceState(recyclerViewState);  //Restore recycler view state
    }

    /**
     * Reads the current zoom so camera moves that follow a marker keep the user's zoom level; it
     * needs mapa to be set.
     */
    private float getZoom() {
        return mapa.getCameraPosition().zoom;
    }

    @Override
    public void onClick(View v) {
        try {
            drawerLayout.closeDrawer(navviewRigth);
            VehiculoCard vehiculoCard = (VehiculoCard) listaVehiculos.getChildViewHolder(v);
            marcadorSeleccionado = markers.get(vehiculoCard.getVehiculoBean().getId() + "");
            mostrarToolTip = true;
            markerClick(marcadorSeleccionado);
            centrarMapaToMarker(marcadorSeleccionado);
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning false after the home action lets other handlers still see the item.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);
        try {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);

            // Night style from 18:00 through 05:59; for example hour 5 gets it and hour 6 keeps
            // the default style.
            if ((hour >= 18 && hour <= 23) || (hour >= 0 && hour <= 5)) {
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                mapa.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                this, R.raw.mapstyle_night));
            }
        } catch (Resources.NotFoundException e) {
            // Oops, looks like the map style resource couldn't be found!
            log(Log.DEBUG, e);
        }

        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press opens Street View at the pressed point, passed as a PuntoCamaraBean
                // under the key puntoStreetView.
                PuntoCamaraBean puntoCamaraBean = new PuntoCamaraBean(latLng);
                Intent intent = new Intent(mContext, StreetViewActivity.class);
                intent.putExtra("puntoStreetView", puntoCamaraBean);
                startActivity(intent);
            }
        });

        mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map clears the selection; passing null hides the tooltip without
                // turning mostrarToolTip off, so the next marker click still opens it.
                marcadorSeleccionado = null;
                ocultarTooltip(null);

            }
        });

        mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // Only the own marker flips the flag; a vehicle marker click still runs the
                    // branch below with the current flag value.
                    if (marker.hashCode() == myHashCode) {

                        myMarkerSeleccionado = !myMarkerSeleccionado;
                    }

                    if (!myMarkerSeleccionado) {
                        LatLng latLng = marker.getPosition();

                        BitmapDescriptor iconD = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui_d);
                        myMarker.setIcon(iconD);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(1)
                                .build();

                        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
                        myMarker.setIcon(icon);
                    }
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
                mostrarToolTip = true;
                markerClick(marker);
                // Returning false keeps the map's default marker click behaviour, which also moves
                // the camera to the marker.
                return false;
            }
        });

        // Draws the own marker at once: from the app's last fix if it has one, otherwise from the
        // coordinates saved in preferences, with built-in fallback values.
        if (NovusDriverApp.getGpsPointBean() != null) {
            onGpsPoint(NovusDriverApp.getGpsPointBean());
        } else {
            double latitud = mSharedPreferences.getFloat("latitud", 10.989381f);
            double longitud = mSharedPreferences.getFloat("longitud", -74.803f);
            GpsPointBean gpsPointBean = new GpsPointBean();
            gpsPointBean.setmLatitude(latitud);
            gpsPointBean.setmLongitude(longitud);
            onGpsPoint(gpsPointBean);
        }

        // Made after onGpsPoint so that vehicles drawn before the first poll starts still have a
        // builder to add to.
        latLngBounds = new LatLngBounds.Builder();

    }

    /**
     * Records the marker as selected and, if the tooltip may show, fills it from the vehicle
     * mapped to that marker; the own marker has no vehicle, so it leaves the tooltip unchanged.
     */
    private void markerClick(Marker marker) {
        try {
            marcadorSeleccionado = marker;
            if (mostrarToolTip) {
                MovilBean movilBean = vehiculoBeans.get(marcadorSeleccionado);

                if (movilBean != null) {
                    if (tooltip.getVisibility() == View.GONE) {
                        tooltip.setVisibility(View.VISIBLE);
                        tooltip.setClickable(true);

                    }

                    txtSubTitulo.setText(movilBean.getDescripcion());
                    txtPlaca.setText(movilBean.getPlaca());
                    // Activity ids not listed below keep this placeholder text.
                    String estado = "XXXXXX";
                    switch ((int) movilBean.getActividadId()) {
                        case 1:
                            estado = "Disponible";
                            break;
                        case 2:
                            estado = "Ocupado";
                            break;
                        case 3:
                            estado = "Inicio Turno";
                            break;
                        case 4:
                            estado = "Fin Turno";
                            break;
                        case 5:
                            estado = "Descanso";
                            break;
                        case 6:
                            estado = "Fuera de Servicio";
                            break;
                        case 7:
                            estado = "Suspendido";
                            break;
                        case 8:
                            estado = "Panico";
                            break;
                        case 9:
                            estado = "Ambulancia";
                            break;
                        case 10:
                            estado = "Policia";
                            break;
                        case 11:
                            estado = "Mecanico";
                            break;
                        case 12:
                            estado = "Bomberos";
                            break;
                        case 13:
                            estado = "Grua";
                            break;
                        case 14:
                            estado = "Accidente";
                            break;
                        case 15:
                            estado = "Sin Reporte de Ubicación";
                            break;
                        case 16:
                            estado = "Servicio Tierra";
                            break;
                        case -1:
                            estado = "Inactivo";
                            break;
                    }
                    txtEstado.setText(estado);
                    // Age of the last report in milliseconds, formatted as a short friendly time.
                    long diff = new Date().getTime() - movilBean.getFecha();
                    String tiempo = Utils.getFriendlyTimeShort(diff);
                    txtReporte.setText(tiempo);
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }


    /**
     * A non-null view marks a close from the tooltip itself and stops refreshes from reopening it;
     * a null view comes from the map click listener and only hides it.
     */
    public void ocultarTooltip(View view) {
        if (view != null) {
            mostrarToolTip = false;
        }
        tooltip.setVisibility(View.GONE);
        tooltip.setClickable(false);
        if (marcadorSeleccionado != null) {
            marcadorSeleccionado.hideInfoWindow();
        }
    }


    /*
     * Get the screenshot of the view
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        // Renders the view into a bitmap at its natural size: the raw pixel counts passed to
        // measure carry no mode bits, so they act as unspecified specs and the measured size
        // follows the content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * Draws or moves one vehicle marker under the given id and adds its position to latLngBounds;
     * when a vehicle is selected it then re-centres on it and refreshes the tooltip text.
     */
    public void pintarPunto(MovilBean vehiculoBean, String id) {
        try {
            Marker marker = markers.get(id);
            if (marker != null) {
                // An existing marker is moved and relinked to the new vehicle data; its icon stays
                // the one chosen when it was created.
                marker.setPosition(vehiculoBean.getCoordenada());
                vehiculoBeans.remove(marker);
                vehiculoBeans.put(marker, vehiculoBean);
                latLngBounds.include(marker.getPosition());
            } else {
                try {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.merker_online_taxi, null);
                    TextView txtMovil = (TextView) view.findViewById(R.id.txtMovil);
                    ImageView imgMovil = (ImageView) view.findViewById(R.id.imgMovil);

                    // Activity id 1 gets the free-vehicle icon, and every other id gets the busy
                    // one.
                    if (vehiculoBean.getActividadId() == 1) {
                        imgMovil.setImageDrawable(getResources().getDrawable(R.drawable.movil));
                    } else {
                        imgMovil.setImageDrawable(getResources().getDrawable(R.drawable.movil_ocupado));
                    }

                    txtMovil.setText(vehiculoBean.getDescripcion());
                    Bitmap imagen = createDrawableFromView(this, view);

                    if (view != null) {
                        marker = mapa.addMarker(new MarkerOptions()
                                .position(vehiculoBean.getCoordenada())
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(imagen)));
                        latLngBounds.include(marker.getPosition());
                        markers.put(id, marker);
                        vehiculoBeans.put(marker, vehiculoBean);

                    } else {
                        marker = mapa.addMarker(new MarkerOptions()
                                .position(vehiculoBean.getCoordenada())
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_car)));
                        latLngBounds.include(marker.getPosition());
                        markers.put(id, marker);
                        vehiculoBeans.put(marker, vehiculoBean);
                    }
                } catch (Exception ex) {
                    log(Log.DEBUG, ex);
                }
            }

            // This runs after each vehicle is drawn, so the camera follows the selected marker as
            // its position updates during a poll.
            if (marcadorSeleccionado != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(marcadorSeleccionado.getPosition()).zoom(getZoom()).build();
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                markerClick(marcadorSeleccionado);
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);

        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submitted query to the SearchView's default handling; filtering
        // already happens while typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters against the full list of the last poll rather than the filtered list shown in
        // the adapter.
        vehiculoAdapter.setTextoFiltro(datos, newText);
        return true;
    }

    /**
     * One poll: fetches the last position of every vehicle for personaBean, draws each on the UI
     * thread through progress updates, then fits the camera once and refreshes the list.
     */
    private class VerUltimaPosicion extends AsyncTask<Void, MovilBean, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            latLngBounds = new LatLngBounds.Builder();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String json = NetworkUtilities.getLastPosition(personaBean);

                if (json != null && json.length() > 0) {
                    // The date format must match the dates in the server's JSON for Gson to parse
                    // MovilBean dates.
                    Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<MovilBean>>() {
                    }.getType();
                    datos = gson.fromJson(json, listType);

                    for (MovilBean vehiculoBean : datos) {
                        // Each vehicle goes through onProgressUpdate, because the map markers can
                        // only be changed on the UI thread.
                        publishProgress(vehiculoBean);
                    }
                }

            } catch (Exception e) {
                Utils.log(TAG, e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(MovilBean... values) {
            MovilBean vehiculoBean = values[0];
            pintarPunto(vehiculoBean, vehiculoBean.getId() + "");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included, for example when the poll returned no vehicles; swLatLng then stays
                // true and the fit is tried again on the next poll.
                if (mapa != null && swLatLng) {
                    try {
                        // Fits all vehicles with 50 pixels of padding; the animation below then
                        // centres on the own marker while keeping the zoom the fit chose.
                        mapa.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 50));
                        swLatLng = false;
                        if (myMarker != null) {
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(myMarker.getPosition()).zoom(getZoom()).build();
                            mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    } catch (Exception e) {
                        log(Log.DEBUG, e);
                    }
                }
            }catch (java.lang.IllegalStateException ex){
                log(Log.DEBUG, ex);
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }

            // Toolbar shows the online count, for example a title followed by " - 12" for twelve
            // vehicles.
            String titulo = getText(R.string.vehiculo_online) + " - " + String.valueOf(datos.size());
            toolbar.setTitle(titulo);
            setDatos();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Stores login as false before onResume reads it, so onResume goes on to start the map and
        // polling.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("login", false);
        editor.commit();
    }

    private void crearTimer() {
        // Waits 250 ms, ticking every 100 ms with nothing done per tick, and only then starts the
        // polling Timer. The wait is kept in cuentaAtras so onPause can cancel it before the Timer
        // starts.
        cuentaAtras = new CountDownTimer(250, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                ejecutarTimer();
            }
        }.start();
    }

    private void ejecutarTimer() {
        // First poll runs at once, then one every 20000 ms; each tick starts a new
        // VerUltimaPosicion.
        t = new Timer();
        t.scheduleAtFixedRate(
                new TimerTask() {

                    @Override
                    public void run() {
                        new VerUltimaPosicion().execute();
                    }
                },
                0,
                20000
        );
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity closes when login is true; otherwise it starts the map only if Google Play
        // services report SUCCESS, and with any other result the map is not resumed and polling
        // does not start.
        boolean loggedIn = mSharedPreferences.getBoolean("login", false);
        if (!loggedIn) {

            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (errorCode == ConnectionResult.SUCCESS) {

                mMapView.onResume();

                // A selection can only exist once mapa is set, so getZoom has a map to read here.
                if (marcadorSeleccionado != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(marcadorSeleccionado.getPosition()).zoom(getZoom()).build();
                    mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                try {
                    UserBeanDao mUserBeanDao = UserBeanDao.getInstance(mContext);
                    // The user loaded here is what each poll sends to
                    // NetworkUtilities.getLastPosition.
                    personaBean = mUserBeanDao.getUserBean();

                    if(imgLogoCliente!=null) {
                        imgLogoCliente.setImageDrawable(getResources().getDrawable(R.drawable.logo_novus_cliente));
                    }
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }

                // Each resume starts a new countdown and Timer, which onPause cancelled.
                crearTimer();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onGpsPoint(GpsPointBean gpsPointBean) {
        // A fix that arrives before the map is ready waits for onMapReady, which draws the last one.
        if (mapa == null) {
            return;
        }
        LatLng latLng = new LatLng(gpsPointBean.getmLatitude(), gpsPointBean.getmLongitude());

        // The first fix creates the own marker, remembers its hash code for the click listener and
        // centres on it at the base class zoom.
        if (myMarker == null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
            myMarker = mapa.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(icon));
            myHashCode = myMarker.hashCode();
            centrarMapa(myMarker.getPosition());
            mLastLocation = gpsPointBean.getLatLng();
        } else {

            try {
                // Fixes with speed 5 or less leave the marker, camera and trail unchanged, but
                // still update mLastLocation below.
                if (gpsPointBean.getmSpeed() > 5) {

                    myMarker.setPosition(latLng);

                    // The camera follows the device only while no vehicle is selected.
                    if (marcadorSeleccionado == null) {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(getZoom()).build();
                        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    // The first trail segment runs from the last known location to this fix, so it
                    // starts with two points.
                    if (mPolyline1 == null) {
                        LatLng lLatLng = new LatLng(mLastLocation.latitude, mLastLocation.longitude);
                        listaPuntos.add(lLatLng);
                        listaPuntos.add(latLng);
                        mPolyline1 = mapa.addPolyline(new PolylineOptions().width(15).color(Color.BLUE).geodesic(true));
                        mPolyline1.setPoints(listaPuntos);
                    } else {
                        listaPuntos.add(latLng);
                        mPolyline1.setPoints(listaPuntos);
                    }

                    // The white line reuses the blue line's points at a smaller width, giving a
                    // line drawn in two colours.
                    if (mPolyline2 == null) {
                        mPolyline2 = mapa.addPolyline(new PolylineOptions().width(8).color(Color.WHITE).geodesic(true));
                        mPolyline2.setPoints(mPolyline1.getPoints());
                    } else {
                        mPolyline2.setPoints(mPolyline1.getPoints());
                    }

                    // Removing after drawing means each drawn trail holds at most 501 points and
                    // the list goes back to 500.
                    if (listaPuntos.size() > 500) {
                        listaPuntos.remove(0);
                    }
                }

                mLastLocation = gpsPointBean.getLatLng();
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
        }
    }


    private void centrarMapa(LatLng latLng) {
        // Zoom comes from reporteZoom of the base class rather than from the current camera.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(reporteZoom).build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    @Override
    public void onPause() {
        mMapView.onPause();

        // Cancelling the countdown stops a Timer that has not started yet from being created after
        // the pause.
        if (cuentaAtras != null) {
            cuentaAtras.cancel();
            cuentaAtras = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The MapView must receive onDestroy itself, because a MapView does not follow the
        // activity lifecycle on its own.
        mMapView.onDestroy();

        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    private void centrarMapaToMarker(Marker marker) {
        // A fixed zoom of 20 gives a close view of the vehicle chosen from the list.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(20).build();
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


}
