/*
 * Holds integer codes shared by the attendance screens: binding state, arrive or leave school, day
 * period, report range, check and approval actions, and student attendance events. It also holds a
 * batch leave-approval state enum and a lookup from leave status codes to Chinese labels. The four
 * private static fields are process-wide state, written by the setters and read by the getters.
 * Several groups reuse the same numbers (GO_SCHOOL and UNBIND are both 0; NIGHT and MOUTH are both
 * 3), so a value only has meaning together with its group.
 */
package cn.teltaren.xxt.attendance.utils;

/**
 * 用于维护静态数据以及静态工具方法
 *
 */
public class Utils {

    /**
     * 解除绑定的状态
     */
    public static final int UNBIND = 0;

    /**
     * 绑定状态
     */
    public static final int BINGING = 1;

    /**
     * 上课考勤
     */
    public static final int GO_SCHOOL = 0;

    /**
     * 放学考勤
     */
    public static final int LEAVE_SCHOOL = 1;

    /**
     * 上午
     */
    public static final int AM = 1;

    /**
     * 下午
     */
    public static final int PM = 2;

    /**
     * 晚上
     */
    public static final int NIGHT = 3;

    /**
     * 按月
     */
    public static final int MOUTH = 3;

    /**
     * 按周
     */
    public static final int WEEK = 2;

    /**
     * 按天
     */
    public static final int TODAY = 1;

    /**
     * 不检查
     */
    public static final int CHECK_NONE = 0;

    /**
     * 检查一次
     */
    public static final int CHECK_ONE = 1;

    /**
     * 操作，忽略
     */
    public static final int IGNORE = 0;

    /**
     * 操作，拒绝
     */
    public static final int REJECT_ONE = 2;

    /**
     * 学校没有设备IMEI的时候标志
     */
    public static final int NONE = -1;

    /**
     * Parent-side attendance codes; 1 and 2 also appear in other groups here, such as AM/PM and
     * CHECK_ONE/REJECT_ONE, so they cannot be told apart by value alone.
     */
    public static final int PARENT_ATTENDANCE = 1;

    public static final int PARENT_LEAVE_SHCOOL = 2;

    /**
     * 批量审批假条的状态
     */
    public enum BathAskLeaveStatus {
        /**
         * 初始状态
         */
        INIT,
        /**
         * 结束状态
         */
        FINISH,
        /**
         * 适用页面头部触发全选
         */
        ALL_SELECT,
        /**
         * 适用于正在选择时头部触发全部拒绝
         */
        ALL_REJECT,
        /**
         * 适用于正在批准时触发选择单个项目
         */
        SELECT,
        /**
         * 适用于全部拒绝状态时触发批准单个项目
         */
        REJECT,
        /**
         * 适用于全选状态时触发取消单个选择标志
         */
        DIS_SELECT,
        /**
         * 适用于全部拒绝状态时触发取消单个拒绝标志
         */
        DIS_REJECT,
        /**
         * 上传
         */
        UPLOAD,
        /**
         * 无这个状态
         */
        NONE
    }

    /**
     * 0. 未查看
     * 1，已查看
     * 2，代请假
     * 3，已取消
     * 4，已过期
     * 5，已同意
     * 6，已拒绝
     */
    public static String getLeaveStatus(int status) {
        // Defaults to "未知", so any code outside 0 to 6, such as 7 or -1, comes back with that
        // label rather than failing.
        String statusStr = "未知";
        // Each case maps exactly one code; for example, 5 falls to the fifth case and returns
        // "已同意".
        switch (status) {
            case 0:
                statusStr = "未查看";
                break;
            case 1:
                statusStr = "已查看";
                break;
            case 2:
                statusStr = "代请假";
                break;
            case 3:
                statusStr = "已取消";
                break;
            case 4:
                statusStr = "已过期";
                break;
            case 5:
                statusStr = "已同意";
                break;
            case 6:
                statusStr = "已拒绝";
                break;
        }
        return statusStr;
    }
    /**
     * 学生正常，早退等事件定义
     */
    /**
     * 学生请假，请假包括事假和病假，给家长发消息：因XXX原因，请假，学生未到校.  判断学生考情条件：假条存在。
     */
    public static final int STUDENT_LEAVE_ABSENCE = 5;
    /**
     * 学生迟到,迟到给家长发消息：学生迟到，请注意学生安全．
     */
    public static final int STUDENT_LATER = 1;
    /**
     * 学生早退
     */
    public static final int STUDENT_LEAVE_EARLY = 2;
    /**
     * 学生到校,到校给家长发消息：学生已到校，因家长申请放学提醒不发消息
     */
    public static final int STUDENT_AT_SCHOOL = 7;
    /**
     * 已住校，空置时间有刷卡,给家长发住校信息
     */
    public static final int STUDENT_AT_HOSTEL = 8;
    /**
     * 学生正常，放学时有刷卡，没有迟到，早退等异常抛出时，给家长发，学生已离校，因家长申请的放学提醒不操作
     */
    public static final int STUDENT_NORMAL = 0;
    /**
     * 学生缺勤,空置时间有考勤，给家长发缺勤信息.
     */
    public static final int STUDENT_ABSENTEEISM = 6;
    /**
     * 学生未刷卡,下次空置时间，如果有刷卡，就不发信息，如果没有，给家长发“请注意学生安全，ian上学生未到校”
     */
    public static final int STUDENT_UNCARD = 3;
    /**
     * 学生病假
     */
    public static final int STUDENT_SICK_LEAVE = 4;
    /**
     * 到寝
     */
    public static final int STUDENT_LEAVE_HOSTEL = 9;
    /**
     * 离寝
     */
    public static final int STUDENT_LEAVE_SCHOOL = 10;

    /**
     * 工号，需要变成原来的device_code
     */
    private static String deviceNumber = "";

    /**
     * 设备IMEI号
     */
    private static String imei = "";

    /**
     * 学校绑定状态
     */
    private static int isBinding = -1;

    /**
     * 学校service_no
     */
    private static String serviceNumber = "";

    /**
     * These getters return whatever the matching setter last stored; the fields are static, so one
     * value is shared by every caller in the process.
     */
    public static String getDeviceNumber() {
        return deviceNumber;
    }

    public static String getImei() {
        return imei;
    }

    /**
     * Starts at -1, which is neither UNBIND (0) nor BINGING (1), until setIsBinding is called.
     */
    public static int getIsBinding() {
        return isBinding;
    }

    public static String getServiceNumber() {
        return serviceNumber;
    }

    /**
     * No validation is done; any string, including null, replaces the shared value.
     */
    public static void setDeviceNumber(String deviceNumber) {
        Utils.deviceNumber = deviceNumber;
    }

    public static void setImei(String imei) {
        Utils.imei = imei;
    }

    public static void setIsBinding(int isBinding) {
        Utils.isBinding = isBinding;
    }

    public static void setServiceNumber(String serviceNumber) {
        Utils.serviceNumber = serviceNumber;
    }
}
