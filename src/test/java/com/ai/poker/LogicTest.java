package com.ai.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import com.ai.poker.extensions.appsFlyer.ExInstanceIDListenerService;
import com.ai.poker.extensions.pushNotifications.PushExtension;
import com.ai.poker.logic.AppManager;
import com.ai.poker.logic.AppSettings;
import com.ai.poker.logic.AppSettingsException;
import com.ai.poker.logic.JSInterface;
import com.ai.poker.ui.utils.DialogUtils;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogicTest {

    @Test
    public void settingsRules() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        settings.load(RuntimeEnvironment.getApplication());
        assertEquals(true, settings.getBoolean("geocomply_settings", "enabled"));
        assertThrows(AppSettingsException.class, () -> settings.getString("no_such_section", "rootUrl"));
        assertThrows(AppSettingsException.class, () -> settings.getString("general_settings", "noSuchKey"));
        assertThrows(AppSettingsException.class, () -> settings.getBoolean("general_settings", "rootUrl"));

        String rootUrl = settings.getString("general_settings", "rootUrl");
        try {
            settings.setString("general_settings", "rootUrl", "http://localhost:8081/");
            settings.load(RuntimeEnvironment.getApplication());
            assertEquals("http://localhost:8081/", settings.getString("general_settings", "rootUrl"));
        } finally {
            settings.setString("general_settings", "rootUrl", rootUrl);
        }
    }

    @Test
    public void jsCallsQuoteTheirArguments() {
        assertEquals("if (typeof onGeolocationFailed== 'function'){onGeolocationFailed(601,'Can\\'t connect')}",
                JSInterface.createJSFunctionCall("onGeolocationFailed", 601, "Can't connect"));
        assertEquals("if (typeof f== 'function'){f('a\\\"b\\/c\\\\d\\n\\u0001')}",
                JSInterface.createJSFunctionCall("f", "a\"b/c\\d\n\u0001"));
        assertEquals("if (typeof onGeolocationFailed== 'function'){onGeolocationFailed(601,'')}",
                JSInterface.createJSFunctionCall("onGeolocationFailed", 601, null));
    }

    @Test
    public void paramsAndDeepLinkString() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "id &=1");
        String params = AppManager.getInstance().populatePostParams(app);
        assertTrue(params.startsWith("platform=android&appVersion=7.6.563&versionCode=7000563&productPackage=95&"));
        assertTrue(params.endsWith("&androidId=id+%26%3D1"));
        assertEquals("id &=1", new JSONObject(AppManager.getInstance().populateGetInfoParams(app)).getString("androidId"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(AppManager.getInstance().isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppManager.getInstance().isNetworkConnected(app));

        PushExtension push = PushExtension.getInstance();
        try {
            push.setDeepLinkUri(Uri.parse("com.example.app://open"));
            assertEquals("?", push.getDeepLinkString());
            push.setDeepLinkUri(Uri.parse("com.example.app://open?table=7&seat=a%20b"));
            assertEquals("?table=7&seat=a%20b", push.getDeepLinkString());
        } finally {
            push.setDeepLinkUri(null);
        }
        assertNull(push.getDeepLinkString());
    }

    @Test
    public void newPushTokenBecomesUninstallToken() {
        Robolectric.setupService(ExInstanceIDListenerService.class).onNewToken("token-42");
        assertEquals("token-42", AppsFlyerLib.getInstance().getSetting("uninstallToken"));
    }

    @Test
    public void pushNotificationAlert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] allowed = new boolean[1];
        AlertDialog dialog = DialogUtils.buildPushNotificationAlert(activity, (d, which) -> allowed[0] = true, "Allow notifications?");
        dialog.show();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals("Allow notifications?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || allowed[0]);

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }
}
