/*
 * Builds the default entries for the message list, the class-group list and the tool grids,
 * choosing them by the role's user type, and sorts maps by their "time" value with the newest
 * first. Every builder falls back to BaseApplication.getRole() when it is passed a null role.
 * Several builders store their result in a shared static field and return that same object, so the
 * last call wins. InitUnRead takes a tool list built here and sets its unread flags from the
 * unread records that MsgDBHelper returns. The compare method is the only per-instance logic and
 * is separate from the static builders.
 */
package cn.teltaren.ssp.xxtUitl.comparator;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

/**
 * 时间比较器，主要用于排序，按照时间降序进行
 */
public class MapComparator implements Comparator<Map<String, String>> {
	/**
	 * Shared message list, last set by GetInitMsgList, GetNewMsgListForParent or
	 * GetNewMsgListForTeacher. Those methods return this same reference, so changes a caller makes
	 * to the returned list also show here.
	 */
	public static ArrayList<SendGroupsMsgBean> currentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
    /**
     * Holds the list last built by GetInitClassGroupList, which is also the object that call
     * returned.
     */
    public static ArrayList<SendGroupsMsgBean> classgroupsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
    /**
     * Holds the list last built by GetInitToolsList. GetInitToolsActivityList and
     * guizhouGetInitToolsActivityList return fresh lists without touching this field.
     */
    public static ArrayList<ToolsBean> mtoolbeanlist = new ArrayList<ToolsBean>();

    /**
     * 初始化班群会话列表，传入的角色为空时使用当前登录的角色
     */
    public static ArrayList<SendGroupsMsgBean> GetInitClassGroupList(Role thrate){
        ArrayList<SendGroupsMsgBean> sbs = new ArrayList<SendGroupsMsgBean>();
        Role role = null;
        // The code below reads role without another null check, so either the argument or
        // BaseApplication.getRole() must give a non-null role.
        if(thrate==null){
        	role = BaseApplication.getRole();
        }else{
        	role = thrate;
        }

        // User type 1 and user types 2 and 3 each get the class-group entry (sendType 44). Any
        // other user type falls through both branches and gets an empty list.
        if(role.getUserType()== 1){
            /**
             * 是老师，展示的是班群
             */
            SendGroupsMsgBean sb = new SendGroupsMsgBean();
            sb.setTitle("班群");
            // A null class name gives empty content. Otherwise the content is the class name
            // followed by the welcome text.
            sb.setContent(role.getClassName()==null?"":role.getClassName()+"欢迎您~");
            // The class group always carries dt 10 and the committee group dt 9, so the two keep
            // the same values whichever branch builds them.
            sb.setDt(10);
            sb.setUnreadcount("0");
            sb.setGroupId("0");
            sb.setSendType(44);
            sbs.add(sb);
            // For user type 1, the committee-group entry (sendType 45) needs both sub-role type 5
            // and a positive classId. For example, sub-role 5 with classId 0 yields only the
            // class-group entry.
            if(role.getSubRoleType()== 5 && role.getClassId() > 0){
                /**
                 * 满足条件时再放一个家委群
                 */
                SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
                sb2.setTitle("家委群");
                // The ternary is written the other way round from the class-group content, but the
                // result is the same: empty content when the class name is null.
                sb2.setContent(role.getClassName()!=null?role.getClassName()+"家委群欢迎您~":"");
                sb2.setDt(9);
                sb2.setUnreadcount("0");
                sb2.setGroupId("0");
                sb2.setSendType(45);
                sbs.add(sb2);
            }
        }else if(role.getUserType() == 2 || role.getUserType() == 3){
            /**
             * 展示的是班群，是家委时再加家委群
             */
            SendGroupsMsgBean sb = new SendGroupsMsgBean();
            sb.setTitle("班群");
            sb.setContent(role.getClassName()==null?"":role.getClassName()+"欢迎您~");
            sb.setDt(10);
            sb.setUnreadcount("0");
            sb.setGroupId("0");
            sb.setSendType(44);
            sbs.add(sb);
            // For user types 2 and 3, the committee entry depends only on isCommittee == 1, not on
            // the sub-role or the class id.
            if(role.getIsCommittee() == 1){
                SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
                sb2.setTitle("家委群");
                sb2.setContent(role.getClassName()!=null?role.getClassName()+"家委群欢迎您~":"");
                sb2.setDt(9);
                sb2.setUnreadcount("0");
                sb2.setGroupId("0");
                sb2.setSendType(45);
                sbs.add(sb2);
            }
        }
        // The field is replaced with the new list rather than refilled, so anyone still holding
        // the previous list keeps the old object.
        classgroupsendmsgandsmsbean = sbs;
        return classgroupsendmsgandsmsbean;
    }
	/**
	 * 初始化消息列表的提示信息
	 */
	public static ArrayList<SendGroupsMsgBean> GetInitMsgList(Role thrate) {
		ArrayList<SendGroupsMsgBean> sbs = new ArrayList<SendGroupsMsgBean>();
		Role role = null;
		if(thrate==null){
		    role = BaseApplication.getRole();
        }else{
            role = thrate;
        }
		
		// User type 1 gets two placeholder entries (sendType 4 with dt 8, and sendType 14 with dt
		// 7). Every other user type gets five entries, with dt counting down from 10 to 6.
		if (role.getUserType() == 1) {
			/**
			 * 是老师，只需要提示收到的通知和共享资料两条信息
			 */
			SendGroupsMsgBean sb = new SendGroupsMsgBean();
			sb.setContent("暂时未收到新通知~");
			sb.setTitle("收到的通知");
			sb.setDt(8);
			sb.setUnreadcount("0");
			sb.setSendType(4);
			sbs.add(sb);

			SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
			sb2.setTitle("共享资料");
			sb2.setContent("暂时没有新的共享资料~");
			sb2.setDt(7);
			sb2.setUnreadcount("0");
			sb2.setSendType(14);
			sbs.add(sb2);
		} else {
			SendGroupsMsgBean sb1 = new SendGroupsMsgBean();
			sb1.setTitle("作业");
            // This check reads BaseApplication.getRole(), not the role that was passed in. When
            // the logged-in role has level 4 and isFreeArea 0, the entry shows the subscription
            // notice instead of the empty-state text.
            if(BaseApplication.getRole() != null && BaseApplication.getRole().getLevel() == 4 && BaseApplication.getRole().getIsFreeArea() == 0){
                sb1.setContent("该内容，需开通“和校园”才能使用");
            }else{
                sb1.setContent("老师还没有布置新的作业~");
            }
			sb1.setDt(10);
			sb1.setUnreadcount("0");
			sb1.setSendType(5);
			sbs.add(sb1);

			SendGroupsMsgBean sb2 = new SendGroupsMsgBean();
			sb2.setTitle("通知");
			// This is the same logged-in-role check as for the homework entry, so the two entries
			// always switch text together.
			if(BaseApplication.getRole() != null && BaseApplication.getRole().getLevel() == 4 && BaseApplication.getRole().getIsFreeArea() == 0){
                sb2.setContent("该内容，需开通“和校园”才能使用");
            }else{
                sb2.setContent("暂时没有新的通知~");
            }
			sb2.setDt(9);
			sb2.setUnreadcount("0");
			// This entry shares sendType 4 with the teacher's received-notices entry. The
			// difference is in its title and dt, not its type.
			sb2.setSendType(4);
			sbs.add(sb2);

			SendGroupsMsgBean sb3 = new SendGroupsMsgBean();
			sb3.setTitle("讨论组消息");
			sb3.setContent("暂时没有新的讨论组消息~");
			sb3.setDt(8);
			sb3.setUnreadcount("0");
			sb3.setSendType(40);
			sbs.add(sb3);

			SendGroupsMsgBean sb4 = new SendGroupsMsgBean();
			sb4.setTitle("共享资料");
			sb4.setContent("暂时没有新的共享资料~");
			sb4.setDt(7);
			sb4.setUnreadcount("0");
			sb4.setSendType(14);
			sbs.add(sb4);

			SendGroupsMsgBean sb5 = new SendGroupsMsgBean();
			sb5.setTitle("投票");
			sb5.setContent("暂时没有新的投票~");
			sb5.setDt(6);
			sb5.setUnreadcount("0");
			sb5.setSendType(16);
			sbs.add(sb5);
		}
		// The shared field is replaced as in the class-group builder, so callers holding the old
		// message list do not see the new one.
		currentsendmsgandsmsbean = sbs;
		return currentsendmsgandsmsbean;
	}

	/**
	 * Builds the full tool grid with every item unchecked (ischeck 0) and not unread. The item
	 * order depends on the user type, and some items depend on role flags.
	 */
	public static ArrayList<ToolsBean> GetInitToolsActivityList(Role role){
        ArrayList<ToolsBean> initList = new ArrayList<ToolsBean>();
        if(role == null){
        	role = BaseApplication.getRole();
        }
        if(role.getUserType() == 1){
            /**
             * 是一个老师
             */
        	ToolsBean bean = new ToolsBean();
    		bean.setName("作业");
    		bean.setType(5);
    		bean.setIscheck(0);
    		bean.setIsunread(false);
    		bean.setDrawableid(R.drawable.h_send_homework);
    		initList.add(bean);

    		ToolsBean bean1 = new ToolsBean();
    		bean1.setName("通知");
    		bean1.setType(4);
    		bean1.setIscheck(0);
    		bean1.setIsunread(false);
    		if(role != null && role.getUserType() == 1){
    			bean1.setDrawableid(R.drawable.h_class_notic);
    		}else{
    			bean1.setDrawableid(R.drawable.xiaoyuan_tongzhi_icon);
    		}
    		initList.add(bean1);
    		
    		ToolsBean bean6 = new ToolsBean();
    		bean6.setName("相册");
    		bean6.setType(10);
    		bean6.setIscheck(0);
    		bean6.setIsunread(false);
    		bean6.setDrawableid(R.drawable.h_class_album);
    		initList.add(bean6);

    		ToolsBean bean3 = new ToolsBean();
    		bean3.setName("班级动态");
    		bean3.setType(15);
    		bean3.setIscheck(0);
    		bean3.setIsunread(false);
    		bean3.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
    		initList.add(bean3);

    		// The "my class" tool (type 42) is added only when the role has a positive classId.
    		if (role.getClassId() > 0) {
    			ToolsBean bean9 = new ToolsBean();
    			bean9.setName("我的班级");
    			bean9.setType(42);
    			bean9.setIscheck(0);
    			bean9.setIsunread(false);
    			bean9.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
    			initList.add(bean9);
    		}

    		ToolsBean bean2 = new ToolsBean();
    		bean2.setName("活动");
    		bean2.setType(7);
    		bean2.setIscheck(0);
    		bean2.setIsunread(false);
    		bean2.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
    		initList.add(bean2);

    		ToolsBean bean4 = new ToolsBean();
    		bean4.setName("课程表");
    		bean4.setType(43);
    		bean4.setIscheck(0);
    		bean4.setIsunread(false);
    		bean4.setDrawableid(R.drawable.h_course_select);
    		initList.add(bean4);

    		// The attendance tool (type 8) is added only when hasAttendance equals 1.
    		if (role.getHasAttendance() == 1) {
    			ToolsBean bean5 = new ToolsBean();
    			bean5.setName("考勤");
    			bean5.setType(8);
    			bean5.setIscheck(0);
    			bean5.setIsunread(false);
    			bean5.setDrawableid(R.drawable.f_grade_icon);
    			initList.add(bean5);
    		}

    		ToolsBean bean8 = new ToolsBean();
    		bean8.setName("共享资料");
    		bean8.setType(14);
    		bean8.setIscheck(0);
    		bean8.setIsunread(false);
    		bean8.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
    		initList.add(bean8);

    		ToolsBean bean7 = new ToolsBean();
    		bean7.setName("投票");
    		bean7.setType(16);
    		bean7.setIscheck(0);
    		bean7.setIsunread(false);
    		bean7.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
    		initList.add(bean7);
    		// Gradebank is matched by substring, not parsed. Any string containing "-7" through
    		// "-1" or "0" adds the recipe tool (type 17). For example, "3,0" qualifies through
    		// "0", while "1,2" does not.
    		if (role.getGradebank() != null
    				&& (role.getGradebank().contains("-7")
    						|| role.getGradebank().contains("-6")
    						|| role.getGradebank().contains("-5")
    						|| role.getGradebank().contains("-4")
    						|| role.getGradebank().contains("-3")
    						|| role.getGradebank().contains("-2")
    						|| role.getGradebank().contains("-1") || role
    							.getGradebank().contains("0"))) {
    			ToolsBean bean11 = new ToolsBean();
    			bean11.setName("食谱");
    			bean11.setType(17);
    			bean11.setIscheck(0);
    			bean11.setIsunread(false);
    			bean11.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
    			initList.add(bean11);
    		}
        }else{
    		/**
    		 * 学生，以及家长，整体的功能稍微有些不同
    		 */
    	
    		ToolsBean bean3 = new ToolsBean();
    		bean3.setName("班级动态");
    		bean3.setType(15);
    		bean3.setIscheck(0);
    		bean3.setIsunread(false);
    		bean3.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
    		initList.add(bean3);

    		ToolsBean bean5 = new ToolsBean();
    		bean5.setName("成长树");
    		bean5.setType(41);
    		bean5.setIscheck(0);
    		bean5.setIsunread(false);
    		bean5.setDrawableid(R.drawable.h_student_tree);
    		initList.add(bean5);
    		
    		ToolsBean bean9 = new ToolsBean();
    		bean9.setName("相册");
    		bean9.setType(10);
    		bean9.setIscheck(0);
    		bean9.setIsunread(false);
    		bean9.setDrawableid(R.drawable.h_class_album);
    		initList.add(bean9);

    		ToolsBean bean12 = new ToolsBean();
            bean12.setName("通讯录");
            bean12.setType(46);
            bean12.setIscheck(0);
            bean12.setIsunread(false);
            bean12.setDrawableid(R.drawable.h_cantact_icon);
            initList.add(bean12);

    		// This uses the same positive-classId rule as the teacher branch for the "my class"
    		// tool.
    		if (role.getClassId() > 0) {
    			ToolsBean bean13 = new ToolsBean();
    			bean13.setName("我的班级");
    			bean13.setType(42);
    			bean13.setIscheck(0);
    			bean13.setIsunread(false);
    			bean13.setDrawableid(R.drawable.xiaoyuan_myclass_icon);
    			initList.add(bean13);
    		}

    		ToolsBean bean = new ToolsBean();
    		bean.setName("作业");
    		bean.setType(5);
    		bean.setIscheck(0);
    		bean.setIsunread(false);
    		bean.setDrawableid(R.drawable.h_send_homework);
    		initList.add(bean);

    		ToolsBean bean1 = new ToolsBean();
    		bean1.setName("通知");
    		bean1.setType(4);
    		bean1.setIscheck(0);
    		bean1.setIsunread(false);
    		if(role != null && role.getUserType() == 1){
    			bean1.setDrawableid(R.drawable.h_class_notic);
    		}else{
    			bean1.setDrawableid(R.drawable.xiaoyuan_tongzhi_icon);
    		}
    		initList.add(bean1);

    		ToolsBean bean2 = new ToolsBean();
    		bean2.setName("活动");
    		bean2.setType(7);
    		bean2.setIscheck(0);
    		bean2.setIsunread(false);
    		bean2.setDrawableid(R.drawable.xiaoyuan_huodong_icon);
    		initList.add(bean2);

    		ToolsBean bean8 = new ToolsBean();
    		bean8.setName("成绩");
    		bean8.setType(9);
    		bean8.setIscheck(0);
    		bean8.setIsunread(false);
    		bean8.setDrawableid(R.drawable.xiaoyuan_tools_chengji);
    		initList.add(bean8);

    		ToolsBean bean4 = new ToolsBean();
    		bean4.setName("课程表");
    		bean4.setType(43);
    		bean4.setIscheck(0);
    		bean4.setIsunread(false);
    		bean4.setDrawableid(R.drawable.h_course_select);
    		initList.add(bean4);

    		// This uses the same hasAttendance == 1 rule as the teacher branch.
    		if (role.getHasAttendance() == 1) {
    			ToolsBean bean7 = new ToolsBean();
    			bean7.setName("考勤");
    			bean7.setType(8);
    			bean7.setIscheck(0);
    			bean7.setIsunread(false);
    			bean7.setDrawableid(R.drawable.f_grade_icon);
    			initList.add(bean7);
    		}

    		ToolsBean bean10 = new ToolsBean();
    		bean10.setName("共享资料");
    		bean10.setType(14);
    		bean10.setIscheck(0);
    		bean10.setIsunread(false);
    		bean10.setDrawableid(R.drawable.xiaoyuan_gongxiangziliao_icon);
    		initList.add(bean10);

    		ToolsBean bean11 = new ToolsBean();
    		bean11.setName("投票");
    		bean11.setType(16);
    		bean11.setIscheck(0);
    		bean11.setIsunread(false);
    		bean11.setDrawableid(R.drawable.xiaoyuan_toupiao_icon);
    		initList.add(bean11);

    		// This uses the same gradebank substring test as the teacher branch, so both user
    		// kinds get the recipe tool under identical conditions.
    		if (role.getGradebank() != null
    				&& (role.getGradebank().contains("-7")
    						|| role.getGradebank().contains("-6")
    						|| role.getGradebank().contains("-5")
    						|| role.getGradebank().contains("-4")
    						|| role.getGradebank().contains("-3")
    						|| role.getGradebank().contains("-2")
    						|| role.getGradebank().contains("-1") || role
    							.getGradebank().contains("0"))) {
    			ToolsBean bean14 = new ToolsBean();
    			bean14.setName("食谱");
    			bean14.setType(17);
    			bean14.setIscheck(0);
    			bean14.setIsunread(false);
    			bean14.setDrawableid(R.drawable.xiaoyuan_shipu_icon);
    			initList.add(bean14);
    		}
        }
        return initList;
    }
	/**
     * 普通 初始化的方法
     *
     * @param role
     * @return
     */
    public static ArrayList<ToolsBean> guizhouGetInitToolsActivityList(Role role){
        ArrayList<ToolsBean> initList = new ArrayList<ToolsBean>();
        if(role == null){
        	role = BaseApplication.getRole();
        }
        if(role.getUserType() == 1){
            /**
             * 是一个老师
             */
        	ToolsBean bean = new ToolsBean();
    		bean.setName("作业");
    		bean.setType(5);
    		bean.setIscheck(0);
    		bean.setIsunread(false);
    		bean.setDrawableid(R.drawable.h_send_homework);
    		initList.add(bean);

    		ToolsBean bean1 = new ToolsBean();
    		bean1.setName("通知");
    		bean1.setType(4);
    		bean1.setIscheck(0);
    		bean1.setIsunread(false);
    		if(role != null && role.getUserType() == 1){
    			bean1.setDrawableid(R.drawable.h_class_notic);
    		}else{
    			bean1.setDrawableid(R.drawable.xiaoyuan_tongzhi_icon);
    		}
    		initList.add(bean1);

    		ToolsBean bean5 = new ToolsBean();
    		bean5.setName("考勤");
    		bean5.setType(8);
    		bean5.setIscheck(0);
    		bean5.setIsunread(false);
    		bean5.setDrawableid(R.drawable.f_grade_icon);
    		initList.add(bean5);

    		ToolsBean bean4 = new ToolsBean();
    		bean4.setName("课程表");
    		bean4.setType(43);
    		bean4.setIscheck(0);
    		bean4.setIsunread(false);
    		bean4.setDrawableid(R.drawable.h_course_select);
    		initList.add(bean4);
        }
        return initList;
    }
	/**
	 * Builds a shorter tool list with every item checked (ischeck 1). Teachers get homework,
	 * notice, album and class dynamics. Others get class dynamics, growth tree, album and
	 * contacts.
	 */
	public static ArrayList<ToolsBean> GetInitToolsList(Role role) {
		ArrayList<ToolsBean> initList = new ArrayList<ToolsBean>();
		if(role == null){
			role =  BaseApplication.getRole();
		}
		if (role.getUserType() == 1) {
			ToolsBean bean = new ToolsBean();
			bean.setName("作业");
			bean.setType(5);
			bean.setIscheck(1);
			bean.setIsunread(false);
			bean.setDrawableid(R.drawable.h_send_homework);
			initList.add(bean);

			ToolsBean bean1 = new ToolsBean();
			bean1.setName("通知");
			bean1.setType(4);
			bean1.setIscheck(1);
			bean1.setIsunread(false);
			if(role != null && role.getUserType() == 1){
    			bean1.setDrawableid(R.drawable.h_class_notic);
    		}else{
    			bean1.setDrawableid(R.drawable.xiaoyuan_tongzhi_icon);
    		}
			initList.add(bean1);

			ToolsBean bean6 = new ToolsBean();
			bean6.setName("相册");
			bean6.setType(10);
			bean6.setIscheck(1);
			bean6.setIsunread(false);
			bean6.setDrawableid(R.drawable.h_class_album);
			initList.add(bean6);

			ToolsBean bean3 = new ToolsBean();
			bean3.setName("班级动态");
			bean3.setType(15);
			bean3.setIscheck(1);
			bean3.setIsunread(false);
			bean3.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			initList.add(bean3);
		} else {
			ToolsBean bean3 = new ToolsBean();
			bean3.setName("班级动态");
			bean3.setType(15);
			bean3.setIscheck(1);
			bean3.setIsunread(false);
			bean3.setDrawableid(R.drawable.xiaoyuan_classdongtai_icon);
			initList.add(bean3);

			ToolsBean bean5 = new ToolsBean();
			bean5.setName("成长树");
			bean5.setType(41);
			bean5.setIscheck(1);
			bean5.setIsunread(false);
			bean5.setDrawableid(R.drawable.h_student_tree);
			initList.add(bean5);
			
			ToolsBean bean9 = new ToolsBean();
    		bean9.setName("相册");
    		bean9.setType(10);
    		bean9.setIscheck(1);
    		bean9.setIsunread(false);
    		bean9.setDrawableid(R.drawable.h_class_album);
    		initList.add(bean9);

			ToolsBean bean12 = new ToolsBean();
			bean12.setName("通讯录");
			bean12.setType(46);
			bean12.setIscheck(1);
			bean12.setIsunread(false);
			bean12.setDrawableid(R.drawable.h_cantact_icon);
			initList.add(bean12);
		}
		// The new list replaces mtoolbeanlist, and that same reference is returned.
		mtoolbeanlist = initList;
		return mtoolbeanlist;
	}

	/**
	 * 用新的列表替换当前的家长消息列表
	 */
	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForParent(
			ArrayList<SendGroupsMsgBean> old,
			ArrayList<SendGroupsMsgBean> newList) {
		// The incoming list becomes the shared message list as it is, with no merge against the
		// first argument.
		currentsendmsgandsmsbean = newList;
		return currentsendmsgandsmsbean;
	}

	/**
	 * 用新的列表替换当前的老师消息列表
	 */
	public static ArrayList<SendGroupsMsgBean> GetNewMsgListForTeacher(
			ArrayList<SendGroupsMsgBean> old,
			ArrayList<SendGroupsMsgBean> newList) {
		// This works the same as the parent version: the new list replaces the shared message list
		// unchanged.
		currentsendmsgandsmsbean = newList;
		return currentsendmsgandsmsbean;
	}

	/**
	 * 根据数据库中的未读消息标记工具箱各项的未读状态
	 * 
	 * @param listBeanList
	 * @param msgDBHelper
	 * @return
	 */
	public static ArrayList<ToolsBean> InitUnRead(
			ArrayList<ToolsBean> listBeanList, MsgDBHelper msgDBHelper) {
		// The passed list is changed in place and returned, so the caller's list and the result
		// are the same object.
		ArrayList<ToolsBean> mList = listBeanList;
		// The unread records are queried once, before the loop, and every tool is checked against
		// that single result.
		ArrayList<SendGroupsMsgBean> mmsgl = msgDBHelper
				.QueryGuangdongUnreadForToolsList();
		for (int i = 0; i < mList.size(); i++) {
			ToolsBean bean = mList.get(i);
			/**
			 * 先设定为 false
			 */
			bean.setIsunread(false);
			// A null or empty query result leaves every tool marked as read.
			if (mmsgl != null && mmsgl.size() > 0) {
				for (int k = 0; k < mmsgl.size(); k++) {
					// A tool counts as unread when its type equals some record's sendType. For
					// example, homework type 5 is flagged if any record has sendType 5. The break
					// stops at the first match.
					if (mList.get(i).getType() == mmsgl.get(k).getSendType()) {
						bean.setIsunread(true);
						break;
					}
				}
			}
		}
		return mList;
	}

	/**
	 * 按 time 字段降序排序，缺失的时间按 0 处理
	 */
	@Override
	public int compare(Map<String, String> map1, Map<String, String> map2) {
		// A missing "time" key is treated as "0", which sorts to the end. A value that is not
		// numeric makes Long.parseLong throw NumberFormatException.
		String m1 = map1.get("time");
		String m2 = map2.get("time");
		m1 = (m1 == null ? "0" : m1);
		m2 = (m2 == null ? "0" : m2);
		long time1 = Long.parseLong(m1);
		long time2 = Long.parseLong(m2);
		// The method returns 1 when the first time is smaller, so larger times sort first. For
		// example, comparing 200 with 100 returns -1, placing 200 ahead. It compares with
		// relational operators instead of subtracting, so large values cannot overflow the result.
		if (time1 < time2) {
			return 1;
		} else if (time1 == time2) {
			return 0;
		} else
			return -1;
	}

}
