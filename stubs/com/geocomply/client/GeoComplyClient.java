/*
 * Stand-in for the GeoComply geolocation client (its service is not reachable here): it keeps
 * what it is given and checks the device's location services, but the service, which checks the
 * licence, refuses every request, so no geolocation is ever available.
 */
package com.geocomply.client;

import android.content.Context;
import android.location.LocationManager;

import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GeoComplyClient {

    private final Context mContext;
    private final Map<String, String> mCustomFields = new HashMap<>();
    private String mUserId;
    private String mReason;
    private String mPhone;
    private String mLicense;
    private GeoComplyClientListener mEventListener;
    private GeoComplyClientDeviceConfigListener mDeviceConfigListener;
    private GeoComplyClientStopUpdatingListener mStopUpdatingListener;

    public GeoComplyClient(Context context) throws GeoComplyClientException {
        if (context == null) {
            throw new GeoComplyClientException(100, "No context");
        }
        mContext = context.getApplicationContext();
    }

    public void setEventListener(GeoComplyClientListener listener) {
        mEventListener = listener;
    }

    public void setDeviceConfigEventListener(GeoComplyClientDeviceConfigListener listener) {
        mDeviceConfigListener = listener;
    }

    public void setStopUpdatingListener(GeoComplyClientStopUpdatingListener listener) {
        mStopUpdatingListener = listener;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getGeolocationReason() {
        return mReason;
    }

    public void setGeolocationReason(String reason) {
        mReason = reason;
    }

    public String getUserPhoneNumber() {
        return mPhone;
    }

    public void setUserPhoneNumber(String phone) {
        mPhone = phone;
    }

    public Map<String, String> getCustomFields() {
        return mCustomFields;
    }

    /** A licence is a non-empty Base64 text; anything else is rejected with code 101. */
    public void setLicense(String license) throws InvalidLicenseFormatException {
        try {
            if (license == null || license.trim().isEmpty() || Base64.getDecoder().decode(license).length == 0) {
                throw new IllegalArgumentException("empty");
            }
        } catch (IllegalArgumentException e) {
            throw new InvalidLicenseFormatException(101, "Invalid license format");
        }
        mLicense = license;
    }

    public boolean isLocationServicesEnabled(IGeoComplyClient.LocationServiceType type) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(
                type == IGeoComplyClient.LocationServiceType.GPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Whenever the request goes ahead, this stub reports LICENSE_REJECTED. The real client
     * contacts its service and can report a location through onGeolocationAvailable, which this
     * stub never calls.
     */
    public void requestGeolocation() throws GeoComplyClientException {
        if (checkRequest() && mEventListener != null) {
            mEventListener.onGeolocationFailed(Error.LICENSE_REJECTED, "The license was rejected");
        }
    }

    public void startUpdating() throws GeoComplyClientException {
        if (checkRequest() && mStopUpdatingListener != null) {
            mStopUpdatingListener.onStopUpdating(Error.LICENSE_REJECTED, "The license was rejected");
        }
    }

    /**
     * Empty in this stub, while the real client stops its periodic updates here.
     */
    public void stopUpdating() {
    }

    /** Throws without a licence; false when disabled services stop the request. */
    private boolean checkRequest() throws GeoComplyClientException {
        if (mLicense == null) {
            throw new GeoComplyClientException(102, "No license set");
        }
        Set<IGeoComplyClient.LocationServiceType> disabled = EnumSet.noneOf(IGeoComplyClient.LocationServiceType.class);
        for (IGeoComplyClient.LocationServiceType type : IGeoComplyClient.LocationServiceType.values()) {
            if (!isLocationServicesEnabled(type)) {
                disabled.add(type);
            }
        }
        return disabled.isEmpty() || mDeviceConfigListener == null || mDeviceConfigListener.onLocationServicesDisabled(disabled);
    }
}
