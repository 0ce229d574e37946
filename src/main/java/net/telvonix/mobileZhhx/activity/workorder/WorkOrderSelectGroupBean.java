package net.telvonix.mobileZhhx.activity.workorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getWorkGroupList, filled by fastjson through the setters. Every String getter returns
 * "" instead of null.
 */
public class WorkOrderSelectGroupBean {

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
     * One work group. name and managename are combined "id,name" values split with SplitUtil. The
     * picked row goes back to the caller in a Bundle, hence Serializable.
     */
    public static class RowsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * name :
         * managename :
         * phone :
         */
        private String name;
        private String managename;
        private String phone;
        /**
         * Set on the row the user picked; not sent by the server.
         */
        private boolean checked;

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getManagename() {
            return managename == null ? "" : managename;
        }

        public void setManagename(String managename) {
            this.managename = managename;
        }

        public String getPhone() {
            return phone == null ? "" : phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
