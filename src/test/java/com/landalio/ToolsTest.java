/*
 * Feeds known inputs to the running statistics, the FFT, the bounded queue, the 2x2 matrix math,
 * the touch hit test and the direction labels, and checks the results against values worked out by
 * hand. Each test builds its own objects, so the tests can run in any order. Robolectric supplies
 * real views and an activity.
 */
package com.landalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.landalio.mobilesdk.tools.BehavioMath;
import com.landalio.mobilesdk.tools.LimitedQueue;
import com.landalio.mobilesdk.tools.RunningStats;
import com.landalio.mobilesdk.tools.RunningStatsFft;
import com.landalio.touchsdk.TouchSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void runningStatsOfAddedValues() throws Exception {
        RunningStats stats = new RunningStats(4, 0.0, 4.0);
        for (double value : new double[] {1, 2, 3, 4, -7, 9}) {
            stats.add(value);
        }
        JSONObject json = stats.toJSON(3);
        assertEquals(6, json.getInt("count"));
        assertEquals(2.0, json.getDouble("mean"), 1e-9);
        // Deviations from the mean 2 square to 136; 136/5 = 27.2, whose root 5.2154 rounds to
        // 5.215, so the n-1 divisor is expected, since dividing by n would give 4.761.
        assertEquals(5.215, json.getDouble("std"), 1e-9);
        assertEquals(-7.0, json.getDouble("min"), 0);
        assertEquals(9.0, json.getDouble("max"), 0);
        // The bins have width 1 over 0..4: -7 falls in the first bin, and 4 and 9 join 3 in the
        // last, so values out of range are expected to land in the edge bins.
        assertEquals("[1,1,1,3]", json.getJSONArray("histogram").toString());
    }

    @Test
    public void fftFindsTheDominantFrequency() throws Exception {
        RunningStatsFft fft = new RunningStatsFft();
        for (int t = 0; t < 40; t++) {
            // A period of 8 samples gives 4 cycles per 32 samples, hence bin 4. Only 32 of the 40
            // adds are counted, and the offset 3 must not be taken as the peak.
            fft.add(3 + Math.sin(2 * Math.PI * 4 * t / 32));
        }
        JSONObject json = fft.toJSON(4);
        assertEquals(32, json.getInt("count"));
        assertEquals(4, json.getInt("peakBin"));
        assertEquals(0.5, json.getDouble("peakMagnitude"), 1e-4);
    }

    @Test
    public void queueKeepsTheNewest() {
        LimitedQueue<Integer> queue = new LimitedQueue<>(3);
        for (int i = 1; i <= 5; i++) {
            queue.add(i);
        }
        // This equality holds only if LimitedQueue is itself a List; 1 and 2 were dropped as the
        // oldest.
        assertEquals(Arrays.asList(3, 4, 5), queue);
    }

    @Test
    public void covarianceAndEigenvaluesLargestFirst() {
        double[][] covariance = BehavioMath.covariance(Arrays.asList(0.0, 2.0, 4.0), Arrays.asList(1.0, 1.0, 1.0));
        assertArrayEquals(new double[] {8.0 / 3, 0}, covariance[0], 1e-9);
        // Trace 4 and determinant 3 give 2 ± 1; the diagonal case checks that the larger value
        // comes first.
        assertArrayEquals(new double[] {3, 1}, BehavioMath.eigenValues2X2(new double[][] {{2, 1}, {1, 2}}), 1e-9);
        assertArrayEquals(new double[] {5, 2}, BehavioMath.eigenValues2X2(new double[][] {{2, 0}, {0, 5}}), 1e-9);
    }

    @Test
    public void viewUnderAPointAndDirectionLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout panel = new FrameLayout(activity);
        View button = new View(activity);
        View hidden = new View(activity);
        panel.addView(button, new FrameLayout.LayoutParams(50, 50));
        root.addView(panel, new FrameLayout.LayoutParams(200, 200));
        root.addView(hidden, new FrameLayout.LayoutParams(100, 100));
        hidden.setVisibility(View.INVISIBLE);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Without measure and layout every view has zero bounds.
        root.layout(0, 0, 400, 400);

        // The invisible view lies on top at (10,10), so the expected button means invisible views
        // are skipped.
        assertSame(button, TouchSDK.findViewAt(root, 10, 10));
        assertSame(panel, TouchSDK.findViewAt(root, 150, 150));
        assertSame(root, TouchSDK.findViewAt(root, 300, 300));
        assertNull(TouchSDK.findViewAt(root, 500, 10));

        assertEquals("right", OrientationLabels.get(MotionMath.directionAngle(0, 0, 10, 1)));
        assertEquals("down", OrientationLabels.get(MotionMath.directionAngle(0, 0, 1, 10)));
        assertEquals("left", OrientationLabels.get(MotionMath.directionAngle(0, 0, -10, -1)));
        assertEquals("up", OrientationLabels.get(MotionMath.directionAngle(0, 0, 0, -10)));
    }
}
