/*
 * Runs a taxi meter that counts fare units by distance and by elapsed time. The caller passes each
 * GPS fix to setUbicacionActual and then calls calcularUnidades, which only counts while the
 * stored "taximetroEstado" flag is true. It adds meters between fixes and starts the Reloj thread,
 * and it saves the counters to the "preferencias" file. Once a second, Reloj advances shared
 * static time counters and calls calcularValores, which reads the saved distance and fare settings
 * through MyPreferencia and stores formatted costs. It then calls sendResult, which broadcasts an
 * update and refreshes the home-screen widget. The time counters are guarded by the Reloj.class
 * lock because both threads read and reset them.
 */
package com.fenvirel.app.novusdriver.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.actividades.BaseActionBarActivity;
import com.fenvirel.app.novusdriver.framework.WidgetTaximetro;

public class NMTaximetro {

    private final static String TAG = NMTaximetro.class.getSimpleName();
    /**
     * getInstance returns one shared meter, but the constructor is public too, so extra instances
     * would share the same preferences file and the same static Reloj counters.
     */
    private static NMTaximetro ourInstance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Static so the static calcularValores can use it from the clock thread; the constructor
     * assigns it.
     */
    private static MyPreferencia myPreferencia;

    private int unidad;
    private int unidadPorDistancia;
    private int unidadPorTiempo;
    private Reloj reloj;

    /**
     * Meters gathered toward the next distance unit; it returns to 0 each time it reaches
     * metrosLimite.
     */
    private int metrosRecorrido;
    private int tiempoRecorrido;
    /**
     * Meters for the whole trip; this is what calcularValores prices, after reading it back from
     * preferences.
     */
    private int metrosTotalRecorrido;
    private int metrosLimite;
    private long tiempoLimite;

    private Location ubicacionAnterior;
    private Location ubicacionActual;

    private boolean swAngulo;
    /**
     * Read by sendResult; the widget is refreshed unless this is -1.
     */
    public static int widgetId;

    public static NMTaximetro getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new NMTaximetro(context);
        }
        return ourInstance;
    }

    public NMTaximetro(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        myPreferencia = MyPreferencia.getInstance(context);
        reset();


    }

    public void setUbicacionActual(Location ubicacionActual) {
        float anguloEstival;
        float anguloAbsoluto;
        // The turn flag is recomputed on every fix and only compares the bearings of the last two
        // fixes.
        swAngulo = false;
        this.ubicacionAnterior = this.ubicacionActual;
        this.ubicacionActual = ubicacionActual;

        if (this.ubicacionAnterior != null) {
            anguloEstival = ubicacionAnterior.getBearing();
            anguloAbsoluto = ubicacionActual.getBearing();
            anguloAbsoluto = anguloAbsoluto - anguloEstival;
            // Flags a bearing change larger than 30 degrees either way; e.g. 10 then 45 gives 35,
            // which sets the flag.
            if (anguloAbsoluto > 30 || anguloAbsoluto < -30) {
                swAngulo = true;
            }
        }
    }

    public int distanciaEntre() {
        int retorno;
        if (this.ubicacionAnterior != null) {
            try {
                // Only latitude and longitude are copied, so distanceTo measures the plain surface
                // distance between the two points.
                Location ubicacionAnterior = new Location("");
                ubicacionAnterior.setLatitude(this.ubicacionAnterior.getLatitude());
                ubicacionAnterior.setLongitude(this.ubicacionAnterior.getLongitude());
                Location ubicacionActual = new Location("");
                ubicacionActual.setLatitude(this.ubicacionActual.getLatitude());
                ubicacionActual.setLongitude(this.ubicacionActual.getLongitude());
                // The float result in meters is truncated, e.g. 12.8 m counts as 12; with no
                // earlier fix, or on any exception, 0 is returned.
                retorno = (int) ubicacionAnterior.distanceTo(ubicacionActual);
            } catch (Exception e) {
                Utils.log(TAG, e);
                retorno = 0;
            }
        } else
            retorno = 0;
        return retorno;
    }

    public long tiempoEntre()
    {
        long retorno;
        if (this.ubicacionAnterior != null && this.ubicacionActual != null) {
            try
            {
                // The fix timestamps are in milliseconds, so this is the time between the last two
                // fixes.
                retorno = this.ubicacionActual.getTime() - this.ubicacionAnterior.getTime();
            } catch (Exception e) {
                Utils.log(TAG, e);
                retorno = 0;
            }
        } else
            retorno = 0;
        return retorno;
    }

    public double getVelocidadActual() {
        double retorno;
        if (this.ubicacionActual != null) {
            double speed = this.ubicacionActual.getSpeed();
            // getSpeed is in meters per second and is converted to km/h, e.g. 10 m/s gives 36.0.
            retorno = speed * 3.6;
        } else
            retorno = 0;
        return retorno;
    }

    public int calcularUnidades() {
        if (mSharedPreferences.getBoolean("taximetroEstado", false)) {

            if (mSharedPreferences.getBoolean("reiniciarTaximetro", false)) {
                // reset also clears "reiniciarTaximetro", so a single restart request is handled
                // only once.
                reset();
            }


            // Counting needs two fixes; before the second one, only the current state is saved.
            if (ubicacionAnterior != null) {

                //iniciamos el reloj cuando no hay uno corriendo
                if (reloj == null || !reloj.isAlive()) {
                    // Reloj.getInstance gives a fresh thread if the old one has terminated,
                    // because a Thread cannot be started twice.
                    reloj = Reloj.getInstance();
                    if (reloj.getState() == Thread.State.NEW) {
                        reloj.setPriority(Thread.MAX_PRIORITY);
                        reloj.setDaemon(true);
                        reloj.start();
                    } else {
                        // The shared thread is still running, for example after detenerReloj
                        // dropped the reference, so raising the flag keeps its loop going.
                        reloj.setIniciarReloj(true);
                    }
                }

                int d = distanciaEntre(); // metros
                double vel = getVelocidadActual();

                // Fixes that report zero speed add no meters.
                if (vel > 0) {
                    metrosRecorrido += d;
                    metrosTotalRecorrido += d;
                }

                // With the 1000 m limit, one unit is added and the counter restarts at 0; e.g.
                // 1,040 meters gives one unit, and the next unit starts counting from zero.
                if (metrosRecorrido >= metrosLimite) {
                    unidad += 1;
                    unidadPorDistancia += 1;
                    metrosRecorrido = 0;


                }

                // The lock matches the one the clock thread holds while it adds time; 60,000 ms of
                // partial time gives one time unit and clears the partial count.
                synchronized (Reloj.class) {
                    if (Reloj.tiempoParcial >= tiempoLimite) {
                        unidad += 1;
                        unidadPorTiempo += 1;
                        Reloj.tiempoParcial = 0;
                    }
                }



            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("taximetroUnidad", unidad);
            editor.putFloat("taximetroDistancia", metrosTotalRecorrido);
            editor.putInt("taximetroUnidadTiempo", unidadPorTiempo);
            editor.putInt("taximetroUnidadDistancia", unidadPorDistancia);
            editor.putInt("taximetroDistanciaCont", metrosRecorrido);
            editor.putLong("taximetroTiempoCont", tiempoRecorrido);

            // ubicacionActual must already be set whenever the meter is on, because its
            // coordinates are written here even before a second fix arrives.
            editor.putFloat("latitud", (float) ubicacionActual.getLatitude());
            editor.putFloat("longitud", (float) ubicacionActual.getLongitude());
            editor.commit();

        } else {
            // With the meter off, the clock flag is cleared and every counter goes back to its
            // starting value on each call.
            detenerReloj();
            reset();
        }

        return unidad;
    }

    public void detenerReloj() {
        if (reloj != null) {
            reloj.setIniciarReloj(false);
            reloj = null;
        }
    }

    private static void calcularValores( ) {
        try {
            double distancia = myPreferencia.getTaximetroDistancia();
            float multiplicadorSobreCargo = myPreferencia.getMultiplicadorSobreCargo();
            int tarifaBase = myPreferencia.getTarifaBase();
            int tarifaMinima = myPreferencia.getTarifaMinima();
            long tiempo = Reloj.tiempoTotal;
            // Integer division plus one means any started minute is charged; e.g. 150,000 ms gives
            // 2 and then 3 minutes.
            int totalTiempo = (int) (tiempo / 60000); // minutos
            totalTiempo++;
            long valorKilometro = myPreferencia.getValorDistancia();
            int valorMinuto = myPreferencia.getValorMinuto();
            long recargoServicio = myPreferencia.getValorRecargoServicio();



            double distanciaDecimal = (distancia / 1000);

            /*******************************
             * Sobrecargo definido
             * Recargo por servicio
             */
            distanciaDecimal = Utils.formatDoubleTo(distanciaDecimal);
            // Using the defaults, 2.5 km × 530 × 1 = 1325 for distance and 130 × 3 = 390 for time,
            // and adding the 2000 base gives 3715.
            long subtotalDistancia = (long) (valorKilometro * distanciaDecimal * multiplicadorSobreCargo);
            long subtotalTiempo = (long) (valorMinuto * totalTiempo * multiplicadorSobreCargo);

            long totalServicio = subtotalDistancia + subtotalTiempo + tarifaBase;
            long totalServicioRedondeo = totalServicio;

            // A total below the minimum is raised to it, e.g. 3715 becomes 5000; the surcharge is
            // added after this step.
            if (totalServicio < tarifaMinima) {
                totalServicioRedondeo = tarifaMinima;
            }

            totalServicioRedondeo += recargoServicio;

            String tiempoFormateado = Utils.convertMillisToHMmSs(tiempo);
            String tarifaF = "$" + String.valueOf(tarifaBase);
            String cobroDistancia = "$" + String.valueOf(subtotalDistancia);
            String cobroTiempo = "$" + String.valueOf(subtotalTiempo);
            String totalServicioF = "$" + String.valueOf(totalServicioRedondeo);
            String sobreCargoF = "$" + recargoServicio;
            String datoDistanciaF = String.valueOf(distanciaDecimal);

            /********************************************************************
             * Helper de preferencias
             */
            myPreferencia.setCostoTalServicio(totalServicioF);
            myPreferencia.setDatoDistancia(datoDistanciaF);
            myPreferencia.setDatoTiempo(tiempoFormateado);
            myPreferencia.setCostoDistancia(cobroDistancia);
            myPreferencia.setCostoTiempo(cobroTiempo);
        } catch (Exception e){
            Utils.log(TAG, e);
        }

    }

    public static void sendResult() {
        // Any receiver listening for this action gets the TAXIMETRO case and can read the values
        // stored by calcularValores.
        Intent servicioIntent = new Intent("REQUEST_PROCESSED_POSITIONS");
        servicioIntent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.TAXIMETRO);
        NovusDriverApp.getContext().sendBroadcast(servicioIntent);

        if (NMTaximetro.widgetId != -1) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(NovusDriverApp.getContext());
            WidgetTaximetro.actualizarWidget(NovusDriverApp.getContext(), appWidgetManager, NMTaximetro.widgetId);
        }
    }


    public void reset() {
        try {
            // The unit count starts from the stored "taximetroBase", or 29 if none is set; limits
            // are 1000 m per distance unit and 60,000 ms per time unit.
            unidad = mSharedPreferences.getInt("taximetroBase", 29);
            unidadPorDistancia = 0;
            unidadPorTiempo = 0;
            metrosLimite = 1000;
            tiempoLimite = 60000;
            metrosRecorrido = 0;
            tiempoRecorrido = 0;
            metrosTotalRecorrido = 0;
            // Clearing both time counters under the clock's lock keeps a tick from mixing with the
            // reset.
            synchronized (Reloj.class) {
                Reloj.tiempoTotal = 0;
                Reloj.tiempoParcial = 0;
            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("taximetroUnidad", unidad);
            editor.putFloat("taximetroDistancia", metrosTotalRecorrido);
            editor.putInt("taximetroUnidadTiempo", unidadPorTiempo);
            editor.putInt("taximetroUnidadDistancia", unidadPorDistancia);
            editor.putInt("taximetroDistanciaCont", metrosRecorrido);
            editor.putLong("taximetroTiempoCont", tiempoRecorrido);
            editor.putBoolean("reiniciarTaximetro", false);

            editor.commit();
        } catch (Exception e){
            Utils.log(TAG, e);
        }
    }

    /**
     * Clock thread whose counters are static, so they survive when the thread object is replaced
     * and every instance shares them.
     */
    public static class Reloj extends Thread {

        private static Reloj ourInstance;
        public static volatile boolean iniciarReloj = true;
        public static int tiempoParcial;
        public static long tiempoTotal;

        public static Reloj getInstance() {
            if (ourInstance == null || ourInstance.getState() == State.TERMINATED)
                ourInstance = new Reloj();
            return ourInstance;
        }

        /**
         * Each new thread zeroes the shared totals and raises the run flag, so a restarted clock
         * begins a new trip time.
         */
        public Reloj() {
            iniciarReloj = true;
            tiempoParcial = 0;
            tiempoTotal = 0;
        }

        public boolean isIniciarReloj() {
            return iniciarReloj;
        }

        public void setIniciarReloj(boolean iniciarReloj) {
            Reloj.iniciarReloj = iniciarReloj;
        }

        @Override
        public void run() {
            // Each pass adds exactly 1000 ms, whatever time really passed; since the flag is
            // volatile, a false set from another thread ends the loop after the current sleep.
            while (iniciarReloj) {
                synchronized (Reloj.class) {
                    tiempoTotal += 1000;
                    tiempoParcial += 1000;
                }
                // Runs on this thread once a second, after the counters have advanced.
                calcularValores();
                sendResult();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Utils.log(TAG, e);
                }
            }
        }
    }
}
