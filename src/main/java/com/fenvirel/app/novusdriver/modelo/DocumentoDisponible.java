/*
 * Keeps four JSON arrays as received and turns each one into a typed list on demand, using one
 * shared Gson instance. Each typed getter needs its matching setter to have run first, because it
 * calls toString on the stored array. Each call parses the array again and returns a new list. The
 * image URL, vehicle id and listDocumentos are plain stored values with no link to the arrays.
 */
package com.fenvirel.app.novusdriver.modelo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DocumentoDisponible {
    private JSONArray valor;
    private JSONArray asociaciones;
    private JSONArray campos;
    private JSONArray documentos;



    private String urlImagen;
    private String vehiculoId;
    private ArrayList<DocumentosBean> listDocumentos;

    /**
     * Any Date fields in the target beans are read with this day-month-year, 12-hour clock, AM/PM
     * pattern. Text in another layout fails to parse.
     */
    private Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();

    public void setValor(JSONArray valor) {
        this.valor = valor;
    }

    public void setAsociaciones(JSONArray asociaciones) {
        this.asociaciones = asociaciones;
    }

    public void setCampos(JSONArray campos) {
        this.campos = campos;
    }

    public void setDocumentos(JSONArray documentos) {
        this.documentos = documentos;
    }

    public JSONArray getDocumentos() {
        return documentos;
    }

    public JSONArray getAsociaciones() {
        return asociaciones;
    }

    public JSONArray getCampos() {
        return campos;
    }

    public JSONArray getValor() {
        return valor;
    }

    /**
     * Converts valor into a list of DocumentosValorBean by turning the array into JSON text and
     * letting Gson map it to the generic list type. An empty array gives an empty list.
     */
    public ArrayList<DocumentosValorBean> getDocumentosValor (){
        Type type = new TypeToken<List<DocumentosValorBean>>(){}.getType();
        return gson.fromJson(valor.toString(), type);
    }
    /**
     * Same conversion, applied to asociaciones, producing DocumentosEntidadBean elements.
     */
    public ArrayList<DocumentosEntidadBean> getDocumentosEntidad (){
        Type type = new TypeToken<List<DocumentosEntidadBean>>(){}.getType();
        return gson.fromJson(asociaciones.toString(), type);
    }

    /**
     * Same conversion, applied to campos, producing CamposDocumentosBean elements.
     */
    public ArrayList<CamposDocumentosBean> getCamposDocumento (){
        Type type = new TypeToken<List<CamposDocumentosBean>>(){}.getType();
        return gson.fromJson(campos.toString(), type);
    }

    /**
     * Parses the documentos array again on every call. It neither reads nor fills listDocumentos.
     */
    public ArrayList<DocumentosBean> getDocumentosBean (){
        Type type = new TypeToken<List<DocumentosBean>>(){}.getType();
        return gson.fromJson(documentos.toString(), type);
    }

    /**
     * Returns whatever list was last stored with setlistDocumentos, or null if none was, and is
     * independent of the documentos array.
     */
    public ArrayList<DocumentosBean> getlistDocumentos() {
        return listDocumentos;
    }

    public void setlistDocumentos(ArrayList<DocumentosBean> listDocumentos) {
        this.listDocumentos = listDocumentos;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getVehiculoId() {
        return vehiculoId;
    }

    public void setVehiculoId(String vehiculoId) {
        this.vehiculoId = vehiculoId;
    }
}
