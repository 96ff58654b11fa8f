/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): the
 * errors that its callbacks report.
 */
package com.geocomply.client;

public enum Error {
    LICENSE_REJECTED(601);

    private final int mCode;

    Error(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
