/*
 * Draws the scanner overlay on top of the camera preview: a dark mask around the scan square,
 * green corner marks and a red line across the middle. The square comes from CameraManager in
 * screen coordinates and is shifted into this view's coordinates on each draw.
 */
package net.telvonix.mobileZhhx.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import net.telvonix.mobileZhhx.zxing.camera.CameraManager;

/**
 * 盖在摄像头预览上的扫描框: 框外半透明遮罩, 框的四角和中间一条扫描线.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00FF00;
    private static final int LASER_COLOR = 0xFFFF0000;

    private CameraManager cameraManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 3, the corner marks are 60 px long and 12 px thick.
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager, whose invalidate call brings the first real
        // draw.
        if (cameraManager == null) {
            return;
        }
        // 扫描框是屏幕坐标, 换成本控件的坐标
        Rect frame = new Rect(cameraManager.getFramingRect());
        int[] location = new int[2];
        getLocationOnScreen(location);
        // If this view sits at (0, 75) on screen, a frame whose top is 622 gets a top of 547 here.
        frame.offset(-location[0], -location[1]);
        int width = getWidth();
        int height = getHeight();

        // 框外遮罩
        paint.setColor(MASK_COLOR);
        // Four bands: full width above and below the frame, and left and right strips only at the
        // frame's height, so the frame stays clear and no area is covered twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars meeting at the frame's corner, one cornerLength wide and
        // cornerWidth tall and the other the reverse.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 中间的扫描线
        paint.setColor(LASER_COLOR);
        // A frame with top 547 and height 675 gives middle = 337 + 547 = 884.
        int middle = frame.height() / 2 + frame.top;
        // A 3 px bar from middle-1 to middle+2, inset 2 px on the left and 1 px on the right.
        // Nothing here invalidates again, so the bar is drawn in the same place on each pass.
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
    }
}
