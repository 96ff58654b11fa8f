/*
 * Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt here). It keeps what it is
 * given, reports the conversion data it can know on this device (an organic install) and keeps the
 * logged events; nothing is sent anywhere.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;

    private final String mAppsFlyerUID = System.currentTimeMillis() + "-" + UUID.randomUUID();
    private final List<Object[]> mEvents = new ArrayList<>();
    private final Map<String, Object> mSettings = new HashMap<>();
    private AppsFlyerConversionListener mConversionListener;
    private boolean mLaunched;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mSettings.put("devKey", devKey);
        mConversionListener = listener;
        return this;
    }

    public void start(Application application) {
        start(application, (String) mSettings.get("devKey"));
    }

    /** Reports an organic install to the conversion listener, first launch only once. */
    public void start(Application application, String devKey) {
        mSettings.put("devKey", devKey);
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", !mLaunched);
        mLaunched = true;
        if (mConversionListener != null) {
            mConversionListener.onConversionDataSuccess(conversionData);
        }
    }

    /** Reports the link that opened the activity, with its query parameters, as app-open attribution. */
    public void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent().getData();
        if (mConversionListener == null) {
            return;
        }
        if (link == null) {
            mConversionListener.onAttributionFailure("No deep link");
            return;
        }
        Map<String, String> attribution = new HashMap<>();
        attribution.put("link", link.toString());
        for (String name : link.getQueryParameterNames()) {
            attribution.put(name, link.getQueryParameter(name));
        }
        mConversionListener.onAppOpenAttribution(attribution);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        mConversionListener = listener;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        mSettings.put("validatorListener", listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        mEvents.add(new Object[] {eventName, new HashMap<>(eventValues)});
    }

    /** The logged events, oldest first, each its name and its values. */
    public List<Object[]> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    /** What was set: devKey, currencyCode, customerUserId, anonymizeUser, imei, androidId, ... */
    public Object getSetting(String name) {
        return mSettings.get(name);
    }

    public String getAppsFlyerUID(Context context) {
        return mAppsFlyerUID;
    }

    public void setCollectIMEI(boolean isCollect) {
        mSettings.put("collectIMEI", isCollect);
    }

    public void setCollectAndroidID(boolean isCollect) {
        mSettings.put("collectAndroidID", isCollect);
    }

    public void setCurrencyCode(String currencyCode) {
        mSettings.put("currencyCode", currencyCode);
    }

    public void setCustomerUserId(String customerUserId) {
        mSettings.put("customerUserId", customerUserId);
    }

    public void anonymizeUser(boolean anonymize) {
        mSettings.put("anonymizeUser", anonymize);
    }

    public void setImeiData(String imei) {
        mSettings.put("imei", imei);
    }

    public void setAndroidIdData(String androidId) {
        mSettings.put("androidId", androidId);
    }

    public void updateServerUninstallToken(Context context, String token) {
        mSettings.put("uninstallToken", token);
    }
}
