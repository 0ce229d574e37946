/*
 * Logs in and checks the main screen. It shows only the modules the server permits, and each shown
 * entry opens its screen without failing. It also registers the push alias, stores the badge
 * count, downloads projects and check types, logs out through a confirm dialog, and exits the app
 * on a second back press. Clickable entries are found by walking the window's views, skipping the
 * header and any hidden subtree. During the back-press test an ExitTrap security manager turns
 * System.exit into an exception the test can catch, and the previous manager is put back
 * afterwards.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.StorageHomeActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReceiveActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.dao.ReferenceDao;
import net.telvonix.mobileZhhx.util.badge.AppShortCutCount;
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsOnlyPermittedModulesAndOpensThem() {
        // The module list is answered with three entries. The test then expects exactly smrk and
        // tools_receive to be shown and the other entries hidden.
        server.answer("mobilemode", "{\"modle\":[{\"modeNo\":2,\"modeSta\":1},{\"modeNo\":3,\"modeSta\":0},"
                + "{\"modeNo\":128,\"modeSta\":1}]}");
        final MainActivity_new main = loginToMainScreen();
        // Module visibility is set once the module answer arrives, so the test polls until both
        // permitted entries show.
        waitUntil("the permitted modules", () -> shown(main, R.id.smrk_layout) && shown(main, R.id.tools_receive_layout));
        assertTrue(!shown(main, R.id.smck_layout) && !shown(main, R.id.wddb_layout) && !shown(main, R.id.tools_delay_layout));

        main.findViewById(R.id.smrk_layout).performClick();
        follow(main, StorageHomeActivity.class);
        main.findViewById(R.id.tools_receive_layout).performClick();
        follow(main, ToolsReceiveActivity.class);
    }

    @Test
    public void everyModuleEntryOpensItsScreen() throws Exception {
        // The scan screens play a beep: the device can play the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity_new main = loginToMainScreen();
        waitUntil("the module list", () -> shown(main, R.id.wddb_layout));
        List<View> entries = new ArrayList<>();
        // getRootView starts the walk from the whole window, so entries outside smrk_layout's own
        // subtree are found too.
        collectEntries(main.findViewById(R.id.smrk_layout).getRootView(), entries);
        // With the default answers, 43 clickable views are shown. Showing or hiding an entry
        // changes this count.
        assertEquals(43, entries.size());
        for (View entry : entries) {
            entry.performClick();
            // Running the main looper lets the work posted by the click finish before the test
            // looks for a started screen.
            shadowOf(Looper.getMainLooper()).idle();
            String name = main.getResources().getResourceEntryName(entry.getId());
            // smqr opens a popup window instead of another screen.
            if (entry.getId() == R.id.smqr) {
                assertTrue(name, shadowOf(App.ctx).getLatestPopupWindow().isShowing());
            } else {
                Intent screen = shadowOf(main).getNextStartedActivity();
                assertNotNull(name + " opened no screen", screen);
                // Each opened screen is built and run through setup with its own intent, so a
                // crash in its startup fails the test under that entry's name.
                Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class),
                        screen).setup();
            }
        }
    }

    @Test
    public void mainScreenRegistersPushAliasStoresBadgeAndDownloadsBaseData() throws Exception {
        final MainActivity_new main = loginToMainScreen();
        // The counts of 2 for the badge, the projects of C0101 and the jclx references come from
        // the fake server's default answers.
        waitUntil("the badge count", () -> AppShortCutCount.getInstance(main).getShortcutNum() == 2);
        waitUntil("the projects", () -> new ProDao(main).getProEntities("C0101").size() == 2);
        waitUntil("the check types", () -> new ReferenceDao(main).getReferences("jclx").size() == 2);
        // The test reads JPushInterface's static alias field by reflection and expects it to equal
        // the upper-cased user.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("ZHANGSAN", alias.get(null));
        assertEquals("A", server.lastRequest("iospushno").params.get("platform"));
    }

    @Test
    public void logoutConfirmReturnsToLoginScreen() {
        MainActivity_new main = loginToMainScreen();
        main.findViewById(R.id.right_sure_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // alert_btn_pos is the confirming button of the logout dialog.
        confirm.findViewById(R.id.alert_btn_pos).performClick();
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() {
        MainActivity_new main = loginToMainScreen();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager before = System.getSecurityManager();
        // The trap is installed only around the key presses, and the finally block puts the
        // previous manager back.
        System.setSecurityManager(new ExitTrap());
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // The first press only shows the toast; the screen keeps running.
            assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
            assertTrue(!main.isFinishing());
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // fail is reached only if the second press did not call System.exit. Its
            // AssertionError is not an Exit, so it passes through the catch.
            fail("the app did not exit");
        } catch (ExitTrap.Exit exit) {
            // Status 0 is the exit code the app passed to System.exit.
            assertEquals(0, exit.status);
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The shown module entries: the views of the main screen that answer a click, the header's left out. */
    private static void collectEntries(View view, List<View> entries) {
        // Hidden subtrees are skipped whole. A clickable container and a clickable child inside it
        // are both collected.
        if (view instanceof HeaderLayout || !view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            entries.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEntries(((ViewGroup) view).getChildAt(i), entries);
            }
        }
    }

    private static boolean shown(MainActivity_new main, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Turns the app's System.exit into an exception the test can see. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Because Exit is a SecurityException, throwing it from checkExit stops System.exit and
         * carries the status to the test.
         */
        static class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }
}
