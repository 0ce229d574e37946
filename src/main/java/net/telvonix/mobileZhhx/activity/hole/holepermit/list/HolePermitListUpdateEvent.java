/*
 * An empty marker event; posting it makes each registered HolePermitFragment reload from page 1.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.list;

/**
 * 刷新列表用的
 */
public class HolePermitListUpdateEvent {

    public HolePermitListUpdateEvent() {
    }

}
