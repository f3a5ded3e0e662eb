/*
 * Shows a user's saved articles as a list, choosing one of several row layouts from each article's
 * type and image count, and lets rows be removed from local storage. getView first resets the five
 * static holder fields. It then either inflates a layout and fills a new holder through
 * findViewById, or takes the holder back from a recycled row's tag. Finally bindData sends the row
 * to the matching bind method, which reads that same static holder, so only the holder set in the
 * current getView call is ever filled. Each delete icon calls deleteArticle, and the type field
 * decides whether the icons are shown.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.db.ArticleDBHelper;
import cn.teltaren.xxt.db.ArticleImagesDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心我的收藏adapter
 */
public class ColumnItemMyStoreAdapter extends XXTWrapBaseAdapter<ArticleBean>{
	/**
	 * One shared image loader instance for every row; displayImage is given the target ImageView
	 * each time it is called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Width in pixels, passed in by the caller and used by the bind methods as the base for all
	 * image sizes.
	 */
	private int screenWidth;
	private int userId;
	private int userType;
	private List<ArticleBean> articleBeans=new ArrayList<ArticleBean>();
	/**
	 * These static fields act as scratch slots for the row being built. getView clears them, sets
	 * one of them, and the bind methods then read that same field, so they only hold meaningful
	 * data during a single getView call.
	 */
	private static TxtViewHolder textViewHolder;
	private static OnePhotoViewHolder onePhotoViewHolder;
	private static MultiPhotoViewHolder multiPhotoViewHolder;
	private static RecommendViewHolder recommendViewHolder;
	private static VideoViewHolder videoViewHolder;
	//---用于删除---
	private int type;
	/**
	 * Optional listener called after a successful delete with the number of items left. It stays
	 * null until setGetDeleteAllIsEmpty is called, and deleteArticle checks for null before using
	 * it.
	 */
	private getDeleteAllIsEmpty getDeleteAllIsEmpty;
	//---用于删除---
	public ColumnItemMyStoreAdapter(Context context,int screenWidth){
		this.mContext = context;
		inflater=LayoutInflater.from(context);
		this.screenWidth=screenWidth;
		userId = BaseApplication.getRole().getUserId();
		userType = BaseApplication.getRole().getUserType();
	}
	/**
	 * Views common to every row layout; findViewById fills these fields for each subtype from the
	 * same ids, such as item_title and item_delete_icon.
	 */
	public class BaseHolder{
		TextView titleTxt,sourceTxt,timeTxt,countTxt;
		ImageView item_delete_icon;
	}
	/**
	 * Text-only row, used for view type 5; linear_recommend is shown only when the article's flag
	 * is 1.
	 */
	public final class TxtViewHolder extends BaseHolder{
		TextView contentTxt;
		LinearLayout linear_recommend;
	}	
	/**
	 * Single-image row, used for view type -21 and also for type 4, where videoIcon is made
	 * visible.
	 */
	public final class OnePhotoViewHolder extends BaseHolder{
		ImageView image,videoIcon;
	}	
	/**
	 * Row with several images; imageLayout is emptied and refilled with up to three new ImageViews
	 * on every bind.
	 */
	public final class MultiPhotoViewHolder extends BaseHolder{
		LinearLayout imageLayout;
		LinearLayout linear_commend;
	}
	/**
	 * Row for view type 1, which covers type-1 articles, type-2 articles with no usable images,
	 * and unknown types.
	 */
	public final class RecommendViewHolder extends BaseHolder{
		TextView contentTxt;
		ImageView image;
		LinearLayout linear_commend;
	}	 
	/**
	 * Row for view type 3, with a content text and one image.
	 */
	public final class VideoViewHolder extends BaseHolder{
		TextView contentTxt;
		ImageView image;
	}
	/**
	 *根据文章类型类型返回视图类型
	 */
	
	@Override
	public int getItemViewType(int position) {
		// Maps an article to a view type key that getView, findViewById and bindData all switch
		// on. For example, a type-2 article with 3 images gives -22, with exactly 1 image gives
		// -21, and with null images gives 1.
		ArticleBean article = getItem(position);
		switch (article.getArticleType()) {
		case 1://直通车
			return 1;
		case 2:
			// Only type-2 articles are split by image count; types 3, 4 and 5 keep their own
			// number whatever images they carry.
			if(article.getImages()!=null && article.getImages().size()==1){
				return -21;
			}else if(article.getImages()!=null && article.getImages().size()>1){
				return -22;
			}
			// A type-2 article whose image list is null or empty falls back to the type-1 layout.
			return 1;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			// Unknown article types use the layout of type 1.
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Tells the list widget how many view types to keep separate pools of recycled rows for.
		return 6;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Clearing all five holders means that after this call only the holder for the current
		// view type is non-null, which is the one findViewById and the bind methods expect.
		textViewHolder=null;
		onePhotoViewHolder=null;
		multiPhotoViewHolder=null;
		recommendViewHolder=null;
		videoViewHolder=null;
		View view=convertView;
		int viewType = getItemViewType(position);
		// No recycled row is available, so a layout is inflated for this view type. Its holder is
		// created before findViewById, which writes into that static holder, and the holder is
		// stored as the tag so it can be reused later.
		if (convertView == null) {
		    switch (viewType) {
			case -22://二图及以上
				view=inflater.inflate(R.layout.article_item_txt_and_multi_photo_mystore, null);
				multiPhotoViewHolder=new MultiPhotoViewHolder();
				findViewById(viewType, view);
				view.setTag(multiPhotoViewHolder);
				break;
				
			case -21://一图
				view=inflater.inflate(R.layout.article_item_txt_and_one_photo_mystore, null);
				onePhotoViewHolder=new OnePhotoViewHolder();
				findViewById(viewType, view);
				view.setTag(onePhotoViewHolder);
				break;
				
			// Video-news articles reuse the single-image layout and holder; bindOnePhotoData then
			// shows the video icon for them.
			case 4://视频
				view=inflater.inflate(R.layout.article_item_txt_and_one_photo_mystore, null);
				onePhotoViewHolder=new OnePhotoViewHolder();
				findViewById(viewType, view);
				view.setTag(onePhotoViewHolder);
				break;
				
			case 1://直通车
				view=inflater.inflate(R.layout.article_item_recommend_mystore, null);
				recommendViewHolder=new RecommendViewHolder();
				findViewById(viewType, view);
				view.setTag(recommendViewHolder);
				break;
			case 3:
				view=inflater.inflate(R.layout.article_item_video_mystore, null);
				videoViewHolder=new VideoViewHolder();
				findViewById(viewType, view);
				view.setTag(videoViewHolder);
				break;
				
			case 5://文本
				view=inflater.inflate(R.layout.article_item_txt_mystore, null);
				textViewHolder=new TxtViewHolder();
				findViewById(viewType, view);
				view.setTag(textViewHolder);
				break;
			default:
				break;
			}
		}  else {
			// A recycled row already carries the holder that was stored when it was inflated. It
			// is cast back using the current view type, so the cast only matches if the row was
			// made for that same type.
			switch (viewType) {
			case -22://二图及以上
				multiPhotoViewHolder=(MultiPhotoViewHolder) view.getTag();
				break;
				
			case -21://一图
				onePhotoViewHolder=(OnePhotoViewHolder) view.getTag();
				break;
				
			case 4://视频
				onePhotoViewHolder=(OnePhotoViewHolder) view.getTag();
				break;
				
			case 1://直通车
				recommendViewHolder=(RecommendViewHolder) view.getTag();
				break;
				
			case 3:
				videoViewHolder=(VideoViewHolder) view.getTag();
				break;
				
			case 5://文本
				textViewHolder=(TxtViewHolder) view.getTag();
				break;

			default:
				break;
			}
			
		}
		ArticleBean article = getItem(position);
		getItem(position).getArticleId();
		LogUtil.showLog("[app]","viewType:"+viewType+",文章id="+article.getArticleId()+",栏目名称："+article.getCategoryName());

		// Any exception thrown while binding, such as a null image entry or a missing view, is
		// printed and swallowed. The row is still returned, showing whatever state it was left in.
		try {
			bindData(viewType, article,position);			
		} catch (Exception e) {		
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * findViewById
	 * @param type
	 * @param v
	 */
	private void findViewById(int type, View v){
		// Looks up the child views of a freshly inflated row and stores them in the static holder
		// matching the view type. That holder must already be set by getView, and any type not
		// listed here is left untouched.
		switch (type) {
		case -22:
			multiPhotoViewHolder.titleTxt=(TextView) v.findViewById(R.id.item_title);
			multiPhotoViewHolder.imageLayout=(LinearLayout) v.findViewById(R.id.item_image_layout);
			multiPhotoViewHolder.sourceTxt=(TextView) v.findViewById(R.id.item_source_name);
			multiPhotoViewHolder.timeTxt=(TextView) v.findViewById(R.id.item_time);
			multiPhotoViewHolder.countTxt=(TextView) v.findViewById(R.id.item_count);
			multiPhotoViewHolder.linear_commend=(LinearLayout) v.findViewById(R.id.linear_recommend);
			multiPhotoViewHolder.item_delete_icon=(ImageView) v.findViewById(R.id.item_delete_icon);
			break;
		// Types -21 and 4 share one layout, so they fill the same holder fields.
		case -21:
		case 4:
			onePhotoViewHolder.titleTxt=(TextView) v.findViewById(R.id.item_title);
			onePhotoViewHolder.image=(ImageView) v.findViewById(R.id.item_photo);
			onePhotoViewHolder.videoIcon=(ImageView) v.findViewById(R.id.item_video_icon);
			onePhotoViewHolder.sourceTxt=(TextView) v.findViewById(R.id.item_source_name);
			onePhotoViewHolder.timeTxt=(TextView) v.findViewById(R.id.item_time);
			onePhotoViewHolder.countTxt=(TextView) v.findViewById(R.id.item_count);
			onePhotoViewHolder.item_delete_icon=(ImageView) v.findViewById(R.id.item_delete_icon);
			break;
		case 5:
			textViewHolder.titleTxt=(TextView) v.findViewById(R.id.item_title);
			textViewHolder.contentTxt=(TextView) v.findViewById(R.id.item_content);
			textViewHolder.sourceTxt=(TextView) v.findViewById(R.id.item_source_name);
			textViewHolder.timeTxt=(TextView) v.findViewById(R.id.item_time);
			textViewHolder.countTxt=(TextView) v.findViewById(R.id.item_count);
			textViewHolder.linear_recommend=(LinearLayout) v.findViewById(R.id.linear_recommend);
			textViewHolder.item_delete_icon=(ImageView) v.findViewById(R.id.item_delete_icon);
			break;
		case 1:
			recommendViewHolder.titleTxt=(TextView) v.findViewById(R.id.item_title);
			recommendViewHolder.contentTxt=(TextView) v.findViewById(R.id.item_content);
			recommendViewHolder.image=(ImageView) v.findViewById(R.id.item_photo);
			recommendViewHolder.sourceTxt=(TextView) v.findViewById(R.id.item_source_name);
			recommendViewHolder.timeTxt=(TextView) v.findViewById(R.id.item_time);
			recommendViewHolder.countTxt=(TextView) v.findViewById(R.id.item_count);
			recommendViewHolder.linear_commend=(LinearLayout) v.findViewById(R.id.linear_recommend);
			recommendViewHolder.item_delete_icon=(ImageView) v.findViewById(R.id.item_delete_icon);
			break;
		case 3:
			videoViewHolder.titleTxt=(TextView) v.findViewById(R.id.item_title);
			videoViewHolder.contentTxt=(TextView) v.findViewById(R.id.item_content);
			videoViewHolder.image=(ImageView) v.findViewById(R.id.item_photo);
			videoViewHolder.sourceTxt=(TextView) v.findViewById(R.id.item_source_name);
			videoViewHolder.timeTxt=(TextView) v.findViewById(R.id.item_time);
			videoViewHolder.countTxt=(TextView) v.findViewById(R.id.item_count);
			videoViewHolder.item_delete_icon=(ImageView) v.findViewById(R.id.item_delete_icon);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 绑定数据
	 * 
	 * @param type
	 * @param article
	 * @param position
	 */
	private void bindData(int type, final ArticleBean article,final int position) {
		// Sends the row to the bind method for its view type; a type with no case here binds
		// nothing.
		switch (type) {
		case -22://多图
			bindMultiPhotoData(article,position);
			break;
		case -21://一图
		case 4://视频新闻
			bindOnePhotoData(article,position);
			break;
		case 5://文本
			bindTextData(article,position);
			break;
		case 1://直通车
			bindRecommendData(article,position);
			break;
		case 3:
			bindVideoData(article,position);
			break;
		}
	}
	
	/**
	 * 文本
	 * 
	 * @param article
	 * @param position
	 */
	private void bindTextData(final ArticleBean article,final int position) {
		// An empty title hides the title view entirely with GONE, while an empty content below is
		// set to INVISIBLE, so it still takes up its space in the layout.
		if (!StringUtil.isEmpty(article.getArticleTitle())) {
			// 标题
			textViewHolder.titleTxt.setText(article.getArticleTitle());
			textViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(article.getArticleContent())) {
			// 内容
			textViewHolder.contentTxt.setText(article.getArticleContent());
			textViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// The recommend marker is shown only when the flag is exactly 1; any other value hides it.
		if (article.getFlag() == 1) {
			textViewHolder.linear_recommend
					.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.linear_recommend.setVisibility(View.GONE);
		}
		// 来源
		textViewHolder.sourceTxt.setText(article.getCategoryName());
		// 发布时间
		textViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(article.getPublicDateTime()));
		//阅读数
		textViewHolder.countTxt.setText(""+article.getReadedCount());
		//---添加删除功能---
		textViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteArticle(article, position);
			}
		});
		//---添加删除功能---
		LogUtil.showLog("[app]", "tye="+type);
		//---type用于判断是哪个界面的adapter---
		if(type==0){
			// When type is 0 the delete icon is hidden; any other value shows it. setType calls
			// notifyDataSetChanged so every visible row is bound again and picks up the change.
			textViewHolder.item_delete_icon.setVisibility(View.GONE);
		}else{
			textViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]","背景为空" );
		}
	}
	
	/**
	 * 绑定单图新闻
	 * 
	 * @param article
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void bindOnePhotoData(final ArticleBean article,final int position) {
		if (!StringUtil.isEmpty(article.getArticleTitle())) {
			// 标题
			onePhotoViewHolder.titleTxt.setText(article.getArticleTitle());
			onePhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			onePhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// Here the first image is read without checking the list size, so an empty non-null list
		// throws. getView catches that exception, and the rest of this method's bindings are then
		// skipped.
		if (article.getImages() != null
				&& article.getImages().get(0) != null
				&&!StringUtil.isEmpty(article.getImages().get(0).getThumb())) {
			// 图片
			onePhotoViewHolder.image.setVisibility(View.VISIBLE);
			// Full-width banner with a 1:3 height ratio. For example, at a density of 3 and a
			// screenWidth of 1080, the padding is 60 px, the width is 1020 and the height is 340.
			int imagePadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext
							.getResources().getDisplayMetrics());
			int imgWidth = screenWidth - imagePadding;
			int imgHeight = (int) (imgWidth * (2 / 6.0));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			onePhotoViewHolder.image.setLayoutParams(lp);
			
			//从文章的图片里来
			imageLoader.displayImage(article.getImages().get(0).getThumb(), onePhotoViewHolder.image);
			LogUtil.showLog("[app]","地址为:" +article.getImages().get(0).getThumb());
		} else {
			onePhotoViewHolder.image.setVisibility(View.GONE);
		}
		// The video icon goes by the article type, not the view type, so only type-4 articles that
		// reach this layout show it.
		if (article.getArticleType() == 4) {
			onePhotoViewHolder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			onePhotoViewHolder.videoIcon.setVisibility(View.GONE);
		}
		// 来源
		onePhotoViewHolder.sourceTxt.setText(article.getCategoryName());
		// 发布时间
		onePhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(article.getPublicDateTime()));
		//阅读数
		onePhotoViewHolder.countTxt.setText(""+article.getReadedCount());
		//---添加删除功能---
		onePhotoViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteArticle(article, position);
				
			}
		});
		//---type用于判断是哪个界面的adapter---
		//---添加删除功能---
		LogUtil.showLog("[app]", "tye="+type);
		// Same delete icon visibility rule as the other bind methods.
		if(type==0){
			onePhotoViewHolder.item_delete_icon.setVisibility(View.GONE);
		}else{
			onePhotoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]","背景为空" );
		}
	}

	/**
	 * 绑定多图新闻（最多显示三张）
	 * 
	 * @param article
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void bindMultiPhotoData(final ArticleBean article,final int position ) {
		if (!StringUtil.isEmpty(article.getArticleTitle())) {
			// 标题
			multiPhotoViewHolder.titleTxt.setText(article.getArticleTitle());
			multiPhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// A non-null but empty list or a null list both hide the image strip.
		if (article.getImages() != null && article.getImages().size()>0) {
			List<AttentionImageBean> images = article.getImages();
			multiPhotoViewHolder.imageLayout.setVisibility(View.VISIBLE);
			// 图片
			multiPhotoViewHolder.imageLayout.removeAllViews();
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, mContext
							.getResources().getDisplayMetrics());
			// Three thumbnails share the width. For example, at a density of 3 and a screenWidth
			// of 1080, the padding is 72 px, each image is (1080-72)/3 = 336 wide, and the height
			// is 336 times the factor, truncated to 265.
			int imgWidth = (screenWidth - padding)/3;
			int imgHeight = (int) (imgWidth * 0.7913043478260869);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			int count = 0;
			for (AttentionImageBean image : images) {
				// At most three images are added, however many the article has.
				if(count>=3)
					break;
				// Null entries are skipped without counting, so later non-null images can still
				// fill the three slots.
				if(image ==  null) continue;
				// The same LayoutParams object is given to every added ImageView, so they all
				// share one size and a 5 px right margin.
				lp.setMargins(0, 0, 5, 0);
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				
				//从文章的图片里来
				imageLoader.displayImage(image.getThumb(), imageView);
				
				LogUtil.showLog("[app]","地址为:" +image.getThumb());
				
				multiPhotoViewHolder.imageLayout.addView(imageView);
				++count;
			}
		} else {
			multiPhotoViewHolder.imageLayout.setVisibility(View.GONE);
		}
		if (article.getFlag() == 1) {
			multiPhotoViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.linear_commend.setVisibility(View.GONE);
		}
		// 来源
		multiPhotoViewHolder.sourceTxt.setText(article.getCategoryName());
		// 发布时间
		multiPhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(article.getPublicDateTime()));
		//阅读数
		multiPhotoViewHolder.countTxt.setText(""+article.getReadedCount());		
		//---添加删除功能---
		multiPhotoViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteArticle(article, position);
				
			}
		});
		//---type用于判断是哪个界面的adapter---
		//---添加删除功能---
		LogUtil.showLog("[app]", "tye="+type);
		if(type==0){
			multiPhotoViewHolder.item_delete_icon.setVisibility(View.GONE);
		}else{
			multiPhotoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]","背景为空" );
		}
	}
	/**
	 * 直通车
	 * 
	 * @param article
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void bindRecommendData(final ArticleBean article,final int position ) {
		if (!StringUtil.isEmpty(article.getArticleTitle())) {
			// 标题
			recommendViewHolder.titleTxt.setText(article.getArticleTitle());
			recommendViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(article.getArticleContent())) {
			// 内容
			recommendViewHolder.contentTxt.setText(article.getArticleContent());
			recommendViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// Unlike the single-image and video binders, this one checks that the list is non-empty
		// before reading the first image.
		if (article.getImages() != null && article.getImages().size() > 0
				&& article.getImages().get(0) != null
				&&!StringUtil.isEmpty(article.getImages().get(0).getThumb())) {
			recommendViewHolder.image.setVisibility(View.VISIBLE);
			// 图片
			int imagePadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext
							.getResources().getDisplayMetrics());
			// One-third-width thumbnail with a 176:234 ratio. For example, at a density of 3 and a
			// screenWidth of 1080, the width is (1080-60)/3 = 340 and the height is 255.
			int imgWidth = (screenWidth - imagePadding)/3;
			int imgHeight = (int) (imgWidth * (176 / 234.0));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			recommendViewHolder.image.setLayoutParams(lp);
			
			//从文章的图片里来
			imageLoader.displayImage(article.getImages().get(0).getThumb(), recommendViewHolder.image);
			LogUtil.showLog("[app]","地址为 ："+ article.getImages().get(0).getThumb());
		} else {
			recommendViewHolder.image.setVisibility(View.GONE);
		}
		if (article.getFlag() == 1) {
			recommendViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.linear_commend.setVisibility(View.GONE);
		}
		// 来源
		recommendViewHolder.sourceTxt.setText(article.getCategoryName());
		// 发布时间
		recommendViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(article.getPublicDateTime()));
		//阅读数
		recommendViewHolder.countTxt.setText(""+article.getReadedCount());		
		//---添加删除功能---
		recommendViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteArticle(article, position);		
			}
		});
		//---添加删除功能---
		//---type用于判断是哪个界面的adapter---
		LogUtil.showLog("[app]", "tye="+type);
		if(type==0){
			recommendViewHolder.item_delete_icon.setVisibility(View.GONE);
		}else{
			recommendViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]","背景为空" );
		}
	}
	/**
	 * 视频类型（类型3）
	 * 
	 * @param article
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void bindVideoData(final ArticleBean article,final int position ) {
		
		if (!StringUtil.isEmpty(article.getArticleTitle())) {
			// 标题
			videoViewHolder.titleTxt.setText(article.getArticleTitle());
			videoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(article.getArticleContent())) {
			// 内容
			videoViewHolder.contentTxt.setText(article.getArticleContent());
			videoViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// As in bindOnePhotoData, an empty non-null image list makes get(0) throw here, and
		// getView catches it.
		if (article.getImages() != null
				&& article.getImages().get(0) != null
				&&!StringUtil.isEmpty(article.getImages().get(0).getThumb())) {
			videoViewHolder.image.setVisibility(View.VISIBLE);
			// 图片
			int imagePadding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext
							.getResources().getDisplayMetrics());
			// Uses the same size calculation as bindRecommendData, so for the same screen both
			// rows get the same thumbnail size.
			int imgWidth = (screenWidth - imagePadding)/3;
			int imgHeight = (int) (imgWidth * (176 / 234.0));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			videoViewHolder.image.setLayoutParams(lp);
			//从文章的图片里来
			imageLoader.displayImage(article.getImages().get(0).getThumb(), videoViewHolder.image);
		
			LogUtil.showLog("[app]","地址为 ："+ article.getImages().get(0).getThumb());
		} else {
			videoViewHolder.image.setVisibility(View.GONE);
		}
		// 来源
		videoViewHolder.sourceTxt.setText(article.getCategoryName());
		// 发布时间
		videoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(article.getPublicDateTime()));
		//阅读数
		videoViewHolder.countTxt.setText(""+article.getReadedCount());
		//---添加删除功能---
		videoViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteArticle(article, position);
					}
				});
		//---添加删除功能---
		//---type用于判断是哪个界面的adapter---
		LogUtil.showLog("[app]", "tye="+type);
		if(type==0){
			videoViewHolder.item_delete_icon.setVisibility(View.GONE);
		}else{
			videoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]","背景为空" );
		}

	}
//---查看前台是否登录---
	private boolean isUser(){
		// Returns true only when the role has a non-null account and a user id other than 112;
		// both values are read from the application's current role each time.
		return BaseApplication.getRole().getAccount()!=null&&(BaseApplication.getRole().getUserId()!=112);
	}
	//---删除，删除收藏表和收藏图片表的数据---
	private void  deleteArticle(final ArticleBean article,final int position){
		// Rows are removed only when isUser returns false; otherwise a click on the delete icon
		// does nothing at all.
		if (!isUser()) {
			try {
				// Both tables are cleared by article id; a SQLException from either call is
				// printed and leaves the list unchanged.
				int article_flag=		ArticleDBHelper.getInstance(mContext).deleteArticle(article.getArticleId());//删除文章表
				int articleImages_flag= ArticleImagesDBHelper.getInstance(mContext).deleteAllArticle(article.getArticleId());//删除文章图片表
				
				// The list changes only when both delete calls return exactly 1. Any other result,
				// such as 0 when no image row existed for the article, only logs a failure
				// message.
				if (article_flag==1&&articleImages_flag==1) {
					// Removes by the position captured when the row was bound, not by looking up
					// the article again, and then notifies the list so the rows are redrawn.
					getList().remove(position);
					notifyDataSetChanged();
					LogUtil.showLog("[app]", "数据库删除成功");
					if (getDeleteAllIsEmpty!=null) {
						// Passes the remaining count, for example 0 after deleting the last saved
						// article, so the listener can react to the list becoming empty.
						getDeleteAllIsEmpty.onClick(getList().size());//删除一个之后判断有没有为空了
					}
				}else{
					LogUtil.showLog("[app]", "数据库删除失败");
				}			
			} catch (SQLException e) {			
				e.printStackTrace();
			}			
		}
		

	}
	//---删除，删除收藏表和收藏图片表的数据---
	public interface getDeleteAllIsEmpty{
		public void onClick(int num);
	}

	public getDeleteAllIsEmpty getGetDeleteAllIsEmpty() {
		return getDeleteAllIsEmpty;
	}

	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setGetDeleteAllIsEmpty(
			getDeleteAllIsEmpty getDeleteAllIsEmpty) {
		this.getDeleteAllIsEmpty = getDeleteAllIsEmpty;
	}
	public int getType() {
		return type;
	}
	/**
	 * Setting the type triggers a full rebind so that each row's delete icon visibility follows
	 * the new value straight away.
	 */
	public void setType(int type) {
		this.type = type;
		LogUtil.showLog("[app]","全部数据更新了" );
		notifyDataSetChanged();
	}

	
}
