/*
 * Tracks one file transfer: local and net paths, the upordown flag, an id, total and done lengths,
 * a state code and a time. All fields are public and unchecked.
 */
package net.telvonix.mobileZhhx.entity;

public class NetFileEntity {
    /*
     * uploadfile downloadfile
     */
    public String localfile;
    public int upordown;
    public String upfileuuid="";//自定义uuid
    public String netpath;
    public String updownpath="";//上传路径
    public int totallength;
    public int downlength;
    public String modifytime;
    public int state;
    public int virtualuplength;
}
