package com.solnolia.exhibit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.bean.CaptchaBean;
import com.solnolia.exhibit.bean.LoginBean;
import com.solnolia.exhibit.bean.PhoneLoginBean;
import com.solnolia.exhibit.net.HttpUtil;
import com.solnolia.exhibit.net.ResultEntity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against the backend stand-in on ConstUtil's address, reset to its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(ConstUtil.baseUrl).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        // Screens of earlier tests are never destroyed: drop their EventBus registrations.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Requests run in the order they are sent, so a late reply can't undo a later one.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A password login through the app's own client, with the captcha's code read from the server. */
    protected static ResultEntity passwordLogin(String name, String password) {
        ResultEntity<CaptchaBean> captcha = HttpUtil.getInstance().getApiService().getCaptcha().blockingFirst();
        PhoneLoginBean bean = new PhoneLoginBean();
        bean.setUsername(name);
        bean.setPassword(password);
        bean.setKey(captcha.getData().getHeader().getKey());
        bean.setCode(server.captchaCode(bean.getKey()));
        return HttpUtil.getInstance().getApiService().loginPhone(bean).blockingFirst();
    }

    /** Logs the seed user in and stores the token as LoginActivity does (and userId as the mine tab does). */
    protected static LoginBean login() {
        LoginBean loginBean = JSON.parseObject(JSON.toJSONString(passwordLogin("demo", "123456").getData()), LoginBean.class);
        SpUtil.putString("token", loginBean.getToken());
        SpUtil.putInteger("userId", loginBean.getUserinfo().getId());
        return loginBean;
    }

    /** Opens the login screen once its captcha has loaded. */
    protected static LoginActivity openLogin() {
        LoginActivity.lastClickTime = 0;
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> login.key != null);
        return login;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the view and returns the intent of the screen it started. */
    protected static Intent tap(Activity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags a view by dy pixels from its middle: down to refresh a list, up at its end to load more. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
