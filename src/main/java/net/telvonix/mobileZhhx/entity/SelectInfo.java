/*
 * Holds one selectable entry and also serves as its own Comparator, ordering SelectInfo objects by
 * mopno read as an integer.
 */
package net.telvonix.mobileZhhx.entity;

import java.util.Comparator;

public class SelectInfo implements Comparator {
	public String no;
	public String name;
	public String position;
	public String check = "0";
	public String mopno;
	
	@Override
	public int compare(Object lhs, Object rhs) {
		SelectInfo eleTree = (SelectInfo) lhs;
		SelectInfo eleTree2 = (SelectInfo) rhs;
		int flag = 0;
		// If either mopno is null the pair counts as equal (0). Otherwise "3" vs "10" gives 3 - 10
		// = -7, a numeric order rather than a text order.
		if (eleTree.mopno != null && eleTree2.mopno != null) {
			// a value that cannot be parsed counts as 0
			int left = 0, right = 0;
			try {
				left = Integer.valueOf(eleTree.mopno);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				right = Integer.valueOf(eleTree2.mopno);
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = left - right;
		}
		return flag;
	}

}
