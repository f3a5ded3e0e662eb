/*
 * Shows the names of the students passed in through the launching Intent as one line of text, with
 * a back button that closes the page. onCreate binds the views and the listener before initData
 * reads the extra and renders it, so the views must exist before that call.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

/**
 * 已选学生页
 */


public class CommentChosenStudentActivity extends XXTBaseActivity implements View.OnClickListener {
    private TextView studentNamesView;
    private ArrayList<ContactsInformation> selectedStudents;
    private ImageView backButton;

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    private void showStudentNames() {
        StringBuffer names = new StringBuffer();
        for (ContactsInformation s : selectedStudents) {
            names.append(s.getStuName() + "、");
        }
        // Drops the separator added after the last name, so "A、B、" becomes "A、B".
        names.deleteCharAt(names.length() - 1);
        studentNamesView.setText(names);
    }

    private void initData() {
        // The cast is unchecked, so the launching screen must put a serializable list of
        // ContactsInformation under this key.
        this.selectedStudents = (ArrayList<ContactsInformation>) getIntent().getSerializableExtra("SELECTED_STUDENTS");
        showStudentNames();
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
        setContentView(R.layout.activity_comment_chosen_student);
        this.studentNamesView = (TextView) findViewById(R.id.comment_student_chosen);
        this.backButton = (ImageView) findViewById(R.id.comment_iv_back);
        initListeners();
        initData();
    }
}
