/*
 * Shows favorited papers as rows with a tag line, title, favorite time and a download icon.
 * updatePapers fills the list that getCount, getItem and getView read. Each bind builds the tag
 * line as a spannable of subject, year, term, area and grade, separated by a divider image drawn
 * once into a cached bitmap and reused across rows. Clicks on the download icon go to the
 * FavoriteClickListener with the row's position, its public holder and its paper.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Paper;
import com.zendeza.cloud.util.ExamTextUtils;
import com.zendeza.cloud.widgets.DrawableSpan;
import com.zendeza.common.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 试卷收藏列表单项Adapater
 */
public class PaperFavoriteAdapter extends BaseAdapter {

    /**
     * The placeholder size sets the divider bitmap's dimensions and the stroke width sets the
     * thickness of its line, all converted by dpToPx.
     */
    public static final float STROKE_WIDTH_DP = 2.0f;
    public static final float ICON_SIZE_DP = 20.0f;

    public static final float PLACEHOLDER_WIDTH_DP = 20.0f;
    public static final float PLACEHOLDER_HEIGHT_DP = 20.0f;

    /**
     * Also read by PaperListAdapter, so both lists draw the same divider color.
     */
    public static final int DIVIDER_COLOR = Color.parseColor("#ffdcdcdc");

    /**
     * Owned by the adapter; updatePapers copies elements in rather than keeping the caller's list.
     */
    private List<Paper> papers = new ArrayList<Paper>();

    private Bitmap dividerBitmap;

    private FavoriteClickListener favoriteClickListener;

    @Override
    public int getCount() {
        return papers == null ? 0 : papers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new FavoriteViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.paper_favorite_list_item, parent, false);

            holder.indexView = (TextView) convertView.findViewById(R.id.tvIndex);
            holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.timeView = (TextView) convertView.findViewById(R.id.favorite_time);
            holder.downloadTextView = (TextView) convertView.findViewById(R.id.tv_download);
            holder.downloadIconView = (ImageView) convertView.findViewById(R.id.iv_download);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }
        // The index column stays hidden in this list even though its text is still set below.
        holder.indexView.setVisibility(View.GONE);
        final Paper paperEntity = papers.get(position);
        //设置序号
        holder.indexView.setText(String.valueOf(position + 1));
        //画分隔符号
        Bitmap divider = getDividerBitmap(parent.getContext());
        //拼接标签
        holder.tagView.setText(buildPaperSpan(context, divider, paperEntity));
        //设置标题
        holder.titleView.setText(paperEntity.title);

        // A favoriteTime of 0 hides the time view, so a recycled row does not show another paper's
        // time.
        if (paperEntity.favoriteTime != 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            // Pattern "D" is the day of the year, so both times are reduced to a day number. A
            // favorite made on the same day number as today shows "HH:mm"; any other shows month
            // and day.
            SimpleDateFormat sf = new SimpleDateFormat("D", Locale.CHINA);
            int currentDataTime = Integer.parseInt(sf.format(paperEntity.favoriteTime));
            int startDataTime = Integer.parseInt(sf.format(new Date()));
            SimpleDateFormat s;
            if (currentDataTime != startDataTime) {
                s = new SimpleDateFormat("M月d日", Locale.CHINA);
            } else {
                s = new SimpleDateFormat("HH:mm", Locale.CHINA);
            }

            holder.timeView.setText(s.format(new Date(paperEntity.favoriteTime)));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        holder.downloadIconView.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so a click reports the paper currently shown; a
        // null listener makes the click do nothing.
        final FavoriteViewHolder downloadHolder = holder;
        holder.downloadIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favoriteClickListener != null) {
                    favoriteClickListener.onDownloadClick(position, downloadHolder, paperEntity);
                }
            }
        });

        return convertView;
    }

    /**
     * When clean is false the current papers are dropped first; when it is true the new data is
     * appended. Null or empty data adds nothing, but the list still refreshes.
     */
    public void updatePapers(List<Paper> data, boolean clean) {
        if (!clean) {
            papers.clear();
        }
        if (!CollectionUtils.isEmpty(data)) {
            papers.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Paper getItem(int position) {
        return papers == null ? null : papers.get(position);
    }

    public void setFavoriteClickListener(FavoriteClickListener listener) {
        favoriteClickListener = listener;
    }

    public interface FavoriteClickListener {
        public void onDownloadClick(int position, FavoriteViewHolder holder, Paper paper);
    }

    public final class FavoriteViewHolder {

        public TextView indexView;
        public TextView titleView;
        public TextView tagView;
        public TextView timeView;
        public TextView downloadTextView;
        public ImageView downloadIconView;
    }

    /**
     * Returns an empty builder when no divider bitmap is available, which happens only when no
     * context was given and none was cached.
     */
    private SpannableStringBuilder buildPaperSpan(Context context, Bitmap divider, Paper data) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        if (divider != null) {
            Drawable dividerDrawable = new BitmapDrawable(divider);
            dividerDrawable.setBounds(0, 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());

            // Subject comes first with no divider and each later tag carries one, so an empty year
            // leaves no doubled divider between subject and term.
            result.append(buildTagSpan(data.subjectName, null));
            result.append(buildTagSpan(data.year, dividerDrawable));
            String termName = ExamTextUtils.getTermName(context, data.term);
            result.append(buildTagSpan(termName, dividerDrawable));
            result.append(buildTagSpan(data.area, dividerDrawable));
            String gradeName = ExamTextUtils.getGradeName(context, data.grade);
            result.append(buildTagSpan(gradeName, dividerDrawable));
        }
        return result;
    }

    /**
     * 创建TagSpan
     *
     * @param title    标题
     */
    private SpannableString buildTagSpan(String title, Drawable drawable) {
        String tagString = "";
        SpannableString result = null;
        // A null or empty title gives an empty string and so adds neither text nor divider; a
        // non-empty title gets a leading space when a drawable is given.
        if (!TextUtils.isEmpty(title) || "不限".equals(title) || "全部".equals(title)) {
            tagString = drawable != null ? " " + title : title;
            result = new SpannableString(tagString);
            if (drawable != null) {
                // The span covers only index 0, the added space, and is inclusive at its start.
                result.setSpan(new DrawableSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            result = new SpannableString(tagString);
        }

        return result;
    }

    private Bitmap getDividerBitmap(Context context) {
        if (context == null) {
            return dividerBitmap;
        }
        // Rebuilt when missing or recycled, so a recycled bitmap is never handed to a
        // BitmapDrawable.
        if (dividerBitmap == null || dividerBitmap.isRecycled()) {
            dividerBitmap = Bitmap.createBitmap(dpToPx(context, PLACEHOLDER_WIDTH_DP),
                    dpToPx(context, PLACEHOLDER_HEIGHT_DP),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dividerBitmap);
            // The bitmap is filled white before the line is drawn down its horizontal center, from
            // top to bottom.
            dividerBitmap.eraseColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setColor(DIVIDER_COLOR);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(dpToPx(context, STROKE_WIDTH_DP));
            canvas.drawLine(
                    dividerBitmap.getWidth() / 2,
                    0,
                    dividerBitmap.getWidth() / 2,
                    dividerBitmap.getHeight(),
                    paint);
        }

        return dividerBitmap;
    }

    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 20 dp at density 1.5 gives
        // 30.5, which truncates to 30, and 2 dp at density 2.625 gives 5.75, which truncates to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
