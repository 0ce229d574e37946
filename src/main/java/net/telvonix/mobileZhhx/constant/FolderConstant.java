package net.telvonix.mobileZhhx.constant;

import net.telvonix.mobileZhhx.R;

/**
 * 文件相关常量
 */
public class FolderConstant {

    /** "-1"工作云 */
    public static final String MYFOLDER = "-1";
    /** "-2"我的收藏 */
    public static final String MYCOLLECT = "-2";
    /** "-3"分享 */
    public static final String SHARE = "-3";
    /** "-4"我的共享 */
    public static final String MYSHARE = "-4";
    /** "-6"文档协同 */
    public static final String COOPERATE = "-6";
    /** "-7"我的协同 */
    public static final String MYCOOPERATE = "-7";
    /** "-8"快捷方式 */
    public static final String SHORTCUT = "-8";
    /** "-9"项目文档 */
    public static final String MYPROJECT = "-9";
    /** "0"主目录*/
    public static final String MAINFOLDER = "0";

    /* 主目录文件夹图标 */
    public static final int MAINFOLDERIOCN[] = { R.drawable.icon_mainfolder_myfolder,
                    R.drawable.icon_mainfolder_mycollect, R.drawable.icon_mainfolder_share,
                    R.drawable.icon_mainfolder_cooperate, R.drawable.icon_mainfolder_myfolder };

    /** 工作云 */
    public static final String MYFOLDER_NAME = "工作云";
    /**  我的收藏 */
    public static final String MYCOLLECT_NAME = "收藏";
    /**  分享 */
    public static final String SHARE_NAME = "分享";
    /**  我的共享 */
    public static final String MYSHARE_NAME = "我的共享";
    /**  文档协同 */
    public static final String COOPERATE_NAME = "文档协作";
    /**  我的协同 */
    public static final String MYCOOPERATE_NAME = "我的协同";
    /**  快捷方式 */
    public static final String SHORTCUT_NAME = "快捷方式";
    /**  项目文档 */
    public static final String MYPROJECT_NAME = "项目文档";
}
