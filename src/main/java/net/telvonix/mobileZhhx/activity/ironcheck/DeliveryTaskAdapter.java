/*
 * Supplies list rows for DeliveryTaskBean items by inflating the delivery task item layout for
 * each position, with no bean data bound to the row inside getItemView.
 */
package net.telvonix.mobileZhhx.activity.ironcheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.DeliveryTaskBean;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class DeliveryTaskAdapter extends IBaseAdapter<DeliveryTaskBean>{
   @Override
   public View getItemView(int position, View convertView, ViewGroup parent) {
      return LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_task_item, parent, false);
   }
}
