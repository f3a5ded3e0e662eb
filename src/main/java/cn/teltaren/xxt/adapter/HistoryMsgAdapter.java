/*
 * Lists group SMS history, either received or sent, as chosen once by issend. That value picks
 * both the row layout and the avatar source. Avatars are loaded through Universal Image Loader,
 * which the constructor initializes with a default configuration before any row is bound. Each row
 * shows the message content and its reformatted timestamp.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 
 * 功能: 短信消息适配器
 *
 */
public class HistoryMsgAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private List<SendGroupsMsgBean> list;
	private DisplayImageOptions options;
	private Context mContext;
	private int issend;//issend是2是接收，1是发送的

	public HistoryMsgAdapter(Context mContext, List<SendGroupsMsgBean> list,int issend) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.issend=issend;
		options = ImageUtil.getAvatarDisplayImageOptions2();
		// The shared loader is initialized with the default configuration for this context before
		// getView asks it to display anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public int getCount() {
		// The list is used as given, so it must not be null.
		return list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int item) {
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The layout is picked only when a row is first inflated. Because issend is fixed per
			// adapter, recycled rows always have the matching layout.
			if(issend==2){
				convertView = inflater.inflate(R.layout.history_msg_adapter, null);
			}else{
				convertView = inflater.inflate(R.layout.history_msg_adapter2, null);
			}
			holder = new ViewHolder();
			holder.imageTitle = (CircleImageView) convertView.findViewById(R.id.msg_image);
			holder.content = (TextView) convertView.findViewById(R.id.history_msg_context);
			holder.dateTime = (TextView) convertView.findViewById(R.id.history_msg_date);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendGroupsMsgBean msg = getItem(position);
		holder.content.setText(msg.getContent());
		// The raw dt string is parsed by DateUtil.getDate and then turned into display text by
		// getModularizationDate.
		holder.dateTime.setText(DateUtil.getModularizationDate(DateUtil.getDate(msg.getDt())));

		// Received rows show the sender's thumbnail only if it is a URL, otherwise their image is
		// cleared. Sent rows always show the current role's avatar, which needs a
		// current role to be set.
		if(issend==2){
			if (!StringUtil.isEmpty(msg.getSenderThumb())&&UIUtil.isUrl(msg.getSenderThumb())) {
				imageLoader.displayImage(msg.getSenderThumb(), holder.imageTitle,options);
			} else {
				imageLoader.displayImage(null, holder.imageTitle, options);
			}
		}else if(issend==1){
			imageLoader.displayImage(BaseApplication.getRole().getAvatarThumb(),holder.imageTitle, options);
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImageView imageTitle;
		TextView title;
		TextView content;
		TextView dateTime;
	}
}
