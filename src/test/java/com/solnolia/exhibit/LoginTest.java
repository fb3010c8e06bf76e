/*
 * Tests password login with the image captcha on LoginActivity. openLoginAsDemo fills in the demo
 * account, and each test then varies the captcha and the agreement checkbox. server.captchaCode
 * gives the right answer for the key the screen currently holds, and a successful login is judged
 * by a token appearing in SpUtil.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.net.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J4: password login with the image captcha. */
public class LoginTest extends AppTestBase {

    private LoginActivity openLoginAsDemo() {
        LoginActivity login = openLogin();
        login.et_password_phone.setText("demo");
        login.et_password.setText("123456");
        return login;
    }

    @Test
    public void passwordAndCaptchaLogInAndTheMineTabShowsTheUser() {
        LoginActivity login = openLoginAsDemo();
        // A correct captcha and a ticked agreement store a token and start MainActivity, whose
        // mine tab then shows the user name.
        login.et_password_code.setText(server.captchaCode(login.key));
        login.cb_is_select.setChecked(true);
        login.tv_login.performClick();
        waitFor(() -> !SpUtil.getString("token", "").isEmpty());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = start(MainActivity.class, main);
        TextView name = activity.mineFragment.tv_name;
        waitFor(() -> "demo".equals(name.getText().toString()));
    }

    @Test
    public void wrongCaptchaShowsTheServersMessageAndLoadsANewCaptcha() {
        LoginActivity login = openLoginAsDemo();
        String firstKey = login.key;
        // A wrong code shows the server's message and loads a new captcha, so the key must change
        // while no token is stored.
        login.et_password_code.setText("0000");
        login.cb_is_select.setChecked(true);
        login.tv_login.performClick();
        waitForToast("验证码错误");
        waitFor(() -> !firstKey.equals(login.key));
        assertEquals("", SpUtil.getString("token", ""));
    }

    @Test
    public void untickedAgreementOnlyShowsItsToast() {
        LoginActivity login = openLoginAsDemo();
        login.et_password_code.setText(server.captchaCode(login.key));
        // With the agreement unticked, the tap starts no activity and only toasts, and the captcha
        // key stays set.
        assertNull(tap(login, login.tv_login));
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNotEquals(null, login.key);
    }

    @Test
    public void aStoredTokenOpensTheMainScreenInPlaceOfTheLogin() {
        // With a stored token, LoginActivity forwards to MainActivity and finishes at once.
        login();
        LoginActivity login = start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
