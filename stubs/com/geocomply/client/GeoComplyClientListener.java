/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): its
 * geolocation results.
 */
package com.geocomply.client;

public interface GeoComplyClientListener {
    void onGeolocationAvailable(String geolocationData);
    void onGeolocationFailed(Error error, String errorMessage);
}
