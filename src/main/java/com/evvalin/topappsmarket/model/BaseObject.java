/*
 * Empty common base class for model objects such as AppObject and Country.
 */
package com.evvalin.topappsmarket.model;

public class BaseObject {

    public BaseObject() {
    }
}
