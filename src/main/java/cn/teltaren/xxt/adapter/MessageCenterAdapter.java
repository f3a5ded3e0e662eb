package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageCenterAdapter extends BaseAdapter{

    /**
     * Rows show a content provider's fields when studyCpListBean is set, and the message's own
     * fields otherwise.
     */
    private Context mContext;
    private List<SendGroupsMsgBean> chatTemp;
    private StudyCpListBean studyCpListBean;
    /**
     * A shared Volley image loader is taken once per adapter and passed to every NetworkImageView.
     */
    ImageLoader mmimageloader = RequestManager.getImageLoader();
    private OnDeleteItemButtonClickListener mListener = null;

    public MessageCenterAdapter(Context context, List<SendGroupsMsgBean> chatTemp, StudyCpListBean studyCpListBean,
                                OnDeleteItemButtonClickListener mListener) {
        mContext = context;
        this.chatTemp = chatTemp;
        this.studyCpListBean = studyCpListBean;
        this.mListener = mListener;
    }

    /**
     * This clears the caller's list in place, because the adapter keeps the same reference it was
     * given.
     */
    public void clear() {
        chatTemp.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index it directly.
        return chatTemp==null?0:chatTemp.size();
    }

    @Override
    public SendGroupsMsgBean getItem(int position) {
        return chatTemp.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.include_study_msg_item, null);
            holder = new ViewHolder();
            holder.senderthumb = (NetworkImageView) view.findViewById(R.id.myapp_icon);
            holder.title = (TextView) view.findViewById(R.id.information_name);
            holder.content = (TextView) view.findViewById(R.id.information_introduce);
            holder.optLy=(LinearLayout)view.findViewById(R.id.opt_linearLayout);
            holder.delete=(HighlightImageView) view.findViewById(R.id.delete_slider);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder) view.getTag();
        }
        // The operation area is sized to a quarter of the screen width. For example, a 1080 px
        // wide display gives 270 px.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/4,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.optLy.setGravity(Gravity.CENTER);
		holder.optLy.setLayoutParams(lp);
		// The position is stored as a string tag on the operation area. The click callback gets
		// the captured int position instead.
		holder.optLy.setTag(position+"");
		holder.optLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener comes from the constructor and is called without a null check, so
				// it must be supplied.
				mListener.onDeleteItemButtonClick(v, position);
			}
		});
        SendGroupsMsgBean bean = chatTemp.get(position);
        // In content-provider mode, text is set only when the message's cpId equals the bean's
        // appId. Otherwise the row's title, icon and content are cleared.
        if(studyCpListBean != null){
        	if(bean != null){
        		String ext = bean.getExt();
                String cpId = JsonUtil.getElementFromJson(ext, "cpId");
                String cpTitle = JsonUtil.getElementFromJson(ext, "cpMsgTitle");
                String cpThumb = JsonUtil.getElementFromJson(ext, "cpMsgIcon");
                String cpContent = JsonUtil.getElementFromJson(ext, "cpMsgSencondTitle");
                // Calling equals on getAppId means an appId of null would throw. A cpId of null
                // simply does not match.
                if(studyCpListBean.getAppId().equals(cpId)){
                	holder.title.setText(cpTitle);
                    holder.senderthumb.setImageUrl(cpThumb, mmimageloader);
                    // An empty cpMsgSencondTitle falls back to the message's own content.
                    holder.content.setText(TextUtils.isEmpty(cpContent)?bean.getContent():cpContent);
                }else{
                    holder.title.setText("");
                    holder.senderthumb.setImageUrl(null, mmimageloader);
                    holder.content.setText("");
                }
        	}
        }else{
        	if(bean != null){
        		// getTitle is trimmed, so a null title would throw.
        		holder.title.setText(bean.getTitle().trim().toString());
                holder.senderthumb.setImageUrl(bean.getSenderThumb(), mmimageloader);
                holder.content.setText(bean.getContent());
        	}
    	}
        return view;
    }
	


    /**
     * This swaps both the list and the mode bean, then redraws.
     */
    public void setData(List<SendGroupsMsgBean> chatTemp, StudyCpListBean studyCpListBean) {
        this.chatTemp = chatTemp;
        this.studyCpListBean = studyCpListBean;
        notifyDataSetChanged();
    }
    
    public class ViewHolder {
        NetworkImageView senderthumb;
        TextView title;
        LinearLayout optLy;
        TextView content;
        HighlightImageView delete;
    }
    
    /**
     * The host receives the clicked view and the row position when the delete area is tapped.
     */
    public interface OnDeleteItemButtonClickListener{
    	//item删除按钮点击接口
    	public void onDeleteItemButtonClick(View v, int position);
    }
}
