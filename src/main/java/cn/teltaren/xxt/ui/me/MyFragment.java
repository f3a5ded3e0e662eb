/*
 * Shows a class's albums in a pull-to-refresh list and loads extra photos for one album page by
 * page, both through ClassAlbumRequestApi with this activity as the callback. getData picks the
 * album-list page from pullflag, and onGetResult merges, appends or replaces the list by that same
 * flag, then resets it to 0. The adapter's messages reach mHandler, whose UPDATEDATA case stores
 * the album key, page and direction in dt, pageindex and translateindex. onGetResult then reads
 * those fields to fill that album's photos or to show a first-page or last-page toast. A local
 * broadcast only sets a flag, so the list reloads from the start on the next onResume.
 */
package cn.teltaren.xxt.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

/**
 * 班级相册列表页面
 */
public class MyFragment extends XXTBaseActivity implements IApiCallBack {
	



	/**
	 * Parent activity from getParent, used as the context for the page-limit toasts.
	 */
	private Activity context;
	/**
	 * Screen metrics filled in initview2 and handed to the list adapter.
	 */
	private DisplayMetrics dm;

	private CheckBox mradiobutton;
	private TextView muploadbutton;



	private PullToRefreshListView pullListView;
	private ListView listView;

	private LayoutInflater inflater;

	private ClzssListViewAdapter2 mcameralistviewadapter;

	private LinearLayout msublinearlayout;


	private Context mcontext;
	
	private ArrayList<File> mList;
	private ArrayList<PictureFolder> mListFiles = new ArrayList<PictureFolder>();
	private ArrayList<PictureFolder> mCheckListFiles = new ArrayList<PictureFolder>();
	/**
	 * Set from the UPDATEDATA message as arg1 + 1 and sent by getMoreData.
	 */
	private int pageindex = 1; // 更多图片的页数
	/**
	 * Direction taken from the UPDATEDATA message's arg2: 1 leads to the last-page toast and -1 to
	 * the first-page toast, and it is reset to 0 once a toast is shown.
	 */
	private int translateindex = 0;
	private int mainpageindex = 1; // 列表的页数
    private ArrayList<String> mcameralist = new ArrayList<String>();
    
    
	
	private Cursor cursor;
	private boolean ischeckall;
	

	
	private RefreshUIReceiver centerReceiver;
	private IntentFilter intentFilter;
	
	private int PICTUREID, PICTURENAME, PATH, FOLDERID, FOLDERNAME, DATE;

    String[] columns = new String[]{MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_MODIFIED
           
    };
    String selection = " group by "+MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+" ";
    private int newposition;
    /**
     * Timestamp of the album whose photos are being paged; it goes out with the more-photos
     * request and is used to find that album in dataList when the reply arrives.
     */
    private long dt;
    /**
     * Albums currently handed to the adapter; more-photos replies are written into these items
     * before the whole list is given back to the adapter.
     */
    private List<PhotosItem> dataList = new ArrayList<PhotosItem>();
    private List<PhotosItem> moredataList = new ArrayList<PhotosItem>();
    /**
     * Holds one more-photos reply and is cleared for each reply.
     */
    private List<MorePhoto> dataList2 = new ArrayList<MorePhoto>();
    
    /**
     * Read from the application role in getData; they stay 0 if no role is set.
     */
    private int UserId, UserType;
    
    private final int UPDATEVIEWPAGER = 0, UPDATEGALLERY = 1,UPDATEDATA=2;
    
    /**
     * Shows a cancelable progress dialog, which onGetResult closes, and asks for five albums per
     * page. pullflag 0 (first load) and -1 (pull-down or broadcast reload) both ask for page 0,
     * while 1 (pull-up) asks for mainpageindex. Any other flag sends nothing and leaves the dialog
     * open.
     */
    private void getData() {
    	if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		} 
    	DialogUtil.showProgressDialog(this, "加载中，请稍候...");
		DialogUtil.setDialogCancelable(true);
    	switch (pullflag) {
    	case 0:
    		ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId),2,0, 5, this);
			break;
    	case 1:
    		ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId),2,mainpageindex, 5, this);
			break;

    	case -1:
    		ClassAlbumRequestApi.getInstance().albumList(mContext, String.valueOf(FramgentActivity.classId),2,0, 5, this);
			break;

		default:
			break;
		}
    	
    }
    
	
    /**
     * Selects how the next album-list reply is merged: 0 sets the list, 1 appends to it, -1 clears
     * and replaces it. onGetResult resets it to 0 after each list reply that has items.
     */
    private int pullflag = 0;
    private String getDate(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(new Date(time));
    }
    
    /**
     * Asks for five photos of the album keyed by dt at page pageindex; the reply is handled under
     * cmd 10054 or 110054 in onGetResult.
     */
    private void getMoreData(){
    	ClassAlbumRequestApi.getInstance().moreAlbums(mContext, FramgentActivity.classId, 2, UserId, UserType, UserType, String.valueOf(dt), pageindex, 5, this);
    }
    

	/**
	 * Must run before getData, since onGetResult calls onRefreshComplete on pullListView and
	 * appends to mcameralistviewadapter.
	 */
	private void initview2() {
		context = getParent();
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pullListView = (PullToRefreshListView) findViewById(R.id.clzss_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down restarts paging, so a later pull-up begins at page 2 again.
					pullflag = -1;
					mainpageindex = 1;
					getData();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// mainpageindex starts at 1 and goes up before the request, so the first
					// pull-up asks for page 2. A pull-down sets it back to 1.
					mainpageindex++;
					pullflag = 1;
					getData();
				}

			});
		listView = pullListView.getRefreshableView();
		// mHandler is handed to the adapter; its messages carry the adapter's view holders into
		// the handler below.
		mcameralistviewadapter = new ClzssListViewAdapter2(this,mListFiles,dm,mHandler,2);
		listView.setAdapter(mcameralistviewadapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_fragment);

		UIUtil.isfirstenter3 = true;
		
		intentFilter = new IntentFilter("cn.teltaren.xxt.refreshcameraui");
		centerReceiver = new RefreshUIReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, intentFilter);
		
		initview2();
		
		getData();
		

	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
	}


    /**
     * 收到刷新广播后，标记在 onResume 时重新加载列表
     */
    public class RefreshUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag, so the request waits until onResume. A broadcast received while
            // paused causes one reload when the page returns.
            if ("cn.teltaren.xxt.refreshcameraui".equals(intent.getAction())) {
            	isrefreshui = true;
            }
        }
    }

    private boolean isrefreshui = false;
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request so later resumes do not reload again; pullflag -1
		// makes the reply replace the whole list.
		if (isrefreshui) {
			isrefreshui = false;
			
			pullflag = -1;
			mainpageindex = 1;
			getData();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEVIEWPAGER:
				// obj is a gallery view holder and arg1 is the pager page to show.
				GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) msg.obj;
				int position = msg.arg1;
				holder.getViewPager().setCurrentItem(position);
				
			
				break;
			case UPDATEGALLERY:
				Gallery gallery = (Gallery) msg.obj;
				// Scrolls the gallery to item arg1 with animation.
				gallery.setSelection(msg.arg1,true);
				
				break;
			case UPDATEDATA://更多
				
				
				ClzssListViewAdapter.ViewHolder vh = (ClzssListViewAdapter.ViewHolder) msg.obj;
				newposition = vh.getNewPosition();
				
				dt = vh.getDt();
				
				// arg1 is the page the adapter reports, so arg1 = 2 sends pageindex 3; arg2 is the
				// direction kept in translateindex.
				pageindex = msg.arg1 + 1;
				
				translateindex = msg.arg2;
				getMoreData();
				
				break;

			default:
				break;
			}
		};
	};
	

	
	/**
	 * Orders albums by dt, larger first, so the newest album heads each page.
	 */
	private class DateComparator implements Comparator<PhotosItem> {

		@Override
		public int compare(PhotosItem o1, PhotosItem o2) {
			if (o1.getDt() < o2.getDt()) {
				return 1;
			}
			return -1;
		}
	}
	
	/**
	 * Orders more-photos results by id, larger first.
	 */
	private class DateComparator2 implements Comparator<MorePhoto> {

		@Override
		public int compare(MorePhoto o1, MorePhoto o2) {
			if (o1.getId() < o2.getId()) {
				return 1;
			}
			return -1;
		}
	}

	/**
	 * Every reply first closes the dialog and ends the pull animation, even when result is null or
	 * the selector is not 0. Only selector 0 with a cmd other than -1 is parsed.
	 */
	@Override
	public void onGetResult(final String param, String url, JSONObject result,
			int selector) {
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		if (result != null) {
			try {
				if (result.has("cmd")) {
					if (result.getInt("cmd") != -1&& selector == 0) {
						switch (result.getInt("cmd")) {
						case 10053:
						case 110053:
							PhotosList pl = JsonUtil.parseObject(result.toString(), PhotosList.class);
							if (pl != null) {
								if (pl.getItems() != null) {
								Collection<PhotosItem> pis = pl.getItems();
								Iterator<PhotosItem> list = pis.iterator();
									List<PhotosItem> CList = new ArrayList<PhotosItem>();
									while(list.hasNext()) {
										PhotosItem pis2 = list.next();
										// Items from an album-list reply start at photo page 1.
										pis2.setPageindex(1);
										CList.add(pis2);
									}
									
									Collections.sort(CList, new DateComparator());
									// The first load assigns the list and appends it without
									// clearing the adapter first.
									if (pullflag == 0) {
										dataList = CList;
										mcameralistviewadapter.appendToList(dataList);
										mcameralistviewadapter.notifyDataSetChanged();
										pullflag = 0;
									} else if (pullflag == 1){
										// Pull-up keeps earlier pages: the new page is sorted on
										// its own and added after them, so the newest-first order
										// holds only within each page.
										dataList.addAll(CList);
										mcameralistviewadapter.appendToList(CList);
										mcameralistviewadapter.notifyDataSetChanged();
										pullflag = 0;
									} else {
										// A reload drops both the adapter's list and dataList
										// before the new page goes in.
										mcameralistviewadapter.clear();
										dataList.clear();
										dataList = CList;
										mcameralistviewadapter.appendToList(dataList);
										mcameralistviewadapter.notifyDataSetChanged();
										pullflag = 0;
									}
								}
							}
							break;
						case 10054:
						case 110054:
							MorePhotoList mpl = JsonUtil.parseObject(result.toString(), MorePhotoList.class);
							if (mpl != null) {
								if (mpl.getItems() != null) {
									Collection<MorePhoto> morephoto = mpl.getItems();
									Iterator<MorePhoto> morelist = morephoto.iterator();
									// An empty page returns before touching dataList. With
									// direction 1 it shows the last-page toast and passes
									// pageindex - 2 back to the adapter; for example, arg1 3 gives
									// pageindex 4 and setHashMap(dt, 2).
									if (morephoto.size() == 0) {
										if (translateindex == 1) {
											translateindex = 0;
											UIUtil.showToast(context, "已经是最后一页了！");
											mcameralistviewadapter.setHashMap(dt, pageindex - 2);
										}
										
										return;
									}
									dataList2.clear();
									while(morelist.hasNext()) {
										dataList2.add(morelist.next());
									}
									Collections.sort(dataList2, new DateComparator2());
										// Finds the first album whose dt equals the stored dt,
										// replaces its photos with this page and stops; if none
										// matches, the list is left unchanged.
										for (int i = 0; i < dataList.size(); i++) {
											if (dataList.get(i).getDt() == dt) {
												List<Photos> photosList = new ArrayList<Photos>();
												
												for (int j = 0; j < dataList2.size(); j++) {
													Photos photos = new Photos();
													photos.setId(dataList2.get(j).getId());
													photos.setOriginal(dataList2.get(j).getOriginal());
													photos.setDesc(dataList2.get(j).getDesc());
													photos.setThumb(dataList2.get(j).getThumb());
													photosList.add(photos);
												}
												dataList.get(i).setPhotos(photosList);
												if (photosList.size() == 0) {
													if (translateindex == 1) {
														translateindex = 0;
														UIUtil.showToast(context, "已经是最后一页了！");
														mcameralistviewadapter.setHashMap(dt, pageindex - 2);
														return;
													} 
													if (translateindex == -1) {
														translateindex = 0;
														UIUtil.showToast(context, "已经是第一页了！");
														mcameralistviewadapter.setHashMap(dt, pageindex - 1);
													}
													return;
												} 
												// Direction -1 with pageindex 1 means arg1 was 0:
												// the toast is shown and setHashMap gets 0, but the
												// fetched photos are still displayed.
												if (translateindex == -1 && pageindex == 1) {
													translateindex = 0;
													UIUtil.showToast(context, "已经是第一页了！");
													mcameralistviewadapter.setHashMap(dt, pageindex - 1);
												}
												// 清空后把全部数据重新传给adapter
												mcameralistviewadapter.clear();
												mcameralistviewadapter.appendToList(dataList);
												mcameralistviewadapter.notifyDataSetChanged();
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
				}
			} catch (JSONException e) {
				// JSON errors are only logged; the dialog and refresh animation were already
				// closed above.
				e.printStackTrace();
			}
		}
		
		
	}

	
}
