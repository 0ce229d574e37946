/*
 * Shows one image from a path in a full-screen, gesture-enabled view. newInstance stores the path
 * in the argument bundle, and initData reads it back into path. onUserFirstVisible then loads it
 * with Glide into photoView while the progress bar is shown, so the views from initViewAndEvents
 * must exist first. isFinish becomes true only after a successful load, so onUserVisible starts
 * the load again each time the page is shown until one succeeds. Tapping the image closes the
 * hosting activity.
 */
package net.telvonix.mobileZhhx.activity.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.photoselector.polites.GestureImageView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseLzFragment;

public class PhotoViewFragment extends BaseLzFragment {
    private static final String PHOTO_PATH = "photo";
    private String path = "";
    private GestureImageView photoView;
    private ProgressBar progressBar;
    private boolean isFinish; // 加载是否完成

    /**
     * The path travels in the arguments bundle rather than a field, so the fragment can be rebuilt
     * from its arguments alone.
     */
    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment pf = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH, path);
        pf.setArguments(args);
        return pf;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_photo_viewer;
    }

    @Override
    protected void initViewAndEvents(View root) {
        photoView = (GestureImageView) root.findViewById(R.id.photo_view);
        progressBar = (ProgressBar) root.findViewById(R.id.load_progress);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString(PHOTO_PATH);
        }
    }

    @Override
    protected void onUserVisible() {
        // A page that already loaded its image is not fetched again. A page whose earlier load
        // failed or never ran is retried.
        if (!isFinish) {
            onUserFirstVisible();
        }
    }

    @Override
    protected void onUserFirstVisible() {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .fromString()
                .fitCenter()
                .clone()
                .load(path)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Leaving isFinish false is what makes the next onUserVisible call try the
                        // load again.
                        isFinish = false;
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                        isFinish = true;
                        progressBar.setVisibility(View.GONE);
                        photoView.setImageDrawable(glideDrawable);
                        // Returning false lets Glide go on with its normal handling of the result
                        // for photoView, on top of the explicit setImageDrawable above.
                        return false;
                    }
                }).into(photoView);
    }

}
