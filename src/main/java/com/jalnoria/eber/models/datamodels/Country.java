/*
 * Immutable pair of a country name and its phone code, both fixed by the constructor. Nothing here
 * checks or formats either value.
 */
package com.jalnoria.eber.models.datamodels;

/** A country and its phone code, listed by CountryCodeDialog. */
public class Country {
    private final String countryName;
    private final String countryPhoneCode;

    public Country(String countryName, String countryPhoneCode) {
        this.countryName = countryName;
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }
}
