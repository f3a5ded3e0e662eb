/*
 * Hub screen that routes taps on three rows and a back arrow. Two rows hand off to
 * msgToolsListener.mStartActivity with different numeric codes. The third row sends a statistics
 * message and opens CommentParentActivity, but only when the user-level filter allows it. Each
 * resume starts statistics recording and shows or hides a dot from a stored count; onDestroy stops
 * that recording.
 */
package cn.teltaren.gdxxt.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.gdxxt.ui.comment.CommentParentActivity;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.listener.GdHuDongMsgToolsListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.ssp.util.SharedPreferencesUtil;

public class SchoolBehaviorActivity extends XXTBaseActivity implements View.OnClickListener {

    private RelativeLayout school_behave_attendance_content_layout;
    private RelativeLayout school_behave_score_content_layout;
    private RelativeLayout school_behave_comment_content_layout;
    private ImageView school_behavior_back;
    private ImageView school_comment_point;
    /**
     * Re-read from shared preferences on every resume, so a count changed elsewhere shows up when
     * the user comes back to this screen.
     */
    private int commentCount = 0;

    private GdHuDongMsgToolsListener msgToolsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_behavior);
        initView();
        // Created after initView registers the click handlers; taps are only dispatched once
        // onCreate has returned, so onClick finds it set.
        msgToolsListener = new GdHuDongMsgToolsListener(SchoolBehaviorActivity.this, role);
    }

    /**
     * Each of these ids must exist in activity_school_behavior, otherwise findViewById yields null
     * and the setOnClickListener calls below throw.
     */
    private void initView(){
        school_behave_attendance_content_layout = (RelativeLayout)this.findViewById(R.id.school_behave_attendance_content_layout);
        school_behave_score_content_layout = (RelativeLayout)this.findViewById(R.id.school_behave_score_content_layout);
        school_behave_comment_content_layout = (RelativeLayout)this.findViewById(R.id.school_behave_comment_content_layout);
        school_behavior_back = (ImageView)this.findViewById(R.id.school_behavior_back);
        school_comment_point = (ImageView)this.findViewById(R.id.school_comment_point);
        school_behave_attendance_content_layout.setOnClickListener(this);
        school_behave_score_content_layout.setOnClickListener(this);
        school_behavior_back.setOnClickListener(this);
        school_behave_comment_content_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by view identity, so a click from a view not listed here falls through and does
        // nothing.
        if (v == school_behave_attendance_content_layout){
            msgToolsListener.mStartActivity(SchoolBehaviorActivity.this, role, 8);
        }else if (v== school_behave_score_content_layout){
            msgToolsListener.mStartActivity(SchoolBehaviorActivity.this, role, 9);
        }else if (v == school_behavior_back){
            onBackPressed();
        }else if (v == school_behave_comment_content_layout){
            // When the filter returns false, the tap is ignored: no statistics message is sent and
            // no screen opens.
            if(UserLevelFilterUtil.userLevelFilterGD2to5(SchoolBehaviorActivity.this, role)){
                sendMessage("user_entry_rate","2",1,"1","1");
                Intent intent = new Intent(SchoolBehaviorActivity.this, CommentParentActivity.class);
                startActivity(intent);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopRecordLife in onDestroy using the same StatisticsType.
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusSchoolBehavior);
        // Example: a stored 3 shows the dot; a missing key falls back to 0 and hides it with GONE,
        // which also frees its layout space.
        commentCount = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(),"COMMENT_PARENT_COUNT",0);
        if(commentCount>0){
            school_comment_point.setVisibility(View.VISIBLE);
        }else{
            school_comment_point.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onDestroy() {
		// Recording is stopped before super.onDestroy runs the base teardown.
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusSchoolBehavior);
		super.onDestroy();
	}
}
