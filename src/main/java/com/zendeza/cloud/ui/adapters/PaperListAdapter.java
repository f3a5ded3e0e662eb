/*
 * Lists papers with a visible 1-based index, a tag line and a title. updatePapers fills the
 * adapter's own list, which getCount, getItem and getView read, and then refreshes. The tag line
 * joins year, term, area and grade, separated by a divider image. getDividerBitmap draws that
 * image once and caches it for all rows, using the color shared with PaperFavoriteAdapter.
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
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Paper;
import com.zendeza.cloud.util.ExamTextUtils;
import com.zendeza.cloud.widgets.DrawableSpan;
import com.zendeza.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷列表项Adapater
 */
public class PaperListAdapter extends BaseAdapter {


    /**
     * Never reassigned, so updatePapers copies the caller's elements into it.
     */
    private List<Paper> papers = new ArrayList<Paper>();


    private Bitmap dividerBitmap;


    /**
     * When clean is false the current papers are dropped first; when it is true the data is
     * appended. Null or empty data adds nothing, and notifyDataSetChanged runs in every case.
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
    public int getCount() {
        return papers == null ? 0 : papers.size();
    }

    @Override
    public Paper getItem(int position) {
        return papers == null ? null : papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaperViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new PaperViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.paper_list_item, parent, false);
            holder.indexView = (TextView) convertView.findViewById(R.id.tvIndex);
            holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (PaperViewHolder) convertView.getTag();
        }
        // Set visible on every bind; the number shown is position + 1, so the first row shows 1.
        holder.indexView.setVisibility(View.VISIBLE);
        Paper paper = papers.get(position);
        //设置序号
        holder.indexView.setText(String.valueOf(position + 1));
        //画分隔符号
        Bitmap divider = getDividerBitmap(parent.getContext());
        //拼接标签
        holder.tagView.setText(buildPaperSpan(context, divider, paper));
        //设置标题
        holder.titleView.setText(paper.title);

        return convertView;
    }

    private SpannableStringBuilder buildPaperSpan(Context context, Bitmap divider, Paper data) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // With no divider bitmap the tag line stays empty, which happens only when no context was
        // given and nothing was cached.
        if (divider != null) {
            Drawable dividerDrawable = new BitmapDrawable(divider);
            dividerDrawable.setBounds(0, 0, dividerDrawable.getIntrinsicWidth(), dividerDrawable.getIntrinsicHeight());

            // Year leads with no divider and each later non-empty tag gets one; if year is empty,
            // the line starts with a divider before the term.
            result.append(buildTagSpan(data.year, null));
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
        // Null and empty titles yield an empty SpannableString, never null, so appending it is
        // always valid.
        if (!TextUtils.isEmpty(title)) {
            tagString = drawable != null ? " " + title : title;
            result = new SpannableString(tagString);
            if (drawable != null) {
                // Only the leading space, index 0, carries the divider span.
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
        // Built lazily and rebuilt only if recycled; it is 20 dp square with a 2 dp line, the same
        // sizes as the favorite list's constants.
        if (dividerBitmap == null || dividerBitmap.isRecycled()) {
            dividerBitmap = Bitmap.createBitmap(dpToPx(context, 20),
                    dpToPx(context, 20),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dividerBitmap);
            dividerBitmap.eraseColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setColor(PaperFavoriteAdapter.DIVIDER_COLOR);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(dpToPx(context, 2.0f));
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
        // Rounds to the nearest pixel by adding 0.5 before the int cast: 20 dp at density 3 gives
        // 60.5, which casts to 60.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    private final class PaperViewHolder {
        TextView indexView;
        TextView titleView;
        TextView tagView;
    }
}
