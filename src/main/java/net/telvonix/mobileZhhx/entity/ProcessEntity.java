package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * A Serializable record of eleven string fields. Only the two date setters transform their input:
 * each keeps the text before the first space and drops the rest.
 */
public class ProcessEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String process_no;
    public String process_id;
    public String process_title;
    public String spaces;
    public String plan_date;
    public String actual_date;
    public String position_dsc;
    public String fact_room;
    public String elevation_nam;
    public String process_typ;
    public String process_dsc;

    /**
     * For example, "a b" is stored as "a", and " a" is stored as "", because split yields an empty
     * first element. A null argument throws NullPointerException inside the try, and the catch
     * then stores null.
     */
    public void setActual_date(String actual_date) {
        try {
            String[] actual_dates = actual_date.split(" ");
            this.actual_date = actual_dates[0];
        } catch (Exception e) {
            this.actual_date = actual_date;
        }
    }

    /**
     * The same trimming as setActual_date. Assigning plan_date directly bypasses it.
     */
    public void setPlan_date(String plan_date) {
        try {
            String[] plan_dates = plan_date.split(" ");
            this.plan_date = plan_dates[0];
        } catch (Exception e) {
            this.plan_date = plan_date;
        }
    }
}
