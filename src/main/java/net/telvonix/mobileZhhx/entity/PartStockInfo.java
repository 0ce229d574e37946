package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * A Serializable holder of five string fields. The fixed serialVersionUID keeps serialized
 * instances readable while the fields stay compatible.
 */
public class PartStockInfo implements Serializable {
	private static final long serialVersionUID = 1L;
    public String code_id;
    public String code_nam;
    public String code_siz;
    public String source_id;
    public String spot_num;

}
