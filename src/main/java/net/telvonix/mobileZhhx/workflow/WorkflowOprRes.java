/*
 * Parsed operations response: commands in arys and field entries in flds; getOprFlds flattens flds
 * to their ids, giving an empty list when flds is null.
 */
package net.telvonix.mobileZhhx.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowOprRes{
    public List<OperationCmd> arys;
    public List<OprFiled> flds;

    public List<String> getOprFlds(){
        List<String> fileds = new ArrayList<>();
        if(flds!=null){
            for(OprFiled filed : flds){
                fileds.add(filed.fldid);
            }
        }
        return fileds;
    }
}
