/*
 * Single click callback that passes a PointBean to the implementer.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.PointBean;

public interface OnPointBeanListener {
    public void onClicPointBean(PointBean bean);
}
