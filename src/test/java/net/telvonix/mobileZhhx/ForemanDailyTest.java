package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyInfoActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForemanDailyTest extends AppTestBase {

    /** ButterKnife's click handlers take clicks again once the main looper has run: let it run for the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foremanLogsListAndOneLogOpens() {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-15"));
        assertTrue(shows(list, "编辑") && shows(list, "已提交") && shows(list, "工长：张三"));
        assertEquals("ZHANGSAN", server.lastRequest("getForemanDailyList").params.get("userid"));

        clickRow(list, R.id.activity_foreman_listView, 0);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        waitUntil("the log", () -> shows(info, "3号机组主厂房钢结构吊装"));
        assertTrue(shows(info, "2026-12-16") && shows(info, "晴") && shows(info, "多云"));
        assertEquals("GZRZ0001", server.lastRequest("getForemanDailyInfo").params.get("pkvalue"));
    }

    @Test
    public void newForemanLogIsSavedThenSubmitted() {
        ForeManDailyInfoActivity info = newLog();
        waitUntil("the weather options", () -> server.lastRequest("getFieldOption") != null);
        shadowOf(Looper.getMainLooper()).idle();
        pick(info, R.id.foreman_info_morning_weather, 0);
        pick(info, R.id.foreman_info_afternoon_weather, 1);
        pick(info, R.id.foreman_info_night_weather, 2);
        ((TextView) info.findViewById(R.id.foreman_info_note)).setText("钢柱吊装");

        info.findViewById(R.id.right_delete_text).performClick();
        waitUntil("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = server.lastRequest("submitForemanDaily").params;
        assertEquals("0", saved.get("type"));
        assertEquals("", saved.get("pkvalue"));
        assertEquals("01", saved.get("monweano"));
        assertEquals("02", saved.get("afterweano"));
        assertEquals("03", saved.get("nightweano"));
        assertEquals("钢柱吊装", saved.get("note"));
        waitUntil("the saved log", () -> server.lastRequest("getForemanDailyInfo") != null);

        info.findViewById(R.id.right_sure_text).performClick();
        waitUntil("the submit", () -> info.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.lastRequest("submitForemanDaily").params.get("type"));
        assertEquals("GZRZ0003", server.lastRequest("submitForemanDaily").params.get("pkvalue"));
    }

    @Test
    public void newForemanLogNeedsWeatherAndASaveBeforeItsRecords() {
        ForeManDailyInfoActivity info = newLog();
        info.findViewById(R.id.right_delete_text).performClick();
        assertEquals("请选择上午天气", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.foreman_info_construct_record).performClick();
        assertEquals("请先保存主表", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        assertNull(server.lastRequest("submitForemanDaily"));
    }

    @Test
    public void refusedForemanLogSaveShowsTheServersMessage() {
        server.answer("submitForemanDaily", "{\"result\":\"fail\",\"msg\":\"当天日志已存在\"}");
        ForeManDailyInfoActivity info = newLog();
        waitUntil("the weather options", () -> server.lastRequest("getFieldOption") != null);
        shadowOf(Looper.getMainLooper()).idle();
        pick(info, R.id.foreman_info_morning_weather, 0);
        pick(info, R.id.foreman_info_afternoon_weather, 0);
        pick(info, R.id.foreman_info_night_weather, 0);
        info.findViewById(R.id.right_delete_text).performClick();
        waitUntil("the refusal", () -> "当天日志已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private ForeManDailyInfoActivity newLog() {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        list.findViewById(R.id.right_im2).performClick();
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        assertTrue(shows(info, "新建工长日志") && shows(info, "编辑") && shows(info, "华东电厂二期扩建工程"));
        return info;
    }

    /** Clicks the view that opens a bottom popup and picks the popup's row. */
    private static void pick(Activity screen, int viewId, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(viewId).performClick();
        PopupWindow popup = shadowOf(App.ctx).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.bottompop_listview);
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
    }

    /** Clicks the row of the screen's list (an XListView: its header takes position 0). */
    private static void clickRow(Activity screen, int listId, int row) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
    }

    /** Whether a shown text of the screen (its rows included) contains the text. */
    static boolean shows(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return contains(screen.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
