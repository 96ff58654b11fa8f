/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): the
 * client's error, with a code.
 */
package com.geocomply.client;

public class GeoComplyClientException extends Exception {

    private final int mCode;

    public GeoComplyClientException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
