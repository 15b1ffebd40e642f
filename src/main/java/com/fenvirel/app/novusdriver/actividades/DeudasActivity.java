/*
 * Lists the driver's outstanding debts fetched from the server and shows their total. Each
 * onResume and each tap on the sync action starts GetListaDeudasToServer. That task writes the
 * shared datos field off the main thread, and its onPostExecute calls setDatos to rebuild the
 * adapter. The total text is set in onCalculoFinish, the OnCalculatedDeudaListener callback this
 * activity registers on the adapter.
 */
package com.fenvirel.app.novusdriver.actividades;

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
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.adapter.DeudasAdapter;
import com.fenvirel.app.novusdriver.listener.OnCalculatedDeudaListener;
import com.fenvirel.app.novusdriver.modelo.DetalleDeudaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;

import java.util.ArrayList;

public class DeudasActivity extends BaseActionBarActivity implements OnCalculatedDeudaListener {

    private ArrayList<DetalleDeudaBean> datos;

    private RecyclerView listaDeudas;
    private ImageView imgEmpty;
    private TextView txtSaldoPendiente;

    private DeudasAdapter deudasAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deudas);
        configurarActionBar(true);

        listaDeudas = (RecyclerView) findViewById(R.id.listaDeudas);
        listaDeudas.setLayoutManager(new LinearLayoutManager(this));
        listaDeudas.setItemAnimator(new DefaultItemAnimator());

        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
        txtSaldoPendiente = (TextView) findViewById(R.id.txtSaldoPendiente);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pagos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        switch (idItem) {
            case R.id.action_sync: {
                ejecutarGetDeudasToServer();
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ejecutarGetDeudasToServer();
    }

    private void ejecutarGetDeudasToServer() {
        GetListaDeudasToServer getListaDeudasToServer = new GetListaDeudasToServer();
        getListaDeudasToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCalculoFinish(int totalDeuda) {
        txtSaldoPendiente.setText("$" + String.valueOf(totalDeuda));
    }

    private class GetListaDeudasToServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The request is made for the current personaBean, and datos is replaced entirely by
            // the result.
            datos = NetworkUtilities.getListaDeudasToServer(personaBean);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setDatos();
        }
    }

    /**
     * Saves the layout manager's scroll state before a new adapter is swapped in and restores it
     * afterwards, so a refresh keeps the visible position.
     */
    private void setDatos() {
        try {
            Parcelable recyclerViewState;
            recyclerViewState = listaDeudas.getLayoutManager().onSaveInstanceState();
            deudasAdapter = new DeudasAdapter(datos);
            deudasAdapter.setOnCalculatedDeudaListener(this);
            deudasAdapter.calcularDeudaTotal();
            listaDeudas.setAdapter(deudasAdapter);
            listaDeudas.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            deudasAdapter.notifyDataSetChanged();
            // An empty result swaps the list for the empty-state image. Any exception in this
            // method is only logged at debug level, and the views shown before are left as they
            // were.
            if (deudasAdapter.getItemCount() == 0) {
                imgEmpty.setVisibility(View.VISIBLE);
                listaDeudas.setVisibility(View.GONE);
            } else {
                imgEmpty.setVisibility(View.GONE);
                listaDeudas.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }
}
