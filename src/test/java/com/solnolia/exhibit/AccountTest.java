/*
 * Account tests that drive the login, register and reset screens by setting their fields and
 * tapping their views. Each check is made against the server's tables, its recorded SMS codes and
 * the stored token. Replies arrive asynchronously, so a step that depends on a reply waits for its
 * toast or its state before the next step runs. Each test starts from the seeded server data.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.RegisterActivity;
import com.solnolia.exhibit.activity.ResetActivity;
import com.solnolia.exhibit.net.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J5-J8: SMS login, auto-forward, register and password reset. */
public class AccountTest extends AppTestBase {

    /**
     * PHONE belongs to the seed user named demo, because the reset test changes demo's password
     * through it. NEW_PHONE has no account until the register test creates one.
     */
    private static final String PHONE = "13800000000", NEW_PHONE = "13912345678";


    @Test
    public void smsCodeLogsInWithThePhone() {
        LoginActivity login = openLogin();
        tap(login, login.tv_code);
        // Tapping tv_code switches to the code panel and hides the password panel.
        assertEquals(View.VISIBLE, login.ll_code.getVisibility());
        assertEquals(View.GONE, login.ll_password.getVisibility());
        assertEquals("验证码登录", login.tv_code.getText().toString());
        assertEquals("获取验证码", login.tv_get_code.getText().toString());
        login.et_code_phone.setText(PHONE);
        tap(login, login.tv_get_code);
        waitForToast("发送成功");
        // Once a code is sent, the button shows a countdown and ignores taps until it ends.
        assertTrue(login.tv_get_code.getText().toString().startsWith("重新获取"));
        assertFalse(login.tv_get_code.isClickable());
        // lastSms returns the code the server last sent to that number.
        login.et_code.setText(server.lastSms(PHONE));
        assertTrue(login.tv_login.isEnabled());
        // The agreement box must be ticked, or the login is stopped with a toast, as the register
        // test shows.
        login.cb_is_select.setChecked(true);
        login.tv_login.performClick();
        // The login reply arrives asynchronously, so the test waits until a token is stored in the
        // preferences.
        waitFor(() -> !SpUtil.getString("token", "").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsLoginChecksThePhoneAndTheCode() {
        LoginActivity login = openLogin();
        tap(login, login.tv_code);
        // With an empty phone field, the toast appears at once, before any request is made.
        tap(login, login.tv_get_code);
        assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        login.et_code_phone.setText("1380000000");
        tap(login, login.tv_get_code);
        // A ten-digit number fails the format check, and the button keeps its caption, so no
        // countdown has started.
        assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", login.tv_get_code.getText().toString());
        login.et_code_phone.setText("13700000000");
        tap(login, login.tv_get_code);
        waitForToast("该手机号未注册");
        // The server refuses an unregistered number and records no SMS for it.
        assertNull(server.lastSms("13700000000"));
        login.et_code_phone.setText(PHONE);
        tap(login, login.tv_get_code);
        waitForToast("发送成功");
        login.et_code.setText("000000");
        login.cb_is_select.setChecked(true);
        login.tv_login.performClick();
        waitForToast("验证码错误");
        // A wrong code stores no token and starts no screen.
        assertEquals("", SpUtil.getString("token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStoredTokenOpensTheMainScreenAtOnce() {
        // With no token stored, the login screen stays where it is.
        assertNull(shadowOf(openLogin()).getNextStartedActivity());
        login();
        // After login() stores a token, a freshly started login screen forwards to MainActivity by
        // itself.
        Intent next = shadowOf(start(LoginActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerSendsACodeAndTheNewAccountLogsIn() {
        LoginActivity login = openLogin();
        // The intent started by the tap is passed on, so the register screen opens with the same
        // extras.
        RegisterActivity register = start(RegisterActivity.class, tap(login, login.tv_register_user));
        register.et_register_phone.setText(NEW_PHONE);
        tap(register, register.tv_register_get_code);
        waitForToast("发送成功");
        waitFor(() -> register.tv_register_get_code.getText().toString().startsWith("重新获取"));
        register.et_register_code.setText(server.lastSms(NEW_PHONE));
        register.et_register_password.setText("abc123");
        assertTrue(register.tv_login.isEnabled());
        tap(register, register.tv_login);
        // Without the agreement tick, the tap only shows this toast.
        assertEquals("请先勾选同意《云边悟展服务协议》《隐私政策》", ShadowToast.getTextOfLatestToast());
        register.cb_is_select.setChecked(true);
        tap(register, register.tv_login);
        waitFor(register::isFinishing);
        // The newest user row is the last one in the table.
        JSONObject user = (JSONObject) server.table("user").get(server.table("user").size() - 1);
        assertEquals(NEW_PHONE, user.getString("phone"));
        // A result code of 1 means the login was accepted and 0 means it was refused, as the pair
        // of asserts in the reset test shows.
        assertEquals(1, passwordLogin(NEW_PHONE, "abc123").getCode());
    }

    @Test
    public void registerShowsTheServersMessages() {
        RegisterActivity register = start(RegisterActivity.class);
        register.et_register_phone.setText(PHONE);
        tap(register, register.tv_register_get_code);
        // PHONE is already registered, so no code is sent and the caption stays as it was.
        waitForToast("该手机号已注册");
        assertEquals("获取验证码", register.tv_register_get_code.getText().toString());
        register.et_register_phone.setText(NEW_PHONE);
        tap(register, register.tv_register_get_code);
        waitForToast("发送成功");
        register.et_register_code.setText("000000");
        register.et_register_password.setText("abc123");
        register.cb_is_select.setChecked(true);
        tap(register, register.tv_login);
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        // A wrong code leaves the screen open and creates no account for NEW_PHONE.
        assertEquals(0, passwordLogin(NEW_PHONE, "abc123").getCode());
    }

    @Test
    public void resetPasswordChangesWhichPasswordLogsIn() {
        LoginActivity login = openLogin();
        ResetActivity reset = start(ResetActivity.class, tap(login, login.tv_reset_password));
        reset.et_reset_phone.setText(PHONE);
        tap(reset, reset.tv_reset_get_code);
        waitForToast("发送成功");
        reset.et_reset_code.setText(server.lastSms(PHONE));
        reset.et_reset_password.setText("654321");
        reset.cb_is_select.setChecked(true);
        tap(reset, reset.tv_login);
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
        // This proves that the reset made through PHONE changed the password of the account named
        // demo.
        assertEquals(1, passwordLogin("demo", "654321").getCode());
        assertEquals(0, passwordLogin("demo", "123456").getCode());
    }
}
