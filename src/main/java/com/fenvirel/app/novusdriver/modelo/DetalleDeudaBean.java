/*
 * Read-only debt line whose value is a long, so it can only hold whole amounts.
 */
package com.fenvirel.app.novusdriver.modelo;

/**
 * One debt line of service/accountsReceivable.
 */
public class DetalleDeudaBean {

    private long id;
    private String description;
    private long value;

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public long getValue() {
        return value;
    }
}
