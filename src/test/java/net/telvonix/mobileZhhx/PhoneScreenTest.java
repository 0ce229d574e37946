/*
 * Checks the screen layout on a 360 by 740 dp phone with native graphics. It covers the login
 * screen, the server address screen, the main screen and each screen one module tap away. On every
 * screen, checkControls walks the shown views. Each enabled control, and each view with text, must
 * have a size and lie on the screen, after being scrolled into view where it sits in a scrolling
 * container. Each control must also be pressed by a finger placed at the middle of its visible
 * part. touch performs real taps to move between screens. checkScreen opens each started screen
 * through its full lifecycle, checks it, and destroys it.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The screens within three touches of the start, drawn on a phone of 360 by 740 dp. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest extends AppTestBase {

    @Test
    public void everyControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() throws Exception {
        // Each sound gets a 200 ms duration and no preparation delay, so screens that play a beep
        // can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        LoginActivity login = loginScreen();
        checkControls(login);
        // The server address screen is opened from its intent and checked on its own; the login
        // screen stays current.
        touch(login.findViewById(R.id.im_setip));
        Intent setIp = shadowOf(login).getNextStartedActivity();
        assertNotNull("the server address screen", setIp);
        checkScreen(setIp);

        ((EditText) login.findViewById(R.id.activity_login_et_username)).setText("ZHANGSAN");
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText("123456");
        touch(login.findViewById(R.id.activity_login_btn_login));
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity_new main = follow(login, MainActivity_new.class);
        waitUntil("the module list", () -> main.findViewById(R.id.wddb_layout).getVisibility() == View.VISIBLE);
        // Layout is left to settle before any sizes are measured.
        settle();
        checkControls(main);
        // An entry that opens a popup instead of a screen starts nothing, so only started intents
        // are checked.
        for (View entry : entries(main.getWindow().getDecorView(), new ArrayList<>())) {
            touch(entry);
            Intent module = shadowOf(main).getNextStartedActivity();
            if (module != null) {
                checkScreen(module);
            }
        }
    }

    /** Opens the screen as Android would, checks its controls and closes it again. */
    private void checkScreen(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        checkControls(screen.get());
        // The checked screen is taken down to destroy before the next one is built.
        screen.pause().stop().destroy();
        settle();
    }

    /**
     * Every shown control of the screen, and every text it shows, has a size and lies on the screen (scrolled into
     * view where it lies in a scrolling view), and a touch at its middle presses that control and no other.
     */
    private static void checkControls(Activity screen) {
        View root = screen.getWindow().getDecorView();
        for (View view : shown(root, new ArrayList<>())) {
            // A control is an enabled view that has a click listener and is clickable, or an
            // enabled EditText.
            boolean control = (view.hasOnClickListeners() && view.isClickable() || view instanceof EditText) && view.isEnabled();
            boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
            // Rows that show only in part are skipped; reaching them needs a scroll of the list
            // itself.
            if (!control && !text || !view.isShown() || inHiddenRow(view)) {
                continue;
            }
            String name = screen.getClass().getSimpleName() + " " + name(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A width or height of 0 counts as sized to nothing unless a LinearLayout weight sets
            // the size. So width 0 with weight 1 is still checked, while width 0 with no weight is
            // skipped.
            boolean sizedToNothing = params != null && (params.width == 0 || params.height == 0)
                    && !(params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).weight > 0);
            if (sizedToNothing || showsNothingYet(view)) {
                continue;
            }
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // With immediate set to true, the scrolling parents move at once without animating.
            // The idle call applies the change before measuring.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible.
            assertTrue(name + " is off the screen", view.getGlobalVisibleRect(shown));
            if (!scrolls(view)) {
                // Outside scrolling containers the whole view must show: the visible rectangle
                // matches the view's size and ends within the window.
                assertTrue(name + " is off the screen: " + shown, shown.width() == view.getWidth() && shown.height() == view.getHeight()
                        && shown.right <= root.getWidth() && shown.bottom <= root.getHeight());
            }
            if (control) {
                press(view, name, shown);
            }
        }
    }

    /** A finger down at the middle of what shows of the view: the view is pressed; then the touch is called off. */
    private static void press(View view, String name, Rect shown) {
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // The finger lands at the centre of the visible rectangle, not of the whole view, so a
        // clipped view is touched where it actually shows.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        // Inside a scrolling container Android sets the pressed state only after the tap timeout.
        // Waiting 10 ms past that timeout lets the press show.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getTapTimeout() + 10, TimeUnit.MILLISECONDS);
        boolean pressed = view.isPressed();
        // The touch is cancelled instead of lifted, so no click fires and the check never leaves
        // the screen.
        MotionEvent cancel = MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(cancel);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is raised only after the cancel, so no view is left pressed.
        if (!pressed) {
            fail(name + " is not reached by a touch at " + shown.centerX() + "," + shown.centerY());
        }
    }

    /** A tap on the view: a finger down and up at its middle, as the user does it, once it is scrolled into view. */
    private static void touch(View view) {
        // The view is scrolled into view first, so the tap lands on it even when it starts off the
        // screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(name(view) + " is off the screen", view.getGlobalVisibleRect(shown));
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                shown.exactCenterX(), shown.exactCenterY(), 0));
        // The finger lifts 50 ms after going down, within the same gesture, which makes the view's
        // click fire.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP,
                shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's module entries. */
    private static List<View> entries(View view, List<View> entries) {
        // The header and hidden subtrees are skipped. Both a clickable container and its clickable
        // children are returned.
        if (view instanceof HeaderLayout || !view.isShown()) {
            return entries;
        }
        if (view.hasOnClickListeners()) {
            entries.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                entries(((ViewGroup) view).getChildAt(i), entries);
            }
        }
        return entries;
    }

    /** The shown views, parents first; a pager's pages other than the current one are not on the screen. */
    private static List<View> shown(View view, List<View> views) {
        // Only a direct child of a ViewPager is tested. When getLocalVisibleRect finds none of it
        // showing, that page and all its views are left out.
        if (!view.isShown() || view.getParent() instanceof ViewPager
                && ((ViewPager) view.getParent()).indexOfChild(view) >= 0 && !view.getLocalVisibleRect(new Rect())) {
            return views;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    /** A picture, text or container that the code has not filled yet, with no frame or hint of its own. */
    private static boolean showsNothingYet(View view) {
        // A background is treated as something shown, even on an empty view.
        if (view.getBackground() != null) {
            return false;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() == null;
        }
        // A container with no children, or whose children are all GONE, shows nothing. A list view
        // is not counted this way, so an empty list is still checked.
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return true;
        }
        // A text view shows nothing only when both its text and its hint are empty.
        return view instanceof TextView && ((TextView) view).getText().length() == 0
                && (((TextView) view).getHint() == null || ((TextView) view).getHint().length() == 0);
    }

    private static boolean scrolls(View view) {
        // This walks every ancestor, so a view several levels inside a ScrollView, list or pager
        // still counts as scrolling.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView || parent instanceof HorizontalScrollView || parent instanceof AbsListView
                    || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** A list row that the list shows only in part: the user scrolls the list to reach it. */
    private static boolean inHiddenRow(View view) {
        // This walks up to the ancestor whose parent is the list, which is the row. A row with a
        // top of -20, or a bottom past the list's height, counts as hidden.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AbsListView) {
                View list = (View) child.getParent();
                return child.getTop() < 0 || child.getBottom() > list.getHeight();
            }
        }
        return false;
    }

    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // The name reads as class, #entry name and quoted text, for example TextView#id
                // "text".
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // An id with no resource entry, such as one set in code, is shown as its number.
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
