/*
 * Shows the fields of a vehicle's property card, read from a DetalleVehiculo passed in the
 * launching intent. onCreate binds one TextView per card field from tarjeta_propiedad_layout. It
 * then copies each value from getTarjetaPropiedad() into its view in a single guarded block. The
 * data is read once, and nothing updates the views afterwards. onResume and onPause work as a pair
 * so the display stays awake only while this screen is in the foreground.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.utils.Utils;

public class TarjetaPropiedadActivity extends Activity {
    /**
     * Tag passed to Utils.log, so failures while filling the views are reported under this class's
     * simple name.
     */
    private static final String TAG = TarjetaPropiedadActivity.class.getSimpleName();

    /**
     * Each TextView field below is bound in onCreate to the layout view with the same id name and
     * then receives the matching card value; all of them stay null until onCreate runs.
     */
    private TextView txtLicenciaDeTransito;
    private TextView txtPlaca;
    private TextView txtMarca;
    private TextView txtLinea;
    private TextView txtModelo;
    private TextView txtCilindradaCc;
    private TextView txtColor;
    private TextView txtServicio;
    private TextView txtClaseDeVehiculo;
    private TextView txtTipoCarroceria;
    private TextView txtCombustible;
    private TextView txtCapacidadKg_Psj;
    private TextView txtNumeroDeMotor;
    private TextView txtReg;
    private TextView txtVin;
    private TextView txtNumeroDeSerie;
    private TextView txtNumeroDeChasis;
    private TextView txtPropietario;
    private TextView txtTipoIdentificacion;
    private TextView txtIdentificacion;
    private TextView txtRestriccionMovilidad;
    private TextView txtBlindaje;
    private TextView txtPotenciaHp;
    private TextView txtDeclaracionDeImportación;
    private TextView txtI_E;
    private TextView txtFechaImport;
    private TextView txtPuertas;
    private TextView txtLimitacionALaPropiedad;
    private TextView txtFechaMatricula;
    private TextView txtFechaExpLicTto;
    private TextView txtFechaVencimiento;
    private TextView txtOrganismoDeTransito;

    /**
     * Holds the parcel read from the intent; getParcelable returns null when the extra is absent,
     * and in that case the views keep their layout text.
     */
    private DetalleVehiculo detalleVehiculo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tarjeta_propiedad_layout);
        // The extra is looked up under the exact key "detalletVehiculo", so the code that starts
        // this activity must store the DetalleVehiculo under that same spelling; the intent must
        // also carry an extras bundle, because getExtras() returns null when none was added.
        detalleVehiculo =  getIntent().getExtras().getParcelable("detalletVehiculo");


        // The views are looked up only after setContentView, because findViewById searches the
        // content view set just above and finds nothing before it exists.
        txtLicenciaDeTransito = (TextView)findViewById(R.id.txtLicenciaDeTransito);
        txtPlaca = (TextView)findViewById(R.id.txtPlaca);
        txtMarca = (TextView)findViewById(R.id.txtMarca);
        txtLinea = (TextView)findViewById(R.id.txtLinea);
        txtModelo = (TextView)findViewById(R.id.txtModelo);
        txtCilindradaCc = (TextView)findViewById(R.id.txtCilindradaCc);
        txtColor = (TextView)findViewById(R.id.txtColor);
        txtServicio = (TextView)findViewById(R.id.txtServicio);
        txtClaseDeVehiculo = (TextView)findViewById(R.id.txtClaseDeVehiculo);
        txtTipoCarroceria = (TextView)findViewById(R.id.txtTipoCarroceria);
        txtCombustible = (TextView)findViewById(R.id.txtCombustible);
        txtCapacidadKg_Psj = (TextView)findViewById(R.id.txtCapacidadKg_Psj);
        txtNumeroDeMotor = (TextView)findViewById(R.id.txtNumeroDeMotor);
        txtReg = (TextView)findViewById(R.id.txtReg);
        txtVin = (TextView)findViewById(R.id.txtVin);
        txtNumeroDeSerie = (TextView)findViewById(R.id.txtNumeroDeSerie);
        txtNumeroDeChasis = (TextView)findViewById(R.id.txtNumeroDeChasis);
        txtPropietario = (TextView)findViewById(R.id.txtPropietario);
        txtTipoIdentificacion = (TextView)findViewById(R.id.txtTipoIdentificacion);
        txtIdentificacion = (TextView)findViewById(R.id.txtIdentificacion);
        txtRestriccionMovilidad = (TextView)findViewById(R.id.txtRestriccionMovilidad);
        txtBlindaje = (TextView)findViewById(R.id.txtBlindaje);
        txtPotenciaHp = (TextView)findViewById(R.id.txtPotenciaHp);
        txtDeclaracionDeImportación = (TextView)findViewById(R.id.txtDeclaracionDeImportación);
        txtI_E = (TextView)findViewById(R.id.txtI_E);
        txtFechaImport = (TextView)findViewById(R.id.txtFechaImport);
        txtPuertas = (TextView)findViewById(R.id.txtPuertas);
        txtLimitacionALaPropiedad = (TextView)findViewById(R.id.txtLimitacionALaPropiedad);
        txtFechaMatricula = (TextView)findViewById(R.id.txtFechaMatricula);
        txtFechaExpLicTto = (TextView)findViewById(R.id.txtFechaExpLicTto);
        txtFechaVencimiento = (TextView)findViewById(R.id.txtFechaVencimiento);
        txtOrganismoDeTransito = (TextView)findViewById(R.id.txtOrganismoDeTransito);
        // Both the vehicle detail and its property card must be present; if either is null, every
        // view keeps whatever text the layout gives it.
        if (detalleVehiculo !=null && detalleVehiculo.getTarjetaPropiedad() !=null){
            // The assignments run in order inside one try, so an exception on any field, for
            // example from a getter, leaves the views above it filled and the ones below it
            // untouched.
            try {
                // Each setText takes the card getter's value as it is; no formatting or default
                // value is applied here.
                txtLicenciaDeTransito.setText(detalleVehiculo.getTarjetaPropiedad().getLicenciaTransito());
                txtPlaca.setText(detalleVehiculo.getTarjetaPropiedad().getPlaca());
                txtMarca.setText(detalleVehiculo.getTarjetaPropiedad().getMarca());
                txtLinea.setText(detalleVehiculo.getTarjetaPropiedad().getLinea());
                txtModelo.setText(detalleVehiculo.getTarjetaPropiedad().getModelo());
                txtCilindradaCc.setText(detalleVehiculo.getTarjetaPropiedad().getCilindradaCc());
                txtColor.setText(detalleVehiculo.getTarjetaPropiedad().getColor());
                txtServicio.setText(detalleVehiculo.getTarjetaPropiedad().getServicio());
                txtClaseDeVehiculo.setText(detalleVehiculo.getTarjetaPropiedad().getClaseVehiculo());
                txtTipoCarroceria.setText(detalleVehiculo.getTarjetaPropiedad().getTipoCarroceria());
                txtCombustible.setText(detalleVehiculo.getTarjetaPropiedad().getCombustible());
                txtCapacidadKg_Psj.setText(detalleVehiculo.getTarjetaPropiedad().getCapacidadKgPsj());
                txtNumeroDeMotor.setText(detalleVehiculo.getTarjetaPropiedad().getNumeroMotor());
                txtReg.setText(detalleVehiculo.getTarjetaPropiedad().getNumeroMotorReg());
                txtVin.setText(detalleVehiculo.getTarjetaPropiedad().getVin());
                txtNumeroDeSerie.setText(detalleVehiculo.getTarjetaPropiedad().getNumeroSerie());
                txtNumeroDeChasis.setText(detalleVehiculo.getTarjetaPropiedad().getNumeroChasis());
                txtPropietario.setText(detalleVehiculo.getTarjetaPropiedad().getPropietario());
                txtTipoIdentificacion.setText(detalleVehiculo.getTarjetaPropiedad().getTipoIdentificacion());
                txtIdentificacion.setText(detalleVehiculo.getTarjetaPropiedad().getIdentificacion());
                txtRestriccionMovilidad.setText(detalleVehiculo.getTarjetaPropiedad().getRestriccionMovilidad());
                txtBlindaje.setText(detalleVehiculo.getTarjetaPropiedad().getBlindaje());
                txtPotenciaHp.setText(detalleVehiculo.getTarjetaPropiedad().getPotenciaHp());
                txtDeclaracionDeImportación.setText(detalleVehiculo.getTarjetaPropiedad().getDeclaracionImportacion());
                txtI_E.setText(detalleVehiculo.getTarjetaPropiedad().getIE());
                txtFechaImport.setText(detalleVehiculo.getTarjetaPropiedad().getFechaImport());
                txtPuertas.setText(detalleVehiculo.getTarjetaPropiedad().getPuertas());
                txtLimitacionALaPropiedad.setText(detalleVehiculo.getTarjetaPropiedad().getLimitacionALaPropiedad());
                txtFechaMatricula.setText(detalleVehiculo.getTarjetaPropiedad().getFechaMatricula());
                txtFechaExpLicTto.setText(detalleVehiculo.getTarjetaPropiedad().getFechaExpLictto());
                txtFechaVencimiento.setText(detalleVehiculo.getTarjetaPropiedad().getFechaVencimiento());
                txtOrganismoDeTransito.setText(detalleVehiculo.getTarjetaPropiedad().getOrganismoTransito());


            }catch (Exception ex){
                // The exception is only logged, and the activity stays open showing whatever
                // fields were set before the failure.
                Utils.log(TAG,ex);
            }
        }



    }

    /**
     * Keeping the screen on is tied to the visible lifetime: the flag is added on every resume and
     * removed on the matching pause, so it does not stay set once the activity leaves the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here mirrors onResume; without it, the window would keep the screen
        // awake while paused behind another activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
