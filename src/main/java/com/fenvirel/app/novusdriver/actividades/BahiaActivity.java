/*
 * Lists Bahia entries from the server and refreshes them every 50 seconds while the screen is
 * resumed. onResume waits 250 ms, then starts a Timer whose GetBahias tasks download the list with
 * the current search filter and rebuild the RecyclerView adapter on the UI thread. Each GPS point
 * from the base class stores distances on the entries and re-sorts them. The search box changes
 * textoFiltrar and triggers an immediate download. The sync menu item runs GetBahiasManual, which
 * refills the local BahiaDao table behind a progress dialog.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.framework.adapter.BahiaAdapter;
import com.fenvirel.app.novusdriver.listener.OnBahiaListener;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class BahiaActivity extends BaseActionBarActivity implements OnBahiaListener, SearchView.OnQueryTextListener {

    private ArrayList<BahiasBean> datos;
    private RecyclerView          listaBahia;
    private BahiaAdapter          bahiaAdapter;
    private BahiaDao              bahiaDao;
    private Timer                 t;
    private CountDownTimer        cuentaAtras;
    /**
     * GetBahiasManual sets this while it downloads, so a second manual sync returns null instead
     * of running; both task types set it back to false when they finish.
     */
    private boolean               descargandoBahias;
    private GpsPointBean          lastGpsPointBean;
    private SearchView            searchView;
    /**
     * Upper-cased search text sent with every GetBahias request; null until the user searches.
     */
    private String                textoFiltrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bahia);

        configurarActionBar(true);

        listaBahia = (RecyclerView) findViewById(R.id.listaBahia);
        listaBahia.setLayoutManager(new LinearLayoutManager(this));
        listaBahia.setItemAnimator(new DefaultItemAnimator());

        bahiaDao   = BahiaDao.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bahia, menu);
        try {
            MenuItem      item          = menu.findItem(R.id.action_search);
            searchView    = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
        } catch (Exception e) {
            log(Log.DEBUG,e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_sync) {
            // true is passed through to NetworkUtilities.getBahias, while the periodic refresh
            // passes false.
            new GetBahiasManual().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        }
        return false;
    }

    private void setDatos(){
        try {
            Parcelable recyclerViewState;
            // Saving and restoring the layout manager state keeps the scroll position while the
            // adapter is replaced on each refresh.
            recyclerViewState = listaBahia.getLayoutManager().onSaveInstanceState();//Save list state
            ordenarBahias();
            bahiaAdapter = new BahiaAdapter(datos);
            bahiaAdapter.setOnClickListener(this);
            listaBahia.setAdapter(bahiaAdapter);
            listaBahia.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        } catch (Exception e) {
            log(Log.DEBUG,e);
        }
    }

    private void ordenarBahias(){
        // Without a GPS point the list keeps server order; with one, each entry first gets its
        // distance to that point, then Collections.sort applies BahiasBean's natural ordering.
        if(lastGpsPointBean != null) {
            if (datos != null && datos.size() > 0) {
                try {
                    setDistanciaToBahia();
                    Collections.sort(datos);
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        crearTimer();
    }

    @Override
    public void onPause() {
        // Both timers are cancelled so no refresh runs while paused; onResume builds new ones,
        // because a cancelled java.util.Timer cannot schedule again.
        if(cuentaAtras != null){
            cuentaAtras.cancel();
            cuentaAtras = null;
        }
        if(t != null){
            t.cancel();
            t = null;
        }
        super.onPause();
    }

    private void crearTimer(){
        // A 250 ms countdown whose 100 ms ticks do nothing, so downloads begin a quarter second
        // after resume.
        cuentaAtras = new CountDownTimer(250, 100) {
            public void onTick(long millisUntilFinished) {
                //do nothing
            }
            public void onFinish() {
                ejecutarTimer();
            }
        }.start();
    }

    private void ejecutarTimer(){
        t = new Timer();
        // Zero delay and a 50000 ms period make the timer fire immediately and then every 50 s;
        // with the direct call below, resume starts two downloads at nearly the same time.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new GetBahias().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }, 0, 50000);
        new GetBahias().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    @Override
    public void onClicMapa(BahiasBean bahiasBean) {
        try {
            if (bahiasBean != null) {
                // The whole bean travels as an extra, so BahiasBean must be Serializable or
                // Parcelable for this call to compile.
                Intent intent = new Intent(mContext, BahiaMapaActivity.class);
                intent.putExtra("bahia", bahiasBean);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "Error en los datos de la Bahia", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            log(Log.DEBUG,e);
        }
    }

    @Override
    public void onClicTurnoBahia(BahiasBean bahiasBean) {
        try {
            if (bahiasBean != null) {
                Intent intent = new Intent(mContext, TurnoActivity.class);
                intent.putExtra("bahia", bahiasBean);
                // Same bean as the map screen, plus a listaTurno flag set to true.
                intent.putExtra("listaTurno", true);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "Error en los datos de la Bahia", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            log(Log.DEBUG,e);
        }
    }

    @Override
    protected void onGpsPoint(GpsPointBean lastGpsPointBean) {
        this.lastGpsPointBean = lastGpsPointBean;
        ordenarBahias();
    }

    private void setDistanciaToBahia(){
        if(lastGpsPointBean != null) {
            if (datos != null && datos.size() > 0) {
                for (BahiasBean bahiasBean : datos) {
                    // Called for its effect on each bean; the return value is ignored, and the
                    // later sort depends on the distances it stores.
                    bahiasBean.distanciaEntre(lastGpsPointBean.getLatLng());
                }
            }
        }
    }

    private class GetBahias extends AsyncTask<Boolean, Void, ArrayList<BahiasBean>> {

        @Override
        protected ArrayList<BahiasBean> doInBackground(Boolean... params) {
            // The result replaces datos wholesale in onPostExecute; the current filter text goes
            // with every request.
            return NetworkUtilities.getBahias(personaBean, params[0], textoFiltrar);
        }

        @Override
        protected void onPostExecute(ArrayList<BahiasBean> datosDescargados){
            super.onPostExecute(datosDescargados);
            datos = datosDescargados;
            // An empty result empties the list; a failed download leaves the previous adapter on
            // screen, even though datos now holds null.
            if(datos != null) setDatos();
            descargandoBahias = false;
        }
    }

    private class GetBahiasManual extends AsyncTask<Boolean, Integer, ArrayList<BahiasBean>> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Descargando...");
            pDialog.setCancelable(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.show();
        }

        @Override
        protected ArrayList<BahiasBean> doInBackground(Boolean... params) {
            // Check-then-set on the shared flag keeps a second manual sync from downloading while
            // one is running.
            if (!descargandoBahias) {
                descargandoBahias = true;
                ArrayList<BahiasBean> bahiasBeans =  NetworkUtilities.getBahias(personaBean, params[0]);
                if(bahiasBeans != null && bahiasBeans.size() > 0) {
                    // The bar's maximum is the number of entries and each insert publishes its
                    // zero-based index, so for 40 entries progress reports 0 through 39.
                    pDialog.setMax(bahiasBeans.size());
                    try {
                        // The local table is emptied only when the download returned at least one
                        // entry, so a null or empty result keeps the stored rows.
                        bahiaDao.deleteAllData();
                        int i = 0;
                        for (BahiasBean bahiasBean : bahiasBeans) {
                            bahiaDao.insert(bahiasBean);
                            publishProgress(i);
                            i++;
                        }
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        // Written only after every insert succeeded; an exception during delete or
                        // insert skips it.
                        editor.putInt("BahiasDescargadas", 2);
                        editor.commit();
                    }catch (Exception e){
                        log(Log.DEBUG,e);
                    }

                }
                // The list is returned, but onPostExecute does not display it; the screen still
                // comes from GetBahias.
                return bahiasBeans;
            } else {
                return null;
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<BahiasBean> result){
            try {
                // The dialog may already be gone if the activity was torn down, so it is checked
                // before dismissing.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }catch (Exception ex){
                log(Log.DEBUG,ex);
            }
            descargandoBahias = false;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try{
            // An empty box or text of three or more characters triggers a reload; one or two
            // characters do nothing, so typing "ab" sends nothing while "abc" sends "ABC".
            if(newText == null || newText.isEmpty() || newText.length() >= 3) {
                textoFiltrar = newText;
                textoFiltrar = textoFiltrar.toUpperCase();
                new BahiaActivity.GetBahias().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }catch (Exception e){
            Utils.log(TAG, e);
        }
        // Returning true tells SearchView the change was handled here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try{
            // Unlike typing, submitting sends the query whatever its length, then hides the
            // keyboard.
            textoFiltrar = query;
            textoFiltrar = textoFiltrar.toUpperCase();
            new BahiaActivity.GetBahias().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }catch (Exception e){
            Utils.log(TAG, e);
        }
        return true;
    }
}
