/*
 * Shows a pull-to-refresh list of praise entries for the class album and opens the photo behind a
 * tapped entry. It follows the same request and response cycle as CommentMeActivity but passes 2
 * as the list kind to albumCommentAndPraiseList. getData picks the class id from the user role.
 * onGetResult replaces dataList with the response, sorts it newest first and refills the adapter
 * according to updata.
 */
package cn.teltaren.xxt.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import cn.teltaren.xxt.adapter.MenuPraiseAdapter;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;
import cn.teltaren.xxt.bean.CommentAndPraiseMeList;
import cn.teltaren.xxt.http.classalbum.ClassAlbumRequestApi;
import cn.teltaren.xxt.ui.ClassAlbumActivity;
import cn.teltaren.xxt.ui.PhotoDetailsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.ClassAlbumIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PraisetMeActivity extends XXTBaseActivity implements
		View.OnClickListener,IApiCallBack {
	private TextView title;
	private ImageView btn_back;
	private Activity aContext;
	private MenuPraiseAdapter adapter;
	private PullToRefreshListView pullListView;
	private ListView listView;
	
	private LinearLayout linear_praise_me;
	/**
	 * Set to 0 for the first load, 1 after a pull-down and -1 after a pull-up; onGetResult uses it
	 * to choose how the adapter is refilled.
	 */
	private int updata = 0;

	private final List<CommentAndPraiseMe> dataList = new ArrayList<>();

    private void getData(int type, String pageIndex, int pageSize){
        // User type 1 requests by ClassAlbumActivity.CLASSIDCLUMP, and types 2 and 3 by the role's
        // class id; other types send nothing, so onGetResult is not called.
        if (role.getUserType() == 1) {
            ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(
                    this, 2, type, pageIndex, pageSize, ClassAlbumActivity.CLASSIDCLUMP, this);
        } else if (role.getUserType() == 2 || role.getUserType() == 3) {
            ClassAlbumRequestApi.getInstance().albumCommentAndPraiseList(
                    this, 2, type, pageIndex, pageSize, role.getClassId(), this);
        }

	}

	private void initview() {
		aContext = this;
		title = (TextView) findViewById(R.id.title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		linear_praise_me = (LinearLayout)findViewById(R.id.linear_praise_me_empty);
		btn_back.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.praise_listview);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updata = 1;
				if (dataList.size() > 0) {
					getData(2, "0", 10);
				} else {
					getData(2, "0", 10);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updata = -1;
				// With 10 items shown, this asks for 20 items from page "0", so a pull-up reloads
				// the whole list as one larger page.
				if (dataList.size() > 0) {
					getData(1, "0", adapter.getCount() + 10);
				} else {
					getData(1, "0", 10);
				}

			}
		});
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header row
				CommentAndPraiseMe data = dataList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("thumb", data.getThumb());
				bundle.putInt("photo_type", 3);
				bundle.putLong("id", data.getPhotoId());
				ClassAlbumIntentUtil.startActivity(PraisetMeActivity.this,
						PhotoDetailsActivity.class, bundle);
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise_me);
		initview();
		// updata is still 0 here, so the response creates the adapter.
		getData(1, "0", 10);
	}

	@Override
	public void onGetResult(String flag, String url, JSONObject obj, int code) {
		DialogUtil.closeProgressDialog();
		pullListView.onRefreshComplete();
		List<CommentAndPraiseMe> praiseList = new ArrayList<>();
		try {

			// On a nonzero code or a null body, only a toast is shown, and dataList and the
			// adapter keep their previous contents.
			if (code == 0 && obj != null) {
				CommentAndPraiseMeList bean = JsonUtil.parseObject(
						obj.toString(), CommentAndPraiseMeList.class);
				// The list is cleared before refilling because each response carries the full list
				// from page "0" up to the page size.
				dataList.clear();
				if (bean != null && bean.getItems() != null) {
					for (CommentAndPraiseMe data : bean.getItems()) {
						dataList.add(data);
						praiseList.add(data);
					}
				}
				//判断是否没有赞
				if (dataList==null||dataList.size()==0) {
					linear_praise_me.setVisibility(View.VISIBLE);
				}else{
					linear_praise_me.setVisibility(View.GONE);
				}

				// Long.parseLong on a non-numeric dt throws inside this sort. The catch below then
				// leaves the adapter and title unchanged, although dataList has already been
				// replaced.
				Collections.sort(dataList, new DateComparator());
				if (updata == 0 || adapter == null) {
					adapter = new MenuPraiseAdapter(aContext);
					adapter.appendToList(dataList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else if (updata == 1) {
					// Both pull branches empty the adapter first, because the new list already
					// includes everything that was shown before.
					adapter.clear();
					adapter.appendToTopList(dataList);
					adapter.notifyDataSetChanged();
				} else if (updata == -1) {
					adapter.clear();
					adapter.appendToList(dataList);
					adapter.notifyDataSetChanged();

				}
				// The count in the title is the size of this response only.
				title.setText("赞我的(" + dataList.size() + ")");
				
			} else {
				UIUtil.showToast(aContext, "请求失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after finishing with the slide-right transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// newest first
	private class DateComparator implements Comparator<CommentAndPraiseMe> {

		@Override
		public int compare(CommentAndPraiseMe data1, CommentAndPraiseMe data2) {
			// The swapped arguments give descending order by dt parsed as a decimal long, so a dt
			// of "300" sorts ahead of "150".
			return Long.compare(Long.parseLong(data2.getDt()), Long.parseLong(data1.getDt()));
		}

	}

}
