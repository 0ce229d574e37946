/*
 * Serializable record of one workflow operation: operName, operTyp, operIdx and isHascomm strings.
 */
package net.telvonix.mobileZhhx.workflow;

import java.io.Serializable;

public class OperationCmd implements Serializable{
    public String operName;
    public String operTyp;
    public String operIdx;
    public String isHascomm;
}
