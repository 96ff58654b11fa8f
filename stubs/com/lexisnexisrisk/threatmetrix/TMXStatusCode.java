/*
 * Stand-in for the ThreatMetrix SDK's profiling status (see TMXConfig.java).
 */
package com.lexisnexisrisk.threatmetrix;

public enum TMXStatusCode {
    TMX_OK("Profiling completed");

    private final String mDesc;

    TMXStatusCode(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
