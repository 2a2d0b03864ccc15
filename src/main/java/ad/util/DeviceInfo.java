/*
 * Gathers device, network, locale, app-version and storage details as strings or ints, mostly
 * through static getters that take a Context. Many values are cached in static fields: a getter
 * computes its value only while the field is empty, so later calls return the first result even if
 * the device changes. The MAC getter picks one of three private readers by API level, and the
 * carrier codes share one loader. The advertising ID is fetched on a background thread that fills
 * its field for later calls, and most failures are caught, leaving the cached or default value in
 * place.
 */
package ad.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.alrebex.config.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.ThreadUtils;

public class DeviceInfo {

  // system related
  private static String screenSize = "";
  private static String timeZoneId = "";
  private static String locale = "";
  private static String versionName = "";
  private static String versionCode = "";

  // device info
  private static String androidId = "";
  private static String deviceId = "";
  private static String mnc = "";
  private static String mcc = "";
  private static String macAddress = "";
  /**
   * Volatile because the background task in getAdvertisingId writes it while callers on other
   * threads read it.
   */
  private static volatile String advertisingId = "";

  public static int getScreenHeight(@NonNull Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public static int getScreenWidth(@NonNull Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Cached as width*height in pixels, e.g. "1080*2340"; once set, a rotation or display change
   * does not alter the returned string.
   */
  public static String getScreenSize(@NonNull Context context) {
    if (TextUtils.isEmpty(screenSize)) {
      screenSize = getScreenWidth(context) + "*" + getScreenHeight(context);
    }
    return screenSize;
  }

  /**
   * Returns false for a null context or when there is no active network; otherwise reports whether
   * the active network is available.
   */
  public static boolean isNetworkAvailable(Context context) {
    if (context != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        return networkInfo.isAvailable();
      }
    }
    return false;
  }

  /**
   * Chooses the reader by API level: below M the WifiManager value, on M the wlan0 sysfs file, and
   * from N the wlan0 network interface. The field is set to the fixed default string first, so a
   * reader that hands back that field, as the WifiManager path does without permission, returns
   * the default. An empty or null result leaves the field empty, so the next call tries again.
   */
  public static String getMacAddress(@NonNull Context context) {
    if (TextUtils.isEmpty(macAddress)) {
      macAddress = "02:00:00:00:00:00";
      final int osVersion = Build.VERSION.SDK_INT;
      if (osVersion < Build.VERSION_CODES.M) {
        macAddress = getWifiMacAddress(context);
      } else if (osVersion >= Build.VERSION_CODES.M && osVersion < Build.VERSION_CODES.N) {
        macAddress = getWlanMacFromFile();
      } else if (osVersion >= Build.VERSION_CODES.N) {
        macAddress = getWlanMacAddress();
      }
    }
    return macAddress;
  }

  /**
   * Cached after the first non-empty read of the secure ANDROID_ID setting.
   */
  public static String getAndroidId(@NonNull Context context) {
    if (TextUtils.isEmpty(androidId)) {
      androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return androidId;
  }

  /**
   * Without READ_PHONE_STATE it returns the cached value, which is empty unless an earlier call
   * succeeded; any exception from the telephony call is caught and the cached value returned.
   */
  public static String getDeviceId(@NonNull Context context) {
    try {
      if (!PermissionUtils.checkPermissions(context, "android.permission.READ_PHONE_STATE")) {
        return deviceId;
      }
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      return deviceId;
    } catch (Exception e) {
      if (SdkConfig.debug) {
        e.printStackTrace();
      }
      return deviceId;
    }
  }

  /**
   * Never blocks: while the field is empty it schedules a fetch through ThreadUtils and returns at
   * once, so the first call usually returns the empty string and a later call sees the ID once the
   * task has written it. Each call made while the field is still empty schedules another fetch.
   */
  public static String getAdvertisingId(@NonNull Context context) {
    if (TextUtils.isEmpty(advertisingId)) {
      ThreadUtils.execute(new Runnable() {
        @Override
        public void run() {
          try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
          } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            if (SdkConfig.debug) {
              e.printStackTrace();
            }
          }
        }
      });
    }
    return advertisingId;
  }

  /**
   * Splits the SIM operator code into its first three digits (MCC) and the rest (MNC), e.g.
   * "310260" gives MCC "310" and MNC "260". An empty code leaves both fields untouched.
   */
  private static void loadSimOperator(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String simOperator = telephonyManager.getSimOperator();
    if (!TextUtils.isEmpty(simOperator)) {
      mcc = simOperator.substring(0, 3);
      mnc = simOperator.substring(3);
      if (SdkConfig.debug) {
        LogUtil.INSTANCE.debug("Operate--> MNC: " + mnc + " MCC: " + mcc, "Roulax_SDK");
      }
    }
  }

  /**
   * getMcc and getMnc each reload the pair through loadSimOperator only while their own field is
   * empty.
   */
  public static String getMcc(@NonNull Context context) {
    if (TextUtils.isEmpty(mcc)) {
      loadSimOperator(context);
    }
    return mcc;
  }

  public static String getMnc(@NonNull Context context) {
    if (TextUtils.isEmpty(mnc)) {
      loadSimOperator(context);
    }
    return mnc;
  }

  /**
   * Maps the configuration to 1 for portrait, 2 for landscape and 0 for anything else.
   */
  public static int getOrientation(@NonNull Context context) {
    final int orientation = context.getResources().getConfiguration().orientation;
    return orientation == Configuration.ORIENTATION_PORTRAIT ? 1 :
            (orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 0);
  }

  /**
   * Cached as the string form of the package's versionCode; if the lookup throws, the field stays
   * empty and the next call retries.
   */
  public static String getVersionCode(@NonNull Context context) {
    if (TextUtils.isEmpty(versionCode)) {
      try {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionCode = String.valueOf(pi.versionCode);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return versionCode;
  }

  /**
   * Same caching as getVersionCode; versionName is stored as returned, so a package without one
   * yields null and every call retries.
   */
  public static String getVersionName(@NonNull Context context) {
    if (TextUtils.isEmpty(versionName)) {
      try {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionName = pi.versionName;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return versionName;
  }

  /**
   * Passes no child directory, so only dirName is created under external storage or the cache
   * directory.
   */
  public static String getAppDirectoryPath(@NonNull String dirName, @NonNull Application application) {
    return getDirectoryPath(dirName, application, null);
  }

  public static int getPid() {
    return android.os.Process.myPid();
  }

  public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncation, e.g. 10 dp at density 2.75 is
   * 27.5 + 0.5 = 28.0, giving 28.
   */
  public static int dp2px(@NonNull Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Walks the running processes and returns the name of the one whose pid matches, or null if none
   * does; an exception in one iteration is logged and the loop moves on.
   */
  public static String getProcessName(Context context, int processId) {
    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
      PackageManager packageManager = context.getPackageManager();
      try {
        if (appProcess.pid == processId) {
          /** 获取进程描述信息 */
          ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
          packageManager.getApplicationLabel(applicationInfo);
          return appProcess.processName;
        }
      } catch (Exception e) {
        Log.e(DeviceInfo.class.getName(), e.getMessage(), e);
      }
    }
    return null;
  }

  /**
   * Cached on the first call, so a later change of the default time zone is not reflected.
   */
  public static String getTimeZoneId() {
    if (TextUtils.isEmpty(timeZoneId)) {
      timeZoneId = TimeZone.getDefault().getID();
    }
    return timeZoneId;
  }

  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Inverse of dp2px with the same rounding, e.g. 28 px at density 2.75 is 10.18 + 0.5, giving 10.
   */
  public static int px2dp(@NonNull Context context, float pxVal) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxVal / scale + 0.5f);
  }

  /**
   * Looks for the interface named wlan0 (case-insensitive) and formats its hardware address as
   * upper-case hex pairs joined by colons. Returns an empty string when that interface reports no
   * address, and the fixed default string when no wlan0 exists or enumeration throws.
   */
  private static String getWlanMacAddress() {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        if (!intf.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] mac = intf.getHardwareAddress();
        if (mac == null) {
          return "";
        }
        StringBuilder buf = new StringBuilder();
        for (byte aMac : mac) {
          // Each byte gets a trailing colon, e.g. bytes 0A and 1B build "0A:1B:", and the last
          // colon is removed below.
          buf.append(String.format("%02X:", aMac));
        }
        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
      }
    } catch (Exception e) {
      if (SdkConfig.debug) {
        e.printStackTrace();
      }
    }
    return "02:00:00:00:00:00";
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * Joins language and country with a hyphen, e.g. "en-US"; from N it takes the first entry of the
   * default LocaleList. A locale without a country gives a trailing hyphen, such as "en-".
   */
  public static String getLocale() {
    if (TextUtils.isEmpty(locale)) {
      Locale localeInstance;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        localeInstance = LocaleList.getDefault().get(0);
      } else {
        localeInstance = Locale.getDefault();
      }
      locale = localeInstance.getLanguage() + "-" + localeInstance.getCountry();
    }
    return locale;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  /**
   * Returns null when the package has no meta-data bundle, the key is absent or its value is not a
   * String, or the lookup fails with NameNotFoundException.
   */
  public static String getMetaData(Context context, String metaDataKey) {
    String metaData = null;

    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      if (null != applicationInfo.metaData) {
        metaData = applicationInfo.metaData.getString(metaDataKey);
      }

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return metaData;
  }

  /**
   * Reads the media DATA column from the first row. If the query returns no cursor, no row or no
   * path, the URI's own path is used instead.
   */
  public static File getFileFromUri(Activity context, Uri uri) {
    File myFile;
    String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
    if (cursor != null) {
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      String imgPath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
      myFile = new File(imgPath != null ? imgPath : uri.getPath());
    } else {
      myFile = new File(uri.getPath());
    }
    if (cursor != null) {
      cursor.close();
    }
    return myFile;
  }

  /**
   * Without ACCESS_WIFI_STATE this returns the static field; called from getMacAddress, that field
   * already holds the fixed default string. The local macAddress declared next shadows the field
   * from there on. Otherwise it reads the connected Wi-Fi info and upper-cases the address with
   * the English locale, returning null when no connection info is available.
   */
  @SuppressLint("MissingPermission")
  private static String getWifiMacAddress(Context context) {
    if (!PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
      return macAddress;
    }
    String macAddress = "02:00:00:00:00:00";
    if (context == null) {
      return "02:00:00:00:00:00";
    }
    try {
      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wifiManager == null) {
        return "02:00:00:00:00:00";
      }
      WifiInfo wifiInfo = null;
      // An exception from getConnectionInfo is swallowed and handled like missing info.
      try {
        wifiInfo = wifiManager.getConnectionInfo();
      } catch (Exception e) {
      }
      if (wifiInfo == null) {
        return null;
      }
      macAddress = wifiInfo.getMacAddress();

      if (!TextUtils.isEmpty(macAddress)) {
        macAddress = macAddress.toUpperCase(Locale.ENGLISH);
      }
    } catch (Exception e) {
      if (SdkConfig.debug) {
        e.printStackTrace();
      }
    }
    return macAddress;
  }

  /**
   * Uses external-storage-root/dirName when external storage is mounted, otherwise
   * cache-dir/dirName, then appends childDir if it is non-null. Each level is created with mkdirs
   * when missing, and the application is used only in the cache branch.
   */
  public static String getDirectoryPath(@NonNull String dirName, Application application,
                                        String childDir) {
    File file;
    File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
    if (DeviceInfo.isExternalStorageMounted() && sdDir != null) {
      file = new File(sdDir, dirName);
      if (!file.exists()) {
        file.mkdirs();
      }
    } else {
      File cacheDir = application.getCacheDir();
      file = new File(cacheDir, dirName);
      if (!file.exists()) {
        file.mkdirs();
      }
    }
    if (childDir != null) {
      file = new File(file, childDir);
      if (!file.exists()) {
        file.mkdirs();
      }
    }
    return file.getAbsolutePath();
  }

  /**
   * Reads the first line of the wlan0 address file under sysfs; if opening or reading fails it
   * returns the fixed default string, and an empty file yields null from readLine.
   */
  private static String getWlanMacFromFile() {

    String mac = "02:00:00:00:00:00";
    try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
      mac = reader.readLine();
    } catch (Exception e) {
      if (SdkConfig.debug) {
        e.printStackTrace();
      }
    }

    return mac;
  }


}
