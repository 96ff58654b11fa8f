/*
 * Process-wide settings store, parsed from the settings.json asset into one JSON object of
 * sections that hold key/value pairs. load must run before any read or write. getString and
 * getBoolean look values up through getValue and getSection, which turn a missing load, section or
 * key into AppSettingsException. setString changes only the in-memory object, and because load
 * reads the asset just once, such a change lasts until the singleton is dropped.
 */
package com.ai.poker.logic;

import android.content.Context;

import com.ai.poker.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, read from the settings.json asset: sections of key/value pairs.
 */
public class AppSettings {

    private static final String LOG_TAG = "[Native][AS]";
    private static final String SETTINGS_FILE_NAME = "settings.json";
    private static AppSettings mInstance;

    private JSONObject mSettings;

    private AppSettings() { }

    public static synchronized AppSettings getInstance() {
        if (mInstance == null) {
            mInstance = new AppSettings();
        }
        return mInstance;
    }

    /**
     * Reads the asset once. Later calls keep what is loaded, so a value set with setString stays.
     */
    public synchronized void load(Context context) {
        if (mSettings != null) {
            return;
        }
        String json = Utils.loadJSONFromAsset(context, SETTINGS_FILE_NAME);
        try {
            // When the read gives null or the text does not parse, mSettings stays null; every
            // lookup then throws "Settings are not loaded", and a later load tries again.
            if (json != null) {
                mSettings = new JSONObject(json);
            }
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Failed to parse settings " + e.toString());
        }
    }

    public synchronized String getString(String section, String key) throws AppSettingsException {
        // Any JSON type is accepted and rendered as text: the number 8080 gives "8080", and true
        // gives "true".
        return String.valueOf(getValue(section, key));
    }

    public synchronized Boolean getBoolean(String section, String key) throws AppSettingsException {
        Object value = getValue(section, key);
        // There is no coercion, so the string "yes" is rejected here.
        if (!(value instanceof Boolean)) {
            throw new AppSettingsException(section + "." + key + " is not a boolean");
        }
        return (Boolean) value;
    }

    public synchronized void setString(String section, String key, String value) throws AppSettingsException {
        try {
            // Only an existing section can be written; a new key is added to it.
            getSection(section).put(key, value);
        } catch (JSONException e) {
            throw new AppSettingsException(e.getMessage());
        }
    }

    private Object getValue(String section, String key) throws AppSettingsException {
        Object value = getSection(section).opt(key);
        if (value == null) {
            throw new AppSettingsException("Missing setting " + section + "." + key);
        }
        return value;
    }

    private JSONObject getSection(String section) throws AppSettingsException {
        if (mSettings == null) {
            throw new AppSettingsException("Settings are not loaded");
        }
        // This is null both when the section is absent and when its value is not a JSON object.
        JSONObject sectionObject = mSettings.optJSONObject(section);
        if (sectionObject == null) {
            throw new AppSettingsException("Missing settings section " + section);
        }
        return sectionObject;
    }
}
