package net.telvonix.mobileZhhx.view.wheel;

/**
 * Wheel adapter interface.
 */
public interface AbWheelAdapter {
	
	/**
	 * 返回指定位置的字符串.
	 * @param index the item index
	 * @return 字符串或null
	 */
	String getItem(int index);
	
	/**
	 * 条目数.
	 * @return 条目数.
	 */
	int getItemsCount();
	
	/**
	 * 返回最大长度.
	 * @return 最长字符串的长度
	 */
	int getMaximumLength();
}
