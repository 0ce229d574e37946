/*
 * Feeds the grid inside ImageLayout from two lists. Positions below paths.size() show local image
 * files with a delete icon, and the remaining positions show stored attachments from docs. Local
 * items reuse their views through ViewHolder, while attachment items are inflated fresh on every
 * call. A single onClick finds the item's index from a ViewHolder stored as a view tag. It then
 * removes a path, opens the shared preview screen, or opens FileCheck for non-image attachments.
 * Each cell is a square whose side is worked out once from the screen width.
 */
package net.telvonix.mobileZhhx.view.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileCheck;
import net.telvonix.mobileZhhx.util.FileExtUtil;
import net.telvonix.mobileZhhx.util.NetFileUtil;

/**
 * 附件图片模块多场景适配器
 */

public class ImageLayoutAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Two view types make the grid recycle local-image views only into local-image positions, and
     * attachment views only into attachment positions.
     */
    private static final int ITEM_TYPE_PATH_VIEW = 0;
    private static final int ITEM_TYPE_DOC_VIEW = 1;
    // 和图片操作相关的加载项
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
        .showImageOnLoading(R.drawable.chat_add_picture_normal)
        .showImageOnFail(R.drawable.chat_add_picture_normal)
        .resetViewBeforeLoading(true).build();

    /**
     * The same list objects as in ImageLayout until a setter replaces them. A setter does not
     * refresh the grid itself, so the caller must call notifyDataSetChanged.
     */
    private List<String> paths;

    private List<AttachEntity> docs;
    // 每个item的宽高
    private AbsListView.LayoutParams itemLayoutParams;

    private Context context;

    public ImageLayoutAdapter(Context context, List<String> paths,List<AttachEntity> docs) {
        this.context = context;
        this.paths = paths;
        this.docs = docs;
        init();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setDocs(List<AttachEntity> docs) {
        this.docs = docs;
    }


    @Override
    public int getCount() {
        // For example, 2 paths and 3 docs give 5 items: positions 0 and 1 are local, and positions
        // 2 to 4 are attachments.
        return paths.size() + docs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < paths.size() ? ITEM_TYPE_PATH_VIEW : ITEM_TYPE_DOC_VIEW;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Attachment positions are shifted to a docs index, so with 2 paths, position 3 becomes
        // docs index 1.
        return type == ITEM_TYPE_PATH_VIEW ? getPathView(position,convertView,parent) :
                getDocView(position - paths.size(),convertView,parent);

    }

    public View getPathView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new item view is built only when none is recycled. The holder is tagged on both the
        // image and the delete view so a click can find the item it belongs to.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_path_item,null);
            viewHolder = new ViewHolder();
            viewHolder.rl_parent = (RelativeLayout)convertView.findViewById(R.id.rl_parent);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
            // Each item gets its own copy of the shared size, so every cell is the same square.
            viewHolder.rl_parent.setLayoutParams(new AbsListView.LayoutParams(itemLayoutParams));
            viewHolder.image.setOnClickListener(this);
            viewHolder.delete.setOnClickListener(this);
            viewHolder.image.setTag(R.id.imageLayout_view_holder,viewHolder);
            viewHolder.delete.setTag(R.id.imageLayout_view_holder,viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views and refreshes the holder's position, so a
        // recycled view's clicks act on its current item.
        bindData(viewHolder,position);
        return convertView;
    }

    public View getDocView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused here; a new attachment view is inflated on each call.
        View view  = LayoutInflater.from(context).inflate(R.layout.image_doc_item,null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.doc_item_icon);
        TextView iconTextView = (TextView) view.findViewById(R.id.doc_item_name);
        RelativeLayout rl_parent = (RelativeLayout)view.findViewById(R.id.rl_parent);
        iconImageView.setOnClickListener(this);
        String url = NetFileUtil.getUrlForBreakpointDownload(docs.get(position).fileno);

        // This holder carries only the docs index. onClick uses it directly for FileCheck, and
        // jump2PreImageView adds paths.size() to it.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.position = position;
        iconImageView.setTag(R.id.imageLayout_view_holder,viewHolder);
        String ext = docs.get(position).fileext;
        if(ext!=null) {
            iconImageView.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(ext)));
        }
        // A file named card.jpg is shown without a label.
        if (!"card.jpg".equals(docs.get(position).filename)) {
            iconTextView.setText(docs.get(position).filename);
        } else {
            iconTextView.setText(null);
        }
        if (ext != null) {
            // Lower-casing lets the checks below match extensions written as JPG or .Png, with or
            // without the leading dot.
            ext = ext.toLowerCase();
        }
        if ("jpg".equals(ext) || ".jpg".equals(ext) || "png".equals(ext)
                || ".png".equals(ext) || "jpeg".equals(ext)
                || ".jpeg".equals(ext) || "bmp".equals(ext)
                || ".bmp".equals(ext) || "tif".equals(ext)
                || ".tif".equals(ext)  || ".PNG".equals(ext) || "PNG".equals(ext) ) {
            // The p tag marks the item as an image, so a tap opens the preview instead of
            // FileCheck. The label is cleared, and a thumbnail from the download URL replaces the
            // extension icon.
            iconImageView.setTag(R.id.imageLayout_image_type,"p");
            iconTextView.setText(null);
            ImageLoader.getInstance().displayImage(url,iconImageView,options, null );
        }

        rl_parent.setLayoutParams(new AbsListView.LayoutParams(itemLayoutParams));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                jump2PreImageView(v, true);
                break;
            case R.id.delete:
                removeImage(v);
                break;
            case R.id.doc_item_icon:
                ViewHolder viewHolder =(ViewHolder)v.getTag(R.id.imageLayout_view_holder);
                Object isImage = v.getTag(R.id.imageLayout_image_type);
                // Only image attachments carry the type tag. Any other attachment opens in
                // FileCheck, identified by its fileno and filename.
                if (isImage != null ) {
                    jump2PreImageView(v, false);
                } else {
                    Intent fileCvsit = new Intent(context, FileCheck.class);
                    fileCvsit.putExtra("tblNam", "");
                    fileCvsit.putExtra("docStr", docs.get(viewHolder.position).fileno);
                    fileCvsit.putExtra("filename", docs.get(viewHolder.position).filename);
                    context.startActivity(fileCvsit);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 绑定数据
     */
    private void bindData(ViewHolder viewHolder,int position) {
        viewHolder.position = position;
        ImageLoader.getInstance().displayImage("file://"+ paths.get(position), viewHolder.image, options);
        viewHolder.delete.setVisibility(View.VISIBLE);

    }

    // 删除图片
    private void removeImage(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.imageLayout_view_holder);
        // Removes by index from the list shared with ImageLayout, so the path also disappears from
        // getImagePaths. Because position is an int, the index overload of remove is used.
        paths.remove(holder.position);
        notifyDataSetChanged();
    }

    /**
     * 跳转到 图片预览界面
     * param isPath 是否为本地图片路径
     */
    private void jump2PreImageView(View view, boolean isPath) {
        // The preview list holds every local path, then one download URL per attachment, so a
        // single preview screen pages through all items. With 2 local paths, a tap on docs index 1
        // opens the preview at position 3.
        ViewHolder holder = (ViewHolder) view.getTag(R.id.imageLayout_view_holder);
        ArrayList<PhotoModel> photoModels = new ArrayList<PhotoModel>();
        for(String path : paths) {
            PhotoModel photoModel = new PhotoModel(path,false);
            photoModels.add(photoModel);
        }
        for(AttachEntity doc : docs) {
            String url = NetFileUtil.getUrlForBreakpointDownload(doc.fileno);
            PhotoModel photoModel = new PhotoModel(url,false);
            photoModels.add(photoModel);
        }
        // 附件在预览列表中排在本地图片之后
        int position = isPath ? holder.position : paths.size() + holder.position;
        Bundle data = new Bundle();
        data.putSerializable("photos", photoModels);
        data.putInt("position", position);
        CommonUtils.launchActivity(context, PhotoPreviewActivity.class, data);
    }

    // 初始化参数
    private void init() {
        // 初始化itemView的宽高
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The width minus 20 dp is split into four equal columns. On a 1080 px wide screen with
        // density 3, that gives (1080 - 60) / 4 = 255 px per side.
        int itemWidth = (int) (( screenWidth - 20 * density ) / 4);
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth,itemWidth);
    }


    /**
     * Holds an item's child views and its index. The index points into paths for local items and
     * into docs for attachments, where only the index is filled.
     */
    class ViewHolder {

        int position;
        RelativeLayout rl_parent;
        ImageView image;
        ImageView delete;
    }
}
