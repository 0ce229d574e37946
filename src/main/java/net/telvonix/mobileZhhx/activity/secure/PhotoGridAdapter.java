package net.telvonix.mobileZhhx.activity.secure;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.entity.AttachmentInfo;
import net.telvonix.mobileZhhx.util.NetFileUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * Read-only photo grid of a hazard's attachments. Tapping a photo opens it in ImageReviewActivity.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list; setInfos swaps in the caller's list object itself, and getCount
     * treats null as zero.
     */
    private List<AttachmentInfo> infos = new ArrayList<AttachmentInfo>();

    public PhotoGridAdapter(Context context) {
        mContext = context;
    }

    public void setInfos(List<AttachmentInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int pos) {
        return infos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, null);
            holder.photoImg = (ImageView) view.findViewById(R.id.photo_grid_item_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AttachmentInfo info = infos.get(pos);
        // Local files are shown from disk; server attachments through the download service by
        // their file number.
        final String uri = info.isLocal ? "file://" + info.fileUrl : info.fileUrl;
        // For a server attachment the grid shows the download URL built from fileno, while the uri
        // sent to the review screen is fileUrl unchanged.
        if (info.isLocal) {
            Utils.displayImageView(uri, holder.photoImg);
        } else {
            Utils.displayImageView(NetFileUtil.getUrlForNormalDownload(info.fileno), holder.photoImg);
        }
        // A new listener is set on every bind and replaces the one from the item this view showed
        // before, so a recycled cell opens its current attachment.
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageReviewActivity.class);
                intent.putExtra("URI", uri);
                intent.putExtra("fileno", info.fileno);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        public ImageView photoImg;
    }
}
