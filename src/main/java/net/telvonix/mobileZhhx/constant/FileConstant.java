/*
 * Folder names for downloaded files and for the opened-file cache.
 */
package net.telvonix.mobileZhhx.constant;

public class FileConstant {

    /**
     * 下载文件存放目录
     */
    public static final String DOWNLOADDIR = "示例download";

    public static final String OPENINGCACHE = "openingfilecache";
}
