/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): a licence
 * that is not well formed.
 */
package com.geocomply.client;

public class InvalidLicenseFormatException extends Exception {

    private final int mCode;

    public InvalidLicenseFormatException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
