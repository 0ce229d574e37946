/*
 * Carries one construction unit as a unit number, a name and a children flag; it is Serializable
 * so it can come back in the "result_construct" Intent extra that the record list reads.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

import java.io.Serializable;

/**
 * 施工记录--单位参数实体
 */
public class ConUnitBean implements Serializable {
    private String unitname;
    private String hasChildren;
    private String unitno;

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getHasChlidren() {
        return hasChildren;
    }

    public void setHasChlidren(String hasChlidren) {
        this.hasChildren = hasChlidren;
    }

    public String getUnitno() {
        return unitno;
    }

    public void setUnitno(String unitno) {
        this.unitno = unitno;
    }
}
