/*
 * Single callback that passes a whole VehiculoCard, so the implementer can read its bean.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.framework.dataitem.VehiculoCard;

public interface OnVehiculoCardListener {
    public void onClicVehiculoCard(VehiculoCard card);
}
