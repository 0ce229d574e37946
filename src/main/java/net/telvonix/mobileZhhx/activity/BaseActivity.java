/*
 * Base FragmentActivity that gives subclasses a title bar with a back button, one reusable
 * progress dialog, and a bottom wheel dialog for picking a date, or a date and time. Both the
 * hardware back key and the title bar's back button end in finishActivity, so overriding that one
 * method changes both. Subclasses call initTitleView after setContentView, because it looks up
 * R.id.titleview in the current layout. The wheel helpers expect a view that holds the wheel,
 * button and title ids used below.
 */
package net.telvonix.mobileZhhx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.ProgressDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.wheel.AbWheelUtil;
import net.telvonix.mobileZhhx.view.wheel.AbWheelView;

public class BaseActivity extends FragmentActivity {
	protected TitleView mTitleView;
	protected Activity mActivity;

	protected ProgressDialog progressDialog = null;
	protected boolean isTouch = true;

	public Dialog mDialog;
	public View mDialogView;
	protected boolean isRegisterSensor = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// finishActivity finishes through this reference, which is this activity once onCreate has
		// run.
		mActivity = this;
	}


    /**
     * The back key is consumed and true is returned, so the framework's default back handling does
     * not also run; all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


	/**
	 * Needs a TitleView with id titleview in the layout already set; otherwise the lookup returns
	 * null and the first call on it fails.
	 */
	protected void initTitleView(String title) {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(title);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setBackButtonBackGround(R.drawable.btn_back_bg);
		mTitleView.showBackButton();
		mTitleView.setBackButtonClickListener(new TitleViewBackButtonClickListener());
	}

	/**
	 * Same steps as the String overload, taking the title from a string resource.
	 */
	protected void initTitleView(int resId) {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle(resId);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setBackButtonBackGround(R.drawable.btn_back_bg);
		mTitleView.showBackButton();
		mTitleView.setBackButtonClickListener(new TitleViewBackButtonClickListener());
	}



	/**
	 * Sends the title bar's back button through finishActivity, the same path the hardware back
	 * key takes.
	 */
	final class TitleViewBackButtonClickListener implements TitleView.OnBackButtonClickListener {

		@Override
		public void onClick(View backbutton) {
			finishActivity();
		}

	}

	protected void showProgressDialog(int resId) {
		showProgressDialog(getResources().getString(resId), true);
	}

	protected void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	/**
	 * The dialog is created and built only when none exists, then reused; each call updates its
	 * cancelable flag and message before showing it.
	 */
	protected void showProgressDialog(String msg, boolean cancelable) {
		if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
			progressDialog.builder();
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMsg(msg);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists, for example before the first show or after
	 * closeProgressDialog.
	 */
	protected void setProgressDialogMessage(String msg) {
		if (progressDialog != null)
			progressDialog.setMsg(msg);
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the reference makes the next showProgressDialog build a new dialog rather
			// than reuse the dismissed one.
			progressDialog = null;
		}
	}

	protected void finishActivity() {
		mActivity.finish();
	}

	/**
	 * 设置dialog的位置
	 * @param dialog dialog对象
	 * @param gravity 设置窗口的位置gravity.xxx
	 */
	public void setDialogLayoutParams(Dialog dialog, int gravity) {
		// Gravity sets where the window sits on screen, and a touch outside the dialog cancels it.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(gravity);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 显示弹出的wheel dialog
	 * @param view 视图，可传空
	 */
	public void showWheelDialog(View view) {
		// A null view reuses the previous mDialogView, so the first call must pass a view;
		// otherwise mDialogView is still null when its layout params are set.
		if (view != null) {
			mDialogView = view;
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The width is set to the full screen width in pixels so the dialog content spans the
		// display.
		lp.width = getScreenWidth();
		mDialogView.setLayoutParams(lp);
		// One Dialog is created per activity and kept; later calls only swap in the content view.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.dialog_style_for_wheel);
			setDialogLayoutParams(mDialog, Gravity.BOTTOM);
		}
		mDialog.setContentView(mDialogView);
		mDialog.show();
	}

	/**
	 * 初始化轮子时间
	 * @param dateView 视图对象
	 * @param dateTv 控件，用于回显
	 * @param isAllDay true显示日期，false显示日期+时间
     */
	public void initWheelDefaultDate(View dateView, TextView dateTv, boolean isAllDay) {

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month that the text and
		// the wheels use.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		String currentDate = dateTv.getText().toString();
		// Existing text replaces the current date so the wheel opens on the value already shown.
		// The text must be year-month-day, or that followed by a space and hour:minute. Each part
		// goes through Integer.valueOf, and a missing or non-numeric part throws.
		if (!TextUtils.isEmpty(currentDate)) {
			if (isAllDay) {
				String[] currentDateS = currentDate.split("-");
				currentYear = Integer.valueOf(currentDateS[0]);
				currentMonth = Integer.valueOf(currentDateS[1]);
				currentDay = Integer.valueOf(currentDateS[2]);
			} else {
				String[] currentDateS = currentDate.split(" ");
				String[] ymd = currentDateS[0].split("-");
				// When the text holds only the date part, hour and minute both start at 00.
				String[] hm = (currentDateS.length == 2) ? currentDateS[1].split(":") : new String[] {"00","00"};
				currentYear = Integer.valueOf(ymd[0]);
				currentMonth = Integer.valueOf(ymd[1]);
				currentDay = Integer.valueOf(ymd[2]);
				currentHour = Integer.valueOf(hm[0]);
				currentMinute = Integer.valueOf(hm[1]);
			}
		}
		AbWheelView mWheelViewY =  (AbWheelView) dateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM =  (AbWheelView) dateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD =  (AbWheelView) dateView.findViewById(R.id.wheelView3);
		Button confirmBtn = (Button) dateView.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) dateView.findViewById(R.id.btn_cancel);
		if(isAllDay){
			AbWheelUtil.initWheelDefaultDatePicker(this, dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, currentYear, currentMonth, currentDay, currentYear-50, 120, false);
		}
		else{
			TextView titleTV = (TextView)dateView.findViewById(R.id.pick_title);
			AbWheelUtil.initWheelTimePicker(this, titleTV,dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, currentYear, currentMonth, currentDay, currentHour, currentMinute, false, false);
		}
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return 宽度
	 */
	public int getScreenWidth() {
		// Reads the default display's width in pixels through the window manager.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
