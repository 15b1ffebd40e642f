/*
 * Lets the user choose a start date, a day span and a report type in a right-hand drawer, fetches
 * service counts on a background thread, and draws them as one of several charts held in a
 * ViewFlipper. The spinners set cantidadDias and tipoGrafica. The static DatePickerFragment writes
 * the static date fields anno, mes, dia and horaInicio. buscarEstadistica checks that date and
 * starts GetEstaditica, which fills datosGrafica and then calls cargarDatos. cargarDatos picks a
 * flipper child and chart wrapper from GRAFICA. setGraficaVisible changes GRAFICA and redraws from
 * the data already loaded, without a new request.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.MyBarChart;
import com.fenvirel.app.novusdriver.framework.MyCombinedChart;
import com.fenvirel.app.novusdriver.framework.MyLineChart;
import com.fenvirel.app.novusdriver.framework.MyStackedBar;
import com.fenvirel.app.novusdriver.framework.adapter.MyPieChartAdapter;
import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.fenvirel.app.novusdriver.modelo.ItemSpinner;
import com.fenvirel.app.novusdriver.modelo.VehiculoBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EstadisticaActivity extends BaseActionBarActivity {

    /**
     * tipoGrafica holds the text of the chosen report spinner entry and is switched on against
     * these values, so a case only matches when the resource array has exactly this text.
     */
    public static final String CANTIDAD_SERVICIOS = "CANTIDAD DE SERVICIOS";
    public static final String USO = "USO";
    public static final String DISTANCIA = "DISTANCIA";

    private DrawerLayout drawerLayout;
    private LinearLayout contenedorIconoGrafica;
    private ImageButton iconoActionMenuGrafica;

    /**
     * Static so the static DatePickerFragment can update it; onDestroy clears it only when it
     * still points at this activity's view.
     */
    private static TextView txtFecha;
    /**
     * True while the chart icon panel is showing, so the next mostrarMenuGraficas call hides it.
     */
    private boolean fbtnPrecionado = true;

    private ImageView imgPie, imgBar, imgLine, imgBar2;

    private ArrayList<VehiculoBean> listaVehiculo;

    private ViewFlipper mViewFlipper;

    private Spinner spCantidadDias, spTipoReporte;
    private NavigationView navviewRigth;
    private RecyclerView listaTortas;

    private MyBarChart myBarChart;
    private MyLineChart myLineChart;
    private MyCombinedChart myCombinedChart;
    private MyStackedBar myStackedBar;

    private MyPieChartAdapter mPieChartAdapter;

    private String tipoGrafica;


    private ArrayList<CantidadServicioBean> datosGrafica;

    /**
     * Picks the chart cargarDatos draws; the start value 3 matches none of PIE, BARRA or BARRA2,
     * so nothing is drawn until the report spinner or an icon sets it.
     */
    private int GRAFICA = 3;

    /**
     * Each chart kind has its own flipper child: PIE uses 1, BARRA uses 4 and BARRA2 uses 2, both
     * here and in setGraficaVisible.
     */
    private static final int BARRA2 = 4;
    private static final int PIE = 1;
    private static final int BARRA = 2;

    /**
     * Day span sent with the request, set from the span spinner; stays 0 until a position is
     * selected.
     */
    private int cantidadDias;

    /**
     * Epoch millis of the chosen start date, shared with the date fragment; maxdate is the upper
     * bound set once by setDate.
     */
    protected static long horaInicio;
    private static int anno, mes, dia;
    private static long maxdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estadistica);
        configurarActionBar(true);

        contenedorIconoGrafica = (LinearLayout) findViewById(R.id.contenedorIconoGrafica);
        iconoActionMenuGrafica = (ImageButton) findViewById(R.id.iconoActionMenuGrafica);
        txtFecha = (TextView) findViewById(R.id.txtFecha);

        // Without extras listaVehiculo stays null and the loop below is skipped.
        if (getIntent() != null && getIntent().getExtras() != null) {
            listaVehiculo = getIntent().getExtras().getParcelableArrayList("listaVehiculoBean");
        }

        ArrayList<ItemSpinner> list = new ArrayList<>();
        if (listaVehiculo != null && listaVehiculo.size() > 0) {
            for (VehiculoBean vehiculo : listaVehiculo) {
                list.add(vehiculo.getItemSpinner());
            }
        }

        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        mViewFlipper.setInAnimation(inFromBottomAnimation());
        mViewFlipper.setOutAnimation(outToBottomAnimation());
        // Child 2 is the one cargarDatos uses for BARRA2.
        mViewFlipper.setDisplayedChild(2);

        imgPie = (ImageView) findViewById(R.id.imgPie);
        imgBar = (ImageView) findViewById(R.id.imgBar);
        imgLine = (ImageView) findViewById(R.id.imgLine);
        imgBar2 = (ImageView) findViewById(R.id.imgBar2);

        spCantidadDias = (Spinner) findViewById(R.id.spCantidadDias);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.lista_cantidad_dias_estadisticas, R.layout.spinner_list_item);

        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        spCantidadDias.setAdapter(adapter);
        spCantidadDias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to 7, 14, 21 and 30 days; for example, the third entry
                // (position 2) sends 21. Any other position leaves the previous value.
                switch (position) {
                    case 0:
                        cantidadDias = 7;
                        break;
                    case 1:
                        cantidadDias = 14;
                        break;
                    case 2:
                        cantidadDias = 21;
                        break;
                    case 3:
                        cantidadDias = 30;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spTipoReporte = (Spinner) findViewById(R.id.spTipoReporte);
        adapter = ArrayAdapter.createFromResource(this,
                R.array.lista_eventos_estadisticas, R.layout.spinner_list_item);

        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        spTipoReporte.setAdapter(adapter);
        spTipoReporte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection first disables all four icons and clears every chart, so only
                // the report type's case turns icons back on. The chart wrappers built at the end
                // of onCreate must exist by the time this fires.
                imgPie.setEnabled(false);
                imgPie.setImageDrawable(getResources().getDrawable(R.drawable.pie_off));

                imgBar.setEnabled(false);
                imgBar.setImageDrawable(getResources().getDrawable(R.drawable.bar_off));

                imgLine.setEnabled(false);
                imgLine.setImageDrawable(getResources().getDrawable(R.drawable.line_off));

                imgBar2.setEnabled(false);
                imgBar2.setImageDrawable(getResources().getDrawable(R.drawable.bar2_off));

                myBarChart.getmBarChart().clear();
                myLineChart.getmLineChart().clear();
                myCombinedChart.getmCombinedChart().clear();
                myStackedBar.getmBarChart().clear();

                tipoGrafica = (String) parent.getItemAtPosition(position);
                switch (tipoGrafica) {
                    case CANTIDAD_SERVICIOS:
                        // Only this report type is handled: it makes BARRA2 the default and
                        // enables the stacked, plain bar and pie icons, while the line icon stays
                        // off.
                        GRAFICA = BARRA2;
                        imgBar2.setEnabled(true);
                        imgBar2.setImageDrawable(getResources().getDrawable(R.drawable.bar2));

                        imgBar.setEnabled(true);
                        imgBar.setImageDrawable(getResources().getDrawable(R.drawable.bar));

                        imgPie.setEnabled(true);
                        imgPie.setImageDrawable(getResources().getDrawable(R.drawable.pie));
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_estadisticas);
        navviewRigth = (NavigationView) findViewById(R.id.navviewRigth);

        setupNavigationDrawerContent(navviewRigth);

        listaTortas = (RecyclerView) findViewById(R.id.listaPierChart);
        listaTortas.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        listaTortas.setItemAnimator(new DefaultItemAnimator());

        // The variable staeckBarChart is looked up by R.id.barChart and passed to MyStackedBar,
        // while barChart is R.id.staeckBarChart and goes to MyBarChart.
        BarChart staeckBarChart = (BarChart) findViewById(R.id.barChart);
        LineChart lineChart = (LineChart) findViewById(R.id.lineChart);
        myLineChart = new MyLineChart(mContext, lineChart);

        CombinedChart combinedChart = (CombinedChart) findViewById(R.id.combinedChart);
        myCombinedChart = new MyCombinedChart(mContext, combinedChart);

        BarChart barChart = (BarChart) findViewById(R.id.staeckBarChart);
        myStackedBar = new MyStackedBar(mContext, staeckBarChart);
        myBarChart = new MyBarChart(this, barChart);

        // Runs after txtFecha is found, because setDate writes to it.
        setDate();
    }

    @Override
    protected void onDestroy() {
        // Drop the shared view only if it belongs to this activity.
        if (txtFecha == findViewById(R.id.txtFecha)) {
            txtFecha = null;
        }
        super.onDestroy();
    }

    /**
     * Resets the shared date fields to the current day and shows them. Calendar months start at 0,
     * so mes 0 is shown as 1.
     */
    protected void setDate() {
        try {

            Calendar c = Calendar.getInstance();
            int yy = c.get(Calendar.YEAR);
            int mm = c.get(Calendar.MONTH);
            int dd = c.get(Calendar.DAY_OF_MONTH);

            anno = yy;
            mes = mm;
            dia = dd;

            String fecha = dia + "/" + (mes + 1) + "/" + anno;
            txtFecha.setText(fecha);

            // Both take the same instant, including the current time of day, so the check
            // horaInicio <= maxdate passes before any date is picked.
            horaInicio = c.getTimeInMillis();
            maxdate = c.getTimeInMillis();
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer opens on every resume, so the search controls show first.
        drawerLayout.openDrawer(Gravity.END);

    }

    /**
     * Slides the incoming child from one parent height below up into place over 500 ms.
     */
    private Animation inFromBottomAnimation() {
        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromBottom.setDuration(500);
        inFromBottom.setInterpolator(new AccelerateInterpolator());

        return inFromBottom;
    }

    /**
     * Reverse of inFromBottomAnimation: the outgoing child slides down by one parent height.
     */
    private Animation outToBottomAnimation() {
        TranslateAnimation outToBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);

        outToBottom.setDuration(500);
        outToBottom.setInterpolator(new AccelerateInterpolator());

        return outToBottom;
    }

    /**
     * Toggles the chart icon panel rather than forcing a state, and ignores v, so code paths pass
     * null. On hide, GONE is set only when the animation ends, so the panel stays drawn while it
     * slides; on show, VISIBLE is set as soon as the animation starts.
     */
    public void mostrarMenuGraficas(View v) {
        Animation animacion;

        if (fbtnPrecionado) {
            animacion = AnimationUtils.loadAnimation(this, R.anim.slide_out);
            animacion.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contenedorIconoGrafica.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iconoActionMenuGrafica.setImageDrawable(getResources().getDrawable(R.drawable.backburger_rigth));
            contenedorIconoGrafica.startAnimation(animacion);
        } else {
            animacion = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            iconoActionMenuGrafica.setImageDrawable(getResources().getDrawable(R.drawable.backburger_left));
            animacion.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    contenedorIconoGrafica.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contenedorIconoGrafica.startAnimation(animacion);
        }
        fbtnPrecionado = !fbtnPrecionado;
    }

    public void buscarEstadistica(View v) {

        // Rejects an unset or future start. Picking today still passes: onDateSet keeps
        // horaInicio's time of day, which equals maxdate's, so horaInicio == maxdate.
        if (horaInicio > 0 && horaInicio <= maxdate) {
            drawerLayout.closeDrawer(navviewRigth);
            // This flips the panel state, so whether it hides or shows depends on fbtnPrecionado
            // at that moment.
            mostrarMenuGraficas(null);
            new GetEstaditica().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            miToast.show("Fecha no valida");
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
        }

    }

    /**
     * Loads datosGrafica off the UI thread behind a non-cancelable progress dialog, then draws it
     * on the UI thread.
     */
    private class GetEstaditica extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialos = new ProgressDialog(mContext);
            pDialos.setCancelable(false);
            pDialos.setMessage(getString(R.string.cargando));
            pDialos.show();

            // Runs on the UI thread before the request; the background step then replaces the list
            // reference outright.
            if (datosGrafica != null) {
                datosGrafica.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // tipoGrafica must already be set by the report spinner, because a switch on a null
            // String throws NullPointerException.
            switch (tipoGrafica) {
                case CANTIDAD_SERVICIOS:

                    // The request sends the person's id, the start millis and the day span. A null
                    // result leaves datosGrafica null, and onPostExecute then draws nothing.
                    datosGrafica = NetworkUtilities.findByServiciosUsuario(personaBean.getId(), horaInicio, cantidadDias);
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The dialog is closed before any chart is drawn, and also when no data came back.
            if (pDialos != null && pDialos.isShowing()) {
                pDialos.dismiss();
            }

            if (datosGrafica != null && datosGrafica.size() > 0) {
                cargarDatos();
            }
        }
    }

    /**
     * Shows the flipper child for the current GRAFICA and hands datosGrafica to the matching
     * chart; only the service-count report has cases.
     */
    private void cargarDatos() {
        switch (tipoGrafica) {
            case CANTIDAD_SERVICIOS:
                if (GRAFICA == BARRA2) {
                    mViewFlipper.setDisplayedChild(2);
                    myStackedBar.setDatos(datosGrafica, personaBean.getFullName());

                } else if (GRAFICA == BARRA) {
                    mViewFlipper.setDisplayedChild(4);
                    myBarChart.setDatos(datosGrafica);

                } else if (GRAFICA == PIE) {
                    mViewFlipper.setDisplayedChild(1);
                    // A new adapter is built on each call, so the pie list always reflects the
                    // latest datosGrafica.
                    mPieChartAdapter = new MyPieChartAdapter(datosGrafica);
                    listaTortas.setAdapter(mPieChartAdapter);
                }
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_estadistica, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Handle the back button
                onBackPressed();
                break;
            case R.id.action_open_menu:
                drawerLayout.openDrawer(Gravity.END);
                break;
        }
        return false;
    }

    private void setupNavigationDrawerContent(NavigationView navviewRigth) {
        navviewRigth.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Any item tap closes the drawer; the item id does not change the result.
                drawerLayout.closeDrawer(EstadisticaActivity.this.navviewRigth);

                menuItem.getItemId();

                return true;
            }
        });
    }

    /**
     * Called from the chart icons: it hides the icon panel, switches the flipper and GRAFICA, then
     * redraws from the data already loaded, if there is any.
     */
    public void setGraficaVisible(View view) {
        mostrarMenuGraficas(null);
        // The flipper child must match the one cargarDatos uses for each.
        switch (view.getId()) {

            case R.id.imgPie:
                mViewFlipper.setDisplayedChild(1);
                GRAFICA = PIE;
                break;
            case R.id.imgBar:
                mViewFlipper.setDisplayedChild(4);
                GRAFICA = BARRA;
                break;
            case R.id.imgBar2:
                mViewFlipper.setDisplayedChild(2);
                GRAFICA = BARRA2;
                break;
        }
        if (datosGrafica != null && datosGrafica.size() > 0) {
            cargarDatos();
        }
    }

    /**
     * Shows the date picker; the chosen date reaches the activity only through the shared static
     * fields.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static, so it holds no reference to the activity and reads and writes the activity's static
     * date fields and txtFecha directly.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on the last chosen day, and setMaxDate stops any pick later than maxdate.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, anno, mes, dia);
            dialog.getDatePicker().setMaxDate(maxdate);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            anno = year;
            mes = month;
            dia = day;

            // Same day/month/year text as setDate, with month shifted by one for display.
            String fecha = day + "/" + (month + 1) + "/" + year;
            txtFecha.setText(fecha);

            // Starting from the old horaInicio keeps its time of day and changes only the year,
            // month and day.
            Calendar calendario = new GregorianCalendar();
            calendario.setTimeInMillis(horaInicio);
            calendario.set(anno, mes, dia);
            horaInicio = calendario.getTimeInMillis();
        }
    }
}
