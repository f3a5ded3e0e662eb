/*
 * Full-screen guide overlay that shows hint images one tap at a time, then closes. The constructor
 * sizes the window below the status bar and picks the first image from fromeType and the package
 * name. It then installs one click listener whose branches read and advance the shared index field
 * to decide which ImageView to hide and which to show next. When fromeType is not 0 the first tap
 * closes the window. Otherwise the sequence depends on userType and on whether the app runs as the
 * XXTPackageName.GDXXTPK package, where the last step also loads contact groups and opens a
 * class-group screen.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

/**
 * 可以自己调用方法的定制的PopupWindow
 */
public class HIndPopupWindow extends PopupWindow implements IApiCallBack{
	/**
	 * Current step of the guide; starts at 0, is set to 1 in the constructor for the GDXXTPK
	 * package, and each tap moves it forward until the step at value 4 closes the window.
	 */
	int index = 0;
	ImageView popup_general;
	ImageView popup_1;
	ImageView popup_t2;
	ImageView popup_p2;
	ImageView popup_t3;
	ImageView popup_p3;
	ImageView popup_4;
	ImageView popup_5;
	ImageView contacPopup;
	ImageView toolsPopup;
	ImageView groupPopup;
	ImageView dynamicPopup;
	ImageView parentDynamicPopup;
	ImageView parentClassGroupPopup;
	private View mMenuView;
	ImageView yindao_t1;
	ImageView yindao_p1;
	ImageView yindao_t2;
	ImageView yindao_p2;
	ImageView yindao_t3;
	ImageView yindao_p3;
	ImageView yindao_t4;
	ImageView yindao_p4;
	ImageView yindao_t5;
	ImageView yindao_p5;
	private Context context;
	/**
	 * context must be an Activity: it is cast to one to read the display size and to resolve
	 * intent actions.
	 */
	public HIndPopupWindow(final Context context,final int userType,final int fromeType) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    mMenuView = inflater.inflate(R.layout.hind_layout, null);  
	    setContentView(mMenuView);  
	    RelativeLayout layout1 = (RelativeLayout) mMenuView.findViewById(R.id.hindcontentLayout);  
	    //设置弹出窗体的宽  
	    this.setWidth(LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		int height = dm.heightPixels;
		Rect rect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	    // Height is the screen height minus the top of the visible frame, so the overlay starts
	    // below the status bar; e.g. a 1920 px screen with a frame top of 75 gives 1845.
	    this.setHeight(height-rect.top);  
	    //设置弹出窗体可点击  
	    this.setFocusable(true);  
	    //设置弹出窗体动画效果  
	    this.setAnimationStyle(R.style.AnimBottom);  
	    //实例化一个ColorDrawable颜色为半透明  
	    ColorDrawable dw = new ColorDrawable(0xb0000000);
	    //设置弹出窗体的背景  
	    this.setBackgroundDrawable(dw);
		popup_general = (ImageView) mMenuView
				.findViewById(R.id.hind_popup_general);
	    popup_1 = (ImageView) mMenuView.findViewById(R.id.hind_popup_1);
	    popup_t2 = (ImageView) mMenuView.findViewById(R.id.hind_popup_teacher_2);
	    popup_p2 = (ImageView) mMenuView.findViewById(R.id.hind_popup_parent_2);
	    popup_t3 = (ImageView) mMenuView.findViewById(R.id.hind_popup_teacher_3);
	    popup_p3 = (ImageView) mMenuView.findViewById(R.id.hind_popup_parent_3);
	    popup_4 = (ImageView) mMenuView.findViewById(R.id.hind_popup_4);
	    popup_5 = (ImageView) mMenuView.findViewById(R.id.hind_popup_5);
	    contacPopup = (ImageView) mMenuView.findViewById(R.id.hind_contact);
	    toolsPopup = (ImageView) mMenuView.findViewById(R.id.hind_popup_tools);
	    groupPopup = (ImageView) mMenuView.findViewById(R.id.class_group_iv);
	    dynamicPopup = (ImageView) mMenuView.findViewById(R.id.class_dynamic_iv);
	    parentDynamicPopup = (ImageView) mMenuView.findViewById(R.id.parent_dynamic_iv);
	    parentClassGroupPopup = (ImageView) mMenuView.findViewById(R.id.parent_class_group_iv);
	    // fromeType 1 and 2 show a single image in popup_general, TOOLACTIVITYTYPE shows the
	    // settings image, and any other value starts the step-by-step guide.
	    if(fromeType == 1){
	    	popup_general.setBackgroundResource(R.drawable.hind_learn_icon);
	    	popup_general.setVisibility(View.VISIBLE);
	    }else if(fromeType == 2){
	    	popup_general.setBackgroundResource(R.drawable.hind_circle_icon);
	    	popup_general.setVisibility(View.VISIBLE);
	    }else if(fromeType == TOOLACTIVITYTYPE){
	    	toolsPopup.setVisibility(View.VISIBLE);
	    	toolsPopup.setBackgroundResource(R.drawable.guid_setting_bg);
	    }else{
	    	// Under the GDXXTPK package the guide begins at step 1 with the tools image, skipping
	    	// the step 0 used elsewhere.
	    	if(XXTPackageName.GDXXTPK.equals(context.getPackageName())){
	    		index = 1;
	    		toolsPopup.setVisibility(View.VISIBLE);
		    	toolsPopup.setBackgroundResource(R.drawable.guid_teacher_parent_bg);
	    	}else{
	    		popup_1.setVisibility(View.VISIBLE);
	    		popup_1.setBackgroundResource(R.drawable.hind_icon_attention);
	    	}
	    }
	    
	    //每次点击切换到下一张引导图，最后一步关闭弹出框  
	    layout1.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	// Any non-zero fromeType, including the single-image modes, ends on the first tap.
            	if(fromeType != 0){
            		dismiss();
            		return;
            	}
            	if(XXTPackageName.GDXXTPK.equals(context.getPackageName())){
            		// userType 1 goes tools, contacts, class dynamic (index 1, 2, 3); other users
            		// jump from tools straight to 3 with the parent dynamic image.
            		if(userType == 1){
            			if(index == 1){
            				toolsPopup.setVisibility(View.GONE);
                			index = 2;
                			contacPopup.setVisibility(View.VISIBLE);
                			contacPopup.setBackgroundResource(R.drawable.guid_contact_bg);
                			return;
            			}else if(index == 2){
            				contacPopup.setVisibility(View.GONE);
                			index = 3;
                			dynamicPopup.setVisibility(View.VISIBLE);
                			dynamicPopup.setBackgroundResource(R.drawable.guid_teacher_clas_dynamic_bg);
                			return;
            			}
            		}else{
            			if(index == 1){
            				toolsPopup.setVisibility(View.GONE);
                			index = 3;
                			parentDynamicPopup.setVisibility(View.VISIBLE);
                			parentDynamicPopup.setBackgroundResource(R.drawable.guid_parent_dynamic_bg);
                			return;
            			}
            		}
            		// Both dynamic images are hidden because either may be on screen at step 3;
            		// step 4 then shows the teacher or parent class-group image.
            		if(index == 3){
            			dynamicPopup.setVisibility(View.GONE);
            			parentDynamicPopup.setVisibility(View.GONE);
            			index = 4;
            			if(userType == 1){
            				groupPopup.setVisibility(View.VISIBLE);
                			groupPopup.setBackgroundResource(R.drawable.guid_class_group_bg);
            			}else{
            				parentClassGroupPopup.setVisibility(View.VISIBLE);
            				parentClassGroupPopup.setBackgroundResource(R.drawable.guid_class_group_bg);
            			}
            		}else if(index == 4){
            			// Last step: the window closes before the group lookup and the screen
            			// launch.
            			dismiss();
            			if(XXTPackageName.GDXXTPK.equals(context.getPackageName())){
            				// Only userType 2 or 3 sends the class-group request; its reply
            				// arrives in onGetResult.
            				if(userType == 2 || userType == 3)
            					ContactsRequestApi.getInstance().fistInClassGroup(context, HIndPopupWindow.this);
            			}
            			// groups stays null when the query throws, which leads to the
            			// contacts-loading message instead of the empty-list one.
            			List<ContactsGroups> groups = null;
            			try {
            				groups = ContactsDBHelper.getInstance(context).queryGroupsAll();
            			} catch (SQLException e) {
            				e.printStackTrace();
            			}
            			if(groups != null){
            				// One group opens the communication screen with that group as the
            				// serializable extra "groups"; several open the group list with
            				// fromtype 1; none shows the class-data-loading message.
            				if(groups.size() == 1)
            				{
            					ContactsGroups g = groups.get(0);
            					Intent createIntent = new Intent(IntentProjectUtil.getActionName((Activity)context, IntentStaticString.GDCommunicationActivityStr)
            							.toString());
            					Bundle bundle = new Bundle();
            					bundle.putSerializable("groups", g);
            					createIntent.putExtras(bundle);
            					context.startActivity(createIntent);
            				}else if(groups.size() > 1)
            				{
            					Intent intent = new Intent(IntentProjectUtil.getActionName((Activity)context, IntentStaticString.GuangdongClassGroupListActivityStr).toString());
            					intent.putExtra("fromtype", 1);
            					context.startActivity(intent);
            				}else{
            					Toast.makeText(context, "加载班级数据，等等哦！", Toast.LENGTH_LONG).show();
            				}
            				
            			}else {
            				Toast.makeText(context, "加载通讯录中！", Toast.LENGTH_LONG).show();
            			}
            		}
            		
            	}else{
            		// Outside GDXXTPK, step 0 to 1 swaps the first image for teacher (userType 1)
            		// or parent image 2, and step 1 to 2 shows image 3.
            		if(index == 0){
            			index = 1;
                		popup_1.setVisibility(View.GONE);
                		if(userType == 1){
                			popup_t2.setVisibility(View.VISIBLE);
                			popup_t2.setBackgroundResource(R.drawable.hind_icon_teacher_user);
                		}else{
                			popup_p2.setVisibility(View.VISIBLE);
                			popup_p2.setBackgroundResource(R.drawable.hind_icon_parent_attendance);
                		}
            		}else if(index == 1){
            			index = 2;
                		popup_1.setVisibility(View.GONE);
        	    		popup_t2.setVisibility(View.GONE);
        	    		popup_p2.setVisibility(View.GONE);
            			if(userType == 1){
            				popup_t3.setVisibility(View.VISIBLE);
            				popup_t3.setBackgroundResource(R.drawable.hind_icon_teacher_homework);
            				
            			}else{
            				popup_p3.setVisibility(View.VISIBLE);
            				popup_p3.setBackgroundResource(R.drawable.hind_icon_parent_grow);
            			}
            		}else if(index == 2){
            			// At step 2 a teacher moves to image 4 and returns; any other user closes
            			// here, and since index stays 2 the checks below do nothing.
            			if(userType == 1){
            				index = 3;
                    		popup_1.setVisibility(View.GONE);
            	    		popup_t2.setVisibility(View.GONE);
            	    		popup_p2.setVisibility(View.GONE);
            	    		popup_t3.setVisibility(View.GONE);
            	    		popup_p3.setVisibility(View.GONE);
            	    		popup_4.setVisibility(View.VISIBLE);
                			popup_4.setBackgroundResource(R.drawable.hind_icon_teacher_notice);
                			return;
            			}else{
            				dismiss();
            			}
            		}
            		// Reached only by a teacher: step 3 to 4 shows image 5, and the next tap at
            		// step 4 closes the window.
            		if(index == 3){
        				index = 4;
                		popup_1.setVisibility(View.GONE);
        	    		popup_t2.setVisibility(View.GONE);
        	    		popup_p2.setVisibility(View.GONE);
        	    		popup_t3.setVisibility(View.GONE);
        	    		popup_p3.setVisibility(View.GONE);
        	    		popup_4.setVisibility(View.GONE);
        	    		popup_5.setVisibility(View.VISIBLE);
        	    		popup_5.setBackgroundResource(R.drawable.hind_icon_teacher_attendance);
        			}else if(index == 4){
        				dismiss();
        			}
            	}
            }
          });  	
	}
	
	/**
	 * Receives the reply of the class-group request; the body is empty, so the reply changes
	 * nothing here.
	 */
	@Override
	public void onGetResult(String api, String result, JSONObject json, int method) {
		
	}

	public interface ChooseCurrentTabListener {
		void showChooseView(int index);
	}

	private ChooseCurrentTabListener listener;

	public void setChooseCurrentTabListener(ChooseCurrentTabListener listener) {
		this.listener = listener;
	}
	/**
	 * fromeType value that selects the settings guide image; being static it is set before any
	 * constructor runs.
	 */
	private static int TOOLACTIVITYTYPE = 110;
}
