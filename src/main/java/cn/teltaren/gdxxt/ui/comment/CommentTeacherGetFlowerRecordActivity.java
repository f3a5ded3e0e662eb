/*
 * Shows the teacher's received-flower records in a pull-to-refresh list. onCreate loads once and
 * each pull-down loads again; every answer ends the refresh spinner before it is checked. A
 * successful answer replaces the list's adapter with a new one built from the parsed record and
 * the role's user type, while a state other than 1 shows the server's msg as a toast. Pulling up
 * does nothing.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.CommentTeacherGetFlowerRecordAdapter;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.comment.GetParentFlowerRecordBean;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师收到鲜花记录: the flowers parents gave the teacher (opened from the teacher's comment page).
 */
public class CommentTeacherGetFlowerRecordActivity extends XXTBaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ImageView backIcon;

    /**
     * Each call fetches the whole list again with no paging, so a newer answer simply replaces the
     * adapter.
     */
    private void loadFlowerRecords() {
        CommentRequestApi.getInstance().commentGetFlowerList(this, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                // This runs first so the spinner stops even on failure or on an empty answer.
                refreshListView.onRefreshComplete();
                // A transport failure or a missing body ends silently and leaves the old rows in
                // place.
                if (state != 0 || null == object) {
                    return;
                }
                // getInt and getString throw JSONException when "state" or "msg" is missing, and
                // the callback's signature lets that exception escape.
                if (object.getInt("state") == 1) {
                    GetParentFlowerRecordBean record = JsonUtil.parseObject(object.toString(), GetParentFlowerRecordBean.class);
                    // An unparseable answer, or one without a record list, keeps the previous
                    // adapter.
                    if (null != record && record.getFlowerrecordlist() != null) {
                        listView.setAdapter(new CommentTeacherGetFlowerRecordAdapter(
                                CommentTeacherGetFlowerRecordActivity.this, record, role.getUserType()));
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getAppContext(), object.getString("msg"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (backIcon == v) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_record);
        backIcon = (ImageView) findViewById(R.id.comment_iv_back);
        TextView titleView = (TextView) findViewById(R.id.comment_record_title);
        titleView.setText(getString(R.string.flower_record));
        refreshListView = (PullToRefreshListView) findViewById(R.id.comment_record_listview);
        // The inner ListView holds the adapter; the wrapper only supplies the pull gestures.
        listView = refreshListView.getRefreshableView();
        backIcon.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFlowerRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The first load runs at open without a pull, after the views are found, because the
        // callback uses refreshListView and listView.
        loadFlowerRecords();
    }
}
