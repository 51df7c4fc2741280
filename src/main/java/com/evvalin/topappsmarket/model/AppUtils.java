/*
 * Holds two mutable static flags, one on and one off by default.
 */
package com.evvalin.topappsmarket.model;

public class AppUtils {
    public static boolean HasDetailApp = true;
    public static boolean HasButtonInstallOnItem = false;
}
