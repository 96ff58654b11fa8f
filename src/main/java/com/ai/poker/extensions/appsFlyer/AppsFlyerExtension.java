/*
 * Wraps the AppsFlyer SDK behind one lazily created, process-wide instance, and nearly every
 * method simply forwards to AppsFlyerLib.getInstance(). The only state it keeps is a copy of
 * conversion data, which is stored by cacheConversionData and read back by
 * getCachedConversionData. The two-argument startTracking is the only path that adds work before
 * forwarding: it reads the Android ID through DeviceInfo and passes it to the SDK before start.
 * JSCallbacks holds the callback name strings that go with the conversion and attribution events.
 */
package com.ai.poker.extensions.appsFlyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ai.poker.logic.DeviceInfo;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerExtension {

    private static final String LOG_TAG = "[Native][AF]";
    /**
     * Guards the lazy creation in getInstance, so threads racing on the first call still end up
     * sharing a single instance.
     */
    private static final Object mLock = new Object();
    private static AppsFlyerExtension mInstance;

    /**
     * Stays null until cacheConversionData is first called, so getCachedConversionData returns
     * null before then.
     */
    private Map<String, Object> mConversionData = null;

    private AppsFlyerExtension() { }

    public static AppsFlyerExtension getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new AppsFlyerExtension();
            }
            return mInstance;
        }
    }

    public void setCollectIMEI(boolean isCollect) {
        AppsFlyerLib.getInstance().setCollectIMEI(isCollect);
    }

    public void setCollectAndroidID(boolean isCollect) {
        AppsFlyerLib.getInstance().setCollectAndroidID(isCollect);
    }

    public void init(String devKey, AppsFlyerConversionListener conversionDataListener, Application application) {
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, application);
    }

    /**
     * Unlike the overload below, this passes no dev key, so here the key reaches the SDK only
     * through init.
     */
    public void startTracking(Application application) {
        AppsFlyerLib.getInstance().start(application);
    }

    public void startTracking(Application application, String devKey) {
        Context applicationContext = application.getApplicationContext();
        String androidId = DeviceInfo.getInstance().getDeviceAndroidId(applicationContext);
        // A null Android ID is skipped rather than passed on, and start still runs. A non-null ID
        // is set before start is called.
        if (androidId != null) {
            this.setAndroidIdData(androidId);
        }
        AppsFlyerLib.getInstance().start(application, devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public void setCurrencyCode(String currencyCode) {
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
    }

    public String getAppsFlyerUID(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public void setCustomerUserId(String customerUserId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
    }

    /**
     * Forwards to anonymizeUser, so passing true asks the SDK to anonymize the user rather than
     * switch off a named tracking flag.
     */
    public void setDeviceTrackingDisabled(boolean isDisable) {
        AppsFlyerLib.getInstance().anonymizeUser(isDisable);
    }

    public void setImeiData(String imei) {
        AppsFlyerLib.getInstance().setImeiData(imei);
    }
    public void setAndroidIdData(String androidId) {
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
    }

    public void sendDeepLinkData(Activity activity) {
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }


    // JS callback names
    public static class JSCallbacks {
        /**
         * Plain method-name strings; nothing in this class reads them.
         */
        public static final String ON_INSTALL_CONVERSION_DATA_LOADED = "onInstallConversionDataLoaded";
        public static final String ON_INSTALL_CONVERSION_FAILURE = "onInstallConversionFailure";
        public static final String ON_APP_OPEN_ATTRIBUTION = "onAppOpenAttribution";
        public static final String ON_ATTRIBUTION_FAILURE = "onAttributionFailure";
    }

    /**
     * Returns the cached map itself, not a copy, so edits made by the caller change the cache.
     */
    public Map<String, Object> getCachedConversionData() {
        return mConversionData;
    }

    public void cacheConversionData(Map<String, Object> dataMap) {
        // Copies the argument so that later changes to the caller's map do not reach the cache. A
        // null argument throws NullPointerException from the HashMap constructor.
        mConversionData = new HashMap<>(dataMap);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
        AppsFlyerLib.getInstance().registerConversionListener(context, conversionListener);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener validationListener) {
        AppsFlyerLib.getInstance().registerValidatorListener(context, validationListener);
    }
}
