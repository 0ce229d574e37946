package net.telvonix.mobileZhhx.view.wheel;

import java.util.List;

import net.telvonix.mobileZhhx.view.wheel.other.AbStrUtil;

/**
 * Numeric Wheel adapter.
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	
	// Values
	private int mminValue;
	/**
	 * When mitems is null the adapter works from the range mminValue..mmaxValue. Otherwise it
	 * works from the list.
	 */
	private int mmaxValue;
	
	//数字自定义集合
	private List<Integer> mitems;
	
	// format
	private String mformat;
	/**
	 * DEFAULT_LENGTH (-1) means the width is measured from the list items instead of taken from
	 * mlength.
	 */
	private int mlength=DEFAULT_LENGTH;
	public static final int DEFAULT_LENGTH = -1;
	
	/**
	 * Default constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public AbNumericWheelAdapter(int minValue, int maxValue,String format) {
		this.mminValue = minValue;
		this.mmaxValue = maxValue;
		this.mformat = format;
	}
	
	/**
	 * Constructor
	 * @param items 数字自定义集合
	 * @param length 显示的长度.
	 */
	public AbNumericWheelAdapter(List<Integer> items, int length) {
		this.mitems = items;
		this.mlength = length;
	}
	
	/**
	 * Constructor. Use the given minValue and maxValue without format
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}
	
	/**
	 * Constructor
	 * @param items 数字自定义集合
	 */
	public AbNumericWheelAdapter(List<Integer> items) {
		this(items, -1);
	}

	
	/**
	 * Default constructor
	 */
	public AbNumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	
	/**
	 * 获取显示
	 */
	@Override
	public String getItem(int index) {
		if(mitems == null){
			if (index >= 0 && index < getItemsCount()) {
				// Range mode: with min 5 and index 3 the value is 8; with format "%02d" it shows
				// as "08".
				int value = mminValue + index;
				return mformat != null ? String.format(mformat, value) : Integer.toString(value);
			}
		}else{
			if (index >= 0 && index < mitems.size()) {
				return Integer.toString(mitems.get(index));
			}
		}
		// An index outside the valid range in either mode gives null.
		return null;
	}
	
	/**
	 * 条目数
	 */
	@Override
	public int getItemsCount() {
		// The range is inclusive: 0..9 gives 10 items.
		return mitems==null? mmaxValue - mminValue + 1:mitems.size();
	}
	
	/**
	 * 宽度
	 */
	@Override
	public int getMaximumLength() {
		int result = 0;
		if(mitems==null){		
			// Width of the largest magnitude, plus one for a minus sign. For -12..5: "12" has
			// length 2, plus 1 gives 3.
			int maxAbsValue = Math.max(Math.abs(mmaxValue), Math.abs(mminValue));
			int maxLen = Integer.toString(maxAbsValue).length();
			if (mminValue < 0) {
				maxLen++;
			}
			result = maxLen;
		}else{
			// Measured with AbStrUtil.strLength. An empty list gives 0.
			if(mlength==DEFAULT_LENGTH){			
				int maxLen = 0;
				for(int i=0;i<mitems.size();i++){
					String item0= Integer.toString(mitems.get(i));
					int itemLen = AbStrUtil.strLength(item0);
					if(maxLen<itemLen){
						maxLen = itemLen;
					}
				}
				result = maxLen;
			}else{
				result = mlength;
			}
		}
		return result;
		
	}
}
