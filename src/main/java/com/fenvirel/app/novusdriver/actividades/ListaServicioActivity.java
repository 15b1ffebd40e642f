/*
 * Lists the locally stored notifications of type 2 as service cards. Each resume reloads them from
 * NotificacionDao on a pool thread, and setDatos rebuilds the adapter. Tapping a card opens
 * MapaServicioV2Activity for a result, and the notification that comes back updates the state of
 * the matching entry in datos. The delete menu item clears the stored data unless the driver is in
 * a service, in which case the phone only vibrates.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.framework.adapter.ServicioAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.ServicioCard;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class ListaServicioActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * This request code tags the map screen launch, so onActivityResult handles only results
     * coming back from that launch.
     */
    public static final int LISTA_SERVICIO = 951;

    private RecyclerView listaServicio;
    private NotificacionDao mNotificacionDao;
    /**
     * GetServicioToDB fills this list on a background thread. Later, limpiar replaces it and
     * onActivityResult edits its entries in place.
     */
    private ArrayList<NotificacionBean> datos;
    private ServicioAdapter servicioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_car_servicios);
        configurarActionBar(true);

        listaServicio = (RecyclerView) findViewById(R.id.listaServicio);
        listaServicio.setLayoutManager(new LinearLayoutManager(this));
        listaServicio.setItemAnimator(new DefaultItemAnimator());

        mNotificacionDao = NotificacionDao.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_lista_servicio, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_eliminar_servicio:

                try {
                    // While a service is in progress, clearing is refused and a short vibration is
                    // the only feedback.
                    if(!inServicio())
                        limpiar();
                    else
                        vibrador.vibrate(Parametro.VIBRAR_SHORT);
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }

                break;
        }
        return false;
    }

    public void limpiar(){
        try {
            if(mNotificacionDao != null)
                mNotificacionDao.deleteAllData();

            // The list is reloaded only when one was loaded before. If the first load has not
            // finished yet, datos stays null and the adapter receives null.
            if(datos != null) {
                datos.clear();
                datos = mNotificacionDao.getAllByTypeId(2);
            }

            if (servicioAdapter != null) {

                servicioAdapter.setDatos(datos);
                servicioAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            log(3, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        new GetServicioPendiente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from the database, so changes made on other screens, such as the
        // map, appear here.
        new GetServicioToDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setDatos(){

        try{

            // The scroll position is saved before the new adapter replaces the old one and
            // restored afterwards, so the list stays where the driver left it.
            Parcelable state = listaServicio.getLayoutManager().onSaveInstanceState();
            servicioAdapter = new ServicioAdapter(datos, this);
            servicioAdapter.setOnClickListener(this);
            listaServicio.setAdapter(servicioAdapter);
            listaServicio.getLayoutManager().onRestoreInstanceState(state);
            servicioAdapter.notifyDataSetChanged();
        }catch (Exception e){
            log(3, e);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the card's item view, and getChildViewHolder maps it back to its
        // ServicioCard and notification.
        ServicioCard servicioCard = (ServicioCard) listaServicio.getChildViewHolder(v);
        if(servicioCard != null && servicioCard.getNotificacionBean() != null
                && servicioCard.getNotificacionBean().getEstadoId() != 6L) {
            Intent openMapa = new Intent(this, MapaServicioV2Activity.class);
            openMapa.putExtra("latitud", servicioCard.getNotificacionBean().getLatitud());
            openMapa.putExtra("longitud", servicioCard.getNotificacionBean().getLongitud());
            openMapa.putExtra("servicioId", servicioCard.getNotificacionBean().getServicioId());
            openMapa.putExtra("notificacion", servicioCard.getNotificacionBean());
            startActivityForResult(openMapa, LISTA_SERVICIO);
        }else
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == LISTA_SERVICIO && data != null){
            try{
                NotificacionBean servicio = data.getParcelableExtra("notificacion");
                if(servicio != null){
                    for(NotificacionBean notificacionBean: datos){
                        // Only the first entry with the same service id takes the returned state,
                        // and the loop stops there. If no entry matches, the list is redrawn
                        // unchanged.
                        if(notificacionBean.getServicioId() == servicio.getServicioId()) {
                            notificacionBean.setEstadoId(servicio.getEstadoId());
                            break;
                        }
                    }
                    servicioAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                log(3, e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class GetServicioToDB extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            datos = mNotificacionDao.getAllByTypeId(2);
            return null;
        }
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            setDatos();
        }
    }

}
