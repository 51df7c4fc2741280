/*
 * Holds one store app listing for display, or, when built with the no-argument constructor, an ad
 * placeholder whose IsAds stays true. The full constructor fills every field from a parsed listing
 * and clears both ad flags, and clone copies fields by reflection into a new instance of the same
 * runtime class.
 */
package com.evvalin.topappsmarket.model;

import java.lang.reflect.Field;

public class AppObject extends BaseObject {

    public String AppId;
    public String Name;
    public String Icon;
    public String Summary;
    public String Price;
    public float Score;
    public String DeveloperId;

    public boolean IsAds = true;
    public boolean IsAdsCreated = false;
    public int Index;

    public AppObject() {
    }

    public AppObject(String appId, String name, String icon, String summary, String price, String devId, float score) {
        Name = name;
        if (icon.toLowerCase().contains("http"))
            Icon = icon;
        else
            Icon = "http:" + icon;
        AppId = appId;
        Summary = summary;
        Price = price;
        DeveloperId = devId;
        Score = score;
        IsAds = false;
        IsAdsCreated = false;
    }

    public static AppObject clone(AppObject appObject) {
        AppObject retval;
        try {
            retval = appObject.getClass().newInstance();
            Field[] fields = appObject.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object fieldValue = field.get(appObject);
                field.set(retval, fieldValue);
            }
        } catch (Exception e) {
            retval = null;
        }
        return retval;
    }

    public void SetIndex(int index) {
        Index = index;
    }
}
