/*
 * Static helpers that read and write the app's default SharedPreferences, with keys listed as
 * constants. Each setter commits synchronously and returns whether the write succeeded. Getters
 * return a fixed default when the key is absent: null for strings, false for booleans and 0 for
 * numbers. preferenceInit wipes every stored key.
 */
package com.mirotix.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public final class PreferenceController {

    public static final String AUTH = "AUTH";
    public static final String DATE = "DATE";
    public static final String SYNC = "SYNC";
    public static final String UUID = "UUID";
    public static final String MANAGER = "MANAGER";
    

    /**
     * commit() writes on the calling thread and returns false if the write to storage fails.
     */
    public static boolean setStringPreference(final Context context, final String key, final String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static boolean setBoolPreference(final Context context, final String key, final Boolean value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
    public static boolean getBoolPreference(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
    
    public static boolean setIntPreference(final Context context, final String key, final int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
    
    
    public static String getStringPreference(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static int getIntPreference(final Context context, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }
    
    public static float getFloatPreference(final Context context, final String key) {
        // The int literal 0 widens to 0f as the default for a missing key.
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 0);
    }
    public static void preferenceInit(final Context context){
    	// Removes all keys in the default preferences, not just the constants above; the commit
    	// result is discarded.
    	PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		 Log.e("hi","clear");
    }
   
}
