/*
 * Records which one-time help overlays have been seen, as boolean flags in one private
 * SharedPreferences file. showHelpDialog opens a HelpDialog only for keys not yet flagged, and the
 * dialog itself sets the same key when tapped. clear resets every flag so that all overlays show
 * again.
 */
package ucux.app.views.alerts;

import android.content.Context;
import android.content.SharedPreferences;

import ucux.app.UXApp;

public class HelpDialogHelper {

    private static final String FILE_NAME_PRE = "help_guid";
    public static final String HELP_CONTACT = "HELP_CONTACT";
    public static final String HELP_CONTACT_JOIN = "HELP_CONTACT_JOIN";
    public static final String HELP_CONTACT_ADD ="HELP_CONTACT_ADD";
    public static final String HELP_UX_QUICK = "HELP_UX_QUICK";
    public static final String HELP_FBLOG_ADD = "HELP_FBLOG_ADD";
    public static final String HELP_SETTOMG = "HELP_SETTOMG";

    public static boolean getValue(String key)
    {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        // A key that was never written reads as false, meaning the overlay has not been seen.
        return sp.getBoolean(key, false);
    }

    public static void setValue(String key, boolean value)
    {
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getValue already sees true.
        editor.apply();
    }

    public static void clear(){
        SharedPreferences sp = UXApp.instance().getSharedPreferences(FILE_NAME_PRE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    public static void showHelpDialog(Context context , int imgRes,String key , HelpDialog.OnHelpDialogListener listener){
        // Checking and showing are not atomic: two calls made before the first dialog is tapped
        // both open a dialog.
        if(!getValue(key))
        {
            new HelpDialog(context,imgRes,listener)
                    .setShowKey(key)
                    .show();
        }
    }

}
