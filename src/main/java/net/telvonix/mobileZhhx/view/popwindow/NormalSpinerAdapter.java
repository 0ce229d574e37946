/*
 * Spinner adapter for String items; it only forwards its context upward.
 */
package net.telvonix.mobileZhhx.view.popwindow;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{

    public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
