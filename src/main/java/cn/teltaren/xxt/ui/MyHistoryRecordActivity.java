/*
 * Shows the current user's read-article history in a list. The read-article id maps come from the
 * default SharedPreferences, keyed by the role's user id and type; they are reversed from their
 * stored order, capped at 50 and handed to MyHistoryAdapter, which also gets the preferences. When
 * nothing is stored, an empty-data view replaces the list. A result for REQUEST reloads the same
 * data and pushes it into the existing adapter.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.adapter.MyHistoryAdapter;
import cn.teltaren.xxt.utils.AttentionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 已读文章
 */

public class MyHistoryRecordActivity extends XXTBaseActivity implements View.OnClickListener {

    private ListView listView;
    private ImageView btn_back;
    private SharedPreferences sp;
    private MyHistoryAdapter adapter;
    public static final int REQUEST = 1000;
    private int userId, userType;
    private List<Long> list = new ArrayList<Long>();
    private RelativeLayout empty_data;
    private View emptyData;
    private List<Map<Long, String>> mapList = new ArrayList<Map<Long, String>>();

    /**
     * Returns the reversed, capped map list, or null when there is nothing stored. It touches
     * empty_data and listView, so those views must already be found before it runs.
     */
    private List<Map<Long, String>> initData() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        userId = role.getUserId();//给sp所用
        userType = role.getUserType();//同上
        list = AttentionUtil.getReadedArticleIdList(sp, userId, userType);
        mapList = AttentionUtil.getReadedArticleIdMapList(sp, userId, userType);
        if (mapList != null && mapList.size() > 0) {
            LogUtil.showLog("[app]", "获取的文章列表长度为:" + mapList.size());
            Collections.reverse(mapList);
            // The copy detaches the result from the longer list, since subList would only be a
            // view of it. For example, 80 stored entries become 50 after reversal, which are the
            // last 50 in stored order.
            if (mapList.size() > 50) {
                mapList = new ArrayList<Map<Long, String>>(mapList.subList(0, 50));
            }
            return mapList;
        } else {
            // The empty case returns null, and that null is what reaches the adapter.
            empty_data.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            LogUtil.showLog("[app]", "没有数据，显示空数据页面了,ListView隐藏");
        }
        return null;

    }


    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.myhistoryrecord_listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        empty_data = (RelativeLayout) findViewById(R.id.empty_data);
        empty_data.setVisibility(View.GONE);
        // initData runs here only after empty_data and listView are assigned above.
        adapter = new MyHistoryAdapter(this, initData(), sp);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_record);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * 当点击过某条已读记录时,通知刷新数据,重置数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return for REQUEST triggers a reload.
        if (requestCode == REQUEST) {
            LogUtil.showLog("[app]", "需要重新更新数据");
            adapter.setRefresh(initData());
        }
    }
}
