/*
 * Splits strings of the form id|name into their id and name parts.
 */
package net.telvonix.mobileZhhx.util;

import android.text.TextUtils;

public class SplitUtil {
	/**
	 * 分隔符为"|"（例如：001|张三）
	 */
	public static String getNameBy1(String value) {
		return getName(value, "\\|");
	}

	/**
	 * 分隔符为"|"（例如：001|张三）
	 */
	public static String getIdBy1(String value) {
		return getId(value, "\\|");
	}

	/**
	 * The separator is a regex, hence "\\|"; with an empty value or no separator, the name is "".
	 */
	public static String getName(String value, String split) {
		String name = "";
		if (!TextUtils.isEmpty(value)) {
			String[] result = value.split(split);
			if (result.length > 1) {
				name = result[1];
			}
		}
		return name;
	}

	public static String getId(String value, String split) {
		// The id falls back to the input itself, null or "" included; "|x" gives an id of "".
		String id = value;
		if (!TextUtils.isEmpty(value)) {
			String[] result = value.split(split);
			if (result.length > 0) {
				id = result[0];
			}
		}
		return id;
	}
}
