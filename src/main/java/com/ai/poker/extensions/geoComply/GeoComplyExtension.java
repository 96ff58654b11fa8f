/*
 * Adapts the GeoComply client to IGeoComplyExtension. init builds the client once from a context
 * that is also the listener, and registers this object as the client's event, device-config and
 * stop-updating listener. Each SDK callback is then forwarded to that context, with Error objects
 * reduced to their int codes and the service-type set turned into text. Every other method checks
 * for a null client first: getters return null and setters do nothing until init has built one.
 * SDK exceptions are logged and turned into a false result.
 */
package com.ai.poker.extensions.geoComply;

import android.content.Context;

import com.ai.poker.logic.Logger;
import com.geocomply.client.GeoComplyClient;
import com.geocomply.client.GeoComplyClientDeviceConfigListener;
import com.geocomply.client.GeoComplyClientException;
import com.geocomply.client.GeoComplyClientListener;
import com.geocomply.client.GeoComplyClientStopUpdatingListener;
import com.geocomply.client.IGeoComplyClient;
import com.geocomply.client.InvalidLicenseFormatException;

import java.util.Set;

public class GeoComplyExtension implements IGeoComplyExtension, GeoComplyClientListener, GeoComplyClientDeviceConfigListener, GeoComplyClientStopUpdatingListener {

    private static final String LOG_TAG = "[Native][GC]";

    private GeoComplyClient geoComplyClient;
    private GeoComplyExtensionListener mListener;

    //region IGeoComplyExtension Implementation

    @Override
    public <T extends Context & GeoComplyExtensionListener> void init(T context) {
        try {
            // The client is created only on the first init. Later calls reuse it but rebind
            // mListener to the new context. If the constructor throws, the client stays null and
            // no listener is set.
            if (geoComplyClient == null) {
                geoComplyClient = new GeoComplyClient(context);
            }
            mListener = context;
            geoComplyClient.setStopUpdatingListener(this);
            geoComplyClient.setEventListener(this);
            geoComplyClient.setDeviceConfigEventListener(this);
        } catch (GeoComplyClientException ex) {
            Logger.e(LOG_TAG, "Error: " + ex.getCode() + ". Message: " + ex.getMessage());
        }
    }

    @Override
    public String getUserId() {
        return (geoComplyClient != null) ? geoComplyClient.getUserId() : null;
    }

    @Override
    public void setUserId(String userId) {
        if (geoComplyClient != null) geoComplyClient.setUserId(userId);
    }

    @Override
    public String getGeolocationReason() {
        return (geoComplyClient != null) ? geoComplyClient.getGeolocationReason() : null;
    }

    @Override
    public void setGeolocationReason(String reason) {
        if (geoComplyClient != null) geoComplyClient.setGeolocationReason(reason);
    }

    @Override
    public String getUserPhoneNumber() {
        return (geoComplyClient != null) ? geoComplyClient.getUserPhoneNumber() : null;
    }

    @Override
    public void setUserPhoneNumber(String phone) {
        if (geoComplyClient != null) geoComplyClient.setUserPhoneNumber(phone);
    }

    /**
     * Returns true unless an InvalidLicenseFormatException is thrown, including when no client
     * exists and nothing is set. Any other exception propagates to the caller.
     */
    @Override
    public boolean setLicense(String license) throws Exception {
        try {
            if (geoComplyClient != null) geoComplyClient.setLicense(license);
            return true;
        } catch (InvalidLicenseFormatException ex) {
            Logger.e(LOG_TAG, "Error: " + ex.getCode() + ". Message: " + ex.getMessage());
            return false;
        }
    }

    @Override
    public void setCustomField(String key, String value) {
        // The custom-field methods edit the map returned by the client's getCustomFields directly.
        if (geoComplyClient != null) geoComplyClient.getCustomFields().put(key, value);
    }

    @Override
    public String getCustomField(String key) {
        return (geoComplyClient != null) ? geoComplyClient.getCustomFields().get(key) : null;
    }

    @Override
    public String removeCustomField(String key) {
        return (geoComplyClient != null) ? geoComplyClient.getCustomFields().remove(key) : null;
    }

    @Override
    public void clearCustomFields() {
        if (geoComplyClient != null) geoComplyClient.getCustomFields().clear();
    }

    @Override
    public boolean isLocationServicesEnabled(String locationServiceType) {
        boolean result = false;
        try {
            if (geoComplyClient != null)
                result = geoComplyClient.isLocationServicesEnabled(IGeoComplyClient.LocationServiceType.valueOf(locationServiceType.toUpperCase()));
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.e(LOG_TAG, "Error: " + e.getLocalizedMessage());
        }
        return result;
    }

    @Override
    public boolean requestGeolocation() {
        try {
            // True only means that no exception was thrown, or that no client exists. The
            // geolocation result itself comes back through onGeolocationAvailable or
            // onGeolocationFailed.
            if (geoComplyClient != null) geoComplyClient.requestGeolocation();
            return true;
        } catch (GeoComplyClientException ex) {
            Logger.e(LOG_TAG, "Error: " + ex.getCode() + ". Message: " + ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean startUpdating() {
        try {
            if (geoComplyClient != null) geoComplyClient.startUpdating();
            return true;
        } catch (GeoComplyClientException ex) {
            Logger.e(LOG_TAG, "Error: " + ex.getCode() + ". Message: " + ex.getMessage());
            return false;
        }
    }

    @Override
    public void stopUpdating() {
        if (geoComplyClient != null) geoComplyClient.stopUpdating();
    }

    //endregion

    //region GeoComplyClientListener Implementation

    @Override
    public void onGeolocationAvailable(String geolocationData) {
        // The full geolocation payload is written to the debug log before it is forwarded.
        Logger.d(LOG_TAG, "Geolocation Data: " + geolocationData);
        if (mListener != null) mListener.onGeolocationAvailable(geolocationData);
    }

    @Override
    public void onGeolocationFailed(com.geocomply.client.Error error, String errorMessage) {
        Logger.d(LOG_TAG, "onGeolocationFailed : " + error.getCode() + " | " + errorMessage);
        // Only the int code of the SDK Error reaches the listener.
        if (mListener != null) mListener.onGeolocationFailed(error.getCode(), errorMessage);
    }

    //endregion

    //region GeoComplyClientDeviceConfigListener Implementation

    @Override
    public boolean onLocationServicesDisabled(Set<IGeoComplyClient.LocationServiceType> set) {
        Logger.d(LOG_TAG, "onLocationServicesDisabled : " + set.toString());
        // Returns the listener's answer to the SDK, or false when no listener is bound. The
        // service set is passed as its toString text.
        return (mListener != null) ? mListener.onLocationServicesDisabled(set.toString()) : false;
    }

    //endregion

    //region GeoComplyClientStopUpdatingListener Implementation

    @Override
    public void onStopUpdating(com.geocomply.client.Error error, String errorMessage) {
        Logger.d(LOG_TAG, "onStopUpdating : " + error.getCode() + " | " + errorMessage);
        // Like onGeolocationFailed, this reduces the Error to its code before forwarding.
        if (mListener != null) mListener.onStopUpdating(error.getCode(), errorMessage);
    }

    //endregion
}
