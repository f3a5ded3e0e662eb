/*
 * Binds conversation rows of guangdong_msg_list_item from SendGroupsMsgBean. Each visible field
 * falls back through several bean fields. The avatar is the group thumb, else the sender thumb,
 * else a default face. The name is groupName, title, then senderName. The text is content,
 * msgContent, then sendContent. The time is the formatted dt, else the time text. firstNonEmpty
 * does the picking, and it treats the text "null" as empty.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息页（及家长页）的会话列表：群或发送人的头像、名称，最后一条内容、时间和未读数。
 */
public class GuangdongMsgListAdapter extends BaseAdapter {

    private final Context context;
    private final Role role;
    private List<SendGroupsMsgBean> list;

    public GuangdongMsgListAdapter(Context context, List<SendGroupsMsgBean> list, Role role) {
        this.context = context;
        setList(list);
        this.role = role;
    }

    /**
     * The list shown from now on (the message tab hands it the rows it read again and expects them shown).
     * The rows are copied: the tab clears and refills its own list on a worker thread before it hands it on.
     */
    public void setList(List<SendGroupsMsgBean> list) {
        // A null list stays null, and getCount then reports 0 rows.
        this.list = list == null ? null : new ArrayList<SendGroupsMsgBean>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SendGroupsMsgBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guangdong_msg_list_item, parent, false);
        }
        SendGroupsMsgBean bean = getItem(position);
        CircleImageView thumb = (CircleImageView) convertView.findViewById(R.id.gd_msg_item_thumb);
        TextView name = (TextView) convertView.findViewById(R.id.gd_msg_item_name);
        TextView content = (TextView) convertView.findViewById(R.id.gd_msg_item_content);
        TextView time = (TextView) convertView.findViewById(R.id.gd_msg_item_time);
        TextView unread = (TextView) convertView.findViewById(R.id.gd_msg_item_unread);

        // The group's picture wins over the sender's. Only values starting with "http" are loaded,
        // which also covers https. Anything else shows person_face_ico, so a recycled row never
        // keeps an old avatar.
        String thumbUrl = !TextUtils.isEmpty(bean.getGroupThumb()) ? bean.getGroupThumb() : bean.getSenderThumb();
        if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.startsWith("http")) {
            thumb.setImageUrl(thumbUrl, RequestManager.getImageLoader());
        } else {
            thumb.setImageResource(R.drawable.person_face_ico);
        }
        // Takes the first usable value of the three, e.g. (empty, "null", "abc") shows "abc".
        name.setText(firstNonEmpty(bean.getGroupName(), bean.getTitle(), bean.getSenderName()));
        content.setText(firstNonEmpty(bean.getContent(), bean.getMsgContent(), bean.getSendContent()));
        // A positive dt is formatted as month-day hour:minute in the China locale. Otherwise the
        // bean's time text is used, or nothing.
        time.setText(bean.getDt() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(bean.getDt()))
                : firstNonEmpty(bean.getTime()));
        String count = bean.getUnreadcount();
        // isDigitsOnly rejects signs and other characters before parseInt, so "-1" or "3a" hide
        // the badge instead of throwing.
        boolean hasUnread = !TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count) && Integer.parseInt(count) > 0;
        unread.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        unread.setText(hasUnread ? count : "");
        return convertView;
    }

    /**
     * Returns the first value that is neither empty nor the literal text "null", or "" when none
     * is.
     */
    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v) && !"null".equals(v)) {
                return v;
            }
        }
        return "";
    }
}
