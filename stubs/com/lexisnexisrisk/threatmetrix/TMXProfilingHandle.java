/*
 * Stand-in for the ThreatMetrix SDK's handle of one profiling session (see TMXConfig.java).
 */
package com.lexisnexisrisk.threatmetrix;

public class TMXProfilingHandle {

    private final String mSessionID;

    TMXProfilingHandle(String sessionID) {
        mSessionID = sessionID;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public static class Result {
        private final String mSessionID;
        private final TMXStatusCode mStatus;

        Result(String sessionID, TMXStatusCode status) {
            mSessionID = sessionID;
            mStatus = status;
        }

        public String getSessionID() {
            return mSessionID;
        }

        public TMXStatusCode getStatus() {
            return mStatus;
        }
    }
}
