package net.telvonix.mobileZhhx.entity;

import java.util.List;

/**
 * Bundles a result string with two lists. Neither list is created here, so both stay null until
 * set.
 */
public class ProcessTotalInfo {

    public String result;

    public List<PlanDetailInfo> sublist;

    public List<ExchangeInfo> sendlist;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the stored reference itself, so changes made by the caller show up in this object.
     */
    public List<PlanDetailInfo> getSublist() {
        return sublist;
    }

    public void setSublist(List<PlanDetailInfo> sublist) {
        this.sublist = sublist;
    }

    public List<ExchangeInfo> getSendlist() {
        return sendlist;
    }

    public void setSendlist(List<ExchangeInfo> sendlist) {
        this.sendlist = sendlist;
    }
}
