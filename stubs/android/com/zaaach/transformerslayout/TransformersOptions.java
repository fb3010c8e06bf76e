// Stand-in for TransformersLayout (com.zaaach.transformerslayout, not served here): the grid's options.
package com.zaaach.transformerslayout;

/**
 * Holds the grid settings as public fields, with defaults of 2 lines and 5 columns. Each Builder
 * writes into one instance, and build returns that same instance, so later Builder calls still
 * change options already built.
 */
public class TransformersOptions {
    public int lines = 2;
    public int spanCount = 5;
    public boolean pagingMode;
    public int scrollBarWidth;
    public int scrollBarHeight;
    public float scrollBarRadius;
    public int scrollBarTopMargin;
    public int scrollBarBottomMargin;
    public int scrollBarTrackColor;
    public int scrollBarThumbColor;
    public boolean scrollBarThumbFixedMode;
    public int scrollBarThumbWidth;

    public static class Builder {
        private final TransformersOptions options = new TransformersOptions();

        public Builder lines(int lines) {
            options.lines = lines;
            return this;
        }

        public Builder spanCount(int spanCount) {
            options.spanCount = spanCount;
            return this;
        }

        public Builder pagingMode(boolean pagingMode) {
            options.pagingMode = pagingMode;
            return this;
        }

        public Builder scrollBarWidth(int width) {
            options.scrollBarWidth = width;
            return this;
        }

        public Builder scrollBarHeight(int height) {
            options.scrollBarHeight = height;
            return this;
        }

        public Builder scrollBarRadius(float radius) {
            options.scrollBarRadius = radius;
            return this;
        }

        public Builder scrollBarTopMargin(int margin) {
            options.scrollBarTopMargin = margin;
            return this;
        }

        public Builder scrollBarBottomMargin(int margin) {
            options.scrollBarBottomMargin = margin;
            return this;
        }

        public Builder scrollBarTrackColor(int color) {
            options.scrollBarTrackColor = color;
            return this;
        }

        public Builder scrollBarThumbColor(int color) {
            options.scrollBarThumbColor = color;
            return this;
        }

        public Builder scrollBarThumbFixedMode(boolean fixedMode) {
            options.scrollBarThumbFixedMode = fixedMode;
            return this;
        }

        public Builder scrollBarThumbWidth(int width) {
            options.scrollBarThumbWidth = width;
            return this;
        }

        public TransformersOptions build() {
            return options;
        }
    }
}
