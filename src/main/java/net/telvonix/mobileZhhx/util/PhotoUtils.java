package net.telvonix.mobileZhhx.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载（ImageLoader）的显示选项
 */
public class PhotoUtils {

    /**
     * 头像：缓存到内存和磁盘，换头像后由 clearHeadIcon 清掉缓存
     */
    public static final DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
}
