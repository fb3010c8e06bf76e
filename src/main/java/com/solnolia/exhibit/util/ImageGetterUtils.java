/*
 * Supplies the images for HTML shown in a TextView. Each image tag gets its own holder drawable,
 * and a Glide load that finishes later fills that holder.
 */
package com.solnolia.exhibit.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageGetterUtils {

    /**
     * Gives Html.fromHtml a placeholder for each image at once, loads the image with Glide, then
     * swaps it in (scaled down to the TextView's width) and sets the text again so it shows.
     */
    public static class MyImageGetter implements Html.ImageGetter {
        private final Context context;
        private final TextView textView;

        public MyImageGetter(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            LevelListDrawable drawable = new LevelListDrawable();
            // Level 0 is a transparent colour at 100 dp square, so the text keeps that space free
            // until the image arrives.
            drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
            int size = Util.dp2px(context, 100);
            drawable.setBounds(0, 0, size, size);
            Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // The usable width inside the view's padding. It is 0 or less before layout,
                    // and then no scaling happens.
                    int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (maxWidth > 0 && width > maxWidth) {
                        // Scales the height by the same ratio before the width is overwritten, so
                        // a 1200 by 800 image in a 600 pixel area becomes 600 by 400; integer
                        // division drops any remainder.
                        height = height * maxWidth / width;
                        width = maxWidth;
                    }
                    drawable.addLevel(1, 1, resource);
                    drawable.setLevel(1);
                    // The image and its holder both need the new bounds; the holder's bounds
                    // decide how much space the text layout gives it.
                    resource.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    // Setting the same text again makes the view lay out its spans anew at the new
                    // size.
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return drawable;
        }
    }
}
