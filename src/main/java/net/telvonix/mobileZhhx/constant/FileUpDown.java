package net.telvonix.mobileZhhx.constant;

/**
 * 标志文件上传下载
 */
public class FileUpDown {
    /**
     * 下载
     */
    public static final int DOWN = 0;
    /**
     * 上传
     */
    public static final int UP = 1;
}
