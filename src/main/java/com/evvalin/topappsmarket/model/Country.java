/*
 * Describes one country entry by key, language, name and icon, and looks entries up by key in the
 * shared FilterFragment.CountryList.
 */
package com.evvalin.topappsmarket.model;

import com.evvalin.topappsmarket.view.layout.FilterFragment;

public class Country extends BaseObject {
    public String Key;
    public String Name;
    public String Icon;
    public String Lang;

    public Country(String key, String lang, String name, String icon) {
        Key = key;
        Lang = lang;
        Name = name;
        Icon = icon;
    }

    public static Country fromCode(String code) {
        Country retval = null;
        // The scan does not stop at a match, so the last entry whose key matches
        // case-insensitively wins, and no match returns null.
        for (int i = 0; i < FilterFragment.CountryList.size(); i++) {
            Country temp = (Country) FilterFragment.CountryList.get(i);
            // Throws if code is null.
            if (code.equalsIgnoreCase(temp.Key)) {
                retval = temp;
            }
        }
        return retval;
    }
}
