/*
 * Parsed gateway entry with a numeric id and a name, read-only after Gson fills them.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class PaymentGateway {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
