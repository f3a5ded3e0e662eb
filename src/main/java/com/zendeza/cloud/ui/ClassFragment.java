/*
 * Shows the signed-in user's classes as a swipe-refreshable list, or a role-specific empty view
 * when there are none, and handles create, join, open, transfer, promote, stop and quit actions.
 * Each resume re-fetches the classes for the host's role through ApiRequestFactory and rebuilds
 * ClassAdapter from the response. For role 3 it then asks ClassDataManager for cached classes, so
 * ClassChangeListener can compare them, toast about new students, open the teacher-approval dialog
 * and update the host's pending badge. Write actions go through a password dialog, send one
 * request each, and refresh the list on success. Each in-flight request lives in a field so a
 * newer call or onFragmentPause can cancel it, and the host activity must implement
 * ClassFragmentHost to supply the user and role.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.UnCheckTeacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.ClassDataManager;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.ClassBgView;
import com.zendeza.cloud.view.CloudCheckTeachersDialog;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.cloud.view.PromoteDialog;
import com.zendeza.cloud.view.SwipeRefreshLayout;
import com.zendeza.cloud.widgets.DrawableSpan;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for list taps, swipe refresh, the error view, both header
 * buttons, the approval dialog and all click sources, so onClick tells sources apart by view id or
 * by comparing against the popup's text views.
 */
public class ClassFragment extends CloudFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ContentView.ErrorClickListener,
        AdapterView.OnItemClickListener, CloudCheckTeachersDialog.ResultListener
        , HeadView.RightViewClickListener, HeadView.LeftViewClickListener
{
    public static final String TAG = "CreateOrInFragment";

    /**
     * Intent extra keys shared with the activities this fragment starts; the receiving screens
     * must read them with these exact strings.
     */
    public static final String EXTRA_FROM = "extra-args-from";
    public static final String EXTRA_CLASS_LIMIT = "extra-args-class-limit";
    public static final String EXTRA_SELECT_CLASS = "extra-args-select-class";
    public static final String EXTRA_CLASS_LIST = "extra-args-class-list";
    public static final String EXTRA_CLASS_POSITION = "extra-arge-class-position";
    public static final String EXTRA_CLASS_ID = "extra-arge-class-id";
    public static final String EXTRA_CLASS_NUMBER = "extra-arge-class-number";

    /**
     * Values for EXTRA_FROM that tell ClassActivity whether to open the create flow or the join
     * flow.
     */
    public static final int FROM_CREATE = 1;
    public static final int FROM_JOIN = 2;

    /**
     * Assigned in onAttach and dereferenced without null checks by nearly every method, so it must
     * be set before any view callback runs.
     */
    private ClassFragmentHost host;

    /**
     * Starts at 5 and is overwritten for role 3 by the response's "classLimit" field; optInt
     * yields 0 when the field is missing, and a limit of 0 turns off the create check in onClick.
     */
    private int classLimit = 5;

    private ContentView contentView;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Stays null until the first successful class response, which is why onItemClick, onClick and
     * countOpenClasses check it before use; each response replaces it with a new adapter.
     */
    private ClassAdapter adapter;

    /**
     * Exactly one of these three containers is visible at a time, and showListOrEmpty is the only
     * place that switches them.
     */
    private View emptyViewTeacher;
    private View emptyViewStudent;
    private View notEmptyView;

    private View teacherCreateButton;
    private View studentJoinButton;
    /**
     * At most one of these is attached to the list: listHeaderView with the create and join rows
     * for role 3, or a blank spacer for other roles.
     */
    private View listHeaderView;
    private View emptyHeaderView;

    private HeadView headView;

    /**
     * uncheckedCount comes from the server response in initData, while unreadCount comes from the
     * cache comparison in ClassChangeListener; the host's badge is set to their sum.
     */
    private int uncheckedCount;
    private int unreadCount;
    /**
     * A single observer instance is passed to ClassDataManager on every role 3 load, so every load
     * reports back to the same onClassesLoaded.
     */
    private ClassChangeListener classObserver = new ClassChangeListener();
    private CloudCheckTeachersDialog checkTeachersDialog;

    /**
     * One field per request kind, so starting a new request of that kind, or pausing the fragment,
     * can cancel the one still running.
     */
    private Request classRequest;
    private Request checkRequest;
    private Request quitRequest;
    private Request stopRequest;
    private Request setTypeRequest;
    /**
     * Shared by all four write requests; each request cancels the current one before showing its
     * own "saving" or "checking" dialog.
     */
    private CloudDialog progressDialog;
    /**
     * Holds both the change-boss prompt and the single-button promote notice, so opening either
     * one cancels the other.
     */
    private CloudDialog changeBossDialog;
    private PasswordDialog confirmDialog;
    private PromoteDialog promoteDialog;
    private boolean viewCreated = false;
    private PopupWindow popupWindow;
    /**
     * Filled in by showManagePopup; the width and height are the popup content's measured natural
     * size.
     */
    private int[] popupLocation;
    int popupWidth;
    int popupHeight;

    private ImageView managerIcon;
    private TextView transferText, quitText, promoteText, stopText;

    /**
     * Read as a direct index into adapter.classes, without the header offset that onItemClick
     * subtracts; it starts at 0.
     */
    int selectedPosition = 0;
    /**
     * Passed unchanged to the transfer screen under "extra_args_boss".
     */
    private String bossId;


    private View firstDivider;
    private View secondDivider;
    /**
     * Set through setFromSubPage; with role 3 it makes the back arrow call onActivityBackPressed
     * instead of finishing the activity.
     */
    private boolean fromSubPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewCreated is set here, before the layout is inflated and before onViewCreated looks up
        // child views.
        viewCreated = true;
        return inflater.inflate(R.layout.fragment_class, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header's back button is wired here, and onFragmentResume may later change its text
        // for role 3 sub-page use.
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        // The join and create buttons live inside the empty views, so they only receive taps while
        // showListOrEmpty(false) shows those views.
        emptyViewStudent = findView(R.id.empty_view_student);
        studentJoinButton = emptyViewStudent.findViewById(R.id.stu_join);
        studentJoinButton.setOnClickListener(this);

        emptyViewTeacher = findView(R.id.empty_view_teacher);
        teacherCreateButton = emptyViewTeacher.findViewById(R.id.create);
        View teacherJoinButton = emptyViewTeacher.findViewById(R.id.join);
        teacherCreateButton.setOnClickListener(this);
        teacherJoinButton.setOnClickListener(this);

        notEmptyView = findView(R.id.not_empty_view);
        // The list and the refresh layout are both children of notEmptyView, so they are hidden
        // together whenever an empty view is shown.
        listView = (ListView) notEmptyView.findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) notEmptyView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores taps until a response has built the adapter and while the host has no user.
        if (adapter != null && host.getCloudUser() != null) {
            // List positions count the header views, so a tap on the header is dropped, and later
            // indexes subtract the header count; with one header, position 3 maps to class index
            // 2.
            if (position < listView.getHeaderViewsCount())
                return ;
            Intent intent = new Intent(getActivityContext(), ClassManageActivity.class);
            intent.putExtra("extra-args-user", host.getCloudUser());
            intent.putExtra(EXTRA_SELECT_CLASS, position-listView.getHeaderViewsCount());
            // The whole class list is sent along with the selected index, and the cast requires
            // adapter.classes to be an ArrayList at run time.
            intent.putParcelableArrayListExtra(EXTRA_CLASS_LIST, (ArrayList<Clazz>) adapter.classes);
            Clazz clazz = adapter.classes.get(position-listView.getHeaderViewsCount());
            if (clazz == null)
                return ;
            // Stores 1 for role 3 and 2 otherwise under "extra-args-swap-position"; the
            // change-boss prompt also writes 1 and the right header button writes 3, all before
            // starting the next screen.
            if (host.getRole() == 3) {
                getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit().putInt("extra-args-swap-position", 1).apply();
            } else {
                getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit().putInt("extra-args-swap-position", 2).apply();
            }
            startActivity(intent);
        }
    }

    @Override
    public void onErrorClick(View v) {
        // The loading state is shown only when the user's mClazz is non-empty and not "0", but the
        // reload runs in every case.
        User user = host.getCloudUser();
        if (user != null && !TextUtils.isEmpty(user.mClazz) && !"0".equals(user.mClazz)) {
            contentView.showLoading();
        }
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time, because every later callback casts nothing and calls host
        // directly.
        if (activity instanceof ClassFragmentHost) {
            host = (ClassFragmentHost) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the CreateOrInFragment#Callback.");
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // For role 2 the join text and its listener are set, but the right view stays hidden;
        // every other role gets an empty right text.
        if (host.getRole() == 2) {
            headView.setRightText(getString(R.string.class_join_class));
            headView.setRightVisibility(View.GONE);
            headView.setRightClickListener(this);
            headView.setLeftIcon(R.drawable.ic_back);
            headView.setLeftClickListener(this);
        }else{
            headView.setRightText("");
        }
        // The role 3 back label is applied after the role branch above, so it overrides the back
        // text set in onViewCreated only when fromSubPage is true.
        if (host.getRole() == 3 && fromSubPage) {
            headView.setLeftIcon(R.drawable.ic_back);
            headView.setLeftClickListener(this);
            headView.setLeftText(R.string.back);
        }
        // Shows the list container and loading state first, and initData's response then picks
        // list or empty view from the real data.
        showListOrEmpty(true);
        contentView.showLoading();
        initData();

        // Rebuilds the management popup on every resume, so onClick always compares taps against
        // the current text view objects.
        showManagePopup();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Cancels every request kind and the shared progress dialog, so no callback updates this
        // fragment's views while it is paused.
        if (classRequest != null) {
            classRequest.cancel();
        }
        if (checkRequest != null) {
            checkRequest.cancel();
        }
        if (quitRequest != null) {
            quitRequest.cancel();
        }
        if (stopRequest != null) {
            stopRequest.cancel();
        }
        if (setTypeRequest != null) {
            setTypeRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {

        // Groups the two empty-view buttons, the two header rows and the student join button,
        // because they all open ClassActivity.
        if (v.getId() == R.id.create
                || v.getId() == R.id.join
                || v.getId() == R.id.rl_create
                || v.getId() == R.id.rl_join
                || v.getId() == R.id.stu_join) {
            // Only role 3 is limited, and only open classes (mStatus 0) count; with classLimit 5
            // and five open classes the tip toast is shown and nothing is started.
            if (host.getRole() == 3 && adapter != null && classLimit > 0 && countOpenClasses() >= classLimit) {
                CloudToast.makeText(getActivityContext(), getString(R.string.class_create_more_tips, classLimit), 2000).show();
                return;
            }
            Intent intent = new Intent(getActivityContext(), ClassActivity.class);
            if (v.getId() == R.id.create||v.getId() == R.id.rl_create) {
                intent.putExtra(EXTRA_FROM, FROM_CREATE);


            } else if (v.getId() == R.id.join
                    ||v.getId() == R.id.stu_join
                    ||v.getId() == R.id.rl_join) {
                intent.putExtra(EXTRA_FROM, FROM_JOIN);


            }
            intent.putExtra("extra-args-user", host.getCloudUser());
            // Passes the number of classes still allowed; with classLimit 5 and 3 open classes the
            // extra is 2, with no adapter yet it is the full classLimit, and it never goes below
            // 0.
            int limit = classLimit;
            if (adapter != null) {
                if (classLimit - countOpenClasses() > 0) {
                    limit = classLimit - countOpenClasses();
                } else {
                    limit = 0;
                }
            }
            intent.putExtra(EXTRA_CLASS_LIMIT, limit);
            startActivity(intent);
        } else if (v == transferText || v == promoteText || v == stopText || v == quitText) {
            //班级管理中转让班级、申请升级、停用班级、退出班级
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The popup's target class comes from selectedPosition rather than from the tapped
            // row.
            Clazz clazz = adapter.classes.get(selectedPosition);
            // Transfer opens the teacher management screen with the class, the user and bossId,
            // and flags that it was started from this fragment.
            if (v == transferText) {
                Intent intent = new Intent(getActivityContext(), ClassManageTeacherActivity.class);
                intent.putExtra("extra-args-user", host.getCloudUser());
                intent.putExtra("extra_args_clazz", clazz);
                intent.putExtra("extra-args-user", host.getCloudUser());
                intent.putExtra("extra_args_boss", bossId);
                intent.putExtra("showclassfragment", 1);
                startActivity(intent);
            } else if (v == promoteText) {
                promoteClass(clazz);
            } else if (v == stopText) {
                showQuitOrStopDialog(clazz, false, false, -1);
            } else if (v == quitText) {
                // The class boss is matched by comparing the user id as a string with mBoss; a
                // boss must hand the class over before quitting, so they get the change-boss
                // prompt instead of the quit dialog.
                if (String.valueOf(host.getCloudUser().mId).equals(clazz.mBoss)) {
                    showChangeBossDialog();
                } else {
                    showQuitOrStopDialog(clazz, true, false, -1);
                }
            }
        }


    }

    /**
     * Any earlier prompt is cancelled first, so at most one change-boss or promote notice is open.
     */
    private void showChangeBossDialog() {
        if (changeBossDialog != null) {
            changeBossDialog.cancel();
        }
        changeBossDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, getString(R.string.tips_class_change_boss),
                null, null, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // The positive button opens ClassManageActivity at the selected class with
                // EXTRA_CLASS_POSITION 1, and then stores 1 under "extra-args-swap-position".
                Intent intent = new Intent(getActivityContext(), ClassManageActivity.class);
                intent.putExtra("extra-args-user", host.getCloudUser());
                intent.putExtra(EXTRA_SELECT_CLASS, selectedPosition);
                intent.putExtra(EXTRA_CLASS_POSITION, 1);
                intent.putParcelableArrayListExtra(EXTRA_CLASS_LIST, (ArrayList<Clazz>) adapter.classes);
                startActivity(intent);
                getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit().putInt("extra-args-swap-position", 1).apply();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        changeBossDialog.setPositiveText(R.string.go_to_set_boss);
        changeBossDialog.show();
    }

    /**
     * Cancelling first means only the newest class request can deliver a response, so overlapping
     * refreshes cannot apply an older list.
     */
    private void initData() {
        if (classRequest != null) {
            classRequest.cancel();
        }

        classRequest = ApiRequestFactory.getInstance().getClassByRole(host.getRole(),
                String.valueOf(host.getCloudUser().mId), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Codes 1 and 2 both count as success; code 2 also carries a message that
                        // is shown as a toast before the list is rebuilt.
                        int code = response.optInt("code");

                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            List<Clazz> classList = ListUtils.newArrayList();
                            // Reset before parsing, so the badge reflects only this response.
                            uncheckedCount = 0;

                            if (host.getRole() == 3) {
                                // Role 3 receives an array of classes plus its class limit; other
                                // roles receive a single "class" object.
                                classLimit = response.optInt("classLimit");
                                JSONArray array = response.optJSONArray("classes");
                                // If "classes" is missing, array is null and the exception is
                                // swallowed, leaving an empty list; items parsed before a failing
                                // entry stay in the list.
                                try {
                                    for (int i = 0; i < array.length(); i++) {
                                        Clazz clazz = new Clazz(array.optJSONObject(i));
                                        classList.add(clazz);
                                        // Counts one per class that the current user is boss of
                                        // and that has at least one teacher waiting for approval,
                                        // not one per waiting teacher.
                                        if (String.valueOf(host.getCloudUser().mId).equals(clazz.mBoss)
                                                && clazz.getUnCheckTeacherSize() > 0) {
                                            uncheckedCount++;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // If "class" is missing or does not parse, the list stays empty
                                // and the role's empty view is shown.
                                Clazz clazz = null;
                                JSONObject object = response.optJSONObject("class");
                                try {
                                    clazz = new Clazz(object);
                                    classList.add(clazz);
                                } catch (Exception e) {
                                }
                            }
                            // The list is sorted before the adapter is built, so adapter indexes,
                            // selectedPosition and the color rotation in getView all follow the
                            // sorted order.
                            CloudUtils.sortClasses(classList);
                            showListOrEmpty(classList.size() == 0 ? false : true);
                            host.setPendingCount(uncheckedCount);

                            // A new adapter replaces the old one on every response, so any code
                            // holding adapter.classes from an earlier response sees a list the
                            // view no longer shows.
                            adapter = new ClassAdapter(classList);
                            if (listView != null) {
                                listView.setAdapter(adapter);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (contentView != null) {
                                contentView.showContent();
                            }
                            // Starts the cache comparison only for role 3; ClassDataManager later
                            // calls ClassChangeListener.onClassesLoaded with the cached classes
                            // for this user.
                            if (host.getCloudUser() != null && host.getRole() == 3) {
                                ClassDataManager.getInstance((Application) getApplicationContext())
                                        .addListener(classObserver)
                                        .loadClasses(host.getCloudUser());
                            }
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Failure codes reuse the network error path, so they get the same
                            // error view and request reset, with a null error passed to
                            // handleAuthError.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (contentView != null) {
                            contentView.showError();
                        }

                        // Dropping the reference lets the next initData start without cancelling a
                        // finished request.
                        classRequest.cancel();
                        classRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        // Nothing is sent until the request is queued here.
        ApiRequestFactory.add(classRequest);
    }

    @Override
    public void onRefresh() {
        // A swipe reloads without switching to the loading view, because the refresh spinner
        // already shows progress.
        initData();
    }

    @Override
    public void onResult(List<UnCheckTeacher> passList, List<UnCheckTeacher> failList) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // 对老师进行审核
        submitTeacherChecks(passList, failList);
    }

    /**
     * For the list case the header is chosen by role, and for the empty case the view is chosen by
     * role.
     */
    private void showListOrEmpty(boolean isList) {

        if (isList) {
            emptyViewTeacher.setVisibility(View.GONE);
            emptyViewStudent.setVisibility(View.GONE);
            notEmptyView.setVisibility(View.VISIBLE);
            if (host.getRole() == 3) {
                // A header is added only when the list has none, so whichever header is present is
                // kept on later calls.
                if (listView.getHeaderViewsCount() == 0) {
                    listHeaderView = LayoutInflater.from(getActivityContext()).inflate(R.layout.view_class_list_header, listView, false);
                    RelativeLayout createButton1 = (RelativeLayout)listHeaderView.findViewById(R.id.rl_create);
                    RelativeLayout joinButton1 = (RelativeLayout)listHeaderView.findViewById(R.id.rl_join);
                    createButton1.setOnClickListener(this);
                    joinButton1.setOnClickListener(this);
                    if (emptyHeaderView != null) {
                        listView.removeHeaderView(emptyHeaderView);
                    }
                    listView.addHeaderView(listHeaderView);
                }
            } else {
                if (listView.getHeaderViewsCount() == 0) {
                    emptyHeaderView = new View(getActivityContext());
                    emptyHeaderView.setPadding(0, 5, 0, 5);
                    emptyHeaderView.setBackgroundResource(R.color.transparent);
                    if (listHeaderView != null) {
                        listView.removeHeaderView(listHeaderView);
                    }
                    listView.addHeaderView(emptyHeaderView);
                }

            }
        } else {
            // Role 3 gets the empty view with create and join, role 2 gets the student view with
            // its join button, and every other role gets the student view with the join button
            // hidden.
            if (host.getRole() == 3) {
                emptyViewTeacher.setVisibility(View.VISIBLE);
                emptyViewStudent.setVisibility(View.GONE);
                notEmptyView.setVisibility(View.GONE);
            } else if (host.getRole() == 2) {
                emptyViewTeacher.setVisibility(View.GONE);
                emptyViewStudent.setVisibility(View.VISIBLE);
                notEmptyView.setVisibility(View.GONE);
                studentJoinButton.setVisibility(View.VISIBLE);
            } else {
                emptyViewTeacher.setVisibility(View.GONE);
                emptyViewStudent.setVisibility(View.VISIBLE);
                notEmptyView.setVisibility(View.GONE);
                studentJoinButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Backs the list with the parsed classes, and the same list is read by onClick,
     * countOpenClasses and ClassChangeListener, which also changes the read flags of its items.
     */
    private class ClassAdapter extends BaseAdapter {

        private List<Clazz> classes;

        public ClassAdapter(List<Clazz> cs) {
            classes = cs;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the adapter index, which excludes the list headers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            ClassViewHolder holder;
            if (convertView == null) {
                holder = new ClassViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_class_exists_new, parent, false);
                holder.infoText = (TextView) convertView.findViewById(R.id.class_info);
                holder.numberText = (TextView) convertView.findViewById(R.id.class_number);
                holder.teachersText = (TextView) convertView.findViewById(R.id.class_teachers);
                holder.studentsText = (TextView) convertView.findViewById(R.id.joined_student);
                holder.tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.tipsIcon = (ImageView) convertView.findViewById(R.id.iv_tips);
                holder.newBadge = (TextView) convertView.findViewById(R.id.new_class);
                holder.backgroundView = (ClassBgView) convertView.findViewById(R.id.class_bg_view);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.bossText = (TextView) convertView.findViewById(R.id.class_boss);

                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }

            Clazz clazz = classes.get(position);


            StringBuilder sb = new StringBuilder();
            int pendingJoins = 0;

            String bossName = "";
            // Builds the row's teacher line: non-boss names are joined with a trailing space and
            // the boss name is kept apart. With boss A, pending B and approved C, the text is "B C
            // ", bossName is "A", and pendingJoins is 1 when the user is the boss.
            for (Teacher t : clazz.mTeacherList) {
                if (!t.mIsBoss) {
                    sb.append(t.mNickName).append(" ");
                } else {
                    bossName = t.mNickName;
                }
                // Without a user the loop stops after the first teacher, so later names are left
                // out and pendingJoins stays 0.
                if (host.getCloudUser() == null) {
                    break;
                }
                if ((host.getCloudUser().mId + "").equals(clazz.mBoss)) {
                    if (!t.mIsBoss && t.mIsPass == 0) {
                        pendingJoins++;
                    }
                }
            }

            // Rotates three backgrounds by adapter index; position 4 gives 4 % 3 = 1, which is
            // green.
            int colorFlag = position % 3;

            if (colorFlag == 0) {
                holder.backgroundView.setBackground(R.drawable.bg_class_orange);
            } else if (colorFlag == 1) {
                holder.backgroundView.setBackground(R.drawable.bg_class_green);
            } else {
                holder.backgroundView.setBackground(R.drawable.bg_class_blue);
            }
            // Status 1 overrides the rotated color with gray and shows the status icon; every
            // other status hides the icon.
            if (clazz.mStatus == 1) {
                holder.backgroundView.setBackground(R.drawable.bg_class_gray);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }

            // The boss name is followed by a trailing icon drawn by buildTitleWithIcon.
            holder.bossText.setText(buildTitleWithIcon(getString(R.string.class_joined_headerteacher), R.drawable.ic_class_creator_new, bossName));

            // Extra line spacing in pixels scales with screen density; at density 2.0 this is 2.0
            // / 72 * 34, about 0.94 px.
            holder.teachersText.setLineSpacing(getActivityContext().getResources().getDisplayMetrics().density / 72 * 34, 1.0f);
            holder.teachersText.setText(buildTextWithIcon(getString(R.string.class_joined_teacher), R.drawable.ic_class_creator_new, sb.toString()));
            holder.infoText.setLineSpacing(getActivityContext().getResources().getDisplayMetrics().density / 72 * 56, 1.0f);
            holder.numberText.setText(clazz.mName);
            holder.infoText.setText(getString(R.string.class_number, clazz.mClassNumber));
            holder.studentsText.setText(getString(R.string.class_joined_student, clazz.mStudentSize));

            try {
                // The "new" badge shows only while the class has no students.
                if (clazz.mStudentSize != 0) {
                    holder.newBadge.setVisibility(View.GONE);
                } else {
                    holder.newBadge.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
            }
            // The tips icon shows when the class has unread changes or, for its boss, any teachers
            // waiting for approval.
            if (clazz.isChangesRead() && pendingJoins == 0) {
                holder.tipsIcon.setVisibility(View.GONE);
            } else {
                holder.tipsIcon.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views, so getView does not look them up again for recycled rows.
     */
    static class ClassViewHolder {
        TextView numberText;
        TextView infoText;
        TextView bossText;
        TextView teachersText;
        TextView studentsText;
        TextView tipsText;
        ImageView statusIcon;
        ImageView tipsIcon;
        TextView newBadge;
        ClassBgView backgroundView;
    }

    /**
     * Counts classes with mStatus 0, so stopped classes do not count toward the creation limit;
     * the result is 0 before any response arrives.
     */
    private int countOpenClasses() {
        int count = 0;
        if (adapter != null && adapter.classes != null) {
            for (Clazz c : adapter.classes) {
                if (c.mStatus == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Creates the fragment with no arguments, so the caller sets fromSubPage through
     * setFromSubPage when needed.
     */
    public static ClassFragment newInstance() {
        ClassFragment fragment = new ClassFragment();

        return fragment;
    }

    /**
     * Inflates the management menu with no parent and measures it with unspecified width and
     * height, which gives its natural size for popupWidth and popupHeight.
     */
    private void showManagePopup() {
        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        final View view = inflater.inflate(R.layout.view_class_manager, null);
        view.measure(0,0);
        firstDivider = view.findViewById(R.id.divider2);
        secondDivider = view.findViewById(R.id.divider3);
        transferText = (TextView) view.findViewById(R.id.tv_transfer_class);
        promoteText = (TextView) view.findViewById(R.id.tv_promote_class);
        stopText = (TextView) view.findViewById(R.id.tv_stop_class);
        quitText = (TextView) view.findViewById(R.id.tv_quit_class);
        managerIcon = (ImageView) view.findViewById(R.id.iv_manager);
        // The four actions point to onClick, which tells them apart by comparing the view object.
        transferText.setOnClickListener(this);
        promoteText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        quitText.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with focusable and outside-touchable, so touches
        // outside the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Cloud_Thmeme_PopuWindow);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupLocation = new int[2];

        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        popupWindow.update();
    }

    /**
     * 申请升级班级
     * */
    private void promoteClass(Clazz clazz) {

        // Chooses the notice by type and grade. Type 0 with grade 5 or 9 marks an upgrade; type 0
        // with 6, 10 or 13 is promotable; type 1 allows 6, 9 and 13; type 2 allows 5, 10 and 13;
        // any other type or grade cannot be promoted.
        boolean canPromote = true;
        boolean upgrade = false;
        int classGrade = clazz.mGrade;

        if (clazz.mType == 0) {
            if (classGrade == 5 || classGrade == 9) {
                upgrade = true;
            } else if (classGrade != 6 && classGrade != 10 && classGrade != 13) {
                canPromote = false;
            }
        } else if (clazz.mType == 1) {
            if (classGrade != 6 && classGrade != 9 && classGrade != 13) {
                canPromote = false;
            }
        } else if (clazz.mType == 2) {
            if (classGrade != 5 && classGrade != 10 && classGrade != 13) {
                canPromote = false;
            }
        } else {
            canPromote = false;
        }

        // The checks only choose the message and the dialog; no request is sent until a later
        // dialog confirms.
        buildPromoteTip(clazz, upgrade, classGrade, canPromote);
    }

    /**
     * 申请升级班级
     * @param upgradeGrade 是否为升级至另一个学段
     * @param gradeLevel 当前年级
     * */
    private void buildPromoteTip(Clazz cl, boolean upgradeGrade
            , int gradeLevel, boolean canPromote) {
        // 今年年份
        Calendar calendar = Calendar.getInstance();
        // The year in the tip depends on the current month.
        int thisYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the checks below with 9 split January to September from
        // October to December.
        int canApplyGradle = calendar.get(Calendar.MONTH);
        String tip = "";
        String gradle = CloudUtils.getGradeName(gradeLevel);
        // 班级名称
        String className = cl.mName;
        if (upgradeGrade) { // 升学段
            // From October onward the tip names next year; with month index 10 and year Y, it
            // shows Y + 1.
            if (canApplyGradle < 9) {
                tip = getActivityContext().getString(R.string.class_manger_promote_class_tip2
                        , className, thisYear );
            } else {
                tip = getActivityContext().getString(R.string.class_manger_promote_class_tip2
                        , className, thisYear + 1);
            }
        } else{
            if (canPromote && canApplyGradle < 9 ) {
                tip = getActivityContext().getString(R.string.class_manger_promote_class_tip2,
                        className, thisYear);
            } else if (canPromote && canApplyGradle >= 9) {
                tip = getActivityContext().getString(R.string.class_manger_promote_class_tip2,
                        className, thisYear + 1);
            } else {
                // For a class that cannot be promoted, the next grade's name replaces the current
                // grade name inside the class name; if the name does not contain the grade name,
                // upgradeName equals className.
                if (canApplyGradle < 9) {
                    String upgradeName = className.replace(gradle
                            , CloudUtils.getGradeName(gradeLevel + 1));
                    tip = getActivityContext().getString(R.string.class_manger_promote_class_tip1,
                            className, thisYear, upgradeName);
                } else {
                    String upgradeName = className.replace(gradle
                            , CloudUtils.getGradeName(gradeLevel + 1));
                    tip = getActivityContext().getString(R.string.class_manger_promote_class_tip1,
                            className, thisYear + 1, upgradeName);
                }
            }
        }

        // upgradeGrade is passed as the dialog's canPromote argument, so only the upgrade case
        // (type 0, grade 5 or 9) gets the confirm dialog; every other case gets the single-button
        // notice.
        showPromoteDialog(upgradeGrade, tip, gradeLevel, cl);
    }

    /**
     * The confirm variant is titled with the next grade's name, and its positive button leads on
     * to the password dialog.
     */
    private void showPromoteDialog(boolean canPromote, String tip
            , final int thisGrade, final Clazz clazz) {
        if (canPromote) {
            CloudDialog.ButtonStyle style = CloudDialog.ButtonStyle.OK_CANCEL;
            String title = CloudUtils.getGradeName(thisGrade + 1);
            String pos = title;
            if (promoteDialog != null) {
                promoteDialog.cancel();
            }
            promoteDialog = new PromoteDialog(
                    getActivityContext(), style, tip, pos, new CloudDialog.ClickListener() {

                @Override
                public void onPositiveClick() {
                    // Grade 5 maps to type 1 and grade 9 to type 2; any other grade passes -1,
                    // which keeps the default stop text in the password dialog.
                    int type = -1;
                    if (thisGrade == 5) {
                        type = 1;
                    } else if (thisGrade == 9) {
                        type = 2;
                    }
                    showQuitOrStopDialog(clazz, false, true, type);
                }

                @Override
                public void onNegativeClick() {
                }
            });
            promoteDialog.show();
        } else {
            // The notice reuses changeBossDialog, so it cancels any change-boss prompt still open.
            CloudDialog.ButtonStyle style = CloudDialog.ButtonStyle.TITLE_ICON_LEFT;
            if (changeBossDialog != null) {
                changeBossDialog.cancel();
            }
            changeBossDialog = new CloudDialog(getActivityContext(), style,
                    tip, null, getActivityContext().getString(R.string.class_manger_promote_dialog_know), new CloudDialog.ClickListener() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                }
            });
            changeBossDialog.show();
        }
    }

    /**
     * 退出或停用班级
     * */
    private void showQuitOrStopDialog(Clazz clazz, boolean quit, boolean isSetType, int type) {
        // Only one password dialog is kept, so a new one cancels the old one before replacing it.
        if (confirmDialog != null) {
            confirmDialog.cancel();
        }

        String classTip = quit ? getActivityContext().getString(R.string.class_manger_tip_quitclass)
                : getActivityContext().getString(R.string.class_manger_tip_stopclass);

        // For a type change, types 1 and 2 choose their own tip; any other type keeps the stop
        // text chosen above.
        if (isSetType) {
            if (type == 1) {
                classTip = getActivityContext().getString(R.string.class_manger_settype_tip_six_three);
            } else if (type == 2) {
                classTip = getActivityContext().getString(R.string.class_manger_settype_tip_five_four);
            }
        }

        confirmDialog = new PasswordDialog(getActivityContext(),
                CloudDialog.ButtonStyle.OK_CANCEL, classTip, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                // A null or empty password shows a toast and sends nothing, and the dialog's
                // fields stay as they were.
                String pwd = confirmDialog.getPassword();
                if (pwd != null && !pwd.equals("")) {
                    // A type change takes priority over quit, and quit is chosen over stop only
                    // when isSetType is false.
                    if (isSetType) {
                        setClassType(pwd, clazz, type);
                    } else {
                        if (quit) {
                            quitClass(pwd, clazz);
                        } else {
                            stopClass(pwd, clazz);
                        }
                    }
                } else {
                    CloudToast.makeText(getActivityContext(), getString(R.string.class_manger_tip_nopwd)
                            , 2000).show();
                }

            }

            @Override
            public void onNegativeClick() {
            }
        });
        confirmDialog.show();
    }

    /**
     * 升级班级
     * */
    private void setClassType(String pwd, Clazz clazz, int type) {
        // Sends the type change request for the class with the confirmed password.
        requestClassType(pwd, clazz, type );
    }

    /**
     * 退出班级
     * */
    private void quitClass(String pwd, Clazz clazz) {
        // Sends the quit request for the class with the confirmed password.
        quitClassRequest(pwd, clazz);
    }

    /**
     * 停用班级
     * */
    private void stopClass(String pwd, Clazz clazz) {
        // Sends the stop request for the class with the confirmed password.
        stopClassRequest(pwd, clazz);
    }

    /**
     * Same request pattern as the other writes: cancel the previous request of this kind, replace
     * the shared progress dialog, send, and refresh on codes 1 or 2.
     */
    private void requestClassType(String password, Clazz clazz, int type) {
        if (setTypeRequest != null) {
            setTypeRequest.cancel();
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_saving), null, null);
        progressDialog.show();

        setTypeRequest = ApiRequestFactory.getInstance().changeClassType(String.valueOf(host.getCloudUser().mId),
                clazz.mId, password, type, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // On success the list is reloaded through onRefresh, which calls initData
                        // without switching to the loading view.
                        if (code == 1 || code == 2) {

                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            // 刷新
                            onRefresh();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Failure codes close the progress dialog and reset the request
                            // through the same error path as network errors.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // Clearing the field means the next type change has nothing to cancel.
                        setTypeRequest.cancel();
                        setTypeRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(setTypeRequest);
    }

    /**
     * 停用班级
     * */
    private void stopClassRequest(String password, Clazz clazz) {
        if (stopRequest != null) {
            stopRequest.cancel();
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_saving), null, null);
        progressDialog.show();

        // Sends the user id, class id and password; on success the list is reloaded so the stopped
        // class shows its status.
        stopRequest = ApiRequestFactory.getInstance().stopClass(String.valueOf(host.getCloudUser().mId),
                clazz.mId, password, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {

                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            CloudToast.makeText(getActivityContext(), getString(R.string.stop_class_success),
                                    2000).show();
                            // 刷新
                            onRefresh();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Failure codes take the network error path, so the progress dialog is
                            // dismissed and the request field reset.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        stopRequest.cancel();
                        stopRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(stopRequest);
    }

    /**
     * 退出班级
     * */
    private void quitClassRequest(String password, Clazz clazz) {
        if (quitRequest != null) {
            quitRequest.cancel();
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_saving), null, null);
        progressDialog.show();

        // On success the class is also removed from the user's own class string before the list
        // reloads.
        quitRequest = ApiRequestFactory.getInstance().withdrawFromClass(String.valueOf(host.getCloudUser().mId),
                clazz.mId, password, new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {

                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // CloudUtils.removeItemFromList strips this class id from the user's
                            // mClazz, and setUser hands the changed user back to the host, so
                            // later checks such as onErrorClick's mClazz test see it.
                            host.getCloudUser().mClazz = CloudUtils
                                    .removeItemFromList(host.getCloudUser().mClazz, clazz.mId);
                            host.setUser(host.getCloudUser());
                            CloudToast.makeText(getActivityContext(), getString(R.string.quit_class_success)
                                    , 2000).show();
                            // 刷新
                            onRefresh();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        quitRequest.cancel();
                        quitRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(quitRequest);
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        // With role 3 opened as a sub-page, back goes through onActivityBackPressed; in every
        // other case the whole activity finishes.
        if (host.getRole() == 3 && fromSubPage) {
            onActivityBackPressed();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onRightViewClick(TextView rightView) {
        Intent intent = new Intent(getActivityContext(), ClassActivity.class);
        intent.putExtra(EXTRA_FROM, FROM_JOIN);
        intent.putExtra("extra-args-user", host.getCloudUser());
        getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit()
                .putInt("extra-args-swap-position", 3).apply();
        startActivity(intent);
    }

    /**
     * 教师审核申请
     */
    private void submitTeacherChecks(List<UnCheckTeacher> passTeacherList, List<UnCheckTeacher> failTeacherList) {
        // Sends one batch for all decisions. Each checked teacher becomes {"uid","cid","isPass"}
        // under "data"; one checked pass and one unchecked fail produce a one-item array with
        // isPass true.
        if (checkRequest != null) {
            checkRequest.cancel();
        }

        JSONObject content = new JSONObject();
        try {
            JSONArray teacherJason = new JSONArray();
            for (UnCheckTeacher teacher : passTeacherList) {
                if (teacher.isChecked()) {
                    JSONObject t = new JSONObject();
                    t.put("uid", teacher.getTeacher().mTeacherId);// 老师id
                    t.put("cid", teacher.getClazz().mId);// 班级id
                    t.put("isPass", true);
                    // 将老师的改动数据装载进jsonarray里面
                    teacherJason.put(t);
                }
            }
            for (UnCheckTeacher teacher : failTeacherList) {
                if (teacher.isChecked()) {
                    JSONObject t = new JSONObject();
                    t.put("uid", teacher.getTeacher().mTeacherId);// 老师id
                    t.put("cid", teacher.getClazz().mId);// 班级id
                    t.put("isPass", false);
                    // 将老师的改动数据装载进jsonarray里面
                    teacherJason.put(t);
                }
            }
            // When nothing is checked it returns before any progress dialog or request, so the
            // approval step does nothing.
            if (teacherJason.length() == 0)
                return;
            content.put("data", teacherJason);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_checking), null, null);
        progressDialog.show();

        checkRequest = ApiRequestFactory.getInstance().checkClassTeacher(
                String.valueOf(host.getCloudUser().mId),
                content.toString(),
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {

                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            // 重新刷新班级数据
                            contentView.showLoading();
                            // After approvals the class data is fetched again, so uncheckedCount
                            // and the rows' pending icons are recalculated from the server.
                            initData();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        checkRequest.cancel();
                        checkRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(checkRequest);
    }

    /**
     * Must be called before the fragment resumes, because onFragmentResume reads it when it sets
     * up the back button.
     */
    public void setFromSubPage(boolean fromSubPage) {
        this.fromSubPage = fromSubPage;
    }

    /**
     * Compares the live class list with ClassDataManager's cached copy to find new students and
     * newly waiting teachers, then saves the live list as the new cache.
     */
    private class ClassChangeListener extends com.zendeza.cloud.ui.input.ClassListener {

        @Override
        public void onClassesLoaded(User user, List<Clazz> cachedClasses) {
            // Ignores results for other roles, for another user, or after the fragment has lost
            // its context.
            if (host.getRole() != 3
                    || host.getCloudUser().mId != user.mId
                    || getActivityContext() == null) {
                return;
            }

            unreadCount = 0;
            final List<Clazz> newClasses = ListUtils.newArrayList();
            final List<UnCheckTeacher> uncheckTeachers = ListUtils.newArrayList();
            // Stopped classes (mStatus 1) are skipped; each other class is matched to the cache by
            // mId.
            for (Clazz from : adapter.classes) {
                if (from.mStatus == 1) {
                    continue;
                }
                boolean found = false;
                for (Clazz c : cachedClasses) {
                    if (from.mId.equals(c.mId)) {
                        found = true;
                        // A class counts as having new students when its live size is larger than
                        // the cached size; live 12 and cached 10 add it to newClasses.
                        if (from.mStudentSize > c.mStudentSize) {
                            newClasses.add(from);
                        }
                        // The read flag stays true only if no students were added and the cached
                        // copy was already read; any growth marks the class unread and raises
                        // unreadCount.
                        if (from.mStudentSize <= c.mStudentSize && c.isChangesRead()) {
                            from.setIsChangesRead(true);
                        } else {
                            from.setIsChangesRead(false);
                        }

                        if (!from.isChangesRead()) {
                            unreadCount++;
                        }

                        // Only for classes the user is boss of, waiting teachers whose mId is
                        // missing from the cached teacher list are offered for approval, so
                        // teachers seen in an earlier load are not offered again.
                        if (String.valueOf(host.getCloudUser().mId).equals(from.mBoss)) {
                            List<Teacher> fromTeachers = from.initTeacherList();
                            List<Teacher> teachers = c.initTeacherList();
                            for (Teacher ft : fromTeachers) {
                                if (!ft.mIsBoss && ft.mIsPass == 0) {
                                    boolean has = false;
                                    for (Teacher t : teachers) {
                                        if (ft.mId.equals(t.mId)) {
                                            has = true;
                                            break;
                                        }
                                    }
                                    if (!has) {
                                        UnCheckTeacher u = new UnCheckTeacher();
                                        u.setClazz(from);
                                        u.setTeacher(ft);
                                        uncheckTeachers.add(u);
                                    }
                                }
                            }
                        }
                    }
                }
                // A class missing from the cache has all of its waiting non-boss teachers offered
                // for approval.
                if (!found) {
                    if (String.valueOf(host.getCloudUser().mId).equals(from.mBoss)) {
                        List<Teacher> fromTeachers = from.initTeacherList();
                        for (Teacher ft : fromTeachers) {
                            if (!ft.mIsBoss && ft.mIsPass == 0) {
                                UnCheckTeacher u = new UnCheckTeacher();
                                u.setClazz(from);
                                u.setTeacher(ft);
                                uncheckTeachers.add(u);
                            }
                        }
                    }
                }
            }
            // The toasts, the approval dialog and list refresh go through helper because they touch
            // views. The pending badge is the sum of unread classes and classes with unchecked
            // teachers.
            helper.post(new Runnable() {
                @Override
                public void run() {
                    // One class with new students gets a toast naming it; two or more get a
                    // general toast.
                    if (newClasses.size() == 1) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.toast_new_students_join_the_class, newClasses.get(0).mName), 2000).show();
                    }
                    if (newClasses.size() > 1) {
                        CloudToast.makeText(getActivityContext(), getString(R.string.toast_new_students_join_classes), 2000).show();
                    }

                    // Any open approval dialog is replaced, so only the latest set of waiting
                    // teachers is shown.
                    if (checkTeachersDialog != null && checkTeachersDialog.isShowing()) {
                        checkTeachersDialog.cancel();
                    }
                    if (uncheckTeachers.size() > 0) {
                        checkTeachersDialog = new CloudCheckTeachersDialog.Builder(getActivityContext())
                                .setTeachers(uncheckTeachers).setListener(ClassFragment.this).show();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The badge adds classes with unread changes to boss classes with waiting
                    // teachers from the last server response.
                    host.setPendingCount(unreadCount + uncheckedCount);
                }
            });

            // Saves the live list with its updated read flags, so the next comparison treats the
            // current counts and teachers as already seen.
            ClassDataManager.getInstance((Application) getApplicationContext())
                    .saveClasses(host.getCloudUser(), adapter.classes);
        }
    }

    /**
     * Contract the attaching activity must implement: it supplies the user and role, takes back a
     * changed user, and shows the pending count badge.
     */
    public interface ClassFragmentHost {
        User getCloudUser();
        void setUser(User user);
        void setTitle(String title);
        int getRole();

        void setPendingCount(int count);
    }

    /**
     * Returns baseText, two spaces and headText as one string; with baseText "T:" and headText "A
     * B " the result is "T:  A B ".
     */
    private SpannableString buildTextWithIcon(String baseText, int drawableId, String headText) {
        String placeholder = "  "+headText;
        String text = baseText + placeholder;
        SpannableString spannableString = new SpannableString(text);
        Drawable image = getResources().getDrawable(drawableId);
        if(image != null) {
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        }
        return spannableString;
    }

    /**
     * 像文字右边加icon
     * @param baseText 头部文字
     * @param drawableId icon
     * @param headText 具体文字
     */
    private SpannableString buildTitleWithIcon(String baseText, int drawableId, String headText) {
        // Appends a one-character "1" placeholder after the name and its padding; the image span
        // then covers exactly that character, so the icon is drawn in its place at the end.
        String placeholder = "  "+headText + "  ";
        final String CONST_STRING = "1";
        String text = baseText + placeholder + CONST_STRING;
        SpannableString spannableString = new SpannableString(text);
        Drawable image = getResources().getDrawable(drawableId);
        // The drawable needs bounds before the span can measure and draw it, so its intrinsic size
        // is used.
        if(image != null) {
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        }
        DrawableSpan imgSpan=new DrawableSpan(image);
        // The span runs from the placeholder's index to the end of the text; with baseText length
        // 4 and headText "Li", the padding is 6 characters, the text is 11 long, and the span
        // covers index 10 to 11.
        spannableString.setSpan(imgSpan,
                baseText.length() + placeholder.length(),
                text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
