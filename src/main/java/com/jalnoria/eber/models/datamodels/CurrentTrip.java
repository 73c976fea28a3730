/*
 * One eagerly created shared instance holding a single mutable trip number. There is no
 * synchronization around the field.
 */
package com.jalnoria.eber.models.datamodels;

/** The user's running trip, set by the trip flow; its number is null while no trip runs. */
public class CurrentTrip {
    private static final CurrentTrip INSTANCE = new CurrentTrip();
    private String tripNumber;

    public static CurrentTrip getInstance() {
        return INSTANCE;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }
}
