/*
 * Stand-in for the ThreatMetrix fraud-profiling SDK (its server is not reachable here): the
 * profiling configuration, kept as given.
 */
package com.lexisnexisrisk.threatmetrix;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class TMXConfig {

    String mOrgId;
    String mFPServer;
    Context mContext;
    long mScreenOffTimeoutMillis;

    public TMXConfig setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        mFPServer = fpServer;
        return this;
    }

    public TMXConfig setContext(Context context) {
        mContext = context;
        return this;
    }

    public TMXConfig setScreenOffTimeout(long timeout, TimeUnit unit) {
        mScreenOffTimeoutMillis = unit.toMillis(timeout);
        return this;
    }
}
