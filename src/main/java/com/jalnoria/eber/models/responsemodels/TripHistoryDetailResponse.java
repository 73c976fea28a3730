/*
 * Trip detail answer that pairs the Trip with its service pricing as a CityType, the provider, and
 * the travelled path. The Trip and CityType together are the inputs ParseContent.getInvoiceItems
 * needs.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import java.util.List;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class TripHistoryDetailResponse {
    private boolean success;
    private Trip trip;
    private CityType tripService;
    private Provider provider;
    /**
     * A path as a list of points, each point itself a list of numbers. The naming policy reads it
     * from start_trip_to_end_trip_locations.
     */
    private List<List<Double>> startTripToEndTripLocations;

    public boolean isSuccess() {
        return success;
    }

    public Trip getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<List<Double>> getStartTripToEndTripLocations() {
        return startTripToEndTripLocations;
    }
}
