/*
 * Wraps one private SharedPreferences file that stores the signed-in user's mobile number, name,
 * panchayat, gram, user id and device id. Each getter reads its key with a fallback default. Each
 * setter writes through a fresh editor, commits synchronously and returns the value it was given.
 * Keys are private constants, so callers reach the file only through these methods.
 */
package com.norrivio.seedhasawal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedConfig {
    /**
     * Preferences file name; changing it orphans previously saved values.
     */
    private static final String NAME = "com.norrivio.manasa_vidhansabha.SharedConfig";
    private static final String MOBILE_NUMBER = "mobile_number";
    private static final String USER_NAME = "user_name";
    private static final String USER_PANCHAYAT = "panchayat";
    private static final String USER_GRAM = "gram";
    private static final String USER_ID = "user_id";
    private static final String Device_id = "Device_id";
    private SharedPreferences preferences;

    public SharedConfig(Context con) {
        preferences = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new editor per call, so every setter commits only its own key.
     */
    private SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Falls back to "0" rather than "", so callers checking for a missing number must compare
     * against "0".
     */
    public String getMobileNumber() {
        return preferences.getString(MOBILE_NUMBER, "0");
    }

    public String setMobileNumber(String mob) {
        // commit() blocks until written; its success flag is discarded.
        edit().putString(MOBILE_NUMBER, mob).commit();
        return mob;
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public String setUserName(String name) {
        edit().putString(USER_NAME, name).commit();
        return name;
    }

    /**
     * Stored as an int, not a string like the other ids; defaults to 0 when unset.
     */
    public Integer getDeviceId() {
        return preferences.getInt(Device_id, 0);
    }

    public Integer setDeviceId(int id) {
        edit().putInt(Device_id, id).commit();
        return id;
    }

    public String getUserGram() {
        return preferences.getString(USER_GRAM, "");
    }

    public String setUserGram(String gram) {
        edit().putString(USER_GRAM, gram).commit();
        return gram;
    }

    public String getUserPanchayat() {
        return preferences.getString(USER_PANCHAYAT, "");
    }

    public String setUserPanchayat(String panchayat) {
        edit().putString(USER_PANCHAYAT, panchayat).commit();
        return panchayat;
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public String setUserId(String id) {
        edit().putString(USER_ID, id).commit();
        return id;
    }
}
