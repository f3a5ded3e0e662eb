/*
 * Lets the user pick a grade within the textbook the host activity has selected. On resume it uses
 * the book tree cached by the host, or requests the catalog for the host's assignment id and
 * caches the result. applyBookTree fills the grade list from the book whose id matches the host's
 * book id and shows that book's name. Tapping a grade marks only that row as checked and stores
 * its name and id in the host before calling onGradeSelected. The modify link clears both and goes
 * back.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.model.Grade;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.GradeSectionAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class StudyGradeFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener
{

    public static final String TAG = StudyGradeFragment.class.getSimpleName();

    private StudyGradeCallback callback;
    private HeadView headView;
    private ListView listView;
    private GradeSectionAdapter adapter;
    private TextView materialText;// 教材
    private TextView modifyText;// 修改按钮

    /**
     * The latest catalog request; loadBookTree cancels it before starting another, so only the
     * newest one stays active.
     */
    private Request          request;

    /**
     * Rebuilt in place by applyBookTree and unchecked in full on each row click.
     */
    private List<Grade> grades = ListUtils.newArrayList();

    public static StudyGradeFragment newInstance()
    {
        StudyGradeFragment fragment = new StudyGradeFragment();
        return fragment;
    }

    public StudyGradeFragment()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof StudyGradeCallback)
        {
            callback = (StudyGradeCallback) activity;
        } else
        {
            throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
        case R.id.ll_back:
            callback.onBackClick(this);
            break;
        case R.id.tv_modify:
            // After the hidden-change call, the host's book name and grade id are cleared before
            // it is told to go back.
            onHiddenChanged(true);
            callback.setBookName("");
            callback.setGradeId("");
            callback.onBackClick(this);
            break;
        default:
            // Catches a click on the modify view by reference when its id did not match the case
            // above, and clears the same two host values.
            if (modifyText == v)
            {
                callback.setBookName("");
                callback.setGradeId("");
                callback.onBackClick(this);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle body)
    {
        View root = inflater.inflate(R.layout.fragment_study_grade, container, false);
        return root;
    }

    @Override
    public boolean onFragmentBackPressed()
    {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onLeftViewClick(TextView tv)
    {
        // same as back key pressed
        onFragmentBackPressed();
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        // A tree the host has already cached skips the network request on later resumes.
        if(this.callback.getCachedBookTree() != null) {
            applyBookTree(this.callback.getCachedBookTree());
        } else {
            loadBookTree();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        materialText = (TextView) view.findViewById(R.id.tv_material);
        modifyText = (TextView) view.findViewById(R.id.tv_modify);
        modifyText.setOnClickListener(this);
        listView = (ListView) findView(R.id.list_view);
        adapter = new GradeSectionAdapter(getActivity(), grades);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {

                    // Unchecks every grade in the fragment's list, then checks the tapped row
                    // looked up by position in the adapter's list. The position must therefore be
                    // valid in adapter.grades.
                    for (Grade temp : grades) {
                        temp.setCheck(false);
                    }
                    adapter.grades.get(position).setCheck(true);
                    adapter.setFilter(adapter.grades.get(position).getId());
                    adapter.notifyDataSetChanged();
                    callback.setBookName(adapter.grades.get(position).getName());
                    callback.setGradeId(adapter.grades.get(position).getId());
                    callback.onGradeSelected(StudyGradeFragment.this);
                }
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric assignment id, before any
     * request is built or queued.
     */
    private void loadBookTree() {
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().getBookCatalog(Integer.parseInt(callback.getAssignmentId()), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("code");
                // Codes 1 and 2 both parse the body as a BookTree. Code 2 first shows the
                // response's msg for 3500 ms.
                switch (errorCode) {
                    case 1:
                    case 2:
                        if (errorCode == 2) {
                            String msg = response.optString("msg");
                            CloudToast.makeText(getActivityContext(), msg, 3500).show();
                        }
                        try {
                            BookTree temp = CloudUtils.fromJson(response.toString(), BookTree.class);
                            applyBookTree(temp);
                            // Cached in the host only after a successful parse and apply, so the
                            // next resume reuses it.
                            callback.setBookTree(temp);
                        } catch (Exception e) {
                            // A parse failure shows the textbook error string only while an
                            // activity context exists. The exception message is appended when the
                            // test server is in use.
                            if (getActivityContext() != null) {
                                String msg = getString(R.string.get_textbook_failed);
                                if (ApiRequestFactory.useTestServer) {
                                    msg = msg + " " + e.getMessage();
                                }
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                        }
                        break;
                    default:
                        String error = response.optString("msg");
                        if (!TextUtils.isEmpty(error)) {
                            CloudToast.makeText(getActivityContext(), error, 3500).show();
                        }
                        // Any other code shows msg if it is non-empty, then runs the same error
                        // path with a null VolleyError.
                        onErrorResponse(null);
                        break;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request.cancel();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(request);
    }

    /**
     * mBookId must be non-null because equals is called on it. Only the first book with a matching
     * id is used. If none matches, grades stays empty and the material text keeps its old value.
     * The adapter's filter is set to the host's chapter id before the grades are handed over.
     */
    private void applyBookTree(BookTree tree) {
        String mBookId = callback.getBookId();
        if (grades != null) {
            grades.clear();
        } else {
            grades = ListUtils.newArrayList();
        }
        Grade grade;
        for (int i = 0; i < tree.books.size(); i++) {
            //获取当前教材对应的子节点
            if (mBookId.equals(tree.books.get(i).id)) {
                materialText.setText(tree.books.get(i).name);
                for (int j = 0; j < tree.books.get(i).grades.size(); j++) {

                    grade = new Grade(tree.books.get(i).grades.get(j).ID, tree.books.get(i).grades.get(j).Name,
                            tree.books.get(i).grades.get(j).Seq, false);
                    grades.add(grade);
                }
                break;
            }
        }
        adapter.setFilter(callback.getChapterId());
        adapter.setGrades(grades);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The host keeps the selected book name and grade id and the cached book tree, so they outlive
     * this fragment.
     */
    public static interface StudyGradeCallback
    {
        void onBackClick(StudyGradeFragment frag);

        void onNextClick(StudyGradeFragment frag);

        void setBookName(String name);

        void setGradeId(String id);

        String getBookName();

        void onGradeSelected(StudyGradeFragment frag);

        String getAssignmentId();

        String getChapterId();

        String getBookId();

        void setBookTree(BookTree bookTree);

        BookTree getCachedBookTree();
    }
}
