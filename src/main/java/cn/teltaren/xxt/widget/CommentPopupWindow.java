/*
 * Shows a comment box for one CampusNews item, anchored at the bottom of the screen. Tapping send
 * posts the typed text through HomeschooleRequestApi, closes the popup, and waits for the reply in
 * onGetResult, which this class receives as the IApiCallBack. On success, the host
 * CommentDetailActivity reloads its comment list, both comment count labels go up by one, and the
 * new count is saved to the item's row in the local database. A release above the pop_layout area
 * dismisses the window.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.dynamic.CommentDetailActivity;

import homecircles.cn.qtone.xxt.R;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopupWindow extends PopupWindow implements IApiCallBack{
	private Activity context = null;
	private View mMenuView;
	private TextView sendTv;
	private EditText commentEt;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_send) {// 发送
				// On the package checked here, a user whose role fails the level filter is stopped
				// before any dialog opens or request goes out.
				if(XXTPackageName.GDXXTPK.equals(context.getPackageName())){
					if(!UserLevelFilterUtil.userLevelFilterGD2to4(context, BaseApplication.getRole())){
						return;
					}
				}
				// The progress dialog is closed only in onGetResult, so it stays up until the
				// server replies; making it cancelable lets the user back out in the meantime.
				DialogUtil.showProgressDialog(context, "正在评论，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleSendComment(context, campusNews.getId(), 1, commentEt.getText().toString(),CommentPopupWindow.this);
				// The popup closes at once, without waiting for the reply, because onGetResult
				// uses only the context and the CampusNews fields it already holds.
				CommentPopupWindow.this.dismiss();
			}
		}
		
	};
	private CampusNews campusNews;
	
	public CommentPopupWindow(Activity context,CampusNews campusNews) {
		super(context);
		this.context = context;
		this.campusNews = campusNews;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.comment_dialog, null);
		sendTv = (TextView) mMenuView.findViewById(R.id.tv_send);
		commentEt = (EditText) mMenuView.findViewById(R.id.et_comment);
		// 设置按钮监听
		sendTv.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout's top is measured in mMenuView's coordinates, the same space as
				// event.getY(), so a release above it falls on the dimmed area outside the box.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, whether or not it
				// dismissed the popup.
				return true;
			}
		});

	}
	
	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int flag) {
		DialogUtil.closeProgressDialog();
		
		// code stays -1 when obj is null or has no int cmd, because the catch covers both cases;
		// such a reply falls into the unknown-error branch.
		int code = -1;
		try{
			code = obj.getInt("cmd");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only a cmd of 10043 counts as success.
		if(code == Integer.parseInt("10043")){
			try {
				// The server's msg is shown first. The lines after it require the host Activity to
				// be a CommentDetailActivity and its commentCount label to hold an integer. For
				// example, "4" becomes "5", and commentCount1 then reads 评论（5）.
				Toast.makeText(context, obj.getString("msg"), 0).show();
				((CommentDetailActivity)context).isRefresh = 0;
				((CommentDetailActivity)context).getCommentList();
				((CommentDetailActivity)context).commentCount.setText(Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString())+1+"");
				((CommentDetailActivity)context).commentCount1.setText("评论（"+Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString())+"）");
				HomeschooleDBHelper db = null;
				try {
					db = HomeschooleDBHelper.getInstance(context);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				// The saved count is read back from the label that was just incremented, so the
				// database matches what the screen shows.
				campusNews.setCommentCount(Integer.parseInt(((CommentDetailActivity)context).commentCount.getText().toString()));
				db.updateCampusNews(campusNews);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// Any other code, including the -1 fallback, shows a generic error toast.
			Toast.makeText(context, "未知错误", 0).show();
		}
	}

}
