/*
 * Feeds a grid of numbered circles, one per AnswerItem, whose text and background colours come
 * from the item's correction state and score under the current mode, highlight and paper-style
 * settings. getView picks one of two layouts and one of two click behaviours by paperStyle. Paper
 * style labels cells by position and reports paperIndex with either item.index or the position.
 * The simple style labels by item.index and reports the item's id and index after looking it up by
 * the id kept in the view holder. setItems, setMode and setHighlight refresh the grid themselves;
 * setPaperStyle and setPaperIndex do not, so they take effect only on later binds.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;

import java.util.List;

import org.json.JSONObject;

public class AnswerCardAdapter extends BaseAdapter {

    private List<AnswerItem> items;
    private OnAnswerSelectedListener listener;
    /**
     * Selects the colouring rules in getView; only the values 1 to 5 are handled, and in paper
     * style only 3 and 5 differ from the rest.
     */
    private int mode;
    private boolean paperStyle = false, unused = false, highlight = false;
    /**
     * Sent to the listener in paper style as the id argument, converted with String.valueOf.
     */
    private int paperIndex = 0;

    public AnswerCardAdapter(List<AnswerItem> items, int mode, boolean highlight) {

        this.items = items;
        this.mode = mode;
        this.highlight = highlight;
    }

    public AnswerCardAdapter() {}

    @Override
    public int getCount() {

        // Zero when no list is set, so the grid asks for no views and getView, which reads items
        // without a null check, is not reached.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public Object getItem(int position) {

        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();
        final AnswerItem item = items.get(position);
        ItemViewHolder holder;

        // The layout is chosen only when a view is inflated; a recycled view keeps the layout it
        // was created with, so a paperStyle change shows fully only in freshly inflated views.
        if (convertView == null) {
            if (paperStyle) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_paper_correct_style, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_simple_question, parent, false);
            }

            holder = new ItemViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        if (paperStyle) {
            // Paper style numbers cells by list position from 1, so the third item shows 3
            // whatever its index field holds.
            holder.textView.setText(String.valueOf(position + 1));
            holder.id = item.id;

            // Uncorrected items are grey unless their sectionCode is 1 or 3, which are coloured by
            // score even when not corrected. Otherwise score 0 is red, full marks (score equal to
            // points) blue and anything between orange; for example score 2 of 5 points gives
            // orange, and an item with 0 points and score 0 is red because the zero check comes
            // first.
            if (mode == 3 || mode == 5) {
                if (!item.corrected && item.sectionCode != 1 && item.sectionCode != 3) {
                    holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_gray_white));
                    holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_gray);
                } else {
                    if (item.score == 0) {
                        holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_red_white));
                        holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_red);
                    } else if (item.score == item.points) {
                        holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_blue_white));
                        holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_blue);
                    } else {
                        holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_orange_white));
                        holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_orange);
                    }
                }

            } else {
                // Outside modes 3 and 5 the colour depends only on the adapter-wide highlight
                // flag, so every cell gets the same colour.
                if (highlight) {
                    holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_blue_white));
                    holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_blue);
                } else {
                    holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_gray_white));
                    holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_gray);
                }
            }

            // A new click listener is set on every bind, so it captures the item and position of
            // the current binding even when the view is recycled. The tag check passes for views
            // made here, because the holder is stored as the tag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof ItemViewHolder) {
                        AnswerCardAdapter.this.notifyDataSetChanged();
                        if (listener != null && item != null) {
                            // With highlight on, the item's own index is reported; otherwise the
                            // zero-based list position is.
                            if (highlight){
                                listener.onAnswerSelected(String.valueOf(paperIndex), item.index);
                            }else{
                                listener.onAnswerSelected(String.valueOf(paperIndex), position);
                            }
                        }
                    }
                }
            });
        } else {

            // Simple style shows the item's index field, not its position.
            holder.textView.setText(String.valueOf(item.index));
            // This corrected-based background is replaced by the switch below for modes 1 to 5;
            // only for other mode values does it remain, with the text colour left as the layout
            // or an earlier bind set it.
            if (item.corrected) {
                holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_blue);
            } else {
                holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_red);
            }
            holder.id = item.id;

            switch (mode) {
                case 1:
                case 2:
                case 3:

                    holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_orange_white));
                    holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_orange);
                    break;

                case 4:
                    holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_gray_white));
                    holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_gray);
                    break;

                case 5:
                    // Mode 5 colours by any positive score, so 1 of 5 points is blue here, where
                    // paper style would show orange.
                    if (item.score > 0) {
                        holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_blue_white));
                        holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_blue);
                    } else {
                        holder.textView.setTextColor(context.getResources().getColorStateList(R.color.text_color_red_white));
                        holder.textView.setBackgroundResource(R.drawable.bg_btn_circle_red);
                    }
                    break;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof ItemViewHolder) {
                        ItemViewHolder ivh = (ItemViewHolder)v.getTag();
                        AnswerCardAdapter.this.notifyDataSetChanged();
                        if (listener != null) {
                            // The item is looked up by the id held in the clicked view's holder at
                            // click time, so the click reports the current list's entry with that
                            // id, or nothing if the list no longer has one.
                            AnswerItem item = findItemById(ivh.id);
                            if (item != null) {
                                listener.onAnswerSelected(item.id, item.index);
                            }
                        }
                    }
                }
            });
        }

        return convertView;
    }

    public void setItems(List<AnswerItem> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {

        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setHighlight(boolean highlight) {

        this.highlight = highlight;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns this for chaining and does not refresh the grid.
     */
    public AnswerCardAdapter setPaperStyle(boolean paperStyle) {

        this.paperStyle = paperStyle;
        return this;
    }

    /**
     * Linear scan that returns the first item whose id equals the given one, so with duplicate ids
     * the earliest wins; a null id returns null at once. Expects items to be set.
     */
    public AnswerItem findItemById(String id) {

        if (id == null) {
            return null;
        }
        for (AnswerItem item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public void setOnAnswerSelectedListener(OnAnswerSelectedListener listener) {

        this.listener = listener;
    }

    /**
     * The meaning of both arguments depends on the style: paperIndex with index or position in
     * paper style, item id with item index otherwise.
     */
    public static interface OnAnswerSelectedListener {

        public void onAnswerSelected(String id, int index);
    }

    /**
     * Stored as each cell view's tag; id records the item bound last so the simple-style click can
     * find it again.
     */
    static class ItemViewHolder {

        private TextView textView;
        private String id;
    }

    public static class AnswerItem {

        public String id;
        public String questionId;
        public boolean corrected;
        public String answer;
        public int index;
        public int seconds;
        public int score;
        public boolean isCameraPic;
        public int points;
        public int sectionCode;

        public AnswerItem(String id, int index, boolean corrected, int score) {

            this.id = id;
            this.index = index;
            this.corrected = corrected;
            this.score = score;
        }

        /**
         * Uses the org.json opt getters, so a missing key gives an empty string, false or 0
         * instead of throwing; an item without sectionCode therefore has 0.
         */
        public AnswerItem(JSONObject jsonObject) {

            this.id = jsonObject.optString("id");
            this.questionId = jsonObject.optString("questionId");
            this.corrected = jsonObject.optBoolean("corrected");
            this.answer = jsonObject.optString("answer");
            this.index = jsonObject.optInt("index");
            this.seconds = jsonObject.optInt("seconds");
            this.points = jsonObject.optInt("points");
            this.score = jsonObject.optInt("score");
            this.sectionCode = jsonObject.optInt("sectionCode");
            this.isCameraPic = jsonObject.optBoolean("isCameraPic");
        }

    }

    public List<AnswerItem> getItems() {
        return items;
    }

    /**
     * Returns this for chaining; the value is read when a cell is clicked, so a change affects
     * later clicks without a refresh.
     */
    public AnswerCardAdapter setPaperIndex(int paperIndex) {

        this.paperIndex = paperIndex;
        return this;
    }
}
