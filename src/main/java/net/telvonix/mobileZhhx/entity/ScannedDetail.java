/*
 * Serializable line for a scanned item. equals and hashCode use only code_nam and code_spec, so
 * two lines that differ only in num, image or source fields count as equal, for example as set
 * members or map keys.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class ScannedDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    public String code_nam;
    /* 规格 */
    public String code_spec;
    /* 扫描数量 */
    public int num = 0;
    /* 图片路径. */
    public String code_img;
    /* 到货计划id */
    public String source_id;
    /* 到货单号或物料申请编号. */
    public String source_nam;
    /* 单据来源 */
    public String source_from;

    /**
     * 名称与规格都相同时视为相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a ScannedDetail.
        if (getClass() != obj.getClass())
            return false;
        ScannedDetail other = (ScannedDetail) obj;
        // Null-safe: two null names match, but a null and a non-null name do not. code_spec is
        // compared the same way below.
        if (code_nam == null) {
            if (other.code_nam != null)
                return false;
        } else if (!code_nam.equals(other.code_nam))
            return false;
        if (code_spec == null) {
            if (other.code_spec != null)
                return false;
        } else if (!code_spec.equals(other.code_spec))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hashes. With both fields
        // null, the result is 31 * 31 = 961.
        int result = 31 + (code_nam == null ? 0 : code_nam.hashCode());
        return 31 * result + (code_spec == null ? 0 : code_spec.hashCode());
    }
}
