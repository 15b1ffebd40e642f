/*
 * Single callback that passes a long id to the implementer.
 */
package com.fenvirel.app.novusdriver.listener;

public interface OnTurnoChange {

    public  void onTurnoChange(long id);
}
