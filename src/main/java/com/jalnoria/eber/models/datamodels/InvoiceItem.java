/*
 * One invoice display row: a title, an optional subtitle and an already formatted price string.
 * ParseContent fills it through the constructor, and nothing here changes it afterwards.
 */
package com.jalnoria.eber.models.datamodels;

/** Server JSON model; the Gson client maps camelCase fields to snake_case keys. */
public class InvoiceItem {
    private String title;
    private String subTitle;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public InvoiceItem(String title, String subTitle, String price) {
        this.title = title;
        this.subTitle = subTitle;
        this.price = price;
    }
}
