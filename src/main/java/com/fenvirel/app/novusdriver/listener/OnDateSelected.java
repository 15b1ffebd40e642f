package com.fenvirel.app.novusdriver.listener;

/**
 * Callback receiving the start and end of the chosen day's range, in milliseconds.
 */
public interface OnDateSelected {
    public void onDateSelected(long inicial, long fin);
}
