/*
 * Drives the app's first and second launch through the launcher intent. On the first run a consent
 * dialog appears whose text carries two links; its second link opens the privacy policy in
 * WebActivity, and agreeing starts login and finishes the splash. A later launch goes straight to
 * login with no dialog, so the consent must persist between launches. Because launch resolves the
 * activity from the package manager, the test also checks that the manifest's launcher is the
 * splash screen.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1: start and consent. */
public class SplashTest extends AppTestBase {

    /**
     * setup runs create, start and resume, so the consent dialog is already showing when the
     * activity is returned.
     */
    private Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void firstRunAsksConsentThenLaterStartsGoStraightToLogin() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView des = dialog.findViewById(R.id.tv_des);
        ClickableSpan[] links = ((Spanned) des.getText()).getSpans(0, des.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // The second link must start WebActivity with the privacy policy url as its "url" extra.
        links[1].onClick(des);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConstUtil.privacyPolicyUrl, web.getStringExtra("url"));
        WebActivity page = start(WebActivity.class, web);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ConstUtil.privacyPolicyUrl, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        Intent login = tap(splash, dialog.findViewById(R.id.tv_agree));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        start(LoginActivity.class, login);

        // Clearing the recorded dialog lets the null check below see only dialogs made during the
        // second launch.
        ShadowDialog.reset();
        Activity again = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
