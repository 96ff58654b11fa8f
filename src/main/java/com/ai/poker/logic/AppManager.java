/*
 * Process-wide helper, reached through getInstance, that reports connectivity and describes the
 * app and the device. getInfoParams builds one ordered map of platform, version, package, OS,
 * model and Android ID. populatePostParams renders that map as an encoded query string and
 * populateGetInfoParams renders it as JSON, so both forms carry the same values.
 * getProfilingSessionID only forwards to the activity it is given.
 */
package com.ai.poker.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ai.poker.BuildConfig;
import com.ai.poker.ui.activities.MainActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppManager {

    private static AppManager mInstance;

    private AppManager() { }

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no network the active info is null, which yields false rather than an exception.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The app's and the device's identity as URL-encoded k=v pairs joined by "&".
     */
    public String populatePostParams(Context context) {
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : getInfoParams(context).entrySet()) {
                // The separator goes only before the second and later pairs, so the string has no
                // leading or trailing '&'.
                if (params.length() > 0) {
                    params.append('&');
                }
                // Form encoding turns a space into '+', so a value "x y" is sent as x+y.
                params.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("[Native][AM]", "UTF-8 is not supported " + e.toString());
        }
        return params.toString();
    }

    /**
     * The same identity as populatePostParams, as a JSON object string.
     */
    public String populateGetInfoParams(Context context) {
        return new JSONObject(getInfoParams(context)).toString();
    }

    public String getProfilingSessionID(Context context) {
        // The context must be a MainActivity; any other context throws ClassCastException.
        return ((MainActivity) context).getProfilingSessionID();
    }

    private Map<String, String> getInfoParams(Context context) {
        String androidId = DeviceInfo.getInstance().getDeviceAndroidId(context);
        // Insertion order is kept, so the query string always lists the pairs in the order they
        // are put below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", "android");
        params.put("appVersion", BuildConfig.VERSION_NAME);
        params.put("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
        params.put("productPackage", BuildConfig.PRODUCT_PACKAGE);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceModel", Build.MODEL);
        // An absent Android ID becomes an empty value, because URLEncoder.encode throws on null.
        params.put("androidId", androidId != null ? androidId : "");
        return params;
    }
}
