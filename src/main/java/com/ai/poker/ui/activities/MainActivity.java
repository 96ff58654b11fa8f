/*
 * Hosts a web app in a full-screen WebView and links it to native services. onCreate shows a
 * splash dialog and checks connectivity. It then opens environment selection, asks for location
 * permission, or calls onLoad directly, and the first two paths lead on to onLoad once they
 * finish. onLoad starts attribution tracking, geolocation and device profiling, configures the
 * WebView and loads the root URL with deep-link and post parameters. Native events reach the page
 * by loading "javascript:" URLs built by JSInterface.createJSFunctionCall. The page calls back
 * through JSInterface, whose MSG_DISPLAY_WEB_PAGE message closes the splash, and it can open a
 * second WebView overlay that closes itself when navigation returns to the root URL's host.
 */
package com.ai.poker.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ai.poker.R;
import com.ai.poker.extensions.appsFlyer.AppsFlyerExtension;
import com.ai.poker.extensions.geoComply.GeoComplyExtensionFactory;
import com.ai.poker.extensions.geoComply.GeoComplyExtensionListener;
import com.ai.poker.extensions.geoComply.IGeoComplyExtension;
import com.ai.poker.extensions.pushNotifications.PushExtension;
import com.ai.poker.logic.AppManager;
import com.ai.poker.logic.AppSettings;
import com.ai.poker.logic.AppSettingsException;
import com.ai.poker.logic.JSInterface;
import com.ai.poker.logic.Logger;
import com.ai.poker.ui.utils.DialogUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.lexisnexisrisk.threatmetrix.TMXConfig;
import com.lexisnexisrisk.threatmetrix.TMXEndNotifier;
import com.lexisnexisrisk.threatmetrix.TMXProfiling;
import com.lexisnexisrisk.threatmetrix.TMXProfilingHandle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Single activity that owns both WebViews, the splash dialog and the broadcast receivers. It
 * receives permission results through EasyPermissions and geolocation events as a
 * GeoComplyExtensionListener, and forwards the geolocation events to the page.
 */
public class MainActivity extends Activity implements EasyPermissions.PermissionCallbacks, GeoComplyExtensionListener {

	private final static String LOG_TAG = "[Native][MA]";

	/**
	 * Non-null only between displayLaunchScreen and dismissLaunchScreen. The network receiver
	 * checks whether it is showing before it warns about lost connectivity.
	 */
	private Dialog _mLaunchScreenDialog;

	/**
	 * Both receivers are non-null exactly while registered, and the register methods use that null
	 * check to avoid registering twice.
	 */
	private BroadcastReceiver _deepLinkReceiver;
	private BroadcastReceiver _networkStateReceiver;

	/**
	 * Pending WebView file-chooser callback. It must be answered once with a URI array or null,
	 * and is cleared after handleInputFileResult answers it.
	 */
	private ValueCallback<Uri[]> _fileUploadPathCallback;

	/**
	 * "file:" URI string of the photo file most recently prepared for the camera; used as the
	 * upload result when the camera returns no data.
	 */
	private String _cameraPhotoPath;

	/**
	 * Cached setting with three states: null means not read yet, and otherwise it holds the value
	 * read from geocomply_settings.
	 */
	private Boolean fIsGeoComplyenabled;

	/**
	 * Request codes let onActivityResult and onRequestPermissionsResult tell apart which request a
	 * result belongs to.
	 */
	private static final int INPUT_FILE_REQUEST_CODE = 1;
	private static final int ENV_SEL_REQUEST_CODE = 2;
	private static final int FIND_LOCATION_PERMISSIONS_REQUEST_CODE = 100;

	/**
	 * Created lazily by getHandler and passed to JSInterface, so page messages are handled on the
	 * thread that first called getHandler.
	 */
	private Handler _handler;
	private WebView _webView;
	private WebView _secondWebView;

	/**
	 * Empty until the asynchronous profiling callback stores the session ID.
	 */
	private String mProfilingSessionID = "";

	/**
	 * Created at the end of onLoad; showRateMe depends on onLoad having run.
	 */
	private ReviewManager reviewManager;

	/**
	 * Bound to the second web view as "PokerSecondWebView"; its log method has an empty body, so
	 * page calls to it are accepted and do nothing.
	 */
	private Object PokerSecondWebViewHandler = new Object()
	{
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void log(String sLogLevel)
		{
		}
	};	

	/**
	 * Startup sequence: immersive-mode listener, layout and splash, network check, receivers, then
	 * the choice between environment selection, permission check and direct load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// When the system bars reappear, this listener hides them again so the activity stays full
		// screen.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// A cleared FULLSCREEN bit means the status bar is visible again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					setSystemUiVisibilityMode(getWindow());
				}
			}
		});

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before the network check, so the splash is showing even when the offline alert
		// appears on top of it.
		initViews();

		// debug mode for webview
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Remote WebView debugging is switched on only for debuggable builds.
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// keep screen on on foreground
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// check network connectivity
		if (AppManager.getInstance().isNetworkConnected(this) == false) {
			// With no connection the method stops here: no receivers are registered and onLoad
			// never runs, so the alert stays over the splash.
			DialogUtils.buildAlertMessageNoInternet(this).show();
			return;
		}

		// This receiver is removed again when the page reports MSG_DISPLAY_WEB_PAGE, so offline
		// warnings only appear during the splash phase.
		registerToNetworkStateChangeNotifications();

		registerToDeepLinkNotifications();

		// check whether the environment selection screen should be shown
		AppSettings.getInstance().load(this);
		// Stays false if the setting cannot be read, which falls through to the other two
		// branches.
		Boolean showEnvSelectionOnStartup = false;
		try {
			showEnvSelectionOnStartup = AppSettings.getInstance().getBoolean("general_settings", "showEnvironmentSelectionScreen");
		} catch (AppSettingsException e) {
			Logger.e(LOG_TAG, "Failed to get setting value - " + e.toString());
		}

		// Environment selection takes priority; its result in onActivityResult then makes the same
		// geolocation-or-load choice as the two branches below.
		if (showEnvSelectionOnStartup) {
			// display environment selection activity
			startActivityForResult(new Intent(this, EnvironmentSelectionActivity.class), ENV_SEL_REQUEST_CODE);
		} else if (isGeoComplyenabled()) {
			checkForDangerousPermissions();
		} else // on load - normal flow, no special flagging - simple launch
		{
			onLoad();
		}
	}

	/**
	 * Starts services and loads the page. initWebView must run before loadWebApp so the settings,
	 * the JS bridge and the clients are in place before the first request.
	 */
	private void onLoad() {
		// load app settings
		AppSettings.getInstance().load(this);

		// Tracking starts before the page loads, so attribution callbacks may arrive before or
		// after the page is ready; each callback checks _webView first.
		startTracking();

		Logger.d(LOG_TAG, "Channel id: " + PushExtension.getInstance().getChannelId());

		startGeoComply();

		startLexisNexis();

		initWebView();

		String webAppUrl = getWebAppUrl();

		loadWebApp(webAppUrl);

		reviewManager = ReviewManagerFactory.create(this);
		
	}

	/**
	 * Device profiling is optional: if either orgId or fpServer is missing, the method logs the
	 * problem and returns without initialising the SDK.
	 */
	private void startLexisNexis() {
		String orgId, fpServerDomain;
		AppSettings appSettings = AppSettings.getInstance();

		try {
			orgId = appSettings.getString("lexisnexis_settings", "orgId");
			fpServerDomain = appSettings.getString("lexisnexis_settings", "fpServer");
		} catch (AppSettingsException e) {
			Logger.d(LOG_TAG, "Failed to read LN SDK settings, proceeding without profiling...\n" + e.getMessage());
			return;
		}

		// Create a config as required by SDK
		TMXConfig config  = new TMXConfig()
				.setOrgId(orgId)
				.setFPServer(fpServerDomain)
				.setContext(getApplicationContext())
				.setScreenOffTimeout(180, TimeUnit.SECONDS);
		// Start the SDK
		TMXProfiling.getInstance().init(config);

		Logger.d(LOG_TAG, "Successfully init-ed lexisnexis");

		doProfile();
	}

	/**
	 * Starts one profiling session. The handle's session ID is logged at once, and the completion
	 * callback later stores the result's ID for getProfilingSessionID.
	 */
	private void doProfile() {
		// Profile a session
		Logger.i(LOG_TAG, "Using TMXProfiling version: 7.0-60");
		TMXProfilingHandle h = TMXProfiling.getInstance().profile( new TMXEndNotifier() {
			@Override
			public void complete(TMXProfilingHandle.Result r) {
				setProfilingSessionID(r.getSessionID());
				// Handle Result
				Logger.i(LOG_TAG, "Profile completed with: " + r.getStatus().toString()
						+ " - " + r.getStatus().getDesc() + " session id is " + getProfilingSessionID());
			}
		});
		Logger.d(LOG_TAG, "Session id = " + h.getSessionID());
	}

	/* Start AppsFlyer extension only if its settings can be read */
	private void startTracking() {
		// The listener is created before init so that conversion and attribution results can be
		// forwarded to the page. A missing dev key skips both init and startTracking.
		try {
			String appsFlyerDevKey = AppSettings.getInstance().getString("appsflyer_settings", "devKey");
			AppsFlyerExtension.getInstance().init(appsFlyerDevKey, createConversionDataListener(), getApplication());
			AppsFlyerExtension.getInstance().startTracking(getApplication());
		} catch (AppSettingsException e) {
			Logger.e(LOG_TAG, "Failed to get AppsFlyerDevKey value - " + e.toString());
		}
	}

	/*
	  Initializes the geo location extension.
	 */
	private void startGeoComply() {
		// Initialised with this activity, which also receives the extension's results as its
		// listener.
		if (isGeoComplyenabled())
			GeoComplyExtensionFactory.INSTANCE.getExtension().init(this);
	}

	/**
	 * Sticky immersive mode: the layout extends behind the system bars, both bars are hidden, and
	 * a swipe shows them only briefly.
	 */
	private void setSystemUiVisibilityMode(Window window)
	{
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
			);
	}

	/**
	 * Displays the native splash screen dialog in full screen mode.
	 */
	public void displayLaunchScreen() {

		int screenOrientation = getResources().getConfiguration().orientation;

		// The full-screen black theme with no title makes the dialog cover the whole activity
		// window.
		_mLaunchScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			_mLaunchScreenDialog.setContentView(R.layout.splash_screen);
		} else {
			_mLaunchScreenDialog.setContentView(R.layout.splash_screen);
		}

		// Applied before show() so the dialog opens already in immersive mode.
		setSystemUiVisibilityMode(_mLaunchScreenDialog.getWindow());

		Window window = _mLaunchScreenDialog.getWindow();
		if(window != null)
		{
			View decorView = window.getDecorView();
			if(decorView != null) {
				// The dialog has its own window, so it needs its own listener to re-hide the bars
				// when they reappear over the splash.
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {

						if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
							setSystemUiVisibilityMode(_mLaunchScreenDialog.getWindow());
					}
				});
			}
		}

		// Consumes every key while the splash is showing. Back is passed on to the activity's
		// onBackPressed, and all other keys are swallowed.
		_mLaunchScreenDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					onBackPressed();
				}
				return true;
			}
		});

		_mLaunchScreenDialog.show();
	}

	/**
	 * Does nothing when no dialog is showing, so both the delayed handler task and onDestroy can
	 * call it.
	 */
	private void dismissLaunchScreen() {
		if (_mLaunchScreenDialog != null && _mLaunchScreenDialog.isShowing()) {
			_mLaunchScreenDialog.dismiss();

			_mLaunchScreenDialog = null;
		}
	}

	/**
	 * Returns the rootUrl setting unchanged, or null when it cannot be read. loadWebApp logs the
	 * null case and loads nothing.
	 */
	private String getWebAppUrl() {

		StringBuilder url = null;

		// Get Root url
		try {
			String rootUrl = AppSettings.getInstance().getString("general_settings", "rootUrl");
			url = new StringBuilder(128);
			url.append(rootUrl);
		} catch (AppSettingsException e) {
			Logger.e(LOG_TAG, "Failed to get ROOT_URL value - " + e.toString());
		}

		Logger.d(LOG_TAG, "getUrl: " + url);

		return url != null ? url.toString() : null;
	}

	@Override
	protected void onDestroy() {

		unregisterFromDeepLinkNotifications();

		unregisterFromNetworkStateChangeNotifications();

		dismissLaunchScreen();

		// Clears the main view's back history during teardown.
		_webView.clearHistory();

		super.onDestroy();
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the calling thread, which is why
	 * the handler is created once and reused.
	 */
	private Handler getHandler() {
		if (_handler == null) {
			_handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Messages are told apart by arg1, not by what. Only MSG_DISPLAY_WEB_PAGE is
					// acted on, and other values are ignored.
					switch (msg.arg1) {
						case JSInterface.MSG_DISPLAY_WEB_PAGE: // close splash screen
							// Once the page is displayed, connectivity loss is no longer reported
							// through the splash-phase receiver.
							unregisterFromNetworkStateChangeNotifications();
							// dismiss the launch screen after a short delay
							postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissLaunchScreen();
								}
							}, 1500);
							break;
					}
				}
			};
		}

		return _handler;
	}


	/**
	 * Looks up the main WebView only once and shows the splash over it.
	 */
	private void initViews() {
		if(_webView == null)
			_webView = findViewById(R.id.webView);

		_webView.setVisibility(View.VISIBLE);

		// Display native Launch screen
		displayLaunchScreen();
	}

	/**
	 * All view work is posted to the UI thread, so callers on other threads can open the overlay.
	 * The view is looked up again after closeSecondWebView has replaced it.
	 */
	public void openSecondWebView(String url,int topMargin) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(_secondWebView == null)
					_secondWebView = findViewById(R.id.secondWebView);

				// Returning false lets the overlay load every URL itself. When the target host
				// appears in the rootUrl setting, the overlay closes, which returns the user to
				// the main page.
				_secondWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,    WebResourceRequest request) {
						// The JS interface is bound on each navigation the client intercepts.
						_secondWebView.addJavascriptInterface(PokerSecondWebViewHandler, "PokerSecondWebView");
						
						String baseUrl = null;
						try {
							baseUrl = AppSettings.getInstance().getString("general_settings", "rootUrl");
						} catch(AppSettingsException ex) {
							Logger.e(LOG_TAG, "Failed to get ROOT_URL value to return from secondwebview - " + ex.toString());
							return false;
						}

						// This is a substring test: any host text found anywhere in the rootUrl
						// string counts as returning to the app.
						if (request.getUrl().getHost() != null && baseUrl.contains(request.getUrl().getHost())) {
							closeSecondWebView();
						}
						return false;
					}

				});

				// window.open requests get a new WebView through the transport message; that view
				// is not added to any layout here.
				_secondWebView.setWebChromeClient(new WebChromeClient() {

					@Override
					public boolean onCreateWindow(WebView view,
												  boolean isDialog, boolean isUserGesture, Message resultMsg) {
						WebView newWebView = new WebView(MainActivity.this);
						WebView.WebViewTransport newTransport = (WebView.WebViewTransport) resultMsg.obj;
						newTransport.setWebView(newWebView);
						resultMsg.sendToTarget();
						return true;
					}
				});

				WebSettings webSettings = _secondWebView.getSettings();
				setCustomWebViewSettings(webSettings);
				// density 2.75 and topMargin 40 give 110 px.
				int marginPx = (int) (getResources().getDisplayMetrics().density * topMargin);
				ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) _secondWebView.getLayoutParams();
				marginParams.topMargin = marginPx;
				_secondWebView.setLayoutParams(marginParams);
				_secondWebView.loadUrl(url);
				_secondWebView.setVisibility(View.VISIBLE);
				// The overlay allows any orientation; closeSecondWebView locks the screen back to
				// sensor landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


				// Each touch-down in the overlay fires a 'userAction' DOM event in the main page.
				// Returning false leaves the touch to the overlay itself.
				_secondWebView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (_webView != null) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								_webView.loadUrl("javascript:document.dispatchEvent(new Event('userAction'))");
							}
						}
						return false;
					}
				});
			
			}
		});
	}

	/**
	 * The orientation is reset on the calling thread, and the teardown of the view is posted to
	 * the UI thread.
	 */
	public void closeSecondWebView() {
		if (_secondWebView != null) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					// The parent is kept before detaching, because the replacement view is added
					// back to the same parent.
					ViewGroup remover = (ViewGroup) _secondWebView.getParent();
					remover.removeView(_secondWebView);
					_secondWebView.clearHistory();
					// Loads a blank page and pauses the view before destroy(), so the old page
					// stops running before the view is released.
					_secondWebView.loadUrl("about:blank");
					_secondWebView.onPause();
					_secondWebView.removeAllViews();
					_secondWebView.destroy();
					_secondWebView = null;
	
					// A fresh second web view from the activity layout is added to the same parent
					// so that a later openSecondWebView can find R.id.secondWebView again.
					ViewGroup layout = (ViewGroup) View.inflate(MainActivity.this, R.layout.activity_main, null);
					// A view that still has a parent cannot be added to another one, so it is
					// detached from the inflated layout first.
					View secondWebView = layout.findViewById(R.id.secondWebView);
					layout.removeView(secondWebView);
					remover.addView(secondWebView);
					
				}
			});	
		}		
	}

	public void lockLandscapeOrientation() {
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
	}

	public void unlockLandscapeOrientation() {
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
	}

	/**
	 * The review flow is launched only when the request succeeds; a failed request is ignored and
	 * nothing is shown.
	 */
	public void showRateMe() {

		Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
				flow.addOnCompleteListener(task1 -> {
					// The flow has finished; no matter the result, the app flow continues.
				});
			}
		});
	}

	/**
	 * Configures the main view, binds JSInterface under its own name with the message handler, and
	 * installs the navigation and chrome clients.
	 */
	private void initWebView() {

		setCustomWebViewSettings(_webView.getSettings());

		// add javascript interface
		_webView.addJavascriptInterface(new JSInterface(this, getHandler()), JSInterface.getJSInterfaceName());

		_webView.setWebViewClient(new WebViewClient() {

			// Maps file extensions that should open outside the WebView to their MIME types; only
			// "pdf" is listed.
			private final HashMap<String, String> DOCUMENT_TYPES = new HashMap<String, String>() {
				{
					put("pdf", "application/pdf");
				}
			};

			// Returning true stops the WebView from loading the URL. For a URL ending in ".pdf",
			// the extension "pdf" gives "application/pdf" and an external viewer is started.
			private boolean handleUri(final Uri uri) {
				final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
				if(DOCUMENT_TYPES.containsKey(extension)) {
					Intent target = new Intent(Intent.ACTION_VIEW);
					target.setDataAndType(uri, DOCUMENT_TYPES.get(extension));
					try {
						MainActivity.this.startActivity(target);
					}catch(final ActivityNotFoundException ex) {
						//User does not have a specialized viewer for this file type installed...
						Logger.w(LOG_TAG, "User does not have a specialized viewer for this file type (" + extension + ") installed!!!");
						//Let's try to open it using a generic viewer
						target.setData(uri);
						try {
							MainActivity.this.startActivity(target);
						}catch(final ActivityNotFoundException acceptNoFurther) {
							//Ok, let's just do nothing except telling about it.
							Logger.w(LOG_TAG, "Cannot open this file type (" + extension + ")!!!");
							final String msg = getString(R.string.no_reader_application_installed);
							Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					}
					return true;
				}

				return false;
            }

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				// Both overloads send the URL through handleUri, so PDF links are handled the same
				// whether the older string callback or the request callback is used.
				return handleUri(Uri.parse(url));
            }

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
				return handleUri(request.getUrl());
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				// After each finished page in the visible view, connectivity is checked again and
				// an offline alert is shown if needed.
				if (webView.getVisibility() == View.VISIBLE) {
					if (!AppManager.getInstance().isNetworkConnected(MainActivity.this)) {
						DialogUtils.buildAlertMessageNoInternet(MainActivity.this).show();
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

				// Failed images, scripts and other subresources do not trigger the retry dialog.
				if (!request.isForMainFrame()) {
					// we care only about the main frame
					return;
				}

				final String failUrl = request.getUrl().toString();

				handleWebViewErrors(failUrl);
			}

		});

		_webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view,
										  boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView newWebView = new WebView(MainActivity.this);
				WebView.WebViewTransport newTransport = (WebView.WebViewTransport) resultMsg.obj;
				newTransport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			// For JS web alerts
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			// Builds a "JPEG_<timestamp>_" prefix; createTempFile adds a unique part and ".jpg"
			// inside the public Pictures directory.
			private File createImageFile() throws IOException {
				// Create an image file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";
				File storageDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				return File.createTempFile(imageFileName, ".jpg", storageDir);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {

				// A previous chooser that never got a result is answered with null before the new
				// callback replaces it, so no callback is left unanswered.
				if (_fileUploadPathCallback != null) {
					_fileUploadPathCallback.onReceiveValue(null);
				}
				_fileUploadPathCallback = filePathCallback;

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera option is offered only when an app can handle image capture and the
				// target file could be created.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", _cameraPhotoPath);
					} catch (IOException ex) {
						// Error occurred while creating the File
						Logger.e(LOG_TAG, "Unable to create Image File " + ex.toString());
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						// The "file:" prefix lets Uri.parse in handleInputFileResult rebuild a
						// file URI from this string.
						_cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
					} else {
						takePictureIntent = null;
					}
				} else {
					takePictureIntent = null;
				}

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				String[] acceptTypes = fileChooserParams.getAcceptTypes();

				if (acceptTypes == null || acceptTypes.length == 0) {
					contentSelectionIntent.setType("*/*");
				} else {
					String type = acceptTypes[0];
					if(type.isEmpty())
						contentSelectionIntent.setType("*/*");
					else
						contentSelectionIntent.setType(type);
				}

				// When present, the camera intent is offered as an extra entry alongside the
				// content picker in the chooser.
				Intent[] intentArray = (takePictureIntent != null) ? new Intent[] {takePictureIntent} : new Intent[0];

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_upload));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
				startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
				// Returning true tells the WebView that the activity now owns the callback and
				// will answer it in handleInputFileResult.
				return true;
			}

		});
	}

	/**
	 * Builds root + deep link + "&" + params when a deep link is pending, and root + "?" + params
	 * otherwise, then loads the result with GET.
	 */
	private void loadWebApp(String url) {

		if (url != null) {
			StringBuilder urlWithParams = new StringBuilder(url);

			String deepLink = PushExtension.getInstance().getDeepLinkString();

			if (deepLink != null) {
				urlWithParams.append(deepLink);
				urlWithParams.append("&");

			} else {
				urlWithParams.append("?");
			}

			urlWithParams.append(AppManager.getInstance().populatePostParams(this));
			_webView.loadUrl(urlWithParams.toString());
		} else {
			Logger.e(LOG_TAG, "WebApp URL is null !!!!!!!!!!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (_webView != null) {
			// Notifies the page of the background transition; the same callback style is used for
			// the foreground transition in onResume.
			_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(JSInterface.JSCallbacks.ON_APP_MOVED_TO_BACKGROUND));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (_webView != null) {
			_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(JSInterface.JSCallbacks.ON_APP_MOVED_TO_FOREGROUND));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// The system can show the bars when focus changes, so immersive mode is applied again
		// whenever the window regains focus.
		if (hasFocus) {
			setSystemUiVisibilityMode(getWindow());
		}
	}

	/**
	 * Shows a retry dialog. Retrying sends failUrl as a POST whose body is populatePostParams
	 * encoded by getBytes(), unlike the first load, which puts the parameters in the query string.
	 */
	private void handleWebViewErrors(final String failUrl) {
		DialogUtils.buildNetworkErrorAlert(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				_webView.postUrl(failUrl, AppManager.getInstance().populatePostParams(MainActivity.this).getBytes());
			}

		}).show();

		Logger.i(LOG_TAG, "Error connecting to url");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// Back moves through web history first; with no history left, the task goes to the
			// background instead of finishing, so the page stays alive.
			if (_webView.canGoBack()) {
				_webView.goBack();
			} else {
				moveTaskToBack(true);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Dialog splash = _mLaunchScreenDialog;

		if (splash != null && splash.isShowing()) {

			// The splash layout is set again so that its views are inflated for the new
			// configuration.
			splash.setContentView(R.layout.splash_screen);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The environment screen's result code is ignored; startup continues the same way whether
		// it was confirmed or cancelled.
		if(requestCode == ENV_SEL_REQUEST_CODE) {
			// received result from environment selection activty
			if (isGeoComplyenabled()) {
				checkForDangerousPermissions();
			} else {
				onLoad();
			}
		} else if (requestCode == INPUT_FILE_REQUEST_CODE) {
			handleInputFileResult( resultCode, data);
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing when no chooser is waiting. Otherwise it answers the callback and clears it.
	 */
	private void handleInputFileResult(int resultCode, Intent data) {

		if(_fileUploadPathCallback == null)
			return;

		Uri[] results = null;

		// Any result other than RESULT_OK, such as a cancel, sends null, which the WebView treats
		// as no file chosen.
		if (resultCode == Activity.RESULT_OK) {

			// A missing data string is treated as a camera capture, and the prepared photo path
			// becomes the single result.
			if (data == null || data.getDataString() == null) {
				// If there is not data, then we may have taken a photo
				if (_cameraPhotoPath != null) {
					Uri cameraUri = Uri.parse(_cameraPhotoPath);
					if (cameraUri != null) {
						results = new Uri[]{cameraUri};
					}
				}
			} else {
				String dataString = data.getDataString();
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}

		_fileUploadPathCallback.onReceiveValue(results);
		_fileUploadPathCallback = null;
	}

	// AppsFlyer Conversion data listener

	private AppsFlyerConversionListener createConversionDataListener() {
		// Each callback logs or caches its data, then posts a JS callback to the page. _webView is
		// checked again inside the runnable because the runnable runs later.
		return new AppsFlyerConversionListener() {

			public void onConversionDataSuccess(final Map<String, Object> conversionData) {

				AppsFlyerExtension.getInstance().cacheConversionData(conversionData);

				for (String attrName : conversionData.keySet())
					Logger.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));

				if (_webView != null) {
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (_webView != null) {
								// pass json object
								JSONObject val = new JSONObject(conversionData);
								_webView.loadUrl("javascript:"
										+ JSInterface.createJSFunctionCall(AppsFlyerExtension.JSCallbacks.ON_INSTALL_CONVERSION_DATA_LOADED, val.toString()));
							}
						}
					});
				}
			}

			public void onConversionDataFail(final String errorMessage) {

				Logger.d(LOG_TAG, "error getting conversion data: " + errorMessage);

				if (_webView != null) {
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (_webView != null) {
								_webView.loadUrl("javascript:"
										+ JSInterface.createJSFunctionCall(AppsFlyerExtension.JSCallbacks.ON_INSTALL_CONVERSION_FAILURE, errorMessage));
							}
						}
					});
				}
			}

			public void onAppOpenAttribution(final Map<String, String> conversionData) {

				if (_webView != null) {
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (_webView != null) {
								// pass json object
								JSONObject val = new JSONObject(conversionData);
								_webView.loadUrl("javascript:"
										+ JSInterface.createJSFunctionCall(AppsFlyerExtension.JSCallbacks.ON_APP_OPEN_ATTRIBUTION, val.toString()));
							}
						}
					});
				}
			}

			public void onAttributionFailure(final String errorMessage) {

				Logger.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);

				if (_webView != null) {
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (_webView != null) {
								_webView.loadUrl("javascript:"
										+ JSInterface.createJSFunctionCall(AppsFlyerExtension.JSCallbacks.ON_ATTRIBUTION_FAILURE, errorMessage));
							}
						}
					});
				}
			}
		};
	}

	void registerToDeepLinkNotifications() {
		// if receiver is already registered return
		if(_deepLinkReceiver != null) {
			return;
		}

		// The broadcast's own extras are not read; the deep link is taken from PushExtension when
		// the broadcast arrives and passed to the page's onDeepLinkAction.
		_deepLinkReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final Uri deepLink = PushExtension.getInstance().getDeepLinkUri();
				final String deepLinkStr = PushExtension.getInstance().getDeepLinkString();
				Logger.d(LOG_TAG, "deepLink = " + deepLink + " | deepLinkStr = " + deepLinkStr);

				if (_webView != null) {
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (_webView != null) {
								_webView.loadUrl("javascript:"
										+ JSInterface.createJSFunctionCall("onDeepLinkAction", deepLinkStr));
							}
						}
					});
				}
			}
		};

		// Registered with LocalBroadcastManager, so it only receives "ACTION_DEEP_LINK" intents
		// sent inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(_deepLinkReceiver,new IntentFilter("ACTION_DEEP_LINK"));
	}

	void unregisterFromDeepLinkNotifications() {

		if(_deepLinkReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(_deepLinkReceiver);
			_deepLinkReceiver = null;
		}
	}

	void registerToNetworkStateChangeNotifications() {

		if(_networkStateReceiver != null) {
			// receiver already registered
			return;
		}

		// Only a loss of connection is acted on, and only while the splash is showing; after that,
		// onPageFinished and the retry dialog cover connectivity problems.
		_networkStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

				// A null active network counts as disconnected.
				boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
				if (!isConnected) {

					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (_mLaunchScreenDialog!= null && _mLaunchScreenDialog.isShowing()) {
								DialogUtils.buildAlertMessageNoInternet(MainActivity.this).show();
							}
						}
					});
				}
			}
		};

		registerReceiver(_networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	void unregisterFromNetworkStateChangeNotifications() {

		if(_networkStateReceiver != null) {
			unregisterReceiver(_networkStateReceiver);
			_networkStateReceiver = null ;
		}
	}

	/**
	 * Holding fine location is enough to load at once. Otherwise both fine and coarse location are
	 * requested, and the result arrives through onRequestPermissionsResult.
	 */
	public void checkForDangerousPermissions() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			onLoad();
		} else {
			requestForPermissions();
		}
	}

	public void requestForPermissions(){
		ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, FIND_LOCATION_PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Logger.d(LOG_TAG,  "onPermissionsGranted:" + requestCode + ":" + perms.size());

		// Handle successful permission requests; after a partial grant onPermissionsDenied continues loading
		if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			onLoad(); // continue loading app
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Logger.d(LOG_TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

		// Handle unsuccessful permission requests
		onLoad(); // continue loading app

		// If any permission was permanently denied, direct the user to the app settings.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			// The settings dialog is shown on top of the loading app, because only the system
			// settings can change a permanently denied permission.
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	// GeoComplyExtensionListener

	@Override
	public void onGeolocationAvailable(final String data) {

		// Geolocation data is passed to the page as the single argument of its callback; the other
		// listener methods below follow the same posting pattern.
		if (_webView != null) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (_webView != null) {
						_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(IGeoComplyExtension.JSCallbacks.ON_GEOLOCATION_AVAILABLE, data));
					}
				}
			});
		}
	}

	@Override
	public void onGeolocationFailed(final int nErrorCode, final String errorMessage) {

		if (_webView != null) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (_webView != null) {
						// The error code and the message are passed as two separate arguments of
						// the JS callback.
						_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(IGeoComplyExtension.JSCallbacks.ON_GEOLOCATION_FAILED, nErrorCode, errorMessage));
					}
				}
			});
		}
	}

	@Override
	public boolean onLocationServicesDisabled(final String serviceTypes) {

		if (_webView != null) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (_webView != null) {

						try {
							// serviceTypes must be a JSON array string. It is parsed and
							// serialised again before being passed on, and on a parse error only a
							// log entry is written and the page is not notified.
							JSONArray val = new JSONArray(serviceTypes);
							_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(IGeoComplyExtension.JSCallbacks.ON_LOCATION_SERVICES_DISABLED, val.toString()));
						} catch (JSONException ex) {
							Logger.e(LOG_TAG, "on LS disabled - failed to parce serviceTypes" + ex.toString());
						}
					}
				}
			});
		}

		// Returns false on every call, before the posted runnable has run.
		return false;
	}

	@Override
	public void onStopUpdating(final int nErrorCode, final String errorMessage) {

		if (_webView != null) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (_webView != null) {
						_webView.loadUrl("javascript:" + JSInterface.createJSFunctionCall(IGeoComplyExtension.JSCallbacks.ON_GEOLOCATION_STOP_UPDATING, nErrorCode, errorMessage));
					}
				}
			});
		}
	}

	public Boolean isGeoComplyenabled() {
		// Null means "not read yet". After a read failure the field stays null, so the next call
		// tries the setting again, and this call answers false.
		if (fIsGeoComplyenabled == null) {

			try {
				fIsGeoComplyenabled = AppSettings.getInstance().getBoolean("geocomply_settings", "enabled");
			} catch (AppSettingsException e) {
				Logger.w(LOG_TAG, "Failed to get setting value - " + e.toString());
			}
		}

		return fIsGeoComplyenabled != null && fIsGeoComplyenabled;
	}

	/**
	 * Applies the settings shared by the main and the second web view.
	 * 
	 * @param webSettings
	 */
	private void setCustomWebViewSettings(WebSettings webSettings) {

		webSettings.setUseWideViewPort(true);// for enabling Viewport metatag
		webSettings.setDomStorageEnabled(true);// for html 5 local storage
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// A minimum font size of 1 and a text zoom of 100 keep the page's own font sizes and
		// ignore the system font scale.
		webSettings.setMinimumFontSize(1);
		webSettings.setMinimumLogicalFontSize(1);
		webSettings.setTextZoom(100);
		// Together with JavaScript window opening, this routes window.open calls to onCreateWindow
		// in both chrome clients.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * Returns an empty string until the profiling callback has run.
	 */
	public String getProfilingSessionID() {
		return mProfilingSessionID;
	}

	private void setProfilingSessionID(String sessionID) {
		this.mProfilingSessionID = sessionID;
	}
}
