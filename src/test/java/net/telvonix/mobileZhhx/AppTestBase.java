package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' common ground: the backend stand-in on its data folder, the app's server address pointed at it,
 * and the app's own screens joined the way the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LiemsServer server;

    @Before
    public void startServer() throws IOException {
        server = new LiemsServer();
        server.start(LiemsServer.DATA_DIR);
        setServerAddress(server.baseAddress());
    }

    @After
    public void stopServer() {
        server.stop();
        HttpUtils.unregisterSafeHttpUtils();
    }

    protected static void setServerAddress(String address) {
        App.ctx.getSharedPreferences("new_address", 0).edit().putString("ip", address).commit();
    }

    /** HTTP callbacks come from a background thread through the main looper: idle it until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that the given one started, created as Android would create it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static void typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.activity_login_et_username)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
        login.findViewById(R.id.activity_login_btn_login).performClick();
    }

    /** Logs in as the stand-in's user and returns the main screen the login opens. */
    protected static MainActivity_new loginToMainScreen() {
        final LoginActivity login = loginScreen();
        typeAndLogin(login, "ZHANGSAN", "123456");
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity_new.class);
    }
}
