/*
 * Serializable record of one wire entry in a note table, holding eight string fields.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

public class ElcNoteItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String note_no;// 绞接表编号
    public String note_id;// 绞接表ID
    public String elc_nam;// 导线名称
    public String elc_no;// 导线编号
    public String note_current;// 标准电流
    public String check_current;// 校核电流
    public String note_vol;  // 弧垂1
    public String check_vol; // 弧垂2

    @Override
    public String toString() {
        // Lists all eight fields in declaration order and prints null for any that are unset.
        return "ElcNoteItemInfo [note_no=" + note_no + ", note_id=" + note_id
                + ", elc_nam=" + elc_nam + ", elc_no=" + elc_no
                + ", note_current=" + note_current + ", check_current="
                + check_current + ", note_vol=" + note_vol + ", check_vol="
                + check_vol + "]";
    }

}
