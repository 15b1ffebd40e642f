/*
 * Keeps the driver app's settings and taximeter figures in key-value storage, behind one shared
 * instance. Most values go to a private file named "preferencias", and a few go to the app's
 * default preferences store. Every setter follows the same edit, put and commit steps, and every
 * getter supplies a fallback for when the key is missing. The taximeter getters feed NMTaximetro's
 * fare calculation, which also writes its distance into the same file and reads its formatted
 * results back through the setters here.
 */
package com.fenvirel.app.novusdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvirel.app.novusdriver.R;

public class MyPreferencia {

    /**
     * Created once, on the first getInstance call; later calls ignore the Context they pass.
     */
    private static MyPreferencia ourInstance;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSharedPreferencesDefault;
    private Context mContext;

    private MyPreferencia(Context context){
        mContext = context;
        // Holds two stores: the named private file used by most keys and the default store used by
        // a few settings.
        mSharedPreferences = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        mSharedPreferencesDefault = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static MyPreferencia getInstance(Context context){
        if (ourInstance == null)
            ourInstance = new MyPreferencia(context);
        return ourInstance;
    }

    public void reportarce(boolean rep){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("reportarce",rep);
        // commit persists synchronously on the calling thread before returning.
        editor.commit();
    }

    public boolean hasReportarce(){
        return mSharedPreferences.getBoolean("reportarce",false);
    }

    public int getEstadoBoton(){
        // Returns 0 when the availability state was never stored.
        return mSharedPreferences.getInt("disponibilidad", 0);
    }

    public boolean inServicio(){
        return mSharedPreferences.getBoolean("inServicio",false);
    }

    public void setServicio(boolean inServicio){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("inServicio", inServicio);
        editor.commit();
    }

    public void setEstadoBoton(int estado){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("disponibilidad", estado);
        editor.commit();

        // Storing state 1 also calls Utils.limpiarCacheSinBahia with the saved context, after the
        // commit has finished.
        if(estado == 1)
            Utils.limpiarCacheSinBahia(mContext);
    }

    public void setInJornada(boolean injornada){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("inJornada", injornada);
        editor.commit();
    }

    public int getCamarasDescargadas(){
        return mSharedPreferences.getInt("CamarasDescargadas", 0);
    }

    public void setCamarasDescargadas(int numCamaras){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("CamarasDescargadas", numCamaras);
        editor.commit();
    }

    public boolean inTurno(){
        return mSharedPreferences.getBoolean("inQuote", false);
    }

    public void setInTurno(boolean intBahia){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Entering or leaving a turn also resets "BahiasDescargadas" to 0, in the same commit as
        // the "inQuote" flag that inTurno reads.
        editor.putInt("BahiasDescargadas", 0);
        editor.putBoolean("inQuote", intBahia);

        editor.commit();
    }

    public void setVehiculoId(long vehiculoId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("vehiculoId", vehiculoId);
        editor.commit();
    }

    public long getVehiculoId() {
        return mSharedPreferences.getLong("vehiculoId", -1);
    }

    public boolean isTurnoAutomatico() {
        // The key is the text of a string resource and is looked up in the default store; it
        // yields true until a value is saved.
        return mSharedPreferencesDefault.getBoolean((String) mContext.getText(R.string.turno_automatico), true);
    }


    public long getBahiaIdTurnoAsignado() {
        return 0;
    }

    public int getTiempoAceptarServicio() {
        return mSharedPreferences.getInt("servicioTiempoAceptar", 30000);
    }

    public void setTiempoAceptarServicio(int tiempoAceptar) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("servicioTiempoAceptar", tiempoAceptar);
        editor.commit();
    }

    public void setGpsFakeActivado(boolean activado) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("gpsFakeActivado", activado);
        editor.commit();
    }

    public boolean isGpsFakeActivado() {
        return mSharedPreferences.getBoolean("gpsFakeActivado", false);
    }

    public void setDetectorCamaraActivado(boolean activado) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("detectorCamarasActivado", activado);
        editor.commit();
    }

    public boolean isDetectorCamaraActivado() {
        return mSharedPreferences.getBoolean("detectorCamarasActivado", true);
    }

    public int getTiempoAlertaGpsNoResponde() {
        return mSharedPreferences.getInt("tiempoAlertaGpsNoResponde",
                Integer.parseInt(mContext.getString(R.string.tiempo_alerta_gps_no_responde)));
    }

    public void setNotificarServicioOferta(boolean activado) {
        // This setting and the next one live in the default store, not in the "preferencias" file.
        SharedPreferences.Editor editor = mSharedPreferencesDefault.edit();
        editor.putBoolean("notificarServicioEnOferta", activado);
        editor.commit();
    }

    public boolean isNotificarServicioOferta() {
        return mSharedPreferencesDefault.getBoolean("notificarServicioEnOferta", true);
    }

    public void setMostrarVentanaServicioOferta(boolean activado) {
        SharedPreferences.Editor editor = mSharedPreferencesDefault.edit();
        editor.putBoolean("mostrarVentanaServicioEnOferta", activado);
        editor.commit();
    }

    public boolean isMostrarVentanaServicioOferta() {
        return mSharedPreferencesDefault.getBoolean("mostrarVentanaServicioEnOferta", true);
    }

    public void setCantidadPuntosCancelarTurno(int cantidadPuntos) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("cantidadPuntosCancelarTurno", cantidadPuntos);
        editor.commit();
    }

    public int getCantidadPuntosCancelarTurno() {
        return mSharedPreferences.getInt("cantidadPuntosCancelarTurno", 15);
    }

    public void setWidgetId(int widgetId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("nmtaxiWidgetId", widgetId);
        editor.commit();
    }

    public int getWidgetId() {
        return mSharedPreferences.getInt("nmtaxiWidgetId", -1);
    }

    public int getEstadoServicio() {
        return mSharedPreferences.getInt("estadoServicio", -1);
    }

    public void setEstadoServicio(int estado) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("estadoServicio", estado);
        editor.commit();
    }

    public long getTiempoMinimoFinalizarServicio() {
        return mSharedPreferences.getLong("tiempoMinimoFinalizarServicio", 300000L);
    }

    public void setTiempoMinimoFinalizarServicio(long milis) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("tiempoMinimoFinalizarServicio", milis);
        editor.commit();
    }

    public void setEditarValorFinalServicio(boolean editar) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("editarValorFinalServicio", editar);
        editor.commit();
    }

    public boolean isEditarValorFinalServicio() {
        return mSharedPreferences.getBoolean("editarValorFinalServicio", true);
    }

    public void setValorServicioByServicioId(long servicioId, String valor) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key is the service id in decimal, e.g. 42 becomes "42", and it shares one namespace
        // with the named keys in the same file.
        editor.putString(String.valueOf(servicioId), valor);
        editor.commit();
    }

    public String getValorServicioByIdServicio(long servicioId) {
        // Returns an empty string when no value was saved for that service.
        return mSharedPreferences.getString(String.valueOf(servicioId), "");
    }

    public float getMultiplicadorSobreCargo() {
        // This class has no setter for the fare parameters read here and below, so each fallback
        // applies while its key is absent.
        return mSharedPreferences.getFloat("taximetroMultiplicadorSobreCargo", 1);
    }

    public int getTarifaBase() {
        return mSharedPreferences.getInt("taximetroTarifaBase", 2000);
    }

    public int getTarifaMinima(){
        return mSharedPreferences.getInt("taximetroValorMinima", 5000);
    }

    public int getValorMinuto(){
        return mSharedPreferences.getInt("taximetroValorUnidadTiempo", 130);
    }

    public double getValorMiliSegundo(){
        // Turns the per-minute rate into a per-millisecond rate in float arithmetic; e.g. 130 /
        // 60000 ≈ 0.0021667, which is then widened to double.
        return (mSharedPreferences.getInt("taximetroValorUnidadTiempo", 130) / 60000f);
    }

    public int getValorDistancia(){
        return mSharedPreferences.getInt("taximetroValorUnidadDistancia", 530);
    }

    public long getValorRecargoServicio(){
        return mSharedPreferences.getLong("valorRecargoServicio", 0);
    }

    public int getLabelRecargoServicio(){
        return mSharedPreferences.getInt("taximetroNocturno", 1000);
    }

    public float getTaximetroDistancia(){
        // Holds the total meters that NMTaximetro.calcularUnidades writes under this key.
        return mSharedPreferences.getFloat("taximetroDistancia", 0);
    }

    public void setCostoTalServicio(String valor){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("totalServicio", valor);
        editor.commit();
    }

    public String getCostoTotal(){
        // Filled with a "$"-prefixed total by NMTaximetro.calcularValores on each clock tick; "$0"
        // until then.
        return mSharedPreferences.getString("totalServicio", "$0");
    }

    public int getValorServicioHora(){
        return mSharedPreferences.getInt("valorServicioHora", 20000);
    }

    public void setValorServicioHora(int valorHora){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("valorServicioHora", valorHora);
        editor.commit();
    }

    public void setDatoDistancia(String datoDistancia){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("datoTaximetroDistancia", datoDistancia);
        editor.commit();
    }

    public String getDatoDistancia(){
        return mSharedPreferences.getString("datoTaximetroDistancia", "0");
    }

    public void setDatoTiempo(String datoTiempo){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("datoTaximetroTiempo", datoTiempo);
        editor.commit();
    }

    public String getDatoTiempo(){
        // Falls back to "00:00:00" before the first formatted time is stored.
        return mSharedPreferences.getString("datoTaximetroTiempo", "00:00:00");
    }

    public void setCostoDistancia(String costoDistancia){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("costoTaximetroDistancia", costoDistancia);
        editor.commit();
    }

    public String getCostoDistancia(){
        return mSharedPreferences.getString("costoTaximetroDistancia", "$0");
    }

    public void setCostoTiempo(String costoTiempo){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("costoTaximetroTiempo", costoTiempo);
        editor.commit();
    }

    public String getCostoTiempo(){
        return mSharedPreferences.getString("costoTaximetroTiempo", "$0");
    }
}
