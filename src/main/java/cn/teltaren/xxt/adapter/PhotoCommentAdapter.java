/*
 * Shows comments on a photo: the user name, the content, a formatted date, and an avatar loaded
 * through Universal Image Loader with avatar options. The constructor keeps the photo id and a
 * Handler, and initialises the shared ImageLoader with a default configuration. A comment input
 * layout can be attached with setSendCommentLayout, which looks up its edit text and send button.
 * sendComment posts a comment to the handler, and the index of the last bound row is what
 * onGetResult reads.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.PhotoComment;
import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

public class PhotoCommentAdapter extends XXTWrapBaseAdapter<PhotoComment>
		implements IApiCallBack {

	/**
	 * 图片缓存imageLoader
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context mContext;
	private LayoutInflater inflater;
	private LinearLayout commentlayout;
	private EditText et = null;
	private Button send = null;
	private String content;
	private int index;
	private long photoId;
	
	private Handler mhandler;

	/**
	 * The Long id is unboxed into the long field, so passing null throws NullPointerException.
	 */
	public PhotoCommentAdapter(Context context,Long id,Handler handler) {
		mContext = context;
		photoId=id;
		options = ImageUtil.getAvatarDisplayImageOptions();
		mhandler = handler;
		// Calling init on the shared singleton has no effect once it has already been configured.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
		inflater = LayoutInflater.from(this.mContext);
	}

	public final class ViewHolder {
		RelativeLayout send_reply;
		ImageView study_icon;
		TextView title;
		TextView content;
		TextView dt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_me_item, null);
			viewHolder = new ViewHolder();
			viewHolder.send_reply = (RelativeLayout) convertView
					.findViewById(R.id.send_reply);
			viewHolder.study_icon = (ImageView) convertView
					.findViewById(R.id.picture);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.dt = (TextView) convertView.findViewById(R.id.datetime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Records the position of the most recent bind; onGetResult reads the item at this
		// position.
		this.index = position;
		final PhotoComment photoComment = getItem(position);
		viewHolder.title.setText(photoComment.getUsername());
		viewHolder.content.setText(photoComment.getContent());
		// dt is parsed as a long before DateUtil converts and formats it; a null or non-numeric
		// value throws NumberFormatException.
		viewHolder.dt.setText(DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(photoComment.getDt()))));
		imageLoader.displayImage(photoComment.getUserThumb(),
				viewHolder.study_icon, options);

		// 回复
		viewHolder.send_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public void onGetResult(String type, String key, JSONObject result,
			int flag) {
		PhotoComment photoComment = getItem(index);
	}

	private void initSendCommentView() {
		// Returns early when no layout has been attached, leaving et and send null.
		if (commentlayout == null)
			return;
		et = (EditText) commentlayout.findViewById(R.id.comment_et);
		send = (Button) commentlayout.findViewById(R.id.comment_send);
	}
	 private void sendComment(PhotoComment photoComment,int arg1){
			// The message carries what 0, the comment in obj and the caller's arg1. mhandler must
			// be non-null, as given to the constructor.
			Message msg = new Message();
			msg.obj = photoComment;
			msg.what = 0;
			msg.arg1 = arg1;
			mhandler.sendMessage(msg);
	 }

	public LinearLayout getSendCommentLayout() {
		return commentlayout;
	}

	/**
	 * Setting the layout resolves its input views at once, so the layout must be set before those
	 * views are used.
	 */
	public void setSendCommentLayout(LinearLayout comment) {
		this.commentlayout = comment;
		initSendCommentView();
	}
}
