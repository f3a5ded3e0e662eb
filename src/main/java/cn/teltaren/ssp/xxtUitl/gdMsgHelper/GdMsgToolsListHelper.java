/*
 * Builds one role's tool list and records which tools are checked. The list is the built-in tools
 * from MapComparator plus one entry per CP app in cpList. The checked tools' types are kept as a
 * comma-separated string in a per-role SharedPreferences file, read back to mark tools and
 * rewritten by saveData, which also fills the checked and unchecked lists and the name string the
 * getters return. initGdMsgToolsList must run before saveData, since it sets the role, context and
 * preferences editor those steps use. getInstance hands out one shared instance, though the
 * constructor is public too.
 */
package cn.teltaren.ssp.xxtUitl.gdMsgHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.comparator.MapComparator;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdMsgToolsListHelper implements IApiCallBack{

	private static GdMsgToolsListHelper toolsListHelper;

	private ArrayList<ToolsBean> mToolBeanList;//所有工具应用（含渡口CP应用）
	private ArrayList<ToolsBean> mCheckedToolBeanList; //所有的已被加入的工具
	private ArrayList<ToolsBean> mUnCheckedToolBeanList;//所有的被剔除的工具
	private List<FoundCpBean> cpList;//渡口CP应用
	public static final String GUANGDONG_TOOLS_UPDATE_BROADCAST_ACTION="com.gd.msg.tools.update";
	
	public GdMsgToolsListHelper(){
		mToolBeanList = new ArrayList<ToolsBean>();
		mCheckedToolBeanList = new ArrayList<ToolsBean>();
		mUnCheckedToolBeanList = new ArrayList<ToolsBean>();
		cpList = new ArrayList<FoundCpBean>();
	}
	
	public static synchronized GdMsgToolsListHelper getInstance(){
		if(toolsListHelper == null){
			toolsListHelper = new GdMsgToolsListHelper();
		}
		return toolsListHelper;
	}
	
	/**
	 * 将存储的已添加的菜单和接口请求得到的渡口CP应用一起更新
	 * 
	 * @param gdToolsList
	 */
	private void  updateCpToolsUsedStatus(List<ToolsBean> gdToolsList){
		// A missing key yields "", which takes the else branch. A stored value looks like
		// "3,10007," as saveData writes it; split drops the trailing empty piece, giving
		// {"3","10007"}.
		String checkedTypes = toolsshare.getString(GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, "");
		   if(checkedTypes!=null&&!checkedTypes.equals("")){
			   String[] str= checkedTypes.split(",");
			   // Only sets the flag to 1 on a match and never resets it, so a tool already checked
			   // stays checked even if its type is absent. Example: a tool of type 10007 matches
			   // the entry "10007".
			   for(int j=0;j<gdToolsList.size();j++){
			    int typeInt = gdToolsList.get(j).getType();
			    String type=typeInt+"";
			    for(int i=0;i<str.length;i++){
			     if(str[i].equals(type)){
			      gdToolsList.get(j).setIscheck(1);
			     }
			    }
			   }
		   }else{
			//需求：开始时，默认将当前目录中前四个添加
			   for(int i=0;i<4;i++){
				   // Needs at least four tools; with fewer, get(i) throws
				   // IndexOutOfBoundsException. The caller's saveData then stores these four
				   // types, so the next call reads them back through the first branch.
				   gdToolsList.get(i).setIscheck(1);
			   }
		   }
	}
	
	/**
	 * 广东省我的工具的数据
	 * 1.除去渡口CP应用，初始化我的工具列表，方便显示
	 * 2.获取渡口CP应用，更新我的工具列表
	 * 3.将已经被加入的应用的应用类型、名称筛选出来以后进行显示、保存
	 */
	private void updateGuangDongMsgToolsList(){
		//第1步，除去渡口CP应用，初始化我的工具列表，方便显示
		mToolBeanList.clear();
		mToolBeanList.addAll(MapComparator.GetInitToolsActivityList(role));
		
		//第2步，获取渡口CP应用，更新我的工具列表
		ToolsBean tool;
		for(FoundCpBean cpBean :cpList){
			tool = new ToolsBean();
			tool.setName(cpBean.getName());
			try{
				// A CP tool's type is its numeric id plus 10000, e.g. id "7" gives 10007; a
				// non-numeric id falls to 10000 below. getCpBean applies the same mapping when
				// searching.
				tool.setType(Integer.parseInt(cpBean.getId())+10000);
			}catch(Exception e){
				tool.setType(10000);
			}
			tool.setIscheck(0);
			tool.setUnreadCount(0);
			tool.setDrawableid(-1);
			tool.setUrl(null);
			tool.setIcon(cpBean.getThumb());
			tool.setId(cpBean.getId());
			mToolBeanList.add(tool);
		}
		
		//第3步，将已经被加入的应用的应用类型、名称筛选出来以后进行显示、保存
		updateCpToolsUsedStatus(mToolBeanList);
		saveData();
		
	}
	
	private SharedPreferences.Editor meditor;
	private SharedPreferences toolsshare;
	public static final String  GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY ="guangdongCheckedToolsTypes";
	private Handler handler;
	private Context mContext;
	private String pkName;
	private Role role;
	/**
	 * 根据应用类型获取渡口CP应用
	 * @param i
	 * @return
	 */
	public FoundCpBean getCpBean(int i){
		// Each CP id is mapped as in updateGuangDongMsgToolsList, so i == 10007 matches id "7". A
		// non-numeric id leaves index at 0 and matches 10000, the first such entry winning;
		// returns null when nothing matches.
		for(FoundCpBean cpBean :cpList){
			int index = 0;
			try{
				index = Integer.parseInt(cpBean.getId());
			}catch(Exception e){
			}
			index+=10000;
			if(i==index){
				return cpBean;
			}
		}
		return null;
	}
	
	private String checknamelist;

	/**
	 * Builds the role's tool list (built-in tools and the CP apps known so far) and marks the
	 * checked ones from the role's tool preferences, the file the message tab keeps them in. The
	 * callers pass 300 as the last argument; the list is built at once and does not read it.
	 */
	public void initGdMsgToolsList(Context context, Role role, int delay) {
		this.mContext = context;
		this.role = role;
		this.pkName = context.getPackageName();
		// One file per user id and user type, e.g. user 123 of type 2 uses "123_2_toolsitem.xml",
		// so each role keeps its own checked list.
		this.toolsshare = context.getSharedPreferences(role.getUserId() + "_" + role.getUserType() + "_toolsitem.xml",
				Context.MODE_PRIVATE);
		this.meditor = toolsshare.edit();
		updateGuangDongMsgToolsList();
	}

	public ArrayList<ToolsBean> getmToolBeanList() {
		return mToolBeanList;
	}

	public ArrayList<ToolsBean> getmCheckedToolBeanList() {
		return mCheckedToolBeanList;
	}

	public ArrayList<ToolsBean> getmUnCheckedToolBeanList() {
		return mUnCheckedToolBeanList;
	}

	/** The names of the checked tools, each followed by a comma (as saveData built them). */
	public String getChecknamelist() {
		return checknamelist;
	}
	
	
	@Override
	public void onGetResult(String module, String method, JSONObject json,
			int requestId) {
		// The dialog closes on every outcome. For request 0, state 4 returns silently, any state
		// other than 1 is logged with the response's msg, and state 1 leads to nothing further
		// here; unparsable JSON or another request id shows the failure toast.
		DialogUtil.closeProgressDialog();
		if (requestId == 0) {
			try {
				int state = json.getInt("state");
				if(state==4){
					return;
				}else if(state!=1){
					LogUtil.showLog("GdMsgToolsListHelper", method+" Error Code:"+state+" "+json.getString("msg"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			} 
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}
	
	
	public String saveData(){
		// Both lists are refilled in mToolBeanList order, so together they hold every tool once.
		// Example: types 3 (checked), 5 (unchecked) and 10007 (checked) give "3,10007," and
		// checked lists 3 and 10007.
		mCheckedToolBeanList.clear();
		mUnCheckedToolBeanList.clear();
		ToolsBean toolBean = null;
		int type = -1;
		checknamelist="";
		String checkedTypeIdList = "";
		for (int i = 0; i< mToolBeanList.size(); i++) {
			toolBean = mToolBeanList.get(i);
			/**选中保存下来*/
			if (toolBean.getIscheck() == 1) {
				type = toolBean.getType();
				checkedTypeIdList+=type+",";
				mCheckedToolBeanList.add(toolBean);
			} else {
				mUnCheckedToolBeanList.add(toolBean);
			}
		}
		for(int i=0;i<mCheckedToolBeanList.size();i++){
			checknamelist = checknamelist + mCheckedToolBeanList.get(i).getName()+",";
		}
		meditor.putString(GUANGDONG_CHECKED_TOOLS_TYPES_SHAREDPREFERENCES_KEY, checkedTypeIdList);
		meditor.commit();
		// Returns the same string it stored, trailing comma included, or "" when no tool is
		// checked.
		return checkedTypeIdList;
	}
}
