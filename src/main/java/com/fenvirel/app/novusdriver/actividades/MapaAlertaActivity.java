/*
 * Shows one alert point on a map, with the title and the beans read from the intent extras. The
 * MapView receives the activity's lifecycle calls, and getMapAsync leads to onMapReady. There the
 * map is set up, a night style is applied in the evening and early morning, a long press opens
 * Street View at the pressed point, and pintarPunto places the marker. The marker sits at the
 * client coordinate and uses the vehicle's base64 icon when it decodes, then the camera animates
 * to it. A toggle switches between hybrid and normal map types.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.modelo.VehiculoBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

public class MapaAlertaActivity extends BaseActionBarActivity implements OnMapReadyCallback {

    private MapView mMapView;
    private GoogleMap mapa;
    private ToggleButton checkVistaSat;
    private ToggleButton btnStreetView;

    private VehiculoBean mVehiculoBean;
    private NotificacionBean notificacionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerta_reporte);
        configurarActionBar(true);

        // The extras are read without a null check, so the launching intent must carry them, or
        // this line throws.
        notificacionBean = getIntent().getExtras().getParcelable("notificacion");
        mVehiculoBean = getIntent().getExtras().getParcelable("vehiculoBean");

        setTitle(getIntent().getExtras().getString("titulo"));

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs the activity's lifecycle forwarded to it: onCreate here, then
        // onResume, onPause and onDestroy below.
        mMapView.onCreate(savedInstanceState);

        mMapView.getMapAsync(this);

        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        checkVistaSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the map is ready the click has already flipped the toggle, so it is
                // flipped back to keep the toggle in step with the map type.
                if (mapa == null) {
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked means hybrid imagery. The background then swaps to the drawable for the
                // other mode, so the button shows the choice a next press would make.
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
                // This button only changes its background and shows a hint. Street View itself
                // opens from the long-press listener set in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);

                Toast toast = Toast.makeText(mContext, "Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 20);
                toast.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused and destroyed before the activity's own super calls run, which is
        // the reverse of the order used in onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    public void pintarPunto(){
        try{

            if (notificacionBean != null) {
                if(mVehiculoBean != null) {
                    Bitmap bitmap = null;
                    try {
                        // A null icon string, bad base64 or data that is not an image all leave
                        // bitmap null, whether through a caught exception or a null from
                        // decodeStream. The marker then uses the default pin.
                        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(mVehiculoBean.getIcono64().getBytes(), Base64.DEFAULT));
                        bitmap = BitmapFactory.decodeStream(bais);
                    } catch (Exception e) {
                        log(3, e);
                    }
                    if (bitmap != null) {
                        // The three branches differ only in whether the decoded icon is attached.
                        // Each one centres the camera on the marker at reporteZoom.
                        Marker marker = mapa.addMarker(new MarkerOptions()
                                .position(notificacionBean.getCoordenadaCliente())
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .title(notificacionBean.getTitulo()));

                        CameraPosition position = new CameraPosition.Builder().target(marker.getPosition())
                                .zoom(reporteZoom)
                                .build();
                        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    }else {
                        Marker marker = mapa.addMarker(new MarkerOptions()
                                .position(notificacionBean.getCoordenadaCliente())
                                .title(notificacionBean.getTitulo()));

                        CameraPosition position = new CameraPosition.Builder().target(marker.getPosition())
                                .zoom(reporteZoom)
                                .build();
                        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    }
                }else{
                    Marker marker = mapa.addMarker(new MarkerOptions()
                            .position(notificacionBean.getCoordenadaCliente())
                            .title(notificacionBean.getTitulo()));

                    CameraPosition position = new CameraPosition.Builder().target(marker.getPosition())
                            .zoom(reporteZoom)
                            .build();
                    mapa.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                }
            }
        }catch (Exception e){
            log(3, e);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;

        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);
        //--Colocar el estilo de color de mapa Durante la noche a Noche.
        try {

            Calendar calendar = Calendar.getInstance();
            int hora = calendar.get(Calendar.HOUR_OF_DAY);

            // Hours 18 to 23 and 0 to 5 get the night style. For example 17:59 (hour 17) keeps the
            // default style, 05:30 (hour 5) is night, and 06:00 is default again.
            if ((hora >= 18 && hora <= 23) || (hora >= 0 && hora <= 5)) {
                //Seteamos el estilo.
                mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_night));
            }

        } catch (Resources.NotFoundException e) {
            log(3, e);
        }

        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // The pressed coordinate is wrapped in a PuntoCamaraBean and passed to
                // StreetViewActivity under the key puntoStreetView.
                PuntoCamaraBean camaraBean = new PuntoCamaraBean(latLng);
                Intent openStreetView = new Intent(mContext, StreetViewActivity.class);
                openStreetView.putExtra("puntoStreetView", camaraBean);
                startActivity(openStreetView);
            }
        });


        // pintarPunto is called only here, after mapa is set, because it calls mapa directly. Any
        // failure inside it is caught and logged.
        pintarPunto();
    }

}
