/*
 * Holds one hole permit record as public mutable fields, all strings except three lists: leafs
 * holds PermitChild detail rows, and attachments and holeattacthments hold AttachEntity items.
 * Nothing here checks or converts values, so any format for dates or codes is whatever the code
 * that writes a field put there.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.add;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.AttachEntity;

public class HolePermitDetail  {
    public String pkValue;
    public String licenceid;
    public String managername;
    public String managerteamname;
    public String holeid;
    public String holeidno;
    public String workunitno;
    public String workunitname;
    public String applyunitno;
    public String applyunitname;
    public String workername;
    public String workerno;
    public String planopentime;
    public String planrecovertime;
    /**
     * These two start as empty strings rather than null, so reading them before anything is
     * assigned yields "".
     */
    public String actualopemtime="";
    public String actualrecovertime="";
    public String monitorname;
    public String monitorno;
    public String openreson;
    public String holetype;
    public String holesize;
    public String holelevel;
    public String checkperiod;
    public String nextcheckdate;
    public String checkconclusionno="";
    public String checksituation;
    public String protectmeasurename;
    public String protectmeasureno;
    public String state;
    public String holeprotectiontype;
    public String dropheight;
    public String opentypeno;
    public String opentypename;
    public String holestatus;
    public String roomno;
    public String factory;
    public String set;
    public String projectname;
    public String projectcstname;
    public String projectno;
    public String tblNam;
    public String toDoListNo;
    public String checkconclusionname="";
    public String chargename;
    public String chargeno;
    public String result;
    public String msg;
    public String level;
    public String pgmId;
    public String remark;
    public List<PermitChild> leafs;
    public List<AttachEntity> attachments;
    public List<AttachEntity> holeattacthments;
    /**
     * Creates all three lists empty up front, so callers can add to them or loop over them without
     * a null check.
     */
    public HolePermitDetail(){
        leafs=new ArrayList<>();
        attachments=new ArrayList<>();
        holeattacthments=new ArrayList<>();
    }
}
