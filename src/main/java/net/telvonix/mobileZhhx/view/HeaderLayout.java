/*
 * Builds a reusable title bar from a single inflated header layout, which is added as this
 * LinearLayout's child once, during construction. init() caches references to the header's child
 * views: title, subtitle, back button, left, right and center containers, and several text and
 * image views. Every public method then only changes the visibility, text, color or click handler
 * of those cached views, so init() must run before any of them (both constructors ensure this).
 * When no click listener is supplied, the back button falls back to finishing the hosting
 * Activity, so the view must then sit in an Activity context. Calling getCenterContainer() also
 * hides the title text.
 */
package net.telvonix.mobileZhhx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

/**
 * 通用标题栏封装。 <br>
 * 为了统一标题栏，尽量使用HeaderLayout作为标题容器，除了一些特殊情况可以自己控制头部. <br>
 * HeaderLayout预留了三个位置来放置控件，位置分别为左、中、右，预留位置主要放置按钮 <br>
 * 其中中间靠近左边位置预留一个TextView用于显示标题。另外预留一个容器，用于定制中间布局 
 */

public class HeaderLayout extends LinearLayout {
  /**
   * These three values, 0, 1 and 2, are the same values that showLeftBackButtonWithControl
   * compares its control argument against.
   */
  public static final int ONLY_ARRAY = 0;
  public static final int ONLY_CHAR = 1;
  public static final int ARRAY_CHAR = 2;

  /**
   * 根view
   */
  RelativeLayout header;

  /**
   * 显示标题
   */
  TextView titleView;

  /**
   * 显示子标题
   */
  TextView subtitleView;

  /**
   * 返回按钮
   */
  Button backBtn;

  /**
   * 左侧自定义容器
   */
  LinearLayout leftContainer;

  /**
   * 右侧自定义容器
   */
  LinearLayout rightContainer;

  /**
   * 中间自定义容器
   */
  LinearLayout centerContainer;

  /**
   * The inflater is created once in init() and reused by showRightTextButton for every extra
   * right-side button.
   */
  LayoutInflater mInflater;

  public HeaderLayout(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public HeaderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  /**
   * Both constructors set this before init() runs, and showLeftBackButtonWithControl uses it to
   * load the back-arrow drawable.
   */
  private Context context;

  private void init() {
    // 这里使用 getContext()，而不使用 context 参数
    mInflater = LayoutInflater.from(getContext());
    // No parent is passed, so the layout_* attributes on the XML root are not applied here;
    // addView below gives the header this LinearLayout's default layout params instead.
    header = (RelativeLayout) mInflater.inflate(R.layout.chat_common_base_header, null,
            false);
    titleView = (TextView) header.findViewById(R.id.titleView);
    subtitleView = (TextView) header.findViewById(R.id.subtitleView);
    leftContainer = (LinearLayout) header.findViewById(R.id.leftContainer);
    rightContainer = (LinearLayout) header.findViewById(R.id.rightContainer);
    centerContainer = (LinearLayout) header.findViewById(R.id.centerContainer);
    backBtn = (Button) header.findViewById(R.id.backBtn);
    // These five lookups assign the package-private fields declared further down; each setter and
    // visibility method later dereferences them.
    rightText = (TextView) header.findViewById(R.id.right_sure_text);
    image = (ImageView) header.findViewById(R.id.fresh_image);
    rightImage = (ImageView) header.findViewById(R.id.right_im);
    leftText = (TextView) header.findViewById(R.id.left_text);
    deleteText = (TextView) header.findViewById(R.id.right_delete_text);
    // The header becomes the single child that every method in this class manipulates.
    addView(header);
  }

  /** 显示标题 */
  public void showTitle(int titleId) {
    titleView.setText(titleId);
  }

  /** 自定义标题 */
  public void showTitle(String string) {
    titleView.setText(string);
  }

  /** 自定义子标题 */
  public void showSubtitle(String string) {
    subtitleView.setVisibility(View.VISIBLE);
    subtitleView.setText(string);
  }

  /** 隐藏子标题 */
  public void hideSubtitle() {
    subtitleView.setVisibility(View.GONE);
  }

  /** 默认返回按钮事件 */
  public void showLeftBackButton() {
    // The text passed on is null, which leaves the button with no text and only its layout-defined
    // background.
    showLeftBackButton(null);
  }

  /** 自定义返回按钮事件 */
  public void showLeftBackButton(OnClickListener clickListener) {
    showLeftBackButton(null, clickListener);
  }

  /**
   * 控制左上角按钮显示和文字内容
   *
   * @param text
   *            按钮显示内容
   * @param listener
   *            按钮监听，为null时直接返回上一个Activity
   */
  public void showLeftBackButton(String text, OnClickListener listener) {
    backBtn.setVisibility(View.VISIBLE);
    // When reached through the shorter overloads, text is null, which shows as empty text on the
    // button.
    backBtn.setText(text);
    // The default listener casts getContext() to Activity and finishes it, so with a null listener
    // the view must have been created with an Activity context.
    if (listener == null) {
      listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
          ((Activity) getContext()).finish();
        }
      };
    }
    backBtn.setOnClickListener(listener);
  }

  /**
   * 控制左上角按钮显示和文字内容
   *
   * @param text
   *            按钮显示内容
   * @param control
   *            控制返回图片的显示，0表示显示图片，不显示text， 1表示显示text，不显示图片，2表示图片和text都显示
   * @param listener
   *            按钮监听，为null时直接返回上一个Activity
   */
  public void showLeftBackButtonWithControl(String text, int control, OnClickListener listener) {
    // Compound drawables and text are cleared first, so an icon or label from an earlier call does
    // not survive. Any control value other than 0, 1 or 2 leaves the button visible but blank.
    backBtn.setCompoundDrawables(null, null, null, null);
    backBtn.setVisibility(View.VISIBLE);
    backBtn.setText("");
    if (control == 0) {
      Drawable myDrawable = context.getResources().getDrawable(
              R.drawable.chat_common_base_header_back_btn);
      backBtn.setCompoundDrawablesWithIntrinsicBounds(myDrawable, null, null, null);
    } else if (control == 1) {
      backBtn.setText(text);
    } else if (control == 2) {
      // For example, control 2 with text "返回" shows the back-arrow icon to the left of that label.
      backBtn.setText(text);
      Drawable myDrawable = context.getResources().getDrawable(
              R.drawable.chat_common_base_header_back_btn);
      backBtn.setCompoundDrawablesWithIntrinsicBounds(myDrawable, null, null, null);
    }
    if (listener == null) {
      listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
          ((Activity) getContext()).finish();
        }
      };
    }
    backBtn.setOnClickListener(listener);
  }

  /**
   * 右侧添加按钮
   *
   * @param drawableId
   * @param listener
   */
  public void showRightImageButton(int drawableId, OnClickListener listener) {
    // The image view already exists in the header, so repeated calls only replace its image and
    // listener.
    rightImage.setVisibility(View.VISIBLE);
    rightImage.setImageResource(drawableId);
    rightImage.setOnClickListener(listener);
  }

  public ImageView getRightImageButton() {
    return rightImage;
  }

  /**
   * 右侧添加文本按钮
   *
   * @param drawableId
   * @param listener
   */
  public void showRightTextButton(int drawableId, OnClickListener listener) {
    // Each call inflates a new button and appends it to rightContainer; earlier buttons are never
    // removed, so calling this twice shows two buttons.
    View rightView = mInflater.inflate(R.layout.chat_common_base_header_right_btn, null, false);
    Button btn = (Button) rightView.findViewById(R.id.textBtn);
    // The int is passed to setText, so it must be a string resource id, not a drawable.
    btn.setText(drawableId);
    btn.setOnClickListener(listener);
    rightContainer.addView(rightView);
  }

  TextView rightText;
  ImageView rightImage;

  /**
   * 控制是否显示右边按钮
   *
   * @param isShow
   */
  public void isShowRightText(boolean isShow) {
    if (isShow) {
      rightText.setVisibility(View.VISIBLE);
    } else {
      rightText.setVisibility(View.GONE);
    }
  }

  /**
   * 设置按钮是否可点击
   *
   * @param click
   */
  public void setRightButtonEnable(boolean click) {
    // Color and enabled state change together. A disabled button is grey and no longer receives
    // clicks.
    if(click) {
      rightText.setTextColor(getResources().getColor(R.color.chat_base_color_text_white));
    }
    else {
      rightText.setTextColor(getResources().getColor(R.color.text_gray));
    }
    rightText.setEnabled(click);
  }

  public String getRightText() {
    // Returns an empty string if the view reference is null; otherwise it returns the current
    // label.
    return rightText == null ? "" : rightText.getText().toString();
  }

  public void setRightText(String s) {
    // Setting the text also makes the right text view visible, so no separate
    // isShowRightText(true) call is needed.
    isShowRightText(true);
    rightText.setText(s);
  }

  public TextView getRightTxtVew() {
    return rightText;
  }

  public void setRightTextSize(float size) {
    rightText.setTextSize(size);
  }

  public void setRightTextListener(View.OnClickListener lis) {
    rightText.setOnClickListener(lis);
  }

  TextView leftText;

  public void isShowLeftText(boolean isShow) {
    leftText.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  public void setLeftText(String text) {
    leftText.setText(text);
  }

  /**
   * 设置左侧的textview的监听事件
   *
   * @param lis
   */
  public void setLeftTextListener(View.OnClickListener lis) {
    leftText.setOnClickListener(lis);
  }

  /**
   * 设置删除按钮
   */
  TextView deleteText;

  public void setDeleteText(String s) {
    deleteText.setText(s);
  }

  public void isShowDeleteText(boolean isVisable) {
    deleteText.setVisibility(isVisable ? View.VISIBLE : View.GONE);
  }

  public void setDeleteTextSize(float size) {
    deleteText.setTextSize(size);
  }

  public void setDeleteTextListener(View.OnClickListener onDeleteButtonClickListener) {
    deleteText.setOnClickListener(onDeleteButtonClickListener);
  }

  /**
   * 控制是否显示返回按钮
   *
   * @param isShow
   */
  public void isShowBackButton(boolean isShow) {
    if (isShow) {
      // Showing the button this way resets its text to empty and its listener to the default
      // finish-Activity handler, replacing any custom listener.
      showLeftBackButton();
    } else {

      backBtn.setVisibility(View.GONE);
    }
  }

  /**
   * 获取定制的右部容器
   *
   * @return
   */
  public LinearLayout getRightContainer() {
    return rightContainer;
  }

  /**
   * 获取定制中部容器
   *
   * @return
   */
  public LinearLayout getCenterContainer() {
    // The title is hidden every time the container is fetched, so custom center content does not
    // overlap it; showTitle does not make it visible again.
    titleView.setVisibility(View.GONE);
    return centerContainer;
  }

  /**
   * 刷新图片对象
   */
  ImageView image;
}
