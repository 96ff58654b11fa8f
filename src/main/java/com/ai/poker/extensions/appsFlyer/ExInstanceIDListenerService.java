/*
 * Passes each new Firebase Cloud Messaging token to AppsFlyer as the uninstall-tracking token.
 */
package com.ai.poker.extensions.appsFlyer;

import com.ai.poker.logic.Logger;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class ExInstanceIDListenerService extends FirebaseMessagingService {
		private static final String LOG_TAG = "[Native][IIDS]";

		@Override
		public void onNewToken(String refreshedToken) {
				super.onNewToken(refreshedToken);

				if (refreshedToken != null) {
						try {
								// Any Throwable from this call is caught and logged, so a token
								// refresh cannot crash the service.
								AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
						} catch (Throwable t) {
								Logger.e(LOG_TAG, "Couldn't get the refreshed token." + t.toString());
						}

				}
		}

}
