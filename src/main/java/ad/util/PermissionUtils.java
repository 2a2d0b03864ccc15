/*
 * Answers whether every requested runtime permission is granted, treating all permissions as
 * granted before Android M and none as granted for a null context.
 */
package ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

/**
 * Provides utilities to determine if a permission is currently granted.
 */
public class PermissionUtils {

  /**
   * Checks each permission in order and returns false at the first one not granted, so true needs
   * all of them. The null-context exception is only built for its message and logged, never
   * thrown.
   */
  public static boolean checkPermissions(final Context context,
                                          @Size(min = 1) @NonNull final String... permissions) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      LogUtil.INSTANCE.debug("API version < M, returning true by default", PermissionUtils.class.getName());
      return true;
    }
    if (context == null) {
      Throwable throwable = new NullPointerException("Can't check permissions for null context");
      LogUtil.INSTANCE.error("API version >= M, returning false by null context" + throwable.getMessage(), PermissionUtils.class.getName());
      return false;
    }

    for (final String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
              != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }
}
