/*
 * Names the two logical device orientations, portrait and landscape.
 */
package net.telvonix.mobileZhhx.zxing.view;

/**
 * 设备逻辑方向
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE
}
