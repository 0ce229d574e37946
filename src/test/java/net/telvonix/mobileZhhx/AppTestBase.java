package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.photoselector.ui.PhotoSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.dao.ReferenceDao;
import net.telvonix.mobileZhhx.device.DeviceStart;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;
import net.telvonix.mobileZhhx.zxing.view.QRCodeReaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    /**
     * The app finishes what the test started, so that no late HTTP callback runs in the next test (and ButterKnife's
     * click handlers, which take clicks again once the main looper has run, are ready for it); then the stand-in stops.
     */
    @After
    public void stopServer() {
        settle();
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

    /**
     * Lets the app finish what it started: idles the main looper until no request came and no callback ran for
     * 300 ms (10 s at most), for screens that send the same request more than once.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        int requests = server.requests().size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy || server.requests().size() != requests) {
                requests = server.requests().size();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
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

    /** Logs in, clicks the main screen's module entry (its view id) and returns the screen that it opens. */
    protected static <T extends Activity> T openModule(int entryId, Class<T> screen) {
        MainActivity_new main = loginToMainScreen();
        waitUntil("the module entry", () -> main.findViewById(entryId).getVisibility() == View.VISIBLE);
        main.findViewById(entryId).performClick();
        return follow(main, screen);
    }

    /** The device's network: connected by wifi, or (off) no active network at all. */
    protected static void setNetwork(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) App.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The scan screen that the given one opened sees a QR code of the text: CaptureActivity's own handling of a
     * decoded code runs. Returns the scan screen, which may have started the next one.
     */
    protected static CaptureActivity scan(Activity from, String text) {
        // The scan screen plays a beep: the device can play the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        CaptureActivity capture = follow(from, CaptureActivity.class);
        capture.onQRCodeRead(text, new PointF[0]);
        return capture;
    }

    /**
     * The device's pictures folder holds two small pictures; in the photo selector that the screen opened, the
     * user ticks the first count of them and confirms, and the screen gets the selector's answer.
     */
    protected static void pickPhotos(Activity screen, int count) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 1; i <= 2; i++) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xff0000);
            ImageIO.write(image, "png", new File(pictures, "site" + i + ".png"));
        }
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertNotNull(screen.getClass().getSimpleName() + " opened no photo selector", request);
        assertEquals(PhotoSelectorActivity.class.getName(), request.getComponent().getClassName());
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, request).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ListView) {
                ListView list = (ListView) child;
                for (int row = 0; row < count; row++) {
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                }
            } else if (child instanceof Button) {
                child.performClick();
            }
        }
        shadowOf(screen).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** The row that the list shows at the position (header rows count), as its adapter draws it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The user pulls the list up: its 加载更多 footer, the last row. */
    protected static void loadMore(ListView list) {
        ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
    }

    /** The list's row at the position (headers counted) as laid out on the screen, whose fields take typing. */
    protected static View shownRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(position);
    }

    /** The user taps the list's row at the position (header rows count). */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The text that the view with the id shows inside the given view (a screen's root or a row). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen that the caller started for a result has finished: the caller gets what it set. */
    protected static void returnResult(Activity caller, Activity called) {
        assertTrue(called.getClass().getSimpleName() + " has not finished", called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /**
     * The user presses back on the screen (unless it has closed itself); the screen that opened it for a result
     * gets its answer.
     */
    protected static void closeAndReturn(Activity screen, Activity opener) {
        if (!screen.isFinishing()) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        returnResult(opener, screen);
    }

    /** The texts that the view shows, its own and those of the shown text views inside it, one a line. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** What the list shows in its data rows (header and footer rows left out): each row's texts. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(textOf(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The user clicks the list's data row (header rows not counted). */
    protected static void clickDataRow(ListView list, int row) {
        clickRow(list, row + list.getHeaderViewsCount());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap on the item with the text in the list of the popup window shown last. */
    protected static void clickPopupItem(String item) {
        PopupWindow popup = shadowOf(App.ctx).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (textOf(row(list, i)).trim().equals(item)) {
                clickRow(list, i);
                return;
            }
        }
        fail("no popup item " + item);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The camera app that the screen asked for a picture writes one to the file the request names and answers OK. */
    protected static void takePhoto(Activity screen) throws IOException {
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertNotNull(screen.getClass().getSimpleName() + " opened no camera", request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        File output = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        output.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", output);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The main screen downloads the projects and the hazard references after the login: waits until they are stored. */
    protected static void waitForBaseData() {
        waitUntil("the projects", () -> new ProDao(App.ctx).getProEntities("C0101").size() == 2);
        waitUntil("the references", () -> new ReferenceDao(App.ctx).getReferences("yhzt").size() == 2);
    }

    /** The scan screen that the given one opened for a result sees a QR code of the text and answers the screen. */
    protected static void scanForResult(Activity from, String text) {
        CaptureActivity capture = scan(from, text);
        returnResult(from, capture);
    }

    /** The user taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog that is showing. */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown text of the screen (the laid-out rows of its lists included) contains the text. */
    protected static boolean shows(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return showsText(screen.getWindow().getDecorView(), text);
    }

    private static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Idles the main looper until the latest toast says the text. */
    protected static void waitForToast(String text) {
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen's list with the id, once it shows the rows between its header and its footer. */
    protected static ListView listOf(Activity screen, int id, int rows) {
        ListView list = (ListView) screen.findViewById(id);
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }

    /** Clicks the row of the drop-down list (SpinerPopWindow) that the screen showed. */
    protected static void pickFromDropDown(int row) {
        ListView list = (ListView) shadowOf(App.ctx).getLatestPopupWindow().getContentView().findViewById(R.id.spiner_listview);
        list.performItemClick(null, row, row);
    }

    /** The user types the text into the field with the id inside the view (a screen's root or a row). */
    protected static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * On the workflow screen (ApprovalActivity) the user ticks the person of the next node's list in the row and
     * confirms (确定).
     */
    protected static void pickNextPersonAndConfirm(Activity approval, int row) {
        ViewGroup nodes = approval.findViewById(R.id.approval_multinexthandler_lnr);
        waitUntil("the next node", () -> nodes.getChildCount() == 1);
        clickRow((ListView) nodes.getChildAt(0).getTag(), row);
        ((TitleView) approval.findViewById(R.id.titleview)).getRightBtn().performClick();
    }

    /**
     * The camera sees a QR code of the text, as in the device start's scan step: the frame reaches the reader view of
     * the scan screen, which decodes it only while its decoding is on. The screen is the given scan screen, or the one
     * that the given screen opened. Returns the scan screen.
     */
    protected static CaptureActivity cameraSees(Activity screen, String text) throws WriterException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        CaptureActivity capture = screen instanceof CaptureActivity ? (CaptureActivity) screen : follow(screen, CaptureActivity.class);
        Camera camera = ((QRCodeReaderView) capture.findViewById(R.id.qrdecoderview)).getmCameraManager().getCamera();
        assertNotNull("no camera is open", camera);
        DeviceStart.showCode(camera, text);
        return capture;
    }
}
