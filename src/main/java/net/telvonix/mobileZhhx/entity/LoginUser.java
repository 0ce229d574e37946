/*
 * Holds the logged-in user's identity, organization, department, position, language and password
 * fields. App.getLoginUser fills it through the setters from the saved login data. Of all these
 * fields, only orgVerNo can be read back through this class.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 当前登录用户，由 App.getLoginUser 从登录时保存的 "UesrInfo" 配置读出。
 */
public class LoginUser {
    private String userId;
    private String userName;
    private String result;
    private String orgNo;
    private String orgId;
    private String orgName;
    private String orgVerNo;
    private String deptNo;
    private String deptName;
    private String positionNo;
    private String position;
    private String photo;
    /**
     * fastjson and similar bean mappers match properties through the setter name setLANG_ID, so
     * renaming the setter changes which saved key fills this field.
     */
    private String LANG_ID;
    private String password;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * This is the only getter. Every other field is written through its setter and has no accessor
     * here.
     */
    public String getOrgVerNo() {
        return orgVerNo;
    }

    public void setOrgVerNo(String orgVerNo) {
        this.orgVerNo = orgVerNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setLANG_ID(String LANG_ID) {
        this.LANG_ID = LANG_ID;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
