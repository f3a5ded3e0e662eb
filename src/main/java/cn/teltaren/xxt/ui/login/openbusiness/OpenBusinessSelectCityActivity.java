/*
 * Shows the first screen of a selection chain. It requests a list from LoginRequestApi, gives each
 * item a pinyin string, sorts the list, displays it and lets the user filter it by typing.
 * onCreate builds the views before calling loadData, so the adapter and the loading indicator
 * already exist when onGetResult is called back. Tapping an item opens
 * OpenBusinessSelectDowntownActivity with the item's id and name as areaAbb and areaName, and the
 * incoming student extra is passed along unchanged. The static instance field lets the class
 * screen at the end of the chain finish this screen.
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

public class OpenBusinessSelectCityActivity extends XXTBaseActivity implements IApiCallBack {
    private OpenBusinessSelectResponse response;
    private LinearLayout refresh_layout;
    private OpenBusinessAdapter mAdapter;
    private ImageView backBtn;
    private ListView listView;
    private EditText searchContent;
    private TextView cityTitle;
    private TextView cityData;
    private String student;
    private List<OpenBussinessItem> mList;
    /**
     * Reusable buffer for the subset of mList that matches the search box; it is cleared and
     * refilled on each text change.
     */
    private List<OpenBussinessItem> mTempList;
    private static int TYPE = 1;
    private AsyncTask asyncTask;
    /**
     * Holds the most recently created instance and is set in onCreate;
     * OpenBusinessSelectClassActivity calls finish on it once a class is picked.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_business_select_city_activity);
        instance = this;
        mList = new ArrayList<OpenBussinessItem>();
        mTempList = new ArrayList<OpenBussinessItem>();
        // Only forwarded to the next screen; it is null if the launching intent has no such extra.
        student = getIntent().getStringExtra("student");
        initView();
       // The reply arrives in onGetResult because this activity is passed to findData as the
       // callback.
       loadData("");
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBusinessSelectCityActivity.this.finish();
            }
        });
        cityTitle = (TextView)findViewById(R.id.open_business_select_city_top_bar);
        cityTitle.setText("选择城市");
        cityData = (TextView)findViewById(R.id.open_business_select_city_top_title);
        cityData.setVisibility(View.GONE);
        searchContent = (EditText) findViewById(R.id.et_search);
        refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
        // Stays visible until onGetResult hides it, whatever request code the reply carries.
        refresh_layout.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.open_business_select_city_list);
        mAdapter = new OpenBusinessAdapter(OpenBusinessSelectCityActivity.this,1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("student", student);
                // The position indexes the adapter, so while a filter is active the item is taken
                // from the filtered subset rather than from mList.
                intent.putExtra("areaAbb", mAdapter.getItem(position).getId());
                intent.putExtra("areaName", mAdapter.getItem(position).getName());
                intent.setClass(OpenBusinessSelectCityActivity.this, OpenBusinessSelectDowntownActivity.class);
                startActivity(intent);
            }
        });
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes a query of only spaces count as empty, which restores the full
                // sorted list.
                String text = s.toString().trim();
                int length = text.length();
                if (length > 0) {
                    mTempList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        OpenBussinessItem item = mList.get(i);
                        // An item is kept if its pinyin string starts with the query or its name
                        // contains the query anywhere, and both tests are case-sensitive; for
                        // example, the query "ab" keeps an item whose pinyin string is "abc". The
                        // other two screens test the name with startsWith instead.
                        if (item.getPingyingStr().startsWith(text) || item.getName().contains(text)) {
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
        // The sibling screens call the same method with 2 or 4 as the fourth argument and pass
        // their own ids as the fifth and sixth arguments.
        LoginRequestApi.getInstance().findData(OpenBusinessSelectCityActivity.this, accountName, 0 ,1 ,"-1" ,null,this);
    }

    @Override
    public void onGetResult(String cancelFlag, String key, JSONObject o, int requestCode){
        // The indicator is hidden before the request-code check, so it also disappears when the
        // reply is ignored.
        refresh_layout.setVisibility(View.GONE);
        // A requestCode of 1 leaves both mList and the adapter unchanged.
        if(requestCode!=1){
            // mList is replaced by the parsed list, or by an empty list when none is returned.
            List<OpenBussinessItem> items = JsonUtil.parseObject(o.toString(),OpenBusinessSelectResponse.class).getItems();
            // Falling back to an empty list keeps mList non-null, so the search loop always has a
            // list to iterate.
            mList = items != null ? items : new ArrayList<OpenBussinessItem>();
            if (mList != null && mList.size()> 0){
                for (int i = 0; i < mList.size(); i++) {
                    // The pinyin string is computed once here and reused later by both the
                    // comparator and the search filter.
                    String Pingyinstr = PingYinUtil.getSpelling(mList.get(i).getName());
                    mList.get(i).setPingyingStr(Pingyinstr);
                }
                // The list is sorted before it goes into the adapter, so both the full list and
                // any filtered subset keep pinyin order.
                Collections.sort(mList,new PinyinComparator());
                mAdapter.clear();
                mAdapter.appendToList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Orders items by pinyin string using String.compareTo, except that an item whose string is
     * exactly "#" goes after the other item. For example, "b", "#" and "a" sort to "a", "b", "#".
     * Any exception, such as a null pinyin string reaching compareTo, is printed and the pair
     * counts as equal (0).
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
