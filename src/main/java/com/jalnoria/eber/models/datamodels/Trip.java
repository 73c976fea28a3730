/*
 * Holds a trip as parsed from the trip-detail response: locations, addresses and stops, status
 * flags sent as ints, and the fare breakdown. ParseContent.getInvoiceItems reads unit and the
 * charge fields to build invoice rows, negating the promo and wallet payments. Fields are
 * read-only after parsing. Missing numbers stay zero, and missing lists and strings stay null.
 */
package com.jalnoria.eber.models.datamodels;

import java.util.List;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class Trip {
    /**
     * Each point is a list of numbers. It is null when the key is missing, so readers must check
     * it before indexing.
     */
    private List<Double> sourceLocation;
    private List<Double> destinationLocation;
    private String sourceAddress;
    private String destinationAddress;
    /**
     * Two stop lists with the same element type. Either one is null when its key is absent.
     */
    private List<TripStopAddresses> tripStopAddresses;
    private List<TripStopAddresses> actualTripStopAddress;
    /**
     * Passed to DialogHelper.getUnitName, where 1 selects kilometres. Any other value, including a
     * missing key's zero, selects miles.
     */
    private int unit;
    /**
     * These flags arrive as ints rather than booleans; fixedFare is the only boolean field.
     */
    private int isMinFareUsed;
    private int tripType;
    private int paymentMode;
    private String invoiceNumber;
    private double totalDistance;
    private double totalTime;
    private double total;
    private boolean fixedFare;
    private List<SplitPaymentUser> splitPaymentUsers;
    private String currency;
    /**
     * Has no capital letter, so the naming policy leaves the key as currencycode, with no
     * underscore added.
     */
    private String currencycode;
    private String userCreateTime;
    private int uniqueId;
    private int isProviderRated;
    private int isTripCancelled;
    private int isTripCompleted;
    private int isCancellationFee;
    /**
     * Each charge becomes an invoice row only when it is not zero.
     */
    private double distanceCost;
    private double timeCost;
    private double taxFee;
    private double surgeFee;
    private double tipAmount;
    private double tollAmount;
    /**
     * getInvoiceItems negates these, so a promo payment of 4 becomes a row with amount -4, and 0
     * adds no row.
     */
    private double promoPayment;
    private double walletPayment;

    public List<Double> getSourceLocation() {
        return sourceLocation;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public List<TripStopAddresses> getTripStopAddresses() {
        return tripStopAddresses;
    }

    public List<TripStopAddresses> getActualTripStopAddress() {
        return actualTripStopAddress;
    }

    public int getUnit() {
        return unit;
    }

    public int getIsMinFareUsed() {
        return isMinFareUsed;
    }

    public int getTripType() {
        return tripType;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotal() {
        return total;
    }

    public boolean isFixedFare() {
        return fixedFare;
    }

    public List<SplitPaymentUser> getSplitPaymentUsers() {
        return splitPaymentUsers;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public int getIsCancellationFee() {
        return isCancellationFee;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getSurgeFee() {
        return surgeFee;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTollAmount() {
        return tollAmount;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }
}
