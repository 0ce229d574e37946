/*
 * One detail row made of a risk text and a protection measure text, both starting empty.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.add;

public class PermitChild {
    public String risk="";//风险说明
    public String action="";//保护措施
}
