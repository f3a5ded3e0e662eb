/*
 * Renders each row of a question tree as a checkable line with a name, an indicator icon and a
 * count the user can step with plus and minus buttons or type in through a dialog. getItemView
 * reuses the row's CheckableViewHolder, resets its checked and enabled state, then picks
 * visibility, icon and text from the item's type and whether it has children. Parent rows of types
 * 1, 2 and 3 copy their first child's count before showing it. Count changes are written into the
 * PaperItem and reported to onCountStep, or through CountClickListener and CountDialogListener to
 * onCountSet.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CountInputDialog;
import com.zendeza.cloud.widgets.tree.PaperItem;
import com.zendeza.cloud.widgets.tree.PaperQuestionList;

import java.util.List;

public class CheckableTreeAdapter<T> extends PaperQuestionList<T> {
    final int spanCount = 2;
    CharSequence label;
    int minCount;
    int maxCount;

    /**
     * Dialog currently open for typing a count; CountClickListener cancels the previous one before
     * replacing it, so one adapter keeps at most one open, and CountDialogListener reads the typed
     * value back from this field.
     */
    CountInputDialog countDialog;

    public CheckableTreeAdapter(ListView listView, Context context, List<T> details, int role) throws IllegalArgumentException, IllegalAccessException {
        super(listView, context, details, role);
    }

    @Override
    public View getItemView(final PaperItem item, int position, View convertView, ViewGroup parent) {
        final CheckableViewHolder holder;
        // A new row view gets its child views looked up once and cached in a holder stored as the
        // tag; recycled views reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_point_treelist_item, parent, false);
            holder = new CheckableViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.nameText = (CheckedTextView) convertView.findViewById(R.id.name);
            holder.indicator = (CheckedImageView) convertView.findViewById(R.id.indicator);
            holder.nextButton = (CheckedImageView) convertView.findViewById(R.id.next);
            holder.countText = (CheckedTextView) convertView.findViewById(R.id.count);
            holder.removeButton = (CheckedImageView) convertView.findViewById(R.id.remove);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (CheckableViewHolder) convertView.getTag();
        }

        // Type -1 rows, and type 9 rows with a count of 0, show no count controls; every other row
        // sets all three visible explicitly because a recycled view may still carry GONE from an
        // earlier row.
        if (item.getType() == -1 || (item.getType() == 9 && item.getCount() == 0)) {
            holder.removeButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.nextButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.nextButton.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (item.getIcon() == -1) {
            holder.indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
            // Type 9 roots without children get the fixed checkable indicator, other type 9 rows
            // use the item's own icon, and every other type uses the paper-structure drawable.
            if (item.getType() == 9) {
                if (item.getParent() == null && item.getChildren().size() == 0) {
                    holder.indicator.setImageResource(R.drawable.bg_tree_checkable_indicator);
                } else {
                    holder.indicator.setImageResource(item.getIcon());
                }
            } else {
                holder.indicator.setImageResource(R.drawable.bg_paper_structure_checkable);
            }
        }
        // Divider and checked and enabled state are reset on every bind because the holder may
        // come from a row that hid the divider or was disabled.
        holder.divider.setVisibility(View.VISIBLE);
        resetItemState(holder);
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            if (item.getType() == 9) {
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution, item.getChildren().size()));
            } else if (item.getType() == 1) {
                // The parent shows its first child's count, e.g. a type 1 parent with 4 children
                // whose first child has count 3 takes count 3, shows "3", and formats its name
                // with 4.
                item.setCount(item.getChildren().get(0).getCount());
                holder.countText.setText("" + item.getCount());
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_single_selection, item.getChildren().size()));
            } else if (item.getType() == 2) {
                item.setCount(item.getChildren().get(0).getCount());
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_filling_blank, item.getChildren().size()));
                holder.countText.setText("" + item.getCount());
            } else if (item.getType() == 3) {
                item.setCount(item.getChildren().get(0).getCount());
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_multi_selection, item.getChildren().size()));
                holder.countText.setText("" + item.getCount());
            }
        } else if (item.getType() == 9) {
            if (item.getParent() == null) {
                disableItemViews(holder);
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution, item.getChildren().size()));
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.countText.setText("" + item.getCount());
                String question = item.getName().substring(0, item.getName().indexOf("."));
                holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution_child, question));
            }
        } else if (item.getType() == 1) {
            holder.countText.setText("" + item.getCount());
            String question = item.getName().substring(0, item.getName().indexOf("."));
            holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution_child, question));
        } else if (item.getType() == 2) {
            holder.countText.setText("" + item.getCount());
            String question = item.getName().substring(0, item.getName().indexOf("."));
            holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution_child, question));
        } else if (item.getType() == 3) {
            holder.countText.setText("" + item.getCount());
            String question = item.getName().substring(0, item.getName().indexOf("."));
            holder.nameText.setText(context.getString(R.string.assignment_paper_publish_text_solution_child, question));
        }

        // Final copies let the click listeners below reach the item and holder bound in this call.
        final PaperItem curItem = item;
        final CheckableViewHolder bound = holder;

        // count may be raised up to 30
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit test is equality, so from 29 a click sets 30 and calls onCountStep
                // with true, and the next click only shows the add tip.
                int count = curItem.getCount();
                if (count == 30) {
                    CloudToast toast = CloudToast.makeText(context, context.getString(R.string.assignment_paper_publish_addtips), 2000);
                    toast.show();
                } else {
                    curItem.setCount(count + 1);
                    bound.countText.setText("" + curItem.getCount());
                    onCountStep(curItem, true);
                }

            }
        });
        // count may be lowered down to 1
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = curItem.getCount();
                // From 2 a click sets 1 and calls onCountStep with false; at 1 the count stays and
                // the remove tip is shown instead.
                if (count == 1) {
                    CloudToast toast = CloudToast.makeText(context, context.getString(R.string.assignment_paper_publish_removetips), 2000);
                    toast.show();
                } else {
                    curItem.setCount(count - 1);
                    bound.countText.setText("" + curItem.getCount());
                    onCountStep(curItem, false);
                }
            }
        });

        // A new CountClickListener per bind ties the tapped count text to the item currently shown
        // in this row.
        holder.countText.setOnClickListener(new CountClickListener(this, item, holder));
        holder.countText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped before parsing; a value of 1 or less disables the minus
                // button, e.g. "1" disables it and "2" enables it.
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = Integer.parseInt(s.toString());
                    if (num <= 1) {
                        bound.removeButton.setEnabled(false);
                    } else {
                        bound.removeButton.setEnabled(true);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Shows a row as checked and not enabled, used for a type 9 root without children;
     * resetItemState undoes exactly these settings, so the two methods must change together.
     */
    private void disableItemViews(CheckableViewHolder holder) {
        holder.indicator.setChecked(true);
        holder.countText.setChecked(true);
        holder.nextButton.setChecked(true);
        holder.nameText.setChecked(true);

        holder.indicator.setEnabled(false);
        holder.removeButton.setEnabled(false);
        holder.nextButton.setEnabled(false);
        holder.nameText.setEnabled(false);
        holder.countText.setEnabled(false);
    }

    private void resetItemState(CheckableViewHolder holder) {
        holder.indicator.setChecked(false);
        holder.countText.setChecked(false);
        holder.nextButton.setChecked(false);
        holder.nameText.setChecked(false);

        holder.indicator.setEnabled(true);
        holder.removeButton.setEnabled(true);
        holder.nextButton.setEnabled(true);
        holder.nameText.setEnabled(true);
        holder.countText.setEnabled(true);
    }

    /**
     * Caches one row's child views so a recycled row skips the view lookups.
     */
    final class CheckableViewHolder {
        RelativeLayout container;
        CheckedTextView countText;
        CheckedTextView nameText;
        CheckedImageView indicator;
        CheckedImageView nextButton;
        CheckedImageView removeButton;
        View divider;
    }
}
