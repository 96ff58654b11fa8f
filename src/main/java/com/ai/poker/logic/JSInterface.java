/*
 * Lets JavaScript in a WebView call native code through the methods marked @JavascriptInterface,
 * under the name returned by getJSInterfaceName. The constructor starts a background lookup of the
 * advertising id, so getAdvertisingId and isLimitAdTrackingEnabled return null and false until
 * that lookup finishes, and for good if it fails. Page lifecycle signals are posted to the
 * supplied Handler as Messages tagged in arg1. Most other calls pass straight on to MainActivity
 * or to the AppsFlyerExtension, PushExtension, GeoComplyExtensionFactory and AppManager
 * singletons, with JSON text as the format for maps and sets. The static createJSFunctionCall
 * overloads build script strings for the other direction, native to JavaScript.
 */
package com.ai.poker.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ai.poker.extensions.appsFlyer.AppsFlyerExtension;
import com.ai.poker.extensions.geoComply.GeoComplyExtensionFactory;
import com.ai.poker.extensions.pushNotifications.PushExtension;
import com.ai.poker.ui.activities.MainActivity;
import com.ai.poker.util.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSInterface {

    /**
     * These values are placed in Message.arg1, not in what, so the handler must switch on arg1 to
     * tell the two signals apart.
     */
    public static final int MSG_JS2NATIVE_BRIDGE_IS_CREATED = 1;
    public static final int MSG_DISPLAY_WEB_PAGE = 2;

    /**
     * Returned by getJSInterfaceName as the JavaScript-side name of this bridge.
     */
    private static final String JS_NAME = "NativeInterface";

    private static final String LOG_TAG = "[Native][JS_I]";

    private Context _context;
    private Handler _handler;

    /**
     * Written by the constructor's background thread and read by JavaScript calls on other
     * threads; stays null until the lookup succeeds.
     */
    private String _advertisingId;
    private boolean _isLimitAdTrackingEnabled;

    public JSInterface(final Context context, Handler handler) {
        _context = context;
        _handler = handler;

        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup gets its
        // own thread and the constructor returns at once.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient"); // fails early if the Play services SDK is missing
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);

                    // A null info leaves both fields at their defaults, null and false.
                    if (adInfo != null) {
                        _advertisingId = adInfo.getId();
                        _isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    }
                } catch (ClassNotFoundException e) {
                    Logger.e(LOG_TAG, "Google Play services SDK jar is missing.");
                } catch (Exception e) {
                    // Any other failure is only logged, and both fields keep their defaults.
                    Logger.e(LOG_TAG, "Could not fetch advertiser id: " + e.toString());
                }
            }
        });

        t.start();
    }

    /** Use this method to create JS function call string with NO params. */
    public static String createJSFunctionCall(String jsFunctionName) {
        // The typeof guard makes the call a no-op when the page has not defined the function,
        // instead of a ReferenceError. For example, "onAppMovedToBackground" yields if (typeof
        // onAppMovedToBackground== 'function'){onAppMovedToBackground()}.
        return "if (typeof " + jsFunctionName + "== 'function'){" + jsFunctionName + "()}";
    }

    /** Use this method to create JS function call string with one string param. */
    public static String createJSFunctionCall(String jsFunctionName, String params) {
        // Only the parameter is escaped, then wrapped in single quotes; the function name is
        // inserted raw and must already be valid JavaScript.
        return "if (typeof " + jsFunctionName + "== 'function'){" + jsFunctionName + "('" + Utils.escapeStringForJavaScript(params) + "')}";
    }

    /** Use this method to create JS function call string with two params: integer and string. */
    public static String createJSFunctionCall(String jsFunctionName, int intParam, String strParam) {
        // The int is inserted as a bare numeric literal and the string is escaped and quoted. For
        // example, ("f", 3, "x") gives f(3,'x') inside the same typeof guard.
        return "if (typeof " + jsFunctionName + "== 'function'){" + jsFunctionName + "(" + intParam + ",'" + Utils.escapeStringForJavaScript(strParam) + "')}";
    }

    /**
     * Posts MSG_JS2NATIVE_BRIDGE_IS_CREATED to the handler so native code learns that the page has
     * reached the bridge; with no handler the signal is dropped.
     */
    @JavascriptInterface
    public void bridgeIsCreated() {
        Logger.d(LOG_TAG, "JS bridgeIsCreated");
        if (_handler == null) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = MSG_JS2NATIVE_BRIDGE_IS_CREATED;
        _handler.sendMessage(msg);
    }

    /**
     * Same pattern as bridgeIsCreated, but it carries MSG_DISPLAY_WEB_PAGE.
     */
    @JavascriptInterface
    public void displayWebpage() {
        if (_handler == null) {
            return;
        }
        Message msg = new Message();
        msg.arg1 = MSG_DISPLAY_WEB_PAGE;
        _handler.sendMessage(msg);
    }

    @JavascriptInterface
    public String getInfo() {
        return AppManager.getInstance().populateGetInfoParams(_context);
    }

    @JavascriptInterface
    public void openUrlInExternalBrowser(String url) {
        // A null or empty URL is ignored; anything else is parsed with Uri.parse and handed to
        // whatever activity handles ACTION_VIEW.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            _context.startActivity(intent);
        }
    }

    /**
     * The cast throws ClassCastException unless the constructor received a MainActivity; the next
     * four methods depend on the same cast.
     */
    @JavascriptInterface
    public void openWebView(String url, int transition) {
        ((MainActivity)_context).openSecondWebView(url, transition);
    }

    @JavascriptInterface
    public void closeWebView() {
        ((MainActivity)_context).closeSecondWebView();
    }

    @JavascriptInterface
    public void lockLandscapeOrientation() {
        ((MainActivity)_context).lockLandscapeOrientation();
    }

    @JavascriptInterface
    public void unlockLandscapeOrientation() {
        ((MainActivity)_context).unlockLandscapeOrientation();
    }

    @JavascriptInterface
    public void showRateMe() {
        ((MainActivity)_context).showRateMe();
    }

    @JavascriptInterface
    public String getAdvertisingId() {
        // Null until the constructor's background lookup has stored a value.
        return _advertisingId;
    }

    @JavascriptInterface
    public boolean isLimitAdTrackingEnabled() {
        return _isLimitAdTrackingEnabled;
    }

    /**
     * JavaScript function names for app background and foreground events, usable as jsFunctionName
     * in createJSFunctionCall.
     */
    public static class JSCallbacks {
        public static final String ON_APP_MOVED_TO_BACKGROUND = "onAppMovedToBackground";
        public static final String ON_APP_MOVED_TO_FOREGROUND = "onAppMovedToForeground";
    }

    /**
     * Always true; a page running outside this wrapper has no such method, so calling it lets the
     * page detect the native host.
     */
    @JavascriptInterface
    public boolean isWrapped() {
        return true;
    }

    //region AppsFlyerExtension method callers


    @JavascriptInterface
    public void trackEvent(String eventName, String eventJson) {
        // Every value is copied with getString, so non-string values arrive as text; for example,
        // {"amount":5} puts "5" under "amount".
        Map<String, Object> eventValues = new HashMap<String, Object>();

        JSONObject jObject;
        try {
            jObject = new JSONObject(eventJson);
            Iterator<String> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = keys.next();
                String value = jObject.getString(key);

                eventValues.put(key, value);
            }

            // Reached only when the whole JSON parsed; a JSONException anywhere means no event is
            // sent, and the failure is only logged.
            AppsFlyerExtension.getInstance().trackEvent(_context, eventName, eventValues);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, " trackEvent - JSON Parser - Error parsing data " + e.toString());
        }
    }

    @JavascriptInterface
    public void setCurrencyCode(String currencyCode) {
        AppsFlyerExtension.getInstance().setCurrencyCode(currencyCode);
    }

    @JavascriptInterface
    public String getAppsFlyerUID() {
        return AppsFlyerExtension.getInstance().getAppsFlyerUID(_context);
    }



    @JavascriptInterface
    public void setCustomerUserId(String customerUserID) {
        AppsFlyerExtension.getInstance().setCustomerUserId(customerUserID);
    }

    @JavascriptInterface
    public void setDeviceTrackingDisabled(boolean disable) {
        AppsFlyerExtension.getInstance().setDeviceTrackingDisabled(disable);
    }

    @JavascriptInterface
    public void setImeiData(String imeiData) {
        AppsFlyerExtension.getInstance().setImeiData(imeiData);
    }

    @JavascriptInterface
    public void setAndroidIdData(String androidIdData) {
        AppsFlyerExtension.getInstance().setAndroidIdData(androidIdData);
    }

    @JavascriptInterface
    public String getConversionData() {
        // Returns null, not "{}", when no conversion data is cached or the cache is empty.
        Map<String, Object> conversionData = AppsFlyerExtension.getInstance().getCachedConversionData();

        String conversionDataJSONString = null;
        if (conversionData != null && !conversionData.isEmpty()) {
            conversionDataJSONString = new JSONObject(conversionData).toString();
        }
        
        return conversionDataJSONString;
    }

    //endregion

    //region Push related methods

    @JavascriptInterface
    public boolean isPushEnabled() {
        return PushExtension.getInstance().isPushEnabled();
    }

    @JavascriptInterface
    public void enablePush() {
        PushExtension.getInstance().enablePush();
    }

    @JavascriptInterface
    public void disablePush() {
        PushExtension.getInstance().disablePush();
    }

    @JavascriptInterface
    public void setNamedUser(String namedUser) {
        PushExtension.getInstance().setNamedUser(namedUser);
    }

    @JavascriptInterface
    public String getChannelId() {
        return PushExtension.getInstance().getChannelId();
    }

    /**
     * Serialises the tag set as a JSON array; element order follows the set's iteration order.
     */
    @JavascriptInterface
    public String getTags() {
        Set<String> tagsSet = PushExtension.getInstance().getTags();
        return new JSONArray(tagsSet).toString();
    }

    @JavascriptInterface
    public void setTags(String tags) {

        try {
            // The HashSet drops duplicates, and empty strings are skipped. For example,
            // ["vip","","vip","eu"] becomes {vip, eu}.
            Set<String> tagsSet = new HashSet<String>();
            JSONArray tagsJSONArray = new JSONArray(tags);

            for (int i = 0; i < tagsJSONArray.length(); i++) {
                String tag = tagsJSONArray.optString(i);
                if (! tag.isEmpty()) {
                    tagsSet.add(tag);
                }
            }

            // Called only after the whole array parsed; invalid JSON leaves the tags untouched and
            // is only logged.
            PushExtension.getInstance().setTags(tagsSet);

        } catch (JSONException e) {
            Logger.e(LOG_TAG, " setTags - JSON Parser - Error parsing data " + e.toString());
        }
    }

    @JavascriptInterface
    public void setVibrateEnabled(boolean isEnabled) {
        PushExtension.getInstance().setVibrateEnabled(isEnabled);
    }

    @JavascriptInterface
    public boolean isVibrateEnabled() {
        return PushExtension.getInstance().isVibrateEnabled();
    }

    @JavascriptInterface
    public void setSoundEnabled(boolean isEnabled) {
        PushExtension.getInstance().setSoundEnabled(isEnabled);
    }

    @JavascriptInterface
    public boolean isSoundEnabled() {
        return PushExtension.getInstance().isSoundEnabled();
    }

    @JavascriptInterface
    public String getDeepLinkString() {
        return PushExtension.getInstance().getDeepLinkString();
    }

    //endregion

    @JavascriptInterface
    public void closeApp() {
        // Ends the process at once, so no activity lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each geolocation method asks the factory for the extension on every call; this class keeps
     * no reference to it.
     */
    @JavascriptInterface
    public String getGeolocationUserId() {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().getUserId();
    }

    @JavascriptInterface
    public void setGeolocationUserId(String geolocationUserId) {
        GeoComplyExtensionFactory.INSTANCE.getExtension().setUserId(geolocationUserId);
    }

    @JavascriptInterface
    public String getGeolocationReason() {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().getGeolocationReason();
    }

    @JavascriptInterface
    public void setGeolocationReason(String reason) {
        GeoComplyExtensionFactory.INSTANCE.getExtension().setGeolocationReason(reason);
    }

    @JavascriptInterface
    public String getGeolocationUserPhoneNumber() {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().getUserPhoneNumber();
    }

    @JavascriptInterface
    public void setGeolocationUserPhoneNumber(String userPhoneNumber) {
        GeoComplyExtensionFactory.INSTANCE.getExtension().setUserPhoneNumber(userPhoneNumber);
    }

    /**
     * Any exception from setLicense propagates out of this bridge call, because the method
     * declares throws Exception.
     */
    @JavascriptInterface
    public boolean setGeolocationLicense(String location) throws Exception {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().setLicense(location);
    }

    @JavascriptInterface
    public void setGeolocationCustomField(String key, String value) {
        GeoComplyExtensionFactory.INSTANCE.getExtension().setCustomField(key, value);
    }

    @JavascriptInterface
    public String getGeolocationCustomField(String key) {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().getCustomField(key);
    }


    @JavascriptInterface
    public String removeGeolocationCustomField(String key) {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().removeCustomField(key);
    }

    @JavascriptInterface
    public void clearGeolocationCustomFields() {
        GeoComplyExtensionFactory.INSTANCE.getExtension().clearCustomFields();
    }

    @JavascriptInterface
    public boolean requestGeolocation() {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().requestGeolocation();
    }

    @JavascriptInterface
    public boolean startGeolocationUpdating() {
        return GeoComplyExtensionFactory.INSTANCE.getExtension().startUpdating();
    }

    @JavascriptInterface
    public void stopGeolocationUpdating() {
        GeoComplyExtensionFactory.INSTANCE.getExtension().stopUpdating();
    }

    @JavascriptInterface
    public String getProfilingSessionID(){
        return AppManager.getInstance().getProfilingSessionID(_context);
    }

    @JavascriptInterface
    public void showToast(String toast) {
        // Shows the text for Toast.LENGTH_LONG using the stored context.
        Toast.makeText(_context, toast, Toast.LENGTH_LONG).show();
    }

    public static String getJSInterfaceName() {
        return JS_NAME;
    }
}
