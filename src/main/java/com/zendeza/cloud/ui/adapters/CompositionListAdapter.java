/*
 * Holds a growing list of compositions and shows each one as a row with title, abstract, genre,
 * word count, a row of tag chips and, when set, a favourite time. refresh either replaces the list
 * or appends to it, then redraws. getView reuses row views through a holder and rebuilds the tag
 * chips on every bind. The favourite time is shown as a clock time when its day of year equals
 * today's, and as a month and day otherwise.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Composition;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.util.CollectionUtils;
import com.zendeza.common.util.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompositionListAdapter extends BaseAdapter {
    /**
     * Final and never replaced; refresh changes its contents in place.
     */
    private final List<Composition> compositions;
    private String keyword;

    public CompositionListAdapter() {
        super();
        compositions = Lists.newArrayList();
    }

    public void refresh(List<Composition> data, String keyword, boolean isFilter) {
        // When isFilter is false the old rows are dropped first. For example, 10 rows refreshed
        // with 5 items gives 5 rows when isFilter is false and 15 rows when it is true.
        if (!isFilter) {
            compositions.clear();
        }

        // Null or empty data adds nothing, but the keyword is still stored and the list is still
        // redrawn.
        if (!CollectionUtils.isEmpty(data)) {
            compositions.addAll(data);
        }

        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return compositions.size();
    }

    @Override
    public Object getItem(int position) {
        return compositions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        CompositionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.composition_list_item, parent, false);
            holder = new CompositionViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.subjectView = (TextView) convertView.findViewById(R.id.tvSubject);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.wordCountView = (TextView) convertView.findViewById(R.id.tv_words);
            holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.layTags);
            holder.favoriteTimeView= (TextView)convertView.findViewById(R.id.favorite_time);
            convertView.setTag(holder);
        } else {
            holder = (CompositionViewHolder) convertView.getTag();
        }

        Composition composition = (Composition) getItem(position);
        holder.contentView.setText(composition.abstra);
        holder.subjectView.setText(composition.Genre);

        holder.titleView.setText(composition.title);
        // The count is followed by a fixed unit suffix, with no separator.
        holder.wordCountView.setText(composition.wordcnt + "字");

        bindTags(context, holder.tagsLayout, composition);

       // A FavoriteTime of 0 means no favourite, and the label is hidden. Any other value is read
       // as epoch milliseconds.
       if(composition.FavoriteTime!=0){

           holder.favoriteTimeView.setVisibility(View.VISIBLE);

       // Compare day of year: same day shows the time, otherwise the date
       SimpleDateFormat df = new SimpleDateFormat("D", Locale.CHINA);
      // DateFormat.format accepts the long as a Number of milliseconds. Only the day-of-year
      // number is compared, not the year, so the same day number in another year counts as today.
      int day1 = Integer.parseInt(df.format(composition.FavoriteTime));
       int day2 = Integer.parseInt(df.format(new Date()));

       SimpleDateFormat df1;
       if(day1!=day2){
           // The month and day are shown without leading zeros; on the same day, the 24-hour
           // pattern gives times such as 09:05.
           df1 = new SimpleDateFormat("M月d日", Locale.CHINA);
       }else{
           df1= new SimpleDateFormat("HH:mm", Locale.CHINA);
       }

        holder.favoriteTimeView.setText(df1.format(new Date(composition.FavoriteTime)));

       }else{
          holder.favoriteTimeView.setVisibility(View.GONE);
       }

        return convertView;
    }

    private void bindTags(Context context, ViewGroup container, Composition composition) {
        // Recycled rows still hold the previous composition's chips, so they are removed before
        // new ones are added.
        container.removeAllViews();
        // String.split never returns null, and an empty tags string yields one empty element, so
        // such a row gets one blank chip.
        String[] tags = composition.tags.split(",");
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                String text = tags[i];
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only chips after the first get a 12dp left margin, which spaces them apart
                // without indenting the row.
                if (i > 0) {
                    params.setMargins(CloudUtils.dipToPx(12.0F), 0, 0, 0);
                }
                params.gravity = Gravity.CENTER_VERTICAL;
                int paddingHorizontal = CloudUtils.dipToPx(12.0F);
                int paddingVertical = CloudUtils.dipToPx(6.0F);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setBackgroundResource(R.drawable.bg_btn_round_stroke_unchecked);
                tv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                tv.setText(text);
                CloudUtils.setTextSizeDip(tv, 12);
                tv.setTextColor(context.getResources().getColor(R.color.text_88888888));
                container.addView(tv);
            }
        }
    }

    static class CompositionViewHolder {
        TextView contentView;
        TextView subjectView;
        TextView titleView;
        TextView wordCountView;
        LinearLayout tagsLayout;
        TextView favoriteTimeView;
    }
}
