/*
 * Integer codes for the state of a file transfer. The codes are 0 and 2 through 8, and no constant
 * here takes the value 1.
 */
package net.telvonix.mobileZhhx.constant;

/**
 * 文件上传下载状态
 */
public class FileUpDownState {

    //初始状态
    public static final int STATE_NONE = 0;
    /**
     * 下载中
     */
    public static final int STATE_DOWNLOADING=2;
    /**
     * 暂停
     */
    public static final int STATE_SUSPEND = 3;
    /**
     * 等待
     */
    public static final int STATE_WATTING = 4;

    public static final int STATE_FAIL = 5;

    public static final int STATE_SUCCESS= 6;


    public static final int STATE_START = 7;

    public static final int STATE_DELETE = 8;

}
