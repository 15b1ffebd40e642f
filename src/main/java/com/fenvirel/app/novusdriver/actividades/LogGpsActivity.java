/*
 * A test screen that shows the GPS points stored by GPSPointPruebaDao in a table when the load
 * menu item is chosen. A load removes every row, adds back the header row taken from the layout in
 * onCreate, then adds one row per stored point. The clear menu item calls the DAO's
 * deleteAllDataSincronizado and leaves the rows already on screen as they are.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.GPSPointPruebaDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;

import java.util.ArrayList;

public class LogGpsActivity extends BaseActionBarActivity {

    private TableRow tbrCabecera;
    private TableLayout layoutTablet;

    private GPSPointPruebaDao gpsPointPruebaDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_gps);

        tbrCabecera = (TableRow) findViewById(R.id.tbrCabecera);
        layoutTablet = (TableLayout) findViewById(R.id.layoutTablet);

        configurarActionBar(true);

        gpsPointPruebaDao = GPSPointPruebaDao.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.prueba_gps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_cargar_lista:
                 ArrayList<GpsPointBean> lista =  gpsPointPruebaDao.getAll();
                if(lista != null && lista.size() > 0){
                    layoutTablet.removeAllViews();
                    // The header row was looked up once in onCreate, so it survives removeAllViews
                    // and is always put back as the first row.
                    layoutTablet.addView(tbrCabecera);

                    for(GpsPointBean bean: lista)
                        layoutTablet.addView(bean.toTableRow(this));
                }else
                    miToast.show("No tengo resultado");
                break;
            case R.id.action_clear_lista:
                // The table on screen is not cleared here, so rows stay visible until the next
                // load.
                gpsPointPruebaDao.deleteAllDataSincronizado();
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
