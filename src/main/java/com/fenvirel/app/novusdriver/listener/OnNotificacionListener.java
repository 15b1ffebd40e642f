/*
 * Single click callback that passes a NotificacionBean to the implementer.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.NotificacionBean;

public interface OnNotificacionListener {
    public void onClicNotificacionBean(NotificacionBean notificacionBean);
}
