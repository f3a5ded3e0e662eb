/*
 * Shows comments with avatar, name, text and relative time, and turns a comment whose id is -1
 * into a "no data" row. Only comments whose user id matches the logged-in user get a visible
 * delete control. Confirming the delete opens a progress dialog and sends the delete request. It
 * also records the comment in deleteComment. The shared ApiCallBack closes the dialog. On result
 * code "10047" it removes that recorded comment, refreshes the list and sends message 1 to the
 * owner's handler.
 */
package cn.teltaren.xxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广场评论适配器
 */
public class SqureCommetsAdapter extends BaseAdapter {

	private int uId;
	private int circleId;
	private DisplayImageOptions options;
	private List<CampusNewsComment> list;
	private LayoutInflater inflater;
	private Context mContext;
	private Handler handler;

	public SqureCommetsAdapter(Context context, int uId, List<CampusNewsComment> list, Handler handler, int circleId) {
		mContext = context;
		this.uId = uId;
		this.circleId = circleId;
		this.handler = handler;
		// One fallback avatar is shown while loading, on failure and for an empty URI, with memory
		// and disc caching on.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one so getCount and getItem never see null.
		if(list==null){
			this.list=new ArrayList<CampusNewsComment>();
		}else{
			this.list = list;
		}
		mApiCallBack=new ApiCallBack();
	}

	/**
	 * 删除一条评论
	 */
	private CampusNewsComment deleteComment;
	/**
	 * One callback instance serves every delete request sent from this adapter.
	 */
	private ApiCallBack mApiCallBack;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CampusNewsComment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Read once when the adapter is created and compared with each comment's user id to decide who
	 * may delete.
	 */
	private int userId = BaseApplication.getRole().getUserId();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_comment_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNewsComment comment = getItem(position);
		
		
		
		// 当无数据时
		if (comment != null
				&& comment.getId() == -1) {
			holder.content.setText("暂无数据");
			holder.content.setGravity(Gravity.CENTER);
			holder.study_icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			return convertView;
		} else {
			// Restores layout that a recycled placeholder row may have changed.
			holder.content.setGravity(Gravity.LEFT);
			holder.study_icon.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the row layout the same for own and others'
			// comments.
			holder.delete.setVisibility(comment.getUserId()==userId?View.VISIBLE:View.INVISIBLE);
		}
		
		
		
		// For others' comments the text is blanked and the view is hidden, so it cannot be clicked.
		holder.delete.setText(comment.getUserId()==userId?"删除":"");
		
		holder.delete.setTag(""+position);
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setTitle("操作提示");
				builder.setMessage("是否删除此评论？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
						DialogUtil.setDialogCancelable(true);
						// The request carries the comment id, the constant 1 and this adapter's
						// circleId; the reply arrives in mApiCallBack.
						HomeschooleRequestApi.getInstance().homeschooleDeleteComment(mContext, 
								comment.getId(),
								1, 
								circleId,
								mApiCallBack);
						// Recorded for the callback to remove; confirming another delete before
						// the reply overwrites it, so only the last one is removed.
						deleteComment=comment;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
			}
		});

		// The avatar loads only for a non-empty URL; otherwise the view keeps its current image.
		if (!StringUtil.isEmpty(comment.getUserThumb()) && UIUtil.isUrl(comment.getUserThumb())) {
			imageLoader.displayImage(comment.getUserThumb(), holder.study_icon, options);
		}

		holder.title.setText(comment.getUserName());
		holder.content.setText(comment.getContent());

		String dynamicTime = comment.getDt();
		// dt must be a numeric string, since Long.parseLong throws on null or non-digits; it
		// becomes a Date, then a string, then the display form.
		holder.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dynamicTime)))));
		return convertView;
	}

	/**
	 * Only swaps the list and does not refresh, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<CampusNewsComment> list) {
		this.list = null;
		if(list==null){
			this.list=new ArrayList<CampusNewsComment>();
		}else{
			this.list = list;
		}
	}

	static class ViewHolder {
		TextView delete;
		CircleImageView study_icon;
		TextView title;
		TextView content;
		TextView reply;
		TextView time;
	}

	private OnItemButtonClickListener mListener = null;

	public void setOnItemButtonClickListener(OnItemButtonClickListener l) {
		mListener = l;
	}

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View v, int position);
	}
	
	
	private class ApiCallBack implements IApiCallBack {

		@Override
		public void onGetResult(String serviceName, String code, JSONObject data, int statu) {
			//关闭进度条对话框
			DialogUtil.closeProgressDialog();
			
			if(statu==0&&data!=null){
				if(code.equals("10047")){
					// 删除评论
					Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_SHORT).show();
					list.remove(deleteComment);
					notifyDataSetChanged();
					
					handler.sendEmptyMessage(1);
				}else{
					Toast.makeText(mContext, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}else {
				//网络连接错误
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			}
			
		}
		
	}
}
