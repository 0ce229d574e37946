package net.telvonix.mobileZhhx.activity.workorder;

import java.io.Serializable;

/**
 * One work content row of a work order or work point: content, unit of work and planned amount.
 * Serializable because WorkContentActivity receives the list in its Intent. Every String getter
 * returns "" instead of null.
 */
public class WorkcontentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * content :
     * workunit :
     * plan :
     */
    private String content;
    private String workunit;
    private String plan;

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWorkunit() {
        return workunit == null ? "" : workunit;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public String getPlan() {
        return plan == null ? "" : plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
