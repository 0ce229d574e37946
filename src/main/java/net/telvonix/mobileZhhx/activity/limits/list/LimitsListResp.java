/*
 * JSON shape for one page: result flag, total as text, rows.
 */
package net.telvonix.mobileZhhx.activity.limits.list;

import java.util.List;

public class LimitsListResp {
    public String result;
    public String total;
    public List<LimitsListBean> rows;
}
