/*
 * Shows the last screen of the chain: a list of classes fetched for the school id (replyId) and
 * area id (areaAbb) received from the previous screen. The list is sorted by pinyin and can be
 * filtered by typing. Picking a class finishes every earlier selection screen whose static
 * instance field is still set, then sends the choice as a local broadcast with action
 * "cn.teltaren.xxt.class" and finishes this screen. The result therefore reaches whatever receiver
 * is registered for that action, not a caller waiting on onActivityResult. The layout is the same
 * one the city screen uses; only the titles and the request differ.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Context;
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
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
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
 * 选择班级页面
 */

public class OpenBusinessSelectClassActivity extends XXTBaseActivity implements IApiCallBack {
    private OpenBusinessSelectResponse response;
    private LinearLayout refresh_layout;
    private OpenBusinessAdapter mAdapter;
    private ImageView backBtn;
    private ListView listView;
    private EditText searchContent;
    private TextView classTitle;
    private TextView classData;
    private String student;
    private String areaAbb;
    private String areaName;
    private List<OpenBussinessItem> mList;
    private List<OpenBussinessItem> mTempList;
    private static int TYPE = 1;
    private AsyncTask asyncTask;
    private String replyId;  //学校ID
    private String cityName;
    private String schoolName;
    /**
     * Kept so that the click listener can reach the application context when it looks up the local
     * broadcast manager.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.open_business_select_city_activity);
        mList = new ArrayList<OpenBussinessItem>();
        mTempList = new ArrayList<OpenBussinessItem>();
        student = getIntent().getStringExtra("student");
        areaAbb = getIntent().getStringExtra("areaAbb");
        areaName = getIntent().getStringExtra("areaName");
        // replyId and areaAbb are the ids sent to the server in loadData; cityName and schoolName
        // only feed the header and the broadcast text.
        replyId = getIntent().getStringExtra("replyId");
        cityName = getIntent().getStringExtra("cityName");
        schoolName = getIntent().getStringExtra("schoolName");
        initView();
        loadData("");
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBusinessSelectClassActivity.this.finish();
            }
        });
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
        refresh_layout.setVisibility(View.VISIBLE);
        classTitle = (TextView)findViewById(R.id.open_business_select_city_top_bar);
        classTitle.setText("选择班级");
        classData = (TextView)findViewById(R.id.open_business_select_city_top_title);
        // Null extras appear as "null", because string concatenation converts them. For example,
        // areaName "A", cityName "B" and schoolName "C" give "A - B - C".
        classData.setText(areaName + " - " + cityName + " - " + schoolName);
        searchContent = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.open_business_select_city_list);
        mAdapter = new OpenBusinessAdapter(OpenBusinessSelectClassActivity.this, 1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each check skips a screen that was never created. Finishing the earlier screens
                // keeps them off the back stack after this screen closes.
                if (OpenBusinessSelectCityActivity.instance != null) {
                    OpenBusinessSelectCityActivity.instance.finish();
                }
                if (OpenBusinessSelectDowntownActivity.instance != null) {
                    OpenBusinessSelectDowntownActivity.instance.finish();
                }
                if (OpenBusinessSelectSchoolActivity.instance != null) {
                    OpenBusinessSelectSchoolActivity.instance.finish();
                }
                Intent intent = new Intent();
                // The chosen class reaches only receivers registered for this action through the
                // LocalBroadcastManager; nothing is handed back to a caller directly.
                intent.setAction("cn.teltaren.xxt.class");
                intent.putExtra("student", student);
                intent.putExtra("classId", mAdapter.getItem(position).getId());
                intent.putExtra("areaAbb", areaAbb);
                intent.putExtra("schoolId", replyId);
                intent.putExtra("className", mAdapter.getItem(position).getName());
                // Builds a two-line summary with a space after the area but none between the city
                // and the school. For example, areaName "A", cityName "B", schoolName "C" and
                // class "D" give "A BC\nD".
                intent.putExtra("content", areaName + " " + cityName + schoolName + "\n" + mAdapter.getItem(position).getName());
                // The broadcast is sent before finish in the same click, through the manager
                // obtained for the application context.
                UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                OpenBusinessSelectClassActivity.this.finish();
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                int length = text.length();
                if (length > 0) {
                    mTempList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        OpenBussinessItem item = mList.get(i);
                        // Both tests here are case-sensitive prefix matches: the pinyin string or
                        // the name must start with the query.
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
        // Passes 4 as the fourth argument along with the school id and the area id, where the city
        // screen passes 1, "-1" and null.
        LoginRequestApi.getInstance().findData(OpenBusinessSelectClassActivity.this, accountName, 0 ,4 ,replyId ,areaAbb,this);
    }

    @Override
    public void onGetResult(String cancelFlag, String key, JSONObject o, int requestCode){
        // Hiding the indicator before the request-code check means it never stays on screen once a
        // reply has arrived.
        refresh_layout.setVisibility(View.GONE);
        if(requestCode!=1){
            // mList takes whatever getItems returns, which may be null or empty; in either case
            // the check below skips the adapter update.
            mList = JsonUtil.parseObject(o.toString(),OpenBusinessSelectResponse.class).getItems();
            if (mList != null && mList.size()> 0){
                for (int i = 0; i < mList.size(); i++) {
                    // Each item's pinyin string is stored on the item so that the comparator and
                    // the search filter can read it without recomputing it.
                    String Pingyinstr = PingYinUtil.getSpelling(mList.get(i).getName());
                    mList.get(i).setPingyingStr(Pingyinstr);
                }
                // Sorted before the adapter is filled, so later filtered subsets also come out in
                // pinyin order.
                Collections.sort(mList,new PinyinComparator());
                mAdapter.clear();
                mAdapter.appendToList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts by pinyin string using String.compareTo, and an item whose string is exactly "#" is
     * placed after the other item. Any exception is printed and the pair counts as equal (0).
     */
    public static class PinyinComparator implements Comparator<OpenBussinessItem>{
        @Override
        public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
            try {
                String str1 = o1.getPingyingStr();
                String str2 = o2.getPingyingStr();

                if("#".equals(str1)){
                    return 1;
                }
                if("#".equals(str2)){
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
