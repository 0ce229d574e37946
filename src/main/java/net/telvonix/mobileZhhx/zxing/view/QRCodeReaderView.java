/*
 * Runs the back camera's preview on this surface and decodes each preview frame as a QR code.
 * startCamera opens the camera through CameraManager and makes this view the preview callback. The
 * surface callbacks attach the display and start autofocus whenever the surface appears later than
 * the camera. A successful decode turns decoding off before the listener runs, so the listener
 * gets one result until decoding is turned back on. An autofocus loop alternates autoFocus, its
 * callback and a delayed runnable until stopCamera removes the pending runnable.
 */
package net.telvonix.mobileZhhx.zxing.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.telvonix.mobileZhhx.zxing.camera.CameraManager;

/**
 * 扫二维码的摄像头预览: startCamera打开后置摄像头并接收预览帧, 每帧(NV21)按预览尺寸用zxing解码,
 * 读到二维码就回调OnQRCodeReadListener, 并停止解码, 直到再次setQRDecodingEnabled(true)或startCamera.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = "QRCodeReaderView";

    public interface OnQRCodeReadListener {
        /**
         * @param text 二维码内容
         * @param points 二维码定位点, 本控件的坐标
         */
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener mOnQRCodeReadListener;
    private QRCodeReader mQRCodeReader = new QRCodeReader();
    private Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private CameraManager mCameraManager;
    /**
     * On by default. It is cleared after each read and set again by startCamera or
     * setQRDecodingEnabled(true).
     */
    private boolean mQrDecodingEnabled = true;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera attaches the display and
     * starts autofocus only while it is true.
     */
    private boolean mSurfaceReady;
    /**
     * The default of 0, or any value below it, keeps startAutoFocus from starting the loop.
     */
    private long mAutofocusInterval;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // UTF-8 is the character set for the decoded text, and TRY_HARDER asks zxing for a slower
        // but more thorough search of each frame.
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mCameraManager = new CameraManager(context);
        // Lets surfaceCreated attach a camera that startCamera opened before the surface existed.
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener onQRCodeReadListener) {
        mOnQRCodeReadListener = onQRCodeReadListener;
    }

    /**
     * 打开/关闭解码; 读到一个二维码后会自动关闭
     */
    public void setQRDecodingEnabled(boolean qrDecodingEnabled) {
        mQrDecodingEnabled = qrDecodingEnabled;
    }

    /**
     * 自动对焦的间隔(毫秒), 摄像头支持自动对焦时生效
     */
    public void setAutofocusInterval(long autofocusIntervalInMs) {
        mAutofocusInterval = autofocusIntervalInMs;
    }

    public CameraManager getmCameraManager() {
        return mCameraManager;
    }

    /**
     * 打开摄像头并开始预览, 预览帧交给onPreviewFrame, 解码重新打开
     */
    public void startCamera() {
        Camera camera;
        try {
            // A failed open is logged and nothing else starts.
            camera = mCameraManager.openDriver();
        } catch (RuntimeException e) {
            Log.e(TAG, "Can not open camera", e);
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // The same portrait test picks the point mapping in transformToViewCoordinates, so the two
        // must agree.
        camera.setDisplayOrientation(portrait ? 90 : 0);
        // Every start turns decoding back on, even after a read had turned it off.
        mQrDecodingEnabled = true;
        camera.setPreviewCallback(this);
        // Without a ready surface the preview starts with no display; surfaceCreated attaches the
        // holder later and restarts it.
        if (mSurfaceReady) {
            setPreviewDisplay(camera, getHolder());
        }
        camera.startPreview();
        // With no surface yet, surfaceCreated starts autofocus instead.
        if (mSurfaceReady) {
            startAutoFocus();
        }
    }

    /**
     * 停止预览并释放摄像头
     */
    public void stopCamera() {
        // Drops a pending refocus so it does not run after the camera is released.
        removeCallbacks(autoFocusRunnable);
        Camera camera = mCameraManager.getCamera();
        if (camera != null) {
            // Cleared before stopping so no frame reaches onPreviewFrame after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Releases the camera and nulls it, so a later startCamera opens it again.
            mCameraManager.closeDriver();
        }
    }

    private void setPreviewDisplay(Camera camera, SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "Can not set preview display", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        Camera camera = mCameraManager.getCamera();
        if (camera != null) {
            // The preview is stopped around setPreviewDisplay because the camera may already be
            // previewing without a display, as startCamera leaves it.
            camera.stopPreview();
            setPreviewDisplay(camera, holder);
            camera.startPreview();
            // Removes any pending refocus before starting a new cycle, so two refocus chains never
            // run at once.
            removeCallbacks(autoFocusRunnable);
            startAutoFocus();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the camera keeps running until stopCamera.
        mSurfaceReady = false;
    }

    /**
     * 解码一帧NV21预览数据, 尺寸取自摄像头参数的预览尺寸; 这一帧里没有二维码则什么都不做.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames keep arriving while decoding is off, and they are dropped here before any bitmap
        // is built.
        if (!mQrDecodingEnabled || mOnQRCodeReadListener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame with no mirroring, so the scan square from CameraManager
        // plays no part in decoding. The source reads only the first width×height bytes, which are
        // the luminance plane of NV21.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = mQRCodeReader.decode(bitmap, mHints);
        } catch (ReaderException e) {
            return;
        } finally {
            // Runs whether decoding succeeded or threw, so the reader starts clean for the next
            // frame.
            mQRCodeReader.reset();
        }
        // 读到一个就停, 调用者处理完再打开
        mQrDecodingEnabled = false;
        mOnQRCodeReadListener.onQRCodeRead(result.getText(),
                transformToViewCoordinates(result.getResultPoints(), size));
    }

    /**
     * 把预览帧里的点换成本控件的坐标; 竖屏时预览画面转了90度.
     */
    private PointF[] transformToViewCoordinates(ResultPoint[] resultPoints, Camera.Size size) {
        Orientation orientation = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
        PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            ResultPoint p = resultPoints[i];
            if (orientation == Orientation.PORTRAIT) {
                // Portrait: preview 640×480, view 720×960, point (320, 120) gives x =
                // (480-120)*720/480 = 540 and y = 320*960/640 = 480. Landscape: view 1280×960, the
                // same point gives (640, 240).
                points[i] = new PointF((size.height - p.getY()) * getWidth() / size.height,
                        p.getX() * getHeight() / size.width);
            } else {
                points[i] = new PointF(p.getX() * getWidth() / size.width,
                        p.getY() * getHeight() / size.height);
            }
        }
        return points;
    }

    /**
     * 摄像头支持自动对焦时, 每次对焦完成后隔mAutofocusInterval再对焦
     */
    private void startAutoFocus() {
        Camera camera = mCameraManager.getCamera();
        // With no interval set the loop never starts.
        if (camera == null || mAutofocusInterval <= 0) {
            return;
        }
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();
        // A camera without FOCUS_MODE_AUTO gets no autoFocus call, so the loop never begins.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(autoFocusCallback);
        }
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Reschedules whether or not focus succeeded, which keeps the loop going until the
            // runnable is removed.
            postDelayed(autoFocusRunnable, mAutofocusInterval);
        }
    };

    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The camera may have been closed since the runnable was posted, and the loop then
            // ends here.
            Camera camera = mCameraManager.getCamera();
            if (camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };
}
