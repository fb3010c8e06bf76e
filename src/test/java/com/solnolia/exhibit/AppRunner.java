/*
 * Runs one screen under Robolectric for about two seconds of wall time, then prints its view tree
 * and renders its window to a PNG file. If a dialog is showing, it is printed as well and drawn
 * centred over a dimmed copy of the screen. Finally, any activity the screen started is printed.
 */
package com.solnolia.exhibit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app (its launcher activity, or -Dactivity=<class>) against the backend stand-in and
 * shows what the screen holds: the view tree on stdout and target/screens/<Activity>.png.
 * Not part of the normal run: mvn -B test -Dtest=AppRunner [-Dactivity=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner extends AppTestBase {
    @Test
    public void run() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The activity system property overrides the default, which is the launcher activity's
        // class.
        String name = System.getProperty("activity", intent.getComponent().getClassName());
        // The named class must be an Activity subclass, or asSubclass throws. setup() runs create,
        // start and resume, and visible() attaches the window so its views are measured and laid
        // out.
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().visible().get();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // waitFor with a condition that is always true idles the main looper exactly once, so
            // replies that came in on other threads are delivered to the UI every 50 ms.
            waitFor(() -> true);
            Thread.sleep(50);
        }
        View root = a.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's size. Under the configured xhdpi screen of 360×640 dp,
        // that is 720×1280 pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            dump(d, "  ");
            // A black fill with alpha 128 dims the screen by about half.
            canvas.drawARGB(128, 0, 0, 0);
            // This centres the dialog. For example, a 600-pixel-wide dialog on a 720-pixel-wide
            // root is shifted right by (720 − 600) / 2 = 60 pixels.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // The file is named after the activity's simple class name, so a second run of the same
        // screen overwrites it.
        File out = new File("target/screens/" + a.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) System.out.println("started: " + next);
    }

    private static void dump(View v, String indent) {
        // Views without an id print no id. Views with one print the name of the resource entry.
        String id = v.getId() == View.NO_ID ? "" : " id=" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        // The children of a hidden group are not printed, because nothing in them is visible.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
