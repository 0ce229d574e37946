package net.telvonix.mobileZhhx.view.wheel;

import java.util.List;

/**
 * String list wheel adapter.
 */
public class AbStringWheelAdapter implements AbWheelAdapter {

	/** The items. */
	private List<String> mitems;

	/** 显示的长度. */
	private int mlength;

	/**
	 * Constructor
	 * @param items 字符串集合
	 * @param length 显示的长度
	 */
	public AbStringWheelAdapter(List<String> items, int length) {
		this.mitems = items;
		this.mlength = length;
	}

	/**
	 * 获取显示, 越界返回null
	 */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < mitems.size()) {
			return mitems.get(index);
		}
		return null;
	}

	/**
	 * 条目数
	 */
	@Override
	public int getItemsCount() {
		return mitems.size();
	}

	/**
	 * 宽度
	 */
	@Override
	public int getMaximumLength() {
		return mlength;
	}
}
