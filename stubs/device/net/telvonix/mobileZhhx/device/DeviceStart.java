// The host's part of the start: launches the app under Robolectric (its host here) against the backend
// stand-in and plays a user's steps.
package net.telvonix.mobileZhhx.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.telvonix.mobileZhhx.server.LiemsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on stubs/server/data, grants the manifest's permissions, launches the
 * manifest's LAUNCHER activity, lets the app run (timers, HTTP callbacks, activities it starts) and plays
 * the steps of the file named by -Dsteps, printing after each the current activity and its visible texts.
 * Steps: type &lt;view id name&gt; &lt;text&gt; | click &lt;view id name or visible text&gt; | hold &lt;the same&gt; | back | show |
 * scan &lt;text&gt; | network off|on | shot &lt;file.png&gt;; $SERVER in a step is the stand-in's address.
 * The device's pictures folder holds two pictures, and its camera app answers an image-capture request.
 * Run: mvn -q test -Dtest=DeviceStart -Dsteps=stubs/device/login.steps
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceStart.OpenedCamera.class)
public class DeviceStart {

    /** 一个运行中的界面：它的控制器，启动它的界面与 Intent（以及 startActivityForResult 的请求码，否则为 -1） */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** Robolectric 的相机，另外记住应用打开的那一个，scan 把预览帧交给它 */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    private LiemsServer server;
    private Application app;
    private int toastsShown;

    @Test
    public void start() throws Exception {
        String stepsFile = System.getProperty("steps");
        List<String> steps = stepsFile == null ? Collections.<String>emptyList()
                : Files.readAllLines(new File(stepsFile).toPath(), Charset.forName("UTF-8"));
        server = new LiemsServer();
        server.start(LiemsServer.DATA_DIR);
        try {
            app = RuntimeEnvironment.getApplication();
            // 用户允许清单中申请的全部权限；设备有一个后置相机
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);
            // 设备的图片目录里有两张照片，供应用的图片选择器挑选
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            picture(new File(pictures, "site1.jpg"), 0xff3366cc);
            picture(new File(pictures, "site2.jpg"), 0xffcc6633);
            // 设备能播放应用的提示音（如扫码的 beep），每段按 200 毫秒
            ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
                @Override
                public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                    // Every sound the app plays is reported as 200 ms long with no preparation
                    // delay, whatever the file holds, unlike a device's MediaPlayer, which takes
                    // the duration from the media itself.
                    return new ShadowMediaPlayer.MediaInfo(200, 0);
                }
            });

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            open(launch, null, -1);
            settle();
            print("start");

            for (String line : steps) {
                String step = line.trim().replace("$SERVER", server.baseAddress());
                if (step.isEmpty() || step.startsWith("#")) {
                    continue;
                }
                play(step);
                settle();
                print(step);
            }
        } finally {
            server.stop();
        }
    }

    private void play(String step) throws Exception {
        String[] parts = step.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "type": {
                String[] idAndText = arg.split("\\s+", 2);
                View view = find(idAndText[0], false);
                String[] fields = (idAndText.length > 1 ? idAndText[1] : "").split("[-:]");
                if (view instanceof DatePicker) {
                    // 用户把日期滚轮转到 yyyy-MM-dd
                    ((DatePicker) view).updateDate(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]) - 1,
                            Integer.parseInt(fields[2]));
                    break;
                }
                if (view instanceof TimePicker) {
                    // 用户把时间滚轮转到 HH:mm
                    ((TimePicker) view).setHour(Integer.parseInt(fields[0]));
                    ((TimePicker) view).setMinute(Integer.parseInt(fields[1]));
                    break;
                }
                if (!(view instanceof EditText)) {
                    throw new AssertionError("no input field " + idAndText[0]);
                }
                ((EditText) view).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            }
            case "click":
                click(arg);
                break;
            case "hold":
                hold(arg);
                break;
            case "back":
                back();
                break;
            case "show":
                break;
            case "scan":
                scan(arg);
                break;
            case "network":
                network("on".equals(arg));
                break;
            case "shot":
                shot(arg);
                break;
            default:
                throw new AssertionError("unknown step: " + step);
        }
    }

    // ---- 界面栈 ----

    private Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).activity();
    }

    private void open(Intent intent, Activity starter, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class for " + intent, e);
        }
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), starter, requestCode));
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /**
     * Starts the activities the app started, drops the finished ones (handing a result to the activity that
     * asked for it) and resumes the one on top. Returns whether anything changed.
     */
    private boolean followActivities() throws IOException {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            changed = true;
            Intent intent = next.intent;
            if (intent.getComponent() == null) {
                ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
                if (resolved == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                    takePicture(intent);
                    continue;
                }
                if (resolved == null) {
                    System.out.println("(started outside the app: " + intent + ")");
                    continue;
                }
                intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // 关闭栈中同一界面及其上的所有界面
                for (int i = screens.size() - 1; i >= 0; i--) {
                    if (screens.get(i).activity().getClass().getName().equals(intent.getComponent().getClassName())) {
                        for (int j = i; j < screens.size(); j++) {
                            screens.get(j).activity().finish();
                        }
                        break;
                    }
                }
            }
            open(intent, current(), next.requestCode);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.activity();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            screens.remove(i);
            if (screen.resumed) {
                screen.controller.pause();
            }
            if (screen.requestCode >= 0 && screen.starter != null && !screen.starter.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(screen.starter).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        }
        if (!screens.isEmpty()) {
            Screen top = screens.get(screens.size() - 1);
            if (!top.resumed) {
                if (top.stopped) {
                    top.controller.restart();
                }
                top.controller.resume();
                top.resumed = true;
                top.stopped = false;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Lets the app run: the main looper's messages (HTTP callbacks posted from the request threads), timers as
     * the clock goes on, and the activities it starts; until nothing came for 300 ms and for one second of the
     * looper's clock (so a delay such as the splash's runs however slow the machine is), at most 10 s.
     */
    private void settle() throws InterruptedException, IOException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        long quietClock = SystemClock.uptimeMillis();
        int requests = server.requests().size();
        while (System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= followActivities();
            // Each pass moves the looper's clock on by 50 ms, whatever real time has passed, so
            // the app's timers run in jumps of the looper's clock rather than with the wall clock
            // as on a device.
            looper.idleFor(50, TimeUnit.MILLISECONDS);
            int nowRequests = server.requests().size();
            if (busy || nowRequests != requests) {
                requests = nowRequests;
                quietSince = System.currentTimeMillis();
                quietClock = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - quietClock < 1000) {
                if (System.currentTimeMillis() - quietSince >= 300) {
                    looper.idleFor(1000 - (SystemClock.uptimeMillis() - quietClock), TimeUnit.MILLISECONDS);
                }
            } else if (System.currentTimeMillis() - quietSince >= 300) {
                break;
            }
            Thread.sleep(10);
        }
    }

    // ---- 屏幕上的视图 ----

    /** The window roots on top of the current activity: its showing dialogs, then a showing popup. */
    private List<View> overlays() {
        List<View> roots = new ArrayList<>();
        Activity activity = current();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog.getContext(), activity)) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ownedBy(popup.getContentView().getContext(), activity)) {
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
    }

    private static boolean ownedBy(Context context, Activity activity) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == activity;
    }

    private static boolean isDialog(View root) {
        return !root.getClass().getName().contains("Popup");
    }

    /** The shown views of a window, in drawing order (parents first). */
    private static List<View> shownViews(View root) {
        List<View> views = new ArrayList<>();
        addShown(root, views);
        return views;
    }

    private static void addShown(View view, List<View> views) {
        // 翻页控件只显示当前页；旁边预先建好的页不在屏幕上
        if (!view.isShown() || view.getParent() instanceof ViewPager && offPage(view, (ViewPager) view.getParent())) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addShown(group.getChildAt(i), views);
            }
        }
    }

    /** Whether the page is another than the pager's current item (the pager may still be scrolling to it). */
    private static boolean offPage(View page, ViewPager pager) {
        ViewPager.LayoutParams params = (ViewPager.LayoutParams) page.getLayoutParams();
        return !params.isDecor && (int) ReflectionHelpers.getField(params, "position") != pager.getCurrentItem();
    }

    /** What a text view shows: its text as drawn (password dots, caps), or its hint when empty. */
    private static String shownText(TextView view) {
        CharSequence text = view.getText();
        if (text.length() == 0) {
            return view.getHint() == null ? "" : view.getHint().toString();
        }
        if (view.getTransformationMethod() != null) {
            text = view.getTransformationMethod().getTransformation(text, view);
        }
        return text.toString().trim();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A shown view with that id name, else (if orText) a shown text view with that text; dialogs and popups first. */
    private View find(String name, boolean orText) {
        View found = findShown(name, orText);
        if (found != null) {
            return found;
        }
        // 用户把屏幕上的列表往下滑，直到看见它
        List<AbsListView> lists = new ArrayList<>();
        for (View root : roots()) {
            for (View view : shownViews(root)) {
                if (view instanceof AbsListView) {
                    lists.add((AbsListView) view);
                }
            }
        }
        for (AbsListView list : lists) {
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                found = findShown(name, orText);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new AssertionError("nothing shown named " + name);
    }

    /** Dialogs and popups first, then the current activity's window. */
    private List<View> roots() {
        List<View> roots = overlays();
        Collections.reverse(roots);
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private View findShown(String name, boolean orText) {
        // 先找应用自己的 id（如 R.id.content），再找系统的（android:id/content）
        int appId = name.matches("[A-Za-z_]\\w*") ? app.getResources().getIdentifier(name, "id", app.getPackageName()) : 0;
        for (View root : roots()) {
            for (View view : shownViews(root)) {
                if (appId != 0 && view.getId() == appId) {
                    return view;
                }
            }
        }
        for (View root : roots()) {
            List<View> views = shownViews(root);
            for (View view : views) {
                if (name.equals(idName(view))) {
                    return view;
                }
            }
            if (orText) {
                for (View view : views) {
                    if (view instanceof TextView && (name.equals(((TextView) view).getText().toString().trim())
                            || name.equals(shownText((TextView) view)))) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    // ---- 步骤 ----

    /** Clicks the view, or its nearest clickable ancestor, or the list row it lies in. */
    private void click(String name) {
        View view = find(name, true);
        for (View v = view; v != null; ) {
            if (v.isClickable()) {
                // performClick runs the click listener directly, without the touch events a tap
                // sends on a device, so an OnTouchListener on the view never sees this click.
                v.performClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    /** A long press on the view, or its nearest long-clickable ancestor, or the list row it lies in. */
    private void hold(String name) {
        View view = find(name, true);
        for (View v = view; v != null; ) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                // 列表行：交给列表的长按监听，没有时由行弹出列表注册的上下文菜单
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performLongClick();
                }
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performLongClick();
    }

    /** Back goes to an open popup or dialog first, else to the current activity as the back key. */
    private void back() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // The latest showing popup is dismissed on back even when it is not focusable, unlike
            // a device, where a non-focusable popup gets no key events and back goes to the window
            // below it.
            popup.dismiss();
            return;
        }
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && ownedBy(dialog.getContext(), current())) {
                // onBackPressed is called directly, so a dialog's OnKeyListener and its
                // onKeyDown/onKeyUp never see this back, unlike a device, where the back key is
                // dispatched through the dialog's key handling first.
                dialog.onBackPressed();
                return;
            }
        }
        // 返回键按下再抬起，界面的 onKeyDown / onKeyUp 都能看到它
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The camera sees a QR code of the text: one NV21 preview frame, the code in its middle. */
    private void scan(String text) throws Exception {
        Camera camera = OpenedCamera.opened;
        if (camera == null || shadowOf(camera).isReleased()) {
            throw new AssertionError("no camera is open");
        }
        showCode(camera, text);
    }

    /** The camera sees a QR code of the text: one NV21 preview frame with the code in its middle. */
    public static void showCode(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int side = Math.min(width, height) * 3 / 4;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        // Exactly one preview frame is handed over for each scan step, while a device's camera
        // keeps sending frames for as long as the preview runs, so the app gets only this single
        // chance to read the code.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * The device's network: off, it reports no active network and the backend can't be reached (the stand-in
     * stops listening); on, wifi is connected and the stand-in listens again at the same address.
     */
    private void network(boolean on) throws IOException {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (on) {
            server.start(LiemsServer.DATA_DIR, Integer.parseInt(server.baseAddress().replaceAll(".*:", "")));
        } else {
            server.stop();
        }
    }

    /** The camera app: writes a picture to the output that the request names and answers RESULT_OK. */
    private void takePicture(Intent request) throws IOException {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            File file = new File(output.getPath());
            file.getParentFile().mkdirs();
            picture(file, 0xff33aa55);
            System.out.println("(the camera took a picture: " + file + ")");
        }
        // With no EXTRA_OUTPUT, the answer is an empty Intent, unlike a camera app on a device,
        // which returns a small thumbnail bitmap in the "data" extra.
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** A small JPEG picture of one colour. */
    private static void picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        OutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
    }

    /** Draws the current activity's window, and the dialogs and popup on top of it, to a PNG file. */
    private void shot(String file) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : overlays()) {
            canvas.save();
            if (isDialog(root)) {
                canvas.drawARGB(0x99, 0, 0, 0);
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            } else if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                canvas.translate(params.x, params.y);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File(file).getAbsoluteFile();
        out.getParentFile().mkdirs();
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        System.out.println("(screen drawn to " + out + ")");
    }

    // ---- 输出 ----

    private void print(String step) {
        System.out.println("== " + step);
        Activity activity = current();
        if (activity == null) {
            System.out.println("[no activity: the app has closed]");
            return;
        }
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        printTexts(activity.getWindow().getDecorView());
        for (View root : overlays()) {
            System.out.println(isDialog(root) ? "[dialog]" : "[popup]");
            printTexts(root);
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsShown) {
            System.out.println("[toast]");
            System.out.println("  " + ShadowToast.getTextOfLatestToast());
        }
        toastsShown = toasts;
    }

    private static void printTexts(View root) {
        for (View view : shownViews(root)) {
            if (view instanceof TextView) {
                String text = shownText((TextView) view);
                if (!text.isEmpty()) {
                    System.out.println("  " + text);
                }
            }
        }
    }
}
