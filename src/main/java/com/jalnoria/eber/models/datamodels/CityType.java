/*
 * Holds the pricing settings of a service type as read from JSON. ParseContent.getInvoiceItems
 * uses them for invoice texts: base price with its included distance, per-distance and per-minute
 * rates, and the tax percentage. Values missing from the JSON stay zero.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class CityType {
    private double basePrice;
    private double basePriceDistance;
    private double pricePerUnitDistance;
    private double priceForTotalTime;
    private double tax;
    private double minFare;

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getTax() {
        return tax;
    }

    public double getMinFare() {
        return minFare;
    }
}
