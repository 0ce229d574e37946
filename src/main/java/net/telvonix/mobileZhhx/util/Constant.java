/*
 * Holds only static final constants and no behaviour: integer category codes from 10 to 18,
 * two-character string codes for flow and ticket kinds, key names for Intent extras and stored
 * values, field names for server rows, and "0"/"1" and "true"/"false" flag strings. All of the
 * string codes are plain Java strings, so a value read from a response or an extra matches them
 * only through equals, not ==.
 */
package net.telvonix.mobileZhhx.util;

public class Constant {

    // 六个分类
    public final static int GCXM = 10;// 工程项目
    public final static int JIZU = 11;// 机组
    public final static int CHANGF = 12;// 厂房
    public final static int BIAOG = 13;// 标高(楼层)
    public final static int YHBZ = 14;// 隐患标志
    // 安全隐患，应急预案 引用start
    public final static int AQYH = 15;//安全隐患
    // end 

    // 上传安全员签到   班组 start
    public final static int ATTENDANCE_BANZU= 16; // 班组签到
    // 上传安全员签到   班组 end  
    // 上传安全员签到  人员 start
    public final static int ATTENDANCE_PERSON= 17; // 人员签到
    // 上传安全员签到   人员 end  

    public final static int  PRO=18;

    public final static String QUERY="query";
    /**
     * Flow and ticket codes are strings, so leading zeros are significant: "01" and "1" are
     * different codes.
     */
    public final static String ZG_FLOW="01";//整改流程
    public final static String YS_FLOW="03";//验收流程
    public final static String ST_FLOW="99";//书通流程
    public final static String SH_FLOW="02";//实时流程
    public final static String FLOW_START="10";//开工票
    public final static String FLOW_END="12";//完工票
    public final static String FLOW_RETUEN="11";//暂停票
    public final static String FLOW_BACK="04";//启动票
    public final static String FLOW_STOP="95";//工作票  限时终结
    public final static String SECURE_ENTRY = "secure_entry";//违禁物品录入
    public final static String SECURE_TAB="SGYHGLMST";//工作任务功能表  编号配置表
    public final static String BYD_TAB="SGBYDMST";

    //我的资料 查看 ON -- TODO --  DONE
    public final static String ON_TODO = "on_todo";
    public final static String ON_DONE = "on_done";
    public final static String LOCAL_ADD = "local_add";//本地新增的资料
    public final static String ON_EDIT = "on_edit";//获得某一条资料

    public final static String FROM_ACTIVITY = "from_activity"; // 获得跳转此Activity的Activity
    public final static String HTTP = "http://";
    public final static String HTTPS = "";
    public final static int LIMIT = 20;
    /**
     * SCANNED and COMFIRMED are both "1", and UNSCAN and UNCONFIRM are both "0", so a stored flag
     * string alone does not show which of the two states it records.
     */
    public final static String SCANNED = "1"; //已扫码
    public final static String UNSCAN = "0"; //未扫码
    public final static String UNCONFIRM = "0"; //未确认
    public final static String COMFIRMED = "1"; //已确认
    /**
     * SCAN_TYPE is the key; ONFLOW "2", ONSERVER "1" and LOCALONLY "0" are the values listed for
     * it.
     */
    public static final String SCAN_TYPE="ScanType";//onFlow 2 ,onServer 1
    public static final String ONFLOW="2";
    public static final String ONSERVER="1";
    public static final String LOCALONLY="0";
    public static final String STORAGE="storage";
    public static final String REQUEST_ACTION="request_action";//查询规则和更新规则
    public static final String REQUEST_PARAMS="request_params";//查询参数和更新参数
    public static final String RESPONSE_PARAMS ="response_params";//上一次查询返回的参数
    public static final String EQCR="eqcr";//设备查询的地址
    public static final String FLOW="flow";//流程查询的地址
    public static final String  CONFIRMOFF="ConfirmOffline";//确认离线地址
    public static final String DETAILFLOW="DetailFlow";//详细流程地址
    public static final String CONFIRM="confirm";

    /**
     * RESPONSE_* and RESULT_SELECT_* hold the same three strings "no", "name" and "other", so
     * either set matches the same fields.
     */
    public static final String RESPONSE_ROWS ="rows";
    public static final String RESPONSE_NAME="name";
    public static final String RESPONSE_NO="no";
    public static final String RESPONSE_OTHER="other";

    public static final String RESULT_SELECT_NO="no";
    public static final String RESULT_SELECT_NAME ="name";
    public static final String RESULT_SELECT_OTHER="other";
    /**
     * These are strings rather than booleans; Boolean.parseBoolean maps them back to true and
     * false.
     */
    public static final String RESULT_SUCCESS="true";
    public static final String RESULT_FAILED="false";

    public static final String JCLX ="jclx";
    public static final String YHZT ="yhzt";
    public static final String YHLX ="yhlx";
    public static final String YHJB ="yhjb";
    public static final String ORG_NO = "2";
    public static final String ISHOME ="ishome";
    public static final String SELECT_TYPE ="selectType";
    public final static String TEMPLET_FLOW = "templet_flow";
    public final static String TEMPLET_NO = "templet_no";
    public static final String BYLX = "bylx";


    public static final String PERSONS="persons";
    /**
     * PERSONDEVICE_NAME has the same value as RESPONSE_NAME, and PERSONDEVICE_ID reads the "id"
     * field.
     */
    public static final String PERSONDEVICE_ID="id";
    public static final String PERSONDEVICE_NAME="name";
}
