/*
 * Binds a list of IStudyMessBean messages to rows of the send_msg_adapter layout in a
 * SwipeListView. Each row shows two titles, a formatted creation date, an optional avatar and an
 * unread badge. The adapter keeps the caller's list object itself, so setList and the delete
 * handler both change what getCount and getItem return. Each row's delete area closes the swipe
 * menu, removes the message, saves it with read state 2 through MsgDBHelper, and then invalidates
 * the adapter so the list redraws.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.IStudyMessBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class IStudyMsgListAdapter extends BaseAdapter {

    private List<IStudyMessBean> chatTemp;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Volley loader handed to CircleImageView.setImageUrl to fetch each row's avatar by URL.
     */
    ImageLoader mmimageloader = RequestManager.getImageLoader();
    /**
     * List view whose open swipe menu is closed before a row's message is removed.
     */
    private SwipeListView swipeListview;

    public IStudyMsgListAdapter(Context context,
                            List<IStudyMessBean> chatTemp,SwipeListView swipeListview) {
        this.chatTemp = chatTemp;
        this.mContext = context;
        this.swipeListview=swipeListview;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // Precondition: the list from the constructor or from the last setList must not be null.
        int size = chatTemp.size();
        return size;
    }

    @Override
    public IStudyMessBean getItem(int item) {
        return chatTemp.get(item);
    }

    @Override
    public long getItemId(int item) {
        return item;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
     * the change to show.
     */
    public void setList(List<IStudyMessBean> mchatTemp) {
        this.chatTemp = mchatTemp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder;
        // Only fresh rows inflate and look up their children; recycled rows reuse the ViewHolder
        // stored in the tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.send_msg_adapter, null);
            holder = new ViewHolder();
            holder.title=(TextView)convertView.findViewById(R.id.msg_title);
            holder.imageTitle=(CircleImageView)convertView.findViewById(R.id.msg_image);
            holder.read_imageicon=(TextView)convertView.findViewById(R.id.read_imageicon);
            holder.content=(TextView)convertView.findViewById(R.id.msg_content);
            holder.dateTime=(TextView)convertView.findViewById(R.id.msg_time);
            holder.opt_ly = (RelativeLayout) convertView.findViewById(R.id.opt_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IStudyMessBean msg= getItem(position);
        holder.title.setText(msg.getATitle());
        holder.content.setText(msg.getBTitle());
        holder.dateTime.setText(DateUtil.getModularizationDate(DateUtil.getDate(msg.getDateCreate())));
        // The avatar is set only when the URL is non-empty and UIUtil.isUrl accepts it; otherwise
        // the image view is left untouched.
        if(!StringUtil.isEmpty(msg.getImageUrl())){
            if(UIUtil.isUrl(msg.getImageUrl()))
            holder.imageTitle.setImageUrl(msg.getImageUrl(), mmimageloader);
        }

        // Only a read flag of exactly 1 hides the badge; any other value, including the 2 written
        // on delete, shows it with the fixed text "1".
        if(msg.getIsRead()==1){
            holder.read_imageicon.setVisibility(View.GONE);
        }else {
            holder.read_imageicon.setText("1");
            holder.read_imageicon.setVisibility(View.VISIBLE);
        }

        // 删除：从列表移除并在数据库中标记
        holder.opt_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipeListview.hiddenRight(swipeListview.getMView());
                // remove(Object) drops the first element equal to msg, the final bean captured at
                // bind time, not whatever sits at this position when the click happens.
                chatTemp.remove(msg);
                msg.setIsRead(2);
                // A database failure is only printed, so the message has already left the list
                // even if the stored state was not updated.
                try {
                    MsgDBHelper.getInstance().upIstudyMsg(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyDataSetInvalidated();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView title,content,dateTime,read_imageicon;
        CircleImageView imageTitle;
        RelativeLayout opt_ly;
    }

}
