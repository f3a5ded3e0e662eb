/*
 * Fills a tree list whose rows each show a node's label, its point count and controls to raise,
 * lower or type the count. getConvertView picks the label by node type: type 9 uses the
 * text-solution strings, and types 1, 2 and 3 use the single-selection, filling-blank and
 * multi-selection strings. Parent rows take their point from their first child. The + button stops
 * at 30 and the - button stops at 1, and both report the change through setChildrenPoint. The
 * count dialog hands its value to setEditScore. Enabled and checked states are reset on every
 * bind, because rows are recycled.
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
import com.zendeza.cloud.view.CloudCountDialog;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.widgets.tree.Node;
import com.zendeza.cloud.widgets.tree.TreeListViewAdapter;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PaperPointAdapter<T> extends TreeListViewAdapter<T> {

    final int charMaxNum = 2;
    CharSequence temp;
    int editStart;
    int editEnd;
    // Holds the open count dialog, if any, so that opening another one cancels it first and at
    // most one stays on screen.
    CloudCountDialog cloudCountDialog;

    public PaperPointAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row's child views are looked up only once, when the row is inflated; recycled rows get
        // the same holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_point_treelist_item, parent, false);
            holder = new ViewHolder();
            holder.mCheckedRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.container);
            holder.mName = (CheckedTextView) convertView.findViewById(R.id.name);
            holder.mCheckedImageView = (CheckedImageView) convertView.findViewById(R.id.indicator);
            holder.mNext = (CheckedImageView) convertView.findViewById(R.id.next);
            holder.mCount = (CheckedTextView) convertView.findViewById(R.id.count);
            holder.mRemove = (CheckedImageView) convertView.findViewById(R.id.remove);
            holder.mDivider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // wether to hidden the + - ImageView
        if (node.getType() == -1 || (node.getType() == 9 && node.getPoint() == 0)) {
            // Type -1 rows, and type 9 rows whose point is 0, show no count, + or - controls.
            holder.mRemove.setVisibility(View.GONE);
            holder.mCount.setVisibility(View.GONE);
            holder.mNext.setVisibility(View.GONE);
        } else {
            holder.mRemove.setVisibility(View.VISIBLE);
            holder.mCount.setVisibility(View.VISIBLE);
            holder.mNext.setVisibility(View.VISIBLE);
        }
        // Set the drawable for the up or down.
        if (node.getIcon() == -1) {
            // INVISIBLE rather than GONE keeps the indicator's space, so row labels stay aligned.
            holder.mCheckedImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.mCheckedImageView.setVisibility(View.VISIBLE);
            if (node.getType() == 9) {
                // A type 9 node with no parent and no children gets the checkable indicator; other
                // type 9 nodes use their own icon.
                if (node.getParent() == null && node.getChildren().size() == 0) {
                    holder.mCheckedImageView.setImageResource(R.drawable.bg_tree_checkable_indicator);
                } else {
                    holder.mCheckedImageView.setImageResource(node.getIcon());
                }
            } else {
                holder.mCheckedImageView.setImageResource(R.drawable.bg_paper_structure_checkable);
            }
        }
        // Set the divider visibility.
        holder.mDivider.setVisibility(View.VISIBLE);
        // Every bind starts from the enabled, unchecked state, because a recycled row may carry
        // the disabled state of a root type 9 leaf.
        setEnableViewTrue(holder);
        if (node.getChildren() != null && node.getChildren().size() > 0) {
            if (node.getType() == 9) {
                // A type 9 parent shows only its child count in the label, and its own point is
                // not changed here.
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution, node
                        .getChildren().size()));
            } else if (node.getType() == 1) {
                // The parent's point is copied from its first child. For example, children at 4, 4
                // and 4 make the parent show 4; if the children differ, only the first one counts.
                node.setPoint(((Node) node.getChildren().get(0)).getPoint());
                holder.mCount.setText(node.getPoint() + "");
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_single_selection, node
                        .getChildren().size()));
            } else if (node.getType() == 2) {
                node.setPoint(((Node) node.getChildren().get(0)).getPoint());
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_filling_blank, node
                        .getChildren().size()));
                holder.mCount.setText(node.getPoint() + "");
            } else if (node.getType() == 3) {
                node.setPoint(((Node) node.getChildren().get(0)).getPoint());
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_multi_selection, node
                        .getChildren().size()));
                holder.mCount.setText(node.getPoint() + "");
            }
        } else {
            if (node.getType() == 9) {
                if (node.getParent() == null) {
                    // A type 9 root with no children is shown checked and disabled, and its label
                    // is built with a child count of 0.
                    setEnableViewFalse(holder);
                    holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution, node
                            .getChildren().size()));
                } else {
                    // Child rows of a type 9 node hide their divider so they read as part of the
                    // parent group.
                    holder.mDivider.setVisibility(View.GONE);
                    holder.mCount.setText(node.getPoint() + "");
                    // The label uses the node name up to its first '.', so the name must contain a
                    // dot or substring throws. For example, "3.xyz" becomes "3".
                    String mName = node.getName().substring(0, node.getName().indexOf("."));
                    holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution_child,
                            mName));
                }
            } else if (node.getType() == 1) {
                holder.mCount.setText(node.getPoint() + "");
                String mName = node.getName().substring(0, node.getName().indexOf("."));
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution_child, mName));
            } else if (node.getType() == 2) {
                holder.mCount.setText(node.getPoint() + "");
                String mName = node.getName().substring(0, node.getName().indexOf("."));
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution_child, mName));
            } else if (node.getType() == 3) {
                holder.mCount.setText(node.getPoint() + "");
                String mName = node.getName().substring(0, node.getName().indexOf("."));
                holder.mName.setText(mContext.getString(R.string.assignment_paper_publish_text_solution_child, mName));
            }
        }
        // Add OnClicklistener
        holder.mNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = node.getPoint();
                // The limit check uses equality: a point of 30 shows a tip and stays at 30, and a
                // point of 29 becomes 30.
                if (count == 30) {
                    CloudToast.create(mContext, mContext.getString(R.string.assignment_paper_publish_addtips), 2000)
                            .show();
                } else {
                    count++;
                    node.setPoint(count);
                    holder.mCount.setText(node.getPoint() + "");
                    // The node is changed first, then setChildrenPoint is called with true after
                    // an increase, and with false from the - button after a decrease.
                    setChildrenPoint(node, true);
                }
            }
        });
        holder.mRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = node.getPoint();
                // A point of 1 only shows a tip, so this button never takes the count below 1 from
                // a start at 1 or above.
                if (count == 1) {
                    CloudToast.create(mContext, mContext.getString(R.string.assignment_paper_publish_removetips), 2000)
                            .show();
                } else {
                    count--;
                    node.setPoint(count);
                    holder.mCount.setText(node.getPoint() + "");
                    setChildrenPoint(node, false);
                }
            }
        });
        holder.mCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mTitle = "";
                // The dialog title follows the same type mapping as the row labels; any other type
                // leaves the title empty.
                if (node.getType() == 9) {
                    mTitle = mContext.getString(R.string.paper_correction_solution);
                } else if (node.getType() == 1) {
                    mTitle = mContext.getString(R.string.dialog_count_title_single_select);
                } else if (node.getType() == 2) {
                    mTitle = mContext.getString(R.string.dialog_count_title_filling);
                } else if (node.getType() == 3) {
                    mTitle = mContext.getString(R.string.dialog_count_title_multi_select);
                }
                // Cancelling first makes sure a second tap on a count never leaves an earlier
                // dialog open behind the new one.
                if (cloudCountDialog != null) {
                    cloudCountDialog.cancel();
                }
                cloudCountDialog = new CloudCountDialog(mContext, CloudDialog.ButtonStyle.OK_CANCEL, mTitle,
                        String.valueOf(node.getPoint()), new CloudDialog.OnButtonClickListener() {

                            @Override
                            public void positiveClicked() {
                                // The confirmed count goes to the row text first and then to
                                // setEditScore for the node; cancel changes nothing.
                                holder.mCount.setText(cloudCountDialog.getCount() + "");
                                setEditScore(node, cloudCountDialog.getCount());
                            }

                            @Override
                            public void negativeClicked() {

                            }

                        });
                cloudCountDialog.show();
            }
        });
        holder.mCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // The count text is always written from an int in this class, so parsing it is
                    // expected to succeed; empty text is skipped.
                    int value = Integer.parseInt(s.toString());
                    // The - button is disabled at a value of 1 or less. For example, 1 disables it
                    // and 2 enables it.
                    if (value <= 1) {
                        holder.mRemove.setEnabled(false);
                    } else {
                        holder.mRemove.setEnabled(true);
                    }
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        RelativeLayout mCheckedRelativeLayout;
        CheckedImageView mCheckedImageView;
        CheckedTextView mName;
        CheckedImageView mNext;
        CheckedTextView mCount;
        CheckedImageView mRemove;
        View mDivider;
    }

    // Puts a row into its locked look: the views are checked, the score and name controls are
    // disabled, and the - button is disabled as well.
    private void setEnableViewFalse(ViewHolder holder) {
        holder.mCheckedImageView.setChecked(true);
        holder.mCount.setChecked(true);
        holder.mNext.setChecked(true);
        holder.mName.setChecked(true);
        holder.mCheckedImageView.setEnabled(false);
        holder.mRemove.setEnabled(false);
        holder.mNext.setEnabled(false);
        holder.mName.setEnabled(false);
        holder.mCount.setEnabled(false);
    }

    // Undoes setEnableViewFalse for every view it touches, so a recycled row starts unlocked.
    private void setEnableViewTrue(ViewHolder holder) {
        holder.mCheckedImageView.setChecked(false);
        holder.mCount.setChecked(false);
        holder.mNext.setChecked(false);
        holder.mName.setChecked(false);
        holder.mCheckedImageView.setEnabled(true);
        holder.mRemove.setEnabled(true);
        holder.mNext.setEnabled(true);
        holder.mName.setEnabled(true);
        holder.mCount.setEnabled(true);
    }
}
