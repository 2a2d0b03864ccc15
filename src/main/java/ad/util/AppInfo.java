/*
 * Reads the running app's label, package name and launcher icon through the PackageManager, with a
 * bundled drawable used when the icon lookup throws.
 */
package ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.alrebex.open.R;

public class AppInfo {

  public static String getAppName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    return applicationInfo.loadLabel(packageManager).toString();
  }

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  public static Drawable getAppIcon(Context context) {
    Drawable d;
    try {
      PackageManager pm = context.getPackageManager();
      // Flags 0 asks for no extra data; a failure here or in loadIcon falls through to the bundled
      // drawable below.
      ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
      d = applicationInfo.loadIcon(pm);
      return d;
    } catch (Exception e) {
      e.printStackTrace();
      d = context.getResources().getDrawable(R.drawable.roulax_app_icon);
    }
    return d;
  }
}
