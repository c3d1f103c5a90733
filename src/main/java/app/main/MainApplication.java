package app.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The application: holds the process-wide context, main-thread handler and flags, and starts the X5 engine.
 */
public class MainApplication extends Application {
	public static Context context;
	public static Handler mainHandler;
	/** Id of the main thread, compared with Process.myTid() to tell whether code runs on it. */
	public static int processId;
	/** Set by the page's getSource answer and while a custom view shows. */
	public static boolean enabled;
	/** A fullscreen custom view (video) is showing. */
	public static boolean customViewShown;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Work posted here runs on the main thread, whichever thread posts it.
		mainHandler = new Handler(getMainLooper());
		// onCreate runs on the main thread, so this records the main thread's id.
		processId = Process.myTid();
		// The null callback means the X5 start is not awaited.
		QbSdk.initX5Environment(this, null);
	}
}
