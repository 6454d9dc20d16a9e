/*
 * Keeps a first-run flag as the string "true" or "false" in a private preferences file; reads
 * return "true" until setNotFirstTime writes "false", saved asynchronously with apply.
 */
package com.cysanex.thirdofthenightcalculator;

import android.content.Context;
import android.content.SharedPreferences;

class FirstTimeHelper {
    static String isFirstTime(Context context) {
        return context.getSharedPreferences("materialsample_settings", Context.MODE_PRIVATE).getString("user_first_time", "true");
    }

    static void setNotFirstTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("materialsample_settings", Context.MODE_PRIVATE).edit();
        editor.putString("user_first_time", "false");
        editor.apply();
    }
}
