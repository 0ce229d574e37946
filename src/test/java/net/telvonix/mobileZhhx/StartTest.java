/*
 * Covers the splash screen's permission check under Robolectric. With every requested permission
 * granted, it starts the login screen and finishes. When the request is answered with denials, it
 * shows a dialog whose positive button starts the platform's permission request and closes the
 * splash, and login is never started. A setup step first registers the camera permission as
 * dangerous, so that the package manager reports it the way a device would.
 */
package net.telvonix.mobileZhhx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import net.telvonix.mobileZhhx.activity.EntrySplashActivity;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** The device knows the platform's dangerous permissions; Robolectric's package manager does not by itself. */
    @Before
    public void cameraIsADangerousPermission() {
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(App.ctx.getPackageManager()).addPermissionInfo(camera);
    }

    @Test
    public void splashOpensLoginScreenWhenEveryPermissionIsGranted() throws Exception {
        // Every permission the package requests, read back with GET_PERMISSIONS, is granted before
        // the splash is built.
        shadowOf(App.ctx).grantPermissions(App.ctx.getPackageManager()
                .getPackageInfo(App.ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        EntrySplashActivity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        // The main looper is advanced by one second so that delayed work posted by the splash
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionShowsDialogAndFinishes() {
        EntrySplashActivity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.CAMERA"));
        // The result is built by hand, with a denial for each requested permission, and fed to the
        // activity's callback the way the system would deliver it.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work that the button's click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The permission request was the only activity started, which shows the login screen never
        // opened.
        assertNull("the login screen opened", shadowOf(splash).getNextStartedActivity());
    }
}
