/*
 * Shows a list of attachments as a grid of icons with file names, and hides itself when the list
 * is null or empty. init inflates the grid layout, attaches the nested adapter and adds the layout
 * as a child. updateData hands the list to the adapter, which loads each cell's picture through
 * Glide. Tapping a cell either opens the image full screen through showImageDialog or hands the
 * file to FileOpenUtil, depending on the file extension. showImageDialog is static, so it can be
 * called without an instance.
 */
package net.telvonix.mobileZhhx.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileExtUtil;
import net.telvonix.mobileZhhx.util.FileOpenUtil;
import net.telvonix.mobileZhhx.util.UploadDownloadUtil;

/**
 * 描述：显示附件信息的view组件
 *
 */
public class AttachmentShowView extends LinearLayout {

    /**
     * Both are created once in init and kept for the life of the view, so updateData always
     * reaches the adapter the grid is drawing from.
     */
    private ExpandGridView expandGridView;
    private AttachGridAdapter gridAdapter;

    public AttachmentShowView(Context context) {
        this(context, null);
    }

    public AttachmentShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here with null attrs and style 0, so init runs
     * once whichever constructor the inflater or the code uses.
     */
    public AttachmentShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent and added at the end of init, so the grid's layout parameters
        // come from this LinearLayout.
        View layout = inflate(getContext(), R.layout.view_attachment_show, null);
        expandGridView = (ExpandGridView) layout.findViewById(R.id.view_attachment_show_gridView);
        gridAdapter = new AttachGridAdapter(getContext());
        expandGridView.setAdapter(gridAdapter);
        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's extension picks the path. Photo types that FileExtUtil
                // accepts open in the in-app viewer, which loads the normal download URL built
                // from the file number. Every other type is converted to a file entity and passed
                // to the file-open dialog.
                if (FileExtUtil.isCanCompressPhotoFile(gridAdapter.getItem(position).getFileext())) {
                    showImageDialog(view.getContext(), UploadDownloadUtil.getDownloadFileUrl_normal(gridAdapter.getItem(position).getFileno()));
                } else {
                    FileOpenUtil.openFileDialog(getContext(), gridAdapter.getItem(position).toFileEntity(),
                            "tripdoc", -100);
                }


            }
        });
        addView(layout);
    }

    /**
     * The adapter is updated before the visibility change, so the grid already holds the new data
     * when it reappears. For example, a list of three entries gives three cells and VISIBLE, while
     * null or an empty list gives GONE and takes up no space.
     */
    public void updateData(List<AttachEntity> attachList) {
        gridAdapter.updateData(attachList);
        if (attachList == null || attachList.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the list reference passed to updateData, and notifyDataSetChanged makes the grid
     * redraw from it.
     */
    static class AttachGridAdapter extends BaseAdapter {

        private Context context;
        private List<AttachEntity> attachList;

        public AttachGridAdapter(Context context) {
            this.context = context;
        }

        public void updateData(List<AttachEntity> attachList) {
            this.attachList = attachList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, so the grid draws nothing before the first
            // updateData.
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
            View layout = LayoutInflater.from(context).inflate(R.layout.view_attachment_show_grid_item, null);
            ImageView iconImageView = (ImageView) layout.findViewById(R.id.view_attachment_show_grid_item_icon);
            TextView tagTextView = (TextView) layout.findViewById(R.id.view_attachment_show_grid_item_text);
            AttachEntity fileBean = attachList.get(position);
            // The gif test comes before the photo test, so an extension such as "GIF" is
            // lowercased and loaded as an animated GIF. It never reaches the still-image branch.
            if (attachList.get(position).getFileext().toLowerCase().endsWith("gif")) {
                Glide.with(context).load(UploadDownloadUtil.getDownloadFileUrl_normal(fileBean.getFileno()))
                        .asGif()
                        .error(FileExtUtil.getExtIcon(fileBean.getFileext()))
                        .placeholder(FileExtUtil.getExtIcon(fileBean.getFileext()))
                        .into(iconImageView);
            } else if (FileExtUtil.isCanCompressPhotoFile(fileBean.getFileext())) {

                // Still photos load from the download URL, and the extension's icon shows while
                // loading and stays if loading fails.
                Glide.with(context).load(UploadDownloadUtil.getDownloadFileUrl_normal(fileBean.getFileno()))
                        .error(FileExtUtil.getExtIcon(fileBean.getFileext()))
                        .placeholder(FileExtUtil.getExtIcon(fileBean.getFileext()))
                        .into(iconImageView);

            } else {
                // Non-image files show only the icon that FileExtUtil gives for their extension.
                Glide.with(context).load(FileExtUtil.getExtIcon(fileBean.getFileext())).into(iconImageView);
            }
            tagTextView.setText(attachList.get(position).filename);
            return layout;
        }

    }

    /**
     * The text after the last dot, lowercased, picks the placeholder and error icon, so "a/b.JPG"
     * gives "jpg". With no dot, lastIndexOf returns -1 and the whole string is used.
     */
    public static void showImageDialog(Context contextOuter, String imgName) {

        String s = imgName.substring(imgName.lastIndexOf(".") + 1).toLowerCase();
        final Dialog dlg = new Dialog(contextOuter, R.style.Dialog_FullScreen);
        View root = LayoutInflater.from(contextOuter).inflate(R.layout.dialog_image_show, null);
        dlg.setContentView(root);
        final ImageView dialogImageView = (ImageView) root.findViewById(R.id.dialog_image_show_image);
        View rootView = root.findViewById(R.id.dialog_image_show_root);
        // A touch anywhere on the root dismisses the dialog, and returning true consumes the
        // event.
        rootView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dlg.dismiss();
                return true;
            }
        });
        // Uses the same "ends with gif" test as the grid adapter, so GIF images animate in the
        // dialog too.
        if (imgName.toLowerCase().endsWith("gif")) {
            Glide.with(contextOuter).load(imgName)
                    .asGif()
                    .error(FileExtUtil.getExtIcon(s))
                    .placeholder(FileExtUtil.getExtIcon(s))
                    .into(dialogImageView);
        } else {
            Glide.with(contextOuter).load(imgName)
                    .error(FileExtUtil.getExtIcon(s))
                    .placeholder(FileExtUtil.getExtIcon(s))
                    .into(dialogImageView);
        }
        // Glide fills the image view asynchronously, so the dialog may first show the placeholder
        // icon.
        dlg.show();
    }
}
