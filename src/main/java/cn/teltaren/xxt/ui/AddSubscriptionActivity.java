/*
 * Lets the user pick an age section, browse that section's categories, subscribe to or unsubscribe
 * from them, and drag the subscribed categories into a new order. Startup calls loadSectionList;
 * its callback selects the first section and calls loadCategoryList, whose callback marks the
 * categories that are already in subscribeCategoryList. That list is shared with
 * AttentionMainActivity.subscribeCategoryList. Changes arrive through handler messages, the column
 * screen's result, or grid drags, and each is written back to that static field. A saved order
 * goes to the server for a logged-in role, and into default shared preferences otherwise.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.AgeSectionItemAdapter;
import cn.teltaren.xxt.adapter.CategoryItemAdapter;
import cn.teltaren.xxt.adapter.CategorySortItemAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AgeSectionBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.attention.CategoryOrderBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.view.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubscriptionActivity extends DataBaseActivity implements View.OnClickListener{
		/**
		 * Holds the user's subscribed categories in display order. The sort grid, the subscription
		 * flags on fetched categories, and the saved order are all built from it.
		 */
		private List<CategoryBean> subscribeCategoryList;//订阅的栏目列表
		/**
		 * Set to the device IMEI only when there is no role, or when the role has an empty
		 * account, level 0 and user id 112. Otherwise it stays null; it is passed to the category
		 * adapter.
		 */
		private String tempUserId;
		private DragGridView dragGridView;
		private View popuView;
		private Button sortBtn;
		private LinearLayout sortLayout;
		private AgeSectionItemAdapter sectionAdapter;
		private CategoryItemAdapter categoryAdapter;
		private CategorySortItemAdapter sortAdapter;
		/**
		 * Private preferences file keyed by package name plus a suffix; it holds only the one-time
		 * guide flag.
		 */
		private SharedPreferences preference;
		/**
		 * Default preferences that hold the subscribed list as JSON under
		 * attention_subscribe_category.
		 */
		private SharedPreferences preference_category;
		/**
		 * True until the guide has been shown once; the stored value defaults to true on first
		 * launch.
		 */
		private boolean isShowGuide = false;
		private LinearLayout llEmpty;
        private LinearLayout llLoadFail;
   
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_subscription_activity);
			preference_category = PreferenceManager
					.getDefaultSharedPreferences(AddSubscriptionActivity.this);
			preference = getSharedPreferences(mContext.getPackageName()
					+ "attention_add_subscribe",
					MODE_PRIVATE);
			isShowGuide = preference.getBoolean(
					"add_subscribe_guide", true);
			
			Role role = BaseApplication.getRole();
			// By Java precedence this reads: role is null, OR (account empty AND level 0 AND user
			// id 112). The same test, negated, marks a logged-in user elsewhere in this class.
			if (null == role || StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0 && role.getUserId() == 112) {
				tempUserId = DeviceUtil.getIMEI();
			}
			
			// Shares the main activity's list object, so additions and removals here act on that
			// same list.
			subscribeCategoryList = AttentionMainActivity.subscribeCategoryList;
			if (null == subscribeCategoryList) {
				subscribeCategoryList = new ArrayList<>();
			}
			initView();
			loadSectionList();
		}

		@Override
		protected void onResume() {
			super.onResume();
			if (isShowGuide) {
				// Goes through the handler so the popup opens after the layout is in place;
				// popuView is the anchor.
				mHandler.sendEmptyMessage(1);
			}
		}

		private void initView() {
			popuView = findViewById(R.id.popu_view);
			View view = findViewById(R.id.btn_back);
			view.setOnClickListener(this);
			sortBtn = (Button) findViewById(R.id.sort_btn);
			sortBtn.setOnClickListener(this);
			sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
			
			dragGridView = (DragGridView) findViewById(R.id.dragGridView);
			llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        	llLoadFail = (LinearLayout) findViewById(R.id.llLoadFail);
			
			((ImageView) view).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			ListView sectionListView = (ListView) findViewById(R.id.section_listview);
			PullToRefreshListView rubricListView = (PullToRefreshListView) findViewById(R.id.rubric_listview);
			// Pull-to-refresh is turned off. The list still counts a leading row, which is why
			// clicked positions are shifted by one below.
			rubricListView.setMode(PullToRefreshBase.Mode.DISABLED);
			sectionAdapter = new AgeSectionItemAdapter(this);
			sectionListView.setAdapter(sectionAdapter);
			sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AgeSectionBean sectionBean = sectionAdapter.getItem(position);
					long sectionId = sectionBean.getId();
					sectionAdapter.setSelectedId(sectionId);
					sectionAdapter.notifyDataSetChanged();
					// Each section tap clears the category list and fetches that section's
					// categories again.
					loadCategoryList(sectionId);
				}
			});

			categoryAdapter = new CategoryItemAdapter(AddSubscriptionActivity.this,
					tempUserId, role, mHandler);
			rubricListView.setAdapter(categoryAdapter);
			rubricListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracts one for the leading row of the pull-to-refresh list. A null item,
					// such as that row itself, is ignored.
					CategoryBean categoryBean = categoryAdapter.getItem(position - 1);
					if (null == categoryBean) {
						return;
					}
					Intent columnIntent = new Intent(AddSubscriptionActivity.this,
							AttentionColumnActivity.class);
					columnIntent.putExtra("isSubscribe", categoryBean.getIsSubscribe());
					// The raw list position is sent out and read back in onActivityResult, which
					// applies the same minus-one shift.
					columnIntent.putExtra("position", position);
					columnIntent.putExtra("categoryId", "" + categoryBean.getCategoryId());
					startActivityForResult(columnIntent, 1);
				}
			});
			initDragGridViewListener();
		}
		
		private void initDragGridViewListener() {
			// Called by the grid during a drag. It hides the dragged cell's slot, restores it when
			// the drag ends, and reorders the backing list on each swap.
			dragGridView.setDragListenerInterface(new DragGridView.DragListenerInterface() {
				
				@Override
				public void showHideView() {
					sortAdapter.setDefaultHidePosition();
					sortAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void hideView(final int hidePosition) {
					sortAdapter.setHidePosition(hidePosition);
					sortAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void swapView(final int fromPosition, int toPosition) {
					// Moves the item from fromPosition so that it ends up at toPosition. Moving
					// right, with [A,B,C,D] from 0 to 2: A is added at 3, giving [A,B,C,A,D], then
					// index 0 is removed, giving [B,C,A,D].
					if(fromPosition < toPosition){
						sortAdapter.getList().add(
								toPosition + 1, sortAdapter.getItem(fromPosition));
						sortAdapter.remove(fromPosition);
					}else if(fromPosition > toPosition){
						// Moving left, with [A,B,C,D] from 3 to 1: D is added at 1, giving
						// [A,D,B,C,D]. The original D has shifted to index 4, which is why
						// fromPosition + 1 is removed, leaving [A,D,B,C].
						sortAdapter.getList().add(
								toPosition, sortAdapter.getItem(fromPosition));
						sortAdapter.getList().remove(fromPosition + 1);
					}
					sortAdapter.setHidePosition(toPosition);
					sortAdapter.notifyDataSetChanged();
					// The adapter's list becomes the subscribed list, so the new order is what the
					// sort button later saves or sends.
					subscribeCategoryList = sortAdapter.getList();
					
					LogUtil.showLog("[app]", "===变更后的排序====");
					String ids = "";
					for (CategoryBean categoryBean : subscribeCategoryList) {
						ids += categoryBean.getCategoryId() + ",";
					}
					LogUtil.showLog("[app]", "id:" + ids);
					AttentionMainActivity.subscribeCategoryList = subscribeCategoryList;
				}
			});
		}

		/**
		 * what 1 shows the guide. What 2 and what 3 carry a CategoryBean in obj for a subscribe or
		 * an unsubscribe; those come from the category adapter, which receives this handler.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					AttentionHindPopupWindow pop = new AttentionHindPopupWindow(
							AddSubscriptionActivity.this, role.getUserType(), 1);
					pop.showAsDropDown(popuView);
					// Stores false at once, so the guide appears only on the first visit.
					isShowGuide = false;
					SharedPreferences.Editor editor = preference.edit();
					editor.putBoolean(
							"add_subscribe_guide",
							isShowGuide);
					editor.commit();
				} else if (msg.what == 2) {// 订阅
					CategoryBean categoryBean = (CategoryBean) msg.obj;
					// 添加到排序中
					if (null != categoryBean) {
						subscribeCategoryList.add(categoryBean);
						storeLocalSharepreference();
						AttentionMainActivity.subscribeCategoryList = subscribeCategoryList;
						if (sortLayout.getVisibility() == View.VISIBLE) {
							// Rebuilds the sort grid while it is open, so the added or removed
							// item shows up right away.
							showSortWindow();
						}
						categoryBean.setSubscribeCount(categoryBean.getSubscribeCount() + 1);
						categoryAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == 3) {// 退订
					CategoryBean categoryBean = (CategoryBean) msg.obj;
					// 从栏目中移除
					if (null != categoryBean) {
						for (CategoryBean data : subscribeCategoryList) {
							if (data.getCategoryId() == categoryBean.getCategoryId()) {
								// Matches by category id, not by object, because the bean from the
								// list row may be a different instance. The break ends the loop
								// right after removal, so the iterator is not advanced after the
								// list has changed.
								subscribeCategoryList.remove(data);
								break;
							}
						}
						storeLocalSharepreference();
						AttentionMainActivity.subscribeCategoryList = subscribeCategoryList;
						if (sortLayout.getVisibility() == View.VISIBLE) {
							showSortWindow();
						}
						// Lowers the count by one but never below 0; for example, 0 stays 0.
						categoryBean.setSubscribeCount(
								(categoryBean.getSubscribeCount() - 1 < 0 ? 0
										: (categoryBean.getSubscribeCount() - 1)));
						categoryAdapter.notifyDataSetChanged();
					}
				}
			}
		};

		//加载年龄分类列表
		private void loadSectionList() {
			DialogUtil.showProgressDialog(this, "加载中...");
			AttentionRequestApi.getInstance().getAgeSectionList(this,
					new SectionCallBack());
		}

		//加载栏目列表
		private void loadCategoryList(long sectionId) {
			// Clears the old rows before the request, so the previous section's items do not stay
			// mixed in while the next one loads.
			categoryAdapter.clear();
			DialogUtil.showProgressDialog(this, "加载中...");
			AttentionRequestApi.getInstance().getCategoryListByAgeSection(this,
					sectionId, new CategoryCallBack());
		}

		private void showSortWindow() {
			// With an empty list the grid is not rebuilt and keeps whatever adapter it had.
			if (null != subscribeCategoryList
					&& subscribeCategoryList.size() > 0) {
				// A fresh adapter per call, so drag callbacks act on the adapter holding the
				// current list.
				sortAdapter = new CategorySortItemAdapter(AddSubscriptionActivity.this);
				dragGridView.setAdapter(sortAdapter);
				
				LogUtil.showLog("[app]", "===原来的排序====");
				String ids = "";
				for (CategoryBean categoryBean : subscribeCategoryList) {
					ids += categoryBean.getCategoryId() + ",";
				}
				LogUtil.showLog("[app]", "id:" + ids);
				sortAdapter.clear();
				sortAdapter.appendToList(subscribeCategoryList);
				sortAdapter.notifyDataSetChanged();
			}
		}

		private void storeLocalSharepreference() {
			String sub = JsonUtil.toJSONString(subscribeCategoryList);
			LogUtil.showLog("[app]", "将订阅数据保存在本地：" + sub);
			SharedPreferences.Editor editor = preference_category.edit();
			editor.putString("attention_subscribe_category", sub);
			editor.commit();
		}

		/**
		 * 返回刷新订阅栏目
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// type 1 means subscribed and any other non-zero value means unsubscribed. Type 0 or a
			// missing position leaves everything unchanged.
			if (resultCode == RESULT_OK) {
				if (null != data) {
					int position = data.getIntExtra("position", -1);
					int type = data.getIntExtra("type", 0);
					if (position >= 0) {
						if (type != 0) {
							CategoryBean temp = categoryAdapter.getItem(position - 1);
							if (null == temp) {
								return;
							}
							temp.setIsSubscribe(type == 1 ? 1 : 0);
							if (type != 1) {// 退订
								for (int i = 0; i < subscribeCategoryList.size(); i++) {
									CategoryBean cate = subscribeCategoryList.get(i);
									if (temp.getCategoryId() == cate.getCategoryId()) {
										subscribeCategoryList.remove(i);
										break;
									}
								}
							} else {// 订阅
								for (int i = 0; i < subscribeCategoryList.size(); i++) {
									CategoryBean cate = subscribeCategoryList.get(i);
									// The category is already in the list, so it returns before
									// touching the count or notifying the adapter.
									if (temp.getCategoryId() == cate.getCategoryId()) {
										//已经订阅了
										return;
									}
								}
								
								subscribeCategoryList.add(temp);
							}
							int subscribeCount = temp.getSubscribeCount();
							// Unlike the handler path, this decrement has no floor at 0.
							temp.setSubscribeCount(type == 1 ? (subscribeCount + 1) : (subscribeCount - 1));
							
							AttentionMainActivity.subscribeCategoryList = subscribeCategoryList;
							categoryAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		private class SectionCallBack implements IApiCallBack {

			@Override
			public void onGetResult(String error, String msg,
					JSONObject jsonObject, int totalCount)
					throws JSONException {
				try {
					DialogUtil.closeProgressDialog();
					// Only totalCount 0 with a non-null body is treated as a reply; anything else
					// shows the network error toast.
					if (totalCount == 0 && null != jsonObject) {
						int state = 0;
						if (jsonObject.has("msg")) {
							// The state is read only when a msg key is present; otherwise it stays
							// 0 and the reply counts as failed.
							state = jsonObject.getInt("state");
						}
						String message = "请求失败";
						if (jsonObject.has("msg")) {
							message = jsonObject.getString("msg");
						}
						if (state == 1) {
							List<AgeSectionBean> data = null;
							if (jsonObject.has("ageSectionItems")) {
								data = JsonUtil
										.parseObjectList(jsonObject.get(
												"ageSectionItems").toString(),
												AgeSectionBean.class);
							}
							sectionAdapter.clear();
							sectionAdapter.appendToList(data);
							sectionAdapter.notifyDataSetChanged();
							// Marks the first section selected and loads its categories, so the
							// screen opens with content and no tap is needed.
							sectionAdapter.setSelectedId(data.get(0).getId());
							//默认加载第一个
							loadCategoryList(data.get(0).getId());
						} else {
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private class CategoryCallBack implements IApiCallBack {

			@Override
			public void onGetResult(String error, String msg,
					JSONObject jsonObject, int totalCount)
					throws JSONException {
				try {
					DialogUtil.closeProgressDialog();
					if (totalCount == 0 && null != jsonObject) {
						int state = 0;
						if (jsonObject.has("msg")) {
							state = jsonObject.getInt("state");
						}
						String message = "请求失败";
						if (jsonObject.has("msg")) {
							message = jsonObject.getString("msg");
						}
						if (state == 1) {
							List<CategoryBean> data = null;
							if (jsonObject.has("categorys")) {
								data = JsonUtil
										.parseObjectList(jsonObject.get(
												"categorys").toString(),
												CategoryBean.class);
							}
							
							// Subscription flags are merged only when there are both fetched
							// categories and existing subscriptions.
							if(null != data && data.size() > 0 &&
									(null != subscribeCategoryList && subscribeCategoryList.size() > 0)){//这样才需要复制订阅状态
								// Category ids of the current subscriptions, giving constant-time
								// lookups in the loop below.
								Map<Long, Integer> subMap = new HashMap<Long, Integer>();
								for (CategoryBean subscribe : subscribeCategoryList) {
									subMap.put(subscribe.getCategoryId(), 1);
								}
								for (CategoryBean temp : data) {
									if (subMap.containsKey(temp.getCategoryId())) {
										temp.setIsSubscribe(1);
										// For a logged-in role the server's flags and counts are
										// kept. For other roles a local subscription adds one to
										// the shown count, and an unsubscribed category is forced
										// to 0.
										if (null != role &&
					        					(!StringUtil.isEmpty(role.getAccount()) ||
					        							role.getLevel() != 0 || role.getUserId() != 112)) {//登录用户
											
										} else {
											temp.setSubscribeCount(temp.getSubscribeCount() + 1);
										}
									} else {
										if (null != role &&
					        					(!StringUtil.isEmpty(role.getAccount()) ||
					        							role.getLevel() != 0 || role.getUserId() != 112)) {//登录用户
											
										} else {
											temp.setIsSubscribe(0);
										}
									}
								}
							}
							
							List<CategoryBean> tempData = null;
							if(null != data && data.size() > 0){
								tempData = new ArrayList<>();
								for (CategoryBean categoryBean : data) {
									// Keeps only entries with isCourse 0 (non-course); course
									// entries never reach the list.
									if(categoryBean.getIsCourse() == 0){//0=非课程、1=课程
										tempData.add(categoryBean);
									}
								}
							}
							categoryAdapter.appendToList(tempData);
							categoryAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
						
						// Chooses between the empty view and the list after either outcome of the
						// state check. The load-failure view is shown only for a missing reply or
						// a thrown exception.
						if(categoryAdapter.isEmpty()){
                            llEmpty.setVisibility(View.VISIBLE);
                            llLoadFail.setVisibility(View.GONE);
                        }else{
                            llEmpty.setVisibility(View.GONE);
                            llLoadFail.setVisibility(View.GONE);
                        }
					} else {
						Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
						llEmpty.setVisibility(View.GONE);
                        llLoadFail.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					llEmpty.setVisibility(View.GONE);
                    llLoadFail.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back) {
				finish();
			} else if (id == R.id.sort_btn) {//排序按钮
				// The button's label is the toggle state: the sort label opens the grid, and any
				// other label closes it and saves the order.
				String sortStr = sortBtn.getText().toString();
				if("排序".equals(sortStr)){
					sortBtn.setText("完成");
					sortLayout.setVisibility(View.VISIBLE);
					showSortWindow();
				}else{
					sortBtn.setText("排序");
					sortLayout.setVisibility(View.GONE);
					List<CategoryOrderBean> categoryList = new ArrayList<>();
					if(null != subscribeCategoryList && subscribeCategoryList.size() > 0){
						
						CategoryOrderBean orderBean = new CategoryOrderBean();
						String ids = "";
						for (int i = 0; i < subscribeCategoryList.size(); i++) {
							orderBean = new CategoryOrderBean();
							CategoryBean categoryBean = subscribeCategoryList.get(i);
							orderBean.setCategoryId(categoryBean.getCategoryId());
							// Orders are 1-based in list order; for example, ids [7,3] become
							// (7,1) and (3,2).
							orderBean.setOrder(i + 1);
							ids += categoryBean.getCategoryId() + ",";
							categoryList.add(orderBean);
						}
						LogUtil.showLog("[app]", "id:" + ids);
					}
					//登录用户，则调用接口
					if(null != role &&
        					(!StringUtil.isEmpty(role.getAccount()) ||
        							role.getLevel() != 0 || role.getUserId() != 112)){//登录用户
						//调用排序接口
						AttentionRequestApi.getInstance().rearrangeSubscribeCategory(
								mContext, categoryList, new IApiCallBack() {
									
									@Override
									public void onGetResult(String error, String msg,
											JSONObject jsonObject, int totalCount)
											throws JSONException {
										if(totalCount == 0 && null != jsonObject){
											// The reply's state is read but its value is not used.
											jsonObject.getInt("state");
										}
									}
								});
					}else{
						String sub = JsonUtil.toJSONString(subscribeCategoryList);
						LogUtil.showLog("[app]", "将订阅数据保存在本地：" + sub);
						SharedPreferences.Editor editor = preference_category.edit();
						editor.putString("attention_subscribe_category", sub);
						editor.commit();
					}
				}
			}
		}
}
