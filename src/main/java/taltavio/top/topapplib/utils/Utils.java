/*
 * Holds app-wide mutable static settings. These are the logging switch read by Functions.log, the
 * server base URLs, the more-apps list, the ad network priority order, and a maximum item count
 * derived from screen height. Reset turns logging off and empties MoreAppList, leaving the other
 * fields as they are.
 */
package taltavio.top.topapplib.utils;

import android.app.Activity;
import android.graphics.Point;

import taltavio.top.topapplib.model.MoreAppObject;

import java.util.ArrayList;

public class Utils {
    public static boolean LogEnable 					= false;

    public static ArrayList<MoreAppObject> MoreAppList;
    public static String URL					= "http://api.example/";
    public static String URL_2					= "http://api.example:9090/";

    public static Type[] adsPriorityList 		= new Type[]{Type.ADMOB, Type.APPNEXT, Type.FACEBOOK};

    public enum Type {
        ADMOB,
        FACEBOOK,
        APPNEXT
    }

    public static int itemIconHeight			= 60;
    public static int maxItemOnScreen;

    public static void Reset(){
        LogEnable 		= false;
        MoreAppList 	= new ArrayList<>();
    }

    public static void calculatorMaxItemOnScreen(Activity activity) {
        Point point 	= Functions.GetScreenSizeDp(activity);
        int point_y 	= point.y;
        // Integer division: a screen 640 dp tall with 60 dp items gives 10.
        maxItemOnScreen = point_y / itemIconHeight;
    }

    public static int getAdsIndex(int currentIndex){
        int returnIndex = currentIndex + 1;
        // Steps to the next entry and wraps to 0 past the end. With three entries, 0 gives 1, 1
        // gives 2, and 2 gives 0. Any result below 0 also becomes 0.
        return (returnIndex < 0 || returnIndex > (adsPriorityList.length-1)) ? 0 : returnIndex;
    }

    public static void setAdsType(String... listAdsType){
        // The whole priority array is replaced, so its length always equals the number of
        // arguments.
        adsPriorityList = new Type[listAdsType.length];

        for (int i=0; i<listAdsType.length; i++){
            String adsType = listAdsType[i];
            Type t = Type.ADMOB;

            // Matching ignores case: "admod" maps to ADMOB, "facebook" to FACEBOOK and "startapp"
            // to APPNEXT. Any other string keeps the ADMOB default, and a null element throws
            // NullPointerException.
            if(adsType.equalsIgnoreCase("admod")){
                t = Type.ADMOB;
            } else if(adsType.equalsIgnoreCase("facebook")){
                t = Type.FACEBOOK;
            }else if(adsType.equalsIgnoreCase("startapp")){
                t = Type.APPNEXT;
            }

            adsPriorityList[i] = t;
        }
    }
}
