/*
 * Builds a request address for an action: UrlGenerater encrypts the parameters, and toUrl returns
 * the full address.
 */
package net.telvonix.mobileZhhx.entity;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.util.UrlGenerater;

/**
 * 请求地址的参数对：同 UrlGenerater，参数加密后拼在 action 的地址上，toUrl 给出完整地址
 */
public class ParamPairs extends UrlGenerater {

    public ParamPairs(App app, String action) {
        super(app, action);
    }

    public String toUrl() {
        return getUrl();
    }
}
