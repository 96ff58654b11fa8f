/*
 * Keeps one lazily created GeoComplyExtension in an enum singleton and returns that same instance
 * on every later call.
 */
package com.ai.poker.extensions.geoComply;

public enum GeoComplyExtensionFactory {

    INSTANCE;

    IGeoComplyExtension mExtension;

    public IGeoComplyExtension getExtension() {
        if (mExtension == null) {
            mExtension = new GeoComplyExtension();
        }
        return mExtension;
    }
}
