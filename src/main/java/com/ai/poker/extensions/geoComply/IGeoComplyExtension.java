/*
 * Contract for the geolocation wrapper. init binds a context that is also the event listener, and
 * the remaining methods read and set user data, custom fields and location state on the underlying
 * client. Boolean results report whether a call completed without an SDK error.
 */
package com.ai.poker.extensions.geoComply;

import android.content.Context;

public interface IGeoComplyExtension {

    /**
     * JS callback names, one for each GeoComplyExtensionListener method. The stop-updating name is
     * onGeolocationStopUpdating, not the listener method name onStopUpdating.
     */
    class JSCallbacks {
        public static final String ON_GEOLOCATION_AVAILABLE             = "onGeolocationAvailable";
        public static final String ON_GEOLOCATION_FAILED                = "onGeolocationFailed";
        public static final String ON_LOCATION_SERVICES_DISABLED        = "onLocationServicesDisabled";
        public static final String ON_GEOLOCATION_STOP_UPDATING         = "onGeolocationStopUpdating";
    }


    <T extends Context & GeoComplyExtensionListener> void init(T context);
    String getUserId();
    void setUserId(String uid);
    String getGeolocationReason();
    void setGeolocationReason(String reason);
    String getUserPhoneNumber();
    void setUserPhoneNumber(String phone);
    /**
     * Declares a checked Exception, so callers must handle failures beyond the false returned for
     * a badly formatted license.
     */
    boolean setLicense(String license) throws Exception;
    void setCustomField(String key, String value);
    String getCustomField(String key);
    String removeCustomField(String key);
    void clearCustomFields();
    boolean isLocationServicesEnabled(String type);
    boolean requestGeolocation();
    boolean startUpdating();
    void stopUpdating();
}
