package com.solnolia.exhibit.view;

/** One tile of the home grid: icon resource, label and (unused, always "") link. */
public class Nav {
    private final int icon;
    private final String text;
    private final String url;

    public Nav(int icon, String text, String url) {
        this.icon = icon;
        this.text = text;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
