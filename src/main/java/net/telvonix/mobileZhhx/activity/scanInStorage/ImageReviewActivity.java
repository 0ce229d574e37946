/*
 * Shows one image full screen with pinch-zoom, taken either from a file number or from a ready URI
 * passed in the intent.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.NetFileUtil;
import net.telvonix.mobileZhhx.util.Utils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageReviewActivity extends BaseActivity {

    private PhotoViewAttacher viewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_review);
        initTitleView("样图浏览");
        String uri = getIntent().getStringExtra("URI");
        String fileno = getIntent().getStringExtra("fileno");
        ImageView codeImage = (ImageView) findViewById(R.id.image_review);
        // A non-empty fileno wins: it is turned into a download URL, and the URI extra is ignored.
        if (!TextUtils.isEmpty(fileno)) {
            String urlString = NetFileUtil.getUrlForNormalDownload(fileno);
            Utils.displayImageView(urlString, codeImage);
        } else {
            Utils.displayImageView(uri, codeImage);
        }
        // The attacher adds zoom and pan to codeImage, and onDestroy calls cleanup on it to
        // release it once the screen closes.
        viewAttacher = new PhotoViewAttacher(codeImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewAttacher.cleanup();
    }
}
