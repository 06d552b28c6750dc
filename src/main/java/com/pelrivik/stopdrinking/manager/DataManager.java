/*
 * Keeps one shared instance that holds an app Context and reads and writes typed values in a
 * single private SharedPreferences file. It also has a static selectedDrinkData slot that other
 * code can share. setContext must be called before any get or set method, because each one opens
 * the preference file through that Context. The setters use apply, so a new value is visible to
 * later reads at once while the disk write finishes in the background.
 */
package com.pelrivik.stopdrinking.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.DrinkData;

public class DataManager {
    private static DataManager m_instance = null;
    /**
     * Static and shared by every caller; it stays null until some code assigns it.
     */
    public static DrinkData selectedDrinkData = null;

    public static DataManager getInstance() {
        if(m_instance==null)
            m_instance = new DataManager();
        return m_instance;
    }

    // Context
    private DataManager() {
    }

    private Context m_context;
    /**
     * There is only one instance, so each call replaces the context that every later preference
     * call uses.
     */
    public void setContext(Context context) {
        this.m_context = context;
    }
    public Context getContext() {
        return this.m_context;
    }

    // Common Memory Setting
    public void setPrefBoolean(String key, boolean value) {
        // The preference file is named by the app_label string, so changing that resource orphans
        // all stored values.
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public void setPrefInteger(String key, int value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public void setPrefLong(String key, long value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public void setPrefString(String key, String value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // Get Common Memory Setting
    public boolean getPrefBoolean(String key, boolean default_value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getBoolean(key,default_value);
    }
    public int getPrefInteger(String key, int default_value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getInt(key,default_value);
    }
    public long getPrefLong(String key, long default_value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getLong(key,default_value);
    }
    public String getPrefString(String key, String default_value) {
        SharedPreferences pref = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE);
        return pref.getString(key,default_value);
    }
}
