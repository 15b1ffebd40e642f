/*
 * Device description for Gson: four string fields, all marked @Expose, filled through setters
 * before serialization; there are no getters.
 */
package com.fenvirel.app.novusdriver.modelo;

import com.google.gson.annotations.Expose;

/**
 * The device, sent as "mobile" with user/login.
 */
public class MobileBean {

    /**
     * Any field left unset stays null, and Gson leaves null fields out unless serializeNulls is
     * configured.
     */
    @Expose
    private String imei;
    @Expose
    private String modelo;
    @Expose
    private String versionSo;
    @Expose
    private String versionApp;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setVersionSo(String versionSo) {
        this.versionSo = versionSo;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
}
