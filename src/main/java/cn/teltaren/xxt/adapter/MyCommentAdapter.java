/*
 * Binds each CommentBean to a row showing the logged-in role's avatar and username, the comment
 * text, the article title and a formatted date. Tapping the article area or the whole row opens
 * the article detail screen for a result. The adapter also registers itself as the ListView's
 * scroll listener. It pauses the Universal Image Loader singleton while the list moves and resumes
 * it once scrolling stops. The role is read once at construction, so every row shows the same
 * user.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.CommentBean;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCommentAdapter extends XXTWrapBaseAdapter<CommentBean> implements AbsListView.OnScrollListener{
	private LayoutInflater inflater;
	private Context context;
	private Role role;
	/**
	 * Universal Image Loader singleton; this adapter only pauses and resumes it, while the avatar
	 * itself is loaded through Volley's loader below.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**-----------显示网络的volley的ImageLoader**/
	private com.android.volley.toolbox.ImageLoader mmimageloader;
	private Activity activity;
	private ListView listView;
	/**
	 * Registering here replaces any scroll listener already set on listView. The activity passed
	 * in is the one that receives the detail screen's result.
	 */
	public MyCommentAdapter(Context context,Activity activity,ListView listView){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		// Captured once; a role change in BaseApplication is not seen until a new adapter is
		// built.
		role=BaseApplication.getRole();
		this.options=ImageUtil.getDisplayImageOptions();
		this.mmimageloader=RequestManager.getImageLoader();
		this.activity=activity;
		this.listView=listView;
		this.listView.setOnScrollListener(this);
	}
	
	/**
	 * 跳转到文章详情界面
	 */
	private void gotoDetailActivity(CommentBean bean) {
		// Only the article id travels, under the key "articleId". Request code 100 lets the
		// activity recognise this return in onActivityResult.
		long articleId=bean.getArticleId();
		Intent intent=new Intent(context,AttentionColumnDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putLong("articleId", articleId);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 100);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A fresh row is inflated and its view lookups are cached in a holder; a recycled row gets
		// its holder back from the tag instead of searching again.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_comment_adapter_layout, null);
			holder.user_icon=(CircleImageView) convertView.findViewById(R.id.user_icon);
			holder.user_name=(TextView) convertView.findViewById(R.id.user_name);
			holder.user_time=(TextView) convertView.findViewById(R.id.user_time);
			holder.article_title=(TextView) convertView.findViewById(R.id.article_title);
			holder.article_content=(TextView) convertView.findViewById(R.id.article_content);
			holder.article_content_layout=(RelativeLayout) convertView.findViewById(R.id.article_content_layout);
			holder.root_layout=(RelativeLayout) convertView.findViewById(R.id.root_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//获取当前位置的item
		final CommentBean bean=this.getItem(position);
		//此时获取当前用户信息，根据用户信息显示相关信息
		//用户头像地址，用户姓名，
		LogUtil.showLog("[app]","用户头像地址为:"+role.getAvatarThumb());
		LogUtil.showLog("app","用户头像地址为:"+role.getAvatarThumb());
		// Only a null thumbnail triggers the fixed default picture; any other value is handed to
		// the Volley loader as given.
		if(null==role.getAvatarThumb()){
			LogUtil.showLog("[app]","头像地址为空的");
			//头像地址为空时加载默认头像
			holder.user_icon.setImageUrl("http://203.0.113.10:9080/upfile/picture/tea/userpic/gz/1000000/1000000_portrait.png?i=1455613237653",mmimageloader);
		}else{
			//加载正常
			holder.user_icon.setImageUrl(role.getAvatarThumb(),mmimageloader);
			LogUtil.showLog("[app]","加载正常的头像");
		}
		String currentDate = 
				DateUtil.getDateForAttention(bean.getDt());
		holder.user_time.setText(currentDate);
		holder.user_name.setText(role.getUsername());
		// The view with id article_title receives the comment text, and article_content receives
		// the article's title.
		holder.article_title.setText(bean.getCommentContent());
		holder.article_content.setText(bean.getArticleTitle());
		/**-----------------------控件点击事件---------------**/
		//文章内容区域点击事件
		holder.article_content_layout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				gotoDetailActivity(bean);
			}
		});
		//跟布局区域点击事件
		holder.root_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				gotoDetailActivity(bean);
			}
		});
		return convertView;
	}
	static class ViewHolder{
		private CircleImageView user_icon;
		private TextView user_name;
		private TextView user_time;
		private TextView article_title;
		private TextView article_content;
		private RelativeLayout article_content_layout;
		private RelativeLayout root_layout;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state resumes loading; both finger scrolling and flinging pause it, so
		// images start once the list comes to rest.
		if(SCROLL_STATE_IDLE==scrollState){
			//如果滚动已经停止
			LogUtil.showLog("[app]","listview停止滑动了，加载图片");
			imageLoader.resume();
		}else{
			LogUtil.showLog("[app]","listview正在滚动中，不加载图片");
			//正在滚动中
			imageLoader.pause();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
