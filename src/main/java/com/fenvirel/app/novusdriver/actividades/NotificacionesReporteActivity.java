/*
 * Shows a report of stored notifications of types 4, 6, 7 and 8 in a list, and opens each one as
 * an image preview or on a map. On creation it selects today as the search day and fills the list
 * in the background from the DAO, falling back to the server when the DAO returns nothing. A
 * static date picker writes the chosen day into static fields and reports that day's whole range
 * back through the static mOnDateSelected reference; buscar then loads that range. Both loading
 * tasks replace listaNotificacionBeans and hand it to setDatos, which builds a fresh adapter.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.framework.adapter.NotificacionAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.NotificacionCard;
import com.fenvirel.app.novusdriver.listener.OnDateSelected;
import com.fenvirel.app.novusdriver.listener.OnNotificacionListener;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class NotificacionesReporteActivity extends BaseActionBarActivity
        implements OnNotificacionListener, OnDateSelected, View.OnClickListener {

    /**
     * Static so the static DatePickerFragment can reach the activity; onCreate sets it to the
     * current instance and onDateSet calls through it.
     */
    static OnDateSelected mOnDateSelected;
    private RecyclerView viewNotificaciones;
    private NotificacionAdapter mNotificacionAdapter;
    private NotificacionDao mNotificacionDao;
    private ArrayList<NotificacionBean> listaNotificacionBeans;
    private DrawerLayout drawerLayout;
    private NavigationView navviewRigth;
    private TextView txtDia;
    /**
     * Millisecond bounds of the selected day, written only by onDateSelected and read by buscar.
     */
    private long inicial_;
    private long final_;

    // date - min max
    private static int anno;
    /**
     * Holds the zero-based Calendar.MONTH value, so labels add 1: mes 2 with dia 5 reads 5/3/
     * followed by the year.
     */
    private static int mes;
    private static int dia;
    /**
     * Upper limit for the picker, set in onCreate.
     */
    private static long maxdate;
    /**
     * Notification type codes passed to both DAO queries; filled in onCreate.
     */
    private List<Integer> type;

    public NotificacionesReporteActivity() {
        type = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificaciones_reporte_activity);
        configurarActionBar(true);
        // Tipos de notificación que se muestran en el reporte
        type.add(4);
        type.add(6);
        type.add(7);
        type.add(8);

        mNotificacionDao = NotificacionDao.getInstance(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_reporte);
        navviewRigth = (NavigationView) findViewById(R.id.navviewRigth);
        txtDia = (TextView) findViewById(R.id.txtDia);

        viewNotificaciones = (RecyclerView) findViewById(R.id.listaNotificaciones);
        viewNotificaciones.setLayoutManager(new LinearLayoutManager(this));
        viewNotificaciones.setItemAnimator(new DefaultItemAnimator());

        // Today's date becomes the initial selection and the picker's default.
        Calendar calendar = Calendar.getInstance();
        anno = calendar.get(Calendar.YEAR);
        mes = calendar.get(Calendar.MONTH);
        dia = calendar.get(Calendar.DAY_OF_MONTH);

        // The range runs from 00:00:00.000 to 23:59:59.999 of the chosen day.
        Calendar START = new GregorianCalendar(anno, mes, dia, 00, 00);
        Calendar END = new GregorianCalendar(anno, mes, dia, 23, 59, 59);
        END.set(Calendar.MILLISECOND, 999);

        // Stores today's range in inicial_ and final_, so buscar works without opening the picker.
        onDateSelected(START.getTimeInMillis(), END.getTimeInMillis());
        // The picker's maximum is this moment, which still allows today but no later day.
        maxdate = calendar.getTimeInMillis();
        String date = dia + "/" + (mes + 1) + "/" + anno;
        txtDia.setText(date);

        // Set here so that onDateSet reports to this instance.
        mOnDateSelected = this;
        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // waiting on the default serial queue.
        new GetNotificacionesLast20().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alarma_reporte, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_open_menu:
                drawerLayout.openDrawer(navviewRigth);
                break;
        }
        return false;
    }

    /**
     * Opens the map screen with the bean and the activity title as extras; onClick also uses it
     * for cards without an image.
     */
    @Override
    public void onClicNotificacionBean(NotificacionBean notificacionBean) {
        Intent mapaIntent = new Intent(this, MapaAlertaActivity.class);
        mapaIntent.putExtra("notificacion", notificacionBean);
        mapaIntent.putExtra("titulo", getTitle());
        startActivity(mapaIntent);
    }

    @Override
    public void onDateSelected(long inicial, long fin) {
        String date = dia + "/" + (mes + 1) + "/" + anno;
        txtDia.setText(date);
        this.inicial_ = inicial;
        this.final_ = fin;

    }

    @Override
    public void onClick(View v) {
        // Expects v to be an item view of viewNotificaciones; setDatos gives the adapter this
        // activity as its click listener.
        NotificacionCard holder = (NotificacionCard) viewNotificaciones.getChildViewHolder(v);
        if (holder != null) {
            if (holder.getNotificacionBean() != null) {
                String imagen = holder.getNotificacionBean().getImagen();
                // The literal text "null" counts as no image, the same as null or empty. An alert
                // without an image opens its map.
                if (imagen != null && !imagen.equalsIgnoreCase("null") && !imagen.equalsIgnoreCase(""))
                    startActivity(new Intent(this, ArchivoPreviewActivity.class).putExtra("imagenNotificacion", imagen));
                else
                    onClicNotificacionBean(holder.getNotificacionBean());
            }

        }
    }

    /**
     * Loads the notifications between two millisecond bounds, passed as start then end, behind a
     * blocking progress dialog.
     */
    private class GetNotificacionesByFiltro extends AsyncTask<Long, NotificacionBean, Void> {

        private ProgressDialog pDialos;
        private long fecha_fi;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialos = new ProgressDialog(mContext);
            pDialos.setCancelable(false);
            pDialos.setMessage(getString(R.string.cargando));
            pDialos.show();

            // Empties the current list before the background query replaces the reference.
            if (listaNotificacionBeans != null)
                listaNotificacionBeans.clear();
        }

        @Override
        protected Void doInBackground(Long... voids) {

            if (mNotificacionDao != null) {
                fecha_fi = voids[1];
                // Replaces the list with the DAO result for start voids[0], end voids[1] and the
                // report types; if the DAO is null, the old list stays, now emptied.
                listaNotificacionBeans = mNotificacionDao.getAllByFechaAndType(voids[0],
                        voids[1], type);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Guarded so that a dialog that is already closed is not dismissed again.
            if (pDialos != null)
                if (pDialos.isShowing())
                    pDialos.dismiss();

            setDatos();
        }
    }


    /**
     * Builds a new adapter on each call; a null list leaves the previous adapter in place.
     */
    private void setDatos() {
        if (listaNotificacionBeans != null) {
            mNotificacionAdapter = new NotificacionAdapter(listaNotificacionBeans);
            mNotificacionAdapter.setOnClickListener(this);
            viewNotificaciones.setAdapter(mNotificacionAdapter);
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; the argument is not used.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }


    /**
     * A static nested class, so it reads and writes the activity's state only through the static
     * fields and mOnDateSelected.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the last selected date as the default date in the picker
            int month = mes;
            int day = dia;
            int year = anno;

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Disables every day after the instant the activity was created.
            datePickerDialog.getDatePicker().setMaxDate(maxdate);

            return datePickerDialog;
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Builds the same whole-day range as onCreate, from the picked date.
            Calendar START = new GregorianCalendar(year, month, day, 0, 0);
            Calendar END = new GregorianCalendar(year, month, day, 23, 59, 59);
            END.set(Calendar.MILLISECOND, 999);

            // Assigned before onDateSelected because it builds its label from these fields.
            anno = year;
            mes = month;
            dia = day;
            // Delivers to the instance stored in onCreate; only the range is stored, and the list
            // reloads when buscar is called.
            mOnDateSelected.onDateSelected(START.getTimeInMillis(), END.getTimeInMillis());
        }
    }

    public void buscar(View view) {

        // onCreate already stores today's range, so this check fails only when a bound is zero or
        // below.
        if (inicial_ > 0 && final_ > 0) {
            drawerLayout.closeDrawer(navviewRigth);
            // execute() queues this task on the default serial executor, unlike the startup load.
            new GetNotificacionesByFiltro().execute(inicial_, final_);
        } else {
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
            Toast.makeText(this, "Rango de hora", Toast.LENGTH_SHORT).show();
        }

    }

    public void limpiar(View view) {
        try {
            // When inServicio() returns true, nothing is deleted and the device only vibrates.
            if (!inServicio()) {
                if (mNotificacionDao != null)
                    mNotificacionDao.deleteAllData();
                if (listaNotificacionBeans != null) {
                    listaNotificacionBeans.clear();
                }
                // Refreshes the attached adapter after the list is emptied.
                if (mNotificacionAdapter != null)
                    mNotificacionAdapter.notifyDataSetChanged();
            } else {
                vibrador.vibrate(Parametro.VIBRAR_SHORT);
            }

        } catch (Exception e) {
            // Failures while clearing are only logged at debug level.
            log(Log.DEBUG, e);
        }

    }


    /**
     * Startup load: reads from the DAO by type and, when that yields nothing, refills the DAO from
     * the server and reads again.
     */
    private class GetNotificacionesLast20 extends AsyncTask<Long, NotificacionBean, Void> {

        private ProgressDialog pDialos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialos = new ProgressDialog(mContext);
            pDialos.setCancelable(false);
            pDialos.setMessage(getString(R.string.cargando));
            pDialos.show();

            if (listaNotificacionBeans != null)
                listaNotificacionBeans.clear();
        }

        @Override
        protected Void doInBackground(Long... voids) {

            if (mNotificacionDao != null) {

                listaNotificacionBeans = mNotificacionDao.getLast20(type);
                // Assumes getLast20 returns a non-null list; a size of 0 triggers the server
                // fallback.
                if (listaNotificacionBeans.size() == 0) {
                    // Requests the server alerts for the stored user's id.
                    ArrayList<NotificacionBean> lst = NetworkUtilities.getAlertas(UserBeanDao.getInstance(mContext).getUserBean().getId());
                    if (lst != null) {
                        NotificacionDao notificacionDao = NotificacionDao.getInstance(mContext);
                        // Removes the existing rows before inserting the server list, so the DAO
                        // is reloaded from what the server returned.
                        notificacionDao.deleteAllData();
                        notificacionDao.insert(lst);

                        // Reading back through the DAO applies the type filter to the server data
                        // too; if lst is null, the empty list stays.
                        listaNotificacionBeans = mNotificacionDao.getLast20(type);
                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialos != null)
                if (pDialos.isShowing())
                    pDialos.dismiss();

            // Empty and null results show the same toast before setDatos runs.
            if (listaNotificacionBeans != null) {
                if (listaNotificacionBeans.size() == 0)
                    Toast.makeText(mContext, "Sin resultados para la fecha seleccionada", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Sin resultados para la fecha seleccionada", Toast.LENGTH_SHORT).show();
            }
            setDatos();
        }
    }
}
