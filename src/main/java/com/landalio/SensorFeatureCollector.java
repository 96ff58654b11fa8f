/*
 * Turns device motion and light readings plus a finished touch gesture into one JSON feature
 * object. Sensor callbacks feed per-axis running statistics and FFT accumulators, keep recent
 * samples in queues and, while the static recording flag is set, append raw rows to JSON arrays.
 * buildFeatureJson sorts the gesture's points by time, derives path, speed, acceleration,
 * deviation and shape measures, looks up the views under the first and last point, and merges in
 * whatever sensor statistics have built up so far. resetStatistics swaps in fresh sensor
 * accumulators, and flushSamples replays the queued samples into the current ones, so calling them
 * in that order reseeds the new accumulators from recent history. The three static flags are
 * shared by every instance, and the sensor callbacks and buildFeatureJson read and write the same
 * fields.
 */
package com.landalio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.landalio.mobilesdk.LogBridge;
import com.landalio.mobilesdk.tools.BehavioMath;
import com.landalio.mobilesdk.tools.LimitedQueue;
import com.landalio.mobilesdk.tools.RunningStats;
import com.landalio.mobilesdk.tools.RunningStatsFft;
import com.landalio.mobilesdk.tools.Triple;
import com.landalio.touchsdk.TouchSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorFeatureCollector implements SensorEventListener {
    // Counter checks; n * (n + 1) is always even, so the guarded updates never run.
    public static int parityModulus = 2;
    public static int parityFactor;
    public static int parityCounter;
    public static int parityTarget;
    /**
     * SensorEvent timestamps are in nanoseconds, and integer division by this gives whole
     * milliseconds: 1,234,567,890 ns becomes 1234 ms, with the remainder dropped.
     */
    private static final long NANOS_PER_MILLI = 1_000_000L;
    /**
     * Turns a nanosecond difference into seconds as a float. For example, 20,000,000 ns × 1e-9
     * gives 0.02 s.
     */
    private static final float NANO_TO_SECOND = 1e-9f;
    /**
     * Passed as both weight arguments to MotionMath.lowPass for the accelerometer and magnetometer
     * readings.
     */
    private static final float halfWeight = 0.5f;

    /**
     * Static, so it is shared by all instances. When true, sensor rows go into accelJson and
     * gyroJson and touch points are serialized, and the arrays keep growing until flushSamples
     * replaces them.
     */
    public static boolean recordingEnabled;
    /**
     * Gates both the magnetic-field filtering and the accelerometer-derived rotation path. While
     * it is false, accelerometer events can feed only the gravity-removal path.
     */
    public static boolean magnetometerEnabled;
    /**
     * When true, each accelerometer event goes through processGravityEvent, which subtracts a
     * smoothed gravity estimate and feeds the linear-acceleration statistics.
     */
    public static boolean gravityEnabled;

    private final String identifier = kkkkkgg.aa0061006100610061a("",
            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c95), (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de4));

    /**
     * Each row is [x, y, z, timestamp in ms]. Linear-acceleration events and gravity-removed
     * accelerometer events both append here, with no field telling the two sources apart.
     */
    public JSONArray accelJson = new JSONArray();
    /**
     * Rows have the same shape as accelJson. They come from gyroscope events and, when the
     * magnetometer path is on, from rotation deltas derived from the accelerometer.
     */
    public JSONArray gyroJson = new JSONArray();
    /**
     * Per-axis linear-acceleration accumulators, fed by linear-acceleration events, the
     * gravity-removal path and flushSamples. resetStatistics rebuilds them with the same
     * arguments, so any change here must be mirrored there.
     */
    public RunningStats linearAccelXStats = new RunningStats(20, -2.0, 2.0);
    public RunningStats linearAccelYStats = new RunningStats(20, -2.0, 2.0);
    public RunningStats linearAccelZStats = new RunningStats(20, -2.0, 2.0);
    /**
     * Per-axis rotation accumulators, fed by gyroscope events, by accelerometer-derived rotation
     * deltas and by flushSamples. resetStatistics recreates them with matching arguments.
     */
    public RunningStats gyroXStats = new RunningStats(20, -10.0, 10.0);
    public RunningStats gyroYStats = new RunningStats(20, -10.0, 10.0);
    public RunningStats gyroZStats = new RunningStats(20, -10.0, 10.0);
    /**
     * The FFT accumulators get values only from the live callbacks. The gravity-removal path and
     * flushSamples skip them, so they can hold fewer samples than the matching RunningStats.
     */
    public RunningStatsFft linearAccelXFft = new RunningStatsFft();
    public RunningStatsFft linearAccelYFft = new RunningStatsFft();
    public RunningStatsFft linearAccelZFft = new RunningStatsFft();
    public RunningStatsFft gyroXFft = new RunningStatsFft();
    public RunningStatsFft gyroYFft = new RunningStatsFft();
    public RunningStatsFft gyroZFft = new RunningStatsFft();
    /**
     * Stays -1 until the first light event arrives. After that it holds the latest reading, and
     * buildFeatureJson writes it as is.
     */
    public float lightLux = -1;
    /**
     * Holds (x, y, z) in double with a millisecond timestamp. Samples are queued before the finite
     * check, so NaN readings can sit here until flushSamples filters them out.
     */
    public Queue<Pair<Triple<Double, Double, Double>, Long>> linearAccelSamples = new LimitedQueue<>(50);
    /**
     * Also takes the accelerometer-derived rotation deltas, so flushSamples replays both rotation
     * sources into the same gyro statistics.
     */
    public Queue<Pair<Triple<Double, Double, Double>, Long>> gyroSamples = new LimitedQueue<>(50);
    /**
     * buildFeatureJson hit-tests the gesture's first and last points against overlayView when it
     * is set, and against this only when overlayView is null.
     */
    public ViewGroup rootView;
    public ViewGroup overlayView;

    /**
     * buildFeatureJson reads this only for the current screen orientation.
     */
    private Context context;

    /**
     * Both filtered vectors start as zeros. Until a magnetic event has filled magneticFiltered,
     * getRotationMatrix cannot form a matrix, so computeOrientationDelta returns zeros.
     */
    private float[] magneticFiltered = new float[3];
    private float[] accelFiltered = new float[3];

    /**
     * Holds the last smoothed orientation, which is subtracted to get each raw delta. Because it
     * starts at zero, the first delta equals the first smoothed orientation.
     */
    private float[] previousOrientation = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Both histories hold at most 19 earlier entries. Together with the current value, each
     * divided by 20, they form a 20-point moving average.
     */
    private Queue<float[]> orientationHistory = new LinkedList<>();
    private Queue<float[]> rotationHistory = new LinkedList<>();

    /**
     * Starts at 0, so the first magnetometer-path event's time step is that event's whole
     * timestamp in seconds rather than a gap between two events.
     */
    private long lastAccelTimestamp;

    /**
     * Per-axis exponential average: g = 0.8·g + 0.2·v. With a constant reading of 9.8, g is 1.96
     * after one event and 3.528 after two, so the output 9.8 − g shrinks from 7.84 toward zero as
     * g settles.
     */
    private float[] gravityState = new float[]{0.0f, 0.0f, 0.0f};
    private final float smoothingAlpha = 0.8f;

    static {
        parityCounter = 89;
        parityFactor = 1;
        if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
            parityCounter = 20;
            parityTarget = 84;
        }
        // Both sensor paths start off, so accelerometer and magnetic events change nothing until a
        // caller sets these flags.
        magnetometerEnabled = false;
        gravityEnabled = false;
    }

    /**
     * Either view may be null. If both are null, buildFeatureJson leaves out all start and end
     * view fields.
     */
    public SensorFeatureCollector(Context context, ViewGroup rootView, ViewGroup overlayView) {
        this.context = context;
        this.rootView = rootView;
        this.overlayView = overlayView;
    }

    /**
     * Accuracy changes are ignored, and readings are used at whatever accuracy they arrive with.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Needs the latest filtered accelerometer and magnetic vectors. If no rotation matrix can be
     * formed, it returns zeros and leaves both histories and previousOrientation untouched.
     * Otherwise it smooths the time-stepped orientation angles over 20 entries, takes the change
     * from the last smoothed value, and smooths that change over 20 entries again. The divisor
     * stays 20 while the histories fill, so early results are scaled down: the first call with yaw
     * 1.0 gives a smoothed yaw of 0.05 and a returned delta of 0.0025.
     */
    private float[] computeOrientationDelta(float deltaSeconds) {
        float[] deltaRotation = new float[] {0.0f, 0.0f, 0.0f};
        float[] rotationMatrix = new float[9];

        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelFiltered, magneticFiltered)) {
            return deltaRotation;
        }

        float[] currentOrientation = MotionMath.applyTimeStep(MotionMath.orientationAngles(rotationMatrix), deltaSeconds);
        float[] smoothedOrientation = new float[] {
                currentOrientation[0] / 20.0f,
                currentOrientation[1] / 20.0f,
                currentOrientation[2] / 20.0f
        };
        // Sums the history before the current value is added, so the current orientation counts
        // once, through its own /20 term.
        for (float[] history : orientationHistory) {
            smoothedOrientation[0] += history[0] / 20.0f;
            smoothedOrientation[1] += history[1] / 20.0f;
            smoothedOrientation[2] += history[2] / 20.0f;
        }
        // Adding and then trimming once the size passes 19 keeps at most 19 entries, which is what
        // the fixed /20 average assumes.
        orientationHistory.add(currentOrientation);
        if (orientationHistory.size() > 20 - 1) {
            orientationHistory.remove();
        }
        if (parityCounter * (parityFactor + parityCounter) % parityModulus != 0) {
            parityCounter = getRightAngle();
            parityTarget = 48;
        }
        float[] rawDelta = new float[] {
                smoothedOrientation[0] - previousOrientation[0],
                smoothedOrientation[1] - previousOrientation[1],
                smoothedOrientation[2] - previousOrientation[2]
        };
        // This array is never changed after being stored, so keeping the reference is enough for
        // the next call's subtraction.
        previousOrientation = smoothedOrientation;
        // A second moving average, this time over the raw deltas, with the same /20 warm-up
        // scaling as the orientation average.
        deltaRotation = new float[] {
                rawDelta[0] / 20.0f,
                rawDelta[1] / 20.0f,
                rawDelta[2] / 20.0f
        };
        for (float[] history : rotationHistory) {
            deltaRotation[0] += history[0] / 20.0f;
            deltaRotation[1] += history[1] / 20.0f;
            deltaRotation[2] += history[2] / 20.0f;
        }
        // The unsmoothed delta is stored, not deltaRotation, so the history averages raw changes.
        rotationHistory.add(rawDelta);
        if (rotationHistory.size() > 20 - 1) {
            rotationHistory.remove();
        }
        return deltaRotation;
    }

    /**
     * Drops NaN and infinite values so that one bad reading cannot turn the whole accumulator's
     * results non-finite. Float arguments widen to double, and float infinity stays infinity.
     */
    private void addFiniteStat(double value, RunningStats stats) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        stats.add(value);
    }

    /**
     * Applies the same finite-value rule as addFiniteStat, but to an FFT accumulator.
     */
    private void addFiniteFft(double value, RunningStatsFft fft) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return;
        }
        fft.add(value);
    }

    /**
     * Subtracts the running gravity estimate axis by axis and feeds the remainder to the
     * linear-acceleration statistics. Raw values are not checked here, so a NaN reading enters
     * gravityState and every later output on that axis is NaN, which addFiniteStat then drops.
     */
    private void processGravityEvent(SensorEvent event) {
        float[] gravityValues = new float[3];
        // The estimate is updated before the subtraction, so the current reading is already 20% of
        // the gravity it is measured against.
        gravityState[0] = gravityState[0] * smoothingAlpha + event.values[0] * (1 - smoothingAlpha);
        gravityValues[0] = event.values[0] - gravityState[0];
        addFiniteStat(gravityValues[0], linearAccelXStats);
        gravityState[1] = gravityState[1] * smoothingAlpha + event.values[1] * (1 - smoothingAlpha);
        gravityValues[1] = event.values[1] - gravityState[1];
        addFiniteStat(gravityValues[1], linearAccelYStats);
        if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
            parityCounter = getRightAngle();
            parityTarget = getRightAngle();
        }
        gravityState[2] = gravityState[2] * smoothingAlpha + event.values[2] * (1 - smoothingAlpha);
        gravityValues[2] = event.values[2] - gravityState[2];
        addFiniteStat(gravityValues[2], linearAccelZStats);
        // Writes into the same accelJson as linear-acceleration events. If both sensors deliver,
        // their rows interleave by arrival order.
        if (recordingEnabled) {
            JSONArray sampleJson = new JSONArray();
            sampleJson.put(Double.valueOf(gravityValues[0]));
            sampleJson.put(Double.valueOf(gravityValues[1]));
            sampleJson.put(Double.valueOf(gravityValues[2]));
            sampleJson.put(Long.valueOf(event.timestamp / NANOS_PER_MILLI));
            accelJson.put(sampleJson);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Routes each event by sensor type. Any type not listed below is ignored.
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_LINEAR_ACCELERATION) {
            // Queued as double values with a millisecond timestamp, whether or not they are
            // finite. The finite check applies only to the statistics below.
            linearAccelSamples.add(new Pair<>(new Triple<>((double) event.values[0], (double) event.values[1], (double) event.values[2]), event.timestamp / NANOS_PER_MILLI));
            addFiniteStat(event.values[0], linearAccelXStats);
            addFiniteStat(event.values[1], linearAccelYStats);
            addFiniteStat(event.values[2], linearAccelZStats);
            addFiniteFft(event.values[0], linearAccelXFft);
            addFiniteFft(event.values[1], linearAccelYFft);
            addFiniteFft(event.values[2], linearAccelZFft);
            if (recordingEnabled) {
                JSONArray sampleJson = new JSONArray();
                sampleJson.put(Double.valueOf(event.values[0]));
                sampleJson.put(Double.valueOf(event.values[1]));
                sampleJson.put(Double.valueOf(event.values[2]));
                sampleJson.put(Long.valueOf(event.timestamp / NANOS_PER_MILLI));
                accelJson.put(sampleJson);
            }
        } else if (type == Sensor.TYPE_GYROSCOPE) {
            // Gyroscope readings follow the same steps as linear acceleration, but go into the
            // rotation queue, accumulators and gyroJson.
            gyroSamples.add(new Pair<>(new Triple<>((double) event.values[0], (double) event.values[1], (double) event.values[2]), event.timestamp / NANOS_PER_MILLI));
            addFiniteStat(event.values[0], gyroXStats);
            addFiniteStat(event.values[1], gyroYStats);
            addFiniteStat(event.values[2], gyroZStats);
            addFiniteFft(event.values[0], gyroXFft);
            addFiniteFft(event.values[1], gyroYFft);
            addFiniteFft(event.values[2], gyroZFft);
            if (recordingEnabled) {
                JSONArray sampleJson = new JSONArray();
                sampleJson.put(Double.valueOf(event.values[0]));
                sampleJson.put(Double.valueOf(event.values[1]));
                sampleJson.put(Double.valueOf(event.values[2]));
                if (parityCounter * (parityFactor + parityCounter) % parityModulus != 0) {
                    parityCounter = 55;
                    parityTarget = 4;
                }
                sampleJson.put(Long.valueOf(event.timestamp / NANOS_PER_MILLI));
                gyroJson.put(sampleJson);
            }
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            // The gravity path and the magnetometer path do not depend on each other, so both can
            // run for one accelerometer event.
            if (gravityEnabled) {
                processGravityEvent(event);
            }
            // The x and y values are checked in the condition, and a NaN z returns early. In both
            // cases the gravity path above has already run for this event.
            if (magnetometerEnabled && !Float.isNaN(event.values[0]) && !Float.isNaN(event.values[1])) {
                if (Float.isNaN(event.values[2])) {
                    return;
                }
                // Only finite readings reach the filter, so accelFiltered never takes in NaN from
                // this path.
                accelFiltered = MotionMath.lowPass(event.values, accelFiltered, halfWeight, halfWeight);
                // Measures time since the previous accelerometer event that passed the checks
                // above. For example, a 20 ms gap gives 0.02 s.
                float timestampDifference = (event.timestamp - lastAccelTimestamp) * NANO_TO_SECOND;
                lastAccelTimestamp = event.timestamp;
                // The derived rotation delta is then handled exactly like a gyroscope sample. When
                // a gyroscope is also delivering, both sources land in the same queue, statistics,
                // FFTs and gyroJson.
                float[] deltaRotation = computeOrientationDelta(timestampDifference);
                gyroSamples.add(new Pair<>(new Triple<>((double) deltaRotation[0], (double) deltaRotation[1], (double) deltaRotation[2]), event.timestamp / NANOS_PER_MILLI));
                addFiniteStat(deltaRotation[0], gyroXStats);
                addFiniteStat(deltaRotation[1], gyroYStats);
                addFiniteStat(deltaRotation[2], gyroZStats);
                addFiniteFft(deltaRotation[0], gyroXFft);
                addFiniteFft(deltaRotation[1], gyroYFft);
                addFiniteFft(deltaRotation[2], gyroZFft);
                if (recordingEnabled) {
                    JSONArray sampleJson = new JSONArray();
                    sampleJson.put(Double.valueOf(deltaRotation[0]));
                    sampleJson.put(Double.valueOf(deltaRotation[1]));
                    sampleJson.put(Double.valueOf(deltaRotation[2]));
                    sampleJson.put(Long.valueOf(event.timestamp / NANOS_PER_MILLI));
                    gyroJson.put(sampleJson);
                }
            }
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            // Only fully finite readings are filtered. This branch just updates magneticFiltered,
            // which the next accelerometer event reads.
            if (magnetometerEnabled && !Float.isNaN(event.values[0]) && !Float.isNaN(event.values[1]) && !Float.isNaN(event.values[2])) {
                magneticFiltered = MotionMath.lowPass(event.values, magneticFiltered, halfWeight, halfWeight);
                if ((parityFactor + parityCounter) * parityCounter % getTwo() != parityTarget) {
                    parityCounter = 10;
                    parityTarget = 87;
                }
            }
        } else if (type == Sensor.TYPE_LIGHT) {
            // No finite check is made here: the latest value simply replaces the previous one.
            lightLux = event.values[0];
        }
    }

    /**
     * Sorts the caller's list in place by timestamp, then builds the gesture's features in one
     * pass over its points. It returns an empty object when there are fewer than two points or
     * when a JSONException occurs while building the result. A null list fails at the sort, before
     * the size check.
     */
    public JSONObject buildFeatureJson(List<TouchPoint> touchPoints) {
        kkkkkgg.aaaaaa0061("",
                (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cd2),
                (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231d9),
                (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be25));
        RunningStats angleChangeStats = new RunningStats(100, 0.0d, 1.0d);
        // Sorts in ascending timestamp order. Collections.sort is stable, so points with equal
        // timestamps keep their original order.
        Collections.sort(touchPoints, new Comparator<TouchPoint>() {
            @Override
            public int compare(TouchPoint point1, TouchPoint point2) {
                if (point1.timestamp < point2.timestamp) {
                    return -1;
                }
                return point1.timestamp > point2.timestamp ? 1 : 0;
            }
        });
        JSONArray touchSamplesJson = new JSONArray();
        // These per-gesture accumulators are created fresh on every call. Only the sensor
        // accumulators carry over between calls.
        RunningStats touchMajorStats = new RunningStats(30, 0.0d, 300.0d);
        RunningStats touchMinorStats = new RunningStats(30, 0.0d, 300.0d);
        RunningStats pressureStats = new RunningStats(30, 0.0d, 1.0d);
        RunningStats sizeStats = new RunningStats(30, 0.0d, 1.0d);
        RunningStats directionStats = new RunningStats(30, 0.0d, 360.0d);
        RunningStats stepDistanceStats = new RunningStats(30, 0.0d, 1000.0d);
        RunningStats speedStats = new RunningStats(30, 0.0d, 50.0d);
        RunningStats speedXStats = new RunningStats(30, 0.0d, 50.0d);
        RunningStats speedYStats = new RunningStats(30, 0.0d, 50.0d);
        RunningStats accelerationStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats endSpeedStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats endSpeedXStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats endSpeedYStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats endAccelerationStats = new RunningStats(30, 0.0d, 20.0d);
        RunningStats startSpeedStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats startSpeedXStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats startSpeedYStats = new RunningStats(30, 0.0d, 30.0d);
        RunningStats startAccelerationStats = new RunningStats(30, 0.0d, 20.0d);
        RunningStats timeGapStats = new RunningStats(30, 0.0d, 100.0d);
        RunningStats deviationStats = new RunningStats(30, 0.0d, 100.0d);
        // Hold every point's coordinates for the covariance-based shape ratio after the loop.
        List<Double> xValues = new ArrayList<>();
        List<Double> yValues = new ArrayList<>();
        // Points from this index on form the last 20% of the gesture
        long endSegmentStart = touchPoints.size() * 80 / 100;
        // Points up to this index form the first 20% of the gesture
        long startSegmentEnd = touchPoints.size() * 20 / 100;
        // The segment bounds above are computed first and are harmless for lists of 0 or 1 points.
        // With 10 points they are 8 and 2, so sampled points at index 8 or later count as the end
        // and index 2 or earlier as the start.
        if (touchPoints.size() <= 1) {
            return new JSONObject();
        }

        float firstX = touchPoints.get(0).x;
        int lastIndex = touchPoints.size() - 1;
        float lastX = touchPoints.get(lastIndex).x;
        float firstY = touchPoints.get(0).y;
        float lastY = touchPoints.get(lastIndex).y;
        float lineDx = lastX - firstX;
        float lineDy = lastY - firstY;
        // The reference line runs from the first point to the last. When the two coincide,
        // totalDistance is 0 and both unit components are NaN, so every deviation value added
        // below is NaN.
        double totalDistance = Math.sqrt(lineDx * lineDx + lineDy * lineDy);
        double xNorm = lineDx / totalDistance;
        double yNorm = lineDy / totalDistance;

        // The anchor and previous coordinates are set at the same moments, so they always hold the
        // same point: the last sampled point.
        float anchorX = -1.0f;
        // previousTimestamp tracks the immediately preceding point for time gaps, while
        // previousSampleTimestamp tracks the last sampled point for speeds.
        long previousTimestamp = 0L;
        long previousSampleTimestamp = 0L;
        float anchorY = -1.0f;
        int pointsSinceSample = 0;
        float previousX = -1.0f;
        float previousY = -1.0f;
        boolean isFirstPoint = true;
        boolean isFirstAngle = true;
        double sumDx = 0.0;
        double sumDy = 0.0;
        double pathLength = 0.0;
        double previousAngle = 0.0;

        for (int index = 0; index < touchPoints.size(); index++) {
            TouchPoint point = touchPoints.get(index);
            // Removes from each point's offset its projection onto the reference line and records
            // the length of what is left. For a line from (0,0) to (10,0), the point (5,3)
            // projects to 5 and has a deviation of 3.
            double xPerpDist = point.x - firstX;
            double yPerpDist = point.y - firstY;
            double dot = xPerpDist * xNorm + yPerpDist * yNorm;
            double xPerp = xPerpDist - xNorm * dot;
            double yPerp = yPerpDist - dot * yNorm;
            deviationStats.add(Math.sqrt(xPerp * xPerp + yPerp * yPerp));
            // If serializing one point fails, the error is logged and only that point is left out
            // of the samples. The loop carries on.
            if (recordingEnabled) {
                try {
                    JSONObject touchPointJson = new JSONObject();
                    if (parityCounter * (parityFactor + parityCounter) % parityModulus != 0) {
                        parityCounter = 35;
                        parityTarget = 62;
                    }
                    touchPointJson.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca9),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d36),
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b6)), point.x);
                    touchPointJson.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d0b),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be21)), point.y);
                    touchPointJson.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6da8),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d23),
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b3)), point.pressure);
                    touchPointJson.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be6e),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be24)), point.touchMajor);
                    touchPointJson.put(kkkkkgg.aaaaaa0061("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be30),
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca4),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6deb)), point.touchMinor);
                    touchPointJson.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d9f),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be22)), point.size);
                    touchPointJson.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cfc),
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca4)), point.timestamp);
                    touchSamplesJson.put(touchPointJson);
                } catch (JSONException e) {
                    LogBridge.e(kkkkkgg.aa0061006100610061a("",
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c46),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be25)),
                            kkkkkgg.aaaaaa0061("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be8d),
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231ee),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de8)), e);
                }
            }

            // The first point only seeds the anchor, the previous position and the sample
            // timestamp. No step is measured for it.
            if (isFirstPoint) {
                anchorX = touchPoints.get(index).x;
                anchorY = touchPoints.get(index).y;
                previousX = touchPoints.get(index).x;
                previousY = touchPoints.get(index).y;
                previousSampleTimestamp = point.timestamp;
                isFirstPoint = false;
            } else if (pointsSinceSample > 3) {
                // Only every fourth point is used for the movement features
                double angle = MotionMath.directionAngle(anchorX, anchorY, point.x, point.y);
                if (isFirstAngle) {
                    isFirstAngle = false;
                } else {
                    // Compares absolute angles, so the sign is discarded. A turn from 30 to −30
                    // records 0, while a turn from 10 to 40 records 30.
                    angleChangeStats.add(Math.abs(Math.abs(angle) - Math.abs(previousAngle)));
                }
                anchorX = point.x;
                anchorY = point.y;
                // Absolute deltas make both speed components non-negative and keep the atan2
                // direction within 0 to π/2 radians.
                double speedDeltaX = Math.abs(point.x - previousX);
                double speedDeltaY = Math.abs(point.y - previousY);
                // For a step of (3, 4) over 10 time units, the distance is 5, the speed is 0.5,
                // and the acceleration value is 5 / 100 = 0.05.
                double pointTimeDiff = point.timestamp - previousSampleTimestamp;
                double stepDistance = Math.sqrt(Math.pow(speedDeltaX, 2.0) + Math.pow(speedDeltaY, 2.0));
                double stepDirection = Math.atan2(speedDeltaY, speedDeltaX);
                sumDx += speedDeltaX;
                sumDy += speedDeltaY;
                previousX = point.x;
                previousY = point.y;
                previousSampleTimestamp = point.timestamp;
                // Points with the same timestamp skip the speed and acceleration statistics, but
                // their direction, distance and path length below are still recorded.
                if (pointTimeDiff != 0.0) {
                    double pointSpeedX = speedDeltaX / pointTimeDiff;
                    double pointSpeedY = speedDeltaY / pointTimeDiff;
                    double pointSpeed = stepDistance / pointTimeDiff;
                    // This is distance divided by time squared for a single step, not a change in
                    // speed between steps.
                    double pointAcceleration = stepDistance / Math.pow(pointTimeDiff, 2.0);
                    speedStats.add(pointSpeed);
                    speedXStats.add(pointSpeedX);
                    speedYStats.add(pointSpeedY);
                    accelerationStats.add(pointAcceleration);
                    // Only sampled points are tested against the bounds. For example, with 40
                    // points the end bound is 32 and the start bound is 8, so samples at 32 and 36
                    // count as the end, and 4 and 8 as the start.
                    if (index >= endSegmentStart) {
                        endSpeedStats.add(pointSpeed);
                        endSpeedXStats.add(pointSpeedX);
                        endSpeedYStats.add(pointSpeedY);
                        endAccelerationStats.add(pointAcceleration);
                    }
                    if (index <= startSegmentEnd) {
                        startSpeedStats.add(pointSpeed);
                        startSpeedXStats.add(pointSpeedX);
                        if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
                            parityCounter = 49;
                            parityTarget = getRightAngle();
                        }
                        startSpeedYStats.add(pointSpeedY);
                        startAccelerationStats.add(pointAcceleration);
                    }
                }
                directionStats.add(stepDirection);
                stepDistanceStats.add(stepDistance);
                // pathLength adds up sampled-step distances, so it can stop short of the last
                // point when the last sample comes before it.
                pathLength += stepDistance;
                previousAngle = angle;
                pointsSinceSample = 0;
            }
            // Reset to 0 at a sample and then incremented here, so the count restarts at 1.
            pointsSinceSample++;
            if (parityCounter * (parityCounter + getOne()) % parityModulus != 0) {
                parityCounter = getRightAngle();
                parityTarget = getRightAngle();
            }
            // These statistics take every point, not just the sampled ones.
            pressureStats.add(point.pressure);
            sizeStats.add(point.size);
            touchMajorStats.add(point.touchMajor);
            touchMinorStats.add(point.touchMinor);
            xValues.add((double) point.x);
            yValues.add((double) point.y);
            // Gaps are measured between consecutive sorted points, so they are never negative. The
            // first point has no predecessor and is skipped.
            if (index > 0) {
                timeGapStats.add(point.timestamp - previousTimestamp);
            }
            previousTimestamp = point.timestamp;
        }

        // Stays -1 if the covariance or eigenvalue helpers throw. Otherwise it is (first − second)
        // / first. For example, eigenvalues 9 and 1 give about 0.889. Before storing, it goes
        // through MotionMath.finiteOrDefault with -1.
        double directionChangeRate = -1.0;
        try {
            double[] eigenValues = BehavioMath.eigenValues2X2(BehavioMath.covariance(xValues, yValues));
            double largestEigenValue = eigenValues[0];
            directionChangeRate = (largestEigenValue - eigenValues[1]) / largestEigenValue;
        } catch (Exception e) {
            // The ratio stays -1 when the eigenvalues cannot be computed
        }
        try {
            // The time, the angle (atan2 in radians, in the range −π to π) and the distance are
            // all taken between the first and last sorted points, ignoring the path between them.
            long startEndTimeDifference = touchPoints.get(touchPoints.size() - 1).timestamp - touchPoints.get(0).timestamp;
            double dX = touchPoints.get(touchPoints.size() - 1).x - touchPoints.get(0).x;
            double touchEndAngle = Math.atan2(touchPoints.get(touchPoints.size() - 1).y - touchPoints.get(0).y, dX);
            double startEndDistance = MotionMath.magnitude(touchPoints.get(0).x - touchPoints.get(touchPoints.size() - 1).x,
                    touchPoints.get(0).y - touchPoints.get(touchPoints.size() - 1).y);
            // The sum of sampled horizontal and vertical step lengths, relative to the straight
            // start-to-end distance. A straight horizontal swipe of 100 whose samples cover 100
            // gives 1. Coinciding endpoints make this infinite or NaN, and that case stores 1.0
            // instead.
            double movementRatio = (sumDx + sumDy) / startEndDistance;
            JSONObject touchGestureFeatures = new JSONObject();
            // Screen orientation comes from the current configuration at the time this is called,
            // not when the gesture happened.
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d2c),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b5)),
                    context.getResources().getConfiguration().orientation);
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c35),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be22)), touchPoints.size());
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231d7),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c4d),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b2)), startEndTimeDifference);
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623121),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be26)),
                    MotionMath.finiteOrDefault(directionChangeRate, -1.0));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be61),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d18),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be25)), touchEndAngle);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d02),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be76),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6ded)), startEndDistance);
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6df1),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b0)), pathLength);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dce),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c58),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b4)), angleChangeStats.toJSON(4));
            if (!Double.isNaN(movementRatio) && !Double.isInfinite(movementRatio)) {
                touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                        (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d1b),
                        (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be26)), movementRatio);
            } else {
                touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                        (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cee),
                        (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c4c),
                        (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca0)), 1.0);
            }
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be8e),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de8)), touchPoints.get(0).x);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d5b),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c4c),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dee)), touchPoints.get(0).y);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bec9),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6da6),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca1)), touchPoints.get(0).timestamp);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be39),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6beb7),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be27)),
                    touchPoints.get(touchPoints.size() - 1).x);
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6becc),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dee)),
                    touchPoints.get(touchPoints.size() - 1).y);
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cb3),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bef5),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca6)),
                    touchPoints.get(touchPoints.size() - 1).timestamp);
            // The stored label is OrientationLabels' lookup of the direction angle from the first
            // point to the last.
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be9a),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6beb0),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dee)),
                    OrientationLabels.get(MotionMath.directionAngle(touchPoints.get(0).x, touchPoints.get(0).y,
                            touchPoints.get(touchPoints.size() - 1).x, touchPoints.get(touchPoints.size() - 1).y)));
            // Hit-tests the first and last points, truncated to int, against overlayView if it is
            // set, and otherwise against rootView. When no view is found at a point, all four of
            // that point's fields are left out.
            if (this.overlayView != null || this.rootView != null) {
                View touchedView;
                if (this.overlayView != null) {
                    touchedView = TouchSDK.findViewAt(this.overlayView, (int) touchPoints.get(0).x, (int) touchPoints.get(0).y);
                } else {
                    touchedView = TouchSDK.findViewAt(this.rootView, (int) touchPoints.get(0).x, (int) touchPoints.get(0).y);
                }
                if (touchedView != null) {
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cf3),
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cda),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be21)), touchedView.toString());
                    int[] location = new int[2];
                    // getLocationOnScreen writes the view's x and y into the two-element array.
                    touchedView.getLocationOnScreen(location);
                    touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cf1),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be2a)), location[0]);
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231ab),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be28),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be23)), location[1]);
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d8b),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be13),
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca6)), touchedView.getWidth());
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dcb),
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x6662318c),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de9)), touchedView.getHeight());
                }
                // Same lookup as for the first point, applied to the last sorted point.
                View endTouchedView;
                if (this.overlayView != null) {
                    endTouchedView = TouchSDK.findViewAt(this.overlayView, (int) touchPoints.get(touchPoints.size() - 1).x, (int) touchPoints.get(touchPoints.size() - 1).y);
                } else {
                    endTouchedView = TouchSDK.findViewAt(this.rootView, (int) touchPoints.get(touchPoints.size() - 1).x, (int) touchPoints.get(touchPoints.size() - 1).y);
                }
                if (endTouchedView != null) {
                    touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be7b),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be26)), endTouchedView.toString());
                    int[] endLocation = new int[2];
                    endTouchedView.getLocationOnScreen(endLocation);
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d6f),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be72),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be21)), endLocation[0]);
                    touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be45),
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be11),
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b2)), endLocation[1]);
                    touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be7d),
                            (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dec)), endTouchedView.getWidth());
                    touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                            (char) (kkkkgkk.gg00670067g00670067() ^ 0x6662311d),
                            (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca3)), endTouchedView.getHeight());
                }
            }
            // Statistics are serialized through toJSON, with the argument differing per feature
            // group.
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c8a),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be2a)), deviationStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d53),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x6662314b),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca2)), timeGapStats.toJSON(1));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ce9),
                    (char) (0x893e6dee ^ kgkgkkk.g0067006700670067g0067())), directionStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d89),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6df5),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca7)), stepDistanceStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6beb2),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b1)), accelerationStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c67),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dec)), endAccelerationStats.toJSON(5));
            if ((getRightAngle() + parityFactor) * getRightAngle() % parityModulus != parityTarget) {
                parityCounter = getRightAngle();
                parityTarget = getRightAngle();
            }
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be6e),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231c7),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be26)), startAccelerationStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be9f),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ce4),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b7)), speedStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dd7),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be16),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b0)), speedXStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c53),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be1f),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b2)), speedYStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (0xcd889c4c ^ kgggkkk.g0067g0067g00670067()),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d9e),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca1)), endSpeedStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623139),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bed5),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b5)), endSpeedXStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be97),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca8)), endSpeedYStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be18),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b5)), startSpeedStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d1e),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca2)), startSpeedXStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6db1),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b1)), startSpeedYStats.toJSON(2));
            // The sensor accumulators cover every reading since the last reset, not just the
            // gesture's time span. This method reads them but does not reset them.
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca4),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d73),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be25)), linearAccelXStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be09),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca3)), linearAccelYStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de9),
                    (char) (0xcd889ca3 ^ kgggkkk.g0067g0067g00670067())), linearAccelZStats.toJSON(5));
            if ((parityCounter + getOne()) * parityCounter % parityModulus != parityTarget) {
                parityCounter = getRightAngle();
                parityTarget = 18;
            }
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cde),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be21)), gyroXStats.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623152),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca2)), gyroYStats.toJSON(5));
            if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
                parityCounter = getRightAngle();
                parityTarget = getRightAngle();
            }
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be4a),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca1)), gyroZStats.toJSON(5));
            if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
                parityCounter = 82;
                parityTarget = getRightAngle();
            }
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dfd),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca8)), linearAccelXFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bee5),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cfd),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b4)), linearAccelYFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623140),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dea)), linearAccelZFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bea2),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d36),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be25)), gyroXFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be4b),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b9)), gyroYFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889cef),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca9)), gyroZFft.toJSON(5));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be06),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889ca9)), pressureStats.toJSON(3));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be71),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b8)), sizeStats.toJSON(3));
            touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be97),
                    (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c90),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dea)), touchMajorStats.toJSON(2));
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be71),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be27)), touchMinorStats.toJSON(2));
            // Stored as -1 if no light event has arrived.
            touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6bea9),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de8)), lightLux);
            // Adds this call's touch rows along with the current field arrays of sensor rows. They
            // stay as they are until flushSamples replaces them.
            if (recordingEnabled) {
                touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                        (char) (kkkkgkk.gg00670067g00670067() ^ 0x6662316d),
                        (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6ded)), touchSamplesJson);
                touchGestureFeatures.put(kkkkkgg.aaaaaa0061("",
                        (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be8d),
                        (char) (kgggkkk.g0067g0067g00670067() ^ 0xcd889c71),
                        (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b6)), accelJson);
                touchGestureFeatures.put(kkkkkgg.aa0061006100610061a("",
                        (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6d6d),
                        (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6de4)), gyroJson);
            }
            return touchGestureFeatures;
        } catch (JSONException e) {
            LogBridge.e(kkkkkgg.aaaaaa0061("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623190),
                    (char) (kgkgkkk.g0067006700670067g0067() ^ 0x893e6dbb),
                    (char) (kkggkkk.g00670067gg00670067() ^ 0x41e6be26)),
                    kkkkkgg.aa0061006100610061a("",
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x66623194),
                    (char) (kkkkgkk.gg00670067g00670067() ^ 0x666231b0)), e);
        }
        return new JSONObject();
    }

    /**
     * Replaces the six RunningStats and six FFT accumulators with new ones built from the same
     * arguments as the field initializers. Queues, JSON arrays, light, filters, histories and
     * gravity state are left as they are.
     */
    public void resetStatistics() {
        linearAccelXStats = new RunningStats(20, -2.0, 2.0);
        linearAccelYStats = new RunningStats(20, -2.0, 2.0);
        linearAccelZStats = new RunningStats(20, -2.0, 2.0);
        gyroXStats = new RunningStats(20, -10.0, 10.0);
        gyroYStats = new RunningStats(20, -10.0, 10.0);
        gyroZStats = new RunningStats(20, -10.0, 10.0);
        linearAccelXFft = new RunningStatsFft();
        linearAccelYFft = new RunningStatsFft();
        if ((parityFactor + parityCounter) * parityCounter % parityModulus != parityTarget) {
            parityCounter = 18;
            parityTarget = getRightAngle();
        }
        linearAccelZFft = new RunningStatsFft();
        gyroXFft = new RunningStatsFft();
        gyroYFft = new RunningStatsFft();
        gyroZFft = new RunningStatsFft();
    }

    /**
     * While recording, it replaces both JSON arrays with empty ones, then rebuilds them from the
     * queued samples. It replays every queued sample into the current RunningStats, but not into
     * the FFTs. The queues are not cleared, so calling it twice without resetStatistics in between
     * counts each queued sample twice.
     */
    public void flushSamples() {
        try {
            if (recordingEnabled) {
                accelJson = new JSONArray();
                gyroJson = new JSONArray();
            }
            int n = 4;
            for (Pair<Triple<Double, Double, Double>, Long> sample : linearAccelSamples) {
                try {
                    while (true) {
                        n /= 0;
                    }
                }
                catch (Exception e) {
                    parityCounter = getRightAngle();
                    // Each queued linear-acceleration sample goes through the same finite filter
                    // as live events. When recording, it becomes a [x, y, z, ms] row like a live
                    // one.
                    Triple<Double, Double, Double> values = sample.first;
                    Long timestamp = sample.second;
                    addFiniteStat(values.first, linearAccelXStats);
                    addFiniteStat(values.second, linearAccelYStats);
                    addFiniteStat(values.third, linearAccelZStats);
                    if (!recordingEnabled) continue;
                    JSONArray sampleJson = new JSONArray();
                    sampleJson.put(values.first);
                    sampleJson.put(values.second);
                    sampleJson.put(values.third);
                    sampleJson.put(timestamp);
                    accelJson.put(sampleJson);
                }
            }
            // Rotation samples, both gyroscope and accelerometer-derived, are replayed the same
            // way into the gyro statistics and gyroJson.
            for (Pair<Triple<Double, Double, Double>, Long> sample : gyroSamples) {
                Triple<Double, Double, Double> values = sample.first;
                Long timestamp = sample.second;
                addFiniteStat(values.first, gyroXStats);
                addFiniteStat(values.second, gyroYStats);
                addFiniteStat(values.third, gyroZStats);
                if (!recordingEnabled) continue;
                JSONArray sampleJson = new JSONArray();
                sampleJson.put(values.first);
                sampleJson.put(values.second);
                sampleJson.put(values.third);
                sampleJson.put(timestamp);
                gyroJson.put(sampleJson);
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    public static int getTwo() {
        return 2;
    }

    public static int getRightAngle() {
        return 90;
    }

    public static int getOne() {
        return 1;
    }
}
