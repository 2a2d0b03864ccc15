/*
 * Shows at most one alert dialog at a time on the activity that ActivityTracker reports, with a
 * message, a positive button that opens a link, a neutral button and a cancel handler. The
 * singleton keeps the last created dialog and a dismissed flag across calls, so once the user
 * cancels a non-forced dialog, every later call to show returns at once for the rest of the
 * process. When isForce is true, both the neutral button and cancelling end the process with
 * System.exit(0), so the dialog cannot be put aside. SdkFacade.showDialog forwards here, and
 * openUrl calls back into SdkFacade for the user id.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppHolder;

import device.AppIdProvider;
import util.AppUtils;

import app.bridge2.ActivityTracker;

import strings.StringDecoder;

/**
 * 弹窗管理
 */
public class DialogHelper {

    /**
     * Eagerly built singleton; the dialog references and the dismissed flag below live on this one
     * instance, so they persist across every call to show.
     */
    private static final DialogHelper instance = new DialogHelper();
    public static DialogHelper getInstance() { return instance; }

    private DialogHelper() {}

    // 普通版弹窗
    private Dialog dialog = null;

    // AppCompat 版弹窗
    private AppCompatDialog appCompatDialog = null;

    // 是否已被用户取消（取消后不再弹出）
    private boolean dismissed = false;

    // 调起 URL
    private void openUrl(Activity activity, String scheme, String appPackage) {
        // Picks one target in order: a non-empty scheme is opened as a deep link tagged with
        // SdkFacade's id; otherwise a non-empty appPackage is parsed as a URI and started with an
        // intent whose action is a decoded string; if both are empty, the current application's
        // app id is opened as a deep link instead. Any exception, such as no activity able to
        // handle the intent, is printed and swallowed, so a click never crashes the app.
        try {
            if (!TextUtils.isEmpty(scheme)) {
                AppUtils.openDeepLink(activity, scheme, SdkFacade.getInstance().getId());
            } else if (!TextUtils.isEmpty(appPackage)) {
                activity.startActivity(new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(appPackage)));
            } else {
                AppUtils.openDeepLink(activity, AppIdProvider.getAppId(AppHolder.getApplication()), SdkFacade.getInstance().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(String message, boolean isForce, String scheme, String url) {
        // Nothing is shown while the tracker's enabled flag is false.
        if (!ActivityTracker.getInstance().enabled) {
            return;
        }

        // Set only by cancelling a non-forced dialog; from then on it blocks every dialog.
        if (dismissed) return;

        // message 默认值
        if (TextUtils.isEmpty(message)) {
            // TextUtils.isEmpty also covers null, so the builder never receives a null message.
            message = StringDecoder.decode(new byte[] {}, "");
        }

        Activity activity = ActivityTracker.getInstance().getActivity();

        // A destroyed activity can no longer host a window, so the call is dropped instead of
        // showing on it.
        if (activity == null || activity.isDestroyed()) return;

        if (activity instanceof Activity) {  // 普通版 AlertDialog
            // Either dialog still on screen blocks a second one, so repeated calls do not stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) return;
            if (appCompatDialog!= null && appCompatDialog.isShowing()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int tag) {
                    // The activity, scheme and url are captured from this call. A button click
                    // dismisses the dialog without firing the cancel listener, so dismissed stays
                    // false and a later show can appear again.
                    openUrl(activity, scheme, url);
                }
            });

            builder.setNeutralButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // For a non-forced dialog the click only closes it, and dismissed is left
                    // unchanged.
                    if (isForce) System.exit(0);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    // Cancel comes from the back key and similar actions rather than the buttons;
                    // a forced dialog ends the process, any other one sets dismissed so show never
                    // opens again.
                    if (isForce) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });

            dialog = builder.create();
            dialog.show();
        }else { // AppCompat 版 AlertDialog
            // Mirrors the branch above with the AppCompat builder; the result is kept in
            // appCompatDialog, which the isShowing guard above also checks.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int tag) {
                    openUrl(activity, scheme, url);
                }
            });

            builder.setNeutralButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (isForce) {
                        System.exit(0);
                    }
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface di) {
                    if (isForce) {
                        System.exit(0);
                    } else {
                        dismissed = true;
                    }
                }
            });

            appCompatDialog = builder.create();
            appCompatDialog.show();
        }
    }
}
