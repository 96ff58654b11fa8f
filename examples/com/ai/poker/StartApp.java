/*
 * The app's start under Robolectric, its host here: launches MainActivity as the launcher does,
 * for a returning user who has granted the location permission, and prints what the app shows.
 * Run: mvn test -Dtest=StartApp
 */
package com.ai.poker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ai.poker.logic.JSInterface;
import com.ai.poker.ui.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before launch, so this is a returning user's
        // start; AppStartTest shows that without them the web app waits for a permission answer
        // before loading.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The package's launch intent, the same one the launcher sends.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // Only create() runs here, so the URL printed next is the one loaded during onCreate,
        // before start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).create();
        MainActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Web app loaded: " + shadowOf(webView).getLastLoadedUrl());
        controller.start().resume().visible();
        System.out.println("Splash showing: " + ShadowDialog.getLatestDialog().isShowing());

        // The bridge is looked up by the name it was registered under on the WebView, so this is
        // the same object the page's JavaScript calls.
        JSInterface bridge = (JSInterface) shadowOf(webView).getJavascriptInterface(JSInterface.getJSInterfaceName());
        bridge.displayWebpage();
        // Runs the main-looper tasks due within 1.5 s, so any work displayWebpage posted with a
        // delay in that span has run before the splash is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("Splash showing after displayWebpage(): " + ShadowDialog.getLatestDialog().isShowing());
    }
}
