/*
 * Static helpers for an Android app, grouped by job: comma-grouping of numbers, random integers,
 * screen size and dp/pixel conversion, and intents for URLs, store pages, sharing and email. It
 * also shows toasts, snackbars and dialogs, reads and writes SharedPreferences through
 * BaseActivity.GetSharedPreferences, and counts, reads and deletes files. The methods share no
 * state except the static Utils.LogEnable flag, which gates every log call. The UI helpers post
 * their work with runOnUiThread, so they can be called from any thread. Their try/catch only
 * covers the posting step; anything thrown inside the Runnable is not caught there. Many helpers
 * swallow failures and report them through logEx or log instead of throwing.
 */
package taltavio.top.topapplib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import taltavio.top.topapplib.view.BaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Functions {
   /**
    * The int is turned into its decimal string and grouped by the String overload. Because the two
    * overloads call each other, every group of three is formatted recursively.
    */
   public static String FormatNumber(int i){
       return Functions.FormatNumber("" + i);
   }

    /**
     * Splits off the last three characters and formats the leading part through the int overload.
     * For example "1234567" gives s1 = "1234", which becomes "1,234", so the result is
     * "1,234,567". The leading part must parse as an int. Non-digits or a value beyond int range,
     * such as "12345678901234", throw NumberFormatException. That exception is logged and the
     * input is returned unchanged. A null input is also caught and returns null.
     */
    public static String FormatNumber(String s) {

        try {
           if(s.length() > 3){
               String s1 = s.substring(0, s.length() - 3);
               String s2 = s1.length() > 0? FormatNumber(Integer.parseInt(s1)) : "";
               s = s2 + "," + s.substring(s.length() - 3);
           }
        } catch (Exception e) {
            logEx(e);
        }

        return s;
    }

    public static int Random(int min, int max) {
        Random r = new Random();
        // Both ends are inclusive: for min = 1 and max = 6, nextInt(6) yields 0..5, and adding 1
        // gives 1..6. If max < min the bound is not positive and nextInt throws
        // IllegalArgumentException. A new Random is created on every call.
        int result = r.nextInt(max-min+1) + min;
        return result;
    }

    public static boolean CheckAppExist(Activity activity, String packageName){
        // getLaunchIntentForPackage returns null for a package that is not installed and also for
        // one with no launcher entry. In both cases this method reports false.
        Intent appChangeIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (appChangeIntent !=null){
            return true;
        }else{
            return false;
        }
    }

    public static Point GetScreenSize(@NonNull Activity activity){
        Point point 		= new Point();
        WindowManager wm 	= (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics dm 	= new DisplayMetrics();

        // The values are the default display's metrics in physical pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;

        return point;
    }

    public static Point GetScreenSizeDp(@NonNull Activity activity){
        Point point         = new Point();
        WindowManager wm    = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics dm   = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        // Each pixel dimension is converted separately through PixelToDp, so each is truncated on
        // its own.
        point.x = PixelToDp(activity, dm.widthPixels);
        point.y = PixelToDp(activity, dm.heightPixels);

        return point;
    }

    public static int PixelToDp(@NonNull Activity activity, int pixel){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Divides by the density scale and truncates toward zero. At density 3.0, 1080 px gives
        // 360 dp, and 1081 px also gives 360.
        return (int) (pixel / displayMetrics.density);
    }

    public static int DpToPixel(@NonNull Activity activity, int dp) {
        Resources r = activity.getResources();
        // applyDimension multiplies dp by density, and the cast truncates. For example 10 dp at
        // density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static void OpenUrl(Activity activity, String url){
        // Any failure is silently ignored, whether the URL is malformed or no app can handle it.
        try {
            Intent webIntent 	= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(webIntent);
        } catch (Exception e) {}
    }

    public static void Toast(@NonNull final Activity activity, final String text, final boolean isShowLong) {
        try {
            // Posting to the UI thread lets background callers show a toast.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception logEx){
            Functions.log("ShowToast logEx: " + logEx.getMessage(), true);
        }
    }

    public static void ShowSnackbar(@NonNull final Activity activity, final View view, final String message, final boolean isShowLong) {
        // The colors passed on are resource ids resolved later through ContextCompat.getColor, not
        // ARGB values. The defaults are a black background with white text.
        ShowSnackbar(activity, view, message, isShowLong, android.R.color.black, android.R.color.white);
    }

    public static void ShowSnackbar(@NonNull final Activity activity, final View view, final String message, final boolean isShowLong, final int backgroundColor, final int textColor) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar snackbar = Snackbar.make(view, message, isShowLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));

                    // R here is the design support library's R, so this finds the Snackbar's
                    // built-in message view.
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(activity, textColor));
                    textView.setTypeface(null, Typeface.BOLD);

                    // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1); older devices
                    // center the text with gravity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    }

                    snackbar.show();
                }
            });
        } catch (Exception logEx){
            Functions.log("ShowSnackbar logEx: " + logEx.getMessage(), true);
        }
    }

    public static void ShowOkDialog(@NonNull final Activity activity, final String title, final String message) {
        // The dialog cannot be dismissed by back or outside touch, and it has no button listener.
        ShowOkDialog(activity, title, message, false, null);
    }

    /**
     * With a null listener the Ok button simply dismisses the dialog.
     */
    public static void ShowOkDialog(@NonNull final Activity activity, final String title, final String message, final boolean cancelable, @Nullable final android.content.DialogInterface.OnClickListener listener) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setCancelable(cancelable);

                    builder.setPositiveButton("Ok", listener);

                    builder.show();
                }
            });
        } catch (Exception logEx){
            Functions.log("ShowOkDialog logEx: " + logEx.getMessage(), true);
        }
    }

    public static void AddImageToGallery(final String filePath, final Context context) {
        try {
            ContentValues values = new ContentValues();

            // This registers an existing file path with MediaStore; the file itself is not copied.
            // The MIME type is always image/png whatever the file holds, and DATE_TAKEN is the
            // moment of insertion.
            values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns. DATA, filePath);

            context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception logEx){
            Functions.log("AddImageToGallery logEx: " + logEx.getMessage(), true);
        }
    }

    /**
     * Cancel is set as the neutral button, not the negative one.
     */
    public static void ShowOkCancelDialog(@NonNull final Activity activity, final String title, final String message,
                                          final boolean cancelable, final android.content.DialogInterface.OnClickListener okListener,
                                          final android.content.DialogInterface.OnClickListener cancelListener) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setCancelable(cancelable);

                    builder.setPositiveButton("Ok", okListener);

                    builder.setNeutralButton("Cancel", cancelListener);
                    builder.show();
                }
            });
        } catch (Exception logEx){
            Functions.log("ShowOkCancelDialog logEx: " + logEx.getMessage(), true);
        }
    }

    public static void Rate(Activity activity) {
        long timeNow            = System.currentTimeMillis();
        String app_name         = activity.getApplicationInfo().packageName;

        String andorid_package  = app_name + "&time=" + timeNow;

        String market_android   = "market://details?id=" + andorid_package;
        String google_android   = "http://play.google.com/store/apps/details?id=" + andorid_package;

        // The market: scheme is tried first. If no activity handles it, the web store page opens
        // instead. That fallback call is not guarded, so it can still throw.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_android));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_android));
            activity.startActivity(intent);
        }
    }

    public static void Share(Activity act, String title, String message) {
        try {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);

            email.setType("*/*");

            String android_url = "http://play.google.com/store/apps/details?id=" + act.getApplicationInfo().packageName;
            // The message is followed by a store link built from this app's own package name.
            String content = message + "\nCheck out here: \n" + android_url;

            email.putExtra(android.content.Intent.EXTRA_TEXT, content);

            act.startActivity(Intent.createChooser(email, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void OpenStore(Context context, String packageNamest) {
        final String appPackageName 	= packageNamest;

        try {
            // Same two-step launch as Rate: the market: scheme first, then the web URL when
            // ActivityNotFoundException is thrown.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void OpenStoreWithQuery(Context context, String query) {
        final String appPackageName 	= query;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/" + appPackageName)));
        }
    }

    /**
     * Counts '\n' bytes while reading 1024-byte chunks. A non-empty file with no newline counts as
     * 1 and an empty file as 0. A final line without a newline is not counted when other newlines
     * exist, so "a\nb" gives 1. Open and read errors propagate as IOException, and the stream is
     * closed in finally.
     */
    public static int CountLines(String filename) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(filename));
        try {
            byte[] c = new byte[1024];
            int count = 0;
            int readChars = 0;
            boolean empty = true;
            while ((readChars = is.read(c)) != -1) {
                empty = false;
                for (int i = 0; i < readChars; ++i) {
                    if (c[i] == '\n') {
                        ++count;
                    }
                }
            }
            return (count == 0 && !empty) ? 1 : count;
        } finally {
            is.close();
        }
    }

    public static void SendEmail(Activity act, String[] emails, String subject, String content) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL takes the recipient String array as is.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, content);
            act.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SaveDataString(BaseActivity activity, String key, String value){
        SharedPreferences sharedPreferences = activity.GetSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        // Its success result is ignored.
        editor.commit();
    }

    public static void SaveDataStringSet(BaseActivity activity, String key, Set<String> values){
        SharedPreferences sharedPreferences = activity.GetSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, values);
        editor.commit();
    }

    public static String GetDataString(BaseActivity activity, String key, String defValue){
        SharedPreferences sharedPreferences = activity.GetSharedPreferences();
        return sharedPreferences.getString(key, defValue);
    }

    public static Set<String> GetDataStringSet(BaseActivity activity, String key){
        SharedPreferences sharedPreferences = activity.GetSharedPreferences();
        // A missing key yields a new empty HashSet, so callers get a set rather than the default
        // null.
        return sharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public static String GetAppVersion(@NonNull Activity activity, String packageName){
        String result = "";

        try {
            // A package that is not found throws NameNotFoundException, which is caught, so "" is
            // returned. versionName itself may still be null.
            PackageInfo pInfo 	= activity.getPackageManager().getPackageInfo(packageName, 0);
            result 				= pInfo.versionName;
        } catch (Exception e) {
            logEx(e);
        }

        return result;
    }

    public static void DeleteAllFile(@NonNull File file){
        // listFiles returns null on an I/O error or for a non-directory, and recursion is skipped
        // in that case.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null)
            for (File child : children)
                DeleteAllFile(child);

        // Children are deleted first because File.delete fails on a non-empty directory. The
        // delete result is ignored.
        file.delete();
    }

    public static String ReadFromfile(String fileName, Context context) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            // The file name is resolved inside the app's assets, not on the file system.
            inputStream = context.getResources().getAssets().open(fileName);

            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            
            String receiveString;

            while ( (receiveString = bufferedReader.readLine()) != null ) {
                // readLine strips line breaks, so the lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                stringBuilder.append(receiveString);
            }
        }
        catch (Exception e) {
            Functions.logEx(e);
        } finally {
            try {
                if (inputStreamReader != null) inputStreamReader.close();
                if (inputStream != null) inputStream.close();
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception e) {
                Functions.logEx(e);
            }
        }

        // On a read error this returns whatever was read before it
        return stringBuilder.toString();
    }

    public static void logEx(Exception e){
        // The marker lines appear only when Utils.LogEnable is true, but the stack trace is
        // printed regardless.
        log("### logEx ###", true);
        e.printStackTrace();
        log("### /logEx ###", true);
    }

    public static void log(String message){
        if(Utils.LogEnable) {
            // frame [1] is the caller of log()
            final Exception t = new Exception();
            int debug_code_line 		= t.getStackTrace()[1].getLineNumber();
            String debug_method_name 	= t.getStackTrace()[1].getMethodName();
            String debug_class_name 	= t.getStackTrace()[1].getClassName();
            // The tag has the form Class.method():line for the direct caller. When reached through
            // logEx, the caller shown is Functions.logEx.
            Log.d(debug_class_name + "." + debug_method_name + "():" + debug_code_line,  "### " + message);
        }
    }

    public static void log(String message, boolean isError){
        if(Utils.LogEnable) {
            final Exception t = new Exception();
            int debug_code_line 		= t.getStackTrace()[1].getLineNumber();
            String debug_method_name 	= t.getStackTrace()[1].getMethodName();
            String debug_class_name 	= t.getStackTrace()[1].getClassName();

            // isError selects error level (Log.e) instead of debug (Log.d). Frame [1] is the
            // caller, as in log(String).
            if(isError) Log.e(debug_class_name + "." + debug_method_name + "():" + debug_code_line,  "### " + message);
            else 		Log.d(debug_class_name + "." + debug_method_name + "():" + debug_code_line,  "### " + message);
        }
    }
}
