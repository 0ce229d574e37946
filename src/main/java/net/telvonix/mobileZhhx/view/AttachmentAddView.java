/*
 * A LinearLayout that shows attachments in a grid of square cells. Users can add images through an
 * external photo picker, preview or open entries, and delete entries by long press. attachList is
 * the shared state that the adapter renders directly: an entry with an empty fileno is a local
 * file awaiting upload, and one with a fileno already exists on the server. Adding goes through
 * addFile, which starts the picker for a result, so the host activity must forward its
 * onActivityResult here for picks to reach the list. uploadFiles then sends only the local entries
 * and reports to an OnUploadListener.
 */
package net.telvonix.mobileZhhx.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.photo.PhotoViewerActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileExtUtil;
import net.telvonix.mobileZhhx.util.FileOpenUtil;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.UploadDownloadUtil;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONObject;

/**
 * 附件 添加控件
 */

public class AttachmentAddView extends LinearLayout {

    /**
     * Add button. Its visibility also serves as the editable flag, because long-press deletion
     * checks it.
     */
    private ImageView addIcon;
    private ExpandGridView expandGridView;

    /**
     * Public so callers can refresh the grid after changing attachList. It is assigned in
     * initView, so it is set once any constructor returns.
     */
    public AttachAddGridAdapter gridAdapter;
    /**
     * 颗粒化附件类型
     */
    public enum FileType {
        /**
         * IMAGE and DOC get labels in the type chooser, but addFile starts a picker only for
         * IMAGE.
         */
        IMAGE, DOC,CLOUD
    }

    /**
     * The same request code is used when starting the picker and when matching its result. It is
     * public and non-final, so a changed value applies to both as long as it is changed before the
     * picker starts.
     */
    public int REQUEST_IMAGE = 100;
    private static final int REQUEST_DOC = 101;

    /**
     * 允许添加的附件类型
     */
    private FileType [] fileTypeArray = {FileType.IMAGE};

    /**
     * 限制最高上传
     */
    private int limit = 8;

    /**
     * 选中的文件列表
     */
    public List<AttachEntity> attachList = new ArrayList<>();

    /**
     * All constructors chain down to the three-argument one, so initView and initEvent run once
     * whichever constructor is used.
     */
    public AttachmentAddView(Context context) {
        this(context, null);
    }

    public AttachmentAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because both the adapter built in initView and addFile cast
     * it to one.
     */
    public AttachmentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    /**
     * Replaces the whole list; a null argument leaves it empty. The grid is refreshed in both
     * cases.
     */
    public void setFileList(List<AttachEntity> fileList){
        attachList.clear();
        if(fileList != null){
            attachList.addAll(fileList);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates. A null argument is ignored and skips the refresh.
     */
    public void addFileList(List<AttachEntity> fileList){
        if(fileList != null){
            attachList.addAll(fileList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置附件上传数量限制，包括二次编辑时加载的数量
     * @param limit
     */
    public void setLimit(int limit) {
        // Read only when the picker is started, so a new limit affects the next pick, not the
        // entries already in the list.
        this.limit = limit;
    }

    /**
     * 设置允许上传的文件类型
     * @param fileTypeArray
     */
    public void setFileTypeArray(FileType[] fileTypeArray) {
        // A null or empty array makes the add button do nothing, and a single type skips the
        // chooser dialog.
        this.fileTypeArray = fileTypeArray;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout. Hiding it also blocks
     * long-press deletion.
     */
    public void setEditable(boolean isEditable){
        if(isEditable){
            addIcon.setVisibility(View.VISIBLE);
        }else {
            addIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        // Inflated without a parent, then added as the child of this layout.
        View rootView = LinearLayout.inflate(getContext(), R.layout.view_attachment_add, null);
        addIcon = (ImageView) rootView.findViewById(R.id.view_attachment_add_add);
        expandGridView = (ExpandGridView) rootView.findViewById(R.id.view_attachment_add_gridView);
        // The adapter is assigned here, before initEvent registers listeners that read
        // gridAdapter.
        expandGridView.setAdapter(gridAdapter = new AttachAddGridAdapter(getContext()));
        addView(rootView);
    }

    private void initEvent() {
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileTypeArray == null || fileTypeArray.length == 0) return;
                // With exactly one allowed type, that type is used at once and no chooser is
                // shown.
                if (fileTypeArray.length == 1) {
                    addFile(fileTypeArray[0]);
                } else {
                    // Labels are built in fileTypeArray order, so the chooser's index "which" maps
                    // straight back to fileTypeArray[which].
                    List<String> typeStrList = new ArrayList<>();
                    for (FileType fileType : fileTypeArray) {
                        String fileTypeName = null;
                        // CLOUD has no case here, so its label stays null.
                        switch (fileType) {
                            case IMAGE:
                                fileTypeName = "图片";
                                break;
                            case DOC:
                                fileTypeName = "文档";
                                break;
                        }
                        typeStrList.add(fileTypeName);
                    }
                    if (typeStrList.size() == 0) return;
                    // Nothing is preselected (-1). Choosing an item starts addFile for that type
                    // and closes the dialog.
                    new android.support.v7.app.AlertDialog.Builder(getContext())
                            .setSingleChoiceItems(typeStrList.toArray(new String [typeStrList.size()]), -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addFile(fileTypeArray[which]);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }
        });

        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // An image extension is previewed as a picture. Anything else is handed to
                // FileOpenUtil with fixed arguments.
                if (FileExtUtil.isCanCompressPhotoFile(gridAdapter.getItem(position).getFileext())) {
                    // An empty fileno means the file is still local, so the viewer gets its path
                    // as a one-item list opened at index 0. Uploaded images load from their
                    // download URL in a full-screen dialog instead.
                    if (TextUtils.isEmpty(gridAdapter.getItem(position).getFileno())) {
                        //未上传
                        Intent intent = new Intent(getContext(), PhotoViewerActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(attachList.get(position).getFilepath());
                        intent.putStringArrayListExtra("paths", list);
                        intent.putExtra("index", 0);
                        getContext().startActivity(intent);
                    } else {
                        showImageDialog(view.getContext(), UploadDownloadUtil.getDownloadFileUrl_normal(gridAdapter.getItem(position).getFileno()));
                    }
                } else {
                    FileOpenUtil.openFileDialog(getContext(), gridAdapter.getItem(position).toFileEntity(), "tripdoc", -100);
                }
            }
        });

        expandGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every path returns true, which consumes the long press so the item click
                // listener does not also fire. This guard covers a position one past the last
                // entry.
                if (position == attachList.size()) {
                    return true;
                }
                // Deletion is allowed only while the view is editable, that is, while the add
                // button is visible.
                if (addIcon.getVisibility() != View.VISIBLE) {
                    return true;
                }
                new android.support.v7.app.AlertDialog.Builder(getContext())
                        .setMessage("是否删除" + attachList.get(position).getFilename() + "?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position was captured when the dialog opened, and the entry is
                                // looked up again on confirm.
                                AttachEntity attachEntity = attachList.get(position);
                                // A local entry is only removed from the list.
                                if (TextUtils.isEmpty(attachEntity.getFileno())) {
                                    attachList.remove(position);
                                    gridAdapter.notifyDataSetChanged();
                                } else {
                                    // An uploaded entry is removed from the list first, then a
                                    // server delete is requested. Both callbacks are empty, so the
                                    // outcome is not reported and the entry is not restored if the
                                    // delete fails.
                                    attachList.remove(position);
                                    gridAdapter.notifyDataSetChanged();
                                    UploadDownloadUtil.deleteAttach(attachEntity.getFileno(), new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {

                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {

                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create().show();

                return true;
            }
        });
    }

    /**
     * Shows url as a full-screen image; touching anywhere on the dialog root closes it.
     */
    public static void showImageDialog(Context context, String url) {
        // The extension is the text after the last dot, lowercased: ".../a.JPG" gives "jpg". Its
        // icon serves as the placeholder while loading and as the fallback on error. With no dot,
        // lastIndexOf returns -1, so the whole url is used.
        String ext=url.substring(url.lastIndexOf(".")+1).toLowerCase();
        final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_show, null);
        dialog.setContentView(view);
        ImageView dialogImageView = (ImageView) view.findViewById(R.id.dialog_image_show_image);
        view.findViewById(R.id.dialog_image_show_root).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        // GIF URLs are loaded with asGif so they animate; all others load as static images.
        if (url.toLowerCase().endsWith("gif")) {
            Glide.with(context)
                    .load(url)
                    .asGif()
                    .error(FileExtUtil.getExtIcon(ext))
                    .placeholder(FileExtUtil.getExtIcon(ext))
                    .into(dialogImageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .error(FileExtUtil.getExtIcon(ext))
                    .placeholder(FileExtUtil.getExtIcon(ext))
                    .into(dialogImageView);
        }
        dialog.show();
    }

    /**
     * The remaining slots become the picker's limit. With limit 8 and 3 entries, uploaded ones
     * included, the picker allows 5. DOC and CLOUD fall through the switch without starting
     * anything.
     */
    private void addFile(FileType fileType){
        switch (fileType) {
            case IMAGE:
                Intent intent = new Intent(getContext(), PhotoSelectorActivity.class);
                intent.putExtra("limit", limit-attachList.size());
                ((Activity)getContext()).startActivityForResult(intent, REQUEST_IMAGE);
                break;
        }
    }

    /**
     * 需要在调用方法的onActivityResult中调用此方法。
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with other request codes, and cancelled picks, are ignored, so the host can
        // forward every result here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {
            @SuppressWarnings("unchecked")
            ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
            for (PhotoModel photoModel : selected) {
                String filename = "";
                // lastIndexOf returns at most length - 1, so this test holds. "/sdcard/DCIM/a.jpg"
                // yields the filename "a.jpg", and a path without "/" is taken whole.
                if (photoModel.getOriginalPath().lastIndexOf("/") < photoModel.getOriginalPath().length()) {
                    filename = photoModel.getOriginalPath().substring(photoModel.getOriginalPath().lastIndexOf("/") + 1);
                }
                String fileExt = "png";
                // The same slicing after the last dot gives the extension, "jpg" in that example.
                if (photoModel.getOriginalPath().lastIndexOf(".") < photoModel.getOriginalPath().length()) {
                    fileExt = photoModel.getOriginalPath().substring(photoModel.getOriginalPath().lastIndexOf(".") + 1);
                }
                // New entries get no fileno, which marks them as local for the grid, the click
                // handler and getLocalFileList.
                AttachEntity entity = new AttachEntity();
                entity.setFilename(filename);
                entity.setFileext(fileExt);
                entity.setFilepath(photoModel.getOriginalPath());
                // contains relies on AttachEntity.equals, so whether a photo picked again is
                // skipped depends on that method.
                if (!attachList.contains(entity)) {
                    attachList.add(entity);
                }
            }
            // A single refresh after the loop covers every entry added.
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void uploadFiles(String tablename, String uuid, OnUploadListener uploadListener) {
        // getCount includes uploaded entries, so a list holding only uploaded entries still calls
        // uploadLocalFileList, with an empty list. An empty grid starts nothing and never calls
        // the listener.
        if (gridAdapter.getCount() != 0) {
            // The listener is stored in a field before the upload starts because the upload
            // callback reads it from there; a later call replaces it.
            this.uploadListener = uploadListener;
            // This overload passes "-1" as the business type.
            uploadLocalFileList(tablename, uuid,"-1",getLocalFileList());
        }
    }

    public void uploadFiles(String tablename, String uuid,String businessType, OnUploadListener uploadListener) {
        if (gridAdapter.getCount() != 0) {
            this.uploadListener = uploadListener;
            uploadLocalFileList(tablename, uuid,businessType,getLocalFileList());
        }
    }

    /**
     * Null until uploadFiles sets it; every callback checks for null before using it.
     */
    private OnUploadListener uploadListener;

    public interface OnUploadListener {
        void onSuccess(int successNum, int failedNum);

        void onFinish();

        void onFailed();
    }


    /**
     * Each entry's filepath becomes a File, and all of them go in one uploadAttach_normal request
     * keyed by table and pkValue.
     */
    private void uploadLocalFileList(final String table, final String pkValue, final String businessType, List<AttachEntity> fileBeanList) {
        List<File> fileList = new ArrayList<>();

        for (AttachEntity attachEntity : fileBeanList) {
            fileList.add(new File(attachEntity.getFilepath()));
        }

        UploadDownloadUtil.uploadAttach_normal(table, pkValue, businessType, fileList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // "success" calls onFinish, any other result onFailed. If the response does
                    // not parse, onFailed runs. This class calls only onFinish and
                    // onFailed.
                    if(jsonObject.optString("result").equals("success")){
                        if (uploadListener != null) {
                            uploadListener.onFinish();
                        }
                    }else if (uploadListener != null) {
                        uploadListener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uploadListener != null) {
                        uploadListener.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (uploadListener != null) {
                    uploadListener.onFailed();
                }
            }
        });

    }

    /**
     * Returns a new list of the entries whose fileno is empty or null, in grid order. The entries
     * are the same objects held in attachList.
     */
    public ArrayList<AttachEntity> getLocalFileList(){
        ArrayList<AttachEntity> arrayList = new ArrayList<>();
        for(int i = 0; i < attachList.size(); i++){
            if(TextUtils.isEmpty(attachList.get(i).getFileno())){
                arrayList.add(attachList.get(i));
            }
        }
        return arrayList;
    }

    /**
     * Reads the enclosing view's attachList directly, so any change to that list shows only after
     * notifyDataSetChanged.
     */
    public class AttachAddGridAdapter extends BaseAdapter {

        private Context context;
        private AbsListView.LayoutParams layoutParams;

        public AttachAddGridAdapter(Context context) {
            this.context = context;
            // The cell side is the window width minus 34 dp, split four ways with integer
            // division. If dp2px(34) returns 102, a 1080 px window gives (1080 - 102) / 4 = 244
            // px.
            int itemWidth = (Utils.getWindowWidth((Activity) context) - PixelUtils.dp2px(34)) / 4;
            // Width and height are the same value, so the cells are square.
            layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        @Override
        public int getCount() {
            return attachList == null ? 0 : attachList.size();
        }

        @Override
        public AttachEntity getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new item view is inflated on every call; convertView is not reused.
            view = LayoutInflater.from(context).inflate(R.layout.view_attachment_add_grid_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.view_attachment_add_grid_item_image);
            View fileLyt = view.findViewById(R.id.view_attachment_add_grid_item_fileLyt);
            ImageView logoView = (ImageView) view.findViewById(R.id.view_attachment_add_grid_item_logo);
            TextView textView = (TextView) view.findViewById(R.id.view_attachment_add_grid_item_text);
            view.setLayoutParams(layoutParams);
            AttachEntity attachEntity = attachList.get(position);
            // Local entries load from their filepath on disk, and uploaded ones from their
            // download URL. In both branches, GIFs animate, other photo extensions show as static
            // images, and everything else shows only the extension icon.
            if(TextUtils.isEmpty(attachEntity.getFileno())){
                // The lowercased extension is tested for a "gif" ending, so "GIF" matches as well.
                if(attachEntity.getFileext().toLowerCase().endsWith("gif")){
                    imageView.setVisibility(View.VISIBLE);
                    fileLyt.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(new File(attachEntity.getFilepath()))
                            .asGif()
                            .error(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .placeholder(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(imageView);
                }else if (FileExtUtil.isCanCompressPhotoFile(attachEntity.getFileext())) {
                    imageView.setVisibility(View.VISIBLE);
                    fileLyt.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(new File(attachEntity.getFilepath()))
                            .error(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .placeholder(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(imageView);
                } else {
                    // Non-image files hide the picture area and show the file layout with the
                    // extension icon in logoView.
                    imageView.setVisibility(View.GONE);
                    fileLyt.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(logoView);
                }
            }else {
                if(attachList.get(position).getFileext().toLowerCase().endsWith("gif")){
                    imageView.setVisibility(View.VISIBLE);
                    fileLyt.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(UploadDownloadUtil.getDownloadFileUrl_normal(attachEntity.getFileno()))
                            .asGif()
                            .error(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .placeholder(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(imageView);
                }else if (FileExtUtil.isCanCompressPhotoFile(attachEntity.getFileext())) {
                    imageView.setVisibility(View.VISIBLE);
                    fileLyt.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(UploadDownloadUtil.getDownloadFileUrl_normal(attachEntity.getFileno()))
                            .error(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .placeholder(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                    fileLyt.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(FileExtUtil.getExtIcon(attachEntity.getFileext()))
                            .into(logoView);
                }
            }

            // Every kind of entry gets its filename as a caption.
            textView.setText(attachList.get(position).getFilename());
            return view;
        }

    }
}
