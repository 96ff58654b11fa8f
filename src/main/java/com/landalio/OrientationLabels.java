package com.landalio;

/**
 * Names the screen direction of an angle in radians (x to the right, y downwards).
 */
final class OrientationLabels {

    private static final String[] LABELS = {"right", "down", "left", "up"};

    private OrientationLabels() { }

    static String get(double angle) {
        double quarter = Math.PI / 2;
        int sector = (int) Math.floor((angle + quarter / 2) / quarter);
        return LABELS[((sector % 4) + 4) % 4];
    }
}
