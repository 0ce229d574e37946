package net.telvonix.mobileZhhx.zxing.camera.open;

/**
 * Represents the physical facing of a camera, if any.
 */
public enum CameraFacing {
    /**
     * Only two facings; the order of the constants fixes their ordinal values.
     */
    BACK, FRONT
}
