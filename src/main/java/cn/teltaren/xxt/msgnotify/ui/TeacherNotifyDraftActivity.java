/*
 * Lists the note drafts stored by MsgNoticeDraftDBHelper, newest first, or shows an empty-state
 * layout when the query returns no rows. initData reads the rows, turns each draft's
 * pipe-separated image paths and audio path into attachment lists, sorts them and hands them to
 * the adapter. Tapping a row opens TeacherCreateMsgNotifyActivityGD for a result, and a returned
 * backType of "4" deletes that draft. The list is rebuilt on every onResume, after that deletion,
 * and whenever the adapter sends any message to mHandler. initView must run before initData,
 * because initData uses the adapter that initView creates.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.db.MsgNoticeDraftDBHelper;
import cn.teltaren.xxt.msgnotify.adapter.TeacherNotifyDraftAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import messagenotify.cn.qtone.xxt.R;

public class TeacherNotifyDraftActivity extends XXTBaseActivity implements View.OnClickListener {

    private ImageView back;
    private PullToRefreshListView msg_notify_draft_pullListView;
    private LinearLayout llDraftEmpty;

    /**
     * Rows exactly as the database query returned them, null entries included.
     */
    private ArrayList<NotifyDraftBean> mlist;

    private ListView listView;

    private TeacherNotifyDraftAdapter adapter;
    /**
     * Non-null drafts after their attachment lists are built; this is the list handed to the
     * adapter.
     */
    private ArrayList<NotifyDraftBean> showlist = new ArrayList<NotifyDraftBean>();

    private Context mContext;

    private void initData() {
        try {
            // If the query throws, mlist keeps whatever the previous call left in it, which is
            // null on the first call.
            mlist = (ArrayList<NotifyDraftBean>) MsgNoticeDraftDBHelper.getInstance().queryMsgNoticeDraftList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        showlist.clear();
        if (mlist != null && mlist.size() > 0) {
            for (int i = 0; i < mlist.size(); i++) {
                NotifyDraftBean msgnotify = mlist.get(i);
                if (msgnotify != null) {
                    if (msgnotify.getImages() != null && !msgnotify.getImages().equals("")) {
                        ArrayList<Image> list = new ArrayList<Image>();
                        // The bar is escaped because split takes a regex. For example,
                        // "a.jpg||b.jpg" splits into "a.jpg", "" and "b.jpg"; the empty piece is
                        // skipped below, leaving two images.
                        String[] strs = msgnotify.getImages().split("\\|");
                        if (strs != null && strs.length > 0) {

                            for (int j = 0; j < strs.length; j++) {
                                if (strs[j] != null && strs[j].length() != 0) {
                                    Uri fileUri = UriUtils.fromFile(new File(strs[j]));
                                    // Rebuilds a URI string from the scheme and scheme-specific
                                    // part, with no fragment. The same string serves as both
                                    // original and thumbnail, while the raw path is kept as the
                                    // file path.
                                    String path = fileUri.getScheme() + ":" + fileUri.getSchemeSpecificPart();
                                    Image image = new Image();
                                    image.setOriginal(path);
                                    image.setThumb(path);
                                    image.setFilePath(strs[j]);
                                    list.add(image);
                                }
                            }
                        }
                        msgnotify.setImagesList(list);
                    }
                    // The whole audio string becomes a single Audio entry used as both file path
                    // and URL, so a draft holds at most one audio.
                    if (msgnotify.getAudios() != null && !msgnotify.getAudios().equals("")) {
                        ArrayList<Audio> list = new ArrayList<Audio>();
                        Audio audio = new Audio();
                        audio.setFilePath("" + msgnotify.getAudios());
                        audio.setUrl("" + msgnotify.getAudios());
                        list.add(audio);
                        msgnotify.setAudiosList(list);
                    }
                    showlist.add(msgnotify);
                }
            }

            //按时间从大到小排序
            Collections.sort(showlist, new DateComparator());
            // The adapter is only refreshed when rows exist; otherwise only the empty-state layout
            // is made visible.
            adapter.appendToList(showlist);
            adapter.notifyDataSetChanged();
        }
        else{
            llDraftEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders drafts by dt parsed as a long, largest first. For dt values 200 and 100, 200 is not
     * less than 100, so -1 is returned and 200 sorts ahead. A dt that is not a decimal long makes
     * parseLong throw NumberFormatException.
     */
    private class DateComparator implements Comparator<NotifyDraftBean> {
        @Override
        public int compare(NotifyDraftBean obj1, NotifyDraftBean obj2) {
            //按发布时间从大到小排序
            if (Long.parseLong(obj1.getDt()) < Long.parseLong(obj2.getDt())) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * 初始化草稿箱列表视图
     */
    private void initView() {
        mContext = TeacherNotifyDraftActivity.this;
        back = (ImageView) findViewById(R.id.msg_notify_draft_btn_back);
        back.setOnClickListener(this);
        llDraftEmpty = (LinearLayout) findViewById(R.id.llDraftEmpty);
        msg_notify_draft_pullListView = (PullToRefreshListView) findViewById(R.id.msg_notify_draft_listview);
        // Pull-to-refresh is turned off; reloading happens only through onResume, onActivityResult
        // and mHandler.
        msg_notify_draft_pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = msg_notify_draft_pullListView.getRefreshableView();
        adapter = new TeacherNotifyDraftAdapter(mContext);
        // Gives the adapter a way to ask this screen to reload the list.
        adapter.setHandler(mHandler);
        listView.setAdapter(adapter);
        msg_notify_draft_pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // One is subtracted from the click position before the adapter lookup, so position
                // 1 maps to the adapter's first draft.
                NotifyDraftBean msgnotify = (NotifyDraftBean) adapter.getItem(position - 1);
                if (msgnotify != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", msgnotify);
                    Intent intent = new Intent();
                    intent.setClass(mContext, TeacherCreateMsgNotifyActivityGD.class);
                    intent.putExtras(bundle);
                    // Request code 1 is the only one onActivityResult handles.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the draft editor's result with extras is handled. A backType of "4" deletes the
        // draft whose id came back, with 0 used when no id extra is present.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            String backType = bundle.getString("backType");
            if (backType.equals("4")) {
                int id = data.getIntExtra("id", 0);
                try {
                    MsgNoticeDraftDBHelper.getInstance().deleteMsgNotifyDraftBean(id);
                    showlist.clear();
                    adapter.clear();
                    initData();

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.msg_notify_draft_btn_back) {
            finish();
        }
    }


    /**
     * The message content is ignored; any message clears both lists and reloads from the database.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showlist.clear();
            adapter.clear();
            initData();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msg_notify_draft_activity);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes changes saved in the editor screen appear when the user comes back.
        // Both lists are emptied before initData refills them.
        showlist.clear();
        adapter.clear();
        initData();
    }

}
