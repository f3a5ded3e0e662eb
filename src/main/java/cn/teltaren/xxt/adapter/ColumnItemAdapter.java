/*
 * Renders a list of articles as rows in one of five layouts (recommend, single photo, multi photo,
 * text and video), plus an empty placeholder. getView asks getItemViewType for a code, then either
 * inflates the matching layout and fills a new holder, or takes the holder stored in the recycled
 * row's tag. bindData then sends that code to a bind method, which fills the texts, sizes images
 * from the screen width and loads them through the shared ImageLoader. The five holder references
 * are static and shared by every instance, so findViewById and the bind methods only work on the
 * holder getView has just set for the current row. Tapping a row opens the detail screen for that
 * article.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ColumnItemAdapter extends XXTWrapBaseAdapter<ArticleBean> {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Library singleton; displayImage loads asynchronously into the given view, so recycled rows
	 * simply get a new request.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ArticleBean> articleBeans = new ArrayList<ArticleBean>();
	/**
	 * Width in pixels that every image-sizing step starts from; each bind method subtracts a fixed
	 * dp margin before dividing it.
	 */
	private int screenWidth;

	private int userId;
	private int userType;

	/**
	 * Static, so every adapter instance and every getView call share one slot per row kind;
	 * getView clears all five and sets only the one for the current type.
	 */
	private static VideoViewHolder videoViewHolder = null;
	private static TxtViewHolder textViewHolder = null;
	private static OnePhotoViewHolder onePhotoViewHolder = null;
	private static MultiPhotoViewHolder multiPhotoViewHolder = null;
	private static RecommendViewHolder recommendViewHolder = null;

	public ColumnItemAdapter(Context context, int screenWidth,
			List<ArticleBean> articleBeans) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		this.articleBeans = articleBeans;
		// Role values are copied once at construction, so a later change of role is not seen by
		// this adapter.
		userId = BaseApplication.getRole().getUserId();
		userType = BaseApplication.getRole().getUserType();
	}

	/**
	 * 关联UI
	 * */
	private void findViewById(int viewType, View view) {

		// Fills the holder for a freshly inflated row; only the holder getView just created for
		// this type is non-null here. Codes -21 and 4 share the one-photo layout.
		switch (viewType) {

		// 默认
		case 0:

			break;

		// 推荐
		case 1:
			recommendViewHolder.titleTxt = (TextView) view
					.findViewById(R.id.item_title);
			recommendViewHolder.contentTxt = (TextView) view
					.findViewById(R.id.item_content);
			recommendViewHolder.image = (ImageView) view
					.findViewById(R.id.item_photo);
			recommendViewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.item_source_name);
			recommendViewHolder.timeTxt = (TextView) view
					.findViewById(R.id.item_time);
			recommendViewHolder.countTxt = (TextView) view
					.findViewById(R.id.item_count);
			recommendViewHolder.linear_commend = (LinearLayout) view
					.findViewById(R.id.linear_recommend);
			break;

		// 一张图片
		case -21:
		case 4:

			onePhotoViewHolder.titleTxt = (TextView) view
					.findViewById(R.id.item_title);
			onePhotoViewHolder.image = (ImageView) view
					.findViewById(R.id.item_photo);
			// Present in the shared one-photo layout but shown only for article type 4.
			onePhotoViewHolder.videoIcon = (ImageView) view
					.findViewById(R.id.item_video_icon);
			onePhotoViewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.item_source_name);
			onePhotoViewHolder.timeTxt = (TextView) view
					.findViewById(R.id.item_time);
			onePhotoViewHolder.countTxt = (TextView) view
					.findViewById(R.id.item_count);
			break;

		// 多图
		case -22:

			multiPhotoViewHolder.titleTxt = (TextView) view
					.findViewById(R.id.item_title);
			multiPhotoViewHolder.imageLayout = (LinearLayout) view
					.findViewById(R.id.item_image_layout);
			multiPhotoViewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.item_source_name);
			multiPhotoViewHolder.timeTxt = (TextView) view
					.findViewById(R.id.item_time);
			multiPhotoViewHolder.countTxt = (TextView) view
					.findViewById(R.id.item_count);
			multiPhotoViewHolder.linear_commend = (LinearLayout) view
					.findViewById(R.id.linear_recommend);
			break;

		// 文字
		case 5:

			textViewHolder.titleTxt = (TextView) view
					.findViewById(R.id.item_title);
			textViewHolder.contentTxt = (TextView) view
					.findViewById(R.id.item_content);
			textViewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.item_source_name);
			textViewHolder.timeTxt = (TextView) view
					.findViewById(R.id.item_time);
			textViewHolder.countTxt = (TextView) view
					.findViewById(R.id.item_count);
			textViewHolder.linear_recommend = (LinearLayout) view
					.findViewById(R.id.linear_recommend);
			break;

		// 视频
		case 3:

			videoViewHolder.titleTxt = (TextView) view
					.findViewById(R.id.item_title);
			videoViewHolder.contentTxt = (TextView) view
					.findViewById(R.id.item_content);
			videoViewHolder.image = (ImageView) view
					.findViewById(R.id.item_photo);
			videoViewHolder.sourceTxt = (TextView) view
					.findViewById(R.id.item_source_name);
			videoViewHolder.timeTxt = (TextView) view
					.findViewById(R.id.item_time);
			videoViewHolder.countTxt = (TextView) view
					.findViewById(R.id.item_count);
			break;
		}
	}

	/**
	 * 绑定数据
	 * */
	private void bindData(int viewType, ArticleBean bean) {

		// Type 0 binds nothing. getView gives such a row an empty placeholder view.
		switch (viewType) {

		// 默认
		case 0:

			break;

		// 推荐
		case 1:
			bindRecommendData(bean);
			break;

		// 一张图片
		case -21:
		case 4:
			bindOnePhotoData(bean);
			break;

		// 多图
		case -22:
			bindMultiPhotoData(bean);
			break;

		// 文字
		case 5:
			bindTextData(bean);
			break;

		// 视频
		case 3:
			bindVideoData(bean);
			break;
		}
	}

	/**
	 * 绑定推荐数据
	 * */
	private void bindRecommendData(ArticleBean bean) {
		// 主标题
		if (!StringUtil.isEmpty(bean.getArticleTitle())) {
			// Each view's visibility is set in both branches because the row may be a recycled
			// view still showing another article; a missing title collapses its view (GONE), while
			// missing content keeps its space (INVISIBLE).
			recommendViewHolder.titleTxt.setText(bean.getArticleTitle());
			recommendViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.titleTxt.setVisibility(View.GONE);
		}

		// 内容
		if (!StringUtil.isEmpty(bean.getArticleContent())) {
			recommendViewHolder.contentTxt.setText(bean.getArticleContent());
			recommendViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}

		// 照片
		if (bean.getImages() != null && bean.getImages().size() > 0
				&& bean.getImages().get(0) != null
				&& !StringUtil.isEmpty(bean.getImages().get(0).getThumb())) {
			// Shown only when the first image entry has a non-empty thumb, and later images are
			// ignored. At 720px width and density 2, 20dp is 40px, so picW = 680/3 = 226 and picH
			// = (int)(226 × 0.7521…) = 169.
			recommendViewHolder.image.setVisibility(View.VISIBLE);
			// 手机宽度/3, 设置图片大小
			int dimen20Px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20f, mContext.getResources()
							.getDisplayMetrics()); // 20dp
			int picW = (screenWidth - dimen20Px) / 3;
			int picH = (int) (picW * 0.7521367521367521);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					picW, picH);
			recommendViewHolder.image.setLayoutParams(params);
			// 图片加载
			imageLoader.displayImage(bean.getImages().get(0).getThumb(),
					recommendViewHolder.image);
		} else {
			recommendViewHolder.image.setVisibility(View.GONE);
		}
		// Flag 1 shows the recommend marker strip; any other value hides it.
		if (bean.getFlag() == 1) {
			recommendViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.linear_commend.setVisibility(View.GONE);
		}

		// 来源
		recommendViewHolder.sourceTxt.setText(bean.getCategoryName());
		// 时间
		recommendViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(bean.getPublicDateTime()));
		// 阅读次数
		recommendViewHolder.countTxt.setText(""
				+ bean.getReadedCount());

	}

	/**
	 * 绑定视频数据
	 * */
	private void bindVideoData(ArticleBean bean) {
		// 主标题
		if (!StringUtil.isEmpty(bean.getArticleTitle())) {
			// Follows the same rules and image size as the recommend row, but has no flag strip.
			videoViewHolder.titleTxt.setText(bean.getArticleTitle());
			videoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.titleTxt.setVisibility(View.GONE);
		}

		// 内容
		if (!StringUtil.isEmpty(bean.getArticleContent())) {
			videoViewHolder.contentTxt.setText(bean.getArticleContent());
			videoViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}

		// 照片
		if (bean.getImages() != null && bean.getImages().size() > 0
				&& bean.getImages().get(0) != null
				&& !StringUtil.isEmpty(bean.getImages().get(0).getThumb())) {
			videoViewHolder.image.setVisibility(View.VISIBLE);
			// 手机宽度/3, 设置图片大小
			int dimen20Px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20f, mContext.getResources()
							.getDisplayMetrics()); // 20dp
			int picW = (screenWidth - dimen20Px) / 3;
			int picH = (int) (picW * 0.7521367521367521);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					picW, picH);
			videoViewHolder.image.setLayoutParams(params);
			// 图片加载
			imageLoader.displayImage(bean.getImages().get(0).getThumb(),
					videoViewHolder.image);
		} else {
			videoViewHolder.image.setVisibility(View.GONE);
		}

		// 来源
		videoViewHolder.sourceTxt.setText(bean.getCategoryName());
		// 时间
		videoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(bean.getPublicDateTime()));
		// 阅读次数
		videoViewHolder.countTxt.setText(""
				+ bean.getReadedCount());
	}

	/**
	 * 绑定文字数据
	 * */
	private void bindTextData(ArticleBean bean) {
		// 主标题
		if (!StringUtil.isEmpty(bean.getArticleTitle())) {
			// Text-only row with no image; empty content stays INVISIBLE, so the row keeps the
			// content line's space.
			textViewHolder.titleTxt.setText(bean.getArticleTitle());
			textViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.titleTxt.setVisibility(View.GONE);
		}

		// 内容
		if (!StringUtil.isEmpty(bean.getArticleContent())) {
			textViewHolder.contentTxt.setText(bean.getArticleContent());
			textViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		if (bean.getFlag() == 1) {
			textViewHolder.linear_recommend.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.linear_recommend.setVisibility(View.GONE);
		}
		// 来源
		textViewHolder.sourceTxt.setText(bean.getCategoryName());
		// 时间
		textViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(bean.getPublicDateTime()));
		// 阅读次数
		textViewHolder.countTxt.setText(""
				+ bean.getReadedCount());
	}

	/**
	 * 绑定多图数据
	 * */
	private void bindMultiPhotoData(ArticleBean bean) {
		// 主标题
		if (!StringUtil.isEmpty(bean.getArticleTitle())) {
			multiPhotoViewHolder.titleTxt.setText(bean.getArticleTitle());
			multiPhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}

		// 照片
		if (bean.getImages() != null && bean.getImages().size() > 0) {

			// Thumbs come from the whole list, not just the first entry, and unlike the
			// single-image checks, empty thumb strings are still passed to the loader.
			List<AttentionImageBean> pList = bean.getImages();
			multiPhotoViewHolder.imageLayout.setVisibility(View.VISIBLE);
			// Drops thumbnails left from the article this recycled row showed before; without
			// this, images would pile up on each rebind.
			multiPhotoViewHolder.imageLayout.removeAllViews();

			// 手机宽度/3, 设置图片大小
			int dimen24Px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24f, mContext.getResources()
							.getDisplayMetrics()); // 24dp
			// At 720px width and density 2, 24dp is 48px, so picW = 672/3 = 224 and picH =
			// (int)(224 × 0.7913…) = 177.
			int picW = (screenWidth - dimen24Px) / 3;
			int picH = (int) (picW * 0.7913043478260869);
			// One LayoutParams object is shared by every thumbnail added below, so all get the
			// same size and the 5px right margin.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					picW, picH);
			// Counts only the thumbnails actually added; null entries are skipped without
			// counting, so [null, a, b, c, d] shows a, b and c.
			int position = 0;
			// 最多显示三张
			for (AttentionImageBean item : pList) {

				if (position >= 3) {
					break;
				}
				if (item == null) {
					continue;
				}

				params.setMargins(0, 0, 5, 0);
				// A new ImageView is built per thumb; CENTER places the image unscaled in the
				// middle of the box.
				ImageView image = new ImageView(mContext);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.CENTER);
				imageLoader.displayImage(item.getThumb(), image);
				multiPhotoViewHolder.imageLayout.addView(image);

				position++;
			}
		} else {
			multiPhotoViewHolder.imageLayout.setVisibility(View.GONE);
		}

		if (bean.getFlag() == 1) {
			multiPhotoViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.linear_commend.setVisibility(View.GONE);
		}
		// 来源
		multiPhotoViewHolder.sourceTxt.setText(bean.getCategoryName());
		// 时间
		multiPhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(bean.getPublicDateTime()));
		// 阅读次数
		multiPhotoViewHolder.countTxt.setText(""
				+ bean.getReadedCount());
	}

	/**
	 * 绑定单图
	 * */
	private void bindOnePhotoData(ArticleBean bean) {
		// 主标题
		if (!StringUtil.isEmpty(bean.getArticleTitle())) {
			onePhotoViewHolder.titleTxt.setText(bean.getArticleTitle());
			onePhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			onePhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}

		// 照片
		if (bean.getImages() != null && bean.getImages().size() > 0
				&& bean.getImages().get(0) != null
				&& !StringUtil.isEmpty(bean.getImages().get(0).getThumb())) {
			// Width is the screen less 20dp, and height is a third of that: at 720px and density
			// 2, picW = 680 and picH = (int)(680 × 0.333…) = 226.
			onePhotoViewHolder.image.setVisibility(View.VISIBLE);
			// 图片宽度为手机宽度减去边距
			int dimen20Px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20f, mContext.getResources()
							.getDisplayMetrics()); // 20dp
			int picW = screenWidth - dimen20Px;
			int picH = (int) (picW * 0.3333333333333333);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					picW, picH);
			onePhotoViewHolder.image.setLayoutParams(params);
			imageLoader.displayImage(bean.getImages().get(0).getThumb(),
					onePhotoViewHolder.image);

		} else {
			onePhotoViewHolder.image.setVisibility(View.GONE);
		}

		// 文章类型为4时显示视频图标
		if (bean.getArticleType() == 4) {
			onePhotoViewHolder.videoIcon.setVisibility(View.VISIBLE);

		} else {
			onePhotoViewHolder.videoIcon.setVisibility(View.GONE);
		}

		// 来源
		onePhotoViewHolder.sourceTxt.setText(bean.getCategoryName());
		// 时间
		onePhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(bean.getPublicDateTime()));
		// 阅读次数
		onePhotoViewHolder.countTxt.setText(""
				+ bean.getReadedCount());
	}

	/**
	 * 根据文章类型和图片数量确定视图类型
	 * */
	@Override
	public int getItemViewType(int position) {
		// Unknown article types stay 0, the empty placeholder. Type 2 splits by image count: one
		// image gives -21, more than one gives -22, and a null or empty list falls back to the
		// recommend code 1. Types 1, 3, 4 and 5 map to themselves.
		int type = 0;
		ArticleBean bean = getItem(position);
		switch (bean.getArticleType()) {
		case 1:
			type = 1;
			break;
		case 2:
			if (bean.getImages() != null && bean.getImages().size() == 1) {
				type = -21;
			} else if (bean.getImages() != null && bean.getImages().size() > 1) {
				type = -22;
			} else {
				type = 1;
			}
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Clearing every static holder first means only the holder for this row's type is non-null
		// during the calls below.
		videoViewHolder = null;
		textViewHolder = null;
		onePhotoViewHolder = null;
		multiPhotoViewHolder = null;
		recommendViewHolder = null;
		// Computed before the convertView check because both branches switch on it.
		int type = getItemViewType(position);
		// A new row is inflated with a null parent and its holder kept in the tag, so later reuse
		// skips the view lookups.
		if (convertView == null) {
			switch (type) {

			// 默认
			case 0:
				// Type 0 gets a bare View with no tag and no children.
				convertView = new View(mContext);

				break;

			// 推荐
			case 1:
				convertView = inflater.inflate(
						R.layout.article_item_recommend, null);
				recommendViewHolder = new RecommendViewHolder();
				findViewById(type, convertView);
				convertView.setTag(recommendViewHolder);
				break;

			// 一张图片
			case -21:
			case 4:
				convertView = inflater.inflate(
						R.layout.article_item_txt_and_one_photo, null);
				onePhotoViewHolder = new OnePhotoViewHolder();
				findViewById(type, convertView);
				convertView.setTag(onePhotoViewHolder);
				break;

			// 多图
			case -22:
				convertView = inflater.inflate(
						R.layout.article_item_txt_and_multi_photo, null);
				multiPhotoViewHolder = new MultiPhotoViewHolder();
				findViewById(type, convertView);
				convertView.setTag(multiPhotoViewHolder);
				break;

			// 文字
			case 5:
				convertView = inflater.inflate(R.layout.article_item_txt, null);
				textViewHolder = new TxtViewHolder();
				findViewById(type, convertView);
				convertView.setTag(textViewHolder);
				break;

			// 视频
			case 3:
				convertView = inflater.inflate(R.layout.article_item_video,
						null);
				videoViewHolder = new VideoViewHolder();
				findViewById(type, convertView);
				convertView.setTag(videoViewHolder);
				break;
			}
		} else {
			// A recycled view is taken to have been built for this same type, so its tag is cast
			// to that type's holder; a type 0 row has no tag to read.
			switch (type) {

			// 默认
			case 0:

				break;

			// 推荐
			case 1:
				recommendViewHolder = (RecommendViewHolder) convertView
						.getTag();
				break;

			// 一张图片
			case -21:
			case 4:
				onePhotoViewHolder = (OnePhotoViewHolder) convertView.getTag();
				break;

			// 多图
			case -22:
				multiPhotoViewHolder = (MultiPhotoViewHolder) convertView
						.getTag();
				break;

			// 文字
			case 5:
				textViewHolder = (TxtViewHolder) convertView.getTag();
				break;

			// 视频
			case 3:
				videoViewHolder = (VideoViewHolder) convertView.getTag();
				break;
			}
		}
		final ArticleBean item = getItem(position);
        // Copied into a final local so the click listener below can capture it.
        final long  myarticleId = getItem(position).getArticleId();
		LogUtil.showLog("[app]", "viewType:" + type + ",文章id="
				+ item.getArticleId() + "," + "栏目名称：" + item.getCategoryName());

		// A failure while binding is printed and the row is still returned; since the listener is
		// set after bindData, a throwing bind leaves the row without a new listener.
		try {
			// 绑定数据
			bindData(type, item);
			// A new listener is attached on every call, replacing the one a recycled row kept from
			// its previous article.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							AttentionColumnDetailActivity.class);
				// The id is passed as a string extra under the key articleId, so id 42 becomes
				// "42".
				intent.putExtra("articleId",myarticleId+"");
					mContext.startActivity(intent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * 推荐
	 * */
	public final class RecommendViewHolder extends BaseHolder {

		ImageView image;
		TextView contentTxt;
		/**
		 * Shown only when the article's flag is 1.
		 */
		LinearLayout linear_commend;
	}

	/**
	 * 一张图片
	 * */
	public final class OnePhotoViewHolder extends BaseHolder {

		ImageView image;
		ImageView videoIcon;
	}

	public final class VideoViewHolder extends BaseHolder {
		TextView contentTxt;
		ImageView image;
	}

	/**
	 * 文字
	 * */
	public final class TxtViewHolder extends BaseHolder {

		TextView contentTxt;
		LinearLayout linear_recommend;

	}

	/**
	 * 多图
	 * */
	public final class MultiPhotoViewHolder extends BaseHolder {
		/**
		 * Receives up to three thumbnail ImageViews, created at bind time rather than inflated.
		 */
		LinearLayout imageLayout;
		LinearLayout linear_commend;
	}

	/**
	 * Views common to all five holder kinds; findViewById fills them, and every bind method sets
	 * title, source, time and read count through them.
	 */
	public class BaseHolder {

		TextView titleTxt;
		TextView sourceTxt;
		TextView timeTxt;
		TextView countTxt;
	}
}
