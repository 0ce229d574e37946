/*
 * JSON shape for one page of materials: result flag, total as text, rows.
 */
package net.telvonix.mobileZhhx.activity.limits.material;

import java.util.List;

public class MaterialListResp {
    public String result;
    public String total;
    public List<MaterialInfo> rows;
}
