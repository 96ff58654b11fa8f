/*
 * SensorFeatureCollector on a few sensor events and a swipe over a small view tree, under
 * Robolectric. Run: mvn test -Dtest=SensorFeaturesExample
 */
package com.landalio;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorFeaturesExample {

    @Test
    public void printFeatures() throws Exception {
        // setup() takes the activity through create, start, resume and visible, which gives the
        // views below a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        root.addView(button, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Measuring and laying out by hand gives the root 800x600 px and the child 200x100 px at
        // its top-left corner; without this every size stays 0 and no view covers any point.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 600);

        SensorFeatureCollector collector = new SensorFeatureCollector(activity, root, null);
        for (int i = 0; i < 8; i++) {
            // Samples are 20 ms apart, in nanoseconds: i = 3 gives 60,000,000 ns, so the eight
            // pairs span 0 to 140 ms.
            long nanos = i * 20_000_000L;
            // Each step feeds an acceleration event and a gyroscope event with the same timestamp.
            collector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION))
                    .setValues(new float[] {0.1f * i, -0.05f * i, 0.02f}).setTimestamp(nanos).build());
            collector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
                    .setValues(new float[] {(float) Math.sin(i), 0.3f, -0.1f * i}).setTimestamp(nanos).build());
        }
        // A single light reading, with no timestamp set.
        collector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
                .setValues(new float[] {320f}).build());

        List<TouchPoint> swipe = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // x moves 40 px per sample, from 50 to 490, while y = 50 + 3i² curves down ever faster
            // and reaches 413 at i = 11; samples are 16 ms apart, from 1000 to 1176 ms, and
            // pressure rises from 0.5 to 0.61.
            swipe.add(new TouchPoint(50 + 40 * i, 50 + 3 * i * i, 0.5f + 0.01f * i, 0.2f, 30f, 20f, 1000 + 16L * i));
        }
        System.out.println(collector.buildFeatureJson(swipe).toString());
    }
}
