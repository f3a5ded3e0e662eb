/*
 * Lets the user pick one or more classes from a single grade, and a subject when several are
 * offered, before an assignment is built. After the host activity is attached as the Callback,
 * onViewCreated finds the views, inflates the confirm footer and calls loadData. loadData fetches
 * subjects and classes and groups the classes by grade, so GradeListAdapter can show one row per
 * grade, each holding a ClassGridAdapter grid. Class clicks update the shared selection state
 * (selectedClassNames, selectedClasses, selectedGrade), and the confirm button writes that
 * selection into the Callback.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.SparseArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentsChooseFragment extends CloudFragment
        implements View.OnClickListener, HeadView.LeftViewClickListener, ContentView.ErrorClickListener {
    public static final String TAG = "AssignmentsChooseFragment";
    /**
     * Used both as the server's response code and as the tag on each class cell; 2 marks a cell
     * whose class has no students.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_WARNING = 2;
    private LinearLayout rootLayout;
    private LinearLayout footerView;
    private ListView classListView;
    private GridView subjectGridView;
    private ContentView contentView;
    /**
     * Maps each class's mGrade value to that grade's classes, and is rebuilt on every successful
     * load.
     */
    private SparseArray<ArrayList<Clazz>> classesByGrade = SparseArrayUtils.newSparseArray();
    private List<Subject> subjects = ListUtils.newArrayList();
    private TextView confirmView;
    /**
     * Kept in step with selectedClasses: an entry is added or removed in both lists at once, keyed
     * by the trimmed name shown in the cell.
     */
    private List<String> selectedClassNames = ListUtils.newArrayList();
    private List<Clazz> selectedClasses = ListUtils.newArrayList();
    /**
     * Holds the list position of the grade row that has selections, not the grade value; -1 means
     * nothing is selected.
     */
    private int selectedGrade = -1;
    private Callback callback;

    /**
     * The request in flight, kept so that a reload, a pause or an error can cancel it.
     */
    private Request request;

    // Removes a leading four-digit year followed by "级" from the class name
    public String trimGradePrefix(String name) {
        if (!TextUtils.isEmpty(name)) {
            Pattern pattern = Pattern.compile("^[0-9]{4}级");
            Matcher m = pattern.matcher(name);
            if (m != null) {
                // For example, "2019级3班" becomes "3班"; a name without that prefix comes back
                // unchanged.
                return m.replaceAll("");
            }
        }
        // Turns a null or empty name into an empty string.
        return CloudUtils.nullToEmpty(name);
    }

    /**
     * Requires a non-empty subjects list; loadData calls it only when there are at least two
     * subjects.
     */
    private void initSubjectGrid() {
        final List<String> subjectNames = ListUtils.newArrayList();
        for (Subject subject : subjects) {
            subjectNames.add(subject.mName);
        }

        final ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getActivityContext(), R.layout.view_grid_item_class_create, subjectNames);
        subjectGridView.setAdapter(adapter);
        subjectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips cells that are not CheckedTextViews, so the cast below cannot fail.
                if (!(view instanceof CheckedTextView)) {
                    return;
                }

                CheckedTextView checkedTextView = (CheckedTextView) view;

                checkedTextView.setChecked(!checkedTextView.isChecked());

                // The clicked subject becomes the callback's subject whether this click checks or
                // unchecks the cell.
                callback.setSubjectCode2(subjects.get(position).mCode);

                adapter.notifyDataSetChanged();
            }
        });
        // Starts with the first subject checked and reported, so a subject is set even if the user
        // never taps the grid.
        subjectGridView.setItemChecked(0, true);
        callback.setSubjectCode2(subjects.get(0).mCode);
    }

    /**
     * An information-only dialog: both button handlers do nothing, so it only closes.
     */
    private void showNoStudentDialog() {
        CloudDialog warningDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE,
                getString(R.string.assignment_no_student),
                null, null, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        warningDialog.show();
    }

    private void loadData() {

        // Cancels the earlier request so that its late reply cannot fill the lists a second time
        // alongside this one.
        if (request != null) {
            request.cancel();
        }
        contentView.showLoading();

        ApiRequestFactory.add(request = ApiRequestFactory
                .getInstance().getClassByRole(3, callback.getBookCode(),
                        new Response.ResponseListener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                int code = jsonObject.optInt("code");
                                // A warning code still fills the screen, but first shows the
                                // server's message as a toast.
                                if (code == CODE_SUCCESS || code == CODE_WARNING) {
                                    if (code == CODE_WARNING) {
                                        String msg = jsonObject.optString("msg");
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }

                                    // Clearing first keeps a retry from adding a second copy of
                                    // every subject and class.
                                    subjects.clear();
                                    classesByGrade.clear();
                                    JSONArray subjectObjs = jsonObject.optJSONArray("subjects");
                                    // If "subjects" is absent, subjectObjs is null and the loop
                                    // throws; the catch swallows it and leaves subjects empty.
                                    try {
                                        for (int i = 0; i < subjectObjs.length(); i++) {
                                            Subject subject = new Subject(subjectObjs.optJSONObject(i));
                                            subjects.add(subject);
                                        }
                                    } catch (Exception e) {

                                    }

                                    // With exactly one subject it is chosen without showing the
                                    // grid. With none, no subject code is set.
                                    if (subjects.size() == 1) {
                                        callback.setSubjectCode2(subjects.get(0).mCode);
                                    } else if (subjects.size() > 1) {
                                        subjectGridView = (GridView) findView(R.id.subjects);
                                        subjectGridView.setVisibility(View.VISIBLE);
                                        findView(R.id.line_subject).setVisibility(View.VISIBLE);
                                        findView(R.id.choose_subjects).setVisibility(View.VISIBLE);
                                        initSubjectGrid();
                                    }
                                    JSONArray clazzObjs = jsonObject
                                            .optJSONArray("classes");


                                    // A missing "classes" array leaves the class lists empty.
                                    for (int i = 0; clazzObjs != null && i < clazzObjs.length(); i++) {
                                        Clazz clazz = new Clazz(clazzObjs.optJSONObject(i));
                                        // Classes whose mStatus is 1 are left out of every grade.
                                        if (clazz.mStatus != 1) {
                                            ArrayList<Clazz> classes = classesByGrade.get(clazz.mGrade);
                                            if (classes == null) {
                                                classes = ListUtils.newArrayList();
                                                classesByGrade.put(clazz.mGrade, classes);
                                            }
                                            classes.add(clazz);
                                        }
                                    }

                                    // Sorts each grade's classes in place. The SparseArray keeps
                                    // its keys ascending, so grade rows also come out in grade
                                    // order.
                                    for (int i = 0; i < classesByGrade.size(); i++) {
                                        int key = classesByGrade.keyAt(i);
                                        ArrayList<Clazz> classes = classesByGrade.get(key);
                                        CloudUtils.sortClasses(classes);
                                    }


                                    // The footer holds the confirm button; without it, nothing
                                    // from this reply is put on screen.
                                    if (footerView == null) {
                                        return;
                                    }

                                    // With fewer than two subjects the footer scrolls as the
                                    // list's last item. Otherwise it is pinned as the root
                                    // layout's last child, below the subject grid.
                                    if (subjects.size() < 2) {
                                        classListView.addFooterView(footerView);
                                    } else {
                                        rootLayout.addView(footerView, rootLayout.getChildCount());
                                    }
                                    GradeListAdapter adapter = new GradeListAdapter();
                                    classListView.setAdapter(adapter);

                                    // The confirm view is looked up only now, so onClick can match
                                    // it only after a successful load.
                                    confirmView = (TextView) footerView.findViewById(R.id.confirm);

                                    confirmView.setOnClickListener(AssignmentsChooseFragment.this);

                                    contentView.showContent();
                                } else {
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                    }
                                    onErrorResponse(null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Runs for both Volley errors and server failure codes, with error
                                // null in the second case.
                                request.cancel();
                                contentView.showError();
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            // Refuses to confirm until at least one class is selected.
            if (selectedClassNames.size() == 0 || selectedClasses.size() == 0) {
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.assignment_choose_noclass_tips), 3500).show();
                return;
            }
            // Clears the earlier book-tree and chapter choice, since a new class selection may
            // call for different content.
            callback.setBookTree(null);
            callback.setChapterId(-1);
            // Every selected class comes from one grade row, so the first class's mGrade stands
            // for them all.
            callback.setGrade(selectedClasses.get(0).mGrade);
            String classNumbers = "";
            // Joins the class numbers with commas and no trailing comma: numbers 3 and 5 give
            // "3,5".
            for (int i = 0; i < selectedClasses.size(); i++) {
                Clazz clazz = selectedClasses.get(i);
                if (i < selectedClasses.size() - 1) {
                    classNumbers += clazz.mClassNumber + ",";
                } else {
                    classNumbers += clazz.mClassNumber;
                }
            }
            callback.setClassNumbers(classNumbers);
            callback.confirmChoose(this);
        }
    }

    /**
     * Shows one grade's classes as checkable cells. It reads and changes the fragment's selection
     * fields directly, so checked states persist when cells are rebuilt.
     */
    private class ClassGridAdapter extends BaseAdapter {
        private List<Clazz> classes;

        public ClassGridAdapter(List<Clazz> classes) {
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return this.classes.size();
        }

        @Override
        public Object getItem(int position) {
            return this.classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            ClassItemHolder holder;
            View view;
            // The holder also keeps the cell's original background and text colours, so a recycled
            // cell that showed a zero-student class can be restored.
            if (convertView == null) {
                holder = new ClassItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_grid_item_class_create, parent, false);
                holder.checkedView = (CheckedTextView) view.findViewById(R.id.text_view);
                holder.defaultBackground = holder.checkedView.getBackground();
                holder.defaultTextColors = holder.checkedView.getTextColors();
                view.setTag(R.id.default_tag, holder);
            } else {
                view = convertView;
                holder = (ClassItemHolder) view.getTag(R.id.default_tag);
            }
            final Clazz clazz = this.classes.get(position);

            String className = clazz.mName;
            int studentNum = clazz.mStudentSize;


            className = trimGradePrefix(className);

            holder.checkedView.setText(className);
            // Check state comes from selectedClasses, not from the view, so scrolled or rebuilt
            // cells show the current selection.
            if (selectedClasses.contains(clazz)) {
                holder.checkedView.setChecked(true);
            } else {
                holder.checkedView.setChecked(false);
            }

            // A class with no students is greyed out and tagged CODE_WARNING, and tapping it only
            // opens the dialog.
            if (studentNum == 0) {
                holder.checkedView.setBackgroundResource(R.drawable.bg_round_tertiary);
                holder.checkedView.setTextColor(getResources().getColor(R.color.divider_color));
                holder.checkedView.setTag(CODE_WARNING);
                holder.checkedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNoStudentDialog();
                    }
                });
            } else {
                holder.checkedView.setBackgroundDrawable(holder.defaultBackground);
                holder.checkedView.setTextColor(holder.defaultTextColors);
                holder.checkedView.setTag(CODE_SUCCESS);
                holder.checkedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(v instanceof CheckedTextView)) {
                            return;
                        }
                        // The cell's parent is the grade grid, whose tag GradeListAdapter sets to
                        // the row position.
                        GridView gridView = (GridView) v.getParent();
                        // The grid's tag holds the position of its grade row
                        int grade = (int) gridView.getTag(R.id.grade_tag);
                        // Once a class in row 0 is selected, a tap in row 1 is refused with a
                        // toast until row 0 is fully cleared.
                        if (grade != selectedGrade && selectedGrade != -1) {
                            CloudToast.makeText(getActivityContext(),
                                    getString(R.string.please_choose_the_same_grade), 3500).show();
                            return;
                        }
                        CheckedTextView checkedTextView = (CheckedTextView) v;
                        Object tag = checkedTextView.getTag();
                        // An untagged cell counts as selectable.
                        int tag_int = tag instanceof Integer ? (int) tag : CODE_SUCCESS;

                        if (tag_int == CODE_WARNING) {
                            showNoStudentDialog();
                            return;
                        }

                        // Toggles the check first, so the branches below see the new state.
                        checkedTextView.setChecked(!checkedTextView.isChecked());

                        String className = checkedTextView.getText().toString();
                        if (checkedTextView.isChecked()) {
                            // The name check stops a repeated check from adding the same entry
                            // twice.
                            if (!selectedClassNames.contains(className)) {
                                selectedClassNames.add(className);
                                selectedClasses.add(clazz);
                            }

                            selectedGrade = grade;
                        } else {
                            if (selectedClassNames.contains(className)) {
                                selectedClassNames.remove(className);
                                selectedClasses.remove(clazz);
                            }
                            // Clearing the last selection frees the user to choose from any grade
                            // again.
                            if (selectedClassNames.size() == 0) {
                                selectedGrade = -1;
                            }
                        }
                    }
                });
            }
            return view;
        }

    }

    /**
     * One row per grade, in the SparseArray's ascending key order; each row is a title plus a grid
     * of that grade's classes.
     */
    private class GradeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classesByGrade.size();
        }

        @Override
        public Object getItem(int position) {
            return classesByGrade.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GradeHolder holder;
            View view;
            if (convertView == null) {

                holder = new GradeHolder();
                view = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_classes_choose, parent, false);
                holder.gradeTitle = (TextView) view.findViewById(R.id.text_view);
                holder.classGrid = (GridView) view.findViewById(R.id.classes_item);
                view.setTag(R.id.default_tag, holder);

            } else {
                view = convertView;
                holder = (GradeHolder) view.getTag(R.id.default_tag);
            }
            int key = classesByGrade.keyAt(position);
            // Titles use the grade key, while the grid tag below uses the row position.
            holder.gradeTitle.setText(CloudUtils.getGradeName(key));
            ArrayList<Clazz> classes = classesByGrade.valueAt(position);
            holder.classGrid.setTag(R.id.grade_tag, position);
            // A new grid adapter is attached on each bind, so a recycled row always shows the
            // classes of the grade now at this position.
            ClassGridAdapter adapter = new ClassGridAdapter(classes);
            holder.classGrid.setAdapter(adapter);

            return view;
        }
    }

    /**
     * View holder for a grade row, stored under R.id.default_tag.
     */
    static class GradeHolder {
        private TextView gradeTitle;
        private GridView classGrid;
    }

    /**
     * View holder for a class cell, including the cell's original look so that it can be restored.
     */
    static class ClassItemHolder {
        private CheckedTextView checkedView;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;
    }

    public AssignmentsChooseFragment() {

    }

    /**
     * Creates the fragment with no arguments; all the data it needs comes from the Callback and
     * loadData.
     */
    public static AssignmentsChooseFragment newInstance() {
        AssignmentsChooseFragment fragment = new AssignmentsChooseFragment();
        return fragment;
    }

    @Override
    public void onFragmentPause() {
        // Cancels the request in flight so that its reply does not touch views after the fragment
        // is paused.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time, since every later step calls the callback without checking
        // it.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the " +
                    "AssignmentsChooseFragment#Callback.");
        }

        this.callback = (Callback) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (LinearLayout) findView(R.id.root);

        HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);

        contentView.setContentListener(this);
        classListView = (ListView) findView(R.id.classes);
        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        // Inflated once before loadData, which needs footerView to finish binding the response.
        footerView = (LinearLayout) inflater.inflate(R.layout.view_class_choose_footer, null);
        loadData();
    }

    @Override
    public void onErrorClick(View v) {
        // Retry from the error view repeats the whole load.
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_choose, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returns true so that the back press counts as handled here.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }


    /**
     * The host activity implements this to supply the book code and to receive the chosen subject,
     * grade, class numbers and reset chapter.
     */
    public interface Callback {
        String getBookCode();

        void setClassNumbers(String classNumbers);

        void setGrade(int grade);

        void setBookTree(BookTree bookTree);

        void setChapterId(int chapterId);

        void confirmChoose(AssignmentsChooseFragment fragment);

        void setSubjectCode2(int subjectCode);

        void bindChooseFragment(AssignmentsChooseFragment fragment);

        String getTitleText();

        String getSubtitleText();
    }
}
