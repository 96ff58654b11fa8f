/*
 * Stand-in for the AppsFlyer SDK's purchase validation listener: the app only passes it on.
 */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
}
