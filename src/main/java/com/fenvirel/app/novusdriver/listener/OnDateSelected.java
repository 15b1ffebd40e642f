package com.fenvirel.app.novusdriver.listener;

/**
 * Callback receiving a date value and an id, both as long.
 */
public interface OnDateSelected {
    public void x(long fecha, long id);
}
