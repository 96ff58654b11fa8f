/*
 * Robolectric tests of MainActivity's start and of the activities around it, using the
 * AppTestSupport helpers to launch and to read the WebView. They check the web app URL built from
 * the root URL, any deep link query and AppManager's parameters. They also cover the offline and
 * permission paths, the environment picker, and deep links that reach a running or starting app.
 * AppSettings and PushExtension are process-wide singletons, so the tests that change them restore
 * or reset them in finally blocks, leaving later tests unaffected.
 */
package com.ai.poker;

import static com.ai.poker.AppTestSupport.bridge;
import static com.ai.poker.AppTestSupport.js;
import static com.ai.poker.AppTestSupport.lastLoaded;
import static com.ai.poker.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.ai.poker.extensions.appsFlyer.AppsFlyerExtension;
import com.ai.poker.extensions.pushNotifications.PushExtension;
import com.ai.poker.logic.AppManager;
import com.ai.poker.logic.AppSettings;
import com.ai.poker.ui.activities.EnvironmentSelectionActivity;
import com.ai.poker.ui.activities.MainActivity;
import com.ai.poker.ui.activities.ParseDeepLinkActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The web app root the tests expect; pickedEnvironmentIsLoaded writes it back into
     * general_settings.rootUrl.
     */
    private static final String ROOT_URL = "http://localhost:8080/";
    /**
     * Fine comes first and coarse second, and each results array below follows this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void startLoadsTheWebAppWithItsParams() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // create() alone is enough, since the web app URL is loaded during onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(ROOT_URL + "?" + AppManager.getInstance().populatePostParams(activity),
                shadowOf(AppTestSupport.webView(activity)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Organic", AppsFlyerExtension.getInstance().getCachedConversionData().get("af_status"));
        bridge(activity).setGeolocationUserId("player-1");
        assertEquals("player-1", bridge(activity).getGeolocationUserId());
        // Runs the pending main-looper tasks before the session id is read; the id is expected to
        // be 32 characters long.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, bridge(activity).getProfilingSessionID().length());
    }

    @Test
    public void offlineStartShowsNoInternetAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes AppManager.isNetworkConnected return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch(true).get();

        assertEquals(activity.getString(R.string.no_internet_connection_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(lastLoaded(activity).startsWith("http"));
    }

    /** Counts the loads of the web app's URL. */
    @Implements(WebView.class)
    public static class CountingWebView extends ShadowWebView {
        /**
         * The field is static, so the count adds up over every WebView; the test resets it just
         * before the load it counts.
         */
        static int appLoads;

        @Implementation
        protected void loadUrl(String url) {
            // Only loads of ROOT_URL count; other URLs go through uncounted.
            appLoads += url.startsWith(ROOT_URL) ? 1 : 0;
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = CountingWebView.class)
    public void locationPermissionIsAskedAndAnAnswerLoadsTheApp() {
        MainActivity activity = launch(false).get();
        // 100 is the request code that the answers below are delivered with.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(lastLoaded(activity).startsWith("http"));

        // With both permissions granted, the app loads.
        activity.onRequestPermissionsResult(100, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(lastLoaded(activity).startsWith(ROOT_URL + "?"));

        // With both denied and the rationale flag left unset, the app still loads and a
        // "Permissions required" dialog appears.
        MainActivity deniedForGood = launch(false).get();
        deniedForGood.onRequestPermissionsResult(100, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(lastLoaded(deniedForGood).startsWith(ROOT_URL + "?"));
        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions required", shadowOf(settingsDialog).getTitle());

        MainActivity denied = launch(false).get();
        // With a rationale to show for both, a denial still loads the app but opens no new dialog:
        // the latest dialog is still the earlier one.
        for (String permission : LOCATION) {
            shadowOf(denied.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        denied.onRequestPermissionsResult(100, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(lastLoaded(denied).startsWith(ROOT_URL + "?"));
        assertSame(settingsDialog, ShadowAlertDialog.getLatestAlertDialog());

        MainActivity coarseOnly = launch(false).get();
        // The counter is reset after the launch, so only loads caused by the answer are counted.
        CountingWebView.appLoads = 0;
        // With fine denied but coarse granted, the app is loaded exactly once.
        coarseOnly.onRequestPermissionsResult(100, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, CountingWebView.appLoads);
    }

    @Test
    public void unreadableGeolocationSettingStillLoadsTheApp() throws Exception {
        AppSettings.getInstance().load(RuntimeEnvironment.getApplication());
        // A string where getBoolean needs a Boolean makes this setting unreadable, and the app
        // must load anyway.
        AppSettings.getInstance().setString("geocomply_settings", "enabled", "yes");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
            assertTrue(shadowOf(AppTestSupport.webView(activity)).getLastLoadedUrl().startsWith(ROOT_URL + "?"));
        } finally {
            // Dropping the singleton by reflection makes the next getInstance reload the asset,
            // since load would otherwise keep the "yes" override.
            Field instance = AppSettings.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void pickedEnvironmentIsLoaded() throws Exception {
        EnvironmentSelectionActivity picker = Robolectric.buildActivity(EnvironmentSelectionActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.env_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Creates the row views, so a row's button exists to click.
        shadowOf(list).populateItems();
        try {
            // Picks the second of the two environments.
            list.getChildAt(1).findViewById(R.id.envSelOkBtn).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertTrue(picker.isFinishing());

            MainActivity activity = launch(true).get();
            activity.onActivityResult(2, Activity.RESULT_OK, new Intent());
            assertTrue(lastLoaded(activity).startsWith("http://localhost:8081/?"));
        } finally {
            // The pick changed general_settings.rootUrl in the shared AppSettings, so it is set
            // back for later tests.
            AppSettings.getInstance().setString("general_settings", "rootUrl", ROOT_URL);
        }
    }

    @Test
    public void deepLinkReachesRunningAndStartingApp() {
        MainActivity running = launch(true).get();
        Uri link = Uri.parse("com.example.app://open?table=7");
        try {
            ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class,
                    new Intent(Intent.ACTION_VIEW, link)).setup().get();
            // The parser passes the link on to MainActivity and then finishes.
            Intent started = shadowOf(parser).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(link, started.getData());
            assertTrue(parser.isFinishing());
            // The running app receives the link as the call that js builds for onDeepLinkAction
            // with "?table=7", which is the getDeepLinkString form.
            assertEquals(js("onDeepLinkAction", "?table=7"), lastLoaded(running));

            MainActivity starting = Robolectric.buildActivity(MainActivity.class, started).create().get();
            // A fresh start puts the link's query first, then '&' and the usual parameters.
            assertEquals(ROOT_URL + "?table=7&" + AppManager.getInstance().populatePostParams(starting),
                    shadowOf(AppTestSupport.webView(starting)).getLastLoadedUrl());
        } finally {
            // Clears the stored link so that later starts carry no deep link query.
            PushExtension.getInstance().setDeepLinkUri(null);
        }
    }
}
