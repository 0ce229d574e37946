/*
 * Keeps one integer count in the private "shortcut" preferences file under the "shortcut_all" key.
 * It reads with a default of 0 and writes synchronously through the one editor created in the
 * constructor.
 */
package net.telvonix.mobileZhhx.util.badge;

import android.content.Context;
import android.content.SharedPreferences;

public class AppShortCutCount {
    public final static String SHORTCUT = "shortcut";
    public final static String SHORTCUT_ALL = "shortcut_all";
    private static AppShortCutCount appShortCutCount = null;
    private SharedPreferences sharepreferences;
    private Context context;
    private SharedPreferences.Editor editor;

    public AppShortCutCount(Context context) {
        this.context = context;
        sharepreferences = context.getSharedPreferences(SHORTCUT,
                Context.MODE_PRIVATE);
        editor = sharepreferences.edit();

    }

    // 单例模式
    public synchronized static AppShortCutCount getInstance(Context context) {
        // Only the first call's context is kept; contexts passed to later calls are ignored.
        if (null == appShortCutCount) {
            appShortCutCount = new AppShortCutCount(context);
        }
        return appShortCutCount;
    }

    public int getShortcutNum() {
        return sharepreferences.getInt(SHORTCUT_ALL, 0);
    }

    public void updateShortcut(int newvalue) {
        editor.putInt(SHORTCUT_ALL, newvalue);
        editor.commit();
    }

    public int incrementShortcut() {
        // Reads, adds one, then writes. For example, a stored 4 becomes 5, which is committed and
        // returned.
        int all = getShortcutNum() + 1;
        editor.putInt(SHORTCUT_ALL, all);
        editor.commit();
        return all;
    }

}
