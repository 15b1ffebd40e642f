/*
 * Callback that ServicioOfertaCard fires with its current bean when its button is pressed.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.ServicioOfertaBean;

public interface OnServicioOfertaListener {
    public void onTomarServicio(ServicioOfertaBean servicio );
}
