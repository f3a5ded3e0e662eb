/*
 * Lets the user hand a class over to another teacher. Each resume reloads the class's teacher
 * list. The response sets the subject and maxClassCount, drops the current user, groups the other
 * teachers under pinyin initials and gives them to the SortListAdapter, while the SideBar jumps to
 * a letter's section. Tapping a teacher shows a limit notice when that teacher's class count
 * equals maxClassCount; otherwise it opens a PasswordDialog. A non-empty password sends the
 * change-teacher request, and on success the current class is removed from the user's class names
 * through the callback. The host activity must implement TransferCallback.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.cloud.widgets.sortlistview.PinyinHelper2;
import com.zendeza.cloud.widgets.sortlistview.SectionComparator;
import com.zendeza.cloud.widgets.sortlistview.SideBar;
import com.zendeza.cloud.widgets.sortlistview.SortListAdapter;
import com.zendeza.cloud.widgets.sortlistview.SortModel;
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTranferTeacherFragmet extends CloudFragment
        implements View.OnClickListener, HeadView.LeftViewClickListener {

    public static final String TAG = "ClassTranferTeacherFragmet";
    /**
     * pinyinHelper turns nicknames into pinyin for the section letters, and pinyinComparator
     * orders the models by those sections in sortTeachers.
     */
    private SectionComparator pinyinComparator;
    private PinyinHelper2 pinyinHelper;
    private ListView teacherListView;
    private SortListAdapter sortAdapter;
    private TextView dialogText;
    private SideBar sideBar;
    private TextView emptyTeacherView;
    private ContentView contentView;
    private TextView shareInvitationView;
    private TextView managerTitleView;

    private TransferCallback callback;
    private Request teacherRequest;
    private HeadView headView;

    private List<Teacher> teachers = ListUtils.newArrayList();
    /**
     * The list the adapter shows; it is replaced with a freshly sorted list on each load that
     * returns two or more teachers.
     */
    private List<SortModel> sortedTeachers = ListUtils.newArrayList();
    private CloudDialog savingDialog;
    /**
     * The pending change-teacher request; it is cancelled before a new one starts and on pause,
     * together with savingDialog.
     */
    private Request transferRequest;

    private PasswordDialog passwordDialog;
    /**
     * Subject of the first teacher in the last loaded list, used in the title and in the confirm
     * dialog text.
     */
    private String subject;
    /**
     * Class limit from the last teacher list response. It is 0 until a load succeeds, and optInt
     * also gives 0 when the response lacks the field.
     */
    private int maxClassCount = 0;
    private CloudDialog maxLimitDialog;

    public static ClassTranferTeacherFragmet newInstance() {
        return new ClassTranferTeacherFragmet();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check fails fast because loading and transferring read ids and the current user from
        // this callback.
        if (activity instanceof TransferCallback) {
            callback = (TransferCallback) activity;
        } else {
            throw new IllegalArgumentException(
                    "The container activity should implement the ClassTranferTeacherFragmet#Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        managerTitleView = (TextView) findView(R.id.manager_title);

        teacherListView = (ListView) findView(R.id.country_lvcountry);

        shareInvitationView = (TextView) findView(R.id.share_invitation_teacher);
        shareInvitationView.setText("");
        pinyinHelper = PinyinHelper2.getInstance();
        pinyinComparator = new SectionComparator();
        sortAdapter = new SortListAdapter(getActivityContext(), sortedTeachers);
        teacherListView.setAdapter(sortAdapter);

        emptyTeacherView = (TextView) findView(R.id.empty_teacher);

        sideBar = (SideBar) findView(R.id.sidrbar);
        dialogText = (TextView) findView(R.id.dialog);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The section is looked up by the touched letter's first char. A result of -1
                // means no teacher falls under that letter, so the list stays where it is.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    teacherListView.setSelection(position);
                }
            }
        });

        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Teacher teacher = ((SortModel) sortAdapter.getItem(position)).getTeacher();
                // Only an exact match with maxClassCount leads to the notice; every other teacher
                // leads to the password dialog.
                if (teacher.mClassCount == maxClassCount) {
                    showMaxLimitTip(teacher);
                } else {
                    // isMyself is true when getCurrentUserId equals the current user's mId as a
                    // string; it only picks which confirm title is shown.
                    if (callback.getCurrentUserId().equals(String.valueOf(callback.getCurrentUser().mId))) {
                        showTransferConfirm(teacher, true);
                    } else {
                        showTransferConfirm(teacher, false);
                    }
                }
            }
        });

    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returning true marks the back press as handled after handing it to the activity-level
        // back handling.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // Both requests are cancelled on pause so that no response touches views or dialogs after
        // the fragment leaves the screen; the next resume loads the list again.
        if (teacherRequest != null) {
            teacherRequest.cancel();
        }
        if (transferRequest != null) {
            transferRequest.cancel();
        }

        if (savingDialog != null) {
            savingDialog.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloading on every resume keeps the list and maxClassCount current after returning from
        // another screen.
        loadTeachers();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadTeachers() {
        // The loading state is shown first, then any older load is cancelled so that only one
        // teacher request is live.
        contentView.showLoading();
        if (teacherRequest != null) {
            teacherRequest.cancel();
        }
        teacherRequest = ApiRequestFactory.getInstance().getClassTeacherList(callback.getClassId(),
                callback.getSchoolId(),
                new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success; code 2 also carries a message,
                        // shown as a short toast.
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            // The limit is read before the list, so item clicks compare against
                            // the latest value.
                            maxClassCount = response.optInt("maxClassCount");
                            List<SortModel> tempList = ListUtils.newArrayList();
                            JSONArray teacherArray = response.optJSONArray("teachers");
                            // There are three cases: no teachers shows the empty state, exactly
                            // one shows the empty hint without a side bar, and two or more build
                            // the sorted list.
                            if (null != teacherArray && teacherArray.length() > 0) {
                                // With exactly one teacher, the empty hint is shown and the side
                                // bar hidden. That teacher only supplies the subject, and the
                                // adapter keeps the items it already had.
                                if (teacherArray.length() == 1) {
                                    emptyTeacherView.setVisibility(View.VISIBLE);
                                    sideBar.setVisibility(View.GONE);
                                    Teacher teacher = new Teacher(teacherArray.optJSONObject(0));
                                    subject = teacher.mSubject;
                                } else {
                                    emptyTeacherView.setVisibility(View.GONE);
                                    sideBar.setVisibility(View.VISIBLE);
                                    try {
                                        for (int i = 0; i < teacherArray.length(); i++) {
                                            SortModel sortModel = new SortModel();
                                            Teacher teacher = new Teacher(teacherArray.optJSONObject(i));
                                            // The subject comes from index 0 even when that entry
                                            // is the current user, who is skipped below.
                                            if (i == 0) {
                                                subject = teacher.mSubject;
                                            }
                                            // The current user is left out by comparing their mId,
                                            // as a string, with each teacher's mId. With teachers
                                            // A, B and the current user C, the list holds A and B.
                                            if (!String.valueOf(callback.getCurrentUser().mId).equals(teacher.mId)) {
                                                sortModel.setTeacher(teacher);
                                                tempList.add(sortModel);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    sortedTeachers = sortTeachers(tempList);
                                    sortAdapter.setItems(sortedTeachers);
                                }
                                // The subject set above is formatted into the
                                // class_manger_tip_title string for the header.
                                managerTitleView.setText(getActivityContext().getString(R.string.class_manger_tip_title, subject));
                                contentView.showContent();
                            } else {
                                // A null or empty teachers array shows the empty state instead of
                                // content.
                                contentView.showEmpty();
                                sideBar.setVisibility(View.GONE);
                            }
                        } else {
                            String errorMsg = response.optString("msg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                            }
                            // Any other code shows the server's message, if there is one, and then
                            // takes the error path with a null error.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clicking the error view retries the whole load.
                        if (contentView != null) {
                            contentView.showError();
                            contentView.setContentListener(new ContentView.ErrorClickListener() {
                                @Override
                                public void onErrorClick(View v) {
                                    loadTeachers();
                                }
                            });
                        }
                        // The request is cancelled and cleared so the next load starts fresh.
                        // handleAuthError then receives the error, or null when a bad code came
                        // here from onResponse.
                        teacherRequest.cancel();
                        teacherRequest = null;
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(teacherRequest);
    }

    /**
     * Fills in each model's display name and section letter, then sorts the list with
     * SectionComparator. The models are the same objects as in tempList, gathered into a new list.
     */
    private List<SortModel> sortTeachers(List<SortModel> tempList) {
        List<SortModel> sortList = new ArrayList<>();
        for (SortModel contactModel : tempList) {
            contactModel.setName(contactModel.getTeacher().mNickName);
            String pinyin = pinyinHelper.getPinyin(contactModel.getTeacher().mNickName);
            // Only the first pinyin letter decides the section. For "zhang" it is "Z". Anything
            // outside A to Z goes under "#". An empty pinyin string also goes under "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                contactModel.setSortLetter(sortString.toUpperCase());
            } else {
                contactModel.setSortLetter("#");
            }
            sortList.add(contactModel);
        }
        Collections.sort(sortList, pinyinComparator);
        return sortList;
    }

    /**
     * What the host provides: the current user, with two ways to read their id, the current class
     * and its id, and the school id. setClassName receives the user's class names after a
     * transfer.
     */
    public interface TransferCallback {

        String getCurrentUserId();

        User getCurrentUser();

        Clazz getCurrentClass();

        public String getClassId();

        void setClassName(String name);

        public String getSchoolId();
    }


    /**
     * Only forwards to requestTransfer; the password was already checked in the dialog before this
     * call.
     */
    private void transferTo(final String pwd, final Teacher teacher) {
        requestTransfer(pwd, teacher);
    }

    private void requestTransfer(String pwd, final Teacher teacher) {
        // Any earlier request and dialog are dropped first, so one transfer runs at a time.
        if (transferRequest != null) {
            transferRequest.cancel();
        }

        if (savingDialog != null) {
            savingDialog.cancel();
        }

        savingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_saving), null, null);
        savingDialog.show();


        // Sends the current user's id, the current class id, the typed password and the chosen
        // teacher's id.
        transferRequest = ApiRequestFactory.getInstance().changeClassTeacher(String.valueOf(callback.getCurrentUser().mId),
                callback.getCurrentClass().mId,
                pwd,
                teacher.mId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 2 || code == 1) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }
                            if (savingDialog != null) {
                                savingDialog.cancel();
                            }
                            CloudToast.makeText(getActivityContext(), getActivityContext().getString(R.string.transfer_subject_success), 2000).show();
                            // On success, CloudUtils.removeItemFromList drops the current class id
                            // from the user's mClazz, and the result goes to the activity through
                            // setClassName.
                            String classNames = CloudUtils.removeItemFromList(callback.getCurrentUser().mClazz, callback.getCurrentClass().mId);
                            callback.setClassName(classNames);
                        } else {
                            String errorMsg = response.optString("msg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
                            }
                            // Any other code shows the server's message and closes the dialog
                            // through onErrorResponse. This path has no retry and no auth
                            // handling, unlike the teacher load.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (savingDialog != null) {
                            savingDialog.cancel();
                        }
                        // The request is cleared so that pause and the next transfer find no
                        // finished request to cancel.
                        transferRequest.cancel();
                        transferRequest = null;
                    }
                });
        ApiRequestFactory.add(transferRequest);
    }

    private void showTransferConfirm(final Teacher teacher, boolean isMyself) {

        // Only one password dialog exists at a time: an older one is cancelled before a new one is
        // built.
        if (passwordDialog != null) {
            passwordDialog.cancel();
        }
        // One of two title strings is chosen by isMyself; both are formatted with the subject and
        // the teacher's nickname.
        String title = isMyself ? getActivityContext().getString(R.string.class_manger_dialog_isboss_title, subject, teacher.mNickName) : getActivityContext().getString(R.string.class_manger_dialog_noboss_title, subject, teacher.mNickName);
        passwordDialog = new PasswordDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, title, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                String pwd = passwordDialog.getPassword();
                // A null or empty password shows a toast and sends no request.
                if (pwd == null || pwd.equals("")) {
                    CloudToast.makeText(getActivityContext(), getString(R.string.class_manger_tip_nopwd), 2000).show();
                    return;
                }
                transferTo(pwd, teacher);
            }

            @Override
            public void onNegativeClick() {
            }
        });
        passwordDialog.show();
    }

    private void showMaxLimitTip(Teacher teacher) {
        // An older limit notice is cancelled first. The new one names the teacher by nickname, and
        // its button handlers are empty.
        if (maxLimitDialog != null) {
            maxLimitDialog.cancel();
        }
        String title = getString(R.string.class_manger_max_limit_tip, teacher.mNickName);
        maxLimitDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, title, null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        maxLimitDialog.show();
    }
}
