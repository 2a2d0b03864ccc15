/*
 * Static helpers over one private SharedPreferences file, named from the package name plus a
 * StringDecoder result, and over package info and manifest metadata. Each put or get first
 * resolves the file through the cached getter; a null Context makes puts do nothing and gets
 * return the caller's default.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import strings.StringDecoder;

@SuppressLint("ApplySharedPref")
public class AppPrefs {
	/**
	 * Set on first use and kept, so Contexts passed on later calls never change which file is
	 * used.
	 */
	private static SharedPreferences sharedPrefs = null;
	/**
	 * Synchronized so the null check and the assignment act as one step across threads.
	 */
	private static synchronized SharedPreferences getSharedPreferences(Context ctx) {
		if (sharedPrefs == null)
			sharedPrefs = ctx.getSharedPreferences(ctx.getPackageName() + StringDecoder.decode(
				new byte[]{}, ""), Context.MODE_PRIVATE);

		return sharedPrefs;
	}

	/**
	 * commit() writes before returning and its boolean result is dropped; each put below does the
	 * same.
	 */
	public static void putInt(Context ctx, String key, int val) {
		if (ctx == null) return;
		SharedPreferences pref = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, val).commit();
	}
	public static void putFloat(Context ctx, String key, float val) {
		if (ctx == null) return;
		SharedPreferences pref = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, val).commit();
	}
	public static void putLong(Context ctx, String key, long val) {
		if (ctx == null) return;
		SharedPreferences pref = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, val).commit();
	}
	public static void putString(Context ctx, String key, String val) {
		if (ctx == null) return;
		SharedPreferences pref = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, val).commit();
	}
	public static void putBoolean(Context ctx, String key, boolean val) {
		if (ctx == null) return;
		SharedPreferences pref = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, val).commit();
	}


	public static int getInt(Context ctx, String key, int defV) {
		if (ctx == null) return defV;
		SharedPreferences pref = getSharedPreferences(ctx);
		return pref.getInt(key, defV);
	}
	public static float getFloat(Context ctx, String key, float defV) {
		if (ctx == null) return defV;
		SharedPreferences pref = getSharedPreferences(ctx);
		return pref.getFloat(key, defV);
	}
	public static long getLong(Context ctx, String key, long defV) {
		if (ctx == null) return defV;
		SharedPreferences pref = getSharedPreferences(ctx);
		return pref.getLong(key, defV);
	}
	public static String getString(Context ctx, String key, String defV) {
		if (ctx == null) return defV;
		SharedPreferences pref = getSharedPreferences(ctx);
		return pref.getString(key, defV);
	}
	public static Boolean getBoolean(Context ctx, String key, Boolean defV) {
		if (ctx == null) return defV;
		SharedPreferences pref = getSharedPreferences(ctx);
		return pref.getBoolean(key, defV);
	}

	/**
	 * The flags word is masked, so with FLAG_DEBUGGABLE set the AND is nonzero and the result is
	 * true.
	 */
	public static boolean isDebuggable(Context ctx) {
		return 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}

	/**
	 * From API 28 the long version code is read, below that the int field; both pass through
	 * String to int, so 42 becomes "42" then 42, and a value above Integer.MAX_VALUE makes
	 * parseInt throw.
	 */
	public static int getVersionCode(Context ctx) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
			? Integer.parseInt(String.valueOf(getPackageInfo(ctx).getLongVersionCode()))
			: Integer.parseInt(String.valueOf(getPackageInfo(ctx).versionCode));
	}

	/**
	 * Null comes back when the package is reported as not found, after the trace is printed.
	 */
	public static PackageInfo getPackageInfo(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * The empty string stays when any exception occurs, such as when there is no metadata bundle;
	 * a bundle without the key gives null.
	 */
	public static String getMetaDataString(Context ctx, String key) {
		String result = "";

		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
				ctx.getPackageName(), PackageManager.GET_META_DATA);

			result = info.metaData.getString(key);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
