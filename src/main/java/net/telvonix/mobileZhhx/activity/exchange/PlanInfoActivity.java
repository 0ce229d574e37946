/*
 * Displays one plan line item read-only. It copies the CodeName, CodeId, CodeTyp and CodeNum
 * string extras, which PlanDetailActivity sets from the tapped PlanDetailInfo, into four text
 * views; a missing extra leaves its view showing empty text.
 */
package net.telvonix.mobileZhhx.activity.exchange;

import android.os.Bundle;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

public class PlanInfoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_info);
        initView();
    }

    private void initView(){
        initTitleView("加工计划明细");
        TextView nameTextView = (TextView)findViewById(R.id.detail_name);
        TextView codeTextView = (TextView)findViewById(R.id.detail_code);
        TextView specTextView = (TextView)findViewById(R.id.detail_spec);
        TextView numTextView = (TextView)findViewById(R.id.detail_num);
        nameTextView.setText(getIntent().getStringExtra("CodeName"));
        codeTextView.setText(getIntent().getStringExtra("CodeId"));
        specTextView.setText(getIntent().getStringExtra("CodeTyp"));
        numTextView.setText(getIntent().getStringExtra("CodeNum"));
    }
}
