package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.homework_newListadapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * Shows the homework entries read from MsgDBHelper in a pull-to-refresh list, and reports
 * RESULT_OK to the caller whenever the screen is left by the back button or back key.
 */
public class HomeWorkNewListActivity extends XXTBaseActivity{
    private ListView homeworkList;
    private PullToRefreshListView homeworkListRefreshListView;
    private ImageView img_empty;
    private homework_newListadapter huodongAdapter;
    private MsgDBHelper msgDBHelper;
    private List<SendGroupsMsgBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_newlist_layout);

        try {
            // If getting the helper throws, the stack trace is printed and setup still goes on.
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Views must be bound before initView runs, because initView writes to img_empty and
        // homeworkList.
        findViewById();
        initView();

    }

    private void findViewById(){
        img_empty=(ImageView)findViewById(R.id.homework_new_notice_empty);
        homeworkListRefreshListView = (PullToRefreshListView) findViewById(R.id.homework_listview);
        // The adapter is attached to the inner ListView taken from the pull-to-refresh wrapper,
        // not to the wrapper itself.
        homeworkList = homeworkListRefreshListView.getRefreshableView();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                HomeWorkNewListActivity.this.setResult(RESULT_OK, intent);
                HomeWorkNewListActivity.this.finish();
            }
        });

        findViewById(R.id.clean_homework).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // After deleting the list keyed by "5", initView reloads from the database and
                    // builds a fresh adapter, so the screen shows what is left.
                    msgDBHelper.deleteoneList("5");
                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initView(){
        beans=msgDBHelper.queryzuoyelist();
        // A null or empty result shows the empty-state image, and an adapter is still built from
        // that same value.
        if (beans==null||beans.size()<=0) {
            img_empty.setVisibility(View.VISIBLE);
        }
        huodongAdapter = new homework_newListadapter(mContext, beans);
        homeworkList.setAdapter(huodongAdapter);
        huodongAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs each time the activity is destroyed, after super.onDestroy, passing an empty string
        // and "0".
        msgDBHelper.updateUnReadzuoye("", "0");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Gives the same empty-Intent RESULT_OK result as the back button, then still passes the
        // event on to super.onKeyDown.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent =new Intent();
            HomeWorkNewListActivity.this.setResult(RESULT_OK, intent);
            HomeWorkNewListActivity.this.finish();
        }
        return super.onKeyDown(keyCode,event);
    }
}
