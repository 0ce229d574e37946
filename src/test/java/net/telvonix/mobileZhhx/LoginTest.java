/*
 * Drives the login screen against the fake server and checks what each login path leaves behind.
 * Covered are the request sent on a good login, the signature on later requests, the user data
 * that gets saved, the dialogs for a refused, failed or unreadable answer, the toasts for empty
 * fields, and offline login against the user stored by LoginUserDao. Each test opens the login
 * screen, types a name and a password, and then checks one of these: the request the server
 * recorded, the shared preferences, the latest dialog, or the next started activity. The offline
 * tests store a user and take the network away before the screen opens.
 */
package net.telvonix.mobileZhhx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.dao.LoginUserDao;
import net.telvonix.mobileZhhx.server.LiemsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void loginSendsMd5PasswordAndOpensMainScreenWithUserData() throws Exception {
        LoginActivity login = loginScreen();
        typeAndLogin(login, "zhangsan", "123456");
        // The login answer arrives asynchronously, so the test waits for the started activity.
        // peekNextStartedActivity leaves that intent in place for follow to consume.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity_new.class);

        LiemsServer.Request request = server.lastRequest("login/v1");
        assertEquals("zhangsan", request.params.get("userName"));
        // The name was typed in lower case, yet the expected hash is of the upper-cased name
        // joined to the password. userName is still sent exactly as typed.
        assertEquals(md5("ZHANGSAN123456"), request.params.get("password"));
        final SharedPreferences user = App.ctx.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        // The projects and the team are written after the main screen opens, so the test polls the
        // preferences instead of reading them once.
        waitUntil("the user's projects and team", () -> "C0101,C0102".equals(user.getString("cst_no", null))
                && "钢结构一班".equals(user.getString("teamname", null)));
        assertEquals("ZHANGSAN", user.getString("userId", null));
    }

    @Test
    public void requestsAfterLoginAreSignedWithTheUsersPassword() throws Exception {
        loginToMainScreen();
        waitUntil("the push platform request", () -> server.lastRequest("iospushno") != null);
        LiemsServer.Request request = server.lastRequest("iospushno");
        assertEquals("ZHANGSAN", request.params.get("susrnam"));
        String password = md5("ZHANGSAN123456");
        // The expected sign is the MD5 of four parts in this order: the key, the upper-cased user,
        // the hashed password, and the request's own timestamp. Reading the timestamp back from
        // the request keeps the expected value in step with the clock.
        assertEquals(md5("YOUR_SECRET_KEY" + "ZHANGSAN" + password + request.params.get("timestamp")),
                request.params.get("sign"));
    }

    @Test
    public void errorAnswerShowsWrongUserOrPassword() {
        server.answer("login/v1", "{\"result\":\"error\"}");
        LoginActivity login = loginScreen();
        typeAndLogin(login, "ZHANGSAN", "wrong");
        waitUntil("the error dialog", () -> dialogMessage().equals("用户名或密码错误"));
        // getNextStartedActivity consumes the intent. Null here means the refused login started no
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedRequestShowsRequestFailed() {
        server.fail("login/v1", 500);
        LoginActivity login = loginScreen();
        typeAndLogin(login, "ZHANGSAN", "123456");
        waitUntil("the failure dialog", () -> dialogMessage().equals(App.ctx.getString(R.string.request_failed)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreadableAnswerShowsRequestFailed() {
        // An HTML body that is not JSON must end on the same dialog as the HTTP 500 case.
        server.answer("login/v1", "<html>502 Bad Gateway</html>");
        LoginActivity login = loginScreen();
        typeAndLogin(login, "ZHANGSAN", "123456");
        waitUntil("the failure dialog", () -> dialogMessage().equals(App.ctx.getString(R.string.request_failed)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserNameOrPasswordShowsToastAndSendsNothing() {
        LoginActivity login = loginScreen();
        typeAndLogin(login, "", "123456");
        // The toast is read at once with no wait, so the empty-field check happens before any
        // request is made.
        assertEquals(App.ctx.getString(R.string.username_cannot_null), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "ZHANGSAN", "");
        assertEquals(App.ctx.getString(R.string.password_can_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("login/v1"));
    }

    @Test
    public void offlineLoginChecksTheStoredUser() {
        new LoginUserDao(App.ctx).insertOrUpdate("ZHANGSAN", "123456");
        // With no active network info, the screen takes the offline path.
        shadowOf((ConnectivityManager) App.ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen();

        typeAndLogin(login, "zhangsan", "654321");
        // The wrong offline password shows its dialog at once, with no wait, because no server is
        // involved.
        assertEquals("用户名或密码错误", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        typeAndLogin(login, "zhangsan", "123456");
        follow(login, MainActivity_new.class);
        // The lower-case name matched the user stored in upper case, and no login request reached
        // the server.
        assertNull(server.lastRequest("login/v1"));
    }

    @Test
    public void offlineLoginRefusesAPasswordChangedSince() {
        new LoginUserDao(App.ctx).insertOrUpdate("ZHANGSAN", "123456");
        // The second insertOrUpdate for the same user replaces the password, so the first one must
        // now be refused.
        new LoginUserDao(App.ctx).insertOrUpdate("ZHANGSAN", "654321");
        setNetwork(false);
        LoginActivity login = loginScreen();

        typeAndLogin(login, "zhangsan", "123456");
        assertEquals("用户名或密码错误", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes BigInteger read the digest as positive. %032x pads it to 32 hex digits; a
        // digest starting with byte 0x0a would otherwise print as only 31 digits.
        return String.format("%032x", new BigInteger(1, hash));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An absent or dismissed dialog gives "" instead of throwing, so a waitUntil condition
        // stays false until the dialog shows.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
