// Stand-in for the photo selector library project: a small working replacement, only the members
// this app calls.
package com.photoselector.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one picture fitted into the view. The app calls only ImageView members on it, so it adds
 * no gestures of its own.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
