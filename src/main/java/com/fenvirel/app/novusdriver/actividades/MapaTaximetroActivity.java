/*
 * Shows the driver's live position on a Google map next to a panel of running taximeter figures
 * that can be shown or hidden. onCreate binds the panel views and starts loading the map in the
 * background. onMapReady stores the map, installs the click handlers and draws a marker, plus an
 * optional zone polygon, for each stored surcharge place. Each GPS fix that arrives through
 * onGpsPoint moves a single position marker and, while auto-follow is on, recentres the camera;
 * tapping that marker turns auto-follow on or off. Taximeter ticks and resumes refresh the panel
 * text and the home-screen widget, and every lifecycle callback is forwarded to the MapView.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.LugarRecargoDao;
import com.fenvirel.app.novusdriver.framework.WidgetTaximetro;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.LugarRecargo;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.fenvirel.app.novusdriver.utils.Utils;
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
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Calendar;

public class MapaTaximetroActivity extends BaseActionBarActivity implements OnMapReadyCallback {

    /**
     * Hosts the map, which only works if the activity lifecycle calls are forwarded to it, as
     * onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy do below.
     */
    private MapView mMapView;

    /**
     * Null until onMapReady runs, so handlers that touch it before then either check for null or
     * rely on a surrounding catch.
     */
    private GoogleMap mapa;
    private TableLayout layoutTaximetro;
    private TextView txtDistanciaServicio,txtTiempoServicio,txtTotalServicio,txtValorDistancia,txtValorMinuto;

    /**
     * The single marker for the driver's own position, created on the first GPS fix after the map
     * is ready and moved on each later fix.
     */
    private Marker mMarker;

    /**
     * Latest GPS fix, used by the location button; it stays null until the first fix arrives.
     */
    private LatLng startLatLng;
    private LatLng endLatLng;

    private Polyline line1,line2;

    /**
     * hashCode of mMarker, used to recognise that marker in the marker click listener; it stays 0
     * until the marker is created.
     */
    private int myHashCode = 0;

    /**
     * Auto-follow flag: while true, each GPS fix recentres the camera on the position marker;
     * tapping that marker flips it and swaps the marker's icon.
     */
    private boolean marcadorSeleccionado = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_taximetro);

        configurarActionBar(true);

        layoutTaximetro = (TableLayout) findViewById(R.id.layoutTaximetro);
        txtTiempoServicio = (TextView) findViewById(R.id.txtTiempoServicio);
        txtDistanciaServicio = (TextView) findViewById(R.id.txtDistanciaServicio);
        txtValorMinuto = (TextView) findViewById(R.id.txtValorMinuto);
        txtValorDistancia = (TextView) findViewById(R.id.txtValorDistancia);
        txtTotalServicio = (TextView) findViewById(R.id.txtTotalServicio);

        //Controlar el Mapa si se crea o se pausa
        mMapView = (MapView) findViewById(R.id.map);
        // getMapAsync hands the map over later through onMapReady on this activity.
        if(mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }


        //Boton ubicacion
        Button button = (Button) findViewById(R.id.myLocation);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a fix arrives there is nothing to centre on, so the driver only sees a
                    // waiting message.
                    if(startLatLng != null){
                        final LatLng startPoint = startLatLng;
                        centrarMapa(startPoint);
                    }else{
                        Toast.makeText(mContext,"Esperando ubicación...",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //Boton Tipo mapa
        final ToggleButton checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        if(checkVistaSat != null){
            checkVistaSat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle has already flipped its checked state when onClick runs, so while
                    // the map is not ready it is flipped back, which keeps the button in step with
                    // the actual map type.
                    if (mapa == null) {
                        checkVistaSat.setChecked(!checkVistaSat.isChecked());
                        return;
                    }
                    // The background shows the view the next tap switches to: the street icon
                    // while hybrid is on screen and the satellite icon while normal is on screen.
                    if (checkVistaSat.isChecked()) {
                        mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        checkVistaSat.setBackgroundResource(R.drawable.street);
                    } else {
                        mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        checkVistaSat.setBackgroundResource(R.drawable.satelite);
                    }
                }
            });
        }

        final ToggleButton btnStreetView = (ToggleButton) findViewById(R.id.btnStreetView);
        if(btnStreetView != null){
            btnStreetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shows a hint; Street View itself opens from the long-press listener set
                    // in onMapReady.
                    btnStreetView.setBackgroundResource(R.drawable.street_pers);
                    Toast mensaje = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                    mensaje.setGravity(Gravity.TOP, 0, 20);
                    mensaje.show();
                }
            });
        }

        // The layout text holds a # placeholder that is replaced by the configured rate, and # is
        // a plain character to replaceAll, so a text of "# per minute" with a rate of 300 becomes
        // "300 per minute".
        String texto = txtValorMinuto.getText().toString();
        texto = texto.replaceAll("#", String.valueOf(myPreferencia.getValorMinuto()));
        txtValorMinuto.setText(texto);

        texto = txtValorDistancia.getText().toString();
        texto = texto.replaceAll("#", String.valueOf(myPreferencia.getValorDistancia()));
        txtValorDistancia.setText(texto);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mapa_taximetro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Returns false for every item, including the ones handled here.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_taximetro:
                // Switches the panel between VISIBLE and GONE; a panel that is INVISIBLE is left
                // unchanged.
                if(layoutTaximetro!=null) {
                    if (layoutTaximetro.getVisibility() == View.VISIBLE) {
                        layoutTaximetro.setVisibility(View.GONE);
                    } else if (layoutTaximetro.getVisibility() == View.GONE) {
                        layoutTaximetro.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        return false;
    }

    @Override
    protected void onTaximetroUpdate() {
        actualizarTaximetro();
    }

    /**
     * Refreshes the panel from the stored distance and cost and from the running clock total, then
     * refreshes the home-screen widget. The two steps sit in separate try blocks, so if filling
     * the labels fails the widget is still updated.
     */
    private void actualizarTaximetro(){
        try {
            String datoDistancia = myPreferencia.getDatoDistancia();
            // Elapsed time is read in milliseconds from the taximeter clock and turned into
            // display text by Utils.
            String datoTiempo = Utils.convertMillisToHMmSs(NMTaximetro.Reloj.tiempoTotal);
            String totalServicio = myPreferencia.getCostoTotal();

            txtTiempoServicio.setText(datoTiempo);
            txtTotalServicio.setText(totalServicio);
            txtDistanciaServicio.setText(datoDistancia);



        }catch (Exception ex){ log(Log.DEBUG,ex);}

        try {
            // A widget id of -1 means no widget is registered, so the widget update is skipped.
            if(myPreferencia.getWidgetId() != -1) {
                Context context = NovusDriverApp.getContext();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                WidgetTaximetro.actualizarWidget(context, appWidgetManager, myPreferencia.getWidgetId());
            }
        }catch (Exception ex){ log(Log.DEBUG,ex);}
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Everything below needs the map, so it is set up here rather than in onCreate.
        mapa = googleMap;

        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        try {
            // The night style covers 18:00 through 05:59: an hour of 5 gets it, while hours 6
            // through 17 keep the default style.
            int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if((hora>=18 && hora<=23) || (hora>=0 && hora<=5)){
                mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
            }
        } catch (Resources.NotFoundException e) {
            log(Log.DEBUG,e);
        }

        mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        // A long press opens StreetViewActivity at the pressed point, passed as a PuntoCamaraBean
        // under the key puntoStreetView.
        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                final PuntoCamaraBean puntoCamaraBean = new PuntoCamaraBean(latLng);
                Intent intent = new Intent(mContext, StreetViewActivity.class);
                intent.putExtra("puntoStreetView",puntoCamaraBean);
                startActivity(intent);
            }
        });

        mapa.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the driver's own marker switches auto-follow; returning false keeps the
                // map's default marker behaviour for every marker.
                if(marker.hashCode() == myHashCode){
                    marcadorSeleccionado = !marcadorSeleccionado;
                    marker.setIcon(marcadorSeleccionado ? BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui) : BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui_d));
                }
                return false;
            }
        });

        try {
            ArrayList<LugarRecargo> lstLugarRecargo = LugarRecargoDao.getInstance(mContext).getAll();
            for (LugarRecargo lugarRecargo : lstLugarRecargo){

                BitmapDescriptor bitmapDescriptor = null;
                // Ids 1, 2 and 3 get their own icons; any other id leaves the descriptor null, and
                // that place is drawn with the default marker.
                switch ((int) lugarRecargo.getLugarRecargoId()){
                    case 1:
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.terminaltransporte);
                        break;
                    case 2:
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.granabastos);
                        break;
                    case 3:
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.aeropuerto);
                        break;
                }

                if(bitmapDescriptor!=null){
                    mapa.addMarker(new MarkerOptions().position(lugarRecargo.getLatLng()).icon(bitmapDescriptor).title(lugarRecargo.getNombre()));
                }else{
                    mapa.addMarker(new MarkerOptions().position(lugarRecargo.getLatLng()).title(lugarRecargo.getNombre()));
                }

                // Each zone has its own try block, so a bad zone is logged without stopping the
                // remaining places from being drawn.
                try {
                    // A zone is drawn only when it has at least one point, and its points become
                    // the polygon's vertices in list order.
                    if(lugarRecargo.getZona()!=null) {
                        if (lugarRecargo.getZona().size() > 0) {
                            final ArrayList<LatLng> poligonos = new ArrayList<>();

                            for(PuntoCamaraBean punto : lugarRecargo.getZona()){
                                poligonos.add(punto.getLatLng());
                            }

                            int strokeColor = getResources().getColor(R.color.color_bahia_2);
                            int shadeColor = getResources().getColor(R.color.color_bahia_1);
                            mapa.addPolygon(new PolygonOptions().addAll(poligonos).strokeColor(strokeColor).fillColor(shadeColor).strokeWidth(2));

                        }
                    }
                }catch (Exception ex){ log(Log.DEBUG, ex); }

            }
        }catch (Exception ex){ log(Log.DEBUG,ex);}

    }

    @Override
    protected void onGpsPoint(GpsPointBean gpsPoint) {

        startLatLng = null;
        startLatLng = gpsPoint.getLatLng();

        try {
            // The marker can only be created once the map is ready; a fix that arrives earlier
            // makes the addMarker call fail, the catch logs it, and mMarker stays null so the next
            // fix tries again.
            if(mMarker==null){
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui);
                mMarker = mapa.addMarker(new MarkerOptions().position(gpsPoint.getLatLng()).icon(bitmapDescriptor));
                myHashCode = mMarker.hashCode();
            }else{
                mMarker.setPosition(gpsPoint.getLatLng());
            }

            // With auto-follow off the marker still moves, but the camera stays where the driver
            // left it.
            if(marcadorSeleccionado){
                centrarMapa(mMarker.getPosition());
            }
        }catch (Exception ex){ log(Log.DEBUG,ex);}
    }

    /**
     * Animates the camera to the point at a fixed zoom of 17 rather than jumping there; it needs
     * mapa to have been set by onMapReady.
     */
    private void centrarMapa(LatLng latLng){
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder

        mapa.animateCamera(CameraUpdateFactory.
                newCameraPosition(cameraPosition));
    }

    public void verTaximetro(View view){
        Intent intent = new Intent(mContext, TaximetroActivity.class);
        // CLEAR_TOP reuses a TaximetroActivity already in the back stack and removes the
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Refreshes the panel each time the activity comes back to the foreground.
        actualizarUITaximetro();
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
        // The map is destroyed before the activity's own teardown runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Click handler that receives the pressed view and calls the no-argument finalizarTaximetro.
     */
    public void finalizarTaximetro(View view){
        finalizarTaximetro();
    }

    @Override
    protected void actualizarUITaximetro() {

        try{
            // The label is reset to $0 first, so it does not keep an old total if reading
            // preferences fails. The stored totalServicio value, which also defaults to $0, then
            // replaces it. actualizarTaximetro finally overwrites it with getCostoTotal, unless
            // that step throws first.
            txtTotalServicio.setText("$0");
            String strTotalServicio = mSharedPreferences.getString("totalServicio", "$0");
            txtTotalServicio.setText(strTotalServicio);
        }catch (Exception ex){log(Log.DEBUG,ex);}
        actualizarTaximetro();
    }

}
