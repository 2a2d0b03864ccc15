/*
 * Builds a vertical screen for one icon ad: a coloured header with a close button and a title,
 * then a WebView that loads the ad's url. For one decoded layout type the header is taller and
 * holds a progress bar and a countdown label, both driven by a CountDownTimer. When the timer
 * finishes, the view marks the reward as ready and tells its listener. A back press first walks
 * the page history and reports close only when no history is left. Events reach the host only
 * through the listener passed to setH5Listener.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

import strings.StringDecoder;

public class H5PageView extends LinearLayout {
    private WebView webView;
    private TextView countdownText;
    /**
     * Set to true only in the timer's onFinish and reset by restart; it gates the reward-click
     * handler on the header strip.
     */
    private boolean rewardReady = false;
    private ProgressBar progressBar;
    /**
     * Null whenever no countdown is running: cancelCountdown clears it, and startCountdown creates
     * one only when duration is positive.
     */
    private CountDownTimer countDownTimer;
    private IconAdInfo adInfo;

    /**
     * Nullable, and every notify method checks it, so an event raised before a listener is set is
     * dropped.
     */
    H5PageListener listener;

    /**
     * Leaves adInfo null and builds no children; only the two-argument constructor produces a
     * working view.
     */
    public H5PageView(Context context) {
        super(context);
    }

    public H5PageView(Context context, IconAdInfo adInfo) {
        super(context);
        this.adInfo = adInfo;
        // adInfo must be assigned before init, because buildLayout, loadUrl and the countdown all
        // read it.
        init(context);
    }

    private void init(final Context context) {

        setOrientation(LinearLayout.VERTICAL);

        // The header is added before the WebView, so in this vertical layout it sits above the
        // page.
        buildLayout(context);

        // webview
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        webView = new WebView(context);
        addView(webView, layoutParams);

        webView.setWebViewClient(new WebViewClient() {
            // The WebResourceRequest overload exists only from API 21, so on older devices the
            // framework never calls this override.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                try {
                    String urlStr = request.getUrl().toString();

                    // A URL starting with any of three decoded prefixes leaves the WebView: it
                    // goes to whatever activity handles an intent with a decoded action, with the
                    // URL as data. Returning true stops the WebView from loading it too.
                    if (!TextUtils.isEmpty(urlStr) && (urlStr.startsWith(StringDecoder.decode(new byte[]{}, ""))
                            || urlStr.startsWith(StringDecoder.decode(new byte[]{}, ""))
                            || urlStr.startsWith(StringDecoder.decode(new byte[]{}, "")))) {
                        Intent openBrowserIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
                        openBrowserIntent.setData(Uri.parse(urlStr));
                        context.startActivity(openBrowserIntent);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure, for example no activity able to handle the intent, is printed,
                    // and the URL falls through to the default handling.
                    e.printStackTrace();
                }

                // The default returns false, so the WebView loads every other URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on, so the page can run scripts and use web
        // storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.loadUrl(adInfo.url);

        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled; the matching key-up returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back goes to the previous page while there is one. Once the history is
                    // empty, back reports close and returns false, so the event keeps propagating.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyClose();
                    }
                }
                return false;
            }
        });

    }

    private void buildLayout(final Context context) {

        // The same decoded layout type checked below selects a 153dp header, tall enough for the
        // progress row; any other type gets 63dp.
        int topHeight = TextUtils.equals(adInfo.layoutType, StringDecoder.decode(new byte[]{}, ""))
                ? dpToPx(context, 153) : dpToPx(context, 63);

        LinearLayout.LayoutParams filledParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight);

        // layout
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        addView(topLayout, filledParams);

        // 关闭按钮
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeLayoutParams.leftMargin = dpToPx(context, 10);
        closeLayoutParams.topMargin = dpToPx(context, 10);

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.gmergetop1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        topLayout.addView(closeButton, closeLayoutParams);

        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = dpToPx(context, 15);

        TextView titleView = new TextView(context);
        titleView.setText(StringDecoder.decode(new byte[]{}, ""));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        topLayout.addView(titleView, titleParams);

        // Only this layout type gets the reward strip and starts the countdown from construction.
        // For other types progressBar and countdownText stay null, which is why restart and the
        // timer callbacks null-check them.
        if (TextUtils.equals(adInfo.layoutType, StringDecoder.decode(new byte[]{}, ""))) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The 60dp top margin puts the strip below the close button and title inside the
            // header.
            layoutParams.topMargin = dpToPx(context, 60);

            ConstraintLayout layout = new ConstraintLayout(context);
            topLayout.addView(layout, layoutParams);

            // A tap before the countdown ends does nothing, because rewardReady is still false.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardReady) {
                        notifyRewardClick();
                    }
                }
            });

            ConstraintLayout.LayoutParams rightParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rightParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rightParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rightParams.rightMargin = dpToPx(context, 10);

            ImageView imageView = new ImageView(context);
            // Generated ids let the constraint rules below refer to the image and to the progress
            // bar.
            imageView.setId(View.generateViewId());
            imageView.setImageResource(R.drawable.gmergetop3);
            layout.addView(imageView, rightParams);

            // A zero width with both side constraints stretches the bar from the parent's left
            // edge plus 40dp to the image's left edge minus 10dp. The top and bottom constraints
            // centre it vertically on the image.
            ConstraintLayout.LayoutParams progressBarParams = new ConstraintLayout.LayoutParams(0, dpToPx(context, 15));
            progressBarParams.leftMargin = dpToPx(context, 40);
            progressBarParams.rightMargin = dpToPx(context, 10);
            progressBarParams.topToTop = imageView.getId();
            progressBarParams.bottomToBottom = imageView.getId();
            progressBarParams.rightToLeft = imageView.getId();
            progressBarParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // The maximum is in milliseconds, so elapsed timer time can be used directly as
            // progress; a 15-second duration gives a max of 15000. A duration of zero or less
            // keeps the bar's default maximum.
            if (adInfo.duration > 0) {
                progressBar.setMax((int) (adInfo.duration * 1000));
            }

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gmergeprogress1, null);
            progressBar.setProgressDrawable(drawable);

            layout.addView(progressBar, progressBarParams);

            ConstraintLayout.LayoutParams tvParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            tvParams.leftToLeft = progressBar.getId();
            tvParams.rightToRight = progressBar.getId();
            tvParams.topToBottom = progressBar.getId();
            tvParams.topMargin = dpToPx(context, 10);

            countdownText = new TextView(context);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countdownText.setTextColor(Color.WHITE);
            // The label shows the duration in seconds between two decoded strings; restart writes
            // the same text again.
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + adInfo.duration + StringDecoder.decode(new byte[]{}, ""));
            layout.addView(countdownText, tvParams);

            startCountdown();
        }
    }

    /**
     * Scales by screen density and rounds to the nearest pixel: at density 2.75, 10dp gives
     * (int)(27.5 + 0.5) = 28px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Clears the reward flag, stops any running timer and restores the label, then counts again
     * from the full duration.
     */
    public void restart() {
        rewardReady = false;
        cancelCountdown();
        if (countdownText != null) {
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + adInfo.duration + StringDecoder.decode(new byte[]{}, ""));
        }
        startCountdown();
    }

    private void startCountdown() {

        if (adInfo.duration > 0) {
            // Ticks every 50ms over duration seconds; multiplying by 1000 gives the milliseconds
            // CountDownTimer expects.
            countDownTimer = new CountDownTimer(adInfo.duration * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Progress is elapsed milliseconds: with duration 10 and 4000ms left, progress
                    // is 10000 - 4000 = 6000 of 10000.
                    int progressInt = (int)(adInfo.duration * 1000 - millisUntilFinished) ;
                    if (progressBar != null) {
                        progressBar.setProgress(progressInt);
                    }
                }

                @Override
                public void onFinish() {
                    if (countdownText != null) {
                        countdownText.setText(StringDecoder.decode(new byte[]{}, ""));
                    }

                    if (progressBar != null) {
                        // The last tick can come before the timer ends, so the bar is filled to
                        // its max explicitly.
                        progressBar.setProgress(progressBar.getMax());
                    }
                    // The flag is set before the listener hears onReward, so a strip tap handled
                    // from then on reports a reward click.
                    rewardReady = true;
                    onReward();
                }
            };
            countDownTimer.start();
        }
    }

    public void setH5Listener(H5PageListener l) {
        listener = l;
    }

    private void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void notifyRewardClick() {
        if (listener != null) {
            listener.onRewardClick();
        }
    }

    /**
     * Nulling the field makes a repeated call do nothing, and it lets startCountdown replace the
     * timer cleanly.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Callbacks from the view: onReward when the countdown ends; onClose from the close button, or
     * from back with no page history; onRewardClick from a strip tap once the reward is ready.
     */
    public interface H5PageListener {

        void onReward();

        void onClose();

        void onRewardClick();

    }
}
