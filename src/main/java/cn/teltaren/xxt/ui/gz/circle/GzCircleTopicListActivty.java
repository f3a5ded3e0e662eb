/*
 * Shows one circle's topics. The header holds the circle's name, image, member and post counts,
 * and a follow button. A non-scrolling list of pinned topics sits in the header of a
 * pull-to-refresh list of paged topics. onCreate reads a SquareBean and builds the views, then
 * getTopicList sends a request that TopicCallBack fills in. After a first load or a pull-down,
 * TopicCallBack posts to the handler, which calls getTopTopic; TopCallBack then fills the pinned
 * list. The pullType field is shared by each request and its callback. Follow toggles and new
 * posts change the bean and the type code, which setResultForBack returns to the caller on back.
 */
package cn.teltaren.xxt.ui.gz.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.GZSchoolDynamicAdapter;
import cn.teltaren.xxt.adapter.gz.TopTopicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the follow button and the create-topic button share one onClick,
 * which tells them apart by view id.
 */
public class GzCircleTopicListActivty extends XXTBaseActivity implements View.OnClickListener{
	
	/**
	 * 删除回调
	 */
	static int DELETECODE=100;
	
	/**
	 * 发帖回调
	 */
	private static int SENDCODE=101;
	private RelativeLayout topBarLayout;
	/**
	 * Passed to GZSchoolDynamicAdapter when it is built in initView.
	 */
	private Display screenDesplay;
	private TextView title;
	private ImageView  createBtn,circleImage;
	private TextView circleNameText, personNumText,commentNumText;
	private Button   attentionButton;
	/**关注提示*/
	private LinearLayout attentionAlertLayout;
	// 圈子动态信息
		private PullToRefreshListView pullToRefreshListView;
		private ListView listView;
		/**
		 * Main topic list. Its items sit one position below the ListView rows because the
		 * pinned-topic header is row 0.
		 */
		GZSchoolDynamicAdapter adapter;
		private NoScrollListView topTopicListView;
		TopTopicAdapter topTopicAdapter;
		/**
		 * The same page size is sent with both the main-list request and the pinned-topic request.
		 */
		private int pageSize=10;
		//0表示初始下拉，1表示下拉刷新，2表示上拉加载更多
		int pullType=0;
		/**
		 * Never reassigned in this class. It is sent with every request and to the create-topic
		 * screen, and it picks the fixed title in init.
		 */
		int circleId=4;
	
	/**
	 * Circle passed in as the "bean" extra. Its following, users and contents values are changed
	 * here and the whole bean is handed back on back.
	 */
	private SquareBean bean;
	// 圈子关注之前状态
	private int preFollow;
	/**
	 * Set in onCreate from bean.getId(), narrowed to int, and used as the circle id in both list
	 * requests.
	 */
	private int topicCircleId;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * True until the first onResume ends. This makes the onResume that follows onCreate skip a
	 * second request, and limits the progress dialog to the very first load.
	 */
	private boolean isFirst = true;
	
	/**
	 * 回传到上个界面的结果标识
	 * 关注状态未变，没发帖，就是0
	 * 关注状态变了，没发帖，就是1
	 * 关注状态未变，发帖了，就是2
	 * 关注状态变了，发帖了，就是3
	 */
	private int type=0;
	/**
	 * Message 1 triggers getTopTopic. TopicCallBack sends it only after a first load or a
	 * pull-down, so the pinned topics are reloaded after the main list but not on load-more.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what==1){
				getTopTopic();
			}
			
		}
		
	};
	
	/**
	 * 请求置顶和精华帖子的回调
	 *
	 */
	class TopCallBack implements IApiCallBack{

		/**
		 * A packageType of 1 or a null JSON is treated as a network failure and only shows a
		 * toast. On success the items replace the pinned adapter's contents.
		 */
		@Override
		public void onGetResult(String serverUrl, String errorCode,
				JSONObject jsonObject, int packageType) {
			DialogUtil.closeProgressDialog();
			if(packageType!=1&&jsonObject!=null){
				CampusList campusList=JsonUtil.parseObject(jsonObject.toString(), CampusList.class);
				if(campusList!=null&&campusList.getItems()!=null){
					List<CampusNews> list=new ArrayList<CampusNews>();
					list.addAll(campusList.getItems());
					topTopicAdapter.clear();
					topTopicAdapter.appendToList(list);
					topTopicAdapter.notifyDataSetChanged();
					
					// The pinned list is hidden when the server returns no items, so the header
					// takes no space.
					if(topTopicAdapter.isEmpty()){
						topTopicListView.setVisibility(View.GONE);
					}else{
						topTopicListView.setVisibility(View.VISIBLE);
					}
					
				}else{
					topTopicListView.setVisibility(View.GONE);
				}
				
			}else{
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		}
		
	}
	
	/**
	 * 获取话题列表的回调
	 */
	class TopicCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String serverUrl, String errorCode,
				JSONObject jsonObject, int packageType) {
			
			// Failure is judged the same way as in TopCallBack. The dialog and refresh spinner are
			// closed at the end on every path.
			if(packageType!=1&&jsonObject!=null){
				
				CampusList campusList=JsonUtil.parseObject(jsonObject.toString(),CampusList.class);
				if(campusList!=null&&campusList.getItems()!=null){
					Collection<CampusNews> collection=campusList.getItems();
					
					Collection<CampusNews> deleteCollection=new ArrayList<CampusNews>();
					//删除掉状态为2的帖子
					for(CampusNews messageInfo:collection){
						// Posts with status 2 are gathered first and removed afterwards with
						// removeAll, so the collection is not changed while the for-each is
						// walking it.
						if(messageInfo.getStatus()==2){
							deleteCollection.add(messageInfo);
						}
					}
					collection.removeAll(deleteCollection);
					deleteCollection.clear();
					
					List<CampusNews> list=new ArrayList<CampusNews>();
					list.addAll(collection);
					// pullType 0 and 1 replace the list, while 2 appends. For example, 10 items
					// already shown plus a load-more page of 10 gives 20.
					if(pullType==0){
						adapter.clear();
						adapter.appendToList(list);
					}else if(pullType==1){
						adapter.clear();
						adapter.appendToList(list);
					}else if(pullType==2){
						adapter.appendToList(list);
					}
					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
					
					
					
					// Only first loads and pull-downs refresh the pinned list.
					if(pullType<2){
						handler.sendEmptyMessage(1);
					}
					
				}else{
					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
				}
				
				
			}else{
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				adapter.notifyDataSetChanged();
			}
			DialogUtil.closeProgressDialog();
			pullToRefreshListView.onRefreshComplete();
			
		}
		
	}
	
	private void initOnItemClickListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header, so row 3 opens adapter item 2. A tap on the header itself
				// is ignored.
				if(adapter.getCount()>0&&position>0){
					CampusNews campusNews=adapter.getList().get(position-1);
					Bundle bundle=new Bundle();
					bundle.putInt("gzClick",1);
					bundle.putLong("infoId", campusNews.getId());
					bundle.putString("infoTitle", campusNews.getTitle());
					bundle.putInt("sourceId",campusNews.getSourceId());
					bundle.putInt("gzOrFocous", 0);
					bundle.putInt("fromType",0);
					// The article screen's class is looked up by name through IntentProjectUtil.
					Class<?> cls = IntentProjectUtil.getClass(IntentStaticString.GzArticleActivityStr);
					Intent it = new Intent();
					it.putExtras(bundle);
					it.setClass(mContext, cls);
					mContext.startActivity(it);
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skips the resume that directly follows onCreate, because onCreate already loaded. Later
		// resumes, such as returning from an article, reload the list as a pull-down.
		if(!isFirst){
			pullType=1;
			getTopicList();
		}
		isFirst=false;
	}
	
	private int fromType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_interest_cicle_topic_list_activity);
		screenDesplay = getWindowManager().getDefaultDisplay();
		bean=(SquareBean) getIntent().getSerializableExtra("bean");
		fromType=getIntent().getIntExtra("fromType",0);
		// When the extra is missing, finish() runs and none of the views are set up, so no request
		// is made.
		if(bean==null){
			UIUtil.showToast(this, "数据有误，请刷新后重试！");
			finish();
		}else{
			// The follow state at entry is kept in preFollow so AttentionCallBack can tell whether
			// the state ends up different from the start.
			topicCircleId=(int) bean.getId();
			preFollow=bean.getFollowing();
			initView();
			init();
			initOnItemClickListener();
			getTopicList();
		}
	}
	
	//初始化视图
		private void initView() {
			topBarLayout=(RelativeLayout)findViewById(R.id.top_action_bar);
			//标题头
			title = (TextView)findViewById(R.id.gz_my_circle_middle_tv);
			createBtn=(ImageView) findViewById(R.id.gz_my_circle_right_iv);
			createBtn.setVisibility(View.VISIBLE);
			createBtn.setOnClickListener(this);
			//话题头部
			circleImage=(ImageView)findViewById(R.id.gz_home_circle_list_image);
			circleNameText=(TextView)findViewById(R.id.gz_more_circle_listview_item_introduce);
			personNumText=(TextView)findViewById(R.id.gz_school_circle_person_number);
			commentNumText=(TextView)findViewById(R.id.gz_school_circle_comment_number);
			//按钮
			attentionButton=(Button)findViewById(R.id.gz_home_circle_listview_item_btn);
			
			attentionAlertLayout=(LinearLayout)findViewById(R.id.ll_gz_my_circle_collection);
			
			
			//初始化置顶帖子
			
			View topTopicHeader=LayoutInflater.from(this).inflate(R.layout.gz_interest_circle_topic_header, null);
			topTopicListView=(NoScrollListView) topTopicHeader.findViewById(R.id.top_topic_listview);
			// Caches each row's holder in the view tag so recycled rows reuse it. A reply click
			// opens the article screen with the same extras as a tap on the main list.
			topTopicAdapter=new TopTopicAdapter(mContext){
				@Override
				public GZCircleListDynamicRankHolder getRankHolder(View view) {
					GZCircleListDynamicRankHolder holder=(GZCircleListDynamicRankHolder) view.getTag();
					if(holder == null){
						holder = new GZCircleListDynamicRankHolder(view);
						view.setTag(holder);
					}
					return holder;
				}
				
				@Override
				protected void onClickReplyBtn(CampusNews campusNews) {
					Bundle bundle=new Bundle();
					bundle.putInt("gzClick",1);
					bundle.putLong("infoId", campusNews.getId());
					bundle.putString("infoTitle", campusNews.getTitle());
					bundle.putInt("sourceId",campusNews.getSourceId());
					bundle.putInt("gzOrFocous", 0);
					bundle.putInt("fromType",0);
					Class<?> cls = IntentProjectUtil.getClass(IntentStaticString.GzArticleActivityStr);
					Intent it = new Intent();
					it.putExtras(bundle);
					it.setClass(mContext, cls);
					mContext.startActivity(it);
				}
			};
			topTopicListView.setAdapter(topTopicAdapter);
			
			pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.topic_listview);
			// BOTH enables pull-down, which reloads with pullType 1, and pull-up, which loads more
			// with pullType 2.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			listView=pullToRefreshListView.getRefreshableView();	
			//添加置顶帖子头部
			listView.addHeaderView(topTopicHeader,null,false);
			adapter=new GZSchoolDynamicAdapter(mContext,circleId,false,screenDesplay);
			listView.setAdapter(adapter);
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					//下拉刷新
					
					pullType=1;
					getTopicList();
					
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 上拉加载
					pullType=2;
					getTopicList();
				}
			});
			
		}
		
		//初始化
		private void init() {
			//判断是否为兴趣圈
			if(circleId==4){
				title.setText("兴趣圈");
			}else{
				title.setText(bean.getName());
			}
			//设置圈子图片
			options = ImageUtil.getRoundedDisplayerOptions(mContext, circleImage, R.drawable.interest_circle_icon);
			imageLoader.displayImage(bean.getThumb(), circleImage,options);
			circleNameText.setText(bean.getName());
			commentNumText.setText(""+bean.getContents());
			
			followStatus();
		}
		
		/**
		 * Repaints the member count and the follow button. It runs in init and after each
		 * successful follow change. While the circle is followed the listener is removed, so the
		 * button reacts only while the circle is not followed.
		 */
		private void followStatus(){
			personNumText.setText(""+bean.getUsers());
			//是否已经关注
			if(bean.getFollowing()==1){
				attentionButton.setBackgroundResource(R.drawable.deep_gray_color_public_btn);
				attentionButton.setText(R.string.followed);
				attentionButton.setOnClickListener(null);
			}else{
				attentionButton.setBackgroundResource(R.drawable.btn_bg_theme_color);
				attentionButton.setText(R.string.follow);
				attentionButton.setOnClickListener(this);
			}
		}

		@Override
		public void back(View v) {
			setResultForBack();
			finish();
		}
		
		//请求置顶帖子和精华帖子
		final void getTopTopic(){
			
			
			// The result goes to TopCallBack, which replaces the pinned list.
			HomeschooleRequestApi.getInstance().homeschooleList(this, "0", pageSize, 1, 3, circleId, topicCircleId, 0, new TopCallBack());
		}
		
		final void getTopicList(){
			// A first load or pull-down sends "0" and 0. Load-more instead sends the last shown
			// item's dt and lastUpdateTime as the cursor for the next page.
			String dt="0";
			long lastUpdateTime=0;
			if(isFirst&&pullType==0){
				DialogUtil.showProgressDialog(this, "加载中，请稍候...");
				DialogUtil.setDialogCancelable(true);
			}else if(pullType==1){
				
			}else if(pullType==2){
				// With nothing shown there is no cursor, so load-more stops the spinner and sends
				// no request.
				if(adapter.isEmpty() || adapter.getLastItem()==null){
					UIUtil.showToast(this, "没有数据");
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				dt=adapter.getLastItem().getDt();
				lastUpdateTime=adapter.getLastItem().getLastUpdateTime();
			}
			
			// pullType is also passed to the server along with the cursor.
			HomeschooleRequestApi.getInstance().gzHomeschooleList(this, dt,lastUpdateTime,
					pageSize, pullType, 0, circleId, topicCircleId, 0, 0,new TopicCallBack());
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.gz_home_circle_listview_item_btn) {
				//关注按钮
				
				if (role == null || role.getUserId() == 112) {
					// 跳转到登录
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
				} else{
					// The current following value chooses the action passed to focousCircle: 0 to
					// unfollow, 1 to follow.
					if(bean.getFollowing()==1){
						//取消关注
						DialogUtil.showProgressDialog(this, "正在取消关注，请稍候...");
						HomeschooleRequestApi.getInstance().focousCircle(this, bean.getId(), 0, new AttentionCallBack());
					}else{
						//关注
						DialogUtil.showProgressDialog(this, "正在关注，请稍候...");
						HomeschooleRequestApi.getInstance().focousCircle(this, bean.getId(), 1, new AttentionCallBack());
					}
				}
			} else if (id == R.id.gz_my_circle_right_iv) {
				//点击创建话题按钮
				
				if (role == null || role.getUserId() == 112) {
					// 跳转到登录
					IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
				} else {
					
					Bundle bundle = new Bundle();	
					bundle.putInt("circleId", circleId);
					bundle.putLong("topicCircleId", bean.getId());
					// Started with SENDCODE so onActivityResult can count the new post and refresh
					// the list.
					IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.GzCreateTopicActivityStr, SENDCODE, bundle);
				}
			}
		}
		
		
		class AttentionCallBack implements IApiCallBack{

			@Override
			public void onGetResult(String serverUrl, String errorCode,
					JSONObject jsonObject, int packageType) {
				DialogUtil.closeProgressDialog();
				if(packageType!=1&&jsonObject!=null){
					try {
						// A state of 1 means success. Any other state shows the server's msg.
						if(jsonObject.getInt("state")==1){							
							
							// Flips following and moves the member count by one to match, so the
							// header stays right without another request.
							int following=bean.getFollowing();
							if(following==1){
								bean.setFollowing(0);
								attentionButton.setText("关注");
								ToastUtil.showTopToast(GzCircleTopicListActivty.this, topBarLayout, "取消关注成功", false);
								bean.setUsers(bean.getUsers()-1);
							}else if(following==0){
								bean.setFollowing(1);
								attentionButton.setText("关注");
								ToastUtil.showTopToast(GzCircleTopicListActivty.this, topBarLayout, "关注成功", true);
								bean.setUsers(bean.getUsers()+1);
							}
							// Bit 1 of type records whether the follow state now differs from
							// preFollow, and bit 2 records a post. Example: following at entry is
							// 0; a follow makes 0→1 or 2→3, and a later unfollow makes 1→0 or 3→2.
							if(preFollow!=bean.getFollowing()){
								type=(type==0||type==1)?1:3;
							}else{
								type=(type==3)?2:((type==1)?0:type);
							}
							// Repaints the button and count from the updated bean.
							followStatus();
								
						}else{
							ToastUtil.showToast(GzCircleTopicListActivty.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast(GzCircleTopicListActivty.this, "操作失败！");
					}
					
				}else{
					ToastUtil.showToast(GzCircleTopicListActivty.this, "网络连接出错，请稍后重试...");
				}
			}
			
		}
		
		@Override
		public void onActivityResult(int requestCode, int responseCode,
				Intent intent) {
			if(responseCode==RESULT_OK){
				if(requestCode==SENDCODE){
					//重新刷新话题列表
					type=(type==0||type==2)?2:3;
					bean.setContents(bean.getContents()+1);
					commentNumText.setText(""+bean.getContents());
					pullType=1;
					getTopicList();
				}else if(requestCode==DELETECODE){
					// The result bundle's type of 2 means the returned post was edited and
					// replaces the stored one. A type of 1 means it is removed.
					Bundle bundle = intent.getExtras();
					// This local hides the type field, so edits and deletes leave the code
					// returned to the caller unchanged.
					int type=0;
					CampusNews news=null;
					if (bundle.containsKey("type")) {
						type= bundle.getInt("type");
					}
					if (bundle.containsKey("bean")) {
						news= (CampusNews) bundle.getSerializable("bean");
					}
					if(news!=null){
						//edit
						if(type==2){
							// Only the first item with a matching id is replaced in each list, and
							// both lists are checked because a post can appear in either.
							int s=adapter.getList().size();
							
							for(int i=0;i<s;i++){
								if(adapter.getList().get(i).getId()==news.getId()){
									adapter.getList().set(i, news);
									adapter.notifyDataSetChanged();
									break;
								}
							}
							
							s=topTopicAdapter.getList().size();
							for(int i=0;i<s;i++){
								if(topTopicAdapter.getList().get(i).getId()==news.getId()){
									topTopicAdapter.getList().set(i, news);
									topTopicAdapter.notifyDataSetChanged();
									break;
								}
							}
						}else if(type==1){
							//delete
							for(CampusNews campusNews:adapter.getList()){
								if(campusNews.getId()==news.getId()){
									adapter.getList().remove(campusNews);
									adapter.notifyDataSetChanged();
									break;
								}
							}
							
							for(CampusNews campusNews:topTopicAdapter.getList()){
								if(campusNews.getId()==news.getId()){
									topTopicAdapter.getList().remove(campusNews);
									topTopicAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						
					}
				}
			}
		}
		
		/**
		 * Always returns RESULT_OK with the possibly changed bean and the type code, so the caller
		 * can update its copy of this circle.
		 */
		private void setResultForBack(){
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putSerializable("bean", bean);
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// The back key sets the result and finishes, then returns false. Every other key goes
			// to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResultForBack();
				finish();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
}
