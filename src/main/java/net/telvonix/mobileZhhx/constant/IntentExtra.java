package net.telvonix.mobileZhhx.constant;

/**
 * 　Intent Extra  key
 */
public class IntentExtra {

    /**
     * UpDown列表传值
     */
    public static final String UPORDOWN = "UPORDOWN";
    /**
     * 上传
     */
    public static final String UP="UP";
    /**
     * 下载
     */
    public static final String DOWN="DOWN";
}
