/*
 * Robolectric tests feed SensorFeatureCollector synthetic sensor events and touch point lists,
 * then read its per-axis statistics, bounded sample queues and JSON recordings. The static
 * recordingEnabled, gravityEnabled and magnetometerEnabled flags change how events are handled and
 * are shared by every instance, so each test sets what it needs and the After method clears them.
 */
package com.landalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorFeatureCollectorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SensorFeatureCollector collector = new SensorFeatureCollector(activity, null, null);

    @After
    public void resetFlags() {
        SensorFeatureCollector.recordingEnabled = false;
        SensorFeatureCollector.gravityEnabled = false;
        SensorFeatureCollector.magnetometerEnabled = false;
    }

    /**
     * Timestamps are given in milliseconds and converted to the nanoseconds SensorEvent uses.
     */
    private void feed(int type, long millis, float... values) {
        collector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(values).setTimestamp(millis * 1_000_000L).build());
    }

    @Test
    public void sensorEventsFeedStatisticsQueuesAndRecordings() throws Exception {
        SensorFeatureCollector.recordingEnabled = true;
        // Sixty readings with X alternating 0 and 1 give an X mean of 0.5, while Y and Z stay
        // constant.
        for (int i = 0; i < 60; i++) {
            feed(Sensor.TYPE_LINEAR_ACCELERATION, i, i % 2, 0.5f, -0.5f);
        }
        // A NaN on X is skipped for that axis only: X counts 60 while Y counts 61, and the event
        // still gets a recording row.
        feed(Sensor.TYPE_LINEAR_ACCELERATION, 60, Float.NaN, 0f, 0f);
        feed(Sensor.TYPE_GYROSCOPE, 61, 1f, 2f, 3f);
        feed(Sensor.TYPE_LIGHT, 62, 250f);
        assertEquals(60, collector.linearAccelXStats.toJSON(5).getInt("count"));
        assertEquals(61, collector.linearAccelYStats.toJSON(5).getInt("count"));
        assertEquals(0.5, collector.linearAccelXStats.toJSON(5).getDouble("mean"), 1e-9);
        // The queue keeps the newest 50 of 61 samples, so the oldest left is the one at 11 ms;
        // recording rows hold that millisecond timestamp at index 3.
        assertEquals(50, collector.linearAccelSamples.size());
        assertEquals(11L, (long) collector.linearAccelSamples.peek().second);
        assertEquals(61, collector.accelJson.length());
        assertEquals(1.0, collector.gyroXStats.toJSON(5).getDouble("mean"), 1e-9);
        assertEquals(61L, collector.gyroJson.getJSONArray(0).getLong(3));
        assertEquals(250f, collector.lightLux, 0f);

        SensorFeatureCollector.gravityEnabled = true;
        // In gravity mode a raw accelerometer reading feeds the linear statistics as a derived X
        // of 8 rather than the raw 10, and the gyro count stays unchanged.
        feed(Sensor.TYPE_ACCELEROMETER, 70, 10f, 0f, 0f);
        assertEquals(61, collector.linearAccelXStats.toJSON(5).getInt("count"));
        assertEquals(8.0, collector.linearAccelXStats.toJSON(5).getDouble("max"), 1e-5);
        assertEquals(70L, collector.accelJson.getJSONArray(61).getLong(3));
        assertEquals(1, collector.gyroXStats.toJSON(5).getInt("count"));

        SensorFeatureCollector.gravityEnabled = false;
        SensorFeatureCollector.magnetometerEnabled = true;
        // With the magnetometer flag on, a field reading followed by two accelerometer readings,
        // the second with NaN, adds exactly one gyro-derived entry to the queue, the statistics
        // and the recording.
        feed(Sensor.TYPE_MAGNETIC_FIELD, 80, 0f, 20f, -40f);
        feed(Sensor.TYPE_ACCELEROMETER, 90, 0f, 0f, 9.8f);
        feed(Sensor.TYPE_ACCELEROMETER, 100, 0f, 0f, Float.NaN);
        assertEquals(2, collector.gyroSamples.size());
        assertEquals(2, collector.gyroXStats.toJSON(5).getInt("count"));
        assertEquals(2, collector.gyroJson.length());
    }

    @Test
    public void gestureFeaturesFollowFromThePoints() throws Exception {
        // An 800 by 600 root with a 200 by 100 view at its top-left corner, measured and laid out
        // so the views have real bounds.
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        root.addView(button, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);
        collector.rootView = root;
        collector.lightLux = 320f;

        List<TouchPoint> swipe = new ArrayList<>();
        // Points are added newest first: x runs from 490 at 1110 ms down to 50 at 1000 ms, 40 px
        // and 10 ms apart.
        for (int i = 11; i >= 0; i--) {
            swipe.add(new TouchPoint(50 + 40 * i, 50, 0.5f, 0.2f, 30f, 20f, 1000 + 10L * i));
        }
        assertEquals(0, collector.buildFeatureJson(new ArrayList<>(swipe.subList(0, 1))).length());

        JSONObject features = collector.buildFeatureJson(swipe);
        // buildFeatureJson sorts the given list by time in place, so the first element is now the
        // 1000 ms point.
        assertEquals(1000L, swipe.get(0).timestamp);
        assertEquals(59, features.length());
        List<Object> values = new ArrayList<>();
        for (Iterator<String> keys = features.keys(); keys.hasNext(); ) {
            values.add(features.get(keys.next()));
        }
        // These follow from the sorted points: 12 points, a 110 ms duration, 440 px of travel,
        // direction right, the small view and the root among the touched views, and the 320 lux
        // light level.
        assertTrue(values.containsAll(Arrays.asList(12, 110L, 440.0, "right", button.toString(), root.toString(), 320.0)));
        List<Double> means = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof JSONObject && ((JSONObject) value).has("mean")) {
                means.add(((JSONObject) value).getDouble("mean"));
            }
        }
        // A mean of 4.0 matches the 40 px step over each 10 ms.
        assertTrue(means.containsAll(Arrays.asList(4.0, 0.1)));

        List<TouchPoint> outAndBack = new ArrayList<>(swipe);
        outAndBack.add(new TouchPoint(50, 50, 0.5f, 0.2f, 30f, 20f, 1200));
        assertEquals(59, collector.buildFeatureJson(outAndBack).length());

        SensorFeatureCollector.recordingEnabled = true;
        // Returning to the start adds no keys, while turning recording on adds three.
        assertEquals(62, collector.buildFeatureJson(swipe).length());
    }

    @Test
    public void resetAndFlushRebuildTheStatistics() throws Exception {
        for (int i = 0; i < 5; i++) {
            feed(Sensor.TYPE_LINEAR_ACCELERATION, i, i, 0f, 0f);
            feed(Sensor.TYPE_GYROSCOPE, i, 0f, i, 0f);
        }
        // resetStatistics zeroes the running statistics, FFT ones included, yet the queued samples
        // remain for the flush.
        collector.resetStatistics();
        assertEquals(0, collector.linearAccelXStats.toJSON(5).getInt("count"));
        assertEquals(0, collector.gyroYFft.toJSON(5).getInt("count"));

        SensorFeatureCollector.recordingEnabled = true;
        // Flushing replays the five queued samples into the statistics and, with recording on,
        // into the JSON rows: gyro Y values 0 to 4 average 2.0, and the last row's Y is 4.
        collector.flushSamples();
        assertEquals(5, collector.linearAccelXStats.toJSON(5).getInt("count"));
        assertEquals(2.0, collector.gyroYStats.toJSON(5).getDouble("mean"), 1e-9);
        assertEquals(5, collector.accelJson.length());
        assertEquals(4.0, collector.gyroJson.getJSONArray(4).getDouble(1), 1e-9);
    }
}
