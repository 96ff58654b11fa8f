/*
 * Stand-in for the ThreatMetrix SDK's profiler (see TMXConfig.java): each profile gets a new
 * session id and completes, on the main thread, with an OK status; no device data is collected.
 */
package com.lexisnexisrisk.threatmetrix;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TMXProfiling {

    private static TMXProfiling sInstance;

    private TMXConfig mConfig;

    public static synchronized TMXProfiling getInstance() {
        if (sInstance == null) {
            sInstance = new TMXProfiling();
        }
        return sInstance;
    }

    public void init(TMXConfig config) {
        mConfig = config;
    }

    public TMXProfilingHandle profile(final TMXEndNotifier notifier) {
        final String sessionID = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(
                () -> notifier.complete(new TMXProfilingHandle.Result(sessionID, TMXStatusCode.TMX_OK)));
        return new TMXProfilingHandle(sessionID);
    }
}
