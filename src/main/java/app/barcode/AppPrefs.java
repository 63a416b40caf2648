/*
 * Wraps a private SharedPreferences file whose name comes from the class of the Context passed in.
 * MainActivity passes itself, so its saved document key goes to a file named after that activity.
 */
package app.barcode;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPrefs extends SharedPreferencesHelper {
    public AppPrefs(Context context) {
        super(context.getSharedPreferences(prefsName(context), Context.MODE_PRIVATE));
    }

    /**
     * The package prefix is stripped only when a dot follows it. With package a.b, class a.b.Main
     * gives Main_MyPrefs, while a.bc.Main keeps its full name and gives a.bc.Main_MyPrefs.
     */
    private static String prefsName(Context context) {
        StringBuilder str = new StringBuilder();
        String packageName = context.getPackageName();
        String clsName = context.getClass().getName();
        int length = packageName.length();
        if (clsName.startsWith(packageName) && clsName.length() > length && clsName.charAt(length) == '.') {
            clsName = clsName.substring(length + 1);
        }
        str.append(clsName);
        str.append("_MyPrefs");
        return str.toString();
    }
}
