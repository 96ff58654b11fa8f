/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): told
 * when updating stops.
 */
package com.geocomply.client;

public interface GeoComplyClientStopUpdatingListener {
    void onStopUpdating(Error error, String errorMessage);
}
