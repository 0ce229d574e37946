/*
 * Shows the delivery task screen. onCreate sets the layout, then initView puts the delivery task
 * title into the title bar that BaseActivity provides.
 */
package net.telvonix.mobileZhhx.activity.ironcheck;

import android.os.Bundle;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

public class DeliveryTaskActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_delivery_task);
      initView();
   }

   private void initView() {
      initTitleView(R.string.delivery_task_title);
   }
}
