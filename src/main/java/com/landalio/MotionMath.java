package com.landalio;

import android.hardware.SensorManager;

/**
 * Small vector helpers for the sensor and touch features.
 */
final class MotionMath {

    private MotionMath() { }

    /** Weighted blend of a new sample with the previous filtered values. */
    static float[] lowPass(float[] input, float[] previous, float inputWeight, float previousWeight) {
        float[] output = new float[previous.length];
        for (int i = 0; i < previous.length; i++) {
            output[i] = input[i] * inputWeight + previous[i] * previousWeight;
        }
        return output;
    }

    /** Azimuth, pitch and roll in radians of a 3x3 rotation matrix. */
    static float[] orientationAngles(float[] rotationMatrix) {
        return SensorManager.getOrientation(rotationMatrix, new float[3]);
    }

    /** The angles scaled by the time step in seconds. */
    static float[] applyTimeStep(float[] angles, float deltaSeconds) {
        float[] scaled = new float[angles.length];
        for (int i = 0; i < angles.length; i++) {
            scaled[i] = angles[i] * deltaSeconds;
        }
        return scaled;
    }

    /** Direction in radians (-pi to pi) from the first point to the second, y growing downwards. */
    static double directionAngle(double x1, double y1, double x2, double y2) {
        return Math.atan2(y2 - y1, x2 - x1);
    }

    static double magnitude(double dx, double dy) {
        return Math.hypot(dx, dy);
    }

    static double finiteOrDefault(double value, double defaultValue) {
        return Double.isNaN(value) || Double.isInfinite(value) ? defaultValue : value;
    }
}
