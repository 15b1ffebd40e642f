/*
 * Shows one vehicle's details as read-only text. onCreateView inflates the tab_detalles layout,
 * takes a DetalleVehiculo parcel from the fragment arguments, binds one TextView field per value
 * and then calls llenarTextos to copy the values in. llenarTextos fills three independent sections
 * (property card, technical-mechanical inspection and SOAT), each from its own sub-object of
 * DetalleVehiculo. A missing sub-object leaves its section's views with the text the layout
 * declares, and an exception inside a section is logged and stops only that section. The view
 * fields and the parcel are state shared by the two methods, so llenarTextos depends on
 * onCreateView having bound them first.
 */
package com.fenvirel.app.novusdriver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Fragmento de información del Vehiculo
 */
public class TabDetalles extends Fragment {

    /**
     * Log tag passed to Utils.log when filling a section throws. It is derived from the class
     * name, so it follows a rename of the class.
     */
    private static final String TAG = TabDetalles.class.getSimpleName();

    /**
     * Vehicle read from the arguments in onCreateView. It is null if the bundle holds no parcel
     * under the key, and in that case llenarTextos sets nothing.
     */
    private DetalleVehiculo detalleVehiculo;

    /**
     * The views from here through txtOrganismoDeTransito are filled from getTarjetaPropiedad().
     * Each field stays null until onCreateView binds it to the view with the matching id in
     * tab_detalles.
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
     * These seven views, through txtNoCertificadoDeAcreditacion, are filled from
     * getTecnicoMecanica().
     */
    private TextView txtNDeControl;
    private TextView txtNConsecutivoRunt;
    private TextView txtCentroDeDiagnosticoAutomotor;
    private TextView txtNit;
    private TextView txtFechaDeExpedicionTMC;
    private TextView txtFechaDeVencimiento;
    private TextView txtNoCertificadoDeAcreditacion;
    /**
     * The remaining views, from here through txtTotalAPagar, are filled from getSoat().
     */
    private TextView txtFechaDeExpedicionSoat;
    private TextView txtVigencia;
    private TextView txtDesdeLas00HorasDel;
    private TextView txtDesdeLas24HorasDel;
    private TextView txtTelefonoTomador;
    private TextView txtCodSucursalExpedidora;
    private TextView txtClaveProductor;
    private TextView txtCiudadExpedicion;
    private TextView txtDireccionDelTomador;
    private TextView txtCiudadResidenciaTomador;
    private TextView txtPolizaNo;
    private TextView txtAt1333;
    private TextView txtNoVin;
    private TextView txtPasajeros;
    private TextView txtCapacidadTon;
    private TextView txtTarifa;
    private TextView txtPrimaSoat;
    private TextView txtContribucionFosyga;
    private TextView txtTasaRunt;
    private TextView txtTotalAPagar;


    /**
     * The Android framework re-creates fragments through this public no-argument constructor, for
     * example after a configuration change. Data must therefore arrive through the arguments
     * bundle rather than through constructor parameters.
     */
    public TabDetalles() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.tab_detalles, container, false);

        // getArguments() is used without a null check, so the fragment must receive an arguments
        // bundle before its view is created. The key "detalletVehiculo", spelled exactly this way,
        // has to match the key used when the parcel was stored, and TabDocumentos reads the same
        // key.
        detalleVehiculo = getArguments().getParcelable("detalletVehiculo");

        // Each lookup needs an id that exists in tab_detalles. An id missing from the layout
        // leaves a null field, and the later setText on that field throws inside llenarTextos,
        // where the exception is caught and the rest of that section is skipped.
        txtLicenciaDeTransito = (TextView) view.findViewById(R.id.txtLicenciaDeTransito);
        txtPlaca = (TextView) view.findViewById(R.id.txtPlaca);
        txtMarca = (TextView) view.findViewById(R.id.txtMarca);
        txtLinea = (TextView) view.findViewById(R.id.txtLinea);
        txtModelo = (TextView) view.findViewById(R.id.txtModelo);
        txtCilindradaCc = (TextView) view.findViewById(R.id.txtCilindradaCc);
        txtColor = (TextView) view.findViewById(R.id.txtColor);
        txtServicio = (TextView) view.findViewById(R.id.txtServicio);
        txtClaseDeVehiculo = (TextView) view.findViewById(R.id.txtClaseDeVehiculo);
        txtTipoCarroceria = (TextView) view.findViewById(R.id.txtTipoCarroceria);
        txtCombustible = (TextView) view.findViewById(R.id.txtCombustible);
        txtCapacidadKg_Psj = (TextView) view.findViewById(R.id.txtCapacidadKg_Psj);
        txtNumeroDeMotor = (TextView) view.findViewById(R.id.txtNumeroDeMotor);
        txtReg = (TextView) view.findViewById(R.id.txtReg);
        txtVin = (TextView) view.findViewById(R.id.txtVin);
        txtNumeroDeSerie = (TextView) view.findViewById(R.id.txtNumeroDeSerie);
        txtNumeroDeChasis = (TextView) view.findViewById(R.id.txtNumeroDeChasis);
        txtPropietario = (TextView) view.findViewById(R.id.txtPropietario);
        txtTipoIdentificacion = (TextView) view.findViewById(R.id.txtTipoIdentificacion);
        txtIdentificacion = (TextView) view.findViewById(R.id.txtIdentificacion);
        txtRestriccionMovilidad = (TextView) view.findViewById(R.id.txtRestriccionMovilidad);
        txtBlindaje = (TextView) view.findViewById(R.id.txtBlindaje);
        txtPotenciaHp = (TextView) view.findViewById(R.id.txtPotenciaHp);
        txtDeclaracionDeImportación = (TextView) view.findViewById(R.id.txtDeclaracionDeImportación);
        txtI_E = (TextView) view.findViewById(R.id.txtI_E);
        txtFechaImport = (TextView) view.findViewById(R.id.txtFechaImport);
        txtPuertas = (TextView) view.findViewById(R.id.txtPuertas);
        txtLimitacionALaPropiedad = (TextView) view.findViewById(R.id.txtLimitacionALaPropiedad);
        txtFechaMatricula = (TextView) view.findViewById(R.id.txtFechaMatricula);
        txtFechaExpLicTto = (TextView) view.findViewById(R.id.txtFechaExpLicTto);
        txtFechaVencimiento = (TextView) view.findViewById(R.id.txtFechaVencimiento);
        txtOrganismoDeTransito = (TextView) view.findViewById(R.id.txtOrganismoDeTransito);

        txtNDeControl = (TextView) view.findViewById(R.id.txtNDeControl);
        txtNConsecutivoRunt = (TextView) view.findViewById(R.id.txtNConsecutivoRunt);
        txtCentroDeDiagnosticoAutomotor = (TextView) view.findViewById(R.id.txtCentroDeDiagnosticoAutomotor);
        txtNit = (TextView) view.findViewById(R.id.txtNit);
        txtFechaDeExpedicionTMC = (TextView) view.findViewById(R.id.txtFechaDeExpedicionTMC);
        txtFechaDeVencimiento = (TextView) view.findViewById(R.id.txtFechaDeVencimiento);
        txtNoCertificadoDeAcreditacion = (TextView) view.findViewById(R.id.txtNoCertificadoDeAcreditacion);

        txtFechaDeExpedicionSoat = (TextView) view.findViewById(R.id.txtFechaDeExpedicionSoat);
        txtVigencia = (TextView) view.findViewById(R.id.txtVigencia);
        txtDesdeLas00HorasDel = (TextView) view.findViewById(R.id.txtDesdeLas00HorasDel);
        txtDesdeLas24HorasDel = (TextView) view.findViewById(R.id.txtDesdeLas24HorasDel);
        txtTelefonoTomador = (TextView) view.findViewById(R.id.txtTelefonoTomador);
        txtCodSucursalExpedidora = (TextView) view.findViewById(R.id.txtCodSucursalExpedidora);
        txtClaveProductor = (TextView) view.findViewById(R.id.txtClaveProductor);
        txtCiudadExpedicion = (TextView) view.findViewById(R.id.txtCiudadExpedicion);
        txtDireccionDelTomador = (TextView) view.findViewById(R.id.txtDireccionDelTomador);
        txtCiudadResidenciaTomador = (TextView) view.findViewById(R.id.txtCiudadResidenciaTomador);
        txtPolizaNo = (TextView) view.findViewById(R.id.txtPolizaNo);
        txtAt1333 = (TextView) view.findViewById(R.id.txtAt1333);
        txtNoVin = (TextView) view.findViewById(R.id.txtNoVin);
        txtPasajeros = (TextView) view.findViewById(R.id.txtPasajeros);
        txtCapacidadTon = (TextView) view.findViewById(R.id.txtCapacidadTon);
        txtTarifa = (TextView) view.findViewById(R.id.txtTarifa);
        txtPrimaSoat = (TextView) view.findViewById(R.id.txtPrimaSoat);
        txtContribucionFosyga = (TextView) view.findViewById(R.id.txtContribucionFosyga);
        txtTasaRunt = (TextView) view.findViewById(R.id.txtTasaRunt);
        txtTotalAPagar = (TextView) view.findViewById(R.id.txtTotalAPagar);

        // Called only after every view is bound, because llenarTextos writes to all of these
        // fields.
        llenarTextos();

        return view;
    }

    /**
     * Llena los textos con la información disponible
     */
    public void llenarTextos() {
        // A null vehicle skips everything, so each view keeps the text from the layout. The method
        // is public, so any caller other than onCreateView must wait until the views are bound.
        // Before that, each setText hits a null field, and every section whose data is present is
        // caught and logged with nothing shown.
        if (detalleVehiculo != null) {
            // Tarjeta de propiedad
            if (detalleVehiculo.getTarjetaPropiedad() != null) {
                // Each section has its own try, so a failure in one section cannot stop the later
                // ones from being filled. Within a section, values set before the failing line
                // stay on screen and the ones after it stay unset. For example, if the line for
                // txtMarca threw, the plate would show, the views from txtLinea to
                // txtOrganismoDeTransito would keep their layout text, and the inspection and SOAT
                // sections would still be filled.
                try {
                    // getTarjetaPropiedad() is called again for every field rather than held in a
                    // local variable. Each setText receives whatever the getter returns, and a
                    // null CharSequence shows as empty text.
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
                } catch (Exception e) {
                    // The exception is logged under TAG and swallowed, so onCreateView still
                    // returns the view even when one section's data cannot be shown.
                    Utils.log(TAG, e);
                }
            }

            // Técnico mecánica
            if (detalleVehiculo.getTecnicoMecanica() != null) {
                // Same isolation as the property card: a failure here is logged, and the SOAT
                // section is still attempted.
                try {
                    txtNDeControl.setText(detalleVehiculo.getTecnicoMecanica().getNroControl());
                    txtNConsecutivoRunt.setText(detalleVehiculo.getTecnicoMecanica().getNroConsecutivoRunt());
                    txtCentroDeDiagnosticoAutomotor.setText(detalleVehiculo.getTecnicoMecanica().getCentroDianosticoAutomotor());
                    txtNit.setText(detalleVehiculo.getTecnicoMecanica().getNit());
                    txtFechaDeExpedicionTMC.setText(detalleVehiculo.getTecnicoMecanica().getFechaExpedicion());
                    txtFechaDeVencimiento.setText(detalleVehiculo.getTecnicoMecanica().getFechaVencimiento());
                    txtNoCertificadoDeAcreditacion.setText(detalleVehiculo.getTecnicoMecanica().getNroCertificadoAcredicaion());
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }

            // SOAT
            if (detalleVehiculo.getSoat() != null) {
                // This is the last section, so a failure here leaves the already filled property
                // card and inspection views as they are.
                try {
                    txtFechaDeExpedicionSoat.setText(detalleVehiculo.getSoat().getFechaExpedicion());
                    txtVigencia.setText(detalleVehiculo.getSoat().getVigencia());
                    txtDesdeLas00HorasDel.setText(detalleVehiculo.getSoat().getDesde00Horas());
                    txtDesdeLas24HorasDel.setText(detalleVehiculo.getSoat().getDesde24Horas());
                    txtTelefonoTomador.setText(detalleVehiculo.getSoat().getTelefonoTomador());
                    txtCodSucursalExpedidora.setText(detalleVehiculo.getSoat().getCodSucursalExpedidora());
                    txtClaveProductor.setText(detalleVehiculo.getSoat().getClaveProductor());
                    txtCiudadExpedicion.setText(detalleVehiculo.getSoat().getCiudadExpedicion());
                    txtDireccionDelTomador.setText(detalleVehiculo.getSoat().getDireccionTomador());
                    txtCiudadResidenciaTomador.setText(detalleVehiculo.getSoat().getCiudadResidenciaTomador());
                    txtPolizaNo.setText(detalleVehiculo.getSoat().getPolizaNo());
                    txtAt1333.setText(detalleVehiculo.getSoat().getAt1333());
                    txtNoVin.setText(detalleVehiculo.getSoat().getNroVin());
                    txtPasajeros.setText(detalleVehiculo.getSoat().getPasajeros());
                    txtCapacidadTon.setText(detalleVehiculo.getSoat().getCapacidadTon());
                    txtTarifa.setText(detalleVehiculo.getSoat().getTarifa());
                    txtPrimaSoat.setText(detalleVehiculo.getSoat().getPrimaSoat());
                    txtContribucionFosyga.setText(detalleVehiculo.getSoat().getContribucionFosyga());
                    txtTasaRunt.setText(detalleVehiculo.getSoat().getTasaRunt());
                    txtTotalAPagar.setText(detalleVehiculo.getSoat().getTotalAPagar());
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }
        }

    }
}
