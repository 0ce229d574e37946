package net.telvonix.mobileZhhx.constant;

/**
 * 协作文件夹常量
 */
public class CooprateFolderConstant {
    /**
     * 一级目录为“文档协同”
     */
    public static final int COOPRATE_2 = 1;
    /**
     * 一级目录为“我的协同”
     * （文档协同 -》 我的协同 -》 二级目录）
     */
    public static final int MYCOOPRATE_3 = 3;
    /**
     * 一级目录为“文档协同”
     * （文档协同 -》 其他协同 -》 二级目录）
     */
    public static final int OTHERCOOPRATE_3 = 2;
    /**
     * 一级目录为“文档协同”
     * （文档协同 -》 我的收藏 -》 二级目录）
     */
    public static final int MYCOLLECT_2 = 8;

    /**
     * 一级目录为“我的收藏”
     * （我的收藏 -》 二级目录  -》 二级目录）
     */
    public static final int MYCOLLECT_3 = 9;


    /**
     * 一级目录为“我的协同”
     * （文档协同 -》 我的协同 -》 二级目录 -》 三级目录）
     */
    public static final int MYCOOPRATE_4 = 4;
    /**
     * 一级目录为“文档协同”
     * （文档协同 -》 其他协同 -》 二级目录 -》 三级目录）
     */
    public static final int OTHERCOOPRATE_4 = 5;
    /**
     * 一级目录为“文档协同”
     * （文档协同 -》 其他协同 -》 二级目录 -》 三级目录 -》 四级目录(我创建的)）
     */
    public static final int OTHERCOOPRATE_5_MYFOLDER = 6;
    /**
     * 一级目录为“文档协同”
     * （文档协同 -》 其他协同 -》 二级目录 -》 三级目录 -》 四级目录（他人创建的））
     */
    public static final int OTHERCOOPRATE_5_OTHERFOLDER = 7;

}
