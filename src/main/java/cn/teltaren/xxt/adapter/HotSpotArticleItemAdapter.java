/*
 * Feeds a list view with article rows, picking one of six row layouts from each article's type and
 * image count. getView works out the row type, inflates that layout and looks up its child views
 * into a holder the first time, reuses the holder stored in a recycled view's tag after that, and
 * then hands the article to the matching bind method. The holders live in static fields that
 * getView clears and sets on each call, so each bind method reads the holder that getView set just
 * before it. In search mode the first match of the keyword in titles and summaries is coloured.
 * Titles of articles whose ids are in the read list are drawn grey; that list is reloaded from
 * preferences on each notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.utils.AttentionUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotSpotArticleItemAdapter extends
		XXTWrapBaseAdapter<ArticleBean> {

	/**
	 * Used for inflating rows, creating image views, converting dp to pixels and reading colours.
	 */
	private Context mContext;
	/**
	 * Shared image loader; every thumbnail shown by the bind methods goes through displayImage on
	 * it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/** 屏幕宽度 */
	private int screenWidth;

	/** 关键字 */
	private String keyword;

	/** 是否是搜索 */
	private boolean isSearch = false;

	/** preference */
	private SharedPreferences preference;

	/** 已阅读文章列表 */
	private List<Long> readerArticleIdList;
	

	/** 当前登录用户id */
	private int userId;

	/** 当前登录用户type */
	private int userType;

	/**
	 * screenWidth is in pixels and is the base for every image size worked out in the bind
	 * methods. The user id and type are read from the current role once, here, and are later used
	 * to look up the read-article list.
	 */
	public HotSpotArticleItemAdapter(Context mContext, int screenWidth,
			SharedPreferences preference) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.screenWidth = screenWidth;
		this.preference = preference;
		
		this.userId = BaseApplication.getRole().getUserId();
		this.userType = BaseApplication.getRole().getUserType();
	}

	/**
	 * Category rows show only a heading; an empty category name hides the heading with GONE, so
	 * the row takes no space for it.
	 */
	private void bindCategoryData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getCategoryName())) {
			categoryViewHolder.titleTxt.setVisibility(View.VISIBLE);
			categoryViewHolder.titleTxt.setText(item.getCategoryName());
		} else {
			categoryViewHolder.titleTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the row type from getItemViewType. Types -21 and 4 share the one-photo binder,
	 * matching the shared layout chosen in getView. A value not listed here binds nothing.
	 */
	private void bindData(int viewType, ArticleBean item) {
		switch (viewType) {
		case -1:
			bindCategoryData(item);
			break;
		case 5:
			bindTextData(item);
			break;
		case -21:
		case 4:
			bindOnePhotoData(item);
			break;
		case 3:
			bindVideoData(item);
			break;
		case -22:
			bindMultiPhotoData(item);
			break;
		case 1:
			bindRecommendData(item);
			break;
		}

	}

	/**
	 * Binds a row showing up to three thumbnails side by side, together with the title, recommend
	 * marker, source, time and read count.
	 */
	private void bindMultiPhotoData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getArticleTitle())) {
			multiPhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(multiPhotoViewHolder.titleTxt,
					item.getArticleTitle());
			
			//标题是否已读
			setIsReadedTitleText(multiPhotoViewHolder.titleTxt,item.getArticleId());
		} else {
			multiPhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// A null or empty image list hides the whole image strip.
		if (item.getImages() != null && item.getImages().size() > 0) {
			List<AttentionImageBean> imgs = item.getImages();
			multiPhotoViewHolder.imageLayout.setVisibility(View.VISIBLE);
			// A recycled row still holds the image views from the article it showed before, so
			// they are removed before new ones are added.
			multiPhotoViewHolder.imageLayout.removeAllViews();

			// The 24dp allowance is taken off the screen width before it is split three ways. For
			// example, with a 1080 px screen and a density of 3 it is 72 px, so each image is
			// (1080 - 72) / 3 = 336 px wide and (int)(336 * 0.7913043478260869) = 265 px high.
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources()
							.getDisplayMetrics());
			int itemWidth = (screenWidth - padding) / 3;
			int itemHeight = (int) (itemWidth * 0.7913043478260869);

			// One LayoutParams object is shared by every image view in the strip, so all three
			// images have the same size and margins.
			LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(itemWidth,
					itemHeight);
			// Counts only the images actually added, so null entries are skipped without using up
			// one of the three slots; an article with five images shows the first three non-null
			// ones.
			int count = 0;
			for (AttentionImageBean image : imgs) {
				if (count >= 3) {
					break;
				}
				if (image == null) {
					continue;
				}

				// Puts a 5 px gap to the right of each image.
				imgLayoutParams.setMargins(0, 0, 5, 0);

				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(imgLayoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageLoader.displayImage(image.getThumb(), imageView);
				multiPhotoViewHolder.imageLayout.addView(imageView);
				count++;
			}
		} else {
			multiPhotoViewHolder.imageLayout.setVisibility(View.GONE);
		}
		
		// A flag of 1 shows the recommend marker; any other value hides it.
		if(item.getFlag() == 1){
			multiPhotoViewHolder.linear_recommed.setVisibility(View.VISIBLE);
		}else{
			multiPhotoViewHolder.linear_recommed.setVisibility(View.GONE);
		}

		multiPhotoViewHolder.sourceTxt.setText(item.getCategoryName());
		multiPhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(item.getPublicDateTime()));
		// Concatenating with an empty string turns the count into text before it is passed to
		// setText.
		multiPhotoViewHolder.countTxt.setText(item.getReadedCount() + "");
	}

	/**
	 * Binds a row with one wide image under the title. The row is used for article type 4, and for
	 * type 2 when the article has exactly one image.
	 */
	private void bindOnePhotoData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getArticleTitle())) {
			onePhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(onePhotoViewHolder.titleTxt, item.getArticleTitle());
			//标题是否已读
			setIsReadedTitleText(onePhotoViewHolder.titleTxt,item.getArticleId());
		} else {
			onePhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		
		// Only the first image's thumbnail is used, and the image view is hidden when that
		// thumbnail is missing or empty.
		if (item.getImages() != null && item.getImages().get(0) != null
				&& !StringUtil.isEmpty(item.getImages().get(0).getThumb())) {
			
			onePhotoViewHolder.image.setVisibility(View.VISIBLE);
			
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			// The image spans the screen width less a 20dp allowance and is one third as high. For
			// example, with a 1080 px screen and a density of 3: width 1080 - 60 = 1020 px, height
			// 340 px.
			int itemWidth = screenWidth - padding;
			int itemHeight = (int) (itemWidth * 0.3333333333333333);
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth,
					itemHeight);
			onePhotoViewHolder.image.setLayoutParams(imageLayoutParams);
			imageLoader.displayImage(item.getImages().get(0).getThumb(),
					onePhotoViewHolder.image);
		} else {
			onePhotoViewHolder.image.setVisibility(View.GONE);
		}
		
		//文章类型为4时显示视频图标
		if(item.getArticleType() == 4){
			onePhotoViewHolder.videoIcon.setVisibility(View.VISIBLE);
		}else{
			onePhotoViewHolder.videoIcon.setVisibility(View.GONE);
		}
		

		onePhotoViewHolder.sourceTxt.setText(item.getCategoryName());
		onePhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(item.getPublicDateTime()));
		onePhotoViewHolder.countTxt.setText(item.getReadedCount() + "");

	}

	/**
	 * Binds the recommend row, which is also used for articles of unknown type and for type 2
	 * articles that have no images.
	 */
	private void bindRecommendData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getArticleTitle())) {
			recommendViewHolder.titleTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(recommendViewHolder.titleTxt, item.getArticleTitle());
			//标题是否已读
			setIsReadedTitleText(recommendViewHolder.titleTxt,item.getArticleId());
		} else {
			recommendViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// An empty summary uses INVISIBLE rather than GONE, so the summary keeps its space in the
		// layout.
		if (!StringUtil.isEmpty(item.getArticleContent())) {
			recommendViewHolder.contentTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(recommendViewHolder.contentTxt,
					item.getArticleContent());
		} else {
			recommendViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// Unlike the one-photo and video binders, this one checks the size of the list before
		// reading its first image.
		if (item.getImages() != null && item.getImages().size() > 0 && item.getImages().get(0) != null
				&& !StringUtil.isEmpty(item.getImages().get(0).getThumb())) {
			recommendViewHolder.image.setVisibility(View.VISIBLE);
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			// The thumbnail takes one third of the screen width less 20dp. For example, with 1080
			// px at a density of 3: (1080 - 60) / 3 = 340 px wide and (int)(340 *
			// 0.7521367521367521) = 255 px high.
			int itemWidth = (screenWidth - padding) / 3;
			int itemHeight = (int) (itemWidth * 0.7521367521367521);
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth,
					itemHeight);
			recommendViewHolder.image.setLayoutParams(imageLayoutParams);
			imageLoader.displayImage(item.getImages().get(0).getThumb(),
					recommendViewHolder.image);
		} else {
			recommendViewHolder.image.setVisibility(View.GONE);
		}

		if (item.getFlag() == 1) {
			recommendViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.linear_commend.setVisibility(View.GONE);
		}
		
		recommendViewHolder.sourceTxt.setText(item.getCategoryName());
		recommendViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(item.getPublicDateTime()));
		recommendViewHolder.countTxt.setText(item.getReadedCount() + "");
	}

	/**
	 * Binds a text-only row: title, summary, recommend marker, source, time and read count.
	 */
	private void bindTextData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getArticleTitle())) {
			textViewHolder.titleTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(textViewHolder.titleTxt, item.getArticleTitle());
			//标题是否已读
			setIsReadedTitleText(textViewHolder.titleTxt,item.getArticleId());
		} else {
			textViewHolder.titleTxt.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(item.getArticleContent())) {
			textViewHolder.contentTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(textViewHolder.contentTxt, item.getArticleContent());

		} else {
			textViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}

		//判断是不是推荐
		if(item.getFlag() == 1){
			textViewHolder.linear_recommed.setVisibility(View.VISIBLE);
		}else{
			textViewHolder.linear_recommed.setVisibility(View.GONE);
		}
		
		textViewHolder.sourceTxt.setText(item.getCategoryName());
		textViewHolder.timeTxt.setText(DateUtil.getDateForAttention(item
				.getPublicDateTime()));
		textViewHolder.countTxt.setText(item.getReadedCount() + "");
	}

	/**
	 * Binds a video row. It sizes the thumbnail the same way as the recommend row, but it has no
	 * recommend marker.
	 */
	private void bindVideoData(ArticleBean item) {
		if (!StringUtil.isEmpty(item.getArticleTitle())) {
			videoViewHolder.titleTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(videoViewHolder.titleTxt, item.getArticleTitle());
			//标题是否已读
			setIsReadedTitleText(videoViewHolder.titleTxt,item.getArticleId());
		} else {
			videoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(item.getArticleContent())) {
			videoViewHolder.contentTxt.setVisibility(View.VISIBLE);
			setKeywordBlue(videoViewHolder.contentTxt,
					item.getArticleContent());
		} else {
			videoViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		if (item.getImages() != null && item.getImages().get(0) != null
				&& !StringUtil.isEmpty(item.getImages().get(0).getThumb())) {
			videoViewHolder.image.setVisibility(View.VISIBLE);
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			int itemWidth = (screenWidth - padding) / 3;
			int itemHeight = (int) (itemWidth * 0.7521367521367521);
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(itemWidth,
					itemHeight);
			videoViewHolder.image.setLayoutParams(imageLayoutParams);
			imageLoader.displayImage(item.getImages().get(0).getThumb(),
					videoViewHolder.image);
		} else {
			videoViewHolder.image.setVisibility(View.GONE);
		}

		videoViewHolder.sourceTxt.setText(item.getCategoryName());
		videoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(item.getPublicDateTime()));
		videoViewHolder.countTxt.setText(item.getReadedCount() + "");
	}

	/**
	 * Fills the holder that getView has just created for this row type with the child views of the
	 * freshly inflated layout. It must run after that holder is assigned to its static field and
	 * before the holder is stored as the view's tag. The ids looked up for each type must exist in
	 * the layout that getView inflates for it.
	 */
	private void findViewById(int viewType, View v) {
		switch (viewType) {
		case -1:
			categoryViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			break;
		case 5:
			textViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			textViewHolder.contentTxt = (TextView) v
					.findViewById(R.id.item_content);
			textViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			textViewHolder.timeTxt = (TextView) v.findViewById(R.id.item_time);
			textViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			
			textViewHolder.linear_recommed = (LinearLayout) v.findViewById(R.id.linear_recommend);
			
			break;
		case -21:
		case 4:
			onePhotoViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			onePhotoViewHolder.image = (ImageView) v
					.findViewById(R.id.item_photo);
			
			onePhotoViewHolder.videoIcon = (ImageView) v.findViewById(R.id.item_video_icon);
			
			onePhotoViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			onePhotoViewHolder.timeTxt = (TextView) v
					.findViewById(R.id.item_time);
			onePhotoViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			break;
		case 3:
			videoViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			videoViewHolder.contentTxt = (TextView) v
					.findViewById(R.id.item_content);
			videoViewHolder.image = (ImageView) v.findViewById(R.id.item_photo);

			videoViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			videoViewHolder.timeTxt = (TextView) v.findViewById(R.id.item_time);
			videoViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			break;
		case -22:
			multiPhotoViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			multiPhotoViewHolder.imageLayout = (LinearLayout) v
					.findViewById(R.id.item_image_layout);
			multiPhotoViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			multiPhotoViewHolder.timeTxt = (TextView) v
					.findViewById(R.id.item_time);
			multiPhotoViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			multiPhotoViewHolder.linear_recommed = (LinearLayout) v.findViewById(R.id.linear_recommend);
			break;

		case 1:
			recommendViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			recommendViewHolder.contentTxt = (TextView) v
					.findViewById(R.id.item_content);
			recommendViewHolder.image = (ImageView) v
					.findViewById(R.id.item_photo);
			recommendViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			recommendViewHolder.timeTxt = (TextView) v
					.findViewById(R.id.item_time);
			recommendViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			recommendViewHolder.linear_commend = (LinearLayout) v.findViewById(R.id.linear_recommend);
			
			break;
		}
	}
	
	
	/**
	 * 设置已阅读的标题文字颜色
	 */
	private void setIsReadedTitleText(TextView titleText,long articleId) {
		// articleId is boxed to a Long for contains, so it matches the Long values in the list.
		// The list stays null until notifyDataSetChanged has run once, and until then every title
		// is black.
		if(readerArticleIdList != null && readerArticleIdList.size() > 0 && readerArticleIdList.contains(articleId)){
			titleText.setTextColor(mContext.getResources().getColor(R.color.attention_gray_color));
			
		}else{
			titleText.setTextColor(mContext.getResources().getColor(R.color.attention_black_color));
		}
	}

	/**
	 * 将文章标题还有摘要中含有关键字的设置为蓝色
	 */
	private void setKeywordBlue(TextView view, String text) {
		// Outside search mode, or when the keyword or text is empty, the text is set unchanged.
		if (!isSearch || StringUtil.isEmpty(keyword) || view == null
				|| StringUtil.isEmpty(text)) {
			view.setText(text);
			return;
		}
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.app_theme_color1));
		SpannableStringBuilder styledText = new SpannableStringBuilder(text);
		// Only the first match is coloured. For example, text "abcdcd" with keyword "cd" gives
		// start 2 and end 4, and the second "cd" stays plain. The match is case-sensitive because
		// it uses String.indexOf.
		int start = text.indexOf(keyword);
		int end = 0;
		if (start != -1) {
			end = start + keyword.length();
			styledText.setSpan(blueSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(styledText);
		} else {
			view.setText(text);
		}
	}

	/**
	 * -21: 只有一张图片的多图文章, -22: 多张图片的文章
	 */
	@Override
	public int getItemViewType(int position) {
		// Maps the article type to a row type. Type 2 is split by image count, and unknown types
		// use the recommend row.
		ArticleBean item = getItem(position);
		switch (item.getArticleType()) {
		case -1:
			return -1;
		case 5:
			return 5;
		case 4:
			return 4;
		case 3:
			return 3;
		case 2:
			// For example, one image gives -21 and three images give -22. A null or empty list
			// matches neither branch and drops through to case 1.
			if (item.getImages() != null && item.getImages().size() == 1) {
				return -21;
			} else if (item.getImages() != null && item.getImages().size() > 1) {
				return -22;
			}
			// 没有图片时按推荐类型显示
		case 1:
			return 1;
		default:
			return 1;
		}
	}

	/**
	 * Reports six row layouts: category, text, one photo (shared by 4 and -21), video, multi-photo
	 * and recommend.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * These holders are static, so every instance of the adapter shares them. getView sets the one
	 * that matches the current row, and the bind and lookup methods read it from here.
	 */
	private static TxtViewHolder textViewHolder = null;

	private static OnePhotoViewHolder onePhotoViewHolder = null;

	private static MultiPhotoViewHolder multiPhotoViewHolder = null;

	private static RecommendViewHolder recommendViewHolder = null;

	private static VideoViewHolder videoViewHolder = null;

	private static CategoryViewHolder categoryViewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Clears every holder first, so only the one for the current row type is non-null while
		// the row is being bound.
		textViewHolder = null;
		onePhotoViewHolder = null;
		multiPhotoViewHolder = null;
		recommendViewHolder = null;
		videoViewHolder = null;
		categoryViewHolder = null;

		View v = convertView;

		int viewType = getItemViewType(position);

		switch (viewType) {
		case -1:
			// A null convertView means a new row: the layout is inflated, its views are looked up
			// and the holder is stored as the tag. Otherwise the holder is read back from the tag,
			// which works only if the list gives back views of the same type.
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_category, null);
				categoryViewHolder = new CategoryViewHolder();

				findViewById(viewType, v);

				v.setTag(categoryViewHolder);
			} else {
				categoryViewHolder = (CategoryViewHolder) v.getTag();
			}
			break;
		case 5:
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_txt, null);
				textViewHolder = new TxtViewHolder();

				findViewById(viewType, v);

				v.setTag(textViewHolder);
			} else {
				textViewHolder = (TxtViewHolder) v.getTag();
			}
			break;

		case 4:
		case -21:
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_txt_and_one_photo,
						null);
				onePhotoViewHolder = new OnePhotoViewHolder();

				findViewById(viewType, v);

				v.setTag(onePhotoViewHolder);
			} else {
				onePhotoViewHolder = (OnePhotoViewHolder) v.getTag();
			}
			break;
		case 3:
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_video, null);
				videoViewHolder = new VideoViewHolder();

				findViewById(viewType, v);

				v.setTag(videoViewHolder);
			} else {
				videoViewHolder = (VideoViewHolder) v.getTag();
			}
			break;
		case -22:
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_txt_and_multi_photo,
						null);
				multiPhotoViewHolder = new MultiPhotoViewHolder();

				findViewById(viewType, v);

				v.setTag(multiPhotoViewHolder);
			} else {
				multiPhotoViewHolder = (MultiPhotoViewHolder) v.getTag();
			}
			break;
		case 1:
			if (v == null) {
				v = inflater.inflate(R.layout.article_item_recommend, null);
				recommendViewHolder = new RecommendViewHolder();

				findViewById(viewType, v);

				v.setTag(recommendViewHolder);
			} else {
				recommendViewHolder = (RecommendViewHolder) v.getTag();
			}
			break;
		}

		// The article is read again here so the log line and the binding both use the current
		// position's data.
		ArticleBean item = getItem(position);
		LogUtil.showLog("[app]", "viewType:"+viewType+",文章id="+item.getArticleId()+",栏目名称："+item.getCategoryName());
		
		// Exceptions thrown while binding are caught and dropped, so the row is still returned
		// even if it was only partly filled.
		try {
			bindData(viewType, item);
		} catch (Exception e) {
		}

		return v;
	}

	public boolean isSearch() {
		return isSearch;
	}

	@Override
	public void notifyDataSetChanged() {
		LogUtil.showLog("[app]", "preference是否为空："+(preference == null));
		// The read-article list is reloaded from preferences on every refresh, before the base
		// class tells the list to redraw, so rows bound after a refresh use the new list.
		readerArticleIdList = AttentionUtil.getReadedArticleIdList(preference, userId, userType);
		super.notifyDataSetChanged();
	}

	public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/** 用于纯文本类型的截点 */
	public final class TxtViewHolder extends BaseHolder{
		TextView contentTxt;
		LinearLayout linear_recommed;
	}

	/** 用于包含一张图片的截点 */
	public final class OnePhotoViewHolder extends BaseHolder{
		ImageView image;
		ImageView videoIcon;
	}

	/** 用于视频类型的截点 */
	public final class VideoViewHolder extends BaseHolder{
		TextView contentTxt;
		ImageView image;
	}

	/** 用于包含多张图片的截点 */
	public final class MultiPhotoViewHolder extends BaseHolder{
		LinearLayout imageLayout;
		LinearLayout linear_recommed;
	}

	/** 用于推荐类型的截点 */
	public final class RecommendViewHolder extends BaseHolder{
		TextView contentTxt;
		ImageView image;
		LinearLayout linear_commend;
	}
	
	/**
	 * Fields shared by every article row holder except the category one: title, source, time and
	 * read count.
	 */
	public class BaseHolder {
		/** 标题 */
		TextView titleTxt;
		/** 来源 **/
		TextView sourceTxt;
		/** 时间 */
		TextView timeTxt;
		/** 计数 */
		TextView countTxt;
	}

	/**
	 * Holder for category heading rows; it does not extend BaseHolder and only has a title.
	 */
	public final class CategoryViewHolder {
		/** 栏目标题 */
		TextView titleTxt;
	}
}
