/*
 * Binds CampusNews items to feed rows. Each row shows the author's avatar, name and time, a title
 * and content with inline emoji images, up to three image thumbnails, an optional circle name, and
 * like and comment counts. A sentinel item with circle id -99999 stands in for an empty list:
 * notifyDataSetChanged adds or removes it, and getView returns an empty view while it is the only
 * item. Taps on the title or content go through goToDetail to TopicDetailActivity, long presses
 * offer a copy dialog, and thumbnail taps open ImagePagerActivity with the full-size URLs. A like
 * tap sends a praise or cancel request and records the row index in praiseCampusnews, which
 * ApiCallBack reads to update that item's count and flag before refreshing.
 */
package cn.teltaren.xxt.adapter.gz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity;
import cn.teltaren.xxt.ui.image.GzImageGridAdapter;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.ui.image.NoScrollGridView;
import cn.teltaren.xxt.ui.image.NoScrollGridView.OnTouchInvalidPositionListener;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.emoji;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 学校动态适配器
 */
public class GZSchoolDynamicAdapter extends XXTWrapBaseAdapter<CampusNews> {
    /**
     * Name given to the SquareBean that goToDetail builds when circleId is 1; it stays null until
     * setDetailTitle is called.
     */
    private String detailTitle;

    /**
     * Builds one row: first the empty-list shortcut, then holder lookup or inflation, then each
     * part of the item in turn. Every listener is attached again so it captures this row's item
     * and position. The title, content, images and circle name are each set VISIBLE or GONE, so a
     * recycled row does not keep parts of its previous item.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {

        // When the list holds only the sentinel added by notifyDataSetChanged, the whole list
        // shows the empty view from UIUtil instead of a row. This check must come before getTag,
        // because that view is not inflated here with a ViewHolder.
        if (getList().size() == 1 && getList().get(0).getCircleId() == -99999) {
            return UIUtil.getEmptyView(mContext, null);

        }

        // Set by notifyDataSetChanged whenever the list holds real items. Dropping convertView
        // forces a fresh inflate, so a recycled view that may be the empty view, which carries no
        // ViewHolder tag, is never cast to ViewHolder. With real data this flag stays true, so
        // rows are inflated anew on every call.
        if (isRemoveEmpty) {
            convertView = null;
        }

        ViewHolder holder;
        // Inflation happens once per new view; all child lookups are cached in the holder and
        // stored as the view's tag, so later calls with a recycled view skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.hot_topic_latest_dynamic_item, null);
            holder = new ViewHolder();
            holder.study_icon = (CircleImageView) convertView
                    .findViewById(R.id.school_dynamic_picture);
            holder.name = (TextView) convertView
                    .findViewById(R.id.school_dynamic_name);
            holder.title = (TextView) convertView
                    .findViewById(R.id.school_dynamic_title);
            holder.content = (TextView) convertView
                    .findViewById(R.id.school_dynamic_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.school_dynamic_time);
            holder.circleNameLayout = (LinearLayout) convertView.findViewById(R.id.hot_dynamic_circle_text_layout);
            holder.circleName = (TextView) convertView
                    .findViewById(R.id.hot_dynamic_circle_text);
            holder.likesLayout = (LinearLayout) convertView
                    .findViewById(R.id.school_dynamic_praise_number_layout);
            holder.likes = (TextView) convertView
                    .findViewById(R.id.school_dynamic_praise_number);
            holder.likesPicture = (ImageView) convertView
                    .findViewById(R.id.school_dynamic_praise);
            holder.commentsLayout = (LinearLayout) convertView
                    .findViewById(R.id.school_dynamic_comment_number_layout);
            holder.comments = (TextView) convertView
                    .findViewById(R.id.school_dynamic_comment_number);
            holder.commentsPicture = (ImageView) convertView
                    .findViewById(R.id.school_dynamic_comment);
            holder.deleteTv = (TextView) convertView
                    .findViewById(R.id.tv_delete);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.imgRl = (RelativeLayout) convertView.findViewById(R.id.image_layout);
            holder.imageCount = (TextView) convertView.findViewById(R.id.image_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When getItem yields null, the view is returned without binding.
        final CampusNews sn = (CampusNews) getItem(position);
        if (sn != null) {
            holder.study_icon.setTag(position + "");
            // Items with no avatar URL get the default face drawable directly, so a recycled row
            // does not keep another author's picture.
            if (!StringUtil.isEmpty(sn.getUserThumb())) {
                String url = sn.getUserThumb();
                imageLoader.displayImage(url, holder.study_icon, options);
            } else {
                holder.study_icon.setImageResource(R.drawable.person_face_img);
            }
            holder.name.setText(sn.getUserName());
            String dtString = sn.getDt();
            if (!StringUtil.isEmpty(dtString)) {
                // The time string is parsed as a long before formatting; a non-numeric value
                // throws NumberFormatException out of getView.
                long time = Long.parseLong(dtString);
                holder.time.setText(DateUtil
                        .getModularizationDateForMsgNotice2(time));
            }
            if (StringUtil.isEmpty(sn.getTitle())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);


                // Rewrites each bracketed name from QianDaoEmoji.picStr into a "<f" tag built from
                // the entry at the same index of picStr1. The result is written back with
                // setTitle, so the item itself now holds the tags, and later binds and the copy
                // action see the rewritten title. The name goes into the replaceAll pattern as is,
                // between escaped brackets.
                for (int i = 0; i < QianDaoEmoji.picStr.length; i++) {
                     /*判断内容中是否有[数学]字符串*/
                    if (sn.getTitle().contains("[" + QianDaoEmoji.picStr[i] + "]")) {
                        String substring = sn.getTitle().replaceAll("\\[" + QianDaoEmoji.picStr[i] + "\\]", "<f" + QianDaoEmoji.picStr1[i] + ">");
                        sn.setTitle(substring);
                    }
                }
                // Titles with tags are split into plain-text pieces and tag pieces, the tags are
                // turned into emoji objects, and the pieces are appended in order. Titles without
                // tags are set as plain text.
                if (sn.getTitle() != null && sn.getTitle().contains("<f") && sn.getTitle().contains(">")) {
                    holder.title.setText("");
                    String s = sn.getTitle();
                    List<Object> listString = new ArrayList<Object>();// 文字片段与 <fxxx> 标签依次排列
                    List<String> listChar = new ArrayList<String>();// 匹配到的 <fxxx> 标签

                    // The regex only counts the tags: the splitting loop makes one pass per match.
                    Pattern p1 = Pattern.compile("<f[\\w]*>");
                    Matcher m1 = p1.matcher(sn.getTitle());

                    while (m1.find()) {
                        listChar.add(m1.group());
                    }
                    // Each pass peels one tag, plus the text before or after it, off the front of
                    // s. Example: "ab<f123>cd" has one match. s does not start with "<f", so "ab"
                    // is taken up to the first "<", then the six-character tag. Because this is
                    // the last pass, the leftover "cd" is also added, giving ["ab", "<f123>",
                    // "cd"].
                    for (int i = 0; i < listChar.size(); i++) {
                        // <a>
                        if (s.startsWith("<f")) {
                            // Tags are taken as exactly six characters, "<f", three more, then
                            // ">", which matches the three-character code extracted below.
                            listString.add(s.substring(0, 6));
                            s = s.substring(6, s.length());
                            // <a>#1111#
                            if (s.length() > 0 && !s.startsWith("<f")) {
                                // When more tags follow, only the text up to the next "<" is taken
                                // and s keeps the rest for the next pass; otherwise the remaining
                                // text is the tail and is added whole.
                                if (s.contains("<f") && s.contains(">")) {
                                    int indexOfTag = s.indexOf("<");
                                    String temp = s.substring(0, indexOfTag);
                                    listString.add(temp);
                                    s = s.substring(indexOfTag, s.length());
                                } else {
                                    listString.add(s);
                                }
                            }
                        }
                        // #1111#<a>#111#
                        else {
                            // Here s begins with text, so the text up to the first "<" is taken,
                            // then the tag that follows it.
                            int indexOfTag = s.indexOf("<");
                            String fisrt = s.substring(0, indexOfTag);
                            listString.add(fisrt);
                            s = s.substring(indexOfTag, s.length());
                            String f = s.substring(0, 6);
                            listString.add(f);
                            s = s.substring(6, s.length());
                            // Trailing text after the final tag is added only on the last pass; on
                            // earlier passes it stays in s for the next one.
                            if (i == listChar.size() - 1 && s.length() > 0) {
                                listString.add(s);
                            }
                        }
                    }


                    // imgs runs parallel to listString and is null wherever a piece is plain text.
                    ArrayList<Object> imgs = new ArrayList<Object>();
                    for (int i = 0; i < listString.size(); i++) {
                        imgs.add(null);
                    }
                    for (int i = 0; i < listString.size(); i++) {
                        if (listString.get(i).toString().startsWith("<f")) {
                            String s1 = listString.get(i).toString().replace("<", "");
                            s1 = s1.replace(">", "");
                            // Example: "<f123>" loses its angle brackets to become "f123", and
                            // characters 1 to 3 give the code "123" passed to emoji.getImg.
                            String substring = s1.substring(1, 4);
                            imgs.set(i, emoji.getImg(mContext, substring));
                        }
                    }
                    // A tag piece is replaced by its emoji object only when getImg returned
                    // non-null; otherwise the raw tag text stays in the title.
                    for (int i = 0; i < imgs.size(); i++) {
                        if (imgs.get(i) != null) {
                            listString.set(i, imgs.get(i));
                        }
                    }
                    // Every piece, text or emoji object, is cast to CharSequence before appending,
                    // so a value of any other type would throw ClassCastException here.
                    for (int i = 0; i < listString.size(); i++) {
                        holder.title.append((CharSequence) listString.get(i));
                    }


                } else {
                    holder.title.setText(sn.getTitle());
                }
                // Both title and content taps lead to goToDetail with this row's item.
                holder.title.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        goToDetail(sn);

                    }
                });
                // The owner and non-owner branches show the same single-entry dialog from items.
                // The owner branch also checks which == 0, which with one entry is the only
                // choice.
                holder.title.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(final View v) {

                        if (sn.getMemberId() == role.getMemberId()) {
                            DialogUtil.createDialog(mContext, null, items,
                                    -1, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            switch (which) {
                                                case 0:
                                                    // 复制
                                                    ClipboardManager cbm = (ClipboardManager) mContext
                                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                                    // The copied text is the title, a newline and the
                                                    // content. Because the title was rewritten above,
                                                    // matched emoji names appear as their "<f" tags.
                                                    cbm.setText(sn.getTitle() + "\n" + sn.getContent());
                                                    ToastUtil
                                                            .showToast(mContext,
                                                                    "已复制"
                                                            );
                                                    break;
                                            }


                                        }
                                    });
                            // Returning true consumes the long press, so the click listener does
                            // not also fire.
                            return true;
                        } else {
                            DialogUtil.createDialog(mContext, null,
                                    items, -1, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // 复制
                                            ClipboardManager cbm = (ClipboardManager) mContext
                                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                                            cbm.setText(sn.getTitle() + "\n" + sn.getContent());
                                            ToastUtil
                                                    .showToast(mContext,
                                                            "已复制"
                                                    );

                                        }
                                    });
                            return true;
                        }

                    }
                });
            }
            // Content goes through EmojiConversionUtil, which returns a list of pieces appended in
            // order; setText("") first clears text left from a recycled row.
            if (StringUtil.isEmpty(sn.getContent())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("");
                ArrayList<Object> it = EmojiConversionUtil.getInstace()
                        .convertEmoji(sn.getContent());
                for (int i = 0; i < it.size(); i++) {
                    holder.content.append((CharSequence) it.get(i));
                }

                holder.content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        goToDetail(sn);
                    }
                });
                // Same copy dialog as the title's long press, copying the title and content
                // together.
                holder.content.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(final View v) {

                        if (sn.getMemberId() == role.getMemberId()) {
                            DialogUtil.createDialog(mContext, null, items,
                                    -1, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            switch (which) {
                                                case 0:
                                                    // 复制
                                                    ClipboardManager cbm = (ClipboardManager) mContext
                                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                                    cbm.setText(sn.getTitle() + "\n" + sn.getContent());
                                                    ToastUtil
                                                            .showToast(mContext,
                                                                    "已复制"
                                                            );
                                                    break;
                                            }


                                        }
                                    });
                            return true;
                        } else {
                            DialogUtil.createDialog(mContext, null,
                                    items, -1, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // 复制
                                            ClipboardManager cbm = (ClipboardManager) mContext
                                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                                            cbm.setText(sn.getTitle() + "\n" + sn.getContent());
                                            ToastUtil
                                                    .showToast(mContext,
                                                            "已复制"
                                                    );

                                        }
                                    });
                            return true;
                        }

                    }
                });

            }
            // Only the first three thumbnails are shown, but all originals are passed to the image
            // pager.
            List<Image> images = sn.getImages();
            holder.gridView.setClickable(false);
            holder.gridView.setPressed(false);
            holder.gridView.setTag(position + "");
            if (images == null || images.size() <= 0) {
                holder.gridView.setVisibility(View.GONE);
                holder.imageCount.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);

            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                int imagesSize = images.size();
                // Example: five images give a thumb array of length 3 and an original array of
                // length 5. i counts every image, so original is filled fully while thumb stops at
                // index 2.
                String[] thumb = null;
                if (imagesSize > 3) {
                    thumb = new String[3];
                } else {
                    thumb = new String[images.size()];
                }
                int i = 0;
                String[] original = new String[images.size()];
                for (Image image : images) {
                    if (i < thumb.length) {
                        thumb[i] = image.getThumb();
                    }
                    original[i++] = image.getOriginal();
                }
                // Column width is a third of the display width less 24dp. Example: a
                // 1080-pixel-wide display at density 3 turns 24dp into 72 pixels, giving (1080 -
                // 72) / 3 = 336 pixels per column.
                int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        mContext.getResources().getDisplayMetrics());
                int columnWidth = (screenDesplay.getWidth() - with) / 3;
                // Above three images the grid is three columns wide (1008 pixels in the example
                // above), and the count label shows the full total, e.g. 5, through the imageCount
                // format string.
                if (imagesSize > 3) {
                    holder.imageCount.setText(mContext.getString(R.string.imageCount, imagesSize));
                    holder.imageCount.setVisibility(View.VISIBLE);
                    holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                            columnWidth * 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.gridView.setNumColumns(3);
                } else if (imagesSize == 3) {
                    holder.imageCount.setVisibility(View.GONE);
                    holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                            columnWidth * 3, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.gridView.setNumColumns(3);
                } else if (imagesSize == 2) {
                    // Two images use two columns, so the grid is twice columnWidth wide.
                    holder.imageCount.setVisibility(View.GONE);
                    holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                            columnWidth * thumb.length,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.gridView.setNumColumns(thumb.length);
                } else {
                    // A single image gets a wrap-content grid with one column instead of a fixed
                    // width.
                    holder.imageCount.setVisibility(View.GONE);


                    holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.gridView
                            .setColumnWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.gridView.setNumColumns(thumb.length);
                }
                holder.gridView.setVisibility(View.VISIBLE);
                // A new grid adapter is set on every bind, holding the thumbnail URLs and the
                // column width computed above.
                holder.gridView.setAdapter(new GzImageGridAdapter(thumb, mContext, columnWidth));
                holder.gridView.setOnItemClickListener(new OnItemClickListener() {
                    // This position is the tapped cell in the grid and shadows the row position.
                    // Since at most three cells exist, it indexes one of the first three
                    // originals, while the pager receives the full list.
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        imageBrower(position, original);
                    }
                });
                holder.gridView.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        return false;
                    }
                });

            }

            // The circle label shows only when the adapter was built with showCircleName and the
            // item has a named topic circle.
            SquareBean circ = sn.getTopicCircle();
            if (showCircleName && circ != null
                    && !StringUtil.isEmpty(circ.getName())) {
                holder.circleName.setText(sn.getTopicCircle().getName());
                holder.circleNameLayout.setVisibility(View.VISIBLE);
                holder.circleNameLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity context. The intent carries the adapter's circleId, not the
                        // item's, plus the circle bean.
                        Intent intent = new Intent((Activity) mContext, TopicDetailActivity.class);
                        intent.putExtra("circleId", circleId);

                        intent.putExtra("bean", circ);

                        // When a fragment was set, it starts the activity so the DELETECODE result
                        // returns to that fragment; otherwise the Activity receives it.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, TopicDetailActivity.DELETECODE);
                        } else {
                            ((Activity) mContext).startActivityForResult(intent, TopicDetailActivity.DELETECODE);
                        }
                    }
                });
            } else {
                holder.circleNameLayout.setVisibility(View.GONE);
            }
            // Zero counts show a text label instead of "0".
            holder.likes.setText(sn.getLikeCount() > 0 ? sn.getLikeCount() + "" : "点赞");
            holder.comments.setText(sn.getCommentCount() > 0 ? sn.getCommentCount() + "" : "点评");
            // isLike 0 means not yet liked; any other value shows the liked icon, and the like tap
            // uses the same test to choose between the two requests.
            if (sn.getIsLike() == 0) {
                holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_n);
            } else {
                holder.likesPicture.setBackgroundResource(R.drawable.school_dynamic_praise_s);
            }
            holder.likesPicture.setTag(position + "");
            holder.likesLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 判断是否已赞
                    if (sn.getIsLike() == 0) {
                        sendPraise(sn.getCommentId());
                    } else {
                        cancalPraise(sn.getCommentId());
                    }
                    // The row index is kept so ApiCallBack knows which item to update when the
                    // reply arrives; only one index is held at a time.
                    praiseCampusnews = position;
                }
            });
            // The delete label is always hidden in this adapter.
            holder.deleteTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Calls the lookPic hook first, then opens the pager at the tapped index with the full-size
     * URL array.
     */
    final void imageBrower(int position, String[] urls) {
        lookPic();
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * 点赞接口
     */
    final void sendPraise(int commentId) {
        // Shows a cancelable progress dialog, which ApiCallBack closes on any reply, then sends
        // the praise request for the item's comment id within this adapter's circle.
        DialogUtil.showProgressDialog(mContext, "点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschoolePraise(mContext, commentId, circleId, mApiCallBack);
    }

    /**
     * 取消点赞
     */
    private void cancalPraise(int commentId) {
        // Same flow as sendPraise but with the cancel request; ApiCallBack tells the two replies
        // apart by module code.
        DialogUtil.showProgressDialog(mContext, "取消点赞中，请稍候...");
        DialogUtil.setDialogCancelable(true);
        HomeschooleRequestApi.getInstance().homeschooleCancelPraise(mContext, commentId, circleId, mApiCallBack);
    }


    /**
     * Keeps the sentinel in step with the data before the base class refreshes. An empty list gets
     * the sentinel so getView shows the empty view; any list other than the sentinel alone loses
     * it and sets isRemoveEmpty. Example: [sentinel] becomes [sentinel, a, b] once items are
     * added, then [a, b] here.
     */
    @Override
    public void notifyDataSetChanged() {
        // Reset first, so that a list holding only the sentinel, or an empty list just given it,
        // leaves the flag false.
        isRemoveEmpty = false;
        if (getList().size() == 0) {
            getList().add(emptyItem);
        } else if (getList().size() != 1 || getList().get(0).getCircleId() != -99999) {
            // remove(Object) drops the sentinel if present and otherwise leaves the list
            // unchanged; the flag is set either way.
            getList().remove(emptyItem);
            isRemoveEmpty = true;
        }

        super.notifyDataSetChanged();
    }

    public void setOnItemButtonClickListener(
            OnItemButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnItemButtonClickListener {
        public void onItemButtomClick(View v, int position);
    }


    /**
     * Holds one row's child views, cached as the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        CircleImageView study_icon;
        TextView name;
        TextView title;
        TextView content;
        TextView time;
        LinearLayout circleNameLayout;
        TextView circleName;
        LinearLayout likesLayout;
        TextView likes;
        ImageView likesPicture;
        LinearLayout commentsLayout;
        TextView comments;
        ImageView commentsPicture;
        TextView deleteTv;
        RelativeLayout imageLayout;
        NoScrollGridView gridView;
        /**
         * Bound to the same layout id as imageLayout.
         */
        RelativeLayout imgRl;
        TextView imageCount;


    }

    /**
     * Empty public hook run before the image pager opens; a subclass can override it.
     */
    public void lookPic() {
    }

    /**
     * view 全局变量区域
     */


    Context mContext;
    /**
     * Set through setFragment; when present, detail screens are started from it so their results
     * reach the fragment.
     */
    Fragment fragment;
    private LayoutInflater inflater;
    // 点赞按钮点击事件监听
    private OnItemButtonClickListener mListener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 缓存
    private DisplayImageOptions options;
    /**
     * Shared by sendPraise and cancalPraise; the constructor creates the single instance.
     */
    private ApiCallBack mApiCallBack;
    /**
     * True after notifyDataSetChanged removed the sentinel, or found it absent; getView then never
     * reuses convertView.
     */
    private boolean isRemoveEmpty;

    /**
     * Passed to every request and detail intent; the value 1 makes goToDetail attach a synthetic
     * circle.
     */
    private int circleId = 0;
    // 是否显示圈名
    private boolean showCircleName = false;

    /**
     * Read once when the adapter is created; the long-press handlers compare its member id with
     * each item's.
     */
    Role role = BaseApplication.getRole();
    // 删除校园动态
    CampusNews deleteCampusnews;
    // 点赞校园动态
    int praiseCampusnews;
    /**
     * The single option in the long-press dialog, so index 0 is the copy action.
     */
    String[] items = new String[]{"复制"};
    // 屏幕参数
    private Display screenDesplay;

    /**
     * Handles replies for the praise, cancel and delete requests; each reply closes the progress
     * dialog first.
     */
    private class ApiCallBack implements IApiCallBack {
        @Override
        public void onGetResult(String requestKey, String actionModule, JSONObject data, int type) {
            DialogUtil.closeProgressDialog();
            // Only type 0 with a body is treated as a reply; anything else shows the network error
            // toast.
            if (type == 0 && data != null) {
                try {
                    // A missing "state" leaves status at 0, which every branch treats as failure.
                    // A missing "msg" leaves message empty, so the default failure text is shown.
                    int status = 0;
                    if (data.has("state")) {
                        status = data.getInt("state");
                    }
                    String message = "";
                    if (data.has("msg")) {
                        message = data.getString("msg");
                    }
                    // Read for every reply, before the module check, from the item at
                    // praiseCampusnews.
                    int likeCount = getList().get(praiseCampusnews).getLikeCount();
                    if (actionModule.equals("10046")) {
                        // 校园动态删除
                        if (status == 1) {
                            // Removes deleteCampusnews and refreshes, and the refresh re-adds the
                            // sentinel if the list becomes empty.
                            getList().remove(deleteCampusnews);
                            notifyDataSetChanged();
                            UIUtil.showToast(mContext, "删除成功");
                        } else {
                            UIUtil.showToast(mContext, StringUtil.isEmpty(message) ? "删除失败" : message);
                        }
                    } else if (actionModule.equals("10045")) {
                        // 校园动态点赞
                        if (status == 1) {
                            // The count and like flag are updated locally and the list redrawn,
                            // with no refetch.
                            getList().get(praiseCampusnews).setLikeCount(likeCount + 1);
                            UIUtil.showToast(mContext, "已赞");
                            getList().get(praiseCampusnews).setIsLike(1);
                            notifyDataSetChanged();
                        } else {
                            UIUtil.showToast(mContext, StringUtil.isEmpty(message) ? "点赞失败" : message);
                        }
                    } else if (actionModule.equals("10048")) {
                        // 取消点赞
                        if (status == 1) {
                            // The decrement is clamped at zero: a count of 0 becomes -1 and is
                            // stored as 0.
                            likeCount--;
                            getList().get(praiseCampusnews).setLikeCount(likeCount < 0 ? 0 : likeCount);
                            UIUtil.showToast(mContext, "已取消赞");
                            getList().get(praiseCampusnews).setIsLike(0);
                            notifyDataSetChanged();
                        } else {
                            UIUtil.showToast(mContext, StringUtil.isEmpty(message) ? "取消点赞失败" : message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from JSON reading or list access ends here and is reported
                    // with the same network error toast.
                    e.printStackTrace();
					ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
                }
            } else {
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
            }
        }

    }

    /**
     * Single sentinel instance, added and removed by notifyDataSetChanged and recognised by circle
     * id -99999.
     */
    private CampusNews emptyItem;

    /**
     * Builds the image options and the callback, and creates the sentinel. circleId and
     * showCircleName are fixed for the adapter's life, and screenDesplay supplies the width for
     * the thumbnail columns.
     */
    public GZSchoolDynamicAdapter(Context context, int circleId, boolean showCircleName, Display screenDesplay) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.circleId = circleId;
        this.showCircleName = showCircleName;
        // Avatars are cached in memory and on disk, and the default face drawable shows while
        // loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnFail(R.drawable.person_face_img)
                .showStubImage(R.drawable.person_face_img)
                .showImageForEmptyUri(R.drawable.person_face_img)
                .build();
        mApiCallBack = new ApiCallBack();
        this.screenDesplay = screenDesplay;
        emptyItem = new CampusNews();
        emptyItem.setCircleId(-99999);//用来判断是否为emptyItem
    }


    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens TopicDetailActivity for a result with DELETECODE, started from the fragment when one
     * is set.
     */
    final void goToDetail(CampusNews campusNews) {
        // For circleId 1, the item gets a new SquareBean with id 1 and detailTitle as its name,
        // stored on the item itself.
        if (circleId == 1) {
            SquareBean squareBean = new SquareBean();
            squareBean.setId(1L);
            squareBean.setName(detailTitle);

            campusNews.setTopicCircle(squareBean);
            Intent intent = new Intent((Activity) mContext, TopicDetailActivity.class);
            intent.putExtra("circleId", circleId);
            intent.putExtra("bean", campusNews);
            if (fragment != null) {
                fragment.startActivityForResult(intent, TopicDetailActivity.DELETECODE);
            } else {
                ((Activity) mContext).startActivityForResult(intent, TopicDetailActivity.DELETECODE);
            }
        } else if (campusNews != null && campusNews.getCircleId() != -99999) {
            // 空项不进入详情
            Intent intent = new Intent((Activity) mContext, TopicDetailActivity.class);
            // Here only a real item, neither null nor the sentinel, opens the detail screen,
            // carrying its own topic circle unchanged.
            intent.putExtra("circleId", circleId);
            intent.putExtra("bean", campusNews);
            if (fragment != null) {
                fragment.startActivityForResult(intent, TopicDetailActivity.DELETECODE);
            } else {
                ((Activity) mContext).startActivityForResult(intent, TopicDetailActivity.DELETECODE);
            }
        }

    }

    /**
     * Needs to be set before a tap when circleId is 1, or the synthetic circle gets a null name.
     */
    public void setDetailTitle(String title) {
        this.detailTitle = title;
    }


}
