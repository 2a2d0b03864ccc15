/*
 * Builds a view for one icon ad: an image loaded with Glide from the ad's image URL. When the ad
 * has a title, it is shown as a single black line aligned to the image's bottom edge. The width
 * and height passed in choose how the image is centred and how far the title is raised.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import strings.StringDecoder;

public class Icon extends RelativeLayout {

    private IconAdInfo adInfo;
    private int height;
    private int width;

    public Icon(Context context) {
        super(context);
    }

    public Icon(Context context, IconAdInfo adInfo, int width, int height) {
        super(context);
        this.adInfo = adInfo;
        this.width = width;
        this.height = height;
        buildView(context);
    }

    private void buildView(Context context) {
        if (adInfo != null) {
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            // The image fills the parent. Wider than tall centres it horizontally, taller than
            // wide centres it vertically, and a square size centres it both ways.
            if (width > height) {
                layoutParams.addRule(CENTER_HORIZONTAL);
            } else if (width < height){
                layoutParams.addRule(CENTER_VERTICAL);
            } else {
                layoutParams.addRule(CENTER_IN_PARENT);
            }

            ImageView imageView = new ImageView(context);
            imageView.setId(View.generateViewId());

            // With an empty URL the ImageView is still added but left blank.
            if (!TextUtils.isEmpty(adInfo.imageUrl)) {
                Glide.with(context)
                        .load(adInfo.imageUrl)
                        .into(imageView);
            }
            addView(imageView, layoutParams);

            if (!TextUtils.isEmpty(adInfo.title)) {
                LayoutParams layoutParams1 = new LayoutParams(-2, -2);
                layoutParams1.addRule(ALIGN_BOTTOM, imageView.getId());
                layoutParams1.addRule(CENTER_HORIZONTAL);

                // In a tall slot the title is raised by half the difference between height and
                // width: width 100 and height 160 give a bottom margin of (160 - 100) / 2 = 30.
                if (width < height) {
                    layoutParams1.bottomMargin = (height - width) / 2;
                }

                TextView textView = new TextView(context);
                textView.setSingleLine(true);
                // The ellipsize mode is looked up by name from a decoded string; valueOf throws
                // IllegalArgumentException if the name matches no TruncateAt constant.
                textView.setEllipsize(TextUtils.TruncateAt.valueOf(StringDecoder.decode(new byte[]{}, "")));
                textView.setTextColor(Color.BLACK);
                textView.setText(adInfo.title);
                addView(textView, layoutParams1);
            }
        }
    }
}
