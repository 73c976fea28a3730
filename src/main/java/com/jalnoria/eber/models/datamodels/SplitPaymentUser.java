/*
 * One person in a split payment, with name, phone and a total held as a double that is zero when
 * absent.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class SplitPaymentUser {
    private String firstName;
    private String lastName;
    private String phone;
    private double total;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public double getTotal() {
        return total;
    }
}
