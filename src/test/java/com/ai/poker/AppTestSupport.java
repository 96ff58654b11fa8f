package com.ai.poker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.ai.poker.logic.JSInterface;
import com.ai.poker.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the app as its launcher does, and reads what reaches its web page. */
final class AppTestSupport {

    private AppTestSupport() { }

    static ActivityController<MainActivity> launch(boolean locationGranted) {
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    static JSInterface bridge(MainActivity activity) {
        return (JSInterface) shadowOf(webView(activity)).getJavascriptInterface("NativeInterface");
    }

    /** The last URL or JS call that the main web view loaded, after the main looper ran. */
    static String lastLoaded(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static String js(String function, String argument) {
        return "javascript:" + JSInterface.createJSFunctionCall(function, argument);
    }
}
