/*
 * Shows one day's attendance for a parent as a list with one row per section. Section 1, 2 or 3 is
 * labelled with the am, pm or night string. Each row has an entry cell and an exit cell, and each
 * cell takes one of three forms from its timestamp: a positive time shows the formatted time and a
 * status label, -1 hides the cell, and any other value shows a dash placeholder with a not-clocked
 * label on a red background. A ViewHolder caches each row's views and their original backgrounds.
 * Those backgrounds are restored on every bind, so colour and visibility from a recycled row do
 * not carry over.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.JXParentAttendanceStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 家长端-展示一天内的考勤状态记录列表
 */

public class JXParentAttendanceListAdapter extends BaseAdapter {

    /**
     * Null is allowed here and counts as an empty list in getCount.
     */
    private List<JXParentAttendanceStatusBean> list = new ArrayList<JXParentAttendanceStatusBean>();
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, while setList copies it; a null list leaves the adapter
     * empty.
     */
    public JXParentAttendanceListAdapter(Context context, List<JXParentAttendanceStatusBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        if (list == null) {
            this.list = null;
        } else {
            this.list = list;
        }
    }

    /**
     * Copies the given list so later changes by the caller do not reach the adapter; it does not
     * notify observers, so the caller follows it with notifyDataSetChanged.
     */
    public void setList(List<JXParentAttendanceStatusBean> list) {
        this.list = null;
        if (list == null) {
            this.list = null;
        } else {
            this.list = new ArrayList<JXParentAttendanceStatusBean>(list);
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public JXParentAttendanceStatusBean getItem(int position) {
        // Returns null for a null or empty list; getView uses the result without a check, so it
        // only works for positions below getCount.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JXParentAttendanceStatusBean statusBean = getItem(position);
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in a holder stored as the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_parent_attendance_item, null);
            viewHolder = new ViewHolder();
            viewHolder.section = (TextView) convertView.findViewById(R.id.jx_parent_attendance_section);
            viewHolder.goSchoolTimeBucket = (TextView) convertView.findViewById(R.id.jx_parent_attendance_goschool_detail_time_bucket);
            viewHolder.goStatus = (TextView) convertView.findViewById(R.id.jx_parent_attendance_goschool_status);// 进校考勤状态
            viewHolder.goTime = (TextView) convertView.findViewById(R.id.jx_parent_attendance_goschool_detail_time);// 进校考勤时间
            viewHolder.leaveSchoolTimeBucket = (TextView) convertView.findViewById(R.id.jx_parent_attendance_leaveschool_detail_time_bucket);
            viewHolder.leaveStatus = (TextView) convertView.findViewById(R.id.jx_parent_attendance_leaveschool_status);// 出校考勤状态
            viewHolder.leaveTime = (TextView) convertView.findViewById(R.id.jx_parent_attendance_leaveschool_detail_time);// 出校考勤时间
            // These backgrounds come from the layout itself, and they are used below to undo a red
            // background set for an earlier item.
            viewHolder.goStatusBackground = viewHolder.goStatus.getBackground();
            viewHolder.leaveStatusBackground = viewHolder.leaveStatus.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (statusBean.getSection() == 1) {
            viewHolder.section.setText(mContext.getText(R.string.am));
        } else if ( statusBean.getSection() == 2) {
            viewHolder.section.setText(mContext.getText(R.string.pm));
        } else if ( statusBean.getSection() == 3) {
            viewHolder.section.setText(mContext.getText(R.string.night));
        }
        viewHolder.goSchoolTimeBucket.setText(mContext.getText(R.string.go_school));
        viewHolder.leaveSchoolTimeBucket.setText(mContext.getText(R.string.leave_school));
        long gotime = statusBean.getGoDt();
        long leaveTime = statusBean.getLeaveDt();
        viewHolder.goTime.setVisibility(View.VISIBLE);
        viewHolder.goStatus.setVisibility(View.VISIBLE);
        viewHolder.goSchoolTimeBucket.setVisibility(View.VISIBLE);
        viewHolder.leaveTime.setVisibility(View.VISIBLE);
        viewHolder.leaveStatus.setVisibility(View.VISIBLE);
        viewHolder.leaveSchoolTimeBucket.setVisibility(View.VISIBLE);
        // Restores the layout backgrounds before the red cases below decide each status colour.
        viewHolder.goStatus.setBackgroundDrawable(viewHolder.goStatusBackground);
        viewHolder.leaveStatus.setBackgroundDrawable(viewHolder.leaveStatusBackground);
        //进校考勤
        if (gotime > 0) {// 时间大于0，表示已刷卡
            // The status text comes from the go type through getAttendanceStatus, so type 1 gives
            // 迟到.
            viewHolder.goTime.setText(String.valueOf(DateUtil.getAttendanceTime(statusBean.getGoDt())));// 考勤时间
            viewHolder.goStatus.setText(getAttendanceStatus(statusBean.getGoType()));// 考勤类型
        } else if (gotime == -1) {// 时间等于-1，隐藏该时段
            // Views hidden for -1 are made visible again above before each item is bound.
            viewHolder.goTime.setVisibility(View.GONE);// 考勤时间
            viewHolder.goStatus.setVisibility(View.GONE);// 考勤类型
            viewHolder.goSchoolTimeBucket.setVisibility(View.GONE);// 考勤时间段
        } else {// 未刷卡，显示未打卡
            // Reached for 0 and for negatives other than -1: a time of -2, for example, gives
            // --:-- and 未打卡.
            viewHolder.goTime.setText("--:--");// 考勤时间
            viewHolder.goStatus.setText("未打卡");// 考勤类型
            viewHolder.goStatus.setBackgroundResource(R.drawable.public_light_red_color_btn);
        }
        // Negative types and types 1 to 6 get the red background; 0 and 7 to 10 keep the
        // layout's own background restored above.
        if(statusBean.getGoType()<0||((statusBean.getGoType()>0)&&(statusBean.getGoType()<=6))){
            viewHolder.goStatus.setBackgroundResource(R.drawable.public_light_red_color_btn);
        }
        // The exit status follows the same colour rule as the entry status.
        if(statusBean.getLeaveType()<0||((statusBean.getLeaveType()>0)&&(statusBean.getLeaveType()<=6))){
            viewHolder.leaveStatus.setBackgroundResource(R.drawable.public_light_red_color_btn);

        }
        //出校考勤
        if (leaveTime > 0) {
            // The exit cell follows the same three cases as the entry cell, keyed on the leave
            // time.
            viewHolder.leaveTime.setText(String.valueOf(DateUtil.getAttendanceTime(statusBean.getLeaveDt())));// 考勤时间
            viewHolder.leaveStatus.setText(getAttendanceStatus(statusBean.getLeaveType()));// 考勤类型
        } else if (leaveTime == -1) {// 时间等于-1，隐藏该时段
            viewHolder.leaveTime.setVisibility(View.GONE);// 考勤时间
            viewHolder.leaveStatus.setVisibility(View.GONE);// 考勤类型
            viewHolder.leaveSchoolTimeBucket.setVisibility(View.GONE);// 考勤时间段
        } else {// 未刷卡，显示未打卡
            viewHolder.leaveTime.setText("--:--");// 考勤时间
            viewHolder.leaveStatus.setText("未打卡");// 考勤类型
            viewHolder.leaveStatus.setBackgroundResource(R.drawable.public_light_red_color_btn);
        }
        return convertView;
    }

    /**
     * 根据考勤状态id获取考勤状态
     */
    private String getAttendanceStatus(int type) {
        // An unknown type, such as 11 or -1, returns an empty string.
        String status = "";
        switch (type) {
            case 0:// 正常
                status = "正常";
                break;
            case 1:// 迟到
                status = "迟到";
                break;
            case 2:// 早退
                status = "早退";
                break;
            case 3:// 未打卡
                status = "未打卡";
                break;
            case 4:// 病假
                status = "病假";
                break;
            case 5:// 事假
                status = "事假";
                break;
            case 6:// 旷课
                status = "旷课";
                break;
            case 7:// 进入学校
                status = "进入学校";
                break;
            case 8:// 进入宿舍
                status = "进入宿舍";
                break;
            case 9:// 离开宿舍
                status = "离开宿舍";
                break;
            case 10:// 离开学校
                status = "离开学校";
                break;
        }
        return status;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; there is one per inflated row.
     */
    public static class ViewHolder{
        TextView section;
        TextView goSchoolTimeBucket;
        TextView leaveSchoolTimeBucket;
        TextView goTime;
        TextView leaveTime;
        TextView goStatus;
        TextView leaveStatus;
        Drawable goStatusBackground;
        Drawable leaveStatusBackground;
    }
}
