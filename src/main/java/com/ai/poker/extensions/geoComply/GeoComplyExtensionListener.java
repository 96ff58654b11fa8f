/*
 * Receives the GeoComply events that GeoComplyExtension forwards to the context given to init,
 * with error objects reduced to int codes.
 */
package com.ai.poker.extensions.geoComply;

public interface GeoComplyExtensionListener {
    void onGeolocationAvailable(String geolocationData);
    void onGeolocationFailed(int code, String errorMessage);
    boolean onLocationServicesDisabled(String locationServicesSet);
    void onStopUpdating(int code, String errorMessage);
}
