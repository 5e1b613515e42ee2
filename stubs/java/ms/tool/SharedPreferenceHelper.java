// Stand-in for the unserved ms.tool library's SharedPreferenceHelper: string values in a named preferences file.
package ms.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
