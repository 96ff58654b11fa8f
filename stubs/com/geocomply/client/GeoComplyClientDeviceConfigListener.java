/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): told
 * of disabled location services.
 */
package com.geocomply.client;

import java.util.Set;

public interface GeoComplyClientDeviceConfigListener {
    boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> services);
}
