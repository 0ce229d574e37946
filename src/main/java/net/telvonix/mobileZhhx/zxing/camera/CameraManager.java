/*
 * Holds at most one open camera for scanning and computes the on-screen scan square. Every method
 * is synchronized on the instance, so opening, closing and reading the camera field never
 * interleave. getCamera returns null until openDriver succeeds and again after closeDriver, which
 * lets the next openDriver open the camera afresh.
 */
package net.telvonix.mobileZhhx.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * 管理扫码用的摄像头: 打开/关闭后置摄像头, 并给出屏幕上扫描框的位置.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开第一个后置摄像头, 已打开则直接返回
     */
    public synchronized Camera openDriver() {
        if (camera == null) {
            // Camera.open() throws a RuntimeException when the camera cannot be opened; the field
            // then stays null and the caller must handle the exception.
            camera = Camera.open();
        }
        return camera;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 扫描框: 屏幕中央的正方形, 边长为屏幕短边的5/8, 屏幕坐标
     */
    public synchronized Rect getFramingRect() {
        // Computed on the first call and reused afterwards, so it reflects the display metrics of
        // that moment.
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // On a 1080×1920 screen, side = 1080*5/8 = 675, left = (1080-675)/2 = 202 and top =
            // (1920-675)/2 = 622, which gives the rect (202, 622, 877, 1297).
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
