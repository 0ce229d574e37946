/*
 * Binds a list of ScanInfo records to inbound-storage rows showing name, type, spot count and
 * stocked count, plus a thumbnail that opens ImageReviewActivity when tapped. The list can be
 * swapped through setList, which also redraws. Views are recycled through a ViewHolder kept in
 * each row's tag.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ScanInfo;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 入库列表适配器
 *
 */
public class ScanInStorageAdapater extends BaseAdapter {

    LayoutInflater mInflater = null;
    private List<ScanInfo> list;
    /**
     * Kept so the thumbnail click can start ImageReviewActivity from this context.
     */
    private Context mContext;
    public ScanInStorageAdapater(Context context, List<ScanInfo> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Replaces the backing list reference and redraws; a null list shows no rows because getCount
     * treats it as empty.
     */
    public void setList(List<ScanInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a position within it.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.scan_instorage_item, null);
            holder = new ViewHolder();
            holder.code_name = (TextView) view.findViewById(R.id.code_name);
            holder.spot_num = (TextView) view.findViewById(R.id.spot_num);
            holder.stocked_num = (TextView) view.findViewById(R.id.stocked_num);
            holder.code_img = (ImageView) view.findViewById(R.id.code_image);
            holder.spec_name = (TextView) view.findViewById(R.id.spec_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ScanInfo info = list.get(index);
        holder.code_name.setText(info.getCodeNam());
        holder.spot_num.setText(info.getSpotNum());
        holder.stocked_num.setText(info.getStockedNum());
        // The spec field shows the code type value.
        holder.spec_name.setText(info.getCodeTyp());
        // The click listener is set anew on each bind, so a recycled view opens the image of the
        // item it now shows.
        final String uri = App.ctx.getImageUri(info.getCodeImg());
        Utils.displayImageView(uri, holder.code_img);
        holder.code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageReviewActivity.class);
                intent.putExtra("URI", uri);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the row's child views in the tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView code_name;
        public TextView code_no;
        public TextView spot_num;
        public TextView stocked_num;
        public TextView source_no;
        public ImageView code_img;
        public TextView spec_name;
    }
}
