/*
 * Shows a class's photo albums in a pull-to-refresh list and loads them through
 * ClassAlbumRequestApi, passing itself as the callback for every request. The integer pullflag
 * records which load is in flight: 0 for the first load, 1 for a pull up that appends the next
 * page, and -1 for a pull down or a refresh broadcast that replaces the list. onGetResult reads
 * pullflag and then sets it back to 0. UPDATEDATA messages to mHandler name an album by its dt and
 * a page, and the matching more-photos result replaces that album's photos in dataList before the
 * whole list is handed back to the adapter. A local broadcast only sets a flag, and the reload
 * happens on the next onResume.
 */
package cn.teltaren.xxt.ui.allClzss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classalbum.cn.teltaren.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ClzssListViewAdapter;
import cn.teltaren.xxt.adapter.ClzssListViewAdapter2;
import cn.teltaren.xxt.adapter.GalleryAdapter;
import cn.teltaren.xxt.bean.MorePhoto;
import cn.teltaren.xxt.bean.MorePhotoList;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.bean.PhotosItem;
import cn.teltaren.xxt.bean.PhotosList;
import cn.teltaren.xxt.db.bean.PictureFolder;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.FramgentActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassFragment extends XXTBaseActivity implements IApiCallBack {

    private LinearLayout msublinearlayout;
    private CheckBox mradiobutton;
    private TextView muploadbutton;
    private ArrayList<File> mList;
    private boolean ischeckall;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ClzssListViewAdapter2 mcameralistviewadapter;
    private Activity context;
    private ArrayList<PictureFolder> mListFiles = new ArrayList<PictureFolder>();
    private ArrayList<PictureFolder> mCheckListFiles = new ArrayList<PictureFolder>();
    private DisplayMetrics dm;
    /**
     * pageindex and translateindex hold the more-photos page last asked for and its direction,
     * both set from UPDATEDATA: 1 means toward the last page, -1 toward the first and 0 none.
     * mainpageindex is the album-list page used by pull up. UserId and UserType come from the
     * current role.
     */
    private int pageindex = 1, translateindex = 0, mainpageindex = 1, UserId, UserType;
    private ArrayList<String> mcameralist = new ArrayList<String>();
    String[] columns = {Media.DATA, Media._ID, Media.TITLE, Media.DISPLAY_NAME,
            Media.DATE_ADDED, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME,
            Media.DATE_MODIFIED};
    String selection = " group by bucket_display_name ";
    /**
     * Albums currently shown, newest dt first within each loaded page; more-photos results are
     * merged into it by dt.
     */
    private List<PhotosItem> dataList = new ArrayList<PhotosItem>();
    private List<PhotosItem> moredataList = new ArrayList<PhotosItem>();
    /**
     * Scratch list reused by each more-photos result.
     */
    private List<MorePhoto> dataList2 = new ArrayList<MorePhoto>();
    private int newposition;
    private IntentFilter intentFilter;
    private RefreshUIReceiver centerReceiver;
    private Context mcontext;
    private long dt;
    /**
     * Message codes handled by mHandler.
     */
    private final int UPDATEVIEWPAGER = 0, UPDATEGALLERY = 1, UPDATEDATA = 2;
    private int pullflag = 0;
    private boolean isrefreshui = false;
    private int PATH, PICTURENAME, DATE, PICTUREID, FOLDERID, FOLDERNAME;
    private Cursor cursor;
    private LayoutInflater inflater;
    /**
     * Created on the thread that builds the activity, so messages posted to it run there. They
     * move a pager or gallery to position arg1, or request more photos.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //刷新ViewPager
                case UPDATEVIEWPAGER:
                    ((GalleryAdapter.ViewHolder) msg.obj).getViewPager().setCurrentItem(msg.arg1);
                    break;
                case UPDATEGALLERY:
                    ((Gallery) msg.obj).setSelection(msg.arg1, true);
                    break;
                case UPDATEDATA:
                    // The holder supplies the album's dt, which later picks the dataList entry to
                    // update. The page asked for is one past arg1, so arg1 2 asks for page 3, and
                    // arg2 gives the direction.
                    ClzssListViewAdapter.ViewHolder vh = (ClzssListViewAdapter.ViewHolder) msg.obj;
                    newposition = vh.getNewPosition();
                    dt = vh.getDt();
                    pageindex = msg.arg1 + 1;
                    translateindex = msg.arg2;
                    getMoreData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_fragment);
        UIUtil.isfirstenter1 = true;
        // getParent is null when this activity is not embedded in another, and getData then skips
        // the progress dialog.
        mcontext = this.getParent();
        initview2();
        intentFilter = new IntentFilter();
        intentFilter.addAction("cn.teltaren.xxt.refreshcameraui");
        centerReceiver = new RefreshUIReceiver();
        // The receiver stays registered until onDestroy, so a refresh broadcast sent while another
        // screen is in front is still recorded.
        UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (centerReceiver != null)
            UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
        // Closing the dialog here keeps it from outliving the activity.
        DialogUtil.closeProgressDialog();

    }

    private void getData() {
        // When no role exists the previous IDs are kept, which are 0 on the first call.
        if (BaseApplication.getRole() != null) {
            UserId = BaseApplication.getRole().getUserId();
            UserType = BaseApplication.getRole().getUserType();
        }
        if (mcontext != null) {
            // Any dialog already showing is closed so only one is open; the new one is cancelable
            // and onGetResult closes it.
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.closeProgressDialog();
            }
            DialogUtil.showProgressDialog(this, "加载中，请稍候...");
            DialogUtil.setDialogCancelable(true);

        }

        // A pull up asks for page mainpageindex; a pull down and the first load both ask for page
        // 0.
        if (pullflag == 1) {
            ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId), 1, mainpageindex, 5, this);

        } else if (pullflag == -1) {
            ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId), 1, 0, 5, this);
        } else if (pullflag == 0) {
            ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId), 1, 0, 5, this);
        }

    }

    private String getDate(Long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(date));
    }


    private void getMoreData() {
        // Asks for more photos of the album whose dt came from the UPDATEDATA holder, at
        // pageindex; dt is sent as text.
        ClassAlbumRequestApi.getInstance().moreAlbums(mContext, FramgentActivity.classId, 1, 0l, 0, UserType, String.valueOf(dt), pageindex, 5, this);
    }

    /**
     * Puts newer albums first by dt, so dt 300 sorts before dt 100.
     */
    private class DateComparator implements Comparator<PhotosItem> {

        @Override
        public int compare(PhotosItem lhs, PhotosItem rhs) {
            return lhs.getDt() < rhs.getDt() ? 1 : -1;
        }
    }

    /**
     * Orders more photos by descending id, so id 9 comes before id 4.
     */
    private class DateComparator2 implements Comparator<MorePhoto> {

        @Override
        public int compare(MorePhoto lhs, MorePhoto rhs) {
            return lhs.getId() < rhs.getId() ? 1 : -1;
        }
    }


    private void initview2() {
        context = this;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pullListView = (PullToRefreshListView) findViewById(R.id.clzss_listview);
        // BOTH enables pull down, which reloads the first page, and pull up, which loads the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullflag = -1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter grows with each pull up; a pull down that replaces the list resets it.
                mainpageindex++;
                pullflag = 1;
                getData();
            }
        });
        listView = pullListView.getRefreshableView();
        // The adapter receives mHandler, the only route shown by which UPDATEDATA messages can
        // reach getMoreData.
        mcameralistviewadapter = new ClzssListViewAdapter2(this, mListFiles, dm, mHandler, 1);
        listView.setAdapter(mcameralistviewadapter);

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onGetResult(String url, String resultMsg, JSONObject result,
                            int resultCode) {
        // The progress dialog closes on every result, success or not.
        DialogUtil.closeProgressDialog();
        // Result code 1 or a null result goes straight to the error toast, which also stops the
        // refresh spinner.
        if (resultCode != 1 && result != null) {
            // Stops the refresh animation before parsing, so it stops even when cmd is missing and
            // the JSONException is caught.
            pullListView.onRefreshComplete();
            try {
                int cmd = result.getInt("cmd");
                // A cmd of -1, or a resultCode other than 0, leaves the list unchanged.
                if (cmd == -1) {

                } else if (resultCode == 0) {
                    switch (result.getInt("cmd")) {
                        case 110053:
                        case 10053:

                            PhotosList frag = JsonUtil.parseObject(result.toString(), PhotosList.class);
                            if (frag != null) {
                                if (frag.getItems() != null) {
                                    Collection<PhotosItem> items = frag.getItems();
                                    Iterator it = items.iterator();
                                    List<PhotosItem> dataList3 = new ArrayList<PhotosItem>();
                                    while (it.hasNext()) {
                                        PhotosItem item = (PhotosItem) it.next();
                                        // Each album from a list load starts at photo page 1.
                                        item.setPageindex(1);
                                        dataList3.add(item);
                                    }
                                    // Only this page is sorted; pages appended by pull up are not
                                    // merged into one order.
                                    Collections.sort(dataList3, new DateComparator());
                                    // First load: the adapter is appended to, not cleared.
                                    if (pullflag == 0) {
                                        dataList = dataList3;
                                        mcameralistviewadapter.appendToList(dataList);
                                        mcameralistviewadapter.notifyDataSetChanged();
                                        pullflag = 0;
                                    } else if (pullflag == 1) {
                                        // Pages after the first are added to both dataList and the
                                        // adapter, so more-photo results can match any loaded album.
                                        dataList.addAll(dataList3);
                                        mcameralistviewadapter.appendToList(dataList3);
                                        mcameralistviewadapter.notifyDataSetChanged();
                                        pullflag = 0;
                                    } else {
                                        mainpageindex = 1;
                                        mcameralistviewadapter.clear();
                                        dataList.clear();
                                        dataList = dataList3;
                                        mcameralistviewadapter.appendToList(dataList);
                                        mcameralistviewadapter.notifyDataSetChanged();
                                        pullflag = 0;
                                    }
                                }
                            }

                            break;
                        case 110054:
                        case 10054:
                            MorePhotoList morePhotoList = JsonUtil.parseObject(
                                    result.toString(), MorePhotoList.class);
                            if (morePhotoList != null) {
                                if (morePhotoList.getItems() != null) {
                                    Collection<MorePhoto> itemss = morePhotoList.getItems();
                                    Iterator its = itemss.iterator();
                                    // An empty page while moving forward means the previous page
                                    // was the last. The toast shows and setHashMap gets pageindex
                                    // minus 2, which equals arg1 minus 1, so arg1 3 stores 2. An
                                    // empty page while moving backward returns with no message,
                                    // and in both cases the list is left as it was.
                                    if (itemss.size() == 0) {
                                        if (translateindex == 1) {
                                            translateindex = 0;
                                            UIUtil.showToast(context, "已经是最后一页了！");
                                            //数组清除，存储页数和位置
                                            mcameralistviewadapter.setHashMap(dt, (pageindex - 2));
                                        }
                                        return;
                                    }
                                    // Cleared first so photos from an earlier request never mix
                                    // with this one; then sorted newest id first.
                                    dataList2.clear();
                                    while (its.hasNext()) {
                                        MorePhoto item = (MorePhoto) its
                                                .next();

                                        dataList2.add(item);
                                    }
                                    Collections.sort(dataList2, new DateComparator2());
                                    // Only the first album whose dt matches receives the photos,
                                    // replacing its previous ones; with no match nothing changes
                                    // on screen.
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (dataList.get(i).getDt() == dt) {
                                            List<Photos> dataList5 = new ArrayList<Photos>();
                                            for (int j = 0; j < dataList2.size(); j++) {
                                                Photos phote = new Photos();
                                                phote.setId(dataList2.get(j).getId());
                                                phote.setOriginal(dataList2.get(j).getOriginal());
                                                phote.setDesc(dataList2.get(j).getDesc());
                                                phote.setThumb(dataList2.get(j).getThumb());
                                                dataList5.add(phote);
                                            }
                                            dataList.get(i).setPhotos(dataList5);
                                            if (dataList5.size() == 0) {
                                                if (translateindex == 1) {
                                                    translateindex = 0;
                                                    UIUtil.showToast(context, "已经是最后一页了！");
                                                    //数组清除，存储页数和位置
                                                    mcameralistviewadapter.setHashMap(dt, (pageindex - 2));

                                                } else if (translateindex == -1) {
                                                    translateindex = 0;
                                                    UIUtil.showToast(context, "已经是第一页了！");
                                                    //数组清除，存储页数和位置
                                                    mcameralistviewadapter.setHashMap(dt, (pageindex - 1));
                                                }
                                                return;
                                            }
                                            // Reaching page 1 while moving backward shows the
                                            // first-page toast and stores page 0, yet the photos
                                            // still replace the album's.
                                            if (translateindex == -1 && pageindex == 1) {
                                                translateindex = 0;
                                                UIUtil.showToast(context, "已经是第一页了！");
                                                //数组清除，存储页数和位置
                                                mcameralistviewadapter.setHashMap(dt, (pageindex - 1));
                                            }

                                            // The adapter is rebuilt from the whole dataList so
                                            // the changed album redraws.
                                            mcameralistviewadapter.clear();
                                            mcameralistviewadapter
                                                    .appendToList(dataList);
                                            mcameralistviewadapter
                                                    .notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else

        {
            pullListView.onRefreshComplete();
            UIUtil.showToast(context, "无法响应您请求的服务!");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closing the dialog on pause stops it from staying over another screen.
        DialogUtil.closeProgressDialog();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // A refresh broadcast received while away reloads the list here as a pull down, replacing
        // it and resetting the page counter.
        if (isrefreshui) {
            isrefreshui = false;
            pullflag = -1;
            getData();
        }

    }

    /**
     * Only records the request; the reload waits for onResume.
     */
    public class RefreshUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.teltaren.xxt.refreshcameraui".equals(action)) {
                isrefreshui = true;
            }
        }
    }

}
