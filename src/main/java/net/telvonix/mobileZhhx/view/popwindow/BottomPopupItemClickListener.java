package net.telvonix.mobileZhhx.view.popwindow;

/**
 * 监听接口
 */
public interface BottomPopupItemClickListener {
    /**
     * 点击回调
     *
     * @param position item位置
     */
    void onItemClick(int position);
}
