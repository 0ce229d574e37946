/*
 * Title bar that inflates title_view directly into this FrameLayout and keeps references to a back
 * button, a right text button, a flow image button, a title and a small title. The back button,
 * right button and title start invisible. Setting a listener shows the matching button, and
 * setTitle shows the title. The view is itself the click listener for all three buttons. onClick
 * dispatches by view id to whichever optional callback interface was registered, and a click with
 * no registered callback does nothing. In the layout editor, inflation is skipped and the
 * child-view fields stay null.
 */
package net.telvonix.mobileZhhx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

public class TitleView extends FrameLayout
        implements View.OnClickListener
{

    private Button backButton;
    private TextView refreshButton;
    private TextView titleText;
    private TextView smallTitle;
    private OnBackButtonClickListener onBackButtonClickListener;
    private OnRefreshButtonClickListener onRefreshButtonClickListener;
    private ImageView flowBtn;

    /**
     * 修改btn的文字
     *
     * @param text
     */
    public void setBackButtonText(String text)
    {
        backButton.setText(text);
    }

    public void setBackButtonBackGround(int resid)
    {
        backButton.setBackgroundResource(resid);
    }

    /**
     * Sets the back button click listener
     *
     * @param listener The click listener
     */
    public void setBackButtonClickListener(OnBackButtonClickListener listener)
    {
        // Registering a listener also reveals the button, which the constructor left invisible.
        backButton.setVisibility(View.VISIBLE);
        onBackButtonClickListener = listener;
    }

    /**
     * Sets the flow button click listener
     *
     * @param listener The click listener
     */
    public void setFlowButtonClickListener(OnFlowButtonClickListener listener)
    {
        // The flow button is revealed here and dispatched through onClick by its id.
        flowBtn.setVisibility(View.VISIBLE);
        onFlowButtonClickListener = listener;
    }

    /**
     * Hide the back button
     */
    public void hideBackButton()
    {
        // INVISIBLE keeps the button's space in the layout, so the title does not shift. By
        // contrast, showFlowBtn(false) uses GONE.
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Show the back button
     */
    public void showBackButton()
    {
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * refreshButton方法
     */
    public void setRefreshButtonText(String text)
    {
        refreshButton.setText(text);
    }

    public void setRefreshButtonTextSize(int textSize)
    {
        refreshButton.setTextSize(textSize);
    }

    public void setRefreshButtonBackGround(int resid)
    {
        refreshButton.setBackgroundResource(resid);
    }

    public void setRefreshButtonClickListener(
            OnRefreshButtonClickListener listener)
    {
        // As with the back button, registering a listener makes the right button visible.
        refreshButton.setVisibility(View.VISIBLE);
        onRefreshButtonClickListener = listener;
    }

    public void hideRefreshButton()
    {
        refreshButton.setVisibility(View.INVISIBLE);
    }

    public void showRefreshButton()
    {
        refreshButton.setVisibility(View.VISIBLE);
    }

    private Context context;

    public void setTitle(String title)
    {
        titleText.setText(title);
        // The title starts invisible, so each setTitle overload also makes it visible.
        titleText.setVisibility(VISIBLE);
    }

    public void setTitle(int titleResId)
    {
        titleText.setText(titleResId);
        titleText.setVisibility(VISIBLE);
    }

    public void showSmallTitle()
    {
        // There is no matching hide method; the small title keeps whatever visibility the layout
        // XML gives it until this is called.
        smallTitle.setVisibility(VISIBLE);
    }

    public TitleView(Context context)
    {
        // The delegated constructor already stores context, so this assignment sets the same value
        // again.
        this(context, null);
        this.context = context;
    }

    public TitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        // isInEditMode() is true in the layout preview, where the inflation and lookups are
        // skipped.
        if (!isInEditMode())
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is true, so the inflated children become children of this FrameLayout
            // and findViewById below can find them.
            inflater.inflate(R.layout.title_view, this, true);
            backButton = (Button) findViewById(R.id.title_left_btn);
            flowBtn = (ImageView) findViewById(R.id.title_flow_btn);
            backButton.setVisibility(View.INVISIBLE);
            // All three buttons share this view as their listener, so clicks are routed through
            // onClick rather than set directly on the buttons.
            backButton.setOnClickListener(this);
            refreshButton = (TextView) findViewById(R.id.title_right_btn);
            refreshButton.setVisibility(View.INVISIBLE);
            refreshButton.setOnClickListener(this);
            flowBtn.setOnClickListener(this);

            titleText = (TextView) findViewById(R.id.title_text);
            titleText.setVisibility(View.INVISIBLE);

            smallTitle = (TextView) findViewById(R.id.small_title);
        }
    }

    @Override
    public void onClick(View view)
    {
        // A button whose callback was never registered still receives clicks, but its case finds a
        // null listener and does nothing.
        switch (view.getId())
        {
            case R.id.title_left_btn:
                if (onBackButtonClickListener != null)
                {
                    onBackButtonClickListener.onClick(view);
                }
                break;
            case R.id.title_flow_btn:
                if (onFlowButtonClickListener != null)
                {
                    onFlowButtonClickListener.onClick(view);
                }
                break;
            case R.id.title_right_btn:
                if (onRefreshButtonClickListener != null)
                {
                    onRefreshButtonClickListener.onClick(view);
                }
                break;
        }
    }

    public TextView getRightBtn()
    {
        return refreshButton;
    }

    public interface OnBackButtonClickListener
    {
        /**
         * Called when the button is clicked
         *
         * @param theButton The button that was clicked
         */
        public void onClick(View theButton);
    }

    public interface OnRefreshButtonClickListener
    {
        /**
         * Called when the button is clicked
         *
         * @param theButton The button that was clicked
         */
        public void onClick(View theButton);
    }

    /**
     * This is null until setFlowButtonClickListener is called, and onClick checks it before use.
     */
    private OnFlowButtonClickListener onFlowButtonClickListener;

    public interface OnFlowButtonClickListener
    {
        /**
         * Called when the button is clicked
         *
         * @param theButton The button that was clicked
         */
        public void onClick(View theButton);
    }

    public ImageView getFlowBtn()
    {
        return flowBtn;
    }

    public void showFlowBtn(boolean isShow)
    {
        // Hiding uses GONE, so the flow button gives up its layout space, unlike hideBackButton
        // and hideRefreshButton.
        flowBtn.setVisibility(isShow ? VISIBLE : GONE);
    }
}
