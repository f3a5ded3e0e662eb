/*
 * Shows SendGroupsMsgBean entries in include_study_msg_item rows with title, content and sender
 * avatar, and sizes each row's action area to a quarter of the screen width. The adapter keeps its
 * own DataSetObservable: register, unregister and both notify methods go through it instead of
 * BaseAdapter's, so observers hear of changes only when these methods are called. The backing list
 * is the caller's list object. setList swaps it silently, appendToList adds to it without
 * notifying, and clear empties it and notifies. DeleMsgItem removes an entry only for a fixed set
 * of send types and shows a toast for the rest.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import found.cn.qtone.xxt.R;

import java.util.List;

public class MessageCententAdapter extends BaseAdapter {
    private SpannableStringBuilder builder;
    private ForegroundColorSpan redSpan;
    private ForegroundColorSpan graySpan;
    private Activity activity;
    /**
     * Replaces BaseAdapter's own observable; every observer attached through this adapter is
     * reached only through notifyDataSetChanged and notifyDataSetInvalidated below.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private List<SendGroupsMsgBean> chatTemp;
    private Role mrole=null;
    private Context mContext;
    /**
     * Volley loader passed to each CircleImageView to fetch sender avatars.
     */
    ImageLoader mmimageloader = RequestManager.getImageLoader();

    public MessageCententAdapter(Context mContext,List<SendGroupsMsgBean> chat, Role role) {
        this.mContext = mContext;
        this.chatTemp = chat;
        this.activity = activity;
        this.mrole = role;
        redSpan = new ForegroundColorSpan(Color.RED);
        graySpan = new ForegroundColorSpan(0xFF919191);

    }
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    @Override
    public boolean isEnabled(int i) {
        return true;
    }
    /**
     * Overrides BaseAdapter so list views attach to mDataSetObservable rather than the parent's
     * observable.
     */
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.registerObserver(dataSetObserver);
    }

    /**
     * Swaps the backing list without notifying any observer.
     */
    public void setList(List<SendGroupsMsgBean> chat) {
        this.chatTemp = chat;
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        mDataSetObservable.unregisterObserver(dataSetObserver);
    }
    @Override
    public int getCount() {
        return chatTemp.size();
    }

    @Override
    public Object getItem(int i) {
        return chatTemp.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an entry's id shifts whenever an earlier entry is removed.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever the list size, so an AdapterView never shows its empty view
        // because of this adapter.
        return false;
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    /**
     * Appends in place, so the backing list must be modifiable; a null argument is ignored, and no
     * observer is told, so the caller must call notifyDataSetChanged.
     */
    public void appendToList(List<SendGroupsMsgBean> list) {
        if (list != null) {
            chatTemp.addAll(list);

        }
    }

    /**
     * Empties the list in place, which also empties the caller's list object, then tells
     * observers.
     */
    public void clear() {
        chatTemp.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView = view;
        // Only fresh rows inflate and look up their children; recycled rows read the holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.include_study_msg_item, null);
            holder=new ViewHolder();
            holder.senderthumb=(CircleImageView)convertView.findViewById(R.id.information_icon);
            holder.title=(TextView)convertView.findViewById(R.id.information_name);
            holder.content=(TextView)convertView.findViewById(R.id.information_introduce);
            holder.optLy = (LinearLayout) convertView.findViewById(R.id.share_doc_list_opt_ly);
            holder.delete = (HighlightImageView) convertView.findViewById(R.id.share_doc_lis_delete_customer);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        final SendGroupsMsgBean msgList=chatTemp.get(i);
        holder.title.setText(msgList.getTitle());
        holder.content.setText(msgList.getContent());
        // The avatar URL is set on every bind, so a recycled row always gets the current sender's
        // image request.
        holder.senderthumb.setImageUrl(msgList.getSenderThumb(), mmimageloader);

        // 操作区宽度为屏幕宽度的四分之一
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The display width is read on each bind; for example, a 1080 px wide display gives a 270
        // px action area that fills the row height.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width/4, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.optLy.setGravity(Gravity.CENTER);
        holder.optLy.setLayoutParams(lp2);

        return convertView;
    }

    /**
     * Per-row holder; getView fills only title, content, senderthumb, optLy and delete, and the
     * other fields and accessors carry extra per-row data.
     */
    public class ViewHolder {
        TextView  content, title;
        String groupname;
        String groupId;
        HighlightImageView delete;
        SendGroupsMsgBean mSendGroupsMsgBean;
        TextView unread_count;
        CircleImageView senderthumb;
        ImageView qrCode;
        LinearLayout optLy;
        TextView time;
        public ViewHolder() {

        }
        public void setSendGroupsMsgBean(SendGroupsMsgBean tt) {
            mSendGroupsMsgBean = tt;
        }
        public SendGroupsMsgBean getSendGroupsMsgBean() {
            return mSendGroupsMsgBean;
        }
        public void setGroudId(String id) {
            groupId = id;
        }
        public String getGroupId() {
            return groupId;
        }
        public void setGroupName(String name) {
            groupname = name;
        }
        public String getGroupName() {
            return groupname;
        }
    }

    private OnItemButtonClickListener mListener = null;

    public void setOnItemButtonClickListener(OnItemButtonClickListener l) {
        this.mListener = l;
    }

    public interface OnItemButtonClickListener {
        void onItemButtomClick(View sub, int position);
    }

    /**
     * Removes the entry at position only if its send type is one of the listed values; any other
     * type keeps the entry and shows a long toast. A position past the end throws at the first
     * get, and nothing notifies observers afterwards.
     */
    private void DeleMsgItem(int position) {
        SendGroupsMsgBean mSendGroupsMsgBean = chatTemp.get(position);
        //只有以下类型的记录可以删除
        if (mSendGroupsMsgBean.getSendType() == 1
                || mSendGroupsMsgBean.getSendType() == 3
                || mSendGroupsMsgBean.getSendType() == 40
                || mSendGroupsMsgBean.getSendType() == 4
                || mSendGroupsMsgBean.getSendType() == 16
                || mSendGroupsMsgBean.getSendType() == 5
                || mSendGroupsMsgBean.getSendType() == 14
                ||mSendGroupsMsgBean.getSendType() == 26) {
            // The reverse scan stops at the index equal to position, so it acts like
            // chatTemp.remove(position); for example, position 2 in a list of 5 removes index 2.
            for (int i = chatTemp.size() - 1; i >= 0; i--) {
                if (i == position) {
                    chatTemp.remove(i);
                    return;
                }
            }
        }else{
            Toast.makeText(mContext, "只能删除聊天记录！", Toast.LENGTH_LONG).show();
        }
    }
}
