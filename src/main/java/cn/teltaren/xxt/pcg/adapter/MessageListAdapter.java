/*
 * Binds a conversation list of SendGroupsMsgBean items, handed in by setItems, into rows with
 * avatar, title, status icon, unread badge, preview text, time and a delete button. For sendType
 * 1, getView uses the sender's name, thumb and id, and shows a shield icon when the contacts
 * database marks that id blockedBySelf. For sendType 3, it uses the group's fields, and a group
 * status of 2 shows a no-disturbing icon and swaps the numeric badge for a red dot. getView stores
 * the row's id in the shared msgId field before calling setTextContent. setTextContent uses that
 * id to look up a local draft, which then replaces the last message text, so this order of steps
 * must be kept. The delete button passes the row's bean to whatever OnDeleteItemClickListener is
 * registered.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.MsgDraftBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.MsgDraftDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class MessageListAdapter extends BaseAdapter {

    private static final String TAG = "MessageListAdapter";
    private LayoutInflater inflater;
    private List<SendGroupsMsgBean> beans;
    private Role role;
    /**
     * One Volley image loader from RequestManager serves every row's avatar.
     */
    private ImageLoader mmimageloader = RequestManager.getImageLoader();
    /**
     * Written by getView for the row being bound and read by setTextContent right after, so it
     * only holds meaning during one bind.
     */
    private String msgId;
    private Context mContext;

    public MessageListAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        // Read once at construction; its class name is the title fallback for groups with an empty
        // name.
        role = BaseApplication.getRole();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        return ((beans != null && beans.size() > 0) ? beans.size() : 0);
    }

    @Override
    public SendGroupsMsgBean getItem(int position) {
        // Positions past the end give null instead of an exception; with three items, position 3
        // returns null.
        return ((beans != null && (beans.size() - 1) >= position) ? beans.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<SendGroupsMsgBean> beans) {
        // The list is stored as given and no refresh is triggered here.
        this.beans = beans;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_message_list_item_layout, null);
            vh = new MyViewHolder();
            vh.imageView = (CircleImageView) convertView.findViewById(R.id.portrait);
            vh.msgTitle = (TextView) convertView.findViewById(R.id.msgTitle);
            vh.unreadCount = (TextView) convertView.findViewById(R.id.unread_count);
            vh.tvMsgDesc = (TextView) convertView.findViewById(R.id.tv_msg_contact_desc);
            vh.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
            vh.iv_red_unread_count = (ImageView) convertView.findViewById(R.id.iv_red_unread_count);
            vh.iv_set_icon = (ImageView) convertView.findViewById(R.id.iv_set_icon);
            vh.optLy = (LinearLayout) convertView.findViewById(R.id.opt_linearlayout);
            vh.delete = (HighlightImageView) convertView.findViewById(R.id.delete_slider);
            convertView.setTag(vh);
        } else {
            vh = (MyViewHolder) convertView.getTag();
        }
        // Reads the list directly rather than through getItem, so the position must be inside the
        // list.
        SendGroupsMsgBean bean = beans.get(position);
        ContactsGroups contactsGroups = null;
        // The avatar is tagged with the message time cast to int and turned into a string.
        vh.imageView.setTag("" + (int) bean.getDt());
        String imgUrl = "";
        if (bean.getSendType() == 1) {
            imgUrl = bean.getSenderThumb();
            vh.msgTitle.setText(bean.getSenderName());
            msgId = "" + bean.getSenderId();
            try {
                // The contact is looked up by sender id; only a stored blockedBySelf of 1 shows
                // the shield icon.
                ContactsInformation contactsInformation = ContactsDBHelper.getInstance(mContext).queryOneInfromation(msgId + "");
                if (contactsInformation != null && contactsInformation.getBlockedBySelf() == 1) {
                    vh.iv_set_icon.setVisibility(View.VISIBLE);
                    Drawable drawable= ContextCompat.getDrawable(mContext,R.drawable.msg_shield);
                    vh.iv_set_icon.setImageDrawable(drawable);
                } else {
                    vh.iv_set_icon.setVisibility(View.GONE);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            vh.imageView.setDefaultImageResId(R.drawable.person_chat_default_icon);
            vh.imageView.setImageUrl(imgUrl, mmimageloader);
        } else if (bean.getSendType() == 3) {
            imgUrl = bean.getGroupThumb();
            try {
                // A null or empty group id is passed as an empty string; any exception leaves
                // contactsGroups null, which later counts as not muted.
                contactsGroups = MsgDBHelper.getInstance().queryGroupStatus(TextUtils.isEmpty(bean.getGroupId()) ? "" : bean.getGroupId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A group status of 2 selects the no-disturbing icon, and the same contactsGroups
                // value decides the badge style below.
                if (contactsGroups != null && contactsGroups.getStatus() == 2) {
                    vh.iv_set_icon.setVisibility(View.VISIBLE);
                    Drawable drawable= ContextCompat.getDrawable(mContext,R.drawable.msg_no_disturbing);
                    vh.iv_set_icon.setImageDrawable(drawable);
                } else {
                    vh.iv_set_icon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Groups with an empty name fall back to the current role's class name.
            vh.msgTitle.setText(TextUtils.isEmpty(bean.getGroupName()) ? role.getClassName() : bean.getGroupName());
            msgId = bean.getGroupId();
        }
        if (bean.getSendType() == 1) {
            vh.imageView.setDefaultImageResId(R.drawable.person_chat_default_icon);
            vh.imageView.setImageUrl(imgUrl, mmimageloader);
        } else if (bean.getSendType() == 3) {
            // The group default avatar follows subSendType: 31 uses the class group icon and 32
            // uses the discussion group icon.
            if (bean.getSubSendType() == 31) {
                vh.imageView.setDefaultImageResId(R.drawable.class_group_icon);
            } else if (bean.getSubSendType() == 32) {
                vh.imageView.setDefaultImageResId(R.drawable.dis_group_icon);
            }
            vh.imageView.setImageUrl(imgUrl, mmimageloader);
        }
        /**
         * 设置未读消息数
         */
        if (!StringUtil.isEmpty(bean.getUnreadcount())) {
            if (StringUtil.isNumeric(bean.getUnreadcount())) {
                int unreadcount = Integer.parseInt(bean.getUnreadcount());
                if (unreadcount > 0) {
                    try {
                        // Groups with status 2 show only the red dot and hide the number.
                        if (contactsGroups != null && contactsGroups.getStatus() == 2) {
                            vh.iv_red_unread_count.setVisibility(View.VISIBLE);
                            vh.unreadCount.setVisibility(View.GONE);
                        } else {
                            // Counts are capped for display, for example "150" shows "99+" and "7"
                            // shows "7".
                            if (unreadcount >= 100) {
                                vh.unreadCount.setText("99+");
                            } else {
                                vh.unreadCount.setText("" + unreadcount);
                            }
                            vh.unreadCount.setVisibility(View.VISIBLE);
                            vh.iv_red_unread_count.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A count of zero or less hides both badge views.
                    vh.unreadCount.setVisibility(View.GONE);
                    vh.iv_red_unread_count.setVisibility(View.GONE);
                }
            }
        } else {
            vh.unreadCount.setVisibility(View.GONE);
            vh.iv_red_unread_count.setVisibility(View.GONE);
        }
        // Must run after the branches above, because setTextContent looks up the draft by the
        // msgId just set.
        setTextContent(bean, vh.tvMsgDesc);
        vh.msgTime.setText(DateUtil.getModularizationDateForMsgChat(bean.getDt()));
        // A new listener is built on each bind and captures this position; it reads beans again at
        // click time and does nothing while no listener is registered.
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemClickListener != null) {
                    onDeleteItemClickListener.onDeleteItemClick(beans.get(position));
                }
            }
        });
        return convertView;
    }

    public static class MyViewHolder {
        CircleImageView imageView;
        TextView msgTitle;
        TextView unreadCount;
        TextView tvMsgDesc;
        TextView msgTime;
        ImageView iv_red_unread_count;
        ImageView iv_set_icon;
        LinearLayout optLy;
        HighlightImageView delete;
    }

    /**
     * Null until setOnDeleteItemClickListener is called.
     */
    private OnDeleteItemClickListener onDeleteItemClickListener = null;

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener onDeleteItemClickListener) {
        this.onDeleteItemClickListener = onDeleteItemClickListener;
    }

    public interface OnDeleteItemClickListener {
        public void onDeleteItemClick(SendGroupsMsgBean bean);
    }


    /**
     * 显示文本内容，有本地草稿时优先显示草稿
     */
    private void setTextContent(SendGroupsMsgBean bean, TextView tvMsgDesc) {
        // A draft stored under the current msgId takes priority over the message content; a
        // database error is printed and treated as having no draft.
        MsgDraftBean draftBean = null;
        try {
            if (!TextUtils.isEmpty(msgId)) {
                draftBean = MsgDraftDBHelper.getInstance().queryMsgDraftBean(msgId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ArrayList arrayList;
        if (draftBean != null) {
            // Text containing both "<f" and ">" is treated as holding emoji codes; it is converted
            // into CharSequence pieces, which are appended after the "[草稿]" prefix.
            if (draftBean.getContent() != null && draftBean.getContent().contains("<f") && draftBean.getContent().contains(">")) {
                // Clears the recycled view's old text before the appends below.
                tvMsgDesc.setText("");
                arrayList = EmojiConversionUtil.getInstace().convertEmoji(draftBean.getContent());
                tvMsgDesc.append("[草稿]");
                for (int i = 0; i < arrayList.size(); i++) {
                    tvMsgDesc.append((CharSequence) arrayList.get(i));
                }
            } else {
                tvMsgDesc.setText("[草稿]" + draftBean.getContent());
            }

        } else {
            if (bean.getContent() != null && bean.getContent().contains("<f") && bean.getContent().contains(">")) {
                tvMsgDesc.setText("");
                arrayList = EmojiConversionUtil.getInstace().convertEmoji(bean.getContent());
                // For subSendType 31 and 32, the sender name and ": " come before the converted
                // content.
                if (bean.getSubSendType() == 31 || bean.getSubSendType() == 32) {
                    if (bean.getSenderName() != null) {
                        tvMsgDesc.append(bean.getSenderName() + ": ");
                        for (int i = 0; i < arrayList.size(); i++) {
                            tvMsgDesc.append((CharSequence) arrayList.get(i));
                        }
                    } else {
                        // Without a sender name, the raw content is shown as is, without emoji
                        // conversion.
                        tvMsgDesc.setText(bean.getContent());
                    }
                } else {
                    for (int i = 0; i < arrayList.size(); i++) {
                        tvMsgDesc.append((CharSequence) arrayList.get(i));
                    }
                }
            } else {
                if (bean.getSubSendType() == 31 || bean.getSubSendType() == 32) {
                    if (bean.getSenderName() != null) {
                        tvMsgDesc.setText(bean.getSenderName() + ": " + bean.getContent());

                    } else {
                        tvMsgDesc.setText(bean.getContent());
                    }

                } else {
                    tvMsgDesc.setText(bean.getContent());
                }
            }
        }
        // When no text came out, audio or image markers are used instead; the image check runs
        // second, so it wins when both exist. Groups put the name first, as in "name: [图片]", and
        // other types put the marker first.
        if (StringUtil.isEmpty(tvMsgDesc.getText().toString())) {
            if (bean.getAudios() != null && bean.getAudios().size() > 0) {
                if (bean.getSendType() == 3) {
                    tvMsgDesc.setText(bean.getSenderName() + ": [音频]");
                } else {
                    tvMsgDesc.setText("[音频]" + bean.getSenderName());
                }

            }
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                if (bean.getSendType() == 3) {
                    tvMsgDesc.setText(bean.getSenderName() + ": [图片]");
                } else {
                    tvMsgDesc.setText("[图片]" + bean.getSenderName());
                }
            }
        }
    }
}
