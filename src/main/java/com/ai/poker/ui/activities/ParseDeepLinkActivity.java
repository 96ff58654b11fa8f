/*
 * Takes the URI from an incoming intent, which may be null, and forwards it. It is reported to the
 * AppsFlyer extension, stored in the push extension, and passed as data to a newly started
 * MainActivity. A local ACTION_DEEP_LINK broadcast is then sent, and the activity finishes at
 * once.
 */
package com.ai.poker.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ai.poker.extensions.appsFlyer.AppsFlyerExtension;
import com.ai.poker.extensions.pushNotifications.PushExtension;
import com.ai.poker.logic.Logger;

public class ParseDeepLinkActivity extends Activity {

    private static final String LOG_TAG = "ParseDeepLinkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri deepLink = intent.getData();

        Logger.d(LOG_TAG, "DEEP LINK: " + deepLink);

        AppsFlyerExtension.getInstance().sendDeepLinkData(this);


        PushExtension.getInstance().setDeepLinkUri(deepLink);
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setData(deepLink);
        startActivity(resultIntent);

        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("ACTION_DEEP_LINK"));

        finish();
    }
}
