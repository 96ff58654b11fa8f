/*
 * Robolectric tests of how MainActivity's web views handle navigation, load errors, file uploads
 * and the back key. Each test launches its own activity, reaches the web view clients through
 * their shadows and calls their callbacks directly, using requests built by the request helper.
 * Results are read from started intents, toasts, dialogs, view state and shadow counters.
 */
package com.ai.poker;

import static com.ai.poker.AppTestSupport.bridge;
import static com.ai.poker.AppTestSupport.launch;
import static com.ai.poker.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ai.poker.ui.activities.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Builds a plain GET request with a user gesture, no redirect and no headers, so only the URL
     * and whether it targets the main frame vary between cases.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void linksOpenOutsideOrInPlace() {
        MainActivity activity = launch(true).get();
        // An empty URL starts nothing; a real one goes out as an ACTION_VIEW intent carrying the
        // URL as its data.
        bridge(activity).openUrlInExternalBrowser("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge(activity).openUrlInExternalBrowser("http://localhost:8080/terms");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/terms", browser.getDataString());

        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // An ordinary page in the main frame is not overridden and stays in the web view, while a
        // PDF link is overridden and handed to an activity with the application/pdf type.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), request("http://localhost:8080/lobby", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "http://localhost:8080/rules.pdf"));
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());

        // With activity checking on, starting an intent that nothing resolves throws, and the app
        // answers with the no-reader toast instead of failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), request("http://localhost:8080/rules.pdf", true)));
        assertEquals(activity.getString(R.string.no_reader_application_installed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * tvdpi gives density 1.33125, so a 40 dp offset becomes 40 × 1.33125 = 53.25, and the int
     * cast yields a top margin of 53.
     */
    @Test
    @Config(qualifiers = "tvdpi")
    public void secondWebViewOpensClosesAndOpensAgain() {
        MainActivity activity = launch(true).get();
        bridge(activity).openWebView("http://localhost:9090/cashier", 40);
        WebView second = activity.findViewById(R.id.secondWebView);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("http://localhost:9090/cashier", shadowOf(second).getLastLoadedUrl());
        assertEquals((int) (activity.getResources().getDisplayMetrics().density * 40),
                ((ViewGroup.MarginLayoutParams) second.getLayoutParams()).topMargin);
        assertEquals(53, ((ViewGroup.MarginLayoutParams) second.getLayoutParams()).topMargin);

        // A mailto link inside the second view is not overridden and leaves the view showing.
        assertFalse(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, request("mailto:help@localhost", true)));
        assertEquals(View.VISIBLE, second.getVisibility());

        // Closing detaches the view and restores the sensor-landscape orientation.
        bridge(activity).closeWebView();
        assertNull(second.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The content parent then again holds two children, with a view carrying the secondWebView
        // id at index 1.
        ViewGroup content = (ViewGroup) webView(activity).getParent();
        assertEquals(2, content.getChildCount());
        assertEquals(R.id.secondWebView, content.getChildAt(1).getId());

        bridge(activity).openWebView("http://localhost:9090/offers", 0);
        WebView again = activity.findViewById(R.id.secondWebView);
        // Reopening finds a different instance from the one closed, and it is visible.
        assertNotSame(second, again);
        assertEquals(View.VISIBLE, again.getVisibility());
        // Sending the second view to the 8080 lobby address is not overridden, yet the view ends
        // up detached.
        assertFalse(shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, request("http://localhost:8080/lobby", true)));
        assertNull(again.getParent());
    }

    @Test
    public void mainFrameErrorOffersReload() {
        MainActivity activity = launch(true).get();
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // A failed subresource outside the main frame, here an image, raises no dialog; a null
        // error object is accepted.
        client.onReceivedError(webView(activity), request("http://localhost:8080/img.png", false), null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A main-frame failure shows the network_error dialog with a reload positive button;
        // clicking it and idling the looper dismisses the dialog.
        client.onReceivedError(webView(activity), request("http://localhost:8080/lobby", true), null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_error), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.reload), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileChooserAnswersThePage() throws Exception {
        MainActivity activity = launch(true).get();
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        // One-element holder so the lambda callbacks can record what the chooser returned.
        Uri[][] answer = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        assertTrue(chrome.onShowFileChooser(webView(activity), value -> answer[0] = value, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(Uri.parse("content://media/7"), answer[0][0]);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Once an image-capture activity resolves and the public Pictures directory exists, the
        // chooser offers one camera intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        chrome.onShowFileChooser(webView(activity), value -> answer[0] = value, params);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // A successful capture returns no data intent, yet the answer is a file: URI ending in
        // .jpg.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(answer[0][0].toString().startsWith("file:") && answer[0][0].toString().endsWith(".jpg"));

        chrome.onShowFileChooser(webView(activity), value -> answer[0] = value, params);
        // Cancelling answers the page with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void backGoesBackInHistoryThenMovesTaskBack() {
        MainActivity activity = launch(true).get();
        // When history exists, back calls goBack once and the key is consumed without moving the
        // task.
        shadowOf(webView(activity)).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // With no history left, back moves the whole task to the background.
        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
