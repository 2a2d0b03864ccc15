/*
 * Static calls that the game script layer makes for platform actions: clipboard copy and paste,
 * share and email intents, opening links, store pages or installed apps, and the Play Core in-app
 * review flow. Most of them start activities from AppHolder's current activity, and the clipboard
 * work is posted through ThreadUtils.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppHolder;
import support.Log2;
import app.util.ThreadUtils;
import support.Toaster;

import com.bigbangteam.blocks.BigBangApplication;
import com.bytedance.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UAction {

    /**
     * Only values beginning with '{' are parsed, with each key and value going into a local map;
     * text that fails to parse is logged along with the value. Other values are ignored.
     */
    public static void event(String key , String value) {
        if( value != null && value.length() > 0 && value.charAt(0) == '{') {
            try {
                JSONObject jsonObject = new JSONObject(value);
                Map<String, Object> data = new HashMap<>();
                for(Iterator iter = jsonObject.keys(); iter.hasNext();) {
                    String k = String.valueOf(iter.next().toString());
                    Object v = jsonObject.get(k);
                    data.put(k, v);
                }
            } catch (Exception e) {
                Log2.w("Umeng", "Invalid Value:" + value);
            }
        }
    }

    /**
     * Holds the text for copy. The posted runnable reads this field when it runs, so a second copy
     * made before it runs changes what lands on the clipboard.
     */
    public static String copuStr = "";

    public static void copy(String str) {
        copuStr = str;
        // The clipboard and toast calls are posted through ThreadUtils instead of running on the
        // caller's thread.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) AppHolder.getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", copuStr);
                clipboard.setPrimaryClip(clip);
                Toaster.show("Copy Success");
            }
        });
    }

    /**
     * Shows the first clipboard item's text as a toast; does nothing when there is no clip or that
     * item has no text.
     */
    public static void paste() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) AppHolder.getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (!clipboard.hasPrimaryClip()) {
                    return;
                }
                ClipData clip = clipboard.getPrimaryClip();
                CharSequence text = clip.getItemAt(0).getText();
                if (text == null) {
                    return;
                }
                Toaster.show(text.toString());
            }
        });
    }

    public static void share(String key , String title) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW); //分享可以分享连接等 ACTION_VIEW
        shareIntent.setAction(Intent.ACTION_SEND); //设置分享行为
        shareIntent.setType("text/plain"); //设置分享内容的类型
        // The link and the title are sent as one text, separated by a space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, key +" "+title);
        //创建分享的Dialog
        shareIntent = Intent.createChooser(shareIntent, AppHolder.getCurrentActivity().getText(R.string.app_name));
        // Starts the chooser with request code 10, so any result comes back to the current
        // activity.
        AppHolder.getCurrentActivity().startActivityForResult(shareIntent, 10);
    }

    public static void launch(String key) {
        if(TextUtils.isEmpty(key)) {
            return;
        }

        if(key.startsWith("http://") || key.startsWith("https://")) {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(key));
            AppHolder.getCurrentActivity().startActivity(it);

        } else {
            try {
                Uri uri = Uri.parse("market://details?id="+key);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppHolder.getCurrentActivity().startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a mail app addressed to key, with subject and body filled in, through a mailto
     * ACTION_SENDTO intent.
     */
    public static void email(String key , String title , String content) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + key));
        data.putExtra(Intent.EXTRA_SUBJECT, title);
        data.putExtra(Intent.EXTRA_TEXT, content);
        AppHolder.getCurrentActivity().startActivity(data);
    }


    /**
     * Starts the installed app whose package is key; when that package has no launch intent,
     * nothing happens.
     */
    public static void open(String key) {
        Intent LaunchIntent = AppHolder.getCurrentActivity().getPackageManager().getLaunchIntentForPackage(key);
        if (LaunchIntent != null) {
            AppHolder.getCurrentActivity().startActivity(LaunchIntent);
        }
    }

    public static void wxLogin() {
    }

    private static String MARKET_PKG = "com.android.vending";

    // Create instance of ReviewManager
    private static ReviewManager manager;
    /**
     * Result of the last successful review request, which launchReviewFlow needs.
     */
    private static ReviewInfo reviewInfo;

    /**
     * Creates the ReviewManager once with the application context and reuses it afterwards. It
     * requests review info and launches the review flow on the current activity only when that
     * request succeeds; a failure of either step is logged with its message.
     */
    public static void markApp() {
        if(manager == null) {
            manager = ReviewManagerFactory.create(BigBangApplication.getAppContext());
        }
        Task<ReviewInfo> managerInfoTask = manager.requestReviewFlow();
        managerInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> taskValue) {
                // A failed request does not launch the flow; the failure listener below logs it.
                if(taskValue.isSuccessful()) {
                    reviewInfo = taskValue.getResult();
                    manager
                            .launchReviewFlow(AppHolder.getCurrentActivity(), reviewInfo)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log2.e("Review" , e.getLocalizedMessage());
                                }
                            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> taskValue) {

                                }
                            });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log2.e("Review" , e.getLocalizedMessage());
            }
        });
    }

    public static void closeFace(String str) {
    }

    public static void openFace(String key, String value) {
    }
}
