package com.landalio.mobilesdk.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Count, mean, standard deviation, minimum and maximum of the added values (Welford's method),
 * and a histogram of bins equal bins over [min, max]; values outside go to the end bins.
 */
public class RunningStats {

    private final double rangeMin;
    private final double rangeMax;
    private final int[] histogram;
    private long count;
    private double mean;
    private double sumSquares;
    private double min = Double.NaN;
    private double max = Double.NaN;

    public RunningStats(int bins, double rangeMin, double rangeMax) {
        this.histogram = new int[bins];
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
    }

    public void add(double value) {
        count++;
        double delta = value - mean;
        mean += delta / count;
        sumSquares += delta * (value - mean);
        min = count == 1 ? value : Math.min(min, value);
        max = count == 1 ? value : Math.max(max, value);
        int bin = (int) Math.floor((value - rangeMin) / (rangeMax - rangeMin) * histogram.length);
        histogram[Math.max(0, Math.min(histogram.length - 1, bin))]++;
    }

    /** The statistics rounded to the given number of decimals; an empty set gives count 0 only. */
    public JSONObject toJSON(int decimals) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", count);
        if (count == 0) {
            return json;
        }
        json.put("mean", round(mean, decimals));
        json.put("std", round(count > 1 ? Math.sqrt(sumSquares / (count - 1)) : 0.0, decimals));
        json.put("min", round(min, decimals));
        json.put("max", round(max, decimals));
        JSONArray bins = new JSONArray();
        for (int binCount : histogram) {
            bins.put(binCount);
        }
        json.put("histogram", bins);
        return json;
    }

    static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
