package cn.teltaren.gdxxt.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.ContactListAdapter;
import com.zendeza.cloud.widgets.sortlistview.SideBar;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ConstantSet;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.guangdong.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class CommentChooseStudentActivity extends KJActivity implements SideBar.OnTouchingLetterChangedListener,
        TextWatcher, View.OnClickListener, ContactListAdapter.OnCheckChangeListener {

    /**
     * listview表头的 全选框
     */
    private CheckBox selectAllBox;
    private TextView dialogText;
    private TextView footerCountView;
    private RelativeLayout headerView;
    private TextView nextButton;
    private String classId;
    private ImageView backButton;
    private SideBar sideBar;
    private ArrayList<ContactsInformation> students = new ArrayList<>();
    protected HashSet<ContactsInformation> selectedStudents =  new HashSet<>();

    private ContactListAdapter studentAdapter;
    @BindView(id = R.id.school_friend_member) private ListView studentList;

    private void loadStudents(){
        try {
            students.clear();
            List<ContactsInformation> list = ContactsDBHelper.getInstance(this).queryClassMembers(""+classId);
            if(list!=null){
                students.addAll(list);
                studentAdapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void addListener() {
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton arg0, boolean changed) {
                if (changed) {
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setSelected(true);
                    }
                    selectedStudents.addAll(students);
                } else {
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).setSelected(false);
                    }
                    selectedStudents.clear();
                }
                studentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 实现右侧字母导航栏回调
     * @param arg0
     */
    @Override
    public void onTouchingLetterChanged(String arg0) {
        int position = 0;
        if (studentAdapter != null) {
            position = studentAdapter.getPositionForSection(arg0.charAt(0));
        }
        if (position != -1) {
            studentList.setSelection(position);
        } else {
            if (arg0.contains("#")) {
                studentList.setSelection(0);
            }
        }

    }

    public void init() {
        studentList = (ListView) findViewById(R.id.school_friend_member);
        backButton = (ImageView) findViewById(R.id.comment_iv_back);
        sideBar = (SideBar) findViewById(R.id.school_friend_sidrbar);
        dialogText = (TextView) findViewById(R.id.school_friend_dialog);
        nextButton = (TextView) findViewById(R.id.comment_next);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(this);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        footerCountView =
                (TextView) View.inflate(this, R.layout.item_comment_list_contact_count, null);
        headerView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_choose_all, null);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.select_all);
        studentList.addHeaderView(headerView);
        studentList.addFooterView(footerCountView);

        studentAdapter = new ContactListAdapter(studentList, students, this);
        studentList.setAdapter(studentAdapter);
    }

    @Override public void initData() {
        super.initData();
        classId = getIntent().getExtras().getString("CLASS_ID");
    }

    @Override public void onClick(View v) {
        if (backButton == v) {
            onBackPressed();
        } else if (nextButton == v) {
            if (selectedStudents.size() > 0) {
                ArrayList<ContactsInformation> sendStudents = new ArrayList<>();
                Iterator<ContactsInformation> it=selectedStudents.iterator();
                while(it.hasNext()){
                    ContactsInformation info=it.next();
                    sendStudents.add(info);

                }
                Intent intent = new Intent(this, CommentAddCommentActivity.class);
                intent.putExtra("SELECTED_STUDENTS", sendStudents);
                startActivity(intent);
            }else{
                ToastUtil.showToast(this, "请选择要评价的学生");
            }

        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstantSet.CommentActivity.add(this);
        init();
        addListener();
        loadStudents();

    }

    @Override public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // 模糊查询
        ArrayList<ContactsInformation> fitlertotallist = new ArrayList<>(students);
        for (ContactsInformation contact : students) {
            if (!contact.getName().contains(charSequence) && !contact.getPinyin().contains(charSequence)) {
                fitlertotallist.remove(contact);
            }
        }

        if (studentAdapter != null) {
            studentAdapter.refresh(fitlertotallist);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment_student_list);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        if(isChecked){
            selectedStudents.add(students.get(position));
        }else{
            selectedStudents.remove(students.get(position));
        }
    }
}
