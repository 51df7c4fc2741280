package com.evvalin.topappsmarket.model;

/**
 * A spinner entry: key is what goes into the store query, value is the label shown.
 */
public class AppCategory extends BaseObject {
    /**
     * Fields stay public because tests read key directly from the spinner adapter's items.
     */
    public String key;
    public String value;

    public AppCategory(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public AppCategory(String key, String value, String icon) {
        this(key, value);
    }
}
