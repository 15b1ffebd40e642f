/*
 * Shows a driver's recorded route for a chosen time range on a Google map and can replay it as a
 * moving car marker. buscar clears the previous route and starts GetHistorial, which fetches
 * points off the main thread and hands them one by one to pintarPunto. pintarPunto appends each
 * point to the shared markers list, the bounds builder and two stacked polylines, and places flags
 * at the first and last points. After loading, the camera fits the bounds. Animator runs on
 * mHandler and moves the car between consecutive points, steered by the stopAnimation,
 * pauseAnimation and isPlayAnimation flags that animar, pausa and detener set.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.HistorialBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistorialActivity extends BaseReporteActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so anything touching the map before then has to check it, as the
     * satellite toggle does.
     */
    private GoogleMap mapa;
    private MapView mMapView;
    private ToggleButton checkVistaSat;
    private DrawerLayout drawerLayout;
    private NavigationView navviewRigth;
    private Button btnResumenRecorrido;
    /**
     * Collects every loaded point so the camera can fit the whole route; buscar replaces it before
     * each search.
     */
    private LatLngBounds.Builder mLatLngBounds;
    private ToggleButton btnStreetView;
    /**
     * Kept so onDestroy can cancel a load still in progress and dismiss its dialog.
     */
    private GetHistorial getHistorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);
        configurarActionBar(true);
        configurarVista();

        // A MapView needs the activity lifecycle passed to it by hand: onCreate here with the
        // saved state, and onResume, onPause and onDestroy further down.
        mMapView = (MapView) findViewById(R.id.map);
        if (mMapView != null) {
            // Initialise the MapView
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_historial);
        navviewRigth = (NavigationView) findViewById(R.id.navviewRigth);
        if (drawerLayout != null && navviewRigth != null){
            drawerLayout.openDrawer(navviewRigth);
        }
        btnResumenRecorrido = (Button) findViewById(R.id.btnResumenRecorrido);
        checkVistaSat = (ToggleButton) findViewById(R.id.checkVistaSat);
        checkVistaSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the map is ready, the click is undone by flipping the checked state back,
                // so the toggle never disagrees with the map type it could not change.
                if (mapa == null) {
                    checkVistaSat.setChecked(!checkVistaSat.isChecked());
                    return;
                }
                // Checked means hybrid imagery; the button then shows the street icon as the way
                // back to the normal map.
                if (checkVistaSat.isChecked()){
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
            public void onClick(View view) {
                // This button only shows a hint; Street View itself is opened by the long-click
                // listener set in onMapReady.
                btnStreetView.setBackgroundResource(R.drawable.street_pers);
                Toast toast = Toast.makeText(mContext,"Mantenga presionado el mapa para ver StreetView", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 20);
                toast.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_historial, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                HistorialActivity.this.onBackPressed();
                break;
            case R.id.action_open_menu:
                drawerLayout.openDrawer(navviewRigth);
                break;

        }

        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        try {
            //Modo nocturno
            int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The night style applies from 18:00 through 05:59: hour 23 or hour 3 matches, hour 6
            // does not.
            if ((hora >= 18 && hora <= 23) || (hora >= 0 && hora <= 5)) {
                mapa.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.mapstyle_night));
            }
        } catch (Resources.NotFoundException e) {
            log(Log.DEBUG,e);
        }
        mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press opens StreetViewActivity at the pressed point, passed as the
                // "puntoStreetView" extra.
                PuntoCamaraBean puntoCamaraBean = new PuntoCamaraBean(latLng);
                Intent intent = new Intent(mContext, StreetViewActivity.class);
                intent.putExtra("puntoStreetView", puntoCamaraBean);
                startActivity(intent);
            }
        });
        // Centres on the app's last known GPS position at zoom 12 when one exists; any failure
        // while reading it is only logged.
        if (NovusDriverApp.getGpsPointBean()!=null){
            try {
                LatLng myPos = NovusDriverApp.getGpsPointBean().getLatLng();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(myPos)
                        .zoom(12.0f)
                        .build();
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }catch (Exception e){
                log(Log.DEBUG,e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        // The MapView pauses before the activity does, the reverse of onResume, which resumes it
        // after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing pending animation frames keeps the handler from touching the map after it is
        // destroyed.
        animator.stop();
        if (getHistorial != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog has
            // to be dismissed here or it would stay open.
            getHistorial.cancel(true);
            if (getHistorial.pDialog != null && getHistorial.pDialog.isShowing()) {
                getHistorial.pDialog.dismiss();
            }
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    public void buscar(View view) {
        // A start or end of zero or less counts as no range chosen; the app bar is expanded, the
        // phone vibrates and a toast asks for the range.
        if (horaFin >0 && horaInicio > 0){
            drawerLayout.closeDrawer(navviewRigth);
            btnResumenRecorrido.setVisibility(View.GONE);
            try{
                // A fresh builder keeps the previous search's points from widening the new camera
                // fit.
                mLatLngBounds= null;
                mLatLngBounds =  new LatLngBounds.Builder();
            }catch (Exception e){
                log(Log.DEBUG,e);
            }
            // The replay is stopped, and the old car, polylines, flags and point list are removed,
            // because pintarPunto only appends to them.
            detener(null);
            if (trackingMarker!=null){
                trackingMarker.remove();
            }
            if (mPolyline1!=null){
                mPolyline1.remove();
                mPolyline1 = null;
            }
            if (mPolyline2!=null){
                mPolyline2.remove();
                mPolyline2 = null;
            }
            markers.clear();
            for (Marker bandera : banderas) {
                bandera.remove();
            }
            banderas.clear();
            getHistorial = new GetHistorial();
            // The thread pool executor lets the load start without waiting behind other AsyncTasks
            // on the default serial executor.
            getHistorial.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            appBarLayoutExpanded();
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
            Toast.makeText(HistorialActivity.this,"Rango de hora",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the points for the current person and time range in the background, then passes each
     * one to the UI thread through publishProgress.
     */
    private class GetHistorial extends AsyncTask<Void, HistorialBean, Boolean> {

        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            HistorialActivity.this.invalidateOptionsMenu();
            pDialog = new ProgressDialog(mContext);
            // A dialog that cannot be cancelled blocks the screen until onPostExecute or onDestroy
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.setMessage("Cargando...");
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null or empty result makes the task report false, which shows "Sin resultados".
            ArrayList<HistorialBean> result = NetworkUtilities.getHistorial(HistorialActivity.this.personaBean.getId(),horaInicio,horaFin);
            if (result!=null && result.size()>0){
                for (int i=0;i<result.size();i++){
                    HistorialBean historialBean = result.get(i);
                    // With 3 points, index 0 is flagged as the start, index 2 as the end, and
                    // index 1 as neither. With a single point it gets only the start flag, because
                    // the else-if is never reached.
                    if (i == 0){
                        historialBean.set_inicial(true);
                    }else if (i == result.size() -1){
                        historialBean.set_final(true);
                    }
                    // Each point is published on its own, so the route grows on screen while the
                    // list is still being walked.
                    publishProgress(historialBean);
                }
                return true;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(HistorialBean... values) {
            if (values!=null){
                // Only the first value is drawn; doInBackground always publishes exactly one bean
                // per call.
                pintarPunto(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (pDialog!=null && pDialog.isShowing()){
                pDialog.dismiss();
            }
            if (!aBoolean){
                vibrador.vibrate(Parametro.VIBRAR_SHORT);
                Toast.makeText(mContext,"Sin resultados",Toast.LENGTH_SHORT).show();
            }else{
                try{
                    // The bounds hold only points drawn by pintarPunto, so the fit is skipped when
                    // none arrived.
                    if (markers.size()>0){
                        // The padding is 80 pixels. Exceptions from the camera fit are logged and not
                        // rethrown.
                        mapa.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds.build(), 80));
                    }
                }catch (Exception e){
                    log(Log.DEBUG,e);
                }
                // The app bar collapses only after a successful load; on failure it stays as it
                // was.
                appBarLayoutCollapsed();

            }
            HistorialActivity.this.invalidateOptionsMenu();
        }
    }

    private Marker trackingMarker;
    /**
     * Route points in arrival order. The polylines, the bounds and the animator all read this
     * list, so its order is the order the car replays.
     */
    private List<LatLng> markers = new ArrayList<LatLng>();
    /**
     * Start and end flag markers, removed at the start of each new search.
     */
    private List<Marker> banderas = new ArrayList<Marker>();
    /**
     * Created along with the activity on the main thread, so its posts run where map calls are
     * allowed.
     */
    private final Handler mHandler = new Handler();
    private Polyline mPolyline1;
    private Polyline mPolyline2;

    private Animator animator = new Animator();
    /**
     * Set by detener: a running replay ends when it finishes its current segment instead of moving
     * to the next one.
     */
    private boolean stopAnimation = false;
    private boolean pauseAnimation = false;
    /**
     * True from startAnimation until stop; pausa and the camera callback ignore requests while it
     * is false.
     */
    private boolean isPlayAnimation = false;

    /**
     * Milliseconds per segment of the replay; ANIMATE_SPEEED_TURN is the length of each camera
     * pan.
     */
    public int ANIMATE_SPEEED = 300;
    public int ANIMATE_SPEEED_TURN = 600;

    /**
     * A Runnable that moves trackingMarker along markers one segment at a time, reposting itself
     * every 16 ms, about 60 frames a second, until the last point.
     */
    public class Animator implements Runnable {
        private final Interpolator interpolator = new LinearInterpolator();
        int currentIndex = 0;
        /**
         * Start time of the current segment; run measures elapsed time from here.
         */
        long start = SystemClock.uptimeMillis();
        LatLng endLatLng = null;
        LatLng beginLatLng = null;
        boolean showPolyline = false;
        private PolylineOptions rectOptions = new PolylineOptions();
        private Polyline polyLine;

        /**
         * Goes back to the first segment, markers[0] to markers[1], so it needs at least two
         * points.
         */
        public void reset(){
            start = SystemClock.uptimeMillis();
            currentIndex = 0;
            endLatLng = getEndLatLng();
            beginLatLng = getBeginLatLng();
        }
        public void stop(){
            // The pause is cleared too, so a later replay does not start frozen.
            pauseAnimation = false;
            isPlayAnimation = false;
            mHandler.removeCallbacks(animator);
        }
        public void pausa(){
            // Only toggles during a replay; a second press resumes it.
            if (isPlayAnimation){
                pauseAnimation = !pauseAnimation;
            }

        }
        public void initialize(boolean showPolyLine) {
            reset();
            this.showPolyline = showPolyLine;
            if (showPolyLine){
                polyLine = initializePolyLine();
            }

            // Places the car at the first point and pans to it; the frames start only after that
            // pan finishes.
            setupCameraPositionForMovement(markers.get(0));
        }

        private Polyline initializePolyLine() {
            rectOptions.add(markers.get(0));
            return mapa.addPolyline(rectOptions.color(Color.BLUE));
        }

        private void setupCameraPositionForMovement(LatLng driverLatLng) {
            trackingMarker = mapa.addMarker(new MarkerOptions()
                    .position(driverLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_car)));

            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(driverLatLng)
                            .zoom(mapa.getCameraPosition().zoom)
                            .build();

                // onFinish starts the frames only if the replay is still wanted, so a detener
                // during the pan prevents it. If the pan is cancelled, no frames are posted.
                mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATE_SPEEED_TURN, new GoogleMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        if (!isPlayAnimation) {
                            return;
                        }
                        animator.reset();
                        mHandler.post(animator);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        }

        /**
         * Appends the car's current position, so the trail follows the car frame by frame.
         */
        private void updatePolyLine(LatLng latLng) {
            List<LatLng> points = polyLine.getPoints();
            points.add(latLng);
            polyLine.setPoints(points);
        }
        public void stopAnimation(){
            animator.stop();
            if (polyLine!=null){
                polyLine.remove();
            }
        }
        /**
         * Any pending frames and the old car and trail are cleared first. A replay starts only
         * with three or more points.
         */
        public void startAnimation(boolean showPolyLine) {
            mHandler.removeCallbacks(animator);
            isPlayAnimation = true;
            if (trackingMarker!=null){
                trackingMarker.remove();
            }
            if (polyLine!=null){
                polyLine.remove();
            }
            if (markers.size() > 2) {
                stopAnimation = false;
                pauseAnimation = false;
                animator.initialize(showPolyLine);
            }
        }

        @Override
        public void run() {
            if (!pauseAnimation){
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is the elapsed time divided by 300 ms, capped at 1. At 150 ms t is 0.5, so the
                // lines below place the car halfway between the begin and end points.
                double t = Math.min(1, interpolator.getInterpolation((float) elapsed / ANIMATE_SPEEED));

                double lat = t * endLatLng.latitude + (1 - t) * beginLatLng.latitude;
                double lng = t * endLatLng.longitude + (1 - t) * beginLatLng.longitude;
                LatLng newPosition = new LatLng(lat, lng);

                trackingMarker.setPosition(newPosition);

                if (showPolyline){
                    updatePolyLine(newPosition);
                }

                // While t is below 1 the next frame comes in 16 ms; at 1 the segment is done.
                if (t < 1) {
                    mHandler.postDelayed(this, 16);
                } else {
                    if (!stopAnimation) {
                        // size-2 is the last valid begin index. With 5 points the segments begin
                        // at indexes 0 to 3, so the car advances while the index is below 3.
                        if (currentIndex < markers.size() - 2) {
                            currentIndex++;

                            endLatLng = getEndLatLng();
                            beginLatLng = getBeginLatLng();

                            LatLng newPos = getEndLatLng();

                            CameraPosition cameraPosition =
                                    new CameraPosition.Builder()
                                            .target(newPos)
                                            .zoom(mapa.getCameraPosition().zoom)
                                            .build();
                            // The camera pans over 600 ms to the new segment's end while the car
                            // moves, and the zoom stays as it is.
                            mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATE_SPEEED_TURN, null);

                            start = SystemClock.uptimeMillis();
                            mHandler.postDelayed(animator, 16);

                        } else {
                            currentIndex++;
                            // After the last segment, the replay stops and any trail line is
                            // removed.
                            stopAnimation();
                        }
                    }else{
                        stopAnimation();
                    }

                }
            }else{
                // While paused, the loop keeps polling every 16 ms and moving start forward, so on
                // resume the current segment's timing begins again from zero.
                start = SystemClock.uptimeMillis();
                mHandler.postDelayed(animator, 16);
            }
        }

        private LatLng getEndLatLng() {
            // The range check in run keeps currentIndex+1 inside the list.
            return markers.get(currentIndex + 1);
        }

        private LatLng getBeginLatLng() {
            return markers.get(currentIndex);
        }

    }

    private void pintarPunto(HistorialBean historialBean) {
        if (historialBean!=null){
            // Only the start and end points get a flag marker; points in between add only to the
            // lines.
            if (historialBean.is_inicial()){
                banderas.add(mapa.addMarker(new MarkerOptions()
                        .position(historialBean.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ban_inicio))
                ));
            }else if (historialBean.is_final()){
                banderas.add(mapa.addMarker(new MarkerOptions()
                        .position(historialBean.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.meta))
                ));
            }
            LatLng latLng = historialBean.getPosition();
            markers.add(latLng);
            try{
                // Each point widens the bounds used for the camera fit after loading.
                if (mLatLngBounds!=null){
                    mLatLngBounds.include(latLng);
                }
            }catch (Exception e){
                log(Log.DEBUG,e);
            }

            // Each line is created once per search (buscar sets both to null) and then refreshed
            // with the whole grown list. The route is drawn as a wide blue line and a thin white
            // one along the same points.
            if (mPolyline1 == null) {
                PolylineOptions polylineOptions = new PolylineOptions().width(6.0f).color(Color.BLUE).geodesic(true);
                mPolyline1 = mapa.addPolyline(polylineOptions);
                mPolyline1.setPoints(markers);
            } else {
                mPolyline1.setPoints(markers);
            }
            if (mPolyline2 == null) {
                PolylineOptions polylineOptions = new PolylineOptions().width(2.0f).color(Color.WHITE).geodesic(true);
                mPolyline2 = mapa.addPolyline(polylineOptions);
                mPolyline2.setPoints(markers);
            } else {
                mPolyline2.setPoints(markers);
            }
        }
    }

    public void animar(View view) {
        // Replays the route without drawing a trail line.
        animator.startAnimation(false);
    }

    public void detener(View view) {
        // The flag ends a frame that is already running at its segment boundary; stop then removes
        // any pending frames.
        stopAnimation = true;
        animator.stop();
    }

    public void pausa(View view) {
        animator.pausa();
    }

    public void resumenRecorrido(View view) {

    }


}
