/*
 * Static settings shared by every ad class: each network's ids, the network priority order
 * AdsHelper walks through, test device ids, and counters and mode flags.
 */
package taltavio.top.topapplib.ad;

import taltavio.top.topapplib.model.AdObject;

public class Ads {

    public static AdObject facebook;
    public static AdObject admob;
    public static AdObject appnext;
    public static Type[] adsPriorityList = new Type[]{Type.ADMOB, Type.APPNEXT, Type.FACEBOOK};
    public static String admobTestId = "";
    public static String facebookTestId = "";
    public static int maxCount = 20;
    /**
     * Starts two below maxCount, which is 18 with the default of 20; init restores that same
     * value.
     */
    public static int count = maxCount - 2;

    /**
     * Returns the next priority position and wraps to 0 when it leaves the list: with three types,
     * 0 gives 1, 2 gives 0, and -2 gives -1, which also resets to 0.
     */
    public static int getAdsIndex(int currentIndex) {
        int result = currentIndex + 1;
        if (result < 0 || result > adsPriorityList.length - 1)
            result = 0;
        return result;
    }

    public static boolean normalAds = false;
    public static boolean nativeAds = true;

    public static void init()
    {
        // Besides resetting count, this switches from native to normal mode by flipping both
        // flags.
        count = maxCount - 2; normalAds = true; nativeAds = false;
    }


    /**
     * Replaces the whole priority list, so the order of the names is the fallback order.
     */
    public static void setAdsType(String... list) {
        adsPriorityList = new Type[list.length];
        for (int i = 0; i < list.length; i++) {
            Type type = Type.ADMOB;
            // Names are matched ignoring case, and any string that matches none of the three tests
            // stays ADMOB.
            if (list[i].equalsIgnoreCase("admod"))
                type = Type.ADMOB;
            else if (list[i].equalsIgnoreCase("facebook"))
                type = Type.FACEBOOK;
            else if (list[i].equalsIgnoreCase("appnext"))
                type = Type.APPNEXT;

            adsPriorityList[i] = type;
        }
    }

    public enum Type {
        ADMOB,
        FACEBOOK,
        APPNEXT;
    }

}
