/*
 * Shows long toasts through the application context App.ctx, from literal text or from a string
 * resource id.
 */
package net.telvonix.mobileZhhx.util;

import android.widget.Toast;

import net.telvonix.mobileZhhx.App;

public class ToastUtil {
	public static void toast(String toastValue) {
		Toast.makeText(App.ctx, toastValue, Toast.LENGTH_LONG).show();
	}

	public static void toast(int toastValueId) {
		Toast.makeText(App.ctx, App.ctx.getString(toastValueId), Toast.LENGTH_LONG).show();
	}
}
