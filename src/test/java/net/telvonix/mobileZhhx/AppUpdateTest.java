/*
 * Checks the update prompt that the login screen raises from the getAppVersion answer. A newer
 * version code opens a dialog whose title carries the version number, and a forced update
 * (forcedUpdate "1") keeps that dialog open after its positive button is pressed. A direct
 * AppUpdate.update() call that finds no newer version shows a toast and builds no dialog. Each
 * answer is set before loginScreen(), so it is in place when the screen asks.
 */
package net.telvonix.mobileZhhx;

import android.app.AlertDialog;

import net.telvonix.mobileZhhx.update.AppUpdate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends AppTestBase {

    @Test
    public void loginScreenOffersANewerVersion() {
        server.answer("getAppVersion", "{\"versionCode\":\"2\",\"forcedUpdate\":\"0\",\"versionNo\":\"1.1\","
                + "\"description\":\"修复扫码问题\",\"url\":\"${server}/Liems/download/app.apk\"}");
        loginScreen();
        // The dialog comes after a background request, so the test waits for a showing AlertDialog
        // instead of asserting at once.
        waitUntil("the update dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.1"));
    }

    @Test
    public void aForcedUpdateStaysOpenAfterUpdateIsTapped() {
        server.answer("getAppVersion", "{\"versionCode\":\"2\",\"forcedUpdate\":\"1\",\"versionNo\":\"1.1\","
                + "\"description\":\"修复扫码问题\",\"url\":\"${server}/Liems/download/app.apk\"}");
        loginScreen();
        waitUntil("the update dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle() lets the click's follow-up work run, so a dialog that was going to close has
        // had the chance to.
        settle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theAppsOwnVersionIsNotOffered() {
        new AppUpdate(loginScreen(), false).update();
        waitForToast("已是最新版本");
        // A null latest dialog shows that none was built at all, not merely that one was closed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
