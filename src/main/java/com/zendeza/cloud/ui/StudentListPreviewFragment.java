/*
 * Shows a student list with pull-to-refresh, using a content view that switches between loading,
 * error and content states. The host activity must implement Callback, which onAttach checks; the
 * fragment asks it to load students and reads the current user from it. Each onFragmentResume
 * removes the previously inflated view, inflates a fresh one into the root layout, rebinds the
 * list, refresh layout and content view, adds a header row, and requests a load. The host returns
 * results through showStudents, which stops the spinner and either installs a new adapter or shows
 * the error state. When the current user's role equals 2, the header label and the second column
 * of each row change.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Student;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.SwipeRefreshLayout;

import java.util.List;

/**
 * 预览学生列表。
 */
public class StudentListPreviewFragment extends CloudFragment
    implements SwipeRefreshLayout.OnRefreshListener, ContentView.ErrorClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    View.OnClickListener {

    public static final String TAG = "StudentListPreviewFragment";

    /**
     * These three views are looked up again on every onFragmentResume, because each resume builds
     * a new view tree.
     */
    private ContentView contentView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Kept so the next resume can remove it from the root layout before adding a new one.
     */
    private View fragmentView;

    /**
     * Stays null until showStudents receives a non-empty list; toZeroBasedPosition reads its
     * count.
     */
    private StudentListAdapter adapter;

    /**
     * The host activity, set in onAttach before any view is built.
     */
    private Callback callback;

    public static StudentListPreviewFragment newInstance() {
        return new StudentListPreviewFragment();
    }

    /**
     * header的index为0，所以item的position要减1。
     */
    private int toZeroBasedPosition(int position) {
        // Example: with the header at position 0 and 3 students, positions 1 to 3 map to 0 to 2,
        // while position 0 or 4 returns -1.
        if (position > 0 && position <= adapter.getCount()) {
            return position - 1;
        }
        return -1;
    }


    /**
     * 显示学生。
     *
     * @param students 学生。
     */
    public void showStudents(List<Student> students) {
        refreshLayout.setRefreshing(false);
        // A null or empty list shows the error state, from which a tap retries; any earlier
        // adapter stays attached but hidden.
        if (students == null || students.size() == 0) {
            contentView.showError();
        } else {
            contentView.showContent();
            // A new adapter is made for every result, and it keeps the given list rather than a
            // copy.
            adapter = new StudentListAdapter(students);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here means the rest of the fragment can call callback without checking its type.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException(
                "The container activity should implement the " +
                    "StudentListPreviewFragment#Callback."
                );
        }
        callback = (Callback) activity;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold a LinearLayout with id root, which onFragmentResume fills.
        return inflater.inflate(R.layout.fragment_student_list, container, false);
    }

    @Override
    public void onErrorClick(View view) {
        // Retry from the error view: shows loading and the spinner, then asks the host to reload;
        // the answer arrives through showStudents.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        final LinearLayout rootLayout = (LinearLayout) findView(R.id.root);

        // Without this removal, each resume would stack another copy of the list view.
        if (fragmentView != null) {
            rootLayout.removeView(fragmentView);
        }
        fragmentView = LayoutInflater
            .from(getActivityContext())
            .inflate(R.layout.view_student_list_preview_fragment, rootLayout, false);
        rootLayout.addView(fragmentView);

        listView = (ListView) fragmentView.findViewById(R.id.list_view);
        contentView = (ContentView) fragmentView.findViewById(R.id.content);
        refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        contentView.setContentListener(this);

        // The header is inflated against the list for layout parameters but only attached by
        // addHeaderView, so it takes position 0.
        View headerView = LayoutInflater
            .from(getActivityContext())
            .inflate(R.layout.view_student_list_preview_header, listView, false);
        // For role 2 the header's phone column is relabelled, matching the rows that show the user
        // name instead.
        if (callback.getCurrentUser().mRole == 2) {
            TextView parentPhoneHeaderView =
                (TextView) headerView.findViewById(R.id.tv_header_parent_phone);
            parentPhoneHeaderView.setText(getString(R.string.header_account));
        }
        listView.addHeaderView(headerView);

        // Every resume starts a fresh load.
        contentView.showLoading();
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        callback.loadStudents();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Returning true marks the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        return true;
    }

    /**
     * Caches a row's two text views so reused rows skip findViewById.
     */
    public static class ViewHolder {
        TextView nameView;
        TextView phoneView;
    }

    private class StudentListAdapter extends BaseAdapter {

        private List<Student> students;

        public StudentListAdapter(List<Student> students) {
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            Student student = students.get(position);
            ViewHolder holder;
            // Only newly inflated rows build a holder; recycled rows read it back from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_student_preview, parent, false);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_student_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_parent_phone);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(student.mNickName);
            // Role 2 shows the student's user name; otherwise the parent phone is shown unless it
            // is empty or the literal text "null" or "NULL", which fall back to R.string.nothing.
            if (callback.getCurrentUser().mRole == 2) {
                holder.phoneView.setText(student.mUserName);
            } else if (!TextUtils.isEmpty(student.mParentPhone)
                && !"null".equals(student.mParentPhone)
                && !"NULL".equals(student.mParentPhone)) {
                holder.phoneView.setText(student.mParentPhone);
            } else {
                holder.phoneView.setText(getString(R.string.nothing));
            }
            return convertView;

        }

    }

    /**
     * 学生列表预览回调接口。
     */
    public interface Callback {

        /**
         * 加载学生。
         */
        public void loadStudents();

        /**
         * 获取当前用户。
         */
        public User getCurrentUser();

        /**
         * 获取当前的班级信息。
         */
        public Clazz getCurrentClass();

        public void notifyDataChanged();

    }

}
