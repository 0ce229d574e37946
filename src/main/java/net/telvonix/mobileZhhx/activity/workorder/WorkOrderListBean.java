package net.telvonix.mobileZhhx.activity.workorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the work order list request, filled by fastjson through the setters. Every String
 * getter returns "" instead of null.
 */
public class WorkOrderListBean {

    private String result;
    /**
     * Kept as a String like the rest; callers parse it with Integer.valueOf.
     */
    private String total;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * When rows is null, a new empty list comes back, so addAll on it is safe.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One work order row. pkvalue opens the detail screen.
     */
    public static class RowsBean {
        /**
         * pkvalue :
         * number :
         * type :
         * wbs :
         * worktype :
         * workpart :
         * subcontractor :
         * master :
         */
        private String pkvalue;
        private String number;
        private String type;
        private String wbs;
        private String worktype;
        private String workpart;
        private String subcontractor;
        private String master;

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getNumber() {
            return number == null ? "" : number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWbs() {
            return wbs == null ? "" : wbs;
        }

        public void setWbs(String wbs) {
            this.wbs = wbs;
        }

        public String getWorktype() {
            return worktype == null ? "" : worktype;
        }

        public void setWorktype(String worktype) {
            this.worktype = worktype;
        }

        public String getWorkpart() {
            return workpart == null ? "" : workpart;
        }

        public void setWorkpart(String workpart) {
            this.workpart = workpart;
        }

        public String getSubcontractor() {
            return subcontractor == null ? "" : subcontractor;
        }

        public void setSubcontractor(String subcontractor) {
            this.subcontractor = subcontractor;
        }

        public String getMaster() {
            return master == null ? "" : master;
        }

        public void setMaster(String master) {
            this.master = master;
        }
    }
}
