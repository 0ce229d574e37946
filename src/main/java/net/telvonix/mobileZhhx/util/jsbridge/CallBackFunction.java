package net.telvonix.mobileZhhx.util.jsbridge;

/**
 * 给 js 处理完data后的结果
 */
public interface CallBackFunction {
    /**
     * data is the processed result handed back to JS.
     */
    void onCallBack(String data);
}
