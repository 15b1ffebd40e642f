/*
 * Shows the service offers that the server returns for the signed-in driver (personaBean) and lets
 * the driver claim one. Each time the screen resumes, and when the sync menu item is chosen,
 * GetServicioOfertaToServer fetches the list into datos on a pool thread, and setDatos then
 * rebuilds the adapter on the UI thread. Claiming an offer shows a confirmation dialog, then
 * TomarServicioOfertaToServer sends the request behind a progress dialog. On success
 * validarServicioEnOferta stores the notification locally and opens the service map. On rejection
 * the offer is removed from the list.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.framework.adapter.ServicioOfertaAdapter;
import com.fenvirel.app.novusdriver.listener.OnServicioOfertaListener;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.ServicioOfertaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class ListaOfertaServicioActivity extends BaseActionBarActivity implements OnServicioOfertaListener {

    private ImageView imgEmpty;
    private RecyclerView listaServicio;
    private ServicioOfertaAdapter servicioAdapter;
    /**
     * The fetch task replaces this list as a whole on a background thread, and setDatos reads it
     * only after that task's onPostExecute has run on the UI thread.
     */
    private ArrayList<ServicioOfertaBean> datos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oferta_servicios);
        configurarActionBar(true);

        listaServicio = (RecyclerView) findViewById(R.id.listaServicio);
        listaServicio.setLayoutManager(new LinearLayoutManager(this));
        listaServicio.setItemAnimator(new DefaultItemAnimator());

        imgEmpty = (ImageView)findViewById(R.id.imgEmpty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_servicio_oferta, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_sync:
                onActualizarervicioOferta();
                break;
        }
        return false;
    }

    /**
     * The manual sync runs the same fetch task as onResume, on the thread pool, so it does not
     * wait behind other serial AsyncTasks.
     */
    @Override
    protected void onActualizarervicioOferta() {
        super.onActualizarervicioOferta();

        new GetServicioOfertaToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground fetches again, so offers that others claimed while the
        // screen was hidden drop out of the list.
        new GetServicioOfertaToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setDatos(){

        try{

            // Saving the layout manager state before swapping in a new adapter and restoring it
            // afterwards keeps the scroll position, so a refresh does not jump the list back to
            // the top.
            Parcelable state = listaServicio.getLayoutManager().onSaveInstanceState();
            servicioAdapter = new ServicioOfertaAdapter(datos);
            servicioAdapter.setOnClickListener(this);
            listaServicio.setAdapter(servicioAdapter);
            listaServicio.getLayoutManager().onRestoreInstanceState(state);
            servicioAdapter.notifyDataSetChanged();

            // With zero offers the placeholder image replaces the list, and with one or more the
            // list replaces the placeholder.
            if(servicioAdapter.getItemCount() == 0){
                imgEmpty.setVisibility(View.VISIBLE);
                listaServicio.setVisibility(View.GONE);
            }else{
                imgEmpty.setVisibility(View.GONE);
                listaServicio.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            log(3, e);
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing MenuPrincipalActivity and closes
        // anything stacked above it, rather than adding a new copy, and finish() then removes this
        // screen as well.
        Intent regresar = new Intent(mContext, MenuPrincipalActivity.class);
        regresar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(regresar);
        finish();
    }

    @Override
    public void onTomarServicio(final ServicioOfertaBean servicioOfertaBean) {
        // A null offer is ignored and no dialog appears.
        if(servicioOfertaBean != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(R.drawable.ofertica);
                builder.setTitle("Tomar servicio en oferta");
                builder.setMessage("¿Estas seguro de tomar el servicio en " + servicioOfertaBean.getDireccion() + " ?");
                builder.setPositiveButton(mContext.getString(R.string.boton_positivo),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The claim request is sent only after the positive button is
                                // pressed, while the negative button just closes the dialog.
                                new TomarServicioOfertaToServer().execute(servicioOfertaBean);
                            }
                        });
                builder.setNegativeButton(mContext.getString(R.string.boton_negativo), null);
                builder.show();
            } catch (Exception e) {
                log(3, e);
            }
        }
    }

    private class GetServicioOfertaToServer extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
             // This runs off the UI thread and writes the shared field datos, which setDatos reads
             // once onPostExecute runs.
             datos = NetworkUtilities.getServicioOferta(personaBean);
            return null;
        }
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            setDatos();
        }
    }

    private class TomarServicioOfertaToServer extends AsyncTask<ServicioOfertaBean, Void, NotificacionBean>{

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try{
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Solicitando el servicio...");
                // The dialog cannot be cancelled, so the driver cannot act on the screen while the
                // claim request is pending.
                pDialog.setCancelable(false);
                pDialog.show();
            }catch (Exception e){
                log(3, e);
            }
        }

        @Override
        protected NotificacionBean doInBackground(ServicioOfertaBean... params) {
            // The request sends the offer id and the driver id. The returned bean decides the
            // branch in onPostExecute: a null result, a success, or a failure with a message.
            return NetworkUtilities.setServicioOferta(params[0].getId(), personaBean.getId());
        }

        @Override
        protected void onPostExecute(NotificacionBean s) {
            super.onPostExecute(s);
            try{
                // The dialog is dismissed only if onPreExecute managed to create and show it.
                if(pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }catch (Exception e){
                log(3, e);
            }
            try{
                if(s != null) {
                    if(s.isSuccess()){
                        validarServicioEnOferta(s);
                    }else{
                        miToast.show(s.getMsg());
                        // A rejected claim carries the offer's service id. That id is mapped to
                        // its adapter position and the row is removed, so the driver no longer
                        // sees that offer.
                        int posicion = servicioAdapter.getPosition(s.getServicioId());
                        servicioAdapter.removeItem(posicion);
                        servicioAdapter.notifyDataSetChanged();
                    }
                }
                else
                    miToast.show("Servicio no disponible");
            }catch (Exception e){
                log(3, e);
            }
        }
    }

    /**
     * Acts only on a successful result, and only when fake GPS is off, the button state is 1 and
     * the driver is not already in a service. If any of these fails, nothing happens.
     */
    protected void validarServicioEnOferta(NotificacionBean notificacionBean) {

        try {

            if(notificacionBean == null || !notificacionBean.isSuccess())
                return;

            NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);

            if(!myPreferencia.isGpsFakeActivado() && myPreferencia.getEstadoBoton() == 1 && !myPreferencia.inServicio()) {

                try {
                    // Setting the in-service flag first makes any later call skip the main block
                    // until the flag is cleared elsewhere.
                    myPreferencia.setServicio(true);
                    notificacionBean.setMostrarServicio(true);
                    notificacionBean.setPendiente(false);
                    notificacionBean.setLongDate(new Date().getTime());
                    notificacionBean.setEstadoId(4L);

                    // The UDP send starts on the thread pool at the same time, whatever the
                    // outcome of the database insert below.
                    new EnviarUDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notificacionBean);

                    long idNotificacionBean = notificacionDao.insert(notificacionBean);
                    // Only a positive row id from the insert stores the id on the bean, sets the
                    // button state to 2 and opens the map. If the insert fails, the in-service
                    // flag set above stays on.
                    if (idNotificacionBean > 0) {
                        notificacionBean.setId(idNotificacionBean);
                        setEstadoBoton(2);

                        Intent openMapa = new Intent(mContext, MapaServicioV2Activity.class);
                        openMapa.putExtra("latitud", notificacionBean.getLatitud());
                        openMapa.putExtra("longitud", notificacionBean.getLongitud());
                        openMapa.putExtra("servicioId", notificacionBean.getServicioId());
                        // The map receives the coordinates and the service id as separate extras,
                        // and also the whole bean as a parcelable.
                        openMapa.putExtra("notificacion", notificacionBean);
                        startActivity(openMapa);
                    }
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
