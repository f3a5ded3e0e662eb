/*
 * Binds one CommentBean to each row of item_comment_list and reuses recycled rows. The adapter
 * reads the caller's list directly, so the count and the rows follow whatever that list holds when
 * they are drawn. A row's index serves as its id and is the value the reply and flower actions
 * pass back to the page.
 */
package cn.teltaren.gdxxt.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.gdxxt.ui.comment.CommentParentActivity;
import cn.teltaren.gdxxt.ui.widget.CommentCustomDialog;
import cn.teltaren.gdxxt.ui.widget.CommentInputDialog;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.comment.CommentBean;
import cn.teltaren.xxt.guangdong.R;

/**
 * The comments of the comment pages (teacher and parent): who commented on which student, the
 * comment, its hearts and the replies under it. "回复" opens the reply input and hands the text to
 * the page's {@link OnReplyListener}; on the parent's page "送花" gives the comment's teacher
 * flowers through {@link CommentParentActivity#giveFlowerToTeacher}.
 */
public class CommentListAdapter extends BaseAdapter {

    /**
     * Implemented by the comment page, which gets the row index in the adapter's list and the text
     * typed into the reply dialog.
     */
    public interface OnReplyListener {
        void replyComment(int position, String content);
    }

    private final Context context;
    /**
     * The caller's own list, not a copy; getCount and getView read it at the time of each call.
     */
    private final List<CommentBean> comments;
    /**
     * May be null, in which case the rows use the parent wording.
     */
    private final Role role;
    private final OnReplyListener replyListener;

    public CommentListAdapter(Context context, List<CommentBean> comments, Role role, OnReplyListener replyListener) {
        this.context = context;
        this.comments = comments;
        this.role = role;
        this.replyListener = replyListener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is given; a recycled row keeps its old
        // texts, listeners and visibility, which is why every view is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, parent, false);
        }
        CommentBean bean = comments.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.comment_item_name);
        TextView timeView = (TextView) convertView.findViewById(R.id.comment_item_time);
        TextView contentView = (TextView) convertView.findViewById(R.id.comment_item_content);
        TextView heartView = (TextView) convertView.findViewById(R.id.comment_item_heart);
        TextView replyListView = (TextView) convertView.findViewById(R.id.comment_item_replies);
        TextView replyButton = (TextView) convertView.findViewById(R.id.comment_item_reply);
        TextView flowerButton = (TextView) convertView.findViewById(R.id.comment_item_flower);

        // User type 1 shows the teacher wording "评价<student>"; any other type or a null role shows
        // "<teacher>评价了<student>".
        boolean teacher = role != null && role.getUserType() == 1;
        nameView.setText(teacher ? "评价" + bean.getStudentname() : bean.getTeachername() + "评价了" + bean.getStudentname());
        // The comment time is in milliseconds, shown as yyyy-MM-dd HH:mm.
        timeView.setText(DateUtil.getMillisecondFormatDataAndTime(bean.getTime()));
        contentView.setText(bean.getCommentcontent());
        heartView.setText("获得" + bean.getHeartcount() + "颗爱心");
        // Replies are joined one per line as "name：text", e.g. two replies give "A：hi\nB：ok"; a
        // missing or empty reply list leaves the builder empty and hides the view.
        StringBuilder replies = new StringBuilder();
        if (bean.getReplylist() != null) {
            for (CommentBean.ReplyBean reply : bean.getReplylist()) {
                if (replies.length() > 0) {
                    replies.append('\n');
                }
                replies.append(reply.getUsername()).append("：").append(reply.getReplycontent());
            }
        }
        replyListView.setText(replies);
        replyListView.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);

        // A new listener is set on every bind and captures that bind's final position, so a
        // recycled row always reports the row it currently shows.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a fresh input dialog; the sent text goes to the page's listener
                // with no trimming or empty check here.
                CommentInputDialog.create(context).initViews().showWithListener(new CommentInputDialog.OnSendListener() {
                    @Override
                    public void onSend(String message) {
                        replyListener.replyComment(position, message);
                    }
                });
            }
        });
        // Only the parent page offers flowers, known by the adapter's context being a
        // CommentParentActivity; the cast in the flower result relies on the same check.
        if (context instanceof CommentParentActivity) {
            flowerButton.setVisibility(View.VISIBLE);
            flowerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CommentCustomDialog dialog = CommentCustomDialog.create((Activity) context).showDialog();
                    dialog.setContent("赠送老师鲜花", new CommentCustomDialog.OnResultListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResult(float value) {
                            // The float rating is cut to whole flowers, e.g. 3.0 gives 3 and 2.5
                            // gives 2, before the page sends them for the comment at position.
                            dialog.dismiss();
                            ((CommentParentActivity) context).giveFlowerToTeacher(position, (int) value);
                        }
                    });
                }
            });
        } else {
            // The teacher page hides the button on every row it binds.
            flowerButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
