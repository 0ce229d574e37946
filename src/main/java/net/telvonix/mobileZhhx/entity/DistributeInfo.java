/*
 * Unit-level delivery record whose identity depends on send_no alone, so lists and hash
 * collections treat two records with the same send_no as one.
 */
package net.telvonix.mobileZhhx.entity;

/**
 * 配送详情中单位配送离散数据
 */
public class DistributeInfo {
    /**
     * Declared as int, unlike the other fields, so both constructors leave it at 0; isChecked
     * likewise starts false.
     */
    public int send_typ; /* 来料单位类型 */
    public String send_no; /* 来料单位编号 */
    public String send_id; /* 来料单位id */
    public String needequ; /* 需求日期 */
    public String fstusr_dtm; /* 申请日期 */
    public String car_plate; /* 车牌号 */
    public String sta;
    public boolean isChecked;//未到位单位的标记

    public DistributeInfo(){

    }

    /**
     * 配置构造方法
     * @param send_no
     * @param send_id
     * @param needequ
     * @param fsturs_dtm
     * @param car_plate
     */
    public DistributeInfo(String send_no, String send_id, String needequ,
                          String fsturs_dtm, String car_plate) {
        this.send_no = send_no;
        this.send_id = send_id;
        this.needequ = needequ;
        this.fstusr_dtm = fsturs_dtm;
        this.car_plate = car_plate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DistributeInfo other = (DistributeInfo) obj;
        // Two null send_no values count as equal. No other field, isChecked included, affects the
        // result.
        if (send_no == null) {
            if (other.send_no != null)
                return false;
        } else if (!send_no.equals(other.send_no))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null send_no hashes to 0, and equal send_no values hash alike.
        return send_no == null ? 0 : send_no.hashCode();
    }
}
