/*
 * One trip stop: its address text and its location as a list of numbers, each null when missing.
 */
package com.jalnoria.eber.models.datamodels;

import java.util.List;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class TripStopAddresses {
    private List<Double> location;
    private String address;

    public List<Double> getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
