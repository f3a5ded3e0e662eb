/*
 * Shows a paged list of exercise tracks for the signed-in user, grouped by month, with behaviour
 * split by role code (3 teacher, 2 student, 5 parent, as resolveRoleName maps them). On each
 * resume it takes the user from the HomeCallback host and loads that role's filter options into
 * one shared RadioGroup. It then calls onRefresh to fetch the first page. Picking an option,
 * pulling to refresh and loading more all end in loadTrackList, which merges items into
 * teacherItems or parentItems, regroups them and refreshes the matching adapter. Tapping a row
 * opens an activity chosen from the track's type and status.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Children;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.HomeTrack_StudentParent;
import com.zendeza.cloud.model.HomeTrack_Teacher;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.ParentTrackAdapter;
import com.zendeza.cloud.ui.adapters.TeacherTrackAdapter;
import com.zendeza.cloud.ui.prepare.PrepareReportActivity;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.cloud.widgets.ListFilterHelper;
import com.zendeza.cloud.widgets.ChildSelectPopup;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends CloudFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
        HeadView.RightViewClickListener, HeadView.LeftViewClickListener {
    public static final String TAG = "HomeFragment";
    public static final int FILTER_ALL = 0;
    public static final int FILTER_CURRENT = 1;
    /**
     * Child position remembered by ChildClickListener; the next successful track load scrolls to
     * it and sets it back to -1, so -1 means no restore is pending.
     */
    private int scrollPosition = -1;
    /**
     * Shared static flag set by loadTrackList: 1 when the request carries a non-empty child id,
     * otherwise 0; a parent's resume resets it to 0.
     */
    public static int hasChildSelected;
    private final int ROLE_A = 1;
    private final int ROLE_B = 2;// 2:student
    /**
     * Zero-based page number sent as "p" and signed in the track request; onRefresh and every
     * option pick reset it to 0, and onLoadMore advances it.
     */
    private long pageIndex = 0;
    /**
     * Items per page, sent as "ps"; normally 10, but onRefresh may widen it to a multiple of 10 so
     * one request reloads everything already shown.
     */
    private long pageSize = 10;
    /**
     * Role code copied from the user on resume; 3 selects the teacher list and adapter, while 2
     * and 5 share the student/parent list.
     */
    private int role = 3;
    /**
     * Both are copied from the user on resume; stage "1" narrows the subject list, and clazzId is
     * passed to the subjects request.
     */
    private String stage = "", clazzId = "";
    private String roleName = "";
    private String userId = "";
    /**
     * Signature for the last track request, rebuilt by buildSignature before each request is
     * created.
     */
    private String sign = "";

    /**
     * The one in-flight track request; loadTrackList cancels it before starting another, so a late
     * page cannot overwrite a newer one.
     */
    private Request trackRequest;
    private HomeTrack_Teacher teacherTrack;
    /**
     * Flat list of every teacher track loaded so far, across pages; teacherGroups is rebuilt from
     * it after each response.
     */
    private List<HomeTrack_Teacher.HomeTrack_Teacher_> teacherItems = new ArrayList<HomeTrack_Teacher.HomeTrack_Teacher_>();

    private Request classesRequest;
    private Request subjectsRequest;
    private Request childrenRequest;
    private Request classNameRequest;
    private HomeTrack_StudentParent parentTrack;
    /**
     * Flat list of every student/parent track loaded so far; parentGroups is rebuilt from it after
     * each response.
     */
    private List<HomeTrack_StudentParent.HomeTrack_StudentParent_> parentItems = new ArrayList<HomeTrack_StudentParent.HomeTrack_StudentParent_>();

    /**
     * Month groups shown by the teacher adapter; each inner list holds tracks from one year and
     * month and is never empty, because groupings always start from one item.
     */
    private List<List<HomeTrack_Teacher.HomeTrack_Teacher_>> teacherGroups = ListUtils.newArrayList();
    private List<List<HomeTrack_StudentParent.HomeTrack_StudentParent_>> parentGroups = ListUtils
            .newArrayList();

    private HomeCallback callback;
    private User currentUser;
    private Clazz selectedClass;
    private Subject selectedSubject;
    private Children.Children_ selectedChild;
    /**
     * Name of the user's class as last read by loadClassName; it is cleared to "" when a new
     * lookup starts, so readers see "" until the response arrives.
     */
    public static String className = "";
    private List<Clazz> classes = ListUtils.newArrayList();
    private List<Subject> subjects = ListUtils.newArrayList();
    private List<Children.Children_> children = ListUtils.newArrayList();

    private HeadView headView;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView listView;

    private RelativeLayout contentLayout;
    private ContentView contentView;
    private LinearLayout selectLayout;
    private View emptyLayout, displayLayout;
    private LinearLayout bottomLayout;
    private RadioGroup optionGroup;

    private ImageView logoView;
    private TextView titleText;
    private TextView tipText;
    private TextView createButton;
    private TextView joinButton;

    /**
     * Copied from HomeCallback.isClassCreated on resume; in the teacher empty state it decides
     * between a plain tip and the create/join buttons.
     */
    boolean hasCreatedClass;

    /**
     * Both panels are built on selectLayout at the end of every resume; their ready flags gate
     * whether the header button opens the selector or closes it.
     */
    private ChildSelectPopup leftSelectPanel;
    private ListFilterHelper rightSelectPanel;

    /**
     * Acts only while the selector layout is visible and both panels report ready; it then runs
     * the left panel's create(3) animation and hides the dimming bottom layer. Every option
     * listener and a tap on the bottom layer route here.
     */
    private void hideSelectPanel() {
        if (selectLayout.getVisibility() == View.VISIBLE) {
            if (rightSelectPanel.ready == true) {
                if (leftSelectPanel.ready == true) {
                    leftSelectPanel.create(3).start();
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps 3, 2 and 5 to "teacher", "student" and "parent"; any other code leaves roleName as it
     * was. The result is sent as the role in the track request.
     */
    private String resolveRoleName() {
        if (role == 3) {
            roleName = "teacher";
        } else if (role == 2) {
            roleName = "student";
        } else if (role == 5) {
            roleName = "parent";
        }
        return roleName;
    }

    /**
     * Rebuilds the shared option group from children. The first entry is the leading item
     * loadChildren adds, whose id is empty, so choosing it requests tracks with no child filter.
     * The header is enabled only once the options exist, after onFragmentResume disabled it.
     */
    private void populateChildOptions() {
        optionGroup.removeAllViews();
        final int count = children.size();
        // Sizes the selector before adding rows, at 50 dp per row up to 300 dp.
        updateSelectHeight(count);
        for (int i = 0; i < count; i++) {
            final int idx = i;
            // Inflated with the group as parent but attachToRoot false, so the button picks up
            // RadioGroup layout params and is then added explicitly below.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivityContext())
                    .inflate(R.layout.item_home_select_radiobutton, optionGroup, false);
            final Children.Children_ child = children.get(idx);
            // Fires only for the newly checked button (b true); the RadioGroup unchecks the
            // previous button, which reports false and is ignored.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectedChild = child;// 树结构选中child
                        // The header title is updated only when the user has a class, meaning
                        // mClazz is non-empty and not "0".
                        if (currentUser != null && !TextUtils.isEmpty(currentUser.mClazz)
                                && !"0".equals(currentUser.mClazz)) {
                            updateHeadTitle();
                        }
                        // show content view and load
                        hideSelectPanel();
                        contentView.showLoading();
                        // A new filter always restarts from page 0 with the default size, and mode
                        // 1 replaces the current list rather than appending to it.
                        pageIndex = 0;
                        pageSize = 10;
                        reloadTrack(1);
                    }
                }
            });
            radioButton.setText(children.get(idx).userNickName);
            optionGroup.addView(radioButton);
        }
        headView.setEnabled(true);
    }

    /**
     * Same flow as populateChildOptions, but over classes; the leading item has an empty mId, so
     * choosing it sends an empty classID and updateHeadTitle falls back to the generic classes
     * title.
     */
    private void populateClassOptions() {
        optionGroup.removeAllViews();
        final int count = classes.size();
        updateSelectHeight(count);
        for (int i = 0; i < count; i++) {
            final int idx = i;
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivityContext())
                    .inflate(R.layout.item_home_select_radiobutton, optionGroup, false);
            final Clazz clazz = classes.get(idx);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectedClass = clazz;// 树结构选中clazz
                        if (currentUser != null && !TextUtils.isEmpty(currentUser.mClazz)
                                && !"0".equals(currentUser.mClazz)) {
                            updateHeadTitle();
                        }
                        // show content view and load
                        hideSelectPanel();
                        contentView.showLoading();
                        pageIndex = 0;
                        pageSize = 10;
                        reloadTrack(1);
                    }
                }
            });
            radioButton.setText(classes.get(idx).mName);
            optionGroup.addView(radioButton);
        }
        headView.setEnabled(true);
    }

    /**
     * Same flow over subjects; the leading Subject has code -1, which loadTrackList and
     * updateHeadTitle treat as no subject because they test mCode >= 0.
     */
    private void populateSubjectOptions() {
        optionGroup.removeAllViews();
        final int count = subjects.size();
        updateSelectHeight(count);
        for (int i = 0; i < count; i++) {
            final int idx = i;
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivityContext())
                    .inflate(R.layout.item_home_select_radiobutton, optionGroup, false);
            final Subject subject = subjects.get(idx);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectedSubject = subject;// 树结构选中subject
                        if (currentUser != null && !TextUtils.isEmpty(currentUser.mClazz)
                                && !"0".equals(currentUser.mClazz)) {
                            updateHeadTitle();
                        }
                        // show content view and load
                        hideSelectPanel();
                        contentView.showLoading();
                        pageIndex = 0;
                        pageSize = 10;
                        reloadTrack(1);
                    }
                }
            });
            radioButton.setText(subjects.get(idx).mName);
            optionGroup.addView(radioButton);
        }
        headView.setEnabled(true);
    }

    /**
     * Swaps the track list for the empty layout and fills it by role: students (2) and parents (5)
     * get a no-homework picture and tip. Any other role is treated as a teacher. A teacher who has
     * created a class gets a plain tip. A teacher with no class gets the create and join buttons,
     * routed to onClick.
     */
    private void showEmptyState() {
        displayLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // 学生 or 家长界面
        if (role == 2) {
            createButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
            logoView.setImageResource(R.drawable.ic_home_no_homework_logo);
            tipText.setText(getString(R.string.class_home_nohomework_tips));
        } else if (role == 5) {
            createButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
            logoView.setImageResource(R.drawable.ic_home_no_homework_par_logo);
            tipText.setText(getString(R.string.class_home_no_homework_par_tips));
        } else {
            // The click listeners are attached only on this branch, because the buttons are
            // visible only here.
            if (hasCreatedClass) {
                createButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
                logoView.setImageResource(R.drawable.ic_home_logo);
                tipText.setText(getString(R.string.class_already_have_tips));
            } else {
                createButton.setVisibility(View.VISIBLE);
                joinButton.setVisibility(View.VISIBLE);
                logoView.setImageResource(R.drawable.ic_home_no_class_logo);
                tipText.setText(getString(R.string.class_create_tips));
                createButton.setOnClickListener(this);
                joinButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Loads the parent's children into the selector. Any previous children request is cancelled
     * first, and the request is signed over parentID, ts and key. The ts value is the same
     * millisecond timestamp that is passed to getChildren, so the signed and sent values match.
     */
    private void loadChildren() {
        if (childrenRequest != null) {
            childrenRequest.cancel();
        }

        long ts = System.currentTimeMillis();
        String signStr = CloudUtils.signParams(ParamsBuilder.create()
                .put("parentID", CloudUtils.nullToEmpty(String.valueOf(currentUser.mId)))
                .put("ts", CloudUtils.nullToEmpty("" + ts)).put("key", "APP_KEY_PLACEHOLDER").build());
        childrenRequest = ApiRequestFactory.getInstance().getChildren(String.valueOf(currentUser.mId), signStr, ts,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Children childrenBean = CloudUtils.fromJson(
                                    response.toString(), Children.class);
                            // A synthetic first entry with an empty id, labelled with the
                            // homefragment_type string; picking it means no child filter.
                            Children.Children_ item = new Children.Children_();
                            item.userNickName = getResources().getString(R.string.homefragment_type);
                            item.id = "";

                            // The list is cleared in place rather than replaced, keeping the same
                            // list object that earlier option listeners' captured children came
                            // from.
                            if (HomeFragment.this.children != null) {
                                HomeFragment.this.children.clear();
                            } else {
                                HomeFragment.this.children = new ArrayList<Children.Children_>();
                            }

                            children.add(item);
                            for (Children.Children_ child : childrenBean.children) {
                                children.add(child);
                            }

                            populateChildOptions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        trackRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addToQueue(childrenRequest);
    }

    /** 获取用户所在班级的班名 */
    private void loadClassName() {
        // Reset before the request so a stale name is never read while the lookup is pending.
        className = "";
        if (classNameRequest != null) {
            classNameRequest.cancel();
        }
        classNameRequest = ApiRequestFactory.getInstance().getClassInfo(role, String.valueOf(currentUser.mId),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Codes 1 and 2 are both treated as success; code 2 also shows the
                        // server's msg for 2000 ms before the name is read.
                        final int code = response.optInt("code");
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                final String error = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), error, 2000).show();
                            }

                            try {
                                // When "class" is missing, optJSONObject returns null and the
                                // optString call throws a NullPointerException; it is caught here,
                                // so className stays "".
                                final JSONObject clazz = response.optJSONObject("class");
                                className = CloudUtils.stripFirstFiveChars(
                                        clazz.optString("name")).trim();
                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }
                        } else {
                            // For any other code, a non-empty msg is shown for 3500 ms and the
                            // request goes through the same handling as a network error, with a
                            // null error.
                            final String error = response.optString("msg");
                            if (!TextUtils.isEmpty(error)) {
                                CloudToast.makeText(getActivityContext(), error, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        classNameRequest.cancel();
                        classNameRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addToQueue(classNameRequest);
    }

    /**
     * Loads the teacher's classes into the selector. Role 3 is always passed, whatever the role
     * field holds, and the "classes" array is read from the response.
     */
    private void loadClasses() {
        classesRequest = ApiRequestFactory.getInstance().getClassInfo(3,
                String.valueOf(currentUser.mId), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                final String error = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), error, 3500).show();
                            }

                            JSONArray cls = response.optJSONArray("classes");
                            if (HomeFragment.this.classes != null) {
                                HomeFragment.this.classes.clear();
                            } else {
                                HomeFragment.this.classes = new ArrayList<Clazz>();
                            }

                            // The leading entry with an empty id and the homefragment_type label;
                            // choosing it sends no class filter.
                            Clazz item = new Clazz("", getResources().getString(
                                    R.string.homefragment_type), "",
                                    "", 0, "");

                            classes.add(item);
                            List<Clazz> tmpClasses = ListUtils.newArrayList();
                            for (int i = 0; i < cls.length(); i++) {
                                final Clazz c = new Clazz(cls.optJSONObject(i));
                                tmpClasses.add(c);
                            }
                            // Only the server classes are sorted and then have
                            // removeStageInClassName applied, so the leading entry always stays
                            // first.
                            CloudUtils.sortClasses(tmpClasses);

                            for (Clazz next : tmpClasses) {
                                next.removeStageInClassName();
                            }
                            HomeFragment.this.classes.addAll(tmpClasses);
                            populateClassOptions();
                        } else {
                            final String error = response.optString("msg");
                            if (!TextUtils.isEmpty(error)) {
                                CloudToast.makeText(getActivityContext(), error, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        classesRequest.cancel();
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addToQueue(classesRequest);
    }

    /**
     * Loads subjects for the user's class. Any previous request is cancelled first, and the user
     * id comes from the host callback rather than currentUser.
     */
    private void loadSubjects() {
        if (subjectsRequest != null) {
            subjectsRequest.cancel();
        }
        final String userID = String.valueOf(callback.getCloudUser().mId);
        subjectsRequest = ApiRequestFactory.getInstance().getSubjects(false, clazzId, userID,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        JSONArray subjectArray = jsonObject.optJSONArray("subjects");
                        // A missing or empty array is handled like a failed request, and nothing
                        // is rebuilt, so the previous options stay on screen.
                        if (subjectArray == null || subjectArray.length() == 0) {
                            onErrorResponse(null);
                            return;
                        }
                        final int length = subjectArray.length();
                        // Replaced with a new list here, unlike children and classes, which are
                        // cleared in place; earlier option listeners keep the Subject objects they
                        // captured.
                        subjects = ListUtils.newArrayListWithCapacity(length);
                        Subject item = new Subject(-1, "",
                                getResources().getString(R.string.homefragment_type));
                        subjects.add(item);
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject sub = subjectArray.optJSONObject(i);
                                if (sub != null) {
                                    // 初中阶段只保留同学段的科目
                                    final String s_ = sub.optString("stage");
                                    // Only for stage "1" is the list filtered, keeping subjects
                                    // whose own stage is "1" too; for any other stage every
                                    // subject is kept. For example, with stage "1", a subject with
                                    // stage "2" is dropped.
                                    if (stage.equals("1")) {
                                        if (stage.equals(s_)) {
                                            subjects.add(new Subject(sub));
                                        }
                                    } else {
                                        subjects.add(new Subject(sub));
                                    }
                                }
                            } catch (Exception e) {
                                // A failing entry ends the loop; subjects added before it are
                                // still shown.
                                break;
                            }
                        }
                        populateSubjectOptions();
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        trackRequest = null;
                        handleAuthError(volleyError, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addToQueue(subjectsRequest);
    }

    /**
     * Shows the chosen child, subject or class name as the header title. When nothing real is
     * chosen it shows the role's generic title resource instead: an empty id, or a subject code
     * below 0, counts as nothing chosen. Roles other than 2, 3 and 5 leave the title unchanged.
     */
    private void updateHeadTitle() {
        if (role == 5) {
            if (selectedChild != null && !TextUtils.isEmpty(selectedChild.id)) {
                headView.setTitle(selectedChild.userNickName);
            } else {
                headView.setTitleRes(R.string.homefragment_tv_child);
            }
        } else if (role == 2) {
            if (selectedSubject != null && selectedSubject.mCode >= 0) {
                headView.setTitle(selectedSubject.mName);
            } else {
                headView.setTitleRes(R.string.homefragment_tv_subject);
            }
        } else if (role == 3) {
            if (selectedClass != null && !TextUtils.isEmpty(selectedClass.mId)) {
                headView.setTitle(selectedClass.mName);
            } else {
                headView.setTitleRes(R.string.homefragment_tv_classes);
            }
        }
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The host activity must implement HomeCallback, because resume and clicks read the user and
     * class state through it; any other host fails at attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeCallback) {
            callback = (HomeCallback) activity;
        } else {
            throw new IllegalArgumentException(
                    "The container activity should implement the HomeFragment#Callback.");
        }
    }

    /**
     * The create and join buttons both open ClassActivity with the user, marked by
     * "extra-args-from": 1 for create and 2 for join. A tap on the bottom layer closes the
     * selector, and any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view != createButton && view != joinButton) {
            if (view == bottomLayout) {
                hideSelectPanel();
            }
        } else {
            final Intent intent = new Intent(getActivityContext(), ClassActivity.class);
            if (view == createButton) {
                intent.putExtra("extra-args-from", 1);
            } else {
                intent.putExtra("extra-args-from", 2);
            }
            intent.putExtra("extra-args-user", callback.getCloudUser());
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the global image loader when the fragment is destroyed; pause and resume only
        // pause and resume it.
        ImageLoader.getInstance().stop();
    }

    /**
     * Cancels every request a field still holds, so no callback touches the views while the
     * fragment is paused.
     */
    @Override
    public void onFragmentPause() {
        if (trackRequest != null) {
            trackRequest.cancel();
        }
        if (childrenRequest != null) {
            childrenRequest.cancel();
        }
        if (classesRequest != null) {
            classesRequest.cancel();
        }
        if (subjectsRequest != null) {
            subjectsRequest.cancel();
        }
        if (classNameRequest != null) {
            classNameRequest.cancel();
        }
        ImageLoader.getInstance().pause();
    }

    /**
     * Runs the whole setup on each resume, in this order. First it reads the user, then picks the
     * adapter and starts the role's option loads, then wires the list and header, then builds the
     * select panels. Last comes onRefresh, which fires the first track load. onRefresh reads
     * currentUser and the adapters, so it must stay last.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        hasCreatedClass = callback.isClassCreated();
        currentUser = callback.getCloudUser();

        role = currentUser.mRole;
        stage = currentUser.mStage;
        clazzId = currentUser.mClazz;
        roleName = resolveRoleName();
        // The header stays disabled until a populate method has filled the option group.
        headView.setEnabled(false);
        // Parents start by loading children; students show a loading state and load subjects plus
        // the class name. Teachers without a class go straight to the empty state and lose the
        // header icon; otherwise they load classes.
        if (role == 5) {
            // 家长版本
            parentAdapter = new ParentTrackAdapter(getActivityContext(), parentGroups, role);
            listView.setAdapter(parentAdapter);
            titleText.setText(currentUser.mNickName);
            loadChildren();
            hasChildSelected = 0;
            updateHeadTitle();
        } else if (role == 2)// student
        {
            parentAdapter = new ParentTrackAdapter(getActivityContext(), parentGroups, role);
            listView.setAdapter(parentAdapter);
            contentView.showLoading();
            titleText.setText(currentUser.mNickName + getString(R.string.home_classmate));
            loadSubjects();
            loadClassName();
            updateHeadTitle();
        } else if (role == 3) {
            if (currentUser == null || TextUtils.isEmpty(currentUser.mClazz)
                    || "0".equals(currentUser.mClazz)) {
                showEmptyState();
                headView.setRightIcon(0, false);
            } else {
                contentView.showLoading();
                loadClasses();
                updateHeadTitle();
            }
            // The teacher adapter is set in both teacher branches, because group expand, collapse
            // and clicks use it whenever role is 3.
            teacherAdapter = new TeacherTrackAdapter(getActivityContext(), teacherGroups, role);
            listView.setAdapter(teacherAdapter);
            titleText.setText(currentUser.mNickName + getString(R.string.login_teacher));
        }

        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftViewClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);

        // Each resume installs fresh listeners on the same list view; they replace the earlier
        // ones, so they do not stack.
        listView.setOnChildClickListener(new ChildClickListener());
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // On expand, the first child of the group gets isChecked false, and collapse sets
                // it true. The adapter is notified in both cases so rows can redraw from that
                // flag.
                if (role == 3) {
                    HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack_ =
                            (HomeTrack_Teacher.HomeTrack_Teacher_) teacherAdapter.getChild(groupPosition, 0);
                    if (teacherTrack_ != null) {
                        teacherTrack_.isChecked = false;
                    }
                    teacherAdapter.notifyDataSetChanged();
                } else {
                    HomeTrack_StudentParent.HomeTrack_StudentParent_ parentTrack_ =
                            (HomeTrack_StudentParent.HomeTrack_StudentParent_) parentAdapter.getChild(groupPosition, 0);
                    if (parentTrack_ != null) {
                        parentTrack_.exercise.isChecked = false;
                    }
                    parentAdapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (role == 3) {
                    HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack_ =
                            (HomeTrack_Teacher.HomeTrack_Teacher_) teacherAdapter.getChild(groupPosition, 0);
                    if (teacherTrack_ != null) {
                        teacherTrack_.isChecked = true;
                    }
                    teacherAdapter.notifyDataSetChanged();
                } else {
                    HomeTrack_StudentParent.HomeTrack_StudentParent_ parentTrack_ =
                            (HomeTrack_StudentParent.HomeTrack_StudentParent_) parentAdapter.getChild(groupPosition, 0);
                    if (parentTrack_ != null) {
                        parentTrack_.exercise.isChecked = true;
                    }
                    parentAdapter.notifyDataSetChanged();
                }
            }
        });
        bottomLayout.setOnClickListener(this);
        // Built after the views exist and only on resume, so onRightViewClick and hideSelectPanel
        // rely on a resume having run first.
        leftSelectPanel = new ChildSelectPopup(selectLayout);
        rightSelectPanel = new ListFilterHelper(selectLayout);
        onRefresh();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        this.getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // On refresh the page size is widened to the number of items already shown, rounded up to
        // whole pages of 10, so the first page reloads everything the user had scrolled through;
        // e.g. 23 items loaded gives page 0 with size 30. Up to 10 items keeps the default size of
        // 10.
        if (this.currentUser.mRole == 3) {
            // Exactly 10 items falls to the else branch and keeps size 10, because the test is
            // strictly greater than 10.
            if (teacherItems != null && teacherItems.size() > 10) {
                pageSize = (this.teacherItems.size() + 9) / 10 * 10;
            } else {
                pageSize = 10;
            }
        } else {
            if (parentItems != null && parentItems.size() > 10) {
                pageSize = (this.parentItems.size() + 9) / 10 * 10;
            } else {
                pageSize = 10;
            }
        }
        // Mode 1 replaces the whole list with the reloaded first page.
        pageIndex = 0;
        reloadTrack(1);// refresh
    }

    /**
     * Both panels must be ready; the header button then opens the selector through the right
     * panel's create(3) animation and shows the dimming bottom layer. If either panel is not
     * ready, the tap runs the hide path instead.
     */
    @Override
    public void onRightViewClick(TextView rightView) {
        if (leftSelectPanel.ready == true && rightSelectPanel.ready == true) {
            rightSelectPanel.create(3).start();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            hideSelectPanel();
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        contentView = (ContentView) findView(R.id.content);
        contentLayout = (RelativeLayout) findView(R.id.content_content);
        emptyLayout = findView(R.id.fragment_home_nonelayout);
        displayLayout = findView(R.id.fragment_home_displaylayout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        listView = (ExpandableListView) findView(R.id.home_listview);
        selectLayout = (LinearLayout) findView(R.id.home_select_layout);
        bottomLayout = (LinearLayout) findView(R.id.llLayout);
        optionGroup = (RadioGroup) findView(R.id.radioGroup);
        logoView = (ImageView) findView(R.id.logo);
        titleText = (TextView) findView(R.id.tip_1);
        tipText = (TextView) findView(R.id.tip_2);
        createButton = (TextView) findView(R.id.create);
        joinButton = (TextView) findView(R.id.join);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The selector icon is set before the role is known; a teacher without a class clears it
        // on resume.
        headView.setRightIcon(R.drawable.ic_tv_selectoption, false);
        headView.setRightViewClickListener(this);
    }

    /**
     * @param loadMode : 数据加载模式：<br />
     *            1: 加载第一页数据, 并覆盖原有数据 <br />
     *            2: 加载下一页数据, 并追加至列表尾部
     */
    private void loadTrackList(final int loadMode) {
        // Only one track request is live at a time; cancelling here means pages from a filter that
        // has since changed are dropped.
        if (trackRequest != null) {
            trackRequest.cancel();
        }
        String subject = "";
        // The subject parameter is built from mStage and the last decimal digit of mCode; for
        // example, a code of 23 contributes 3. The leading Subject (code -1) and no selection both
        // send "".
        if (selectedSubject != null && selectedSubject.mCode >= 0) {
            subject = selectedSubject.mStage + selectedSubject.mCode % 10;
        }
        String childID = selectedChild == null ? "" : selectedChild.id;
        String classID = selectedClass == null ? "" : selectedClass.mId;
        // A child id counts as chosen only when it is non-null and non-empty; the leading child
        // entry has id "", so it sets 0.
        if (childID != null && !childID.equals(""))// 选过child才为1
        {
            hasChildSelected = 1;
        } else {
            hasChildSelected = 0;
        }

        final long nowTs = System.currentTimeMillis();
        // The call also stores userId as a side effect, and userId is then passed to
        // getExerciseTrace, so signing must come before the request is built. It signs the current
        // pageIndex and pageSize, so those must already be final here.
        sign = buildSignature(classID, childID, subject, nowTs);

        // The same nowTs, pageIndex and pageSize that were signed are sent, so the signature
        // matches the parameters.
        trackRequest = ApiRequestFactory.getInstance().getExerciseTrace(roleName, userId, sign, classID,
                childID, subject, pageIndex, pageSize, nowTs, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        contentView.showContent();
                        final int code = jsonObject.optInt("code");
                        // Codes 1 and 2 are processed as data; code 2 also shows the server's msg
                        // for 2000 ms first.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                final String error = jsonObject.optString("msg");
                                CloudToast.makeText(getActivityContext(), error, 2000).show();
                            }

                            // Students and parents share one parsed type and adapter; teachers use
                            // their own below.
                            if (role == 2 || role == 5) {
                                parentTrack = CloudUtils.fromJson(jsonObject.toString(),
                                        HomeTrack_StudentParent.class);
                                if (parentTrack != null && parentTrack.list.size() > 0) {
                                    // Mode 1 drops the old items, so the first page replaces the
                                    // list; mode 2 keeps them, so new items are appended.
                                    if (loadMode == 1) {
                                        parentItems.clear();
                                        parentGroups.clear();
                                    }

                                    for (HomeTrack_StudentParent.HomeTrack_StudentParent_ track : parentTrack.list) {
                                        parentItems.add(track);
                                        // Clearing the groups here means the grouping pass below
                                        // rebuilds every group from the full accumulated item
                                        // list, not just the new page.
                                        parentGroups.clear();
                                    }

                                    // 按开始日期的年月分组
                                    for (HomeTrack_StudentParent.HomeTrack_StudentParent_ next : parentItems) {
                                        // Each item joins the first group whose first item has the
                                        // same startDate year and month, or else starts a new
                                        // group. Groups appear in the order their first item
                                        // appears. For example, items from March, March and
                                        // February give two groups: [March, March] and [February].
                                        boolean newGroup = true;
                                        List<HomeTrack_StudentParent.HomeTrack_StudentParent_> newItems = ListUtils.newArrayList();
                                        if (parentGroups != null && parentGroups.size() == 0) {
                                            newItems.add(next);
                                            parentGroups.add(newItems);
                                        } else {
                                            for (int i = 0; i < parentGroups.size(); i++) {
                                                HomeTrack_StudentParent.StartDate date = parentGroups.get(i).get(0).exercise.startDate;
                                                if (date.year == next.exercise.startDate.year
                                                        && date.month == next.exercise.startDate.month) {
                                                    parentGroups.get(i).add(next);
                                                    newGroup = false;
                                                    break;
                                                }
                                            }

                                            if (newGroup) {
                                                newItems.add(next);
                                                parentGroups.add(newItems);
                                            }
                                        }
                                    }

                                    // Every group is expanded after regrouping, so all months show
                                    // their rows without a tap.
                                    for (int i = 0; i < parentAdapter.getGroupCount(); i++) {
                                        listView.expandGroup(i);
                                    }
                                    // The host is told the total number of loaded tracks across
                                    // pages, not the size of this page.
                                    callback.updateTrackCount(parentItems.size());
                                    parentAdapter.notifyDataSetChanged();

                                    // The footer is reset to the loading text whenever a page
                                    // brings items, undoing an earlier "no more" message.
                                    refreshLayout.setFooterViewTextview(getActivityContext().getString(
                                            R.string.data_loading));
                                } else {
                                    // An empty first page clears both lists and shows the empty
                                    // state. An empty later page keeps the list and only changes
                                    // the footer to the no-more text.
                                    if (loadMode == 1) {
                                        parentItems.clear();
                                        parentGroups.clear();
                                        showEmptyState();
                                    } else {
                                        refreshLayout.setFooterViewTextview(getActivityContext().getString(
                                                R.string.data_no_more));
                                    }
                                }
                            } else if (role == 3) {
                                teacherTrack = CloudUtils.fromJson(jsonObject.toString(),
                                        HomeTrack_Teacher.class);
                                // The teacher path mirrors the student/parent one; the difference
                                // is that it groups by createTime year and month.
                                if (teacherTrack != null && teacherTrack.list.size() > 0) {
                                    if (loadMode == 1) {
                                        teacherItems.clear();
                                        teacherGroups.clear();
                                    }

                                    for (HomeTrack_Teacher.HomeTrack_Teacher_ track : teacherTrack.list) {
                                        teacherItems.add(track);
                                        teacherGroups.clear();
                                    }

                                    // 按创建时间的年月分组
                                    for (HomeTrack_Teacher.HomeTrack_Teacher_ next : teacherItems) {
                                        boolean newGroup = true;
                                        List<HomeTrack_Teacher.HomeTrack_Teacher_> newItems = ListUtils.newArrayList();
                                        if (teacherGroups != null && teacherGroups.size() == 0) {
                                            newItems.add(next);
                                            teacherGroups.add(newItems);
                                        } else {
                                            for (int i = 0; i < teacherGroups.size(); i++) {
                                                HomeTrack_Teacher.HomeTrack_Teacher_ first = teacherGroups.get(i).get(0);
                                                // Groups whose first item is null, or whose
                                                // createTime is null, are skipped when matching; an
                                                // item that matches no group starts a new one.
                                                if (first != null) {
                                                    HomeTrack_Teacher.CreateTime date = first.createTime;
                                                    if (date != null) {
                                                        if (date.year == next.createTime.year
                                                                && date.month == next.createTime.month) {
                                                            teacherGroups.get(i).add(next);
                                                            newGroup = false;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if (newGroup) {
                                                newItems.add(next);
                                                teacherGroups.add(newItems);
                                            }
                                        }
                                    }

                                    // Unlike the student/parent path, the adapter is notified
                                    // before the groups are expanded.
                                    callback.updateTrackCount(teacherItems.size());
                                    teacherAdapter.notifyDataSetChanged();
                                    for (int i = 0; i < teacherAdapter.getGroupCount(); i++) {
                                        listView.expandGroup(i);
                                    }

                                    refreshLayout.setFooterViewTextview(getActivityContext().getString(
                                            R.string.data_loading));
                                } else {
                                    if (loadMode == 1) {
                                        teacherGroups.clear();
                                        teacherItems.clear();
                                        showEmptyState();
                                    } else {
                                        refreshLayout.setFooterViewTextview(getActivityContext().getString(
                                                R.string.data_no_more));
                                    }
                                }
                            }

                            // Restores the row the user last opened, then clears the request so
                            // later loads do not jump again; any failure to select is ignored.
                            try {
                                if (scrollPosition > -1) {
                                    listView.setSelection(scrollPosition);
                                    scrollPosition = -1;
                                }
                            } catch (Exception ignore) {
                            }

                            // stop_pull-to-refresh.
                            contentView.showContent();
                            // Both the pull-to-refresh and load-more indicators are stopped on
                            // every processed response, whether or not it had data.
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoading(false);
                        } else {
                            // Any other code shows a non-empty msg for 3500 ms and then takes the
                            // same error path as a failed request.
                            final String error = jsonObject.optString("msg");
                            if (!TextUtils.isEmpty(error)) {
                                CloudToast.makeText(getActivityContext(), error, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    // On failure, the refresh and load indicators stop and the content view shows
                    // its error state.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // stop_pull-to-refresh.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);

                        contentView.showError();
                        // The retry listener reloads page 0 in mode 1 but keeps the current
                        // pageSize, so a widened refresh size is reused on retry.
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View view) {
                                contentView.showLoading();
                                pageIndex = 0;
                                loadTrackList(1);
                            }
                        });
                        handleAuthError(volleyError, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addToQueue(trackRequest);
    }

    /**
     * The track list is made visible before each load, so an earlier empty state is hidden.
     * showEmptyState switches back if the first page comes back empty.
     */
    private void reloadTrack(final int loadMode) {
        displayLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadTrackList(loadMode);
    }

    /**
     * Opens the detail screen for the tapped row. The row is found in the group lists by group and
     * child position, so the groups must match what the adapter shows.
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view,
                int groupPosition, int childPosition, long l) {
            // Stored so the next successful track load can select this row again.
            scrollPosition = childPosition;
            Intent intent = new Intent();
            // Writes 0 under "extra-args-swap-position" in the private "com.zendeza.cloud"
            // preferences before each detail screen opens.
            SharedPreferences sharedPreferences = HomeFragment.this.getActivity().getSharedPreferences(
                    "com.zendeza.cloud", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("extra-args-swap-position", 0);
            editor.apply();

            if (role == 3) {
                HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack_ = teacherGroups.get(groupPosition).get(childPosition);
                openTeacherTrack(teacherTrack_, intent);
            } else {
                HomeTrack_StudentParent.HomeTrack_StudentParent_ parentTrack_ = parentGroups.get(groupPosition).get(childPosition);
                openStudentParentTrack(parentTrack_, intent);
            }
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    }

    /**
     * Sets the selector height at 50 dp per option, capped at 300 dp. For example, 4 options give
     * 200 dp, and 6 or more give 300 dp. Only the existing params object's height field is
     * changed.
     */
    public void updateSelectHeight(int i) {
        ViewGroup.LayoutParams params = selectLayout.getLayoutParams();
        if (i < 7) {
            params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math.floor(i
                    * 50));
        } else {
            params.height = CloudUtils.dpToPx(getActivityContext(), (float) Math
                    .floor(300.0));
        }
    }

    /**
     * The next page index counts in pages of 10. After a refresh with pageIndex 0 and pageSize 30,
     * it becomes (0+1)*30/10 = 3 with size 10, which asks for items 30 to 39. With the default
     * size it simply adds one, so 3 becomes 4.
     */
    @Override
    public void onLoadMore() {
        // Load-more asks for the next page with the default size and appends it (mode 2) instead
        // of replacing the list; after a widened refresh the next page is the one past all it
        // reloaded.
        pageIndex = (pageIndex + 1) * pageSize / 10;// add one page
        pageSize = 10;
        reloadTrack(2);// load more
    }

    /**
     * Picks the target by exercise type. Type 1 goes to the message homework screen, with pen and
     * message status added. Type 0 goes to the homework screen, and type 103 goes to the prepare
     * report, which receives exerciseID as its assignmentID. Any other type goes to the paper
     * screens. The user and the student id are always attached.
     */
    private void openStudentParentTrack(HomeTrack_StudentParent.HomeTrack_StudentParent_ parentTrack,
            Intent intent) {
        int homeworkType = parentTrack.status;// 作业status
        int trackType = parentTrack.exercise.type;// 作业type
        if (trackType == 1) {
            putMessageStatus(parentTrack, intent);
            intent.putExtra("userID", parentTrack.userID);
            intent.putExtra("assignmentID", parentTrack.id);
            intent.putExtra("exerciseID", parentTrack.exerciseID);
            intent.setClass(getActivityContext(), MessageHomeworkActivity.class);
            intent.putExtra("assignmentID", parentTrack.id);
        } else if (trackType == 0) {
            intent.setClass(getActivityContext(), HomeworkActivity.class);
            intent.putExtra("homework_status", parentTrack.status);
            intent.putExtra("assignmentID", parentTrack.id);
        } else if (trackType == 103) {
            intent.setClass(getActivityContext(), PrepareReportActivity.class);
            intent.putExtra("assignmentID", parentTrack.exerciseID);
            intent.putExtra("homework_status", parentTrack.status);
        } else {
            intent.putExtra("assignmentID", parentTrack.id);
            // For any other type, a parent always gets the correction screen. A student gets it
            // only for status 3, 4 or 5, and otherwise gets the paper homework screen.
            if (role == 5) {
                intent.putExtra("studentName", parentTrack.studentName);
                intent.setClass(getActivityContext(), PaperCorrectionActivity.class);
                intent.putExtra("exerciseID", parentTrack.exerciseID);
                intent.putExtra("homework_status", parentTrack.status);
            } else {
                if (homeworkType == 3 || homeworkType == 5 || homeworkType == 4) {
                    intent.setClass(getActivityContext(), PaperCorrectionActivity.class);
                    intent.putExtra("exerciseID", parentTrack.exerciseID);
                    intent.putExtra("homework_status", parentTrack.status);
                } else {
                    intent.setClass(getActivityContext(), PaperHomeworkActivity.class);
                    intent.putExtra("exerciseID", parentTrack.exerciseID);
                }
            }
        }
        intent.putExtra("extra-args-user", currentUser);
        intent.putExtra("extra-args-student-id", parentTrack.userID);
        startActivity(intent);
    }

    /**
     * Signs uid, subject, key, classID, childID, p, ps and ts. The page values come from the
     * fields, not the arguments, and userId is refreshed from currentUser so loadTrackList can
     * send the same value.
     */
    private String buildSignature(String clazzId, String childId, String subject, long ts) {
        userId = String.valueOf(currentUser.mId);
        return CloudUtils.signParams(ParamsBuilder.create().put("uid", CloudUtils.nullToEmpty(userId))
                .put("subject", subject).put("key", "APP_KEY_PLACEHOLDER")
                .put("classID", clazzId).put("childID", childId)
                .put("p", String.valueOf(pageIndex)).put("ps", String.valueOf(pageSize))
                .put("ts", CloudUtils.nullToEmpty("" + ts)).build());
    }

    /**
     * Copies usePen and maps the homework status to a message status. Statuses 1 and 2 map to 1, 3
     * maps to 2, 5 maps to 3, and anything else, including 4, maps to 0.
     */
    private void putMessageStatus(HomeTrack_StudentParent.HomeTrack_StudentParent_ parentTrack,
            Intent intent) {
        if (parentTrack.exercise.usePen) {
            intent.putExtra("usePen", true);
        } else {
            intent.putExtra("usePen", false);
        }
        int status = parentTrack.status;
        int message_status = 3;

        switch (status) {// homework.status

        case 1:
        case 2:
            message_status = 1;
            break;

        case 3:
            message_status = 2;
            break;

        case 5:
            message_status = 3;
            break;

        default:
            message_status = 0;
        }

        intent.putExtra("message_status", message_status);
    }

    /**
     * Picks the teacher's target by track type. Type 1 goes to the message homework screen with
     * usePen. Type 0 goes to the homework or report screen, type 103 goes to the prepare report
     * flagged as opened from here, and anything else goes to the correction screen. The user and
     * exerciseID, which is the track id, are always added.
     */
    private void openTeacherTrack(HomeTrack_Teacher.HomeTrack_Teacher_ teacherTrack_,
            Intent intent) {
        int trackType = teacherTrack_.type;// type
        if (trackType == 1) {
            if (teacherTrack_.usePen) {
                intent.putExtra("usePen", true);
            } else {
                intent.putExtra("usePen", false);
            }
            intent.setClass(getActivityContext(), MessageHomeworkActivity.class);
        } else if (trackType == 0) {
            // A type 0 track with no questions but at least one video opens the homework screen;
            // any other count opens the report screen.
            if (teacherTrack_.quesCount == 0 && teacherTrack_.videoCount > 0) {
                intent.setClass(getActivityContext(), HomeworkActivity.class);
            } else {
                intent.setClass(getActivityContext(), HomeReportActivity.class);
            }
            intent.putExtra("teacher_track", teacherTrack_);
        } else if (trackType == 103) {
            intent.setClass(getActivityContext(), PrepareReportActivity.class);
            intent.putExtra("teacher_track", teacherTrack_);
            intent.putExtra("isInHomeFragment", true);
        } else {
            intent.setClass(getActivityContext(), PaperCorrectionActivity.class);
            intent.putExtra("teacher_track", teacherTrack_);
        }
        intent.putExtra("extra-args-user", currentUser);
        // Sets the class loader used to unpack the extras to the one that loaded the User class,
        // so the attached user and track can be read back.
        intent.setExtrasClassLoader(currentUser.getClass().getClassLoader());
        intent.putExtra("exerciseID", teacherTrack_.id);
        startActivity(intent);
    }

    private ParentTrackAdapter parentAdapter;
    private TeacherTrackAdapter teacherAdapter;

    /**
     * Contract the host activity must fulfil, checked at attach. It supplies the signed-in user
     * and whether a class has been created, and it receives the total loaded track count after
     * each non-empty page.
     */
    public interface HomeCallback {
        boolean isClassCreated();

        User getCloudUser();

        void updateTrackCount(int count);
    }
}
