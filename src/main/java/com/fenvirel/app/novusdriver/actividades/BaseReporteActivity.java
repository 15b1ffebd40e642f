/*
 * Base for report screens that pick a time range: a start and an end day and hour, shown in four
 * TextViews. The selected values live in static fields so the static picker fragments can read and
 * update them directly, with no reference to the activity. Subclasses call configurarVista after
 * setting a layout with those view ids, which binds the views and fills them through setDate; the
 * show* methods serve as click handlers that open the pickers. Each time picker combines its
 * stored day with the chosen time, and each date picker keeps the stored time of day while
 * replacing the date.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BaseReporteActivity extends BaseActionBarActivity{
    protected AppBarLayout mAppBarLayout;
    /**
     * Static, so shared by all instances and the picker fragments; set by configurarVista and
     * cleared in onDestroy.
     */
    protected static TextView txtDiaInicial;
    protected static TextView txtDiaFinal;
    protected static TextView txtHoraInicio;
    protected static TextView txtHoraFin;
    /**
     * Start and end of the range in epoch milliseconds; setDate sets them one hour apart.
     */
    protected static long horaInicio;
    protected static long horaFin;
    /**
     * Latest date either date picker allows, which is the moment setDate ran.
     */
    private static long maxdate;
    /**
     * View id of the time field last tapped; onTimeSet uses it to decide whether to write
     * horaInicio or horaFin.
     */
    protected static int horaSeleccionada;
    /**
     * Start day as year, zero-based month as in Calendar, and day of month; the *Fin fields hold
     * the end day. Months are displayed as month + 1.
     */
    protected static int anno;
    protected static int mes;
    protected static int dia;
    protected static int annoFin;
    protected static int mesFin;
    protected static int diaFin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Drop the shared views only if they belong to this activity.
        if (txtDiaInicial == findViewById(R.id.txtDiaInicial)) {
            txtDiaInicial = null;
            txtDiaFinal = null;
            txtHoraInicio = null;
            txtHoraFin = null;
        }
        super.onDestroy();
    }
    protected void configurarVista() {
        // The views must be bound before setDate, which writes into them.
        txtDiaFinal = (TextView) findViewById(R.id.txtDiaFinal);
        txtDiaInicial = (TextView) findViewById(R.id.txtDiaInicial);
        txtHoraInicio = (TextView) findViewById(R.id.txtHoraInicio);
        txtHoraFin = (TextView) findViewById(R.id.txtHoraFin);

        this.setDate();

        this.mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    }


    /**
     * Collapses the app bar with animation, and does nothing when the layout has no app bar.
     */
    public void appBarLayoutCollapsed() {
        if (this.mAppBarLayout != null)
            this.mAppBarLayout.setExpanded(false, true);
    }

    public void appBarLayoutExpanded() {
        if (this.mAppBarLayout != null)
            this.mAppBarLayout.setExpanded(true, true);
    }


    /**
     * Both days start as the day of their time, with the end time set to now and the start time one
     * hour earlier, so just after midnight the start day is the previous day.
     * For example, at 14:30 the start is 13:30, since 60 * 60 * 1000 = 3,600,000 ms.
     */
    protected void setDate() {
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            anno = year;
            mes = month;
            dia = day;
            annoFin = year;
            mesFin = month;
            diaFin = day;
            String dayStr = day + "/" + (month + 1) + "/" + year;
            txtDiaInicial.setText(dayStr);
            txtDiaFinal.setText(dayStr);

            maxdate = c.getTimeInMillis();
            Date hora = new Date();
            txtHoraFin.setText(Utils.dateToHora(hora));
            horaFin = hora.getTime();
            horaInicio = horaFin - 60 * 60 * 1000;
            txtHoraInicio.setText(Utils.dateToHora(new Date(horaInicio)));
            c.setTimeInMillis(horaInicio);
            anno = c.get(Calendar.YEAR);
            mes = c.get(Calendar.MONTH);
            dia = c.get(Calendar.DAY_OF_MONTH);
            txtDiaInicial.setText(dia + "/" + (mes + 1) + "/" + anno);

        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Moves the time back by its hour of day and keeps minutes and seconds, so 14:30 gives 00:30
     * of the same day.
     */
    protected Date sumarRestarHorasFecha(Date fecha) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(fecha);

        int hora = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.add(Calendar.HOUR, -hora);

        return calendar.getTime();
    }

    public void showTimePickerDialog(View view) {
        horaSeleccionada = view.getId();
        boolean inicio = true;
        // Any id other than the two time fields leaves inicio true, so the dialog opens at the
        // start time, and onTimeSet then writes neither field.
        switch (horaSeleccionada) {
            case R.id.txtHoraFin:
                inicio = false;
                break;

            case R.id.txtHoraInicio:
                inicio = true;
                break;
        }

        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setInicio(inicio);
        timePickerFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        private boolean inicio = true;

        public boolean isInicio() {
            return inicio;
        }

        public void setInicio(boolean inicio) {
            this.inicio = inicio;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker at the stored start or end time
            Calendar c = Calendar.getInstance();
            if (inicio) {
                c.setTimeInMillis(horaInicio);
            } else {
                c.setTimeInMillis(horaFin);
            }

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar cal;
            // The date comes from the stored start or end day and the time from the picker, with
            // seconds at zero. For example, choosing 9:15 for the start yields day dia at
            // 09:15:00.
            if (inicio) {
                cal = new GregorianCalendar(anno, mes, dia, hourOfDay, minute);
            } else {
                cal = new GregorianCalendar(annoFin, mesFin, diaFin, hourOfDay, minute);
            }

            // The field written follows horaSeleccionada, which showTimePickerDialog set from the
            // same view id as inicio.
            switch (horaSeleccionada) {
                case R.id.txtHoraFin:
                    horaFin = cal.getTimeInMillis();
                    txtHoraFin.setText(Utils.dateToHora(new Date(horaFin)));
                    break;

                case R.id.txtHoraInicio:
                    horaInicio = cal.getTimeInMillis();
                    txtHoraInicio.setText(Utils.dateToHora(new Date(horaInicio)));
                    break;
            }
        }
    }

    public void showDatePickerDialogInicio(View view) {
        DialogFragment newFragment = new DatePickerFragmentInicio();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void showDatePickerDialogFin(View view) {
        DialogFragment newFragment = new DatePickerFragmentFin();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public static class DatePickerFragmentInicio extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens at the stored start day and allows no date later than maxdate.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, anno, mes, dia);
            datePickerDialog.getDatePicker().setMaxDate(maxdate);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            anno = year;
            mes = month;
            dia = day;
            String dayStr = day + "/" + (month + 1) + "/" + year;
            txtDiaInicial.setText(dayStr);
            // Starting from horaInicio and setting only year, month and day keeps its hour and
            // minute, so a start at 13:30 moved to another day is still 13:30.
            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(horaInicio);
            cal.set(anno, mes, dia);
            txtHoraInicio.setText(Utils.dateToHora(cal.getTime()));
            horaInicio = cal.getTimeInMillis();
        }
    }

    public static class DatePickerFragmentFin extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, annoFin, mesFin, diaFin);
            datePickerDialog.getDatePicker().setMaxDate(maxdate);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            annoFin = year;
            mesFin = month;
            diaFin = day;
            String dayStr = day + "/" + (month + 1) + "/" + year;
            txtDiaFinal.setText(dayStr);
            // Works like the start picker: the end time of day is kept and only its date changes.
            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(horaFin);
            cal.set(annoFin, mesFin, diaFin);
            horaFin = cal.getTimeInMillis();
            txtHoraFin.setText(Utils.dateToHora(cal.getTime()));
        }
    }
}
