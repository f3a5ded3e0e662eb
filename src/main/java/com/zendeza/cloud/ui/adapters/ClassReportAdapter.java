/*
 * Turns a flat list of question reports into an expandable timeline, with one group per distinct
 * assignTime. Group headers show that time and a fold indicator. Each child renders a question's
 * HTML in a web view, shows how many students got it wrong, and reports taps to the listener. The
 * groups are derived state: the constructor builds them once, and the overridden
 * notifyDataSetChanged rebuilds them from the same reports list. The caller therefore changes that
 * list and then calls notifyDataSetChanged.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.ClassQuesReport;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DateUtil;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

public class ClassReportAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ClassQuesReport.QuestionDetailReport> reports;
    /**
     * Each inner list is non-empty, and the assignTime of its first report is the group's key;
     * getGroupView depends on index 0 existing.
     */
    private List<List<ClassQuesReport.QuestionDetailReport>> groups = ListUtils.newArrayList();
    private OnReportItemClickListener listener;

    public ClassReportAdapter(Context ctx, List reports, OnReportItemClickListener listener) {
        this.context = ctx;
        this.reports = reports;
        this.listener = listener;
        groupReports(this.reports);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ClassQuesReport.QuestionDetailReport item = groups.get(groupPosition).get(childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_assignment_report_child,
                    parent, false);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.item_click_linear_layout);
            holder.contentView = (CloudWebView) convertView.findViewById(R.id.cwv_content);
            holder.contentView.setOnTouchEnable(false);
            holder.contentView.setWebViewClient(new CloudWebView.CloudWebViewClient());
            holder.errorCountView = (TextView) convertView.findViewById(R.id.tv_error_count);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            // If a Request is stored as the web view's tag, it is cancelled before the row is
            // rebound to another report.
            Object object = holder.contentView.getTag();
            if (object instanceof Request) {
                Request request = (Request) object;
                request.cancel();
            }
        }
        // The wrong count is completed minus correct. For example, 30 completed and 24 correct
        // pass 6 and 30 to the format string.
        holder.errorCountView.setText(context.getString(R.string.class_assignment_report_student_error_count,
                item.completeStuCount - item.correctStuCount, item.completeStuCount));
        // Blanking the view first means a report with null content does not show the question left
        // from the recycled row.
        holder.contentView.loadUrl("about:blank");
        String content = item.content;
        if (content != null) {
            // The API base URL serves as the base, so relative links in the question HTML resolve
            // against it.
            holder.contentView.loadDataWithBaseURL(ApiRequestFactory.getInstance().getBaseUrl(false), buildHtml(content), "text/html", "UTF-8", null);
        }
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExerciseClicked(item.questionId, item.exerciseId, item.exerciseType);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header takes its time and fold state from the first report of the group.
        final ClassQuesReport.QuestionDetailReport item = groups.get(groupPosition).get(0);
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_assignment_report_group,
                    parent, false);

            holder.lineUp = convertView.findViewById(R.id.v_time_line_up);
            holder.lineDown = convertView.findViewById(R.id.v_time_line_down);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_axis);
            holder.foldView = (CheckedImageView) convertView.findViewById(R.id.civ_fold);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The upper timeline segment is hidden only on the first group, so the line starts at the
        // top header; lineDown is left as the layout sets it.
        if (groupPosition == 0) {
            holder.lineUp.setVisibility(View.INVISIBLE);
        } else {
            holder.lineUp.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(DateUtil.format(item.assignTime, DateUtil.DATE_PATTERN));
        holder.foldView.setChecked(item.isChecked);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first is required because groupReports only appends; without it every report
        // would be added again on each refresh.
        groups.clear();
        groupReports(reports);
        super.notifyDataSetChanged();
    }

    // Puts reports with the same assign time into one group
    private void groupReports(List<ClassQuesReport.QuestionDetailReport> reports) {
        // Group order follows the first appearance of each time, and reports keep their input
        // order within a group. Because a new group is made only when no key matches, keys stay
        // unique. For example, times t1, t2, t1 give [[r0,r2],[r1]].
        if (reports != null) {
            for (ClassQuesReport.QuestionDetailReport report : reports) {
                int size = groups.size();
                boolean isGroupNew = true;
                for (int i = size - 1; i >= 0; i--) {
                    if (groups.get(i).get(0).assignTime == report.assignTime) {
                        groups.get(i).add(report);
                        isGroupNew = false;
                    }
                }
                if (isGroupNew) {
                    List<ClassQuesReport.QuestionDetailReport> group = ListUtils.newArrayList();
                    group.add(report);
                    groups.add(group);
                }
            }
        }
    }

    private String buildHtml(String content) {
        String template = CloudUtils.readAssetText(context, "ques_preview.html");
        // The placeholder tags are self-closing, and HTML parsing ignores "/>" on unknown
        // elements, so the pairs are written out explicitly to stop the following content from
        // nesting inside them.
        content = content.replaceAll("<brack/>", "<brack></brack>")
                .replaceAll("<fill/>", "<fill></fill>")
                .replaceAll("<longFill/>", "<longFill></longFill>")
                .replaceAll("<cloze/>", "<cloze></cloze>")
                .replaceAll("<tab/>", "<tab></tab>")
                .replaceAll("<blank/>", "<blank></blank>");
        // The content goes in with literal replace, not replaceAll, so "$" or "\" in the question
        // text is not read as a regex replacement reference.
        return template
                .replaceAll("##domain##", ApiRequestFactory.getInstance().getBaseUrl(false))
                .replace("##html-content##", content);
    }

    class GroupViewHolder {
        View lineUp;
        View lineDown;
        TextView timeView;
        CheckedImageView foldView;
    }

    class ChildViewHolder {
        LinearLayout clickArea;
        CloudWebView contentView;
        TextView errorCountView;
    }

    public interface OnReportItemClickListener {
        void onExerciseClicked(String questionId, String exerciseId, String exerciseType);

        void onQuestionClicked(int questionId, int index, CloudWebView webView,
                               String assignmentId, String exerciseId, String exerciseType);
    }
}
