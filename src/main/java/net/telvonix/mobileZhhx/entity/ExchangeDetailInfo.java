/*
 * Serializable material line of an exchange. Equality and hashing depend only on processln_no, so
 * two lines with the same project number match in lists and sets regardless of quantity, status or
 * selection.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class ExchangeDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String code_num;/* 交换数量 */
    public String code_no;/* 电子编号 */
    public String code_id;/* 电子ID */
    public String code_nam;/* 物资名称 */
    public String trans_num;/* 库存数量 */
    public String processln_no;/* 项目编号 */
    /**
     * code_sta has no accessors and is reached only through the public field.
     */
    public String code_sta;// 物资状态 0在库/1在途
    /**
     * Starts false, has no accessors, and takes no part in equals or hashCode.
     */
    public boolean isChecked;

    public String getCode_num() {
        return code_num;
    }

    public void setCode_num(String code_num) {
        this.code_num = code_num;
    }

    public String getCode_no() {
        return code_no;
    }

    public void setCode_no(String code_no) {
        this.code_no = code_no;
    }

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getCode_nam() {
        return code_nam;
    }

    public void setCode_nam(String code_nam) {
        this.code_nam = code_nam;
    }

    public String getTrans_num() {
        return trans_num;
    }

    public void setTrans_num(String trans_num) {
        this.trans_num = trans_num;
    }

    public String getProcessln_no() {
        return processln_no;
    }

    public void setProcessln_no(String processln_no) {
        this.processln_no = processln_no;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Standard 31-prime form over one field: a null processln_no gives 31 * 1 + 0 = 31, and
        // any other value gives 31 plus the string's hash.
        result = prime * result
                + ((processln_no == null) ? 0 : processln_no.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExchangeDetailInfo other = (ExchangeDetailInfo) obj;
        // Null on both sides counts as equal; null on only one side does not.
        if (processln_no == null) {
            if (other.processln_no != null)
                return false;
        } else if (!processln_no.equals(other.processln_no))
            return false;
        return true;
    }

}
