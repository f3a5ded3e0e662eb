/*
 * Lets the user give flowers to the teachers of a class. The class's teacher contacts are read
 * from the local database into a three-column grid. The server is then asked which teachers have
 * already received flowers, and those contacts are marked selected. Checking a teacher's box opens
 * a dialog for the amount, and confirming sends the gift request. On success, the remaining count
 * is lowered, shown, and stored in shared preferences under REMAIN_FLOWER_COUNT.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.TeacherFlowerAdapter;
import cn.teltaren.gdxxt.ui.widget.CommentCustomDialog;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.comment.CommentGivenFlowerTeacherBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送鲜花页面
 */


public class CommentGiveFlowerActivity extends XXTBaseActivity implements TeacherFlowerAdapter.OnFlowerCheckedListener, View.OnClickListener {
    private ImageView backButton;
    private CommentCustomDialog flowerDialog;
    private RecyclerView membersRecycler;
    private TeacherFlowerAdapter teacherAdapter;
    private ArrayList<ContactsInformation> contacts = new ArrayList<>();
    private CommentGivenFlowerTeacherBean givenFlowerBean;
    private TextView flowerCountView;
    /**
     * Remaining flower count. It is read from shared preferences in init and kept in step with the
     * stored value after each successful gift.
     */
    private int remainFlowers;

    /**
     * Compares every contact with every given-flower record by teacher id, and a match marks that
     * contact selected. notifyDataSetChanged runs even when the bean or its items are missing.
     */
    private void markGivenTeachers() {
        if (givenFlowerBean != null && givenFlowerBean.getItem() != null && contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                for (int j = 0; j < givenFlowerBean.getItem().size(); j++) {
                    if (givenFlowerBean.getItem().get(j).getTeacherid() == contacts.get(i).getId()) {
                        contacts.get(i).setSelected(true);
                    }
                }
            }
        }

        teacherAdapter.notifyDataSetChanged();
    }

    private void loadGivenFlowerList() {
        CommentRequestApi.getInstance().commentGivenTeacherList(this, new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                // Only a result code of 0, a non-null body and state 1 update the marks. Other
                // outcomes keep the current selections and show no message.
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        givenFlowerBean = JsonUtil.parseObject(jsonObject.toString(), CommentGivenFlowerTeacherBean.class);
                        markGivenTeachers();
                    }
                }
            }
        });
    }

    private void loadMembers() {
        try {
            // Clearing first keeps repeated loads from adding duplicate contacts.
            contacts.clear();
            // The class id is turned into a string by concatenating it with "". A SQLException is
            // only printed, which leaves the list cleared.
            List<ContactsInformation> members = ContactsDBHelper.getInstance(this).queryClassTacherMembers(role.getClassId() + "");
            contacts.addAll(members);
            loadGivenFlowerList();
            // Refreshes at once so the teachers appear before the asynchronous given-flower result
            // arrives.
            teacherAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        membersRecycler.setLayoutManager(layoutManager);
        teacherAdapter = new TeacherFlowerAdapter(this, contacts);
        membersRecycler.setAdapter(teacherAdapter);
        // Check changes in the grid are reported back to onFlowerChecked on this activity.
        teacherAdapter.setListener(this);
    }

    private void init() {
        this.flowerCountView = (TextView) findViewById(R.id.comment_flower_count);
        this.backButton = (ImageView) findViewById(R.id.comment_iv_back);
        this.membersRecycler = (RecyclerView) findViewById(R.id.comment_teacher_members_recycle);
        backButton.setOnClickListener(this);

        // Defaults to 0 when no count has been saved. The count is shown with the unit "朵".
        remainFlowers = SharedPreferencesUtil.getInt(this, "REMAIN_FLOWER_COUNT", 0);
        flowerCountView.setText(remainFlowers + "朵");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_give_flower);
        // Order matters: init binds the views and setupRecycler creates teacherAdapter before
        // loadMembers and markGivenTeachers call notifyDataSetChanged on it.
        init();
        setupRecycler();
        loadMembers();
        loadGivenFlowerList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left attached to a destroyed
        // activity.
        if (flowerDialog != null && flowerDialog.isShowing()) {
            flowerDialog.dismiss();
        }
    }

    @Override
    public void onFlowerChecked(final CompoundButton button, final ContactsInformation contact, boolean isChecked) {
        // Only checking a box opens the dialog; unchecking does nothing here. Cancel reverts the
        // box. Confirm disables the box while the request runs and truncates the dialog's float to
        // an int, so 2.7 becomes 2.
        if (isChecked) {
            flowerDialog = CommentCustomDialog.create(this).showDialog();
            flowerDialog.setContent("赠送" + contact.getName() + "老师鲜花", new CommentCustomDialog.OnResultListener() {
                @Override
                public void onCancel() {
                    flowerDialog.dismiss();
                    button.setChecked(false);
                }

                @Override
                public void onResult(float value) {
                    flowerDialog.dismiss();
                    button.setEnabled(false);
                    giveFlower((CheckBox) button, (int) value, contact);
                }
            });
        }
    }

    /**
     * Matches by id rather than by reference, so every entry in contacts with the same id as the
     * given contact is marked selected.
     */
    private void markSelected(ContactsInformation contact) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contact.getId() == contacts.get(i).getId()) {
                contacts.get(i).setSelected(true);
            }
        }
    }

    private void giveFlower(final CheckBox checkBox, final int number, final ContactsInformation contact) {
        CommentRequestApi.getInstance().commentGiveFlower(this, number, contact.getId(), new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                // A non-zero result code or a null body re-enables and unchecks the box with no
                // message. After a success the box stays checked and disabled.
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        markSelected(contact);
                        BaseResponse response = JsonUtil.parseObject(jsonObject.toString(), BaseResponse.class);
                        // For example, with 10 remaining and 3 given, the view shows "7朵", 7 is
                        // stored, and 7 is read back into remainFlowers.
                        flowerCountView.setText((remainFlowers - number) + "朵");
                        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "REMAIN_FLOWER_COUNT", (remainFlowers - number));
                        remainFlowers = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "REMAIN_FLOWER_COUNT", 0);
                    } else {
                        // On a server refusal, the message is shown and the box is reset so the
                        // user can try again.
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                        checkBox.setChecked(false);
                        checkBox.setEnabled(true);
                    }
                } else {
                    checkBox.setChecked(false);
                    checkBox.setEnabled(true);
                }
            }
        });
    }
}
