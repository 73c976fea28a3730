/*
 * Provider details from a trip response: first name, last name and a picture string, each null
 * when absent.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class Provider {
    private String firstName;
    private String lastName;
    private String picture;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }
}
