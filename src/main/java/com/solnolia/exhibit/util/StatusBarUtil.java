/*
 * Sets up an activity's window so its content is drawn beneath a transparent status bar, and reads
 * the status bar's height from the platform's dimension resource so layouts can leave room for it.
 */
package com.solnolia.exhibit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Makes the status bar transparent and lays the content out behind it; fontIconDark gives
     * dark status bar icons for light pages.
     */
    public static void setImmersiveStatusBar(Activity activity, boolean fontIconDark) {
        Window window = activity.getWindow();
        // A translucent status flag would override setStatusBarColor, and the bar's background
        // color only takes effect once the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // layout insets fixed while bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fontIconDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all earlier system UI visibility flags on the decor view, not just the
        // ones set here.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and a height of 0 is returned
        // then.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
