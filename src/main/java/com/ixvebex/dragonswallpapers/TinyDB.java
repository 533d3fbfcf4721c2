package com.ixvebex.dragonswallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps values in the app's default shared preferences. A list is stored as one JSON array, so
 * its order and each entry, whatever characters it holds, come back unchanged.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void putInt(String key, int value) {
        // apply writes to disk later. The value can be read back at once in this process.
        preferences.edit().putInt(key, value).apply();
    }

    public void putListString(String key, ArrayList<String> stringList) {
        preferences.edit().putString(key, new JSONArray(stringList).toString()).apply();
    }

    /** The list stored under key, or an empty list when there is none. */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // The "[]" default makes a missing key give an empty list. A value that isn't a JSON
            // array is logged and also gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
