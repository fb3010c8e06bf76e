/*
 * Covers the mine tab, the settings screen and the pages it opens: personal page, account and
 * security, password and phone changes, push switches and about. The session lives in SpUtil under
 * token and userId. Logout and cancellation tests clear that token, then put the old one back to
 * show the server now answers getUserInfo with code 4001. Tests read and change the server's user
 * table directly through demo. confirm presses the positive button of the latest dialog after
 * checking its title. opened and openSafety reduce screen-to-screen checks to the started
 * activity's class name.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.AboutAsActivity;
import com.solnolia.exhibit.activity.ExhibitionCollectActivity;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.OrderOfGoodsActivity;
import com.solnolia.exhibit.activity.PersonalActivity;
import com.solnolia.exhibit.activity.PushSettingActivity;
import com.solnolia.exhibit.activity.SafetyActivity;
import com.solnolia.exhibit.activity.SettingActivity;
import com.solnolia.exhibit.activity.TicketActivity;
import com.solnolia.exhibit.activity.UpdatePasswordActivity;
import com.solnolia.exhibit.activity.UpdatePhoneActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.fragment.MineFragment;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/** J9-J16: the mine tab, settings, personal page, account and security, push settings, about. */
public class MineSettingsTest extends AppTestBase {

    /**
     * Gives the class name of the screen the tap opened. It fails on a null Intent, so use it only
     * for rows that start something.
     */
    private static String opened(android.app.Activity from, View row) {
        return tap(from, row).getComponent().getClassName();
    }

    /**
     * Goes through the settings row, so the test uses the Intent that row builds.
     */
    private static SafetyActivity openSafety() {
        SettingActivity setting = start(SettingActivity.class);
        return start(SafetyActivity.class, tap(setting, setting.tv_safety));
    }


    /**
     * The first user row, which the tests match against the name "demo". Changes to it act on the
     * server's stored data.
     */
    private static JSONObject demo() {
        return (JSONObject) server.table("user").get(0);
    }

    private static void confirm() {
        // Checking the title first makes the test fail if some other dialog is the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mineTabShowsTheUserAndItsRowsOpenTheirScreens() {
        login();
        MainActivity main = start(MainActivity.class);
        tap(main, main.mine);
        MineFragment mine = main.mineFragment;
        waitFor(() -> "demo".equals(mine.tv_name.getText().toString()));
        // The head_image value on the server must be copied into SpUtil under headImage.
        assertEquals(demo().getString("head_image"), SpUtil.getString("headImage", ""));
        // Waits until the head image is something other than the default head resource. That shows
        // the loaded image replaced the placeholder.
        waitFor(() -> mine.iv_head.getDrawable() != null && shadowOf(mine.iv_head.getDrawable()).getCreatedFromResId() != R.mipmap.icon_default_head);
        assertEquals(TicketActivity.class.getName(), opened(main, mine.tv_ticket));
        assertEquals(ExhibitionCollectActivity.class.getName(), opened(main, mine.tv_collect));
        assertEquals(OrderOfGoodsActivity.class.getName(), opened(main, mine.tv_all_goods));
        assertEquals(SettingActivity.class.getName(), opened(main, mine.tv_setting));
        assertEquals(LoginActivity.class.getName(), opened(main, mine.tv_login));
        Intent address = tap(main, mine.tv_address);
        assertEquals(WebActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(ConstUtil.oldWebUrl + "pages/order/address", address.getStringExtra("url"));
    }

    @Test
    public void mineTabShowsThePhoneWithoutANameAndA4001LogsOut() {
        login();
        // With an empty username the tab falls back to showing the phone number.
        demo().put("username", "");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> "13800000000".equals(main.mineFragment.tv_name.getText().toString()));
        assertEquals(View.VISIBLE, main.mineFragment.rl_login.getVisibility());

        // With an expired token, the next MainActivity gets code 4001. It must show the login
        // prompt, start LoginActivity, clear the token and switch the mine tab to its logged-out
        // layout.
        SpUtil.putString("token", "expired");
        MainActivity again = start(MainActivity.class);
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtil.getString("token", ""));
        assertEquals(View.VISIBLE, again.mineFragment.rl_to_login.getVisibility());
        assertEquals(View.GONE, again.mineFragment.rl_login.getVisibility());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("设置", setting.tv_title.getText().toString());
        assertEquals(PersonalActivity.class.getName(), opened(setting, setting.tv_my_page));
        assertEquals(SafetyActivity.class.getName(), opened(setting, setting.tv_safety));
        assertEquals(PushSettingActivity.class.getName(), opened(setting, setting.tv_push_setting));
        assertEquals(AboutAsActivity.class.getName(), opened(setting, setting.tv_about));
        Intent privacy = tap(setting, setting.tv_privacy);
        assertEquals(ConstUtil.privacyPolicyUrl, privacy.getStringExtra("url"));
        assertEquals("隐私政策", privacy.getStringExtra("name"));
        tap(setting, setting.iv_back);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void personalPageShowsNameAndPhoneOrSendsToLogin() {
        login();
        SettingActivity setting = start(SettingActivity.class);
        PersonalActivity page = start(PersonalActivity.class, tap(setting, setting.tv_my_page));
        assertEquals("个人主页", page.tv_title.getText().toString());
        waitFor(() -> "13800000000".equals(page.tv_phone.getText().toString()));
        assertEquals("demo", page.tv_name.getText().toString());

        SpUtil.putString("token", "expired");
        PersonalActivity out = start(PersonalActivity.class);
        waitFor(out::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutLandsOnTheMineTabWhereALoginShowsTheUser() {
        String token = login().getToken();
        // Keeps the controller so the Intent that safety starts can be delivered with newIntent to
        // this same MainActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SafetyActivity safety = openSafety();
        tap(safety, safety.tv_exit);
        confirm();
        waitForToast("退出登录成功");
        assertTrue(safety.isFinishing());
        assertEquals("", SpUtil.getString("token", ""));
        // Puts the old token back only to prove the server rejects it with 4001. It is then
        // cleared again so the app stays logged out.
        SpUtil.putString("token", token);
        assertEquals(4001, HttpUtil.getInstance().getApiService().getUserInfo().blockingFirst().getCode());
        SpUtil.putString("token", "");
        Intent back = shadowOf(safety).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent must switch to the mine tab: home hidden, mine shown, mine label
        // in the asserted colour, logged-out layout visible and userId reset to 0.
        controller.newIntent(back);
        waitFor(main.homeFragment::isHidden);
        assertFalse(main.mineFragment.isHidden());
        assertEquals(0xFF181818, main.mine.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.mineFragment.rl_to_login.getVisibility());
        assertEquals(0, SpUtil.getInteger("userId", 0));

        // Log in again from the mine tab, as another user: the tab shows them and stores their id.
        assertEquals(LoginActivity.class.getName(), opened(main, main.mineFragment.tv_login));
        LoginActivity login = openLogin();
        login.et_password_phone.setText("华艺文创");
        login.et_password.setText("123456");
        // The login form needs the captcha that the server issued for this form's key.
        login.et_password_code.setText(server.captchaCode(login.key));
        login.cb_is_select.setChecked(true);
        login.tv_login.performClick();
        waitFor(() -> "华艺文创".equals(main.mineFragment.tv_name.getText().toString()));
        // Delivers the intent the login screen started, which must leave the tab in its logged-in
        // layout and store the new user's id 2.
        controller.newIntent(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.mineFragment.rl_login.getVisibility());
        assertEquals(View.GONE, main.mineFragment.rl_to_login.getVisibility());
        assertEquals(2, SpUtil.getInteger("userId", 0));
    }

    @Test
    public void cancellationEndsTheSessionAndTheAccountStillLogsIn() {
        String token = login().getToken();
        MainActivity main = start(MainActivity.class);
        SafetyActivity safety = openSafety();
        tap(safety, safety.tv_logout);
        confirm();
        waitForToast("注销成功");
        assertTrue(safety.isFinishing());
        assertEquals(View.VISIBLE, main.mineFragment.rl_to_login.getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(safety).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtil.getString("token", ""));
        // Cancellation sets cancellation_time on the server row and invalidates the token. The
        // same account can still log in with its password and get code 1.
        assertNotNull(demo().get("cancellation_time"));
        SpUtil.putString("token", token);
        assertEquals(4001, HttpUtil.getInstance().getApiService().getUserInfo().blockingFirst().getCode());
        assertEquals(1, passwordLogin("demo", "123456").getCode());
    }

    @Test
    public void safetyRowsNeedALoginAndCancelKeepsTheSession() {
        SafetyActivity safety = openSafety();
        assertEquals("账号与安全", safety.tv_title.getText().toString());
        // Before login, each of the four rows must yield no Intent and only show the login prompt.
        // ShadowToast.reset makes each check see only the toast for that row.
        for (TextView row : new TextView[] {safety.tv_exit, safety.tv_logout, safety.tv_update_password, safety.tv_update_phone}) {
            ShadowToast.reset();
            assertNull(tap(safety, row));
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        // No row may open a confirm dialog while logged out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        login();
        tap(safety, safety.tv_exit);
        // Pressing the negative button must keep the session, so getUserInfo still returns code 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, HttpUtil.getInstance().getApiService().getUserInfo().blockingFirst().getCode());
        assertEquals(UpdatePasswordActivity.class.getName(), opened(safety, safety.tv_update_password));
        assertEquals(UpdatePhoneActivity.class.getName(), opened(safety, safety.tv_update_phone));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        login();
        SafetyActivity safety = openSafety();
        UpdatePasswordActivity page = start(UpdatePasswordActivity.class, tap(safety, safety.tv_update_password));
        page.et_old_password.setText("123456");
        page.et_new_password.setText("abc123");
        page.et_confirm_password.setText("abc123");
        tap(page, page.tv_btn);
        waitForToast("修改成功");
        assertTrue(page.isFinishing());
        // After the change only the new password logs in: code 1 for the new one, 0 for the old.
        assertEquals(1, passwordLogin("demo", "abc123").getCode());
        assertEquals(0, passwordLogin("demo", "123456").getCode());
    }

    @Test
    public void changePasswordChecksItsFields() {
        login();
        UpdatePasswordActivity page = start(UpdatePasswordActivity.class);
        // The checks run in a fixed order. An empty old password fails first, then mismatched new
        // passwords, and both fail without a server call, so the toast is read at once. A wrong
        // old password is rejected by the server, so the test waits for its toast and the stored
        // password stays "123456".
        page.et_new_password.setText("abc123");
        page.et_confirm_password.setText("abc123");
        tap(page, page.tv_btn);
        assertEquals("请输入完整的密码信息", ShadowToast.getTextOfLatestToast());
        page.et_old_password.setText("111111");
        page.et_confirm_password.setText("abc124");
        tap(page, page.tv_btn);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        page.et_confirm_password.setText("abc123");
        tap(page, page.tv_btn);
        waitForToast("原密码错误");
        assertFalse(page.isFinishing());
        assertEquals("123456", demo().getString("password"));
    }

    @Test
    public void changedPhoneLogsIn() {
        login();
        SafetyActivity safety = openSafety();
        UpdatePhoneActivity page = start(UpdatePhoneActivity.class, tap(safety, safety.tv_update_phone));
        page.et_new_phone.setText("13912345678");
        tap(page, page.tv_get_code);
        waitForToast("发送成功");
        // The code button changes to a countdown label that begins with "重新获取" once the SMS is
        // sent.
        waitFor(() -> page.tv_get_code.getText().toString().startsWith("重新获取"));
        // Types the code the server recorded for that number.
        page.et_code.setText(server.lastSms("13912345678"));
        tap(page, page.tv_btn);
        waitForToast("修改成功");
        assertTrue(page.isFinishing());
        assertEquals("13912345678", demo().getString("phone"));
        assertEquals(1, passwordLogin("13912345678", "123456").getCode());
        // The login phone moves with the change: the new number logs in and the old one no longer
        // does.
        assertEquals(0, passwordLogin("13800000000", "123456").getCode());
    }

    @Test
    public void changePhoneChecksItsFields() {
        login();
        UpdatePhoneActivity page = start(UpdatePhoneActivity.class);
        // The field checks run in order: no phone, no phone and code, a short number, then a
        // number already registered. Only the last reaches the server. It must leave the button
        // label unchanged and record no SMS.
        tap(page, page.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(page, page.tv_btn);
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        page.et_new_phone.setText("139123");
        tap(page, page.tv_get_code);
        assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());
        page.et_new_phone.setText("13800000002");
        tap(page, page.tv_get_code);
        waitForToast("该手机号已注册");
        assertEquals("获取验证码", page.tv_get_code.getText().toString());
        assertNull(server.lastSms("13800000002"));
    }

    @Test
    public void pushSwitchesKeepTheirStateAcrossARestart() {
        SettingActivity setting = start(SettingActivity.class);
        Intent intent = tap(setting, setting.tv_push_setting);
        PushSettingActivity page = start(PushSettingActivity.class, intent);
        assertEquals("消息推送设置", page.tv_title.getText().toString());
        assertFalse(page.s_recommend.isChecked());
        // The switch states must persist into a new activity started from the same Intent. The
        // untouched s_content_recommend stays off, and a second click turns s_recommend off again.
        page.s_recommend.performClick();
        page.s_consult_recommend.performClick();
        page.finish();
        PushSettingActivity again = start(PushSettingActivity.class, intent);
        assertTrue(again.s_recommend.isChecked());
        assertFalse(again.s_content_recommend.isChecked());
        assertTrue(again.s_consult_recommend.isChecked());
        again.s_recommend.performClick();
        assertFalse(start(PushSettingActivity.class, intent).s_recommend.isChecked());
    }

    @Test
    public void aboutPageOpensWithItsTitle() {
        SettingActivity setting = start(SettingActivity.class);
        AboutAsActivity about = start(AboutAsActivity.class, tap(setting, setting.tv_about));
        assertEquals("关于我们", about.tv_title.getText().toString());
        // The about page hides its view field.
        assertEquals(View.GONE, about.view.getVisibility());
        tap(about, about.iv_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void aNewMineViewShowsTheUserAndGetsLogoutAndAReplyAfterLeavingIsDropped() {
        login();
        MainActivity main = start(MainActivity.class);
        MineFragment mine = main.mineFragment;
        // Detach then attach rebuilds the mine view, which must show the user again.
        main.fm.beginTransaction().detach(mine).commitNow();
        main.fm.beginTransaction().attach(mine).commitNow();
        waitFor(() -> "demo".equals(mine.tv_name.getText().toString()));
        // The logout event switches the tab at once, with no looper idle before the assertion.
        EventBus.getDefault().post(new EventMessage("logout", ""));
        assertEquals(View.VISIBLE, mine.rl_to_login.getVisibility());

        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        FragmentActivity host = start(FragmentActivity.class);
        MineFragment left = MineFragment.newInstance();
        // The fragment is removed right after it is added, so any reply arrives after it has gone.
        // Idling the looper delivers that reply, and no error may reach the handler.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
