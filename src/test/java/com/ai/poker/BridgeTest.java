/*
 * Robolectric tests that call the JSInterface registered as NativeInterface the way page script
 * would, then check what the activity does in response: dialogs, splash, orientation, review flow,
 * toasts, tracking settings and process kill. Answers meant for the page are read as the last
 * javascript: URL the main web view loaded, after the main looper is idled so anything the
 * activity posted there has run. Expected calls are built with JSInterface.createJSFunctionCall,
 * so only the function name and argument need stating.
 */
package com.ai.poker;

import static com.ai.poker.AppTestSupport.bridge;
import static com.ai.poker.AppTestSupport.js;
import static com.ai.poker.AppTestSupport.lastLoaded;
import static com.ai.poker.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ai.poker.extensions.geoComply.GeoComplyExtensionFactory;
import com.ai.poker.logic.AppManager;
import com.ai.poker.logic.JSInterface;
import com.ai.poker.ui.activities.MainActivity;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.review.ReviewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void displayWebpageClosesSplashAndStopsNetworkWatch() {
        // The splash dialog is captured right after launch, before any other dialog can become the
        // latest one.
        MainActivity activity = launch(true).get();
        Dialog splash = ShadowDialog.getLatestDialog();
        JSInterface bridge = bridge(activity);
        // bridgeIsCreated is the page's first call; after it the bridge reports itself as wrapped,
        // and getInfo returns the same text AppManager builds for this activity.
        bridge.bridgeIsCreated();
        assertTrue(bridge.isWrapped());
        assertEquals(AppManager.getInstance().populateGetInfoParams(activity), bridge.getInfo());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus a connectivity broadcast makes the activity show the
        // no-internet dialog, proving the network watch is live before displayWebpage.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_internet_connection_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Clearing the recorded dialog is required, or the final assertNull would still see this
        // one.
        ShadowAlertDialog.reset();

        bridge.displayWebpage();
        // The two idle steps bracket the splash delay: at 1400 ms of looper time it is still up,
        // and by 1500 ms it has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());
        // The same offline broadcast now yields no dialog, so displayWebpage also ended the
        // network watch.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void orientationLocksAndRateMe() throws Exception {
        MainActivity activity = launch(true).get();
        // Unlocking clears the requested orientation to UNSPECIFIED; locking asks for
        // SENSOR_LANDSCAPE, which allows either landscape side.
        bridge(activity).unlockLandscapeOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        bridge(activity).lockLandscapeOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        bridge(activity).showRateMe();
        // reviewManager is private, so reflection reads it to check that showRateMe launched
        // exactly one review flow.
        Field reviewManager = MainActivity.class.getDeclaredField("reviewManager");
        reviewManager.setAccessible(true);
        assertEquals(1, ((ReviewManager) reviewManager.get(activity)).getLaunchedFlowCount());
    }

    @Test
    public void advertisingIdOnceFetched() throws Exception {
        JSInterface bridge = bridge(launch(true).get());
        // The advertising id arrives asynchronously, so this polls up to 100 times at 20 ms, about
        // two seconds, leaving early once it is non-null.
        for (int i = 0; i < 100 && bridge.getAdvertisingId() == null; i++) {
            Thread.sleep(20);
        }
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(null);
        assertEquals(info.getId(), bridge.getAdvertisingId());
        assertEquals(info.isLimitAdTrackingEnabled(), bridge.isLimitAdTrackingEnabled());
    }

    @Test
    public void appsFlyerCallsFromJs() throws Exception {
        JSInterface bridge = bridge(launch(true).get());
        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        // The JSON string becomes a map of event values; the newest logged event is read rather
        // than assuming the list started empty.
        bridge.trackEvent("deposit", "{\"amount\":\"25\",\"currency\":\"EUR\"}");
        List<Object[]> events = lib.getLoggedEvents();
        Object[] event = events.get(events.size() - 1);
        assertEquals("deposit", event[0]);
        assertEquals(Map.of("amount", "25", "currency", "EUR"), event[1]);
        // Malformed JSON must log nothing, so the event count stays as it was.
        bridge.trackEvent("broken", "{not json");
        assertEquals(events.size(), lib.getLoggedEvents().size());

        bridge.setCurrencyCode("EUR");
        bridge.setCustomerUserId("player-9");
        // Disabling device tracking shows up as the anonymizeUser setting being true.
        bridge.setDeviceTrackingDisabled(true);
        bridge.setImeiData("imei-1");
        bridge.setAndroidIdData("android-1");
        assertEquals("EUR", lib.getSetting("currencyCode"));
        assertEquals("player-9", lib.getSetting("customerUserId"));
        assertEquals(true, lib.getSetting("anonymizeUser"));
        assertEquals("imei-1", lib.getSetting("imei"));
        assertEquals("android-1", lib.getSetting("androidId"));
        assertEquals(lib.getAppsFlyerUID(null), bridge.getAppsFlyerUID());
        // With no conversion callback received, getConversionData still returns JSON whose
        // af_status is Organic.
        assertEquals("Organic", new org.json.JSONObject(bridge.getConversionData()).getString("af_status"));
    }

    @Test
    public void appsFlyerCallbacksReachThePage() throws Exception {
        MainActivity activity = launch(true).get();
        // createConversionDataListener is private and is invoked by reflection to get a listener
        // bound to this activity.
        Method create = MainActivity.class.getDeclaredMethod("createConversionDataListener");
        create.setAccessible(true);
        AppsFlyerConversionListener listener = (AppsFlyerConversionListener) create.invoke(activity);

        // Each callback becomes a guarded call on the page: maps are passed as JSON objects,
        // failure messages as plain strings.
        listener.onConversionDataSuccess(Collections.singletonMap("af_status", "Non-organic"));
        assertEquals(js("onInstallConversionDataLoaded", "{\"af_status\":\"Non-organic\"}"), lastLoaded(activity));
        listener.onConversionDataFail("timeout");
        assertEquals(js("onInstallConversionFailure", "timeout"), lastLoaded(activity));
        listener.onAppOpenAttribution(Collections.singletonMap("table", "7"));
        assertEquals(js("onAppOpenAttribution", "{\"table\":\"7\"}"), lastLoaded(activity));
        listener.onAttributionFailure("no link");
        assertEquals(js("onAttributionFailure", "no link"), lastLoaded(activity));
    }

    @Test
    public void pushSettingsFromJs() throws Exception {
        JSInterface bridge = bridge(launch(true).get());
        bridge.disablePush();
        assertFalse(bridge.isPushEnabled());
        bridge.enablePush();
        assertTrue(bridge.isPushEnabled());
        bridge.setNamedUser("player-1");
        // After a named user is set, the channel id is non-empty and repeated calls return the
        // same value.
        assertFalse(bridge.getChannelId().isEmpty());
        assertEquals(bridge.getChannelId(), bridge.getChannelId());

        // Tags arrive as a JSON array string; the empty entry is dropped, leaving two tags.
        bridge.setTags("[\"vip\",\"\",\"holdem\"]");
        String tags = bridge.getTags();
        assertEquals(2, new JSONArray(tags).length());
        assertTrue(tags.contains("\"vip\"") && tags.contains("\"holdem\""));
        // Text that is not a JSON array leaves the earlier tags in place instead of clearing them.
        bridge.setTags("not json");
        assertEquals(2, new JSONArray(bridge.getTags()).length());

        bridge.setVibrateEnabled(false);
        bridge.setSoundEnabled(false);
        assertFalse(bridge.isVibrateEnabled() || bridge.isSoundEnabled());
        bridge.setVibrateEnabled(true);
        bridge.setSoundEnabled(true);
        assertTrue(bridge.isVibrateEnabled() && bridge.isSoundEnabled());
        assertNull(bridge.getDeepLinkString());
    }

    @Test
    public void geolocationFromJsAndItsResults() throws Exception {
        // The shared client keeps the application of the test that made it: start afresh.
        Field extension = GeoComplyExtensionFactory.class.getDeclaredField("mExtension");
        extension.setAccessible(true);
        extension.set(GeoComplyExtensionFactory.INSTANCE, null);
        // The activity is launched only after the reset, so its geolocation client is built for
        // this test's application.
        MainActivity activity = launch(true).get();
        JSInterface bridge = bridge(activity);
        bridge.setGeolocationReason("login");
        bridge.setGeolocationUserPhoneNumber("+10000000000");
        assertEquals("login", bridge.getGeolocationReason());
        assertEquals("+10000000000", bridge.getGeolocationUserPhoneNumber());
        // Custom fields act as a keyed map: remove returns the value it dropped, and clear empties
        // every key.
        bridge.setGeolocationCustomField("table", "7");
        bridge.setGeolocationCustomField("seat", "2");
        assertEquals("7", bridge.getGeolocationCustomField("table"));
        assertEquals("7", bridge.removeGeolocationCustomField("table"));
        assertNull(bridge.getGeolocationCustomField("table"));
        bridge.clearGeolocationCustomFields();
        assertNull(bridge.getGeolocationCustomField("seat"));

        // Before any licence is set, requestGeolocation refuses; of the two licence strings, the
        // first is refused and the second accepted, and only the boolean result is checked.
        assertFalse(bridge.requestGeolocation());
        assertFalse(bridge.setGeolocationLicense("not a licence!"));
        assertTrue(bridge.setGeolocationLicense("bGljZW5jZQ=="));
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and network on, the request still starts, but the page is told which
        // providers are disabled, here the JSON list ["GPS"].
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(bridge.requestGeolocation());
        assertEquals(js("onLocationServicesDisabled", "[\"GPS\"]"), lastLoaded(activity));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(bridge.requestGeolocation());
        // Spelled out in full to pin the exact text: the code 601 unquoted and the message quoted,
        // both inside the typeof guard.
        String failed = "javascript:if (typeof onGeolocationFailed== 'function'){onGeolocationFailed(601,'The license was rejected')}";
        assertEquals(failed, lastLoaded(activity));
        assertTrue(bridge.startGeolocationUpdating());
        // startGeolocationUpdating reports the same rejection through onGeolocationStopUpdating,
        // so the expected text is the failure call with only the function renamed.
        assertEquals(failed.replace("onGeolocationFailed", "onGeolocationStopUpdating"), lastLoaded(activity));
        bridge.stopGeolocationUpdating();

        // A location payload handed to the activity is forwarded to the page unchanged.
        activity.onGeolocationAvailable("<geo/>");
        assertEquals(js("onGeolocationAvailable", "<geo/>"), lastLoaded(activity));
    }

    @Test
    public void toastCloseAppAndBackgroundForeground() {
        ActivityController<MainActivity> controller = launch(true);
        JSInterface bridge = bridge(controller.get());
        bridge.showToast("Seat reserved");
        assertEquals("Seat reserved", ShadowToast.getTextOfLatestToast());
        // ShadowProcess records the kill instead of ending the test JVM, so the activity can still
        // be paused and resumed afterwards.
        bridge.closeApp();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Pausing and resuming notify the page through argument-less calls built by the
        // one-argument overload of createJSFunctionCall.
        controller.pause();
        assertEquals("javascript:" + JSInterface.createJSFunctionCall("onAppMovedToBackground"), lastLoaded(controller.get()));
        controller.resume();
        assertEquals("javascript:" + JSInterface.createJSFunctionCall("onAppMovedToForeground"), lastLoaded(controller.get()));
    }
}
