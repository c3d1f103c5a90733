package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.webview.core.BaseWebView;
import app.webview.ui.SwipeWebView;
import app.webview.ui.TouchWebView;

import app.async.TaskRunnable;

import app.webview2.GeolocationCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;
import com.webshell.R;

import app.config.AppConfig;

import app.webview.ActionDialogListener;
import app.webview.ButtonClickListener;
import app.webview.CancelHandler;
import app.webview.ConfirmDialog;
import app.webview.EnterKeyListener;
import app.webview.HideOnClickListener;
import app.webview.TickCountDownTimer;

import display.CutoutCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.webview.util.DownloadTask;
import helpers.EventMessage;
import helpers.NoticeCancelListener;
import helpers.NoticeConfirmListener;
import app.webview.util.StateStore;
import app.webview.util.StringDecoder;

import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionCompat;

import app.util.PixelHelper;

import support.AlertBuilder;
import support.AlertParams;
import support.DialogHolder;
import support.UiMessageHandler;

import tasks.ScriptRunnable;
import tasks.TouchListener;
import tasks.UrlFocusListener;
import tasks.UrlTextWatcher;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WebViewActivity extends Activity {
	public WebViewActivity activity;
	public final Handler handler;
	public ViewGroup currentView;
	public TouchWebView x5WebView;
	public SwipeWebView systemWebView;
	public TextView titleText;
	public TextView titleView;
	public FrameLayout frameOne;
	public FrameLayout frameTwo;
	public View loadingView;
	public static long startTime = System.currentTimeMillis();
	public EditText urlEditText;
	public String currentUrl;
	public ProgressBar progressBar;
	public ValueCallback fileCallback;
	public ValueCallback fileCallbackList;
	public android.webkit.ValueCallback legacyFileCallback;
	public DialogHolder activeDialog;
	public WebView webView;
	public LinearLayout bottomBar;
	public ImageButton backNavButton;
	public ImageButton forwardNavButton;
	public ImageButton homeButton;
	public ImageButton reloadButton;
	public ImageButton menuButton;
	public ImageView logoView;
	public PopupWindow popupWindow;
	public boolean permissionsGranted;
	public Button shareButton, refreshButton, copyButton;
	public URL pageUrl;
	public Uri cameraUri;
	public ViewGroup toolbarContainer;
	public final UiMessageHandler uiHandler;

	public static final String[] lookupStrings = {
			TextDecoder.decodeText(decodeString("")),
			TextDecoder.decodeText(decodeString(""))};

	public WebViewActivity() {
		handler = MainApplication.mainHandler;
		currentUrl = "";
		progressBar = null;
		permissionsGranted = false;
		uiHandler = new UiMessageHandler(this);
	}

	// Returns a fixed token string.
	public static String marker() {
		return "ui174qljcvlx0zf2ecmvlfyw5981999infc2n95goxwf6ta";
	}

	public static void mark(String first, String second) {
	}

	// Takes the part between the first two separators of the Base64-decoded text and unescapes it.
	public static String decodeString(String encoded) {
		String part;
		try {
			byte[] bytes = Base64.decode(encoded, 0);
			String decoded = new String(bytes);
			// Any exception, such as malformed Base64 or text with fewer than two separators
			// (index 1 missing), returns the input unchanged, so a plain string passes through
			// untouched.
			part = decoded.split("\u00f9f\u0111")[1];
		} catch (Exception e) {
			return encoded;
		}
		// Escapes are undone in this order: \' becomes a quote, \n becomes a newline, and \r is
		// dropped entirely.
		return part.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
	}

	public final void initStartup() {
		String umengKey = AppConfig.umengAppKey;
		if (!umengKey.equals("")) {
			UMConfigure.init(this, 1, null);
		}
		if (AppConfig.requestPermissionsOnLaunch && Build.VERSION.SDK_INT > 21) {
			boolean needsRequest = false;
			List<String> mPermissionList = new ArrayList<String>();
			String AndroidPermissions = AppConfig.permissionFlags;
			String[] AndroidPermissionArray = AndroidPermissions.split(",");
			// Exactly four comma-separated flags are required, for example
			// "true,false,false,true"; any other count requests nothing. Boolean.parseBoolean
			// treats anything other than "true" (case-insensitive) as false.
			if (AndroidPermissionArray.length == 4) {
				boolean requestFirst = Boolean.parseBoolean(AndroidPermissionArray[0]);
				boolean requestSecond = Boolean.parseBoolean(AndroidPermissionArray[1]);
				boolean requestThird = Boolean.parseBoolean(AndroidPermissionArray[2]);
				boolean requestFourth = Boolean.parseBoolean(AndroidPermissionArray[3]);

				if (requestFirst) {
					String permission = TextDecoder.decodeText(decodeString(""));
					int state = PermissionCompat.check(this, permission);
					String extraPermission = TextDecoder.decodeText(decodeString(""));
					if (state != PackageManager.PERMISSION_GRANTED || PermissionCompat.check(this, extraPermission) != PackageManager.PERMISSION_GRANTED) {
						needsRequest = true;
					}
					// Both permissions go into the list even when already granted. The request is
					// sent only if at least one in the whole list is missing.
					mPermissionList.add(permission);
					mPermissionList.add(extraPermission);
				}

				if (requestSecond) {
					String permission = TextDecoder.decodeText(decodeString(""));
					needsRequest = needsRequest || PermissionCompat.check(this, permission) != PackageManager.PERMISSION_GRANTED;
					mPermissionList.add(permission);
				}

				if (requestThird) {
					String permission = TextDecoder.decodeText(decodeString(""));
					needsRequest = needsRequest || PermissionCompat.check(this, permission) != PackageManager.PERMISSION_GRANTED;
					mPermissionList.add(permission);
				}

				if (requestFourth) {
					String permission = TextDecoder.decodeText(decodeString(""));
					String extraPermission = TextDecoder.decodeText(decodeString(""));
					needsRequest = needsRequest
							|| PermissionCompat.check(this, extraPermission) != PackageManager.PERMISSION_GRANTED
							|| PermissionCompat.check(this, permission) != PackageManager.PERMISSION_GRANTED;
					mPermissionList.add(extraPermission);
					mPermissionList.add(permission);
				}
			}
			if (needsRequest) {
				PermissionCompat.request(this, mPermissionList.toArray(new String[0]));
			}
		}
	}

	/**
	 * Returns true when the URL starts with any one of four prefixes.
	 */
	public static boolean isSafeUrl(WebViewActivity activity, String safeURL) {
		if (!safeURL.startsWith(TextDecoder.decodeText(decodeString("")))) {
			if (!safeURL.startsWith(TextDecoder.decodeText(decodeString("")))) {
				if (!safeURL.startsWith(TextDecoder.decodeText(decodeString("")))) {
					if (!safeURL.startsWith(TextDecoder.decodeText(decodeString("")))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public static void openIntentUri(WebViewActivity activity, String url) {
		try {
			// The URI is parsed as an intent, forced into the browsable category, and stripped of
			// its explicit component, selector and URI-grant flags. This stops a page-supplied URI
			// from targeting an exact component or passing on URI permissions.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			// When no activity handles the parsed intent, a plain intent built from the raw URL is
			// started instead.
			if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
				if (url.contains(TextDecoder.decodeText(decodeString("")))) {
					intent = new Intent(TextDecoder.decodeText(decodeString("")));
					intent.setData(Uri.parse(url));
				} else {
					String action = TextDecoder.decodeText(decodeString(""));
					intent = new Intent(action, Uri.parse(url));
				}
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("==", e.getMessage());
		}
	}

	public static void openChooserForUrl(WebViewActivity activity, String url) {
		PackageManager pm = activity.getPackageManager();
		Intent browserIntent = new Intent(TextDecoder.decodeText(decodeString("")), null);
		browserIntent.addCategory(TextDecoder.decodeText(decodeString("")));
		List<ResolveInfo> appList = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
		String viewAction = TextDecoder.decodeText(decodeString(""));
		boolean hasBrowser = false;
		if (appList != null && appList.size() > 0) {
			// The first app whose lowercased label contains one of the three substrings opens the
			// URL directly. Otherwise a chooser is shown, but only if some app can handle the URL.
			for (ResolveInfo ri : appList) {
				String pkgName = pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
				if (pkgName.contains(TextDecoder.decodeText(decodeString("")))
						|| pkgName.contains(TextDecoder.decodeText(decodeString("")))
						|| pkgName.contains(TextDecoder.decodeText(decodeString("")))) {
					Intent browser = new Intent();
					browser.setAction(viewAction);
					browser.setData(Uri.parse(url));
					browser.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					activity.startActivity(browser);
					hasBrowser = true;
					break;
				}
			}
		}
		if (!hasBrowser) {
			Intent intent = new Intent();
			intent.setAction(viewAction);
			intent.setData(Uri.parse(url));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				intent.resolveActivity(activity.getPackageManager());
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		String message = TextDecoder.decodeText(decodeString(""))
				+ requestCode
				+ TextDecoder.decodeText(decodeString(""))
				+ resultCode
				+ TextDecoder.decodeText(decodeString(""))
				+ data;
		Log.e("==", message);
		// Each pending callback receives exactly one value and is then cleared. Because of this, a
		// cancel or a code 11 result has already emptied the callbacks before the code 10000
		// branch below checks them, and that branch then returns early.
		if (resultCode == RESULT_OK) {
			if (currentView instanceof BaseWebView) {
				// Request code 11 delivers the camera capture in cameraUri. Request code 10000 is
				// the file picker result, handled further down.
				if (requestCode == 11) {
					if (fileCallbackList != null) {
						fileCallbackList.onReceiveValue(new Uri[]{cameraUri});
						fileCallbackList = null;
					} else if (fileCallback != null) {
						fileCallback.onReceiveValue(cameraUri);
						fileCallback = null;
					}
				}
			} else if (requestCode == 11
					&& legacyFileCallback != null) {
				legacyFileCallback.onReceiveValue(new Uri[]{cameraUri});
				legacyFileCallback = null;
			}
		} else if (resultCode == RESULT_CANCELED) {
			cancelFileCallbacks();
		}
		if (requestCode == 10000) {
			if (currentView instanceof BaseWebView) {
				if (fileCallback == null && fileCallbackList == null) {
					return;
				}
				// Only the single-value callback uses this URI. The array callback goes through
				// handleFileChooserResult so that multiple selections are kept.
				Uri result = data == null || resultCode != RESULT_OK
						? null
						: data.getData();

				if (fileCallbackList == null) {
					if (fileCallback != null) {
						fileCallback.onReceiveValue(result);
						fileCallback = null;
					}
				} else {
					handleFileChooserResult(requestCode, resultCode,
							data);
				}
			} else {
				if (legacyFileCallback == null) {
					return;
				}
				if (data != null && resultCode == RESULT_OK) {
					data.getData();
				}
				if (legacyFileCallback != null) {
					handleFileChooserResult(requestCode, resultCode,
							data);
				}
			}
		}
	}

	@Override
	public final void onBackPressed() {
		if (currentView instanceof BaseWebView) {
			if (currentView != null && x5WebView.canGoBack()) {
				x5WebView.goBack();
			} else {
				handleBackExit();
			}
		} else {
			if (currentView != null && systemWebView.canGoBack()) {
				systemWebView.goBack();
			} else {
				handleBackExit();
			}
		}
	}

	public final void handleBackExit() {
		if (!AppConfig.confirmExit) {
			// The user must press back twice within 2000 ms to exit. startTime is static and set
			// when the class loads. Example: presses at t and t+1500 exit; presses at t and t+2500
			// show the toast twice.
			if (System.currentTimeMillis() - startTime > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
			} else {
				finish();
				// finish() alone would leave the process running; exit(0) ends it.
				System.exit(0);
			}
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.message = activity.getString(R.string.b6);
		dialog.htmlMessage = getString(R.string.an);
		String confirmText = activity.getString(R.string.ak);
		ActionDialogListener confirmListener = new ActionDialogListener(this, 5);
		dialog.secondaryText = confirmText;
		dialog.primaryListener = confirmListener;
		String cancelText = getString(R.string.az);
		ActionDialogListener cancelListener = new ActionDialogListener(this, 4);
		dialog.primaryText = cancelText;
		dialog.secondaryListener = cancelListener;
		dialog.show();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onDestroy() {
		if (uiHandler != null) {
			// Pending handler messages are dropped first so that none of them reaches a destroyed
			// web view.
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (currentView != null) {
			if (currentView instanceof BaseWebView) {
				x5WebView.destroy();
			} else {
				systemWebView.destroy();
			}
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed while a custom view is shown restores the configured orientation and
		// fullscreen state. The key is consumed only if the web view can go back; otherwise normal
		// back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.customViewShown) {
			MainApplication.customViewShown = false;
			if (!"".equals(AppConfig.orientation)) {
				setRequestedOrientation(
						decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			applyFullscreen(AppConfig.fullscreen);
			if (AppConfig.backKeyNavigates) {
				if (currentView instanceof BaseWebView) {
					if (currentView != null
							&& x5WebView.canGoBack()) {
						x5WebView.goBack();
						if (Build.VERSION.SDK_INT >= 16) {
							updateNavigationButtons();
						}
						return true;
					}
				} else {
					if (currentView != null && systemWebView.canGoBack()) {
						systemWebView.goBack();
						if (Build.VERSION.SDK_INT >= 16) {
							updateNavigationButtons();
						}
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		if (intent != null && currentView != null
				&& intent.getData() != null) {
			loadUrl(intent.getData().toString());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		if (permsRequestCode == 1) {
			// Only request code 1 is handled, and only the first result counts.
			permissionsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	public final void buildHomeUrl() {
		currentUrl = AppConfig.homeUrl;
		if (currentUrl.contains(",")) {
			String[] homeUrls = currentUrl.split(",");
			// A comma-separated home URL picks one entry uniformly at random. Example: "a,b,c"
			// loads each about one time in three.
			int random = new Random().nextInt(homeUrls.length);
			currentUrl = homeUrls[random];
		}
		StringBuilder builder = new StringBuilder().append(currentUrl)
				.append(currentUrl.contains("?") ? "&" : "?")
				.append(TextDecoder.decodeText(decodeString("")));

		ContentResolver cr = getContentResolver();
		String deviceSource = Settings.Secure.getString(cr,
				TextDecoder.decodeText(decodeString("")))
				+ getPackageName() + Build.SERIAL;
		String uniqueId = deviceSource;

		// The first ten hex digits of the MD5 digest identify the device.
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] digest = instance.digest(deviceSource.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff avoids negative values, and single digits get a leading zero.
				// Example: byte 0x0a becomes "0a", so ten hex digits cover the first five bytes.
				int i = b & 0xff;
				String hexString = Integer.toHexString(i);
				if (hexString.length() < 2) {
					hexString = 0 + hexString;
				}
				sb.append(hexString);
			}
			uniqueId = sb.toString().substring(0, 10);

		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, uniqueId stays as the unhashed source string.
			e.printStackTrace();
		}
		currentUrl = builder.append(uniqueId).toString();

		bottomBar.setVisibility(View.VISIBLE);
		// A URL from the launching intent takes precedence. currentUrl still holds the built home
		// URL.
		loadUrl(pageUrl == null ? currentUrl : pageUrl.toString());
		toolbarContainer.setVisibility(View.GONE);
	}

	public final void loadUrl(String url) {
		try {
			// With no web view yet, the call does nothing, and load failures are swallowed.
			if (currentView != null) {
				if (currentView instanceof BaseWebView) {
					x5WebView.loadUrl(url);
				} else {
					systemWebView.loadUrl(url);
				}
				currentView.requestFocus();
			}
		} catch (Exception e) {
		}
	}

	public final void handleFileChooserResult(int requestCode, int resultCode,
			Intent data) {
		if (currentView instanceof BaseWebView) {
			if (requestCode == 10000 && fileCallbackList != null) {
				Uri[] results = null;
				if (resultCode == Activity.RESULT_OK
						&& data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							results[i] = clipData.getItemAt(i).getUri();
						}
					}
					// When the intent has both a data string and clip data, the data string wins
					// and the array holds one URI. Example: three picked files with a null data
					// string give an array of three; on cancel or null data the callback gets
					// null.
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
				fileCallbackList.onReceiveValue(results);
				fileCallbackList = null;
			}
		} else {
			if (requestCode == 10000 && legacyFileCallback != null) {
				Uri[] results = null;
				if (resultCode == Activity.RESULT_OK
						&& data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							results[i] = clipData.getItemAt(i).getUri();
						}
					}
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
				legacyFileCallback.onReceiveValue(results);
				legacyFileCallback = null;
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		if (AppConfig.fullscreen) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			if (Build.VERSION.SDK_INT >= 28) {
				CutoutCompat.applyShortEdges(lp);
			}
			this.getWindow().setAttributes(lp);
		}
		if (!"".equals(AppConfig.statusBarColor)) {
			PixelHelper.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
		}

		if (!"".equals(AppConfig.orientation)) {
			setRequestedOrientation(
					decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// A launch that only brought an existing task to the front finishes this new instance at
		// once, so the existing one stays in use.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		Hashtable states = StateStore.values;
		String stateKey = TextDecoder.decodeText(decodeString(""));
		String stateValue = states.containsKey(stateKey)
				? (String) states.get(stateKey)
				: decodeString("");

		boolean stateEnabled = stateValue.equals(decodeString(""));
		if (!AppConfig.startPageEnabled) {
			// With the start page disabled, the startup step (analytics init and permission
			// requests) always runs.
			stateEnabled = true;
		}
		if (stateEnabled) {
			initStartup();
		}
		setContentView(R.layout.aa);
		View popupView = getLayoutInflater().inflate(R.layout.ae, null);
		(popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setOutsideTouchable(true);
		popupView.findViewById(R.id.e5).setOnClickListener(new ButtonClickListener(this, 3));
		popupView.findViewById(R.id.e6).setOnClickListener(new ButtonClickListener(this, 6));

		EventBus eventBus = EventBus.getDefault();
		boolean registered;
		// EventBus throws if the same subscriber registers twice, so registration happens only
		// when not already registered.
		synchronized (eventBus) {
			registered = eventBus.isRegistered(this);
		}
		if (!registered) {
			EventBus.getDefault().register(this);
		}

		if (getIntent() != null) {
			try {
				Uri uri = getIntent().getData();
				// A missing data URI throws here, and the generic catch leaves pageUrl null so
				// buildHomeUrl falls back to the home URL.
				String url = uri.toString();
				pageUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}

		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		toolbarContainer = findViewById(R.id.d9);
		bottomBar = findViewById(R.id.d8);

		if (!AppConfig.allowScreenshots) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		backNavButton = findViewById(R.id.cv);
		forwardNavButton = findViewById(R.id.cy);
		reloadButton = findViewById(R.id.cx);
		homeButton = findViewById(R.id.cz);
		urlEditText = findViewById(R.id.dy);
		menuButton = findViewById(R.id.d0);
		logoView = findViewById(R.id.cs);

		findViewById(R.id.e2).setVisibility(
				AppConfig.showHeaderBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.cu).setVisibility(
				AppConfig.showNavigationBar ? View.VISIBLE : View.GONE);
		backNavButton
				.setOnClickListener(new ButtonClickListener(this, 4));
		forwardNavButton
				.setOnClickListener(new ButtonClickListener(this, 5));
		urlEditText
				.setOnKeyListener(new EnterKeyListener(this));
		menuButton.setOnClickListener(new ButtonClickListener(this, 7));
		urlEditText.setOnFocusChangeListener(new UrlFocusListener(this, 1));
		urlEditText.addTextChangedListener(new UrlTextWatcher(this, 1));
		homeButton.setOnClickListener(new ButtonClickListener(this, 8));
		reloadButton.setOnClickListener(new ButtonClickListener(this, 9));
		logoView.setOnClickListener(new ButtonClickListener(this, 10));

		uiHandler.sendEmptyMessageDelayed(1, 10);

		if (AppConfig.noticeEnabled) {
			String dialogContent = AppConfig.noticeMessage;
			String noticeUrl = AppConfig.noticeUrl;
			boolean noticeDismissable = AppConfig.noticeDismissable;

			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.b6))
					.setMessage(dialogContent)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.ai),
							new NoticeCancelListener(noticeDismissable))
					.setPositiveButton(getString(R.string.ak),
							new NoticeConfirmListener(this, noticeUrl))
					.create();
			if (!noticeDismissable) {
				dialog.setCancelable(false);
			}
			dialog.show();
		}

		if (AppConfig.downloadOnLaunch) {
			String url = AppConfig.downloadUrl;
			boolean toInstall = AppConfig.installAfterDownload;

			// The download thread starts without waiting for the permission answer.
			if (Build.VERSION.SDK_INT > 21) {
				String permStr = TextDecoder.decodeText(decodeString(""));
				if (PermissionCompat.check(this, permStr) != PackageManager.PERMISSION_GRANTED) {
					String[] strings = {TextDecoder.decodeText(decodeString("")), permStr};
					PermissionCompat.request(this, strings);
				}
			}
			DownloadTask task = new DownloadTask(this, url, toInstall);
			new Thread(task).start();
		}

		expiryCheck:
		if (AppConfig.expiryCheckEnabled) {
			String expiryPrimary = AppConfig.expiryPrimary;
			String expirySecondary = AppConfig.expirySecondary;

			SharedPreferences pref = getPreferences(MODE_PRIVATE);
			String key = TextDecoder.decodeText(decodeString(""));
			if (!pref.getString(key, "").equals("")) {
				final String kisp = getPreferences(MODE_PRIVATE).getString(
						key, "");
				// The stored value is parsed with the Date(String) constructor. A date at or
				// before now shows a non-cancellable dialog and breaks out of the whole block,
				// which skips the toast and the device report.
				Date date = new Date(kisp);
				Date time = new Date();
				if (date.compareTo(time) <= 0) {
					AlertDialog ww = new AlertDialog.Builder(this).create();
					ww.setMessage(TextDecoder.decodeText(decodeString("")));
					ww.setTitle(TextDecoder.decodeText(decodeString("")));
					ww.setCancelable(false);
					GeolocationCallback dialogClickEvent = new GeolocationCallback(this, expiryPrimary, expirySecondary);
					ww.setButton(DialogInterface.BUTTON_NEGATIVE,
							TextDecoder.decodeText(decodeString("")),
							dialogClickEvent);
					ww.show();
					break expiryCheck;
				}
				String prefix = TextDecoder.decodeText(decodeString(""));
				DateFormat format = new SimpleDateFormat(TextDecoder.decodeText(decodeString("")));
				String exmsg = prefix
						+ format.format(new Date(getPreferences(MODE_PRIVATE).getString(key, "")))
						+ TextDecoder.decodeText(decodeString(""));
				Toast.makeText(this, exmsg, Toast.LENGTH_LONG).show();
			}
			SharedPreferences prefq = getPreferences(MODE_PRIVATE);
			String key_date = TextDecoder.decodeText(decodeString(""));
			// The device is reported when the stored date value differs from the expected one, or
			// when the stored device code differs from the current one.
			if (prefq.getString(key_date, "").equals(decodeString(""))) {
				SharedPreferences pref_views = getPreferences(MODE_PRIVATE);
				String storedCode = pref_views.getString(
						TextDecoder.decodeText(decodeString("")), "");
				if (!storedCode.equals(AppConfig.deviceCode(this))) {
					AppConfig.reportDevice(this, expiryPrimary, expirySecondary);
				}
			} else {
				AppConfig.reportDevice(this, expiryPrimary, expirySecondary);
			}
		}
		if (AppConfig.startPageEnabled) {
			toolbarContainer.setVisibility(View.VISIBLE);
		} else {
			toolbarContainer.setVisibility(View.GONE);
		}
		EditText edit = new EditText(this);
		edit.setOnTouchListener(new TouchListener(1, this));

		titleView = findViewById(R.id.dj);
		refreshButton = findViewById(R.id.dh);
		shareButton = findViewById(R.id.dk);
		copyButton = findViewById(R.id.di);
		loadingView = findViewById(R.id.d7);
		if (!AppConfig.allowScreenshots) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Without a start page, the start-page views below are never looked up, so frameOne,
		// frameTwo, webView and titleText stay null.
		if (!AppConfig.startPageEnabled) {
			return;
		}

		webView = findViewById(R.id.eb);
		frameOne = findViewById(R.id.dc);
		frameTwo = findViewById(R.id.db);

		titleText = findViewById(R.id.d3);
		// Until the agreement is accepted, frameOne is shown and the countdown does not start.
		if (!stateEnabled && AppConfig.agreementRequired) {
			if (titleText != null) {
				titleText.setVisibility(View.GONE);
			}
			if (frameOne != null) {
				frameOne.setVisibility(View.VISIBLE);
			}
		} else {
			if (frameOne != null) {
				frameOne.setVisibility(View.GONE);
			}
			if (AppConfig.agreementRequired) {
				Hashtable currentStates = StateStore.values;
				String guardKey = TextDecoder.decodeText(decodeString(""));
				String guardValue;
				if (currentStates.containsKey(guardKey)) {
					guardValue = (String) currentStates.get(guardKey);
				} else {
					guardValue = decodeString("");
				}
				// When the stored guard value differs from the expected value, the activity
				// restarts itself.
				if (!guardValue.equals(decodeString(""))) {
					startActivity(new Intent(this, WebViewActivity.class));
					finish();
				}
			}
		}
		findViewById(R.id.e4).setOnClickListener(new ButtonClickListener(this, 11));
		findViewById(R.id.e3).setOnClickListener(new ButtonClickListener(this, 12));
		findViewById(R.id.dd).setOnClickListener(new HideOnClickListener(this, stateEnabled, 0));
		findViewById(R.id.d3).setOnClickListener(new HideOnClickListener(this, stateEnabled, 1));
		findViewById(R.id.df).setOnClickListener(new ButtonClickListener(this, 13));
		findViewById(R.id.dg).setOnClickListener(new ButtonClickListener(this, 14));
		findViewById(R.id.cw).setOnClickListener(new ButtonClickListener(this, 0));
		titleText.setVisibility(View.GONE);
		if (!AppConfig.agreementRequired || stateEnabled) {
			titleText
					.setVisibility(AppConfig.showCountdown ? View.VISIBLE
							: View.GONE);
			// 3000 ms with 1000 ms ticks gives a three-second countdown.
			new TickCountDownTimer(this, 3000L, 1000L, 0).start();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(EventMessage event) {
		if (event.what == 33221) {
			// Event 33221 carries the URL to load as a String payload. Event 332341 starts a 1500
			// ms countdown with 500 ms ticks.
			loadUrl((String) event.payload);
		}
		if (event.what == 332341) {
			TickCountDownTimer timer = new TickCountDownTimer(this, 1500L, 500L, 1);
			timer.start();
		}
	}

	/**
	 * Callbacks get null so that the web view's pending chooser request completes.
	 */
	public final void cancelFileCallbacks() {
		if (currentView instanceof BaseWebView) {
			if (fileCallbackList != null) {
				fileCallbackList.onReceiveValue(null);
				fileCallbackList = null;
			}
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}
		} else {
			if (legacyFileCallback != null) {
				legacyFileCallback.onReceiveValue(null);
				legacyFileCallback = null;
			}
		}
	}

	public final void applyFullscreen(boolean fullscreen) {
		if (AppConfig.showHeaderBar) {
			findViewById(R.id.e2).setVisibility(
					fullscreen ? View.GONE : View.VISIBLE);
		}
		if (AppConfig.showNavigationBar) {
			findViewById(R.id.cu).setVisibility(
					fullscreen ? View.GONE : View.VISIBLE);
		}

		findViewById(R.id.dn).setVisibility(
				fullscreen ? View.GONE : View.VISIBLE);

		// FLAG_FULLSCREEN is the mask here, so passing 0 clears the flag.
		activity.getWindow()
				.setFlags(
						fullscreen
								? WindowManager.LayoutParams.FLAG_FULLSCREEN
								: 0,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public final boolean checkStoragePermission() {
		permissionsGranted = false;
		int apiLevel = Build.VERSION.SDK_INT;
		// API 30 and above need all-files access. API 23 and below are treated as granted without
		// any check.
		if (apiLevel >= 30) {
			if (Environment.isExternalStorageManager()) {
				permissionsGranted = true;
			} else {
				// Any earlier dialog is closed first, so only one dialog is open at a time.
				if (activeDialog != null) {
					activeDialog.close();
					activeDialog = null;
				}
				AlertBuilder builder = new AlertBuilder(this);
				AlertParams params = (AlertParams) builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);
				ActionDialogListener positiveListener = new ActionDialogListener(this, 1);
				params.positiveText = params.context.getText(R.string.ai);
				params.positiveListener = positiveListener;
				builder.setNegativeListener(
						new ActionDialogListener(this, 0));
				activeDialog = builder.create();
				activeDialog.show();
			}
		} else if (apiLevel <= 23) {
			permissionsGranted = true;
		} else {
			String permission = TextDecoder.decodeText(decodeString(""));
			int permissionState = PermissionCompat.check(this, permission);
			if (permissionState == PackageManager.PERMISSION_GRANTED) {
				permissionsGranted = true;
			} else {
				if (activeDialog != null) {
					activeDialog.close();
					activeDialog = null;
				}
				AlertBuilder builder = new AlertBuilder(this);
				AlertParams params = (AlertParams) builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);
				builder.setNegativeListener(
						new ActionDialogListener(this, 2));
				activeDialog = builder.create();
				activeDialog.show();
			}
		}
		// Returns false while the dialog is showing, so the caller has to retry after the user
		// responds.
		return permissionsGranted;
	}

	public final void setTitleText(String text) {
		urlEditText.setText(text);
		// The first substring found decides which URL is loaded; text matching none of them loads
		// nothing.
		if (!text.contains(TextDecoder.decodeText(decodeString("")))) {
			if (!text.contains(TextDecoder.decodeText(decodeString("")))) {
				if (!text.contains(TextDecoder.decodeText(decodeString("")))) {
					if (text.contains(TextDecoder.decodeText(decodeString("")))) {
						loadUrl(TextDecoder.decodeText(decodeString("")));
					}
				} else {
					loadUrl(TextDecoder.decodeText(decodeString("")));
				}
			} else {
				loadUrl(TextDecoder.decodeText(decodeString("")));
			}
		} else {
			loadUrl(TextDecoder.decodeText(decodeString("")));
		}
	}

	public final void updateNavigationButtons() {
		if (currentView instanceof BaseWebView) {
			if (x5WebView.canGoBack()) {
				// Alpha 255 is fully opaque; 120 dims the button when navigation in that direction
				// is unavailable.
				backNavButton.setAlpha(255);
			} else {
				backNavButton.setAlpha(120);
			}
			if (!x5WebView.canGoForward()) {
				forwardNavButton.setAlpha(120);
			} else {
				forwardNavButton.setAlpha(255);
			}
		} else {
			if (systemWebView.canGoBack()) {
				backNavButton.setAlpha(255);
			} else {
				backNavButton.setAlpha(120);
			}
			if (!systemWebView.canGoForward()) {
				forwardNavButton.setAlpha(120);
			} else {
				forwardNavButton.setAlpha(255);
			}
		}
	}

	public final void sendX5Options() {
		// Does nothing until the extension is available.
		if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean(TextDecoder.decodeText(decodeString("")), true);
			data.putBoolean(TextDecoder.decodeText(decodeString("")),
					false);
			data.putInt(TextDecoder.decodeText(decodeString("")), 2);
			IX5WebViewExtension ex = x5WebView
					.getX5WebViewExtension();
			ex.invokeMiscMethod(TextDecoder.decodeText(decodeString("")), data);
		}
	}

	public final void initProgressBar() {
		(progressBar = findViewById(R.id.dn)).setMax(100);
		try {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
		} catch (Exception e) {
		}
	}

	public final boolean handleUrlOrDownload(Activity activity, String url) {
		// Returns false (not handled) when link handling is disabled, and shows a message.
		if (!AppConfig.linkHandlingEnabled) {
			StringDecoder.showMessage(activity, activity.getString(R.string.ax));
			return false;
		}
		if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
			StringDecoder.showMessage(this, activity.getString(R.string.bb));
			if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
				String javascript = TextDecoder.decodeText(decodeString(""));
				String script = new StringBuilder(javascript).append(url)
						.append(TextDecoder.decodeText(decodeString("")))
						.append(url)
						.append(TextDecoder.decodeText(decodeString("")))
						.toString();
				String scriptPrefix = TextDecoder.decodeText(decodeString(""));
				// The script is posted to the view, not evaluated directly.
				currentView.post(new ScriptRunnable(this, 7, scriptPrefix + script));
			}
			return true;
		}
		try {
			// This performs a blocking network request. On the main thread it throws, and the
			// catch below turns that into false.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			Map<String, List<String>> headers = conn.getHeaderFields();
			List<String> locationStr = headers.get(TextDecoder.decodeText(decodeString("")));
			// Without the looked-up header the URL is left to the web view. The same happens when
			// the header value contains the tested substring.
			if (locationStr == null) {
				conn.disconnect();
				return false;
			}
			String value = locationStr.toString();
			if (value.contains(TextDecoder.decodeText(decodeString("")))) {
				conn.disconnect();
				return false;
			}
			List<String> dispositionStr = headers.get(TextDecoder.decodeText(decodeString("")));
			if (dispositionStr != null) {
				StringDecoder.storeSetting(url, dispositionStr.toString());
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		TaskRunnable runnable = new TaskRunnable(
				this, activity, url, 3);
		// On Android the main thread's id equals the process id, so the task runs inline on the
		// main thread and is posted to it from any other thread.
		if (MainApplication.processId == android.os.Process.myTid()) {
			runnable.run();
		} else {
			MainApplication.mainHandler.post(runnable);
		}
		return true;
	}

	public final void showOptionsDialog() {
		AppConfig.prepareOptions(this);
		// The item listener maps the three entries by index, so their order matters.
		String[] dialogList = {getString(R.string.ag), getString(R.string.at),
				getString(R.string.ae)};
		AlertBuilder builder = new AlertBuilder(this);
		ActionDialogListener itemListener = new ActionDialogListener(this, 3);
		AlertParams params = (AlertParams) builder.params;
		params.items = dialogList;
		params.onItemClickListener = itemListener;
		params.onCancelListener = new CancelHandler(this);
		builder.create().show();
	}

}
