package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * <P> 工序信息实体类 (批量审核使用) </P>
 */

public class BulkInfoEntity implements Serializable{

    /**
     * Fixed serial version for this Serializable class. Keep the fields compatible when editing.
     */
    private static final long serialVersionUID = 1L;

    public String process_no;  //工序编号

    public String code_no;     //电子编号

    public String process_title;  //工序标题

    public String process_typ;    //工序类型

    public String process_id;     //ID
}
