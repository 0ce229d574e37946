/*
 * Holds one notice message as public string fields, filled from the same-named JSON keys in
 * MessageActivity and shown by MessageAdapter.
 */
package net.telvonix.mobileZhhx.activity.msg;

/**
 * description:消息实体
 */
public class NoticeMsgItem {
    public String sendNo;
    public String acceptUsrId;
    public String sendUsrId;
    public String title;//消息标题
    public String sendInfo;//消息内容
    public String sendDtm;//发送时间
    public String sendSta;
    public String msgTyp;
    public String programID;
    public String mbProgramID;
    public String pkValue;
    public String dictblId;
    public String extras;
}
