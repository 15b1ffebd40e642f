package com.fenvirel.app.novusdriver.modelo;

/**
 * One entry of location/getHistoryByServicioId; no caller reads its fields yet.
 */
public class HistoriaServicioBean {
}
