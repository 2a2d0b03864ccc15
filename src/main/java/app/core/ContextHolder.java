/*
 * Static slot for one Context, null until init runs; each later init replaces it.
 */
package app.core;

import android.content.Context;

public class ContextHolder {
	private static Context appContext;
	public static Context getContext() {
		return appContext;
	}


	public static void init(Context ctx) {
		appContext = ctx;
	}
}
