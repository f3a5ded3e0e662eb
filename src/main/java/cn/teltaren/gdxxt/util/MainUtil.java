/*
 * Utility methods for the main screen and login flow. getClassGroupsMsgList and
 * getMsgCenterUnreadCount read the contacts and message databases, and HideMsg then filters
 * message lists in place using the disabled-group list held by BaseApplication. The other helpers
 * configure a WebView, build an activity dialog, read the package version, and read the tourist
 * subscription JSON from SharedPreferences. dealLogin parses a login response, stores the session
 * and roles in BaseApplication, opens the main activity, and closes the login and join-class
 * screens. Every method is static and keeps no state in this class.
 */
package cn.teltaren.gdxxt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.AttentionMainActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.cents.GDCentsExchangeActivity;
import cn.teltaren.xxt.ui.join.InputClassCodeActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.join.JoinClassMethodActivity;
import cn.teltaren.xxt.ui.join.SearchClassActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;

import com.squareup.picasso.Picasso;
import com.zendeza.cloud.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainUtil {
    /**
     * Builds one entry per visible class group, in contact-group order, reusing the stored message
     * whose group id matches and creating a welcome placeholder otherwise. For example, with
     * groups A (id 5) and B (id 7) and a stored message only for 7, the result is [placeholder for
     * A with dt 0+10=10, stored message for 7]. Stored messages for groups not in the visible list
     * are dropped.
     */
    public static List<SendGroupsMsgBean> getClassGroupsMsgList(Context mContext) {
		List<SendGroupsMsgBean> classGroupsMsgList = new ArrayList<SendGroupsMsgBean>();
		List<ContactsGroups> contactGroupsNoHideList = null;
		try {
			// A query failure leaves the list null, and the merge below is then skipped, so the
			// stored message list is returned unchanged.
			contactGroupsNoHideList = ContactsDBHelper
					.getInstance(mContext).queryGroupsForNoHideMsgClass(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			// If this query throws, the list stays the empty list created above, and every visible
			// group gets a placeholder.
			classGroupsMsgList = MsgDBHelper
					.getInstance().queryNewMessageClassGroupList(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (contactGroupsNoHideList != null && contactGroupsNoHideList.size() > 0) {
			ArrayList<SendGroupsMsgBean> mtempSendGroupsMsgBeanlist = new ArrayList<SendGroupsMsgBean>();
			for (int i = 0; i < contactGroupsNoHideList.size(); i++) {
				SendGroupsMsgBean mtempSendGroupsMsgBean = null;
				int isexit = 0;
				// A linear search is done for each group, so the cost grows with groups times
				// messages, and only the first matching message is used.
				for (int j = 0;j < classGroupsMsgList.size();j++) {
					if (classGroupsMsgList.get(j).getGroupId().equals(contactGroupsNoHideList.get(i).getId())) {
						mtempSendGroupsMsgBean = classGroupsMsgList.get(j);
						isexit = 1;
						break;
					}
				}
				if (isexit == 0) {
					SendGroupsMsgBean mtempSendGroupsMsgBean1 = new SendGroupsMsgBean();
					mtempSendGroupsMsgBean1.setContent("欢迎加入" + contactGroupsNoHideList.get(i).getName() + "群聊！");
					mtempSendGroupsMsgBean1.setTitle(contactGroupsNoHideList.get(i).getName());
					mtempSendGroupsMsgBean1.setGroupName(contactGroupsNoHideList.get(i).getName());
					// The placeholder's dt is the group's index plus 10, so placeholders get
					// small, distinct values in list order.
					mtempSendGroupsMsgBean1.setDt(i + 10);
					mtempSendGroupsMsgBean1.setUnreadcount("0");
					mtempSendGroupsMsgBean1.setGroupThumb(contactGroupsNoHideList.get(i).getThumb());
					mtempSendGroupsMsgBean1.setGroupId(contactGroupsNoHideList.get(i).getId());
					mtempSendGroupsMsgBean1.setGroupType(20);
					mtempSendGroupsMsgBean1.setSendType(3);
					mtempSendGroupsMsgBean1.setSubSendType(31);
					mtempSendGroupsMsgBeanlist.add(mtempSendGroupsMsgBean1);
				} else {
					mtempSendGroupsMsgBeanlist.add(mtempSendGroupsMsgBean);
				}
			}
			// The merge result replaces the message list only when at least one visible group
			// exists.
			classGroupsMsgList = mtempSendGroupsMsgBeanlist;
		}
		 return classGroupsMsgList;
	}

    /**
     * Reads the unread count of the single message-centre entry looked up by the fixed arguments
     * 20 and 219. It returns 0 when there is no entry, the count is empty, or the count is not
     * numeric.
     */
    public static int getMsgCenterUnreadCount() {
        int unread = 0;
        try {
            try {
                SendGroupsMsgBean sendGroupsMsgBean = MsgDBHelper.getInstance().queryNewShouYe2(20,219);
                if (sendGroupsMsgBean != null) {
                    String unreadStr = sendGroupsMsgBean.getUnreadcount();
                    if (!TextUtils.isEmpty(unreadStr)) {
                        // A non-numeric count throws NumberFormatException here, which the inner
                        // catch absorbs, leaving unread at 0.
                        unread = Integer.valueOf(unreadStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return unread;
    }

    /**
     * Mutates the caller's lists in place, based on BaseApplication's disabled-group list. An
     * entry counts only when its status is 1. Type 24 removes the first class entry with sendType
     * 45, type 20 removes the first with sendType 44, and type 21 removes every sendType 3 entry
     * from otherMsgList, but only for a role whose userType is 1.
     */
    public static void HideMsg(List<SendGroupsMsgBean> classGroupMsgList, ArrayList<SendGroupsMsgBean> otherMsgList, Role role) {
        List<DisableGroups> mDisableGroupslist = BaseApplication.getmDisableGroupslist();
        if (mDisableGroupslist != null && mDisableGroupslist.size() > 0) {
            for (DisableGroups mDisableGroups : mDisableGroupslist) {
                int type = 0;
                if (mDisableGroups.getStatus() == 1) {
                    type = mDisableGroups.getType();
                }
                if (type == 24) {
                    for (SendGroupsMsgBean mSendGroupsMsgBean : classGroupMsgList) {
                        if (mSendGroupsMsgBean.getSendType() == 45) {
                            // The break right after remove stops the for-each before it advances
                            // past the structural change, so at most one entry is removed for each
                            // disabled group.
                            classGroupMsgList.remove(mSendGroupsMsgBean);
                            break;
                        }
                    }
                } else if (type == 20) {
                    for (SendGroupsMsgBean mSendGroupsMsgBean : classGroupMsgList) {
                        if (mSendGroupsMsgBean.getSendType() == 44) {
                            classGroupMsgList.remove(mSendGroupsMsgBean);
                            break;
                        }
                    }
                } else if (type == 21) {
                    if (role != null && role.getUserType() == 1) {
                        ArrayList<SendGroupsMsgBean> tempcurrentsendmsgandsmsbean = new ArrayList<SendGroupsMsgBean>();
                        for (SendGroupsMsgBean mSendGroupsMsgBean : otherMsgList) {
                            if (mSendGroupsMsgBean.getSendType() != 3) {
                                tempcurrentsendmsgandsmsbean.add(mSendGroupsMsgBean);
                            }
                        }
                        // Clearing and refilling the same list, rather than assigning a new one,
                        // lets the caller's reference see the filtered contents.
                        otherMsgList.clear();
                        otherMsgList.addAll(tempcurrentsendmsgandsmsbean);
                    }
                }
            }
        }
    }

    public static Class<?> getAttentionActivity(SharedPreferences preference,Role role) {
        // By Java precedence this means role is null, or the account is empty and userId is 112
        // and level is 0. Either way, the method returns AttentionMainActivity.
        if(role == null || StringUtil.isEmpty(role.getAccount()) && role.getUserId() == 112 && role.getLevel() == 0) {
            String categorys = preference.getString("attention_subscribe_category", null);
            try {
                LogUtil.showLog("[app]","main首页读取本地的订阅数据："+categorys);
                if(!StringUtil.isEmpty(categorys)) {
                    JsonUtil.parseObjectList(categorys,CategoryBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AttentionMainActivity.class;
    }

    /**
     * 设置webview
     * @param webView
     */
    public static void setWebView(WebView webView) {
        // JavaScript, file access and script-opened windows are enabled, and network images start
        // blocked.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);//用于规定是否将页面内容缩放适应手机屏幕
        webSettings.setLoadWithOverviewMode(false);//用于设置该WebView是否采用加载网页内容总览模式
        webSettings.setBlockNetworkImage(true);//设置WebView是否阻止从网络加载图像资源
        webSettings.setUseWideViewPort(true);//设置启动为宽视角
        webSettings.setLoadWithOverviewMode(true);//true为完全视图模式适合全部访问地址

        webView.requestFocus(); //设置触屏焦点
        webSettings.setPluginState(WebSettings.PluginState.ON);//插件支持
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //优先加载可视页面
        // A scale of 100 sets the initial zoom to 100 percent.
        webView.setInitialScale(100);//指定webview的初始缩放比例，默认为0，所有页面均缩放至屏幕大小
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 创建窗口
     * @param mContext
     * @param type
     * @param activityBean
     * @param onClickListener
     * @return
     */
    public static AlertDialog createDialog(Context mContext, int type, CurrentActivityBean activityBean, View.OnClickListener onClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before setContentView, because the window's content is only set up
        // once the dialog is shown, and setting it afterwards replaces the default layout.
        dialog.show();
        // Touching outside the dialog also cancels it, which is the only way to close a type 1
        // dialog, since it has no close listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.ad_dialog);
        ImageView imageView = (ImageView)window.findViewById(R.id.image);
        ImageView iv_activity_close = (ImageView)window.findViewById(R.id.iv_activity_close);
        if (type == 1) {
            imageView.setVisibility(View.GONE);
        }
        else if (type == 2) {
            imageView.setVisibility(View.VISIBLE);
            // The image loads only when there is at least one item with a non-empty image URL;
            // otherwise the view stays empty but visible.
            if (activityBean.getItems().size() != 0 && !StringUtil.isEmpty(activityBean.getItems().get(0).getImage())) {
                Picasso.with(mContext).load(activityBean.getItems().get(0).getImage()).into(imageView);
            }
            imageView.setOnClickListener(onClickListener);
            iv_activity_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else if (type == 3) {
            imageView.setVisibility(View.VISIBLE);
            if (activityBean.getItems().size() != 0 && !StringUtil.isEmpty(activityBean.getItems().get(0).getImage())) {
                Picasso.with(mContext).load(activityBean.getItems().get(0).getImage()).into(imageView);
            }
            imageView.setOnClickListener(onClickListener);
            iv_activity_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * 得到应用程序的版本名称
     */
    public static String getVersionName(Context context)
    {
        // getPackageInfo returns null when the lookup fails, so this line and getVersionCode throw
        // NullPointerException in that case.
        return getPackageInfo(context).versionName;
    }

    /**
     * 得到应用程序的版本号
     */
    public static int getVersionCode(Context context)
    {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 得到应用程序的PackageInfo
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context)
    {
        PackageInfo pi = null;

        try
        {
            PackageManager pm = context.getPackageManager();
            // The app's own package name is looked up, so a NameNotFoundException is not expected
            // in normal runs, but any exception is caught and gives null.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return pi;
    }

    /***
     * 打开积分兑换页面
     * @param activity
     */
    public static void exchangeCents(Activity activity) {
        Intent intent = new Intent(activity,GDCentsExchangeActivity.class);
        activity.startActivity(intent);
    }



    /**
     * Returns the categories parsed from the same preference key that getAttentionActivity reads.
     * It returns null when the key is missing or empty, or when parsing throws.
     */
    public static List<CategoryBean> getTouristSubscribeCategory(SharedPreferences preference) {
        List<CategoryBean> list = null;
        String categorys = preference.getString("attention_subscribe_category", null);
        try {
            if(!StringUtil.isEmpty(categorys)) {
                list = JsonUtil.parseObjectList(categorys,CategoryBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Requires role and its area abbreviation to be non-null. Only state 1 with at least one role
     * counts as success; state 1 with no roles does nothing. Every returned role matching the
     * current role's area, userId and userType becomes the application role and is marked default;
     * if several match, the last one wins.
     */
    public static void dealLogin(JSONObject response, Role role, Activity mContext) {

        //获取角色的地区
        String area=role.getAreaAbb();
        //获取角色id
        int userId=role.getUserId();
        int userType=role.getUserType();

        // A parse result of null skips both branches, so no message is shown.
        LoginBean login = JsonUtil.parseObject(response.toString(), LoginBean.class);
        if (login != null && login.getState() == 1) {
            if (login.getItems().size() > 0) {
                try {
                    //设置默认role
                    List<Role> roles = login.getItems();
                    for (int i = 0; i < roles.size(); i++) {
                        //遍历判断记录
                        Role r=roles.get(i);
                        if (area.equals(r.getAreaAbb())
                                &&userId==r.getUserId()
                                &&userType==r.getUserType()) {

                            BaseApplication application = (BaseApplication) mContext.getApplication();
                            application.setRole(roles.get(i));
                            login.getItems().get(i).setIsDefault(1);
                        }
                    }
                    // Serialization runs after the default flag is set, so the stored login
                    // carries the chosen default role.
                    RoleSerializableUtil.serializePerson(mContext, login);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //保存session到application
                ((BaseApplication) mContext.getApplication()).setSession(login.getSession());
                //在application中记录登录人员的所有角色信息
                BaseApplication.setItems(login.getItems());
                //进入主框架界面
                IntentProjectUtil.startActivityByActionName(mContext, IntentStaticString.MainActivityStr);
                //登录成功，结束之前的登录界面
                if(JoinClassMethodActivity.instance!=null){
                    JoinClassMethodActivity.instance.finish();
                }
                if(InputClassCodeActivity.instance!=null){
                    InputClassCodeActivity.instance.finish();
                }
                if(JoinClassInfoActivity.instance!=null){
                    JoinClassInfoActivity.instance.finish();
                }
                if(SearchClassActivity.instance!=null){
                    SearchClassActivity.instance.finish();
                }
                if(QuickLoginActivity.instance!=null){
                    QuickLoginActivity.instance.finish();
                }
                IntentProjectUtil.startActivityByActionName(mContext, IntentStaticString.MainActivityStr);
                // The calling activity is finished last, after the main activity has been started.
                mContext.finish();
            }
        } else if (login != null) {
            // This branch is reached when the login state is not 1.
            Toast.makeText(mContext, login.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
