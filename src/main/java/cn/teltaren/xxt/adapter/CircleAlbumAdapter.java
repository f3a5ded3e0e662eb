/*
 * Binds class-circle posts to RecyclerView rows: for each post it shows the author's avatar and
 * name, time, text with inline emoji images, a photo grid, like and comment lists, and the like,
 * comment, delete and more-options controls. The caller supplies the post list and class list
 * through setDatas, and onBindViewHolder passes each post and its position to
 * CircleViewHolder.setData. Comment, comment-delete, like-count and post-delete outcomes go out
 * through OnItemButtonClickListener. Like toggles and post deletion go to the server with the
 * shared ApiCallBack, which reads commonPosition and upvoteType saved at click time. The context
 * must be an Activity, because dialogs, window dimming and screen launches cast it to one.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.CommentConfig;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.bean.classcircle.CommentListBean;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.AlbumUserDynamicActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;
import cn.teltaren.xxt.widget.CommentListView;
import cn.teltaren.xxt.widget.NineGridLayoutView;
import cn.teltaren.xxt.widget.PraiseListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import telsanor.cn.teltaren.xxt.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAlbumAdapter extends RecyclerView.Adapter<CircleAlbumAdapter.CircleViewHolder> {

    /**
     * The caller's own list, held by reference and not copied, so clear() and the not-interested
     * removal also change the list the caller passed in; null is allowed and counts as zero rows.
     */
    private List<ClassCircleData> datas;
    private Context mContext;
    /**
     * The single entry of the long-press dialog on the user's own comment; choosing it (index 0)
     * is the only way to request a comment deletion.
     */
    private String[] deleteItems = {"删除评论"};
    /**
     * Avatar loading options: caches in memory and on disc, and shows the same default image while
     * loading, on failure and for an empty URL.
     */
    private DisplayImageOptions options;
    private OnItemButtonClickListener mListener = null;
    private String curUserId;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Time in milliseconds of the last accepted like click, used to drop clicks that come less
     * than 700 ms later.
     */
    private long mLasttime = 0;
    private ApiCallBack mApiCallBack;
    /**
     * Set when a like click is accepted and read by ApiCallBack when the reply arrives, so it must
     * still point at the post whose request is being answered.
     */
    private int commonPosition;//当前操作的动态的索引
    /**
     * The value last sent to the server and, on success, written back into the post at
     * commonPosition.
     */
    private int upvoteType = 0; // 点赞：1  取消点赞：0
    /**
     * Overwritten on every bind, so after binding it holds the value for the most recently bound
     * row, not for any particular post.
     */
    private String curUserFavoriteId; // 当前用户的点赞id
    private ClassCircleData deleteCircleData;
    private List<TeacherClassItem> classlist;

    /**
     * Reads the current user's id once here; every own-post and own-comment check compares against
     * this string, so a role change after construction is not picked up.
     */
    public CircleAlbumAdapter(Context mContext, OnItemButtonClickListener mListener) {
        this.mContext = mContext;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageOnFail(R.drawable.default_img)
                .showStubImage(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img).build();
        mApiCallBack = new ApiCallBack();
        this.mListener = mListener;
        curUserId = String.valueOf(BaseApplication.getRole().getUserId());
    }


    /**
     * Sets the alpha of the whole Activity window; the popup sets 0.5 when shown and its dismiss
     * listener sets 1, so each dimming is undone only through that listener.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Another user's post gets the post itself as an extra, while the user's own post gets the
     * class list instead, so the target screen receives one extra or the other, never both.
     */
    private void goToUserAlbum(ClassCircleData item) {
        Intent intent = new Intent(mContext, AlbumUserDynamicActivity.class);
        if (!curUserId.equals(String.valueOf(item.getPublisherId()))) {
            intent.putExtra("circleData", item);
        } else {
            intent.putExtra("classList", (Serializable) classlist);
        }
        mContext.startActivity(intent);
    }


    /**
     * Shows a cancelable progress dialog, then sends the like request; ApiCallBack closes the
     * dialog whatever the result.
     */
    private void isPraise(int fid, int upvoteType, String msg) {
        DialogUtil.showProgressDialog(mContext, msg);
        DialogUtil.setDialogCancelable(true);
        ClassCircleRequestApi.getInstance().isPraise(mContext, fid, upvoteType, mApiCallBack);
    }


    /**
     * 显示弹框
     */
    private void showPopoUpWindow(View v, final ClassCircleData data) {
        // The popup is shown before its listeners are attached; this works because clicks can only
        // arrive after this method returns on the UI thread.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        // 设置弹框高度  弹框宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹框外部可点
        popupWindow.setOutsideTouchable(true);
        // 设置弹框可以获取焦点
        popupWindow.setFocusable(true);
        // 设置弹框背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置背景半透明
        backgroundAlpha(0.5f);

        // 加载弹框布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_more, null, false);

        popupWindow.setContentView(view);

        // 显示弹框
        popupWindow.showAsDropDown(v);

        // Report and not-interested are the popup's two actions; both capture the post this popup
        // was opened for.
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        TextView tvNotInterested = (TextView) view.findViewById(R.id.tv_not_interested);

        // 设置弹框关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置背景不透明
                backgroundAlpha(1f);
            }
        });
        // 设置举报按钮点击事件
        tvReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first triggers the dismiss listener, so the window is undimmed before
                // the report screen opens.
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                // The report screen receives the post id and content along with the fixed values 3
                // for "from" and "10" for "targetType".
                bundle.putInt("from", 3);
                bundle.putString("targetId", String.valueOf(data.getId()));
                bundle.putString("targetType", "10");
                bundle.putString("content", data.getContent());
                IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ReportActivity, bundle);
            }
        });
        // 设置不感兴趣的点击事件
        tvNotInterested.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup stays open while this request runs; it is dismissed only if the server
                // reports state 1 in the JSON.
                ContactsRequestApi.getInstance().setNoInterested(mContext, String.valueOf(data.getId()), new IApiCallBack() {
                    @Override
                    public void onGetResult(String requestTag, String resultCode, JSONObject content, int state) throws JSONException {
                        // Here a transport state of 1 means failure; a server message is shown
                        // only when a JSON body came back.
                        if (state == 1 || content == null) {//请求失败，或者content为空
                            if (content != null) {
                                ToastUtil.showToast(mContext, content.getString("msg"));
                            }
                            return;
                        }
                        if (1 == content.getInt("state")) {
                            popupWindow.dismiss();
                            // 移除内容
                            datas.remove(data);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, content.getString("msg"));
                        }
                    }
                });
            }

        });

    }

    /**
     * 清除
     */
    public void clear() {
        // A null or empty list is left as is, but the redraw is requested in every case.
        if (datas != null && datas.size() > 0) {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    public List<ClassCircleData> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        if (datas != null && datas.size() > 0)
            return datas.size();
        return 0;
    }

    /**
     * 获取最后一条数据
     */
    public ClassCircleData getLastItem() {
        // Returns null when the list is empty; the list must not be null here.
        int len = this.datas.size();
        if (len > 0) {
            return datas.get(len - 1);
        }
        return null;
    }

    /**
     * Both lists are kept by reference; the class list is only read when the user opens their own
     * album.
     */
    public void setDatas(List<ClassCircleData> datas, List<TeacherClassItem> classlist) {
        this.datas = datas;
        this.classlist = classlist;
        notifyDataSetChanged();
    }


    /**
     * holder
     */
    class CircleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout likesLayout;
        ImageView likesPicture;
        ImageView albumComment;
        CircleImageView userPicture;
        TextView usernameTxt;
        TextView content;
        TextView time;
        LinearLayout praiseListLayout;
        TextView likes;
        ImageView parise_icon;
        TextView comments;
        TextView deleteTv;
        LinearLayout linearlayoutComment;
        NineGridLayoutView nineGridLayoutView;
        LinearLayout linearlayoutAll;
        PraiseListView praiseListTxt;
        CommentListView commentList;
        View line;
        ImageView ivMore;

        public CircleViewHolder(View convertView) {
            super(convertView);
            userPicture = (CircleImageView) convertView.findViewById(R.id.album_picture);
            usernameTxt = (TextView) convertView.findViewById(R.id.album_user_name_txt);
            content = (TextView) convertView.findViewById(R.id.album_content_txt);
            time = (TextView) convertView.findViewById(R.id.album_time);
            likesLayout = (LinearLayout) convertView.findViewById(R.id.album_praise_layout);
            likes = (TextView) convertView.findViewById(R.id.album_praise_number);
            likesPicture = (ImageView) convertView.findViewById(R.id.album_praise);
            albumComment = (ImageView) convertView.findViewById(R.id.album_comment);

            parise_icon = (ImageView) convertView.findViewById(R.id.parise_icon);

            comments = (TextView) convertView.findViewById(R.id.album_comment_number);
            deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            nineGridLayoutView = (NineGridLayoutView) convertView.findViewById(R.id.layout_nine_grid);

            praiseListLayout = (LinearLayout) convertView.findViewById(R.id.album_praise_list_layout);
            linearlayoutComment = (LinearLayout) convertView.findViewById(R.id.linearlayout_comment);
            linearlayoutAll = (LinearLayout) convertView.findViewById(R.id.linearlayoutAll);
            praiseListTxt = (PraiseListView) convertView.findViewById(R.id.praiseListView);
            commentList = (CommentListView) convertView.findViewById(R.id.commentList);
            line = convertView.findViewById(R.id.line);
            ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
        }

        /**
         * Rebinds every part of the row for one post; each listener set here captures
         * circlePosition and circleData, so a recycled row replaces its old listeners on the next
         * bind.
         */
        public void setData(final int circlePosition, final ClassCircleData circleData) {
            //填充图片
            LogUtil.showLog("[app]", "circleData=" + circleData);
            // Photo paths are copied in list order into an array and then into an ArrayList for
            // the grid; with no photos the grid is hidden.
            List<PhotoListBean> photoList = circleData.getPhotoList();
            if (null != photoList && photoList.size() > 0) {
                Iterator<PhotoListBean> iterator = photoList.iterator();
                String[] photos = new String[photoList.size()];
                for (int j = 0; iterator.hasNext(); j++) {
                    PhotoListBean photoListBean = iterator.next();
                    photos[j] = photoListBean.getPath();

                }
                ArrayList<String> data = new ArrayList<String>();
                Collections.addAll(data, photos);
                nineGridLayoutView.setVisibility(View.VISIBLE);
                nineGridLayoutView.setUrlList(data, 0, circleData.getId(), circleData.getContent());
            } else {
                nineGridLayoutView.setVisibility(View.GONE);
            }


            final List<CommentListBean> commentList = circleData.getCommentList();
            final List<UpvoteListBean> praiseBeanList = circleData.getUpvoteList(); // 赞列表

            boolean hasFavort = circleData.hasFavort(); // 是否被赞
            boolean hasComment = circleData.hasComment();
            // The like and comment block is hidden when the post has neither; when only one is
            // present, the divider line between them stays hidden.
            if (hasFavort || hasComment) {

                linearlayoutAll.setVisibility(View.VISIBLE);
                if (hasFavort) {
                    // 列表展示
                    if (hasComment) {
                        line.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                    }
                    praiseListLayout.setVisibility(View.VISIBLE);
                    praiseListTxt.setVisibility(View.VISIBLE);
                    parise_icon.setVisibility(View.VISIBLE);
                    //填充数据
                    praiseListTxt.setDatas(praiseBeanList);
                    // A tapped liker is turned into a minimal post holding only area, id, type and
                    // name, so goToUserAlbum can compare the id and pass the data on.
                    praiseListTxt.setOnItemClickListener(new PraiseListView.OnItemClickListener() {

                        @Override
                        public void onClick(int position) {
                            ClassCircleData data = new ClassCircleData();
                            data.setPublisherArea(praiseBeanList.get(position).getAreaAbb());
                            data.setPublisherId(praiseBeanList.get(position).getUserId());
                            data.setPublisherType(praiseBeanList.get(position).getUserType());
                            data.setPublisherName(praiseBeanList.get(position).getUserName());
                            goToUserAlbum(data);
                        }
                    });
                } else {
                    praiseListLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    praiseListTxt.setVisibility(View.GONE);
                    parise_icon.setVisibility(View.GONE);
                }
                // 列表展示评论
                if (hasComment) {
                    this.commentList.setVisibility(View.VISIBLE);
                    //填充数据
                    this.commentList.setDatas(commentList, mContext);

                    // Tapping another user's comment opens a REPLY config carrying the post id,
                    // comment id and commenter; tapping one's own comment does nothing.
                    this.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {

                        @Override
                        public void onItemClick(int commentPosition) {
                            CommentListBean bean = commentList.get(commentPosition);
                            // 是不是自己的评论
                            if (!curUserId.equals(String.valueOf(bean.getCommentUserId()))) {
                                CommentConfig config = new CommentConfig();
                                config.circlePosition = circlePosition;
                                config.commentPosition = commentPosition;
                                config.commentType = CommentConfig.Type.REPLY;
                                config.replyUser = new AlbumCommentUser(circleData.getId(), bean.getId(), String.valueOf(bean.getCommentUserId()), bean.getCommentUserName(), bean.getCommentUserType());
                                mListener.onItemButtonClick(config);
                            }
                        }
                    });


                    // A long press offers deletion only on the user's own comment; the listener
                    // receives the post position and comment id and performs the deletion.
                    this.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override

                        public void onItemLongClick(int commentPosition) {
                            // 长按删除
                            final CommentListBean commentListBean = commentList.get(commentPosition);
                            // 是不是自己的评论
                            if (curUserId.equals(String.valueOf(commentListBean.getCommentUserId()))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        mContext, R.style.AlertDialog);
                                builder.setItems(deleteItems, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mListener.onDeleteItemButtonClick(circlePosition, commentListBean.getId());
                                    }
                                });
                                builder.create().show();
                            }

                        }
                    });
                } else {
                    this.commentList.setVisibility(View.GONE);
                }

            } else {
                linearlayoutAll.setVisibility(View.GONE);
            }

            // A non-empty favourite id for the current user means the post is shown as liked, with
            // the cancel label and the selected icon.
            curUserFavoriteId = circleData.getCurUserFavortId(curUserId);
            if (!TextUtils.isEmpty(curUserFavoriteId)) {
                likes.setText("取消");
                likes.setTextColor(mContext.getResources().getColor(R.color.praise_item_default));
                likesPicture.setImageResource(R.drawable.circle_dynamic_praise_s);
            } else {
                likes.setText("赞");
                likes.setTextColor(mContext.getResources().getColor(R.color.praise_default_txt));
                likesPicture.setImageResource(R.drawable.school_dynamic_praise_n);
            }
            likesLayout.setTag(circlePosition + "");
            likesLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 防止过快点击
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    commonPosition = circlePosition;
                    mLasttime = System.currentTimeMillis();
                    // The toggle is decided from the post's upvote type, not from the favourite id
                    // that chose the label: 0 sends a like (1), anything else sends an unlike (0).
                    if (circleData.getUpvoteType() == 0) {

                        upvoteType = 1;
                        isPraise(circleData.getId(), upvoteType, "点赞中，请稍候...");
                    } else {
                        upvoteType = 0;
                        isPraise(circleData.getId(), upvoteType, "取消点赞中，请稍候...");

                    }


                }

            });

            // The comment button opens a PUBLIC comment config whose reply user carries only the
            // post id, with no comment or commenter.
            linearlayoutComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommentConfig config = new CommentConfig();
                    config.circlePosition = circlePosition;
                    config.commentType = CommentConfig.Type.PUBLIC;
                    AlbumCommentUser replyUser = new AlbumCommentUser();
                    replyUser.setClassCircleId(circleData.getId());
                    config.replyUser = replyUser;
                    mListener.onItemButtonClick(config);
                }
            });

            deleteTv.setTag(circlePosition + "");
            String userId = String.valueOf(circleData.getPublisherId());
            // The delete text is blank and invisible for other users' posts, so it cannot be
            // clicked.
            deleteTv.setVisibility(curUserId.equals(userId) ? View.VISIBLE : View.INVISIBLE);
            deleteTv.setText(curUserId.equals(userId) ? "删除" : "");
            deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirmation is required; only the positive button sends the delete request,
                    // and its reply is handled by ApiCallBack under result code 120104.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
                    builder.setTitle("操作提示");
                    builder.setMessage("是否删除照片动态？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            DialogUtil.showProgressDialog(mContext, "正在删除班圈记录，请稍候...");
                            ClassCircleRequestApi.getInstance().deleteClassCircle(mContext, circleData.getId(), mApiCallBack);
                            // Recorded after the request is sent; no other code in this adapter
                            // reads this field.
                            deleteCircleData = circleData;


                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });


            userPicture.setTag(circlePosition + "");
            imageLoader
                    .displayImage(circleData.getPublisherUrl(),
                            userPicture, options);
            usernameTxt.setText(circleData.getPublisherName());
            userPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks up the publisher in the local contacts database; publisher type 2
                    // opens the parent details screen, any other type opens the teacher details
                    // screen, both with "from" set to 2.
                    try {
                        ContactsDBHelper instance = ContactsDBHelper.getInstance(mContext);
                        ContactsInformation info = instance.queryOneInfromation(String.valueOf(circleData.getPublisherId()));
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("userdetais", info);
                        mBundle.putInt("from", 2);
                        if (circleData.getPublisherType() == 2) {
                            IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ParentDetailsActivityStr, mBundle);
                        } else {
                            IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.TeacherDetailsActivityStr, mBundle);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the name opens the publisher's album, while tapping the avatar opens contact
            // details.
            usernameTxt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goToUserAlbum(circleData);
                        }

                    }

            );

            long publishTime = circleData.getPublishTime();
            // The stored publish time in milliseconds is turned into a Date and then into the
            // display text.
            time.setText(DateUtil.getDateForClassCircle(DateUtil.getDate(publishTime)));

            // 内容
            if (!StringUtil.isEmpty(circleData.getContent())) {
                // Each bracketed name from picStr is replaced by "<f" plus the entry at the same
                // index in picStr1 and ">"; the two arrays are read in parallel. The content is
                // rewritten on the post object itself, so later binds find the converted text
                // already in place.
                for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
                    if (circleData.getContent().contains("[" + QianDaoEmoji.picStr[i] + "]")) {
                        circleData.setContent(circleData.getContent().replaceAll("\\[" + QianDaoEmoji.picStr[i] + "\\]", "<f" + QianDaoEmoji.picStr1[i] + ">"));
                    }
                }
            }

            // Content with both "<f" and ">" is split into plain pieces and six-character tokens,
            // then appended piece by piece; other non-empty content is set as plain text, and
            // empty content hides the view.
            if (circleData.getContent() != null && circleData.getContent().contains("<f") && circleData.getContent().contains(">")) {
                content.setText("");
                content.setVisibility(View.VISIBLE);
                //处理包含表情的内容
                String str = circleData.getContent();
                List<Object> sl = new ArrayList<Object>();
                List<String> sl2 = new ArrayList<String>();
                Pattern p = Pattern.compile("<f[\\w]*>");
                Matcher m = p.matcher(circleData.getContent());
                // Only the number of matches is used: each match drives one turn of the splitting
                // loop below.
                while (m.find()) {
                    sl2.add(m.group());
                }
                // Each turn cuts one token off str, which is taken as exactly six characters.
                // Example: "ab<fxyz>cd" gives one match; the else branch adds "ab", then "<fxyz>",
                // and since this is the last turn adds the rest, "cd".
                for (int j = 0; j < sl2.size(); j++) {
                    // Example: "<fxyz>cd<fuvw>" gives two matches; turn one adds "<fxyz>" and then
                    // "cd" up to the next "<", and turn two adds "<fuvw>" and leaves str empty.
                    if (str.startsWith("<f")) {
                        sl.add(str.substring(0, 6));
                        str = str.substring(6, str.length());
                        if (str.length() > 0) {
                            if (!str.startsWith("<f")) {
                                if (str.contains("<f") && str.contains(">")) {
                                    int t = str.indexOf("<");
                                    sl.add(str.substring(0, t));
                                    str = str.substring(t, str.length());
                                } else {
                                    // With no further token, the remaining text is added whole,
                                    // and any later turn would start from the leftover string.
                                    sl.add(str);
                                }
                            }
                        }

                    } else {
                        int t = str.indexOf("<");
                        sl.add(str.substring(0, t));
                        str = str.substring(t, str.length());
                        sl.add(str.substring(0, 6));
                        str = str.substring(6, str.length());
                        if (j == sl2.size() - 1 && str.length() > 0) {
                            sl.add(str);
                        }
                    }
                }

                // A parallel list of the same size, null except where a token gets an image, so
                // that positions match sl.
                List<Object> l = new ArrayList<Object>();
                for (int i = 0; i < sl.size(); i++) {
                    l.add(null);
                }
                for (int i = 0; i < sl.size(); i++) {
                    if (sl.get(i).toString().startsWith("<f")) {
                        String filename = sl.get(i).toString();
                        filename = filename.replace("<", "").replace(">", "");
                        // After "<" and ">" are stripped, characters 1 to 3 are kept; for example
                        // "<fxyz>" becomes "fxyz" and then "xyz", which is passed to emoji.getImg.
                        filename = filename.substring(1, 4);
                        l.set(i, emoji.getImg(mContext, filename));

                    }
                }
                // Tokens are replaced in place by their images; plain text and tokens with no
                // image stay as strings.
                for (int i = 0; i < l.size(); i++) {
                    if (l.get(i) != null) {
                        sl.set(i, l.get(i));
                    }
                }
                for (int i = 0; i < sl.size(); i++) {

                    // Every piece, string or image result, is cast to CharSequence and appended
                    // after the text was cleared above.
                    content.append((CharSequence) sl.get(i));
                }


            } else if (!TextUtils.isEmpty(circleData.getContent())) {
                content.setText(circleData.getContent());
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }

            // The more button opens the report and not-interested popup anchored below itself.
            ivMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopoUpWindow(v, circleData);

                }
            });

        }


    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, as RecyclerView attaches rows itself.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.class_album_all_item, parent, false);
        return new CircleViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {

        // The list position becomes circlePosition, which the row's listeners capture and return
        // to the listener and ApiCallBack.
        holder.setData(position, datas.get(position));
    }

    /**
     * Implemented by the host; the adapter calls these methods but does not delete comments or
     * posts or change like lists itself.
     */
    public interface OnItemButtonClickListener {
        void onItemButtonClick(CommentConfig config);

        /**
         * The second argument receives the comment's id, not a list index.
         */
        void onDeleteItemButtonClick(int circlePosition, int commentListBean);

        void deleteCircle();

        void addFavort(int circlePosition);

        /**
         * The adapter passes the current user's id as the second argument.
         */
        void deleteFavort(int circlePosition, String favorId);
    }

    /**
     * Handles replies to both the post-delete and the like request; the result code tells which
     * request the reply belongs to.
     */
    private class ApiCallBack implements IApiCallBack {

        @Override
        public void onGetResult(String requestTag, String resultCode, JSONObject content, int state) {
            // The progress dialog is closed for every reply, before any error check.
            DialogUtil.closeProgressDialog();

            // Unlike the not-interested callback, any transport state other than 0 counts as
            // failure here, as does a missing body.
            if (state != 0 || content == null) {
                ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
                return;
            }
            if (resultCode.equals("120104")) {// 删除班圈
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                mListener.deleteCircle();

            } else if (resultCode.equals("120108")) { //点赞/取消点赞
                // Writes the sent value back so the next click on this post toggles the other way;
                // the like list itself is updated by the listener.
                datas.get(commonPosition).setUpvoteType(upvoteType);
                if (upvoteType == 0) {
                    Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                    mListener.deleteFavort(commonPosition, curUserId);
                } else {
                    Toast.makeText(mContext, "已赞", Toast.LENGTH_SHORT).show();
                    mListener.addFavort(commonPosition);
                }

            }
        }
    }


}
