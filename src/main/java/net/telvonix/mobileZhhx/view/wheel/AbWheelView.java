/*
 * Custom view that draws the adapter's strings as a vertical wheel of five rows, with currentItem
 * in the middle row and an optional label to its right. Drags call doScroll directly. Flings and
 * snap-backs run a Scroller, and animationStep feeds its positions into doScroll frame by frame.
 * doScroll keeps scrollingOffset within about half a row by moving currentItem, and listeners are
 * told through changeCurrentItem. When a drag ends without a fling, or a fling stops, justify
 * animates scrollingOffset back to 0.
 */
package net.telvonix.mobileZhhx.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 竖向画出适配器的条目, 中间一行为当前项, 当前项右边画标签(如"年").
 * 手指拖动或快速滑动滚动, 停下后对齐到最近的一项; 当前项改变时通知AbOnWheelChangedListener.
 */
public class AbWheelView extends View {

	/** 显示的行数, 中间一行为当前项 */
	private static final int VISIBLE_ITEMS = 5;

	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	/** 当前项文字颜色 */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;

	/** 其他项文字颜色 */
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;

	private AbWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private TextPaint valuePaint;
	private TextPaint itemsPaint;
	private TextPaint labelPaint;
	private Paint linePaint;
	private Drawable centerSelectDrawable;

	/** 滚动中的偏移(像素), 向下为正 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The Scroller Y already applied. It is reset to 0 before each fling or snap-back because both
	 * start the Scroller at 0, so each frame applies only the change since the last one.
	 */
	private int lastScrollY;
	/**
	 * True while the Scroller runs a snap-back started by justify rather than a fling, so the end
	 * of a snap-back does not start another one.
	 */
	private boolean isJustifying;

	private List<AbOnWheelChangedListener> changingListeners = new ArrayList<AbOnWheelChangedListener>();

	public AbWheelView(Context context) {
		super(context);
		init(context);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		linePaint = new Paint();
		linePaint.setColor(ITEMS_TEXT_COLOR);
		setValueTextSize(32);
		setLabelTextSize(30);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap-back, including the pending frame,
				// so the finger takes over from the current position.
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
				isJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so negating it gives a
				// positive delta when the finger moves down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Y bounds of ±0x7FFFFFFF leave the fling effectively unbounded; the wheel's own
				// ends are handled below in animationStep.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				isJustifying = false;
				postOnAnimation(animationStep);
				return true;
			}
		});
	}

	/**
	 * 每帧取Scroller的位置继续滚动; 快速滑动停下(或非循环时到了两端)后再对齐到最近一项.
	 */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Without cycling, doScroll clamps at the first or last item and lets scrollingOffset
			// pass half a row; once it does, the fling is stopped and a snap-back follows.
			if (!isJustifying && !isCyclic && Math.abs(scrollingOffset) > getItemHeight() / 2) {
				// 到了第一项或最后一项
				scroller.forceFinished(true);
				more = false;
			}
			// A finished fling is followed by a snap-back; a finished snap-back only clears the
			// flag.
			if (more) {
				postOnAnimation(this);
			} else if (!isJustifying) {
				justify();
			} else {
				isJustifying = false;
			}
		}
	};

	private void justify() {
		if (scrollingOffset != 0) {
			isJustifying = true;
			lastScrollY = 0;
			// Scrolling by -scrollingOffset over 300 ms makes the frame deltas add up to exactly
			// that amount, so an offset of 20 is brought back to 0 by -20.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			postOnAnimation(animationStep);
		}
	}

	public void setAdapter(AbWheelAdapter adapter) {
		this.adapter = adapter;
		// 新的条目数更少时, 当前项落到最后一项
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			// Example: currentItem 30 with 28 new items gives 27, and an empty adapter gives 0.
			// Listeners are not told of this change.
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public AbWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setValueTextSize(int textSize) {
		valuePaint.setTextSize(textSize);
		itemsPaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	public void setLabelTextSize(int textSize) {
		labelPaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	public void setLabelTextColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	/**
	 * 中间当前项的背景
	 */
	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项; 循环时越界的位置折回范围内, 不循环时忽略越界的位置.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range; with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The loop iterates a copy, so a listener may add or remove listeners during its
			// callback without a ConcurrentModificationException.
			for (AbOnWheelChangedListener listener : new ArrayList<AbOnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		// Redraws even when the item is unchanged, because doScroll relies on this call to show
		// the new offset.
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 去掉全部的改变监听
	 */
	public void removeChangedListener() {
		changingListeners.clear();
	}

	/**
	 * 滚动delta像素(向下为正), 经过半行以上就换当前项.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		scrollingOffset += delta;

		// Worked example with 64 px rows, currentItem 5 and scrollingOffset now 100, given enough
		// items: count is 1 and pos is 4. The remainder of 36 is past half a row, so pos becomes 3
		// and count 2. The offset left is 100 - 128 = -28, so item 3 is drawn 28 px above centre.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int rest = scrollingOffset % itemHeight;
		if (Math.abs(rest) <= itemHeight / 2) {
			rest = 0;
		}
		if (isCyclic) {
			if (rest > 0) {
				pos--;
				count++;
			} else if (rest < 0) {
				pos++;
				count--;
			}
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else {
			// Past either end, the item is clamped and count is set so that only the move to that
			// end is subtracted. For example, currentItem 0 with offset 100 keeps pos 0 and count
			// 0, and the offset stays 100.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			} else if (pos > 0 && rest > 0) {
				pos--;
				count++;
			} else if (pos < itemsCount - 1 && rest < 0) {
				pos++;
				count--;
			}
		}
		// Saved first because listeners run inside changeCurrentItem and could change
		// scrollingOffset, for example through setCurrentItem, which zeroes it.
		int offset = scrollingOffset;
		changeCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
	}

	private int getItemHeight() {
		// Each row is twice the text size: 64 px at the default size of 32.
		return (int) (valuePaint.getTextSize() * 2);
	}

	/**
	 * 第index项的文字, 循环时折回范围内, 没有则为null
	 */
	private String getItemText(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	/** 条目文字的最大宽度: 最大长度个"0"宽 */
	private int getMaxTextWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		return (int) Math.ceil(length * valuePaint.measureText("0"));
	}

	private int getLabelWidth() {
		if (TextUtils.isEmpty(label)) {
			return 0;
		}
		// A quarter of the text size is added as the gap that onDraw leaves between the item text
		// and the label.
		return (int) Math.ceil(labelPaint.measureText(label) + valuePaint.getTextSize() / 4);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMaxTextWidth() + getLabelWidth() + getPaddingLeft() + getPaddingRight()
				+ (int) valuePaint.getTextSize();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		int top = center - itemHeight / 2;
		int bottom = top + itemHeight;

		// 中间一行的背景或上下两条线
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, top, getWidth(), bottom);
			centerSelectDrawable.draw(canvas);
		} else {
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		}

		// 条目文字居中, 标签紧跟在右边
		int textWidth = getMaxTextWidth();
		int left = (getWidth() - textWidth - getLabelWidth()) / 2;
		float textX = left + textWidth / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2;

		// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge,
		// which slides in while scrolling.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = center + i * itemHeight + scrollingOffset;
			canvas.drawText(text, textX, y + baselineShift, i == 0 ? valuePaint : itemsPaint);
		}

		if (!TextUtils.isEmpty(label)) {
			Paint.FontMetrics lfm = labelPaint.getFontMetrics();
			canvas.drawText(label, left + textWidth + valuePaint.getTextSize() / 4,
					center - (lfm.ascent + lfm.descent) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// 拖动松手(没有快速滑动)时对齐
		if (!handled && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// On UP, handled is false when no fling fired, so a plain drag or a tap snaps to the
			// nearest row; after a fling, animationStep does the snapping instead.
			justify();
		}
		// Always claims the event, so the rest of the gesture keeps arriving here even when there
		// is no adapter.
		return true;
	}
}
