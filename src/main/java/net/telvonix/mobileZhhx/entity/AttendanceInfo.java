/*
 * Four public string fields for an attendance record, null until assigned.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 考勤
 */
public class AttendanceInfo {
    public String kq_dat;
    public String valid_sta;
    public String valid_sta_nam;
    public String kq_no;
}
