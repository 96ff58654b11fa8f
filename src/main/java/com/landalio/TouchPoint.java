/*
 * Plain mutable record of one touch sample, with public fields and no checks; the example builds a
 * swipe as a list of these for buildFeatureJson, with timestamps 16 ms apart.
 */
package com.landalio;

/**
 * One sample of a touch gesture, in screen pixels and milliseconds.
 */
public class TouchPoint {
    public float x;
    public float y;
    public float pressure;
    public float size;
    public float touchMajor;
    public float touchMinor;
    public long timestamp;

    public TouchPoint(float x, float y, float pressure, float size, float touchMajor, float touchMinor, long timestamp) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.size = size;
        this.touchMajor = touchMajor;
        this.touchMinor = touchMinor;
        this.timestamp = timestamp;
    }
}
