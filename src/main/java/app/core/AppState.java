/*
 * Holds static references shared by the process: a Handler for the main looper, created when the
 * class loads, plus a Context and an Activity that stay null until the matching init overload
 * runs.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppState {
	private static final Handler HANDLER =
		new Handler(Looper.getMainLooper());


	public static Context getContext() {
		return appContext;
	}

	public static Handler getHandler() {
		return HANDLER;
	}


	private static Context appContext;
	public static void init(Context ctx) {
		appContext = ctx;
	}

	private static Activity activity;
	/**
	 * Chosen over init(Context) only when the argument's static type is Activity.
	 */
	public static void init(Activity activity) {
		AppState.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}
}
