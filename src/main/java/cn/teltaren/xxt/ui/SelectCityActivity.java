/*
 * Lists the cities returned by one findDataForGD request, sorts them by the pinyin spelling of
 * their names, and lets the user narrow them with a substring search box. onCreate reads the
 * caller's extras, builds the views, then sends the request; onGetResult fills the main list, and
 * that full list is what the search filter scans. Tapping a city in either list starts
 * SelectDowntownActivity with request code 100. Whatever that screen returns is handed straight
 * back to this screen's caller, and then this screen closes.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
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
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.login.LoginRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class SelectCityActivity extends XXTBaseActivity implements IApiCallBack {

    private TextView title, content;
    private ImageView back;
    private LinearLayout refresh;
    private ListView listview, searchListView;
    private EditText search;
    /**
     * Full sorted result of the last successful reply. It stays null until onGetResult stores an
     * item list, so searching before then shows nothing.
     */
    private List<OpenBussinessItem> list;
    /**
     * Reused buffer for search matches; it is cleared on every change of the search text rather
     * than replaced.
     */
    private List<OpenBussinessItem> searchList = new ArrayList<OpenBussinessItem>();
    private OpenBusinessAdapter adapter;
    private OpenBusinessAdapter searchAdapter;
    private Intent intent;
    private Bundle bundle;
    /**
     * Stays 0 unless the current role has a nonzero join id; loadData sends it with the request.
     */
    private long joinId = 0;
    private String student;
    private int accountId=0;
    private String phone="";

    /**
     * Copies optional extras into fields. A missing key keeps the default (null student, 0
     * accountId, empty phone), and absent extras leave every default in place.
     */
    private void getBundle() {
        bundle = this.getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("student")) {
                student = bundle.getString("student");
            }
            if (bundle.containsKey("phone")) {
                phone = bundle.getString("phone");
            }
            if (this.bundle.containsKey("accountId")) {
                accountId=bundle.getInt("accountId");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city_activity);
        // getBundle must run before loadData, because the request sends the accountId and phone
        // read from the extras.
        getBundle();
        initView();
        loadData("");
    }

    /**
     * Points at the most recently initialised instance of this screen; nothing in this class
     * clears it.
     */
    public static Activity instance = null;
    private Role role;

    private void initView() {
        instance = this;
        role = BaseApplication.getRole();
        title = (TextView) findViewById(R.id.registration_select_city_title);
        back = (ImageView) findViewById(R.id.registration_select_city_btn_back);
        search = (EditText) findViewById(R.id.registration_select_city_search);
        content = (TextView) findViewById(R.id.registration_select_city_content);
        refresh = (LinearLayout) findViewById(R.id.registration_select_city_refresh);
        listview = (ListView) findViewById(R.id.registration_select_city_list);
        searchListView = (ListView) findViewById(R.id.registration_select_city_search_list);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("选择城市");
        // The progress area is shown while the request is pending, and onGetResult hides it
        // whatever the status.
        refresh.setVisibility(View.VISIBLE);
        // The header label depends on the package name: only the GDXXTPK package shows a province
        // label, and every other package shows empty text.
        if (pkName.equals(XXTPackageName.GDXXTPK)) {
            content.setText("广东");
        } else {
            content.setText("");
        }

        // Two adapters share one layout. The main one holds the whole sorted list, the search one
        // holds only the current matches, and the text watcher switches which ListView is visible.
        adapter = new OpenBusinessAdapter(this, 1);
        listview.setAdapter(adapter);
        searchAdapter = new OpenBusinessAdapter(this, 1);
        searchListView.setAdapter(searchAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(SelectCityActivity.this, SelectDowntownActivity.class);
                // Replaces the bundle field that getBundle filled. The forwarded extras are
                // rebuilt from fields, so student, accountId and phone pass through unchanged.
                bundle = new Bundle();
                bundle.putString("student", student);
                bundle.putString("cityId", adapter.getItem(position).getId());
                bundle.putString("cityName", adapter.getItem(position).getName());
                bundle.putInt("accountId", accountId);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                // Request code 100 ties the reply to onActivityResult, which forwards it to this
                // screen's caller.
                startActivityForResult(intent, 100);
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(SelectCityActivity.this, SelectDowntownActivity.class);
                bundle = new Bundle();
                bundle.putString("student", student);
                bundle.putString("cityId", searchAdapter.getItem(position).getId());
                bundle.putString("cityName", searchAdapter.getItem(position).getName());
                bundle.putInt("accountId", accountId);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the full list without touching the search adapter.
                // Otherwise the text is trimmed before filtering, so "  ab " searches "ab", and a
                // box holding only spaces matches every name because every string contains "".
                if (s.length() > 0) {
                    searchListView.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    setData(s.toString().trim());
                } else {
                    searchListView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 加载数据
     *
     * @param openName
     */
    private void loadData(String openName) {
        if (null != role && role.getJoinId() != 0) {
            joinId = role.getJoinId();
        }
        // This activity is passed as the callback, so the reply arrives in onGetResult. onCreate
        // always passes an empty openName.
        LoginRequestApi.getInstance().findDataForGD(this, accountId,phone, openName, joinId, 1, "-1", null, this);
    }

    /**
     * 搜索
     *
     * @param key
     */
    private void setData(String key) {
        // Matching is a case-sensitive substring test on the display name, not on the pinyin, and
        // matches keep the sorted order. For example, the key "州" matches both "广州" and "杭州".
        searchList.clear();
        if (null == list) {
            return;
        }
        for (OpenBussinessItem item : list) {
            if (item.getName().contains(key)) {
                searchList.add(item);
            }
        }
        searchAdapter.clear();
        searchAdapter.appendToList(searchList);
        searchAdapter.notifyDataSetChanged();
    }


    /**
     * Orders items by their pinyin string, with "#" pushed to the end; two "#" items compare as
     * equal. A null pinyin string is caught and treated as equal.
     */
    public static class PinyinComparator implements Comparator<OpenBussinessItem> {

        /**
         * Example: "beijing" vs "guangzhou" returns a negative value from String.compareTo, so
         * Beijing sorts first, while "#" vs "beijing" returns 1, which puts "#" after it.
         */
        public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
            try {
                String py1 = o1.getPingyingStr();
                String py2 = o2.getPingyingStr();
                if ("#".equals(py1)) {
                    return "#".equals(py2) ? 0 : 1;
                } else if ("#".equals(py2)) {
                    return -1;
                } else {
                    return py1.compareTo(py2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public void onGetResult(String url, String action, JSONObject jsonObject, int ststus) {
        refresh.setVisibility(View.GONE);
        // A status of 1 skips everything and leaves the list as it was; any other status parses
        // the body.
        if (ststus != 1) {
            OpenBusinessSelectResponse response = JsonUtil.parseObject(jsonObject.toString(), OpenBusinessSelectResponse.class);
            // The field is replaced even when the reply holds no items, so a later search then
            // finds nothing.
            list = response.getItems();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each name's pinyin is computed once here and stored on the item, so the
                    // comparator doesn't recompute it for every comparison.
                    String pingyingStr = PingYinUtil.converterToSpell(list.get(i).getName());
                    list.get(i).setPingyingStr(pingyingStr);
                }

                // The sort happens in place, so the list that setData scans has the same order as
                // the main adapter.
                Collections.sort(list, new PinyinComparator());
                adapter.clear();
                adapter.appendToList(list);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled. The downtown screen's result code and data, including a
        // cancel, become this screen's result, and this screen finishes at once.
        switch (requestCode) {
            case 100:
                setResult(resultCode,data);
                finish();
                break;
            default:
                break;
        }
    }
}
