/*
 * The list adapter reports edit mode and all-checked state through this.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.view.View;

public interface EditModeListener {
    void isShowEditMode(View view, boolean isShow);

    void onItemCheckChange(View view, boolean isChecked);
}
