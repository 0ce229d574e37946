package net.telvonix.mobileZhhx.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One next-node choice: display and selection flags, object number and description, and a user
 * list created empty so callers can add to it without a null check.
 */
public class NextNodeEntity {

    public boolean showSelect = true;
    public boolean selected = false;
    public String nextObjectNo;//获取下一个节点的工作令或工单编号
    public String nextObjectSht;//获取下一个节点的工作令或工单描述
    public boolean addnexthandlerable=false;
    public List<SelectInfo> userlist = new ArrayList<SelectInfo>();
}
