/*
 * Holds one option list per requested table/field pair, in request order.
 */
package net.telvonix.mobileZhhx.util.ActionUtil;

import java.util.ArrayList;

public class FieldOptionBean {

    public ArrayList<NameValueBean>[] fields;

}
