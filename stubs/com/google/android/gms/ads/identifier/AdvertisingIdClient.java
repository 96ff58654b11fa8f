/*
 * Stand-in for Google Play services' advertising id client (an ad service, not rebuilt here): one
 * id made for the process, ad tracking not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final Info sInfo = new Info(UUID.randomUUID().toString(), false);

    public static Info getAdvertisingIdInfo(Context context) {
        return sInfo;
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTracking;

        Info(String id, boolean limitAdTracking) {
            mId = id;
            mLimitAdTracking = limitAdTracking;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
