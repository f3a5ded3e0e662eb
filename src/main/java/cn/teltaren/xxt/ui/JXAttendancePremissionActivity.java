package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

/**
 * 学校未开通考勤功能的提示页
 */
@SuppressLint("SimpleDateFormat")
public class JXAttendancePremissionActivity extends XXTBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jx_attendance_premission_activity);
        TextView mTextView = (TextView) findViewById(R.id.jx_empty_text);
        TextView mTextView2 = (TextView) findViewById(R.id.jx_empty_text2);
        mTextView.setText("呜呜!学校还没开通考勤功能,");
        mTextView2.setText("开通后我们将通知您!");
    }
}
