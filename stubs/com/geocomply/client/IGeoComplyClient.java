/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): the
 * location services that it checks.
 */
package com.geocomply.client;

public interface IGeoComplyClient {
    enum LocationServiceType { GPS, NETWORK }
}
