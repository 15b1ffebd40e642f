/*
 * Lists the user's payment receipts fetched from the server and opens a detail screen for the one
 * tapped. Each onResume, and each press of the sync menu item, starts a background fetch for
 * personaBean. Its result replaces datos, and setDatos rebuilds the adapter, keeps the scroll
 * position and switches between the list and an empty-state image.
 */
package com.fenvirel.app.novusdriver.actividades;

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
import com.fenvirel.app.novusdriver.framework.adapter.PagosAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.ReciboPagoCard;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;

import java.util.ArrayList;

public class PagosActivity extends BaseActionBarActivity
  implements View.OnClickListener {

    private RecyclerView listaPagos;
    private PagosAdapter pagosAdapter;
    private ArrayList<PagoBean> datos;
    /**
     * Shown in place of the list when the adapter has no items.
     */
    private ImageView imgEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos);
        configurarActionBar(true);

        listaPagos = (RecyclerView) findViewById(R.id.listaPagos);
        listaPagos.setLayoutManager(new LinearLayoutManager(this));
        listaPagos.setItemAnimator(new DefaultItemAnimator());

        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate reloads the list whenever the screen comes back to
        // the foreground.
        super.onResume();
        ejecutarGetRecibosToServer();
    }

    private void ejecutarGetRecibosToServer() {
        // Uses the thread-pool executor, so repeated refreshes can overlap instead of queuing.
        new GetListaPagosToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetListaPagosToServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; the UI is touched only in onPostExecute.
            datos = NetworkUtilities.getListaDePagos(personaBean);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setDatos();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pagos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_sync:
                ejecutarGetRecibosToServer();
                break;
        }
        return false;
    }

    private void setDatos() {
        try {
            // Saves the layout manager's scroll state before the new adapter goes in and restores
            // it after, so a refresh keeps the list's position.
            Parcelable recyclerViewState = listaPagos.getLayoutManager().onSaveInstanceState();
            pagosAdapter = new PagosAdapter(datos);
            // Card clicks come back to this activity's onClick.
            pagosAdapter.setListener(this);
            listaPagos.setAdapter(pagosAdapter);
            listaPagos.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            pagosAdapter.notifyDataSetChanged();
            // A count of 0 hides the list and shows imgEmpty; any other count does the reverse.
            if (pagosAdapter.getItemCount() == 0) {
                imgEmpty.setVisibility(View.VISIBLE);
                listaPagos.setVisibility(View.GONE);
            } else {
                imgEmpty.setVisibility(View.GONE);
                listaPagos.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception while rebuilding is only logged at debug level.
            log(Log.DEBUG, e);
        }
    }

    @Override
    public void onClick(View v) {
        // Expects v to be an item view of listaPagos.
        ReciboPagoCard holder = (ReciboPagoCard) listaPagos.getChildViewHolder(v);
        if (holder != null) {
            Intent intent = new Intent(mContext, DetallePagoActivity.class);
            // Passes the card's PagoBean under PagoBean.TAG for DetallePagoActivity to read.
            intent.putExtra(PagoBean.TAG, holder.getPagoBean());
            startActivity(intent);

        } else {
            // With no holder, the device vibrates instead of opening the details.
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
        }
    }
}
