package net.telvonix.mobileZhhx.activity.hole.holecheck;

/**
 * 通知孔洞检查维护列表刷新的事件
 */
public class HoleCheckListUpdateEvent {
}
