/*
 * Serializable pair holding one option's display label and its value.
 */
package net.telvonix.mobileZhhx.util.ActionUtil;

import java.io.Serializable;

public class NameValueBean implements Serializable{
    public String name;
    public String value;
}
