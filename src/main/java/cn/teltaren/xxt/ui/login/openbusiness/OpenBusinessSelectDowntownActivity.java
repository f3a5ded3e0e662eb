/*
 * Shows the second screen of the chain. It receives the area chosen on the city screen (areaAbb,
 * areaName), requests the entries under that area, sorts them by pinyin and lets the user filter
 * them by typing. Choosing an entry starts OpenBusinessSelectSchoolActivity with the area, plus
 * the entry's id as replyId and its name as cityName, and then finishes this screen. The static
 * instance field lets the class screen close this screen if it is still open. The header shows the
 * "选择地区" title with areaName underneath.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.PingYinUtil;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.OpenBusinessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择学校地区页面
 */

public class OpenBusinessSelectDowntownActivity extends XXTBaseActivity implements IApiCallBack {
    private OpenBusinessSelectResponse response;
    private LinearLayout refresh_layout;
    private OpenBusinessAdapter mAdapter;
    private ImageView backBtn;
    private ListView listView;
    private EditText searchContent;
    private TextView downtownTitle;
    private TextView downtownData;
    private String student;
    private String areaAbb;
    private String areaName;
    private List<OpenBussinessItem> mList;
    private List<OpenBussinessItem> mTempList;
    private static int TYPE = 1;
    private AsyncTask asyncTask;
    /**
     * Holds the latest created instance; the class screen calls finish on it after a class is
     * picked.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_business_select_city_activity);
        instance = this;
        mList = new ArrayList<OpenBussinessItem>();
        mTempList = new ArrayList<OpenBussinessItem>();
        student = getIntent().getStringExtra("student");
        areaAbb = getIntent().getStringExtra("areaAbb");
        areaName = getIntent().getStringExtra("areaName");
        initView();
        loadData("");
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBusinessSelectDowntownActivity.this.finish();
            }
        });
        downtownTitle = (TextView)findViewById(R.id.open_business_select_city_top_bar);
        downtownTitle.setText("选择地区");
        downtownData = (TextView)findViewById(R.id.open_business_select_city_top_title);
        // The area picked on the previous screen is shown as the subtitle; a missing extra leaves
        // the text null.
        downtownData.setText(areaName);
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
        refresh_layout.setVisibility(View.VISIBLE);
        searchContent = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.open_business_select_city_list);
        mAdapter = new OpenBusinessAdapter(OpenBusinessSelectDowntownActivity.this, 1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("student", student);
                intent.putExtra("areaAbb", areaAbb);
                intent.putExtra("areaName", areaName);
                // The tapped entry comes from the adapter, so it may belong to the filtered
                // subset. Its id and name travel on as replyId and cityName.
                intent.putExtra("replyId", mAdapter.getItem(position).getId());
                intent.putExtra("cityName", mAdapter.getItem(position).getName());
                // isTransSchool is forwarded only when the incoming intent set it to true;
                // otherwise the extra is left out rather than set to false.
                if(getIntent().getBooleanExtra("isTransSchool",false)){
                    intent.putExtra("isTransSchool",true);
                }
                intent.setClass(OpenBusinessSelectDowntownActivity.this, OpenBusinessSelectSchoolActivity.class);
                startActivity(intent);
                // Finishing here means the user does not come back to this screen with Back after
                // leaving the school screen.
                OpenBusinessSelectDowntownActivity.this.finish();
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes input of only spaces count as empty, which shows the full list
                // again.
                String text = s.toString().trim();
                int length = text.length();
                if (length > 0) {
                    mTempList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        OpenBussinessItem item = mList.get(i);
                        // The pinyin string or the name must start with the query, and the match
                        // is case-sensitive; for example, the query "ab" keeps an item whose
                        // pinyin string is "abc".
                        if (item.getPingyingStr().startsWith(text) || item.getName().startsWith(text)) {
                            mTempList.add(item);
                        }
                    }
                    mAdapter.clear();
                    mAdapter.appendToList(mTempList);
                } else if (length == 0) {
                    mAdapter.clear();
                    mAdapter.appendToList(mList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadData(String accountName) {
        // Passes 2 as the fourth argument and the area id as the sixth, while the fifth stays "-1"
        // as on the city screen.
        LoginRequestApi.getInstance().findData(OpenBusinessSelectDowntownActivity.this, accountName, 0, 2, "-1", areaAbb, this);
    }

    @Override
    public void onGetResult(String cancelFlag, String key, JSONObject o, int requestCode) {
        // The indicator is hidden for every reply, including one whose request code is 1 and which
        // is otherwise ignored.
        refresh_layout.setVisibility(View.GONE);
        if (requestCode != 1) {
            mList = JsonUtil.parseObject(o.toString(), OpenBusinessSelectResponse.class).getItems();
            // An empty list replaces a missing one, so the search loop always has a list to walk.
            if (mList == null) {
                mList = new ArrayList<OpenBussinessItem>();
            }
            // An empty result leaves the adapter as it was, so the list stays blank.
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    // The spelling is stored on each item once, so the comparator and the search
                    // filter can both read it.
                    String Pingyinstr = PingYinUtil.getSpelling(mList.get(i).getName());
                    mList.get(i).setPingyingStr(Pingyinstr);
                }
                // Sorting before the adapter is filled keeps both the full list and filtered
                // subsets in pinyin order.
                Collections.sort(mList, new PinyinComparator());
                mAdapter.clear();
                mAdapter.appendToList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders items by pinyin string using String.compareTo, with an item whose string is exactly
     * "#" placed after the other item. For example, "b", "#" and "a" sort to "a", "b", "#". Any
     * exception is printed and the pair counts as equal (0).
     */
    public static class PinyinComparator implements Comparator<OpenBussinessItem> {
        @Override
        public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
            try {
                String str1 = o1.getPingyingStr();
                String str2 = o2.getPingyingStr();
                if ("#".equals(str1)) {
                    return 1;
                }
                if ("#".equals(str2)) {
                    return -1;
                }
                return str1.compareTo(str2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

}
