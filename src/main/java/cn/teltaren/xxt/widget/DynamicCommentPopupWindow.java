/*
 * Comment popup for a list of campus news items. It uses the same layout, outside-touch dismissal
 * and send flow as the detail-page popup, but has no role check. On a success reply it adds one to
 * the CampusNews object's own comment count, saves that object to the local database, and tells
 * the SchoolDynamicAdapter to redraw so the row shows the new count. The request goes out and the
 * popup closes on send; the outcome arrives later in onGetResult.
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
import cn.teltaren.xxt.adapter.SchoolDynamicAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.db.HomeschooleDBHelper;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentPopupWindow extends PopupWindow implements IApiCallBack{
	private Activity context = null;
	private View mMenuView;
	private TextView sendTv;
	private EditText commentEt;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_send) {// 发送
				// The dialog stays up until onGetResult closes it, even though the popup itself is
				// dismissed two lines later.
				DialogUtil.showProgressDialog(context, "正在评论，请稍候...");
				DialogUtil.setDialogCancelable(true);
				HomeschooleRequestApi.getInstance().homeschooleSendComment(context, campusNews.getId(), 1, commentEt.getText().toString(),DynamicCommentPopupWindow.this);
				DynamicCommentPopupWindow.this.dismiss();
			}
		}
		
	};
	private CampusNews campusNews;
	/**
	 * The rows of this adapter are redrawn after a successful comment, so it must be non-null by
	 * the time a reply arrives.
	 */
	SchoolDynamicAdapter adapter;
	List<CampusNews> list;
	public DynamicCommentPopupWindow(Activity context,CampusNews campusNews,SchoolDynamicAdapter adapter) {
		super(context);
		this.context = context;
		this.campusNews = campusNews;
		this.list=list;
		this.adapter=adapter;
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

				// A release whose y lies above pop_layout's top is outside the visible box, so the
				// popup closes.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	
	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int flag) {
		DialogUtil.closeProgressDialog();
		
		// code stays -1 when obj is null or has no int cmd, which sends the reply to the error
		// toast.
		int code = -1;
		try{
			code = obj.getInt("cmd");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only a cmd of 10043 counts as success.
		if(code == Integer.parseInt("10043")){
			try {
				Toast.makeText(context, obj.getString("msg"), 0).show();
				// The new count comes from the bean itself, not from a label. For example, 7
				// becomes 8, and anything holding this same CampusNews reference sees 8.
				campusNews.setCommentCount(campusNews.getCommentCount()+1);
				// A database failure is only printed; the in-memory count and the redraw still
				// happen.
				try {
					HomeschooleDBHelper db = HomeschooleDBHelper.getInstance(context);
					db.updateCampusNews(campusNews);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// notifyDataSetInvalidated makes the list rebuild its rows, which picks up the
				// updated count.
				adapter.notifyDataSetInvalidated();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Toast.makeText(context, "未知错误", 0).show();
		}
	}

}
