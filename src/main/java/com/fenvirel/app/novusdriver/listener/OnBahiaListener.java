/*
 * Two click callbacks, each handing the implementer the BahiasBean involved.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.BahiasBean;

public interface OnBahiaListener {
    public void onClicTurnoBahia(BahiasBean turno);
    public void onClicMapa(BahiasBean bahia);
}
