/*
 * Shows comments with an avatar, name, text and formatted time, and lets the current user delete
 * their own comments through the homeschool API. A comment with id -1 is drawn as a centred "暂无数据"
 * placeholder with the other fields hidden. Deleting passes through an optional level check, a
 * confirmation dialog and a progress dialog. The comment is remembered in deleteComment, so that
 * once the server reports success ApiCallBack can remove it, refresh the list and send message 1
 * to the caller's Handler. Long-pressing a comment's text offers a single copy-to-clipboard
 * action.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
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
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.qtone.xxt.R;

import java.util.List;

import org.json.JSONObject;

public class DynamicCommetsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<CampusNewsComment> list;
	private ImageLoader imageLoader;
	/**
	 * Avatars are cached in memory and on disk, and person_face_img stands in while loading, on
	 * failure and for an empty URI.
	 */
	private DisplayImageOptions options;
	private OnItemButtonClickListener mListener = null;
	private int uId;
	private Handler handler;
	private ApiCallBack mApiCallBack;
	/**
	 * Holds the comment whose deletion request is pending; it is written when a deletion is
	 * confirmed and read only in ApiCallBack, so if two deletions are in flight only the later one
	 * is tracked.
	 */
	private CampusNewsComment deleteComment;
	/**
	 * Entries of the long-press menu; index 0 is the copy action tested in the dialog listener.
	 */
	private String[] items = new String[] { "复制" };
	/**
	 * Read once when the adapter is created; each comment's author is compared against this id to
	 * decide whether delete is offered.
	 */
	private int userId = BaseApplication.getRole().getUserId();

	public DynamicCommetsAdapter(Context mContext, int uId,
			List<CampusNewsComment> list, Handler handler) {
		super();
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		this.uId = uId;
		this.handler = handler;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		mApiCallBack = new ApiCallBack();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CampusNewsComment getItem(int position) {
		// Unlike getItemId, this returns the comment itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.d("refesh","refresh.....");
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dynamic_comment_item, null);
			holder = new ViewHolder();
			holder.study_icon = (CircleImageView) convertView.findViewById(R.id.school_dynamic_picture);
			holder.title = (TextView) convertView.findViewById(R.id.school_dynamic_title);
			holder.content = (TextView) convertView.findViewById(R.id.school_dynamic_content);
			holder.time = (TextView) convertView.findViewById(R.id.school_dynamic_time);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CampusNewsComment comment = list.get(position);
		LogUtil.d("refesh","content==="+comment.getContent());
		// An id of -1 marks a placeholder row rather than a real comment.
		if (comment != null && comment.getId() == -1) {
			holder.content.setText("暂无数据");
			holder.content.setGravity(Gravity.CENTER);
			holder.study_icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
		} else {
			// These resets are needed because a recycled row may previously have been a
			// placeholder, with its fields hidden and its text centred.
			holder.content.setGravity(Gravity.LEFT);
			holder.study_icon.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.delete.setVisibility((comment.getUserId() == userId) ? View.VISIBLE : View.INVISIBLE);
			// The delete button is shown only for the current user's own comments; for others it
			// is invisible and cannot be clicked.
			holder.delete.setText((comment.getUserId() == userId)?"删除":"");
			holder.delete.setTag(position+"");
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The level check applies only when the package name equals
					// XXTPackageName.GDXXTPK; if the filter returns false, the click ends without
					// a dialog. mContext must be an Activity for the cast.
					if(XXTPackageName.GDXXTPK.equals(mContext.getPackageName()) && !UserLevelFilterUtil
							.userLevelFilterGD2to4((Activity)mContext, (BaseApplication.getRole()))){
						return;
					}
                        AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
            			dialog.setTitle("操作提示");
            			dialog.setMessage("是否删除此评论？");
            			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            				
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					// The progress dialog opens before the request and is closed at
            					// the start of onGetResult on every outcome.
            					DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
            					DialogUtil.setDialogCancelable(true);
                                HomeschooleRequestApi.getInstance().homeschooleDeleteComment(mContext, comment.getId(), 1, 1, mApiCallBack);
                                // Recorded right after the request is issued so the callback knows
                                // which comment to remove.
                                deleteComment = comment;
            				}
            			});
            			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            				
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            				}
            			});
            			dialog.show();
				}
			};
			holder.delete.setOnClickListener(clickListener);
			imageLoader.displayImage(comment.getUserThumb(), holder.study_icon,
					options);
			holder.title.setText(comment.getUserName());
			holder.content.setText(comment.getContent());
			holder.content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only one menu item exists, so index 0 is the copy action.
							if (which == 0) {
								ClipboardManagerUtil.copy(comment.getContent(),
										mContext);
								ToastUtil.showToast(mContext, "内容已复制！");
							}
						}
					});
					builder.create().show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			String dt = comment.getDt();
			// dt must be a decimal long string; Long.parseLong throws NumberFormatException on
			// null, empty or non-numeric values, which fails the bind.
			holder.time.setText(DateUtil.getDynamicFormateDate((DateUtil
					.dateToString(DateUtil.getDate(Long.parseLong(dt))))));
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView study_icon;
		TextView title;
		TextView content;
		TextView time;
		TextView reply; // 回复
		TextView delete; // 删除
	}

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View v, int position);
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		this.mListener = listener;
	}

	public void setList(List<CampusNewsComment> list) {
		// Only replaces the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.list = list;
	}
	
    private class ApiCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String url, String result, JSONObject object,
				int ec) {
			DialogUtil.closeProgressDialog();
			// An ec of 1 or a missing JSON object counts as failure. Otherwise only a result equal
			// to "10047" updates the list, and any other result just closes the dialog.
			if (ec == 1 || object == null) {
				Toast.makeText(mContext, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.equals("10047")) {
				Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_SHORT).show();
				// Removes the comment by equality with the recorded object, not by position, so
				// rows rebound since the click do not matter.
				list.remove(deleteComment);
				notifyDataSetChanged();
				// Notifies the owning screen through its Handler with message 1 after the list has
				// already been updated.
				handler.sendEmptyMessage(1);
			}
		}
    	
     }
}
