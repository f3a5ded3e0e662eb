/*
 * Fills each row of a list of campus posts with a formatted date, the post's images, and its text
 * with emoji tags turned into images. getView reuses a ViewHolder stored in the row's tag. It
 * collects thumbnail and original URLs from the post's images and shows either a grid (two or more
 * images) or a single network image. Tapping either one starts an image pager through imageBrower
 * with the original URLs. The text is rewritten in place on the CampusNews item, with bracketed
 * names becoming "<f...>" tags, then split into plain and tag segments that are appended to the
 * TextView; a long press offers to copy it.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.util.QianDaoEmoji;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.emoji;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import telsanor.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumMyDynamicItemAdapter extends XXTWrapBaseAdapter<CampusNews> {
    private LayoutInflater inflater;
    Context mContext;
    /**
     * Volley image loader from RequestManager, used only by the single-image NetworkImageView.
     */
    private ImageLoader mmimageloader= RequestManager.getImageLoader();

    public AlbumMyDynamicItemAdapter(Context context){
        this.mContext=context;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; otherwise its views come back
        // from the tag, so the binding below must reset every view state because the row may still
        // show a previous post.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.class_album_mine_item, null);
            viewHolder =new ViewHolder();
            viewHolder.dateTxt = (TextView)convertView.findViewById(R.id.album_date_txt);
            viewHolder.content = (TextView)convertView.findViewById(R.id.album_content_txt);
            viewHolder.gridView = (NoScrollGridView)convertView.findViewById(R.id.album_gridView);
            viewHolder.albumImage = (NetworkImageView)convertView.findViewById(R.id.album_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final CampusNews item = getItem(position);
        if(item != null){
            final Collection<Image> s = item.getImages();
            viewHolder.gridView.setClickable(false);
            viewHolder.gridView.setPressed(false);
            viewHolder.gridView.setTag(position + "");
            final String[] ss;
            final String[] ss1;
            if(s!=null&&s.size()>0){
                final Iterator<Image> iterator = s.iterator();
                // ss holds thumbnails for display and ss1 holds originals for the pager, at the
                // same index for each image, so a tap on grid cell n opens original n.
                ss=new String[s.size()];
                ss1=new String[s.size()];
                int index=0;
                while (iterator.hasNext()) {
                    Image  image=iterator.next();
                    ss[index]=image.getThumb();
                    ss1[index]=image.getOriginal();
                    index++;
                }

                // For example, 3 images show the grid with 3 thumbnails, while exactly 1 image
                // uses the single NetworkImageView instead.
                if(s.size()>=2) {
                    viewHolder.albumImage.setVisibility(View.GONE);
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                    viewHolder.gridView.setAdapter(new ImageGridAdapter(ss, mContext));

                    viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {
                            // This position is the tapped grid cell, not the row position of
                            // getView.
                            imageBrower(position, ss1);
                        }
                    });
                }else{
                    viewHolder.albumImage.setVisibility(View.VISIBLE);
                    viewHolder.gridView.setVisibility(View.GONE);
                    // The URL is set only when UIUtil.isUrl accepts the first thumbnail.
                    if (UIUtil.isUrl(ss[0])) {
                        viewHolder.albumImage.setImageUrl(ss[0],
                                mmimageloader);
                    }
                    viewHolder.albumImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageBrower(0, ss1);
                        }
                    });
                }

            }else{
                // Both image views are hidden when the post has no images.
                viewHolder.albumImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            }

            String dt=item.getDt();
            // Long.parseLong throws NumberFormatException if dt is null or not numeric.
            viewHolder.dateTxt.setText(DateUtil.getDateForBusiness(Long.parseLong(dt)));

            if(!StringUtil.isEmpty(item.getContent())){
                // For each index j, every "[name]" from QianDaoEmoji.picStr is replaced by "<f"
                // plus picStr1[j] plus ">". The result is stored back on the item, so later binds
                // of the same post find the tag form already in place.
                for (int j=0;j<QianDaoEmoji.picStr.length;j++) {
                    if(item.getContent().contains("["+QianDaoEmoji.picStr[j]+"]")){
                        String ss2=item.getContent().replaceAll("\\["+QianDaoEmoji.picStr[j]+"\\]", "<f"+QianDaoEmoji.picStr1[j]+">");
                        item.setContent(ss2);
                    }
                }
            }

            // Content goes through the segment path only when it contains both "<f" and ">";
            // otherwise it is set as plain text.
            if(item.getContent()!=null&&item.getContent().contains("<f")&&item.getContent().contains(">")){
                // Cleared first because the segments are appended and the recycled row may still
                // hold older text.
                viewHolder.content.setText("");
                final String last = item.getContent();
                List<Object> part1 = new ArrayList<Object>();
                List<String> pattern = new ArrayList<String>();
                // Collects tags of "<f", word characters and ">"; only their count is used, since
                // the loop below runs once per tag.
                final Matcher m = Pattern.compile("<f[\\w]*>")
                        .matcher(item.getContent());
                while (m.find()) {
                    pattern.add(m.group());
                };

                    // split the text into plain segments and 6-char emoji tags
                    String lastString = last;
                    // Each pass removes one 6-character tag from the front, first splitting off
                    // any plain text before the next "<". Example "hi<f001>yo": add "hi", then
                    // "<f001>", and on the last pass the leftover "yo".
                    for (int j = 0; j < pattern.size(); j++) {
                        // Example "<f001>ab<f002>": pass 0 adds "<f001>", then "ab" because
                        // another tag follows; pass 1 adds "<f002>" and leaves nothing.
                        if (lastString.startsWith("<f")) {
                            part1.add(lastString.substring(0, 6));
                            lastString = lastString.substring(6, lastString
                                    .length());
                            if (lastString.length() > 0
                                    && !lastString.startsWith("<f")) {
                                if (lastString.contains("<f")
                                        && lastString.contains(">")) {
                                    int indexOf = lastString.indexOf("<");
                                    part1.add(lastString
                                            .substring(0, indexOf));
                                    lastString = lastString.substring(indexOf,
                                            lastString.length());
                                } else {
                                    part1.add(lastString);
                                }
                            }
                        } else {
                            int indexOf = lastString.indexOf("<");
                            part1.add(lastString.substring(0, indexOf));
                            lastString = lastString.substring(indexOf,
                                    lastString.length());
                            part1.add(lastString.substring(0, 6));
                            lastString = lastString.substring(6, lastString
                                    .length());
                            if (j == pattern.size() - 1 && lastString.length() > 0) {
                                part1.add(lastString);
                            }
                        }
                    }

                // Parallel to part1: it holds null for plain text and the emoji.getImg result for
                // each tag segment.
                final    ArrayList<Object> list = new ArrayList<Object>();
                for (int j = 0; j < part1.size(); j++) {
                        list.add(null);
                    }
                    for (int j = 0; j < part1.size(); j++) {
                        if (part1.get(j).toString().startsWith("<f")) {
                            String st = part1.get(j).toString()
                                    .replace("<", "");
                            st = st.replace(">", "");
                            // After the angle brackets are removed, "f001" becomes "001", the
                            // three characters after "f", which are used as the emoji key.
                            st = st.substring(1, 4);
                            list.set(j,emoji.getImg(mContext, st));
                        }
                    }
                    // Tag segments are swapped for their emoji objects; a null result leaves the
                    // tag text in place.
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) != null) {
                            part1.set(j,list.get(j));
                        }
                    }

                    for (int j = 0; j < part1.size(); j++) {
                        // Each segment, whether plain text or an emoji.getImg result, is cast to
                        // CharSequence and appended in order.
                        viewHolder.content.append((CharSequence) part1.get(j));
                    }
                }else{
                    viewHolder.content.setText(item.getContent());
                }

            viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Builds a dialog listing the labels in items each time the text is
                    // long-pressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    // Case 0 is the only entry, "复制". It copies the stored
                                    // content, which may already hold "<f...>" tags from the
                                    // rewrite above.
                                    ClipboardManagerUtil.copy(item.getContent(), mContext);
                                    ToastUtil.showToast(mContext, "内容已复制！");
                                    break;

                            }

                        }
                    });
                    builder.create().show();

                    return false;
                }
            });
        }
        return convertView;
    }
    /**
     * Labels for the long-press dialog; the index of each label is the which value handled in the
     * switch.
     */
    String[] items={"复制"};
    /**
     * Starts the image pager with the URL array and start index. The action name comes from
     * IntentProjectUtil for "ImagePagerActivity", and mContext is cast to Activity, so the adapter
     * must be built with an Activity context or a ClassCastException follows.
     */
    final void imageBrower(int position, String[] urls2) {
        Intent intent = new Intent(IntentProjectUtil.getActionName((Activity) mContext, "ImagePagerActivity").toString());
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_index", position);
        intent.putExtra("is_show", "isShowBottom");

        mContext.startActivity(intent);
    }


    /**
     * Caches the four row views so findViewById runs only when a row is inflated.
     */
    public static class ViewHolder{
        TextView dateTxt;
        TextView content;
        NetworkImageView albumImage;
        NoScrollGridView gridView;
    }
}
