/*
 * True only for null or "", so a string of spaces counts as text.
 */
package net.telvonix.mobileZhhx.util;

public class TextUtil {
	public static boolean isNull(String value) {
		return value == null || value.equals("");
	}
}
