/*
 * A clickable text span that draws its text in the color given at construction, underlined or not,
 * and passes each click on to the listener it was built with.
 */
package com.solnolia.exhibit.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class MyClickableSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private final OnClickListener listener;

    public MyClickableSpan(int color, boolean underline, OnClickListener listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener is called without a null check, so it must be non-null; it receives the
        // view that holds the clicked text.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The framework calls this when it draws the span's text, so the given color replaces the
        // default link color and the flag decides the underline.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
