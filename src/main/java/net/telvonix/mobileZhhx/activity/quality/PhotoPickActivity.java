/*
 * Shows the device's images in a grid whose first cell is a camera tile, and lets the user pick up
 * to a limit of them, returning the chosen file paths to the caller under "PHOTOES" with
 * RESULT_OK. The adapter and the activity share selectedList, pathList and the limit, so the
 * grid's dot markers and the title button's counter stay in step. The camera tile writes a new
 * photo to the file held in path, adds it to the selection, asks the media scanner to index it and
 * finishes at once. path is saved and restored across instance state so the capture result can
 * still be matched after the activity is recreated.
 */
package net.telvonix.mobileZhhx.activity.quality;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.ImageManager;
import net.telvonix.mobileZhhx.util.PhotoUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

public class PhotoPickActivity extends BaseActivity {

    /**
     * Holds full file paths in the order they were picked, and this list is returned as-is.
     * contains and remove compare by string equality, so one path counts once.
     */
    private List<String> selectedList = new ArrayList<String>();//记录选中的图片
    /**
     * Filled only by the scan callback. The adapter reads it at position - 1 because grid cell 0
     * is the camera tile.
     */
    private List<String> pathList = new ArrayList<String>();//本地加载图片路径集合
    private GridView photoGridView;
    private PhotoPickAdapter pickAdapter;
    private int screenWidth;
    /**
     * The caller's "CANCHOOSE" extra replaces this in initView, and 4 is used when that extra is
     * absent.
     */
    private int canChoose = 4;//最多只能选4张

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is recreated while the camera app is open, this brings back the file
        // path chosen in takePhoto so onActivityResult adds the right file.
        if (savedInstanceState != null && savedInstanceState.getString("PHOTO_PATH") != null) {
            path = savedInstanceState.getString("PHOTO_PATH");
        }
        setContentView(R.layout.photo_pick_activity);
        // Must run before initView attaches the adapter, because getView sizes every cell from
        // screenWidth.
        initScreen();
        initView();
        // Runs after initView because the scan callback calls notifyDataSetChanged on pickAdapter.
        loadLocalImage();//加载本地图片
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_PATH", path);
    }

    private void initView() {
        initTitleView("");
        canChoose = getIntent().getIntExtra("CANCHOOSE", 4);//最多可选图片
        mTitleView.setRefreshButtonBackGround(R.drawable.btn_green);
        // Shows the count out of the limit, for example "(0/4)". The button stays disabled until a
        // grid click leaves at least one image selected.
        mTitleView.setRefreshButtonText("确定" + "(0/" + canChoose + ")");
        mTitleView.getRightBtn().setEnabled(false);
        photoGridView = (GridView) findViewById(R.id.local_photo_grid);
        pickAdapter = new PhotoPickAdapter();
        photoGridView.setAdapter(pickAdapter);

        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                //回调
                Intent intent = new Intent();
                // The cast holds because selectedList is created as an ArrayList.
                intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**初始化屏幕宽度*/
    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    private void loadLocalImage() {
        showProgressDialog("正在加载...");
        ImageManager scanner = new ImageManager(this);
        // On completion the callback closes the dialog, appends the DATA column of each row in
        // order and closes the cursor. It refreshes the grid even for a null cursor, which leaves
        // only the camera tile.
        scanner.setScanCallBack(new ImageManager.ScanCompleteCallBack() {
            @Override
            public void scanComplete(Cursor cursor) {
                closeProgressDialog();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        System.out.println("scan path is " + path);
                        pathList.add(path);
                    }
                    cursor.close();
                }
                pickAdapter.notifyDataSetChanged();
            }
        });
        scanner.scanImages();
    }

    private String path = "";

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            // The target is stored in the field before launching because onActivityResult reads
            // this field, not the returned intent, to learn which file was written.
            path = PhotoUtil.getUserPicPath() + PhotoUtil.getPhotoFileName();
            File file = new File(path);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Request code 1 is the only case that onActivityResult handles.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "无法打开相机");
        }
    }

    /**
     * Takes the DATA column of the first row the URI query returns, and leaves path unchanged when
     * there are no rows.
     */
    private void parseUriToPath(Uri uri) {
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does nothing, so the selection and the file path stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera tile only opens when selectedList is below canChoose, so adding
                    // here keeps the total within the limit.
                    selectedList.add(path);
                    notifyImagesRefresh();
                    //拍完照后直接回调
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 通知图片库刷新图片
     */
    private void notifyImagesRefresh() {
        Intent intent;
        // Asks the media scanner to index the new file so it shows up in other image queries.
        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    class PhotoPickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera tile. For example, 10 scanned images give 11 cells,
            // and image i appears at position i + 1.
            return pathList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return pathList.size() > 0 ? pathList.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.photo_item_layout, null);
                holder.dotImg = (ImageView) convertView.findViewById(R.id.photo_dot);
                holder.iconImg = (ImageView) convertView.findViewById(R.id.photo_icon);
                holder.takeLayout = (LinearLayout) convertView.findViewById(R.id.photo_take);
                holder.pictureLayout = (FrameLayout) convertView.findViewById(R.id.photo_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams params = holder.takeLayout.getLayoutParams();
            // With a 1080-pixel-wide screen this gives 350 pixels. The same params object goes to
            // both layouts, so the camera tile and the picture cells share one height.
            params.height = screenWidth / 3 - 10;
            holder.takeLayout.setLayoutParams(params);
            holder.pictureLayout.setLayoutParams(params);
            // A recycled view can move between the camera slot and an image slot, so both
            // visibilities are set on every bind.
            holder.takeLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.pictureLayout.setVisibility(position != 0 ? View.VISIBLE : View.GONE);

            if (position != 0) {
                final String path = pathList.get(position - 1);

                Utils.displayImageView("file://" + path, holder.iconImg);
                // 复用的视图需按当前图片的选中状态显示标记
                holder.dotImg.setImageResource(selectedList.contains(path) ? R.drawable.ena : R.drawable.enb);

                // A final copy is needed so the listener can reach the holder of the view it was
                // bound with.
                final ViewHolder clickHolder = holder;
                holder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting is always allowed, while selecting needs room. For example,
                        // with a limit of 4 and 4 picked, a fifth click shows a toast and changes
                        // nothing.
                        if (selectedList.contains(path)) {
                            clickHolder.dotImg.setImageResource(R.drawable.enb);
                            selectedList.remove(path);
                        } else {
                            if (selectedList.size() < canChoose) {
                                clickHolder.dotImg.setImageResource(R.drawable.ena);
                                selectedList.add(path);
                            } else {
                                Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                            }
                        }
                        // Refreshed after every click, including rejected ones, and the button is
                        // enabled only while something is selected.
                        mTitleView.setRefreshButtonText("确定(" + selectedList.size() + "/" + canChoose + ")");
                        mTitleView.getRightBtn().setEnabled(selectedList.size() > 0);
                    }
                });
            }

            holder.takeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the camera only while there is room, so the photo added on return
                    // can't exceed canChoose.
                    if (selectedList.size() < canChoose) {
                        takePhoto();
                    } else {
                        Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the child lookups of one cell and is stored in the view's tag so recycled cells
         * skip findViewById.
         */
        class ViewHolder {
            public ImageView dotImg;
            public ImageView iconImg;
            public LinearLayout takeLayout;
            public FrameLayout pictureLayout;
        }
    }

    /**
     * Pairs a path with a selection flag, and isSelected starts false because the constructor sets
     * only the path.
     */
    class PhotoEntity {
        public String path;
        public boolean isSelected;

        public PhotoEntity(String path) {
            this.path = path;
        }
    }

}
