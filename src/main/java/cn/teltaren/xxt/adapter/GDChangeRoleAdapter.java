/*
 * Builds one row per Role with avatar, name, type badge, school and class, and marks the row that
 * matches the current role read from BaseApplication when the adapter is created. It also decides
 * per row whether that role may be deleted. Both the edit-mode icon and the swipe action area
 * record the row index in deletePosition and then call deleteRole. deleteRole either shows a
 * refusal dialog or sends a delete request with this adapter as the callback. onGetResult then
 * removes the entry at deletePosition, rewrites the stored LoginBean and the application's role
 * list, and clears the saved login when no role is left.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.encryption.SimpleCrypto;
import cn.teltaren.ssp.util.imageutil.ShapeUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.login.LoginActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 
 * 功能：切换角色列表
 *
 */
public class GDChangeRoleAdapter extends BaseAdapter implements IApiCallBack{
	ImageLoader mmimageloader = null;
	private LayoutInflater inflater;
	private List<Role> list;
	private int userId;
	private int userType;
	private String pkName;
	private String area;
	private boolean isModify;
	private Role curRole = null;
	private Context mContext;
	private int deletePosition;
	/**
	 * The current role's user id, user type and area are copied once here. If BaseApplication has
	 * no role, userId and userType stay 0 and area stays null, which changes how getView marks the
	 * current row.
	 */
	public GDChangeRoleAdapter(Context mContext, List<Role> msgList, OnMenuClickListener listener){
		this.mContext = mContext;
		this.listener = listener;
		pkName=ShareData.getInstance().getConfigRead().getPkName();
		Role role = BaseApplication.getRole();
		if(role!=null) {
			curRole = role;
			userId = role.getUserId();
			userType = role.getUserType();
			area = role.getAreaAbb();
		}
		/*判断用户昵称是否存在*/
		sp = mContext.getSharedPreferences("login.xml",Context.MODE_PRIVATE);
		String uname = sp.getString("uname", "");//用户名
		if (!uname.equals("")) {
			try {
				// If decoding throws, userName1 stays null, which the TextUtils.isEmpty checks in
				// getView treat the same as an empty name.
				userName1 = CustomDES3Util.decode(uname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			userName1 = "";
		}
		inflater = LayoutInflater.from(mContext);
		mmimageloader = RequestManager.getImageLoader();
		// A null list becomes an empty one, so getCount returns 0 instead of relying on the null
		// checks later.
		if (msgList == null) {
			list = new ArrayList<Role>();
		} 
		else{
			list = msgList;
		}
		isModify=false;
	}
	String userName1;
	SharedPreferences sp;
	/**
	 * Does not notify the view, so the caller must call notifyDataSetChanged; a null list is
	 * accepted and makes getCount return 0.
	 */
	public void setList(List<Role> list) {
		this.list=null;
		this.list = list;
	}

	public boolean isModify() {
		return isModify;
	}

	/**
	 * Switches edit mode, which shows or hides the per-row delete icon; it takes effect on the
	 * next getView pass.
	 */
	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	@Override
	public int getCount() {
		return list!=null ? list.size():0;
	}

	@Override
	public Role getItem(int item) {
		return list!=null ? list.get(item):null;
	}

	@Override
	public long getItemId(int item) {
		// The row position doubles as its id.
		return item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gd_setting_change_role_item, null);
			holder = new ViewHolder();
			holder.faceImg= (CircleImageView) convertView.findViewById(R.id.iv_role);
			holder.parentName = (TextView) convertView.findViewById(R.id.tv_parent_name);
			holder.userTypeTv = (TextView) convertView.findViewById(R.id.tv_user_type);
			holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.schoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.selectRole=convertView.findViewById(R.id.select_role);
			holder.btnRoleMenu = convertView.findViewById(R.id.btn_role_menu);
			holder.deleteIcon= (ImageView) convertView.findViewById(R.id.iv_delete_icon);
			//===滑动删除===
			holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
			holder.delete = (HighlightImageView) convertView.findViewById(R.id.delete_customer);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The action area is sized to a quarter of the display width on every bind, for example
		// 270 px wide on a 1080 px display.
		holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.optLy.setGravity(Gravity.CENTER);
		holder.optLy.setLayoutParams(lp);
		final Role role=getItem(position);
		if(role!=null){
			
			// Clicking the menu button passes this row's role to the listener; nothing happens if
			// no listener was given.
			holder.btnRoleMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onMenuClick(role);
					}
				}
			});
			
			holder.faceImg.setDefaultImageResId(R.drawable.person_face_img);
			// In each branch the tag ends up holding this role's thumbnail URL and that URL is
			// loaded. A missing or non-URL thumbnail passes "-1" instead, on top of the default
			// face resource.
			if (!StringUtil.isEmpty(role.getAvatarThumb()) &&  UIUtil.isUrl(role.getAvatarThumb())) {
				if(holder.faceImg.getTag()==null){
					holder.faceImg.setTag(role.getAvatarThumb());
					holder.faceImg.setImageUrl(role.getAvatarThumb(),mmimageloader);
				}
				else if(holder.faceImg.getTag().toString().equals(role.getAvatarThumb())){
					holder.faceImg.setImageUrl(holder.faceImg.getTag().toString(),mmimageloader);
				}
				else{
					holder.faceImg.setTag(role.getAvatarThumb());
					holder.faceImg.setImageUrl(holder.faceImg.getTag().toString(),mmimageloader);
				}
			}
			else{
				holder.faceImg.setImageUrl("-1",mmimageloader);
			}
			//===判断用户昵称是否存在===
			if (TextUtils.isEmpty(role.getUsername())) {
				if (role.getUserType()==1) {//老师
					if (!TextUtils.isEmpty(userName1)) {
						holder.parentName.setText(userName1);
					}
				}else {//家长
					if (!TextUtils.isEmpty(userName1)) {
						holder.parentName.setText(userName1);
					}else {
						holder.parentName.setText("家长");
					}
				}
			}
			else {
				holder.parentName.setText(role.getUsername());
			}
			
			// Only types 1, 2 and 3 are styled; any other type leaves the badge and menu button as
			// the recycled view had them. INVISIBLE keeps the hidden menu button's space in the
			// layout.
			if(role.getUserType()==1){//老师
				holder.btnRoleMenu.setVisibility(View.INVISIBLE);
				holder.userTypeTv.setVisibility(View.VISIBLE);
				holder.userTypeTv.setText("老师");
				holder.userTypeTv.setBackgroundDrawable(ShapeUtil.createRectangle(mContext, 0xffc800, 20f, 0, 0));
			}
			else if(role.getUserType()==2){//家长
				holder.btnRoleMenu.setVisibility(View.VISIBLE);
				holder.userTypeTv.setVisibility(View.VISIBLE);
				holder.userTypeTv.setText("家长");
				holder.userTypeTv.setBackgroundDrawable(ShapeUtil.createRectangle(mContext, 0x6dd0cd, 20f, 0, 0));
			}
			else if(role.getUserType()==3){//学生
				holder.btnRoleMenu.setVisibility(View.VISIBLE);
				holder.userTypeTv.setVisibility(View.VISIBLE);
				holder.userTypeTv.setText("学生");
				holder.userTypeTv.setBackgroundDrawable(ShapeUtil.createRectangle(mContext, 0x6dd0cd, 20f, 0, 0));
			}
			
			holder.schoolName.setText(role.getSchoolName());
			holder.className.setText(role.getClassName());
			// && binds tighter than ||, so a row is marked in either of two cases. The first is
			// when area is non-empty and user id (above 0), user type and area all match. The
			// second is when the current user id is 0 and join id (above 0) and account id match.
			// Example: current userId 0, joinId 5 marks the row with joinId 5 and the same account
			// id.
			if (area != null && area.length() > 0 && area.equals(role.getAreaAbb()) && userId > 0 && userId == role.getUserId()&&userType==role.getUserType()
					|| userId == 0 && curRole != null && curRole.getJoinId() > 0 && curRole.getJoinId() == role.getJoinId() && curRole.getAccountId() == role.getAccountId()) {
				holder.selectRole.setVisibility(View.VISIBLE);
			} 
			else {
				holder.selectRole.setVisibility(View.INVISIBLE);
			}
			
			// A row is deletable only when canDelete is 1. With one role it always is. With
			// several, it is deletable if the current role's user id is 112, or otherwise if it is
			// not the current role, matched by join id, account id, area, user id and type.
			boolean isCanDel=false;
			if(role.getCanDelete() == 1&&list!=null){
				if(list.size()==1){
					isCanDel=true;
				}
				else if(list.size()>1){
					if(curRole!=null&&curRole.getUserId()==112){
						isCanDel=true;
					}
					else{
						if(  !(curRole != null && curRole.getJoinId() == role.getJoinId() && curRole.getAccountId() == role.getAccountId()
							&& area != null && area.length() > 0
							&& userId > 0 && area.equals(role.getAreaAbb()) && userId == role.getUserId()&&userType==role.getUserType())){
							isCanDel=true;
						}
					}
				}
			}
			if(isModify){//如果是编辑状态
				holder.deleteIcon.setVisibility(View.VISIBLE);
				// When deletion is not allowed the icon is greyed and its click listener removed,
				// so a recycled view cannot keep a previous row's handler.
				if(isCanDel){
					holder.deleteIcon.setImageResource(R.drawable.delete_icon);
					holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The index must be stored before the request; onGetResult removes the
							// entry at deletePosition. A second click before the response arrives
							// overwrites it.
							deletePosition=position;
							deleteRole(role);
						}
					});
				}
				else{
					holder.deleteIcon.setImageResource(R.drawable.delete_gray_icon);
					holder.deleteIcon.setOnClickListener(null);
				}
			}
			else{
				holder.deleteIcon.setVisibility(View.GONE);
			}
			
			//===滑动删除===
			if (isCanDel) {
				holder.optLy.setVisibility(View.VISIBLE);
				holder.delete.setTag(position + "");
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePosition=position;
						deleteRole(role);
					}
				});
			} else {
				holder.optLy.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView faceImg;
		TextView parentName;
		TextView userTypeTv;
		TextView className;
		TextView schoolName;
		View selectRole;
		View btnRoleMenu;
		ImageView deleteIcon;
		LinearLayout optLy;
		HighlightImageView delete;
	}
	
	
	/**
	 * Receives the role whose menu button was clicked.
	 */
	public interface OnMenuClickListener{
		void onMenuClick(Role role);
	}
	private OnMenuClickListener listener;
	
	
	/**
	 * 删除角色
	 */
	public void deleteRole(Role roleBean){
		if(roleBean!=null) {
			// With more than one role, a role matching the current area, user id and user type is
			// refused. This check omits the join id and the user id > 0 test used in getView.
			// mContext must be an Activity for these dialogs.
			if(list!=null && list.size() > 1 &&  area != null && area.equals(roleBean.getAreaAbb()) && userId == roleBean.getUserId()&&userType==roleBean.getUserType()) {//不能删除当前角色
				UIUtil.openDialog((Activity)mContext, "不能删除当前角色",false,true);
			}
			else if(roleBean.getCanDelete() == 1) {//可以删除
				// The progress dialog is closed in onGetResult's finally block whatever the
				// outcome.
				DialogUtil.showProgressDialog(mContext, "正在提交...");
				LoginRequestApi.getInstance().deleteRole(mContext, roleBean, this);
			}
			else {//不可以删除
				UIUtil.openDialog((Activity)mContext, "不能删除该角色",false,true);
			}
		}
	}
	@Override
	public void onGetResult(String requestUrl, String cmd, JSONObject response, int errorCode) {
		try {
			// An errorCode of 1 or a null response is reported as a network error. Only cmd
			// "100019" is handled as a delete reply, with state 1 meaning success; any other cmd
			// just shows the server's msg.
			if(errorCode != 1 && response != null) {
				if ("100019".equals(cmd)){//删除角色
					int state = response.getInt("state");
					String msg="";
					if(state==1){
						msg="删除成功";
					}
					else{
						msg = response.getString("msg");
					}
					UIUtil.showToast(mContext, msg);
					if(state==1){
						// Removes by the stored index, not by role identity.
						list.remove(deletePosition);
						try {
							// The persisted LoginBean and the application's role list are both
							// replaced with this adapter's list. An exception here is only logged,
							// and the list is still invalidated below.
							LoginBean bean = RoleSerializableUtil.deserializePerson(mContext);
							bean.setItems(list);
							RoleSerializableUtil.serializePerson(mContext, bean);
							BaseApplication.setItems(list);
							// With no role left, LoginActivity is started and the stored session
							// cleared. The stored password is replaced by the encryption of an
							// empty string, or by an empty string if encryption throws. The
							// hosting Activity is then finished.
							if(list==null||list.size()==0){
								Intent intent = new Intent(mContext,LoginActivity.class);
								mContext.startActivity(intent);
								SharedPreferences sp = mContext.getSharedPreferences("login.xml",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("session", null);
								try{
									editor.putString("upwd", SimpleCrypto.encrypt("ENCRYPTION_SEED_PLACEHOLDER", ""));
								}catch(Exception e){
									editor.putString("upwd","");
								}
								editor.commit();
								((Activity)mContext).finish();
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						notifyDataSetInvalidated();
					}
				}
				else{
					UIUtil.showToast(mContext, response.getString("msg"));
				}
			}
			else {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		}
		catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		}finally{
			// Runs on every path, including exceptions, so the dialog opened in deleteRole never
			// stays up.
			DialogUtil.closeProgressDialog();
		}
	}
}
