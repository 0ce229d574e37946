// Stand-in for the photo selector library project: a small working replacement, only the members
// this app calls.
package com.photoselector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;
import com.photoselector.polites.GestureImageView;

import java.util.List;

/**
 * Pages through the pictures of the extra "photos" (local paths or URLs), starting at the extra
 * "position".
 */
public class PhotoPreviewActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<PhotoModel> photos = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This stub's GestureImageView only shows the picture fitted into the view, with
                // no pinch zoom or panning, unlike the library's view of that name.
                GestureImageView image = new GestureImageView(PhotoPreviewActivity.this);
                Glide.with(PhotoPreviewActivity.this).load(photos.get(position).getOriginalPath()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
