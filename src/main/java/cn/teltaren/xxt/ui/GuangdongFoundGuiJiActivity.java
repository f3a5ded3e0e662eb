/*
 * Shows the user's growth-track score records as a list, newest first. Each onResume requests the
 * scores, with this activity as the callback. onGetResult accepts only command 10089, parses the
 * items, sorts them with DateComparator2 and posts message 1. The handler then marks each item
 * whose date matches the item before it and installs a fresh adapter.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.adapter.guangdong.GuangdongGuiJiDetailsAdapter;
import cn.teltaren.xxt.bean.FoundCpScore;
import cn.teltaren.xxt.bean.FoundCpScoreBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长轨迹页面
 */
public class GuangdongFoundGuiJiActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private Context mContext;

    private GuangdongGuiJiDetailsAdapter adapter;
    private ImageView back;
    private ListView expandListView;
    /**
     * Filled by onGetResult; the handler copies its items into mtempfoundcpscorebeanlist, which is
     * the list the adapter displays.
     */
    private List<FoundCpScoreBean> mfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
    private List<FoundCpScoreBean> mtempfoundcpscorebeanlist = new ArrayList<FoundCpScoreBean>();
    private FoundCpScore mFoundCpScore = null;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The display list is rebuilt from scratch and a new adapter is created every
                // time, rather than notifying the old one.
                mtempfoundcpscorebeanlist.clear();
                if (mfoundcpscorebeanlist.size() > 0) {
                    for (int i = 0; i < mfoundcpscorebeanlist.size(); i++) {
                        FoundCpScoreBean mf = mfoundcpscorebeanlist.get(i);
                        // The first item is always 0; each later item is 1 only when
                        // DateUtil.compareDate matches it with its predecessor. For dates A, A, B
                        // the flags are 0, 1, 0.
                        if (i == 0) {
                            mf.setIssamedate(0);
                        } else {
                            if (
                                    DateUtil.compareDate(mf.getDatetime(), mfoundcpscorebeanlist.get(i - 1).getDatetime()))
                                mf.setIssamedate(1);
                            else
                                mf.setIssamedate(0);
                        }
                        mtempfoundcpscorebeanlist.add(mf);
                    }
                }
                adapter = new GuangdongGuiJiDetailsAdapter(mContext, mtempfoundcpscorebeanlist);
                expandListView.setAdapter(adapter);
            }
        }

    };

    /**
     * Newest first. Items with equal timestamps compare as equal.
     */
    private class DateComparator2 implements Comparator<FoundCpScoreBean> {

        @Override
        public int compare(FoundCpScoreBean lhs, FoundCpScoreBean rhs) {
            // Datetime strings are parsed as longs, so a non-numeric value throws
            // NumberFormatException. For example, lhs "200" against rhs "100" returns -1 and puts
            // lhs first.
            if (Long.parseLong(lhs.getDatetime()) < Long.parseLong(rhs.getDatetime())) {
                return 1;
            }
            if (Long.parseLong(lhs.getDatetime()) == Long.parseLong(rhs.getDatetime())) {
                return 0;
            }
            return -1;
        }

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        expandListView = (ListView) findViewById(R.id.found_guiji_list_id);

    }

    private void loadData() {
        // Requested on every resume; the answer comes back through onGetResult.
        FoundRequestApi.getInstance().CPScore(this, 0L, 1, 200, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guangdong_guiji_activity);
        mContext = GuangdongFoundGuiJiActivity.this;
        initView();
    }

    @Override
    public void onGetResult(String requestName, String tag, JSONObject responseInfo, int resultCode) {
        try {
            // Failed calls and cmd -1 are ignored; a missing "cmd" throws JSONException, which is
            // caught below.
            if (resultCode == 1 || responseInfo.getInt("cmd") == -1) {
                return;
            }
            if (resultCode == 0 && responseInfo.getInt("cmd") == 10089) {
                mFoundCpScore = JsonUtil.parseObject(responseInfo.toString(), FoundCpScore.class);
                if (mFoundCpScore != null && mFoundCpScore.getItems() != null) {
                    // Cleared first so that repeated resumes replace the records instead of
                    // appending duplicates.
                    mfoundcpscorebeanlist.clear();
                    for (FoundCpScoreBean mtb : mFoundCpScore.getItems()) {
                        mfoundcpscorebeanlist.add(mtb);
                    }
                    if (mfoundcpscorebeanlist.size() > 0)
                        Collections.sort(mfoundcpscorebeanlist, new DateComparator2());
                    // Sent only after a successful parse with items; otherwise the list on screen
                    // is left unchanged.
                    mHandler.sendEmptyMessage(1);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
