/*
 * Holds one saved payment card as read from JSON. isDefault is an int flag and the only field that
 * can change after parsing, through setIsDefault.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class Card {
    private String id;
    private String lastFour;
    private String cardType;
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getCardType() {
        return cardType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
