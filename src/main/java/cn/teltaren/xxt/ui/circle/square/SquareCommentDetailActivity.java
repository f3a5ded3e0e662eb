/*
 * Shows one square post in full, with its author, text, images, like and comment counts, and a
 * paged comment list beneath it. The viewer can like, comment on, favorite, share, copy or delete
 * the post. onCreate reads the post from the intent, then must run initView before initData,
 * because initView creates the menu list that initData fills; init then fills the header and loads
 * the first page. Every server request reports back through onGetResult, which branches on the
 * returned code and updates both the views and the shared campusNews object. The isRefresh field
 * carries the load mode from the refresh listener through getCommentList into the response
 * handling, and on leaving, the post and a comment count go back to the caller as the activity
 * result.
 */
package cn.teltaren.xxt.ui.circle.square;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.SqureCommetsAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.common.adapter.MyGridAdapter;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.utils.NoLineClickSpan;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.widget.CommentPopupWindow;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import homecircles.cn.teltaren.xxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareCommentDetailActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack,AdapterView.OnItemClickListener{
	private ImageView back;
	private TextView teachName;//用户名称
    private LinearLayout priaise;
    private LinearLayout comment;
    private TextView deleteTv;
    private TextView sendTv;
    private EditText commentEt;
    private CircleImageView smartImageView;
    private TextView content;
    private TextView likeCount;
    LinearLayout llImages;
    public TextView commentCount;
    private ImageView praiseIv;
    private PullToRefreshListView lv=null;
    private TextView date;
    CampusNews campusNews;
    CampusNews deleteCampusNews;
    /**
     * Comments are held newest first, as sorted in onGetResult; getCommentList uses the dt of the
     * first and last entries as cursors for newer and older pages.
     */
    LinkedList<CampusNewsComment> comments=new LinkedList<CampusNewsComment>();
    private ListView lv1;
    public  TextView commentCount1;
    SqureCommetsAdapter adapter=null;
    /**
     * Set to -1 when no role is logged in, so it matches no post owner and the delete label stays
     * hidden.
     */
    private int userId=BaseApplication.getRole()==null?-1:BaseApplication.getRole().getUserId();
    /**
     * Page size sent with every comment request. On the first load, a returned page shorter than
     * this means every comment is already in hand, and onGetResult uses that to pick the displayed
     * count.
     */
    int size=15;
    private PopupWindow mPopupWindow;
    private List<String> mMoreList;
    private ImageView shareIv;    
	/**
	 * Items of the long-press dialog on the content text; index 0 is handled as copy.
	 */
	private String[] items={"复制"};
    /**
     * Load mode read by getCommentList and onGetResult: -1 is the first load, 0 fetches newer
     * comments on pull down, and 1 fetches older comments on pull up.
     */
    public int isRefresh=-1;
    CommentPopupWindow menuWindow;
    NoScrollGridView gridView;
 
    /**
     * Receives messages from the comments adapter. A message with what 1 lowers the count in
     * commentCount1 by one but never below zero, so "3" becomes "2" and "0" stays "0". The text
     * must hold an integer or valueOf throws.
     */
    private Handler mhandler=new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		
    		if (msg.what==1) {
			
    			String text=commentCount1.getText().toString();
    			if(Integer.valueOf(text)>=1){
    				commentCount1.setText(""+(Integer.valueOf(text)-1));	
    			}else{
    				commentCount1.setText("0");
    			}
    			
    		}
    	};
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_detail_activity);
		// Read before initView, which already queries the post's like state, owner id and circle
		// id.
		campusNews =(CampusNews)getIntent().getSerializableExtra("CampusNews");
		initView();
		initData();
		iniPopupWindow();
		initListener();
		init();
	}
	private void initData() {
        // mMoreList is created at the end of initView, so this must run after it. It runs again
        // after each favorite toggle to swap the second label.
        mMoreList.clear();
   		// The order matters: the popup click handler treats index 0 as share and index 1 as the
   		// favorite toggle.
   		mMoreList.add("分享");
   		shareIv.setBackgroundResource(R.drawable.home_ring_more);
		if(campusNews.getIsFavorite() == 1){
			mMoreList.add("取消收藏");
		}else{
			mMoreList.add("收藏");
		}
	}
	private void initView() {
		View dynamic_headview = getLayoutInflater().inflate(R.layout.dynamic_comment_detail_head, null);
		back=(ImageView) findViewById(R.id.btn_back);
		praiseIv=(ImageView) dynamic_headview.findViewById(R.id.school_dynamic_praise);
		if(campusNews.getIsLike()==0){
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		}else{
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
		}
		smartImageView=(CircleImageView) dynamic_headview.findViewById(R.id.school_dynamic_picture);
		teachName=(TextView) dynamic_headview.findViewById(R.id.school_dynamic_title);
		likeCount=(TextView) dynamic_headview.findViewById(R.id.school_dynamic_praise_number);
		commentCount=(TextView) dynamic_headview.findViewById(R.id.school_dynamic_comment_number);
		commentCount1=(TextView)dynamic_headview.findViewById(R.id.tv_comment_count);
		date=(TextView) dynamic_headview.findViewById(R.id.school_dynamic_time);
		gridView = (NoScrollGridView) dynamic_headview.findViewById(R.id.gridView);
		content=(TextView) dynamic_headview.findViewById(R.id.school_dynamic_content);
		deleteTv=(TextView) dynamic_headview.findViewById(R.id.tv_delete);
		shareIv=(ImageView) findViewById(R.id.iv_share);
		// The delete label gets text only on the viewer's own post; for anyone else it is
		// invisible and cannot be clicked.
		deleteTv.setVisibility(userId==campusNews.getUserId()?View.VISIBLE:View.INVISIBLE);
		deleteTv.setText(userId==campusNews.getUserId()?"删除":"");
		priaise=(LinearLayout) dynamic_headview.findViewById(R.id.ll_school_dynamic_praise);
		comment=(LinearLayout) dynamic_headview.findViewById(R.id.ll_school_dynamic_comment);
		llImages=(LinearLayout)dynamic_headview.findViewById(R.id.album_image_layout);
        lv = (PullToRefreshListView) findViewById(R.id.lv_comment);
		sendTv=(TextView) findViewById(R.id.tv_send);
		commentEt=(EditText) findViewById(R.id.et_comment) ;
		lv1=lv.getRefreshableView();
		lv1.setAdapter(null);
	   	// Only pulling from the end is enabled in this mode.
	   	lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	   	lv1.setOnItemClickListener(this);
	   	// The post header is a non-selectable header row, so it scrolls with the comments. The
	   	// adapter shares the comments list, so later changes to it show once notifyDataSetChanged
	   	// is called.
	   	lv1.addHeaderView(dynamic_headview, null, false);
	   	adapter=new SqureCommetsAdapter(SquareCommentDetailActivity.this, campusNews.getUserId(), comments, mhandler,campusNews.getCircleId());
	   	lv1.setAdapter(adapter);

	    mMoreList = new ArrayList<String>();
	}
	private void init() {
		findViewById(R.id.ll_view_share).setVisibility(View.VISIBLE);
		ImageLoader imageLoader= RequestManager.getImageLoader();
	    if(  !StringUtil.isEmpty(campusNews.getUserThumb())){
	    	if(UIUtil.isUrl(campusNews.getUserThumb())){
				 smartImageView.setImageUrl(campusNews.getUserThumb(), imageLoader);
		    }
	    }
	    teachName.setText(campusNews.getUserName());
		String text=campusNews.getContent();
		// LinkMovementMethod lets the click spans added by isContainURL respond to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		content.setText("");
		// The content text is rebuilt piece by piece. Emoji conversion returns a mix of ready
		// spans and plain strings, and each plain string goes through isContainURL so its links
		// become clickable.
		ArrayList spanStrs = EmojiConversionUtil.getInstace()
				.convertEmoji(text);
		for (int i = 0; i < spanStrs.size(); i++) {
			Object obj = spanStrs.get(i);
			if (obj instanceof SpannableString) {
				content.append((CharSequence) obj);
			} else if (obj instanceof String) {
				isContainURL((String) obj);
			}
		}
		likeCount.setText(""+campusNews.getLikeCount());
		commentCount.setText(""+campusNews.getCommentCount());
		commentCount1.setText(""+campusNews.getCommentCount());
		String dateStr=campusNews.getDt();
		// dt must hold a number as a string, or parseLong throws.
		date.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(dateStr)))));
		Collection<Image> images=campusNews.getImages();
		if (null !=images&&images.size()>0) {
			Iterator<Image> iterator=images.iterator();
			// Thumbs feed the grid and originals go to the pager when a cell is tapped. Both
			// arrays are filled in the collection's iteration order, so their indices line up.
			int len=images.size();
			final String[] thumbs=new String[len];
			final String[] originals=new String[len];
			
			int i=0;
			while (iterator.hasNext()) {
				Image image=iterator.next();
				thumbs[i]=image.getThumb();
				originals[i]=image.getOriginal();
				i++;
			}
			
		    
	    	// With more than one image the grid fills the width in four columns, so 5 images give
	    	// a row of 4 and a row of 1.
	    	if(images.size()==1){//只有1张图片时按自身尺寸显示
	    		gridView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT ,  LinearLayout.LayoutParams.WRAP_CONTENT));
	    		gridView.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
	    		gridView.setNumColumns(thumbs.length);
	    	}else{
	    		gridView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT ,  LinearLayout.LayoutParams.WRAP_CONTENT));
	    		gridView.setNumColumns(4);
	    	}
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(thumbs,SquareCommentDetailActivity.this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parant, View v, int position,
						long id) {
					imageBrower(position, originals);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
	   	// Each direction sets the mode before loading, so onGetResult knows whether to prepend or
	   	// append the page.
	   	lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	   		
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh=0;
				getCommentList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=1;
				getCommentList();
			}
		});
		// The first load runs with isRefresh still at -1.
		getCommentList();
	}
	/**
	 * 设置图片浏览
	 */
	private void imageBrower(int position, String[] urls2) {
		// Passes the full originals array with the tapped index, so the pager opens on that image
		// and can swipe to the rest.
		Intent intent = new Intent(SquareCommentDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	private void initListener() {
		back.setOnClickListener(this);
		priaise.setOnClickListener(this);
		comment.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				
				// Choosing the dialog item copies the post's raw content, not the rendered spans.
				// Returning false leaves the long-click event unconsumed.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							ClipboardManagerUtil.copy(campusNews.getContent(), mContext);
							ToastUtil.showToast(mContext, "内容已复制！");
							break;
						}
					}
				});
				builder.create().show();
				return false;
			}
		});
	}
    /**
     * 点赞
     */
    private void sendPraise(){
    	DialogUtil.showProgressDialog(this, "点赞中，请稍候...");
    	DialogUtil.setDialogCancelable(true);
    	// This activity is the callback, and the result arrives in onGetResult under code 10045.
    	HomeschooleRequestApi.getInstance().homeschoolePraise(SquareCommentDetailActivity.this, campusNews.getId(),4, this);	
    }
    /**
     * 取消点赞
     */
    private void cancalPraise(){
    	DialogUtil.showProgressDialog(this, "取消点赞中，请稍候...");
    	DialogUtil.setDialogCancelable(true);
    	// The result arrives in onGetResult under code 10048.
    	HomeschooleRequestApi.getInstance().homeschooleCancelPraise(SquareCommentDetailActivity.this, campusNews.getId(),4, this);	
    }  
    /**
     * 普通收藏
     */
    private void collectTopic(int id, int ctg) {
    	DialogUtil.showProgressDialog(this, "正在执行操作，请稍候...");
    	DialogUtil.setDialogCancelable(true);
    	// ctg is chosen by the popup handler: 1 when the post is not yet a favorite, 0 when it is.
    	// The response under 100411 then flips isFavorite.
    	HomeschooleRequestApi.getInstance().homeschooleCollectTopic(this, 4, id, ctg, this);
	}
    
    /**
     *获取评论列表
     */
    public void getCommentList(){
    	if(isRefresh==-1){
    		// The first load sends 1 with cursor "0". In every mode, the second number and the dt
    		// cursor pick the range of size comments.
    		HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(SquareCommentDetailActivity.this, campusNews.getId(), 1,size,"0",4,this);  
    	}else if(isRefresh==0){
    		if(comments.size()>0){
       			// Pull down sends 1 with the newest comment's dt. With nothing loaded it sends the
       			// same request as the first load.
       			HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(SquareCommentDetailActivity.this, campusNews.getId(), 1,size,comments.get(0).getDt(),4,this);  
    		}else{
       			HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(SquareCommentDetailActivity.this, campusNews.getId(), 1,size,"0",4,this);
    		}
        }else if(isRefresh==1){
        	if(comments.size()>0){
        		// Pull up sends 2 with the oldest comment's dt, which is the last entry because
        		// comments are kept newest first. With no comments nothing is requested, so the
        		// spinner is stopped here, since no response will arrive to do it.
        		HomeschooleRequestApi.getInstance().homeschooleDynamicDetails(SquareCommentDetailActivity.this, campusNews.getId(), 2,size,comments.get(comments.size()-1).getDt(),4,this);  
        	}else{
        		Toast.makeText(this, "没有评论", Toast.LENGTH_SHORT).show();  
        		lv.onRefreshComplete();  
        	}
        } 
   	
   }
    
    /**
     * 设置内容是否有链?
     * @param conetentStr
     */
	public void isContainURL(String conetentStr) {
		// The character class stops a link at the first character outside letters, digits and : /
		// - _ # ? = . &, so a space or a Chinese character ends it.
		Pattern p = Pattern.compile(
				"http(s)?://[0-9A-Za-z:/[-]_#[?][=][.][&]]*", Pattern.CASE_INSENSITIVE);
		String s = conetentStr;
		Matcher m = p.matcher(s);
		SpannableString sp = new SpannableString(s);
		int cur = 0;
		while (m.find(cur)) {
			cur = m.end();
			String str = m.group();

			sp.setSpan(new NoLineClickSpan(str,mContext),
					cur - str.length(), cur, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Appended to the text, so calls must come in the same order as the pieces from init.
		content.append(sp);
	}
	
	
	@SuppressLint("NewApi")
	@Override 
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("flag", "praise");
		intent.putExtra("campusNews", campusNews);
		// Returns the number currently shown in commentCount1, which tracks added and deleted
		// comments; the back button in onClick sends campusNews's own count instead.
		intent.putExtra("count", Integer.valueOf(commentCount1.getText().toString()));
		setResult(RESULT_OK,intent);
		finish();

	}

    @Override
	public void onClick(View v) {
		Role role = BaseApplication.getRole();
		// Every click, including back, needs a logged-in role whose user id is not 112; otherwise
		// the login screen opens.
		if(role != null && role.getUserId() != 112) {
			int id = v.getId();
    		if (id == R.id.btn_back) {
    			Intent intent=new Intent();
    			intent.putExtra("flag", "praise");
    			intent.putExtra("campusNews", campusNews);
    			intent.putExtra("count", campusNews.getCommentCount());
    			setResult(RESULT_OK,intent);
    			finish();
    		} else if (id == R.id.iv_share) {//分享
    			// The popup is rebuilt from mMoreList on each tap, so the favorite label follows
    			// the latest state.
    			iniPopupWindow();
    			if (mPopupWindow.isShowing()) {
    				mPopupWindow.dismiss();
    			}else{
    				mPopupWindow.showAsDropDown(findViewById(R.id.ll_view_share), -130,3);
    			}
    		} else if (id == R.id.ll_school_dynamic_praise) {
    			// Returns early when BtnClickUtils reports a fast repeat tap.
    			if(BtnClickUtils.isFastDoubleClick()){
    				return;
    			}
    			// The request is chosen from campusNews's like state, which onGetResult updates
    			// after each response.
    			if(campusNews.getIsLike()==0){
    				sendPraise();
    			}else{
    				cancalPraise();
    			}
    		} else if (id == R.id.ll_school_dynamic_comment) {
    			menuWindow = new CommentPopupWindow(SquareCommentDetailActivity.this, campusNews);
    		} else if (id == R.id.tv_delete) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(SquareCommentDetailActivity.this); 
            	builder.setTitle("操作提示"); 
            	builder.setMessage("是否删除此动态？"); 
            	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
    			public void onClick(DialogInterface dialog, int which) { 
    				DialogUtil.showProgressDialog(SquareCommentDetailActivity.this, "正在删除动态，请稍候...");
    				// On confirm, the delete request goes out and the post is kept in
    				// deleteCampusNews; the result arrives under 10046.
    				HomeschooleRequestApi.getInstance().homeschooleDeleteDynamic(SquareCommentDetailActivity.this,campusNews.getId(), 0, SquareCommentDetailActivity.this);
    				deleteCampusNews=campusNews;
    			} 
            	}); 
            	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            		public void onClick(DialogInterface dialog, int which) { 
            			return;
				} 

            	}); 
            	builder.show(); 
    		} else if (id == R.id.tv_send) {
    		    //如果输入内容为空发出提示
    			KeyboardUtility.closeKeyboard(SquareCommentDetailActivity.this);
    			// The sensitive-word check runs first and returns silently on a hit. The empty
    			// check trims the input, but the text sent is untrimmed.
    			if(((BaseApplication)getApplication()).isContainSensitive(back, commentEt.getText().toString().trim())){
    				return;
    			}
    			if(StringUtil.isEmpty(commentEt.getText().toString().trim())){
    				ToastUtil.showToast(mContext, "评论内容不能为空");
    			}else{
        			DialogUtil.showProgressDialog(this, "正在评论，请稍候...");
    		    	DialogUtil.setDialogCancelable(true);
    				HomeschooleRequestApi.getInstance().homeschooleSendComment(SquareCommentDetailActivity.this, campusNews.getId(), 4, commentEt.getText().toString(), this);
    			}
    		}
		}else{
			//跳转登陆
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onGetResult(String requestUrl, String errorCode, JSONObject resultJson ,int status) {
		// The progress dialog closes for every response. A status of 1 or a null body counts as
		// failure, which shows a toast and also stops the refresh spinner.
		DialogUtil.closeProgressDialog();
		if (status ==1 || resultJson == null) {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();  
			lv.onRefreshComplete();
			return;
		}
		// errorCode names which request this response answers, not an error, and each branch below
		// handles one request type.
		if(errorCode.equals("10049")){//评论列表
			LinkedList<CampusNewsComment> commentList = null;
	   		Gson gson=new Gson();
	   		Type  type=new TypeToken<LinkedList<CampusNewsComment>>(){}.getType(); 
	   		try {
	   			commentList = gson.fromJson(resultJson.get("items").toString(), type);
	   			// Sorted newest first by dt, with ties broken by user name, so the list order
	   			// matches the cursors getCommentList reads.
	   			Collections.sort(commentList, new Comparator<CampusNewsComment>() {
	   				@Override
					public int compare(CampusNewsComment lhs, CampusNewsComment rhs) {
	   					if(Long.parseLong(lhs.getDt())>Long.parseLong(rhs.getDt())){
	   						return -1;
	   					}else if(Long.parseLong(lhs.getDt())<Long.parseLong(rhs.getDt())){
	   						return 1;
	   					}else{
	   						return lhs.getUserName().compareTo(rhs.getUserName());
	   					}
					}
				});
   			} catch (Exception e) {
   				e.printStackTrace();
   				// If parsing fails before a list exists, an empty list is used so the branches
   				// below still work.
   				if(commentList==null){commentList=new LinkedList<CampusNewsComment>();}
   			}
			// On the first load an empty page leaves the list and counts untouched. If fewer than
			// size came back, say 7 of 15, all comments are in hand and 7 is shown; a full page
			// shows the server's count instead. The adapter is then recreated on the filled list.
			if(isRefresh==-1&&commentList!=null&&commentList.size()>0){
				comments.addAll(commentList);
				commentCount1.setText(""+(commentList.size()<size?comments.size():campusNews.getCommentCount()));
				commentCount.setText(""+(commentList.size()<size?comments.size():campusNews.getCommentCount()));
			   	adapter=new SqureCommetsAdapter(SquareCommentDetailActivity.this, campusNews.getUserId(), comments, mhandler,campusNews.getCircleId());
				lv1.setAdapter(adapter);
			}else if(isRefresh==0){
				// Walks the page from its end and adds each item to the front, so a page [c9, c8]
				// placed ahead of [c7] gives [c9, c8, c7] and keeps the list newest first.
				for (int i = commentList.size()-1; i>=0; i--) {
					comments.addFirst(commentList.get(i));
				}
				adapter.notifyDataSetChanged();
			}else if(isRefresh==1){
				// Older comments go to the end.
				comments.addAll(commentList);
				adapter.notifyDataSetChanged();
			}
			lv.onRefreshComplete();
		}else if(errorCode.equals("10045")){//点赞
	    	try {
	    		// Only state 1 counts as liked. The shown count goes up by one, say 4 to 5, and
	    		// that number is copied into campusNews so it returns to the caller. Otherwise the
	    		// server's msg is shown, or a network message if msg is absent.
	    		if(resultJson.getInt("state")==1){
				likeCount.setText(""+(Integer.parseInt(likeCount.getText().toString().trim())+1));
				campusNews.setLikeCount(Integer.parseInt(likeCount.getText().toString().trim()));
				campusNews.setIsLike(1);
				praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_s);
	    		}else{
	    			if(!resultJson.isNull("msg")){
	    				ToastUtil.showToast(mContext, resultJson.getString("msg"));
	    			}else{
	    				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
	    			}
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(errorCode.equals("10048")){//取消点赞
			// Unliking lowers the shown count by one, copies it into campusNews and marks the post
			// as unliked.
			likeCount.setText(""+(Integer.parseInt(likeCount.getText().toString().trim())-1));
			campusNews.setLikeCount(Integer.parseInt(likeCount.getText().toString().trim()));
			campusNews.setIsLike(0);
			praiseIv.setBackgroundResource(R.drawable.school_dynamic_praise_n);
		}else if(errorCode.equals("10046")){//删除
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			// The flag "delete" tells the caller the post is gone, in place of the "praise" flag
			// sent when leaving normally.
			intent.putExtra("flag", "delete");
			intent.putExtra("count", campusNews.getCommentCount());
			setResult(RESULT_OK,intent);
			finish();
		}else if(errorCode.equals("10043")){//评论
			try {
				Toast.makeText(this, resultJson.getString("msg"), Toast.LENGTH_SHORT).show();
				// After a new comment, the shown count goes up by one and a pull-down style load
				// fetches comments newer than the newest one held. campusNews's count is set from
				// the header's commentCount text plus one.
				isRefresh=0;
				commentCount1.setText(""+(Integer.parseInt(commentCount1.getText().toString())+1));
				getCommentList();
				campusNews.setCommentCount(Integer.parseInt(commentCount.getText().toString())+1);
				commentEt.setText(null);
				KeyboardUtility.closeKeyboard(SquareCommentDetailActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(errorCode.equals("100411")){//普通收藏
			try {
				if (resultJson.getInt("cmd") == 100411) {
					// The favorite flag is flipped from its current value rather than read from
					// the response, and then initData swaps the menu label.
					if(campusNews.getIsFavorite() == 0){
						campusNews.setIsFavorite(1);
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else{
						campusNews.setIsFavorite(0);
						Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					}
					initData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "操作失败，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts 2 from the list position to index comments, skipping the rows placed ahead of
		// them, the post header among them. Tapping only changes the input hint to name that
		// comment's author.
		CampusNewsComment comment=comments.get(position-2);
		commentEt.setHint("回复"+comment.getUserName());
	}
	/**
	 * 初始化popwindow
	 */
	private void iniPopupWindow() {
		// Each tag carries the item's index in mMoreList: 0 shares and 1 toggles the favorite.
		mPopupWindow = PopupWindowUtil.createPopupView(mContext,pkName,mMoreList,new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				int pos = (Integer) v.getTag();
				if(pos == 0){
					squareCallBack();
				}else if(pos == 1){
					if(campusNews.getIsFavorite() == 0){
						collectTopic(campusNews.getId(), 1);
					}else{
						collectTopic(campusNews.getId(), 0);
					}					
				}
			}

		});
	}
	/**
	 * 分享
	 */
	private void squareCallBack() {
        Intent intent = new Intent(this, SharePopup.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromType", 1);
		bundle.putString("content", campusNews.getContent());
        // Only the first image's original goes to the share screen, and with no title the content
        // doubles as the title.
        if(campusNews.getImages() != null && campusNews.getImages().size()>0){
        	bundle.putString("imageUrl", campusNews.getImages().get(0).getOriginal());
        }
        bundle.putString("url", campusNews.getLink());
        String title = campusNews.getTitle();
        if(!StringUtil.isEmpty(title)){
        	bundle.putString("title", title);
        }else{
        	bundle.putString("title", campusNews.getContent());
        }
       
        intent.putExtras(bundle);
        startActivity(intent);
	}
}
