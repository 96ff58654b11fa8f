/*
 * Keeps the newest 32 values in a LimitedQueue and, only when toJSON is called, runs a direct
 * discrete Fourier transform over them, so each call costs about n²/2 sine and cosine terms.
 */
package com.landalio.mobilesdk.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The spectrum of the newest WINDOW added values: the magnitudes of their discrete Fourier
 * transform (mean removed) up to half the window, and the strongest of those bins.
 */
public class RunningStatsFft {

    private static final int WINDOW = 32;

    private final LimitedQueue<Double> values = new LimitedQueue<>(WINDOW);

    public void add(double value) {
        values.add(value);
    }

    public JSONObject toJSON(int decimals) throws JSONException {
        JSONObject json = new JSONObject();
        int n = values.size();
        json.put("count", n);
        if (n < 2) {
            return json;
        }
        double mean = 0;
        for (double value : values) {
            mean += value / n;
        }
        JSONArray magnitudes = new JSONArray();
        int peakBin = 0;
        double peak = -1;
        // k runs from 1 to n/2 and counts cycles per window: a full window of 32 values gives 16
        // magnitudes, and 5 values give 2.
        for (int k = 1; k <= n / 2; k++) {
            double re = 0;
            double im = 0;
            int t = 0;
            for (double value : values) {
                // t counts positions in the queue, oldest value first.
                double phase = 2 * Math.PI * k * t++ / n;
                re += (value - mean) * Math.cos(phase);
                im -= (value - mean) * Math.sin(phase);
            }
            // Dividing by n scales a cosine of amplitude A at a bin k below n/2 to a magnitude of
            // A/2.
            double magnitude = Math.hypot(re, im) / n;
            magnitudes.put(RunningStats.round(magnitude, decimals));
            // The strict > keeps the lowest bin on ties, and because peak starts at -1, bin 1 is
            // the answer when every magnitude is 0.
            if (magnitude > peak) {
                peak = magnitude;
                peakBin = k;
            }
        }
        json.put("magnitudes", magnitudes);
        json.put("peakBin", peakBin);
        json.put("peakMagnitude", RunningStats.round(peak, decimals));
        return json;
    }
}
