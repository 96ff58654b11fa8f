/*
 * Process-wide accessor, reached through getInstance, for the device's ANDROID_ID secure setting;
 * AppManager sends the result, which may be null, as androidId.
 */
package com.ai.poker.logic;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    private static DeviceInfo mInstance;

    private DeviceInfo() { }

    public static synchronized DeviceInfo getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceInfo();
        }
        return mInstance;
    }

    public String getDeviceAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
