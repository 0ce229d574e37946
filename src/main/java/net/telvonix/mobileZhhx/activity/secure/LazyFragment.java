/*
 * A base fragment that calls lazyLoad each time it becomes visible to the user, and that owns one
 * progress dialog shared by its show, message and close helpers.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.support.v4.app.Fragment;

import net.telvonix.mobileZhhx.view.ProgressDialog;

public class LazyFragment extends Fragment {
    protected ProgressDialog progressDialog = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on every change to visible, not only the first, so subclasses reload each time
        // their page is shown.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {

    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            // Built on first use; builder() runs before the first setMsg.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.builder();
        }
        progressDialog.setMsg(msg);
        progressDialog.show();
    }

    protected void setProgressDialogMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMsg(msg);
        }
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismiss, so the next show builds a new dialog.
            progressDialog = null;
        }
    }
}
