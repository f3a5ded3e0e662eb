/*
 * Shows the user's saved ("my store") articles in a list and lets the user remove them.
 * getItemViewType maps each item's article type and image count to a layout code, and getView
 * inflates or reuses the matching row. getView then fills one of the static view holders, and
 * bindData routes the article to the bind method for that code. The holders are shared fields, so
 * each bind method only works on the row getView has just prepared. A delete tap sends a remove
 * request for that article. On success the adapter drops the row, refreshes, and reports the
 * remaining count to an optional listener.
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

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.bean.attention.FavoriteArticleBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 我的收藏自定义适配器
 * 
 */
public class ColumnItemMyStoreUserAdapter extends
		XXTWrapBaseAdapter<FavoriteArticleBean> {
	/**
	 * Singleton image loader used by every bind method to load thumbnail URLs into ImageViews.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;

	private int userId;
	private int userType;
	private Context mContext;
	/**
	 * Used as a pixel count: the bind methods subtract pixel values from TypedValue.applyDimension
	 * from it to size thumbnails.
	 */
	private int screenWidth;
	/**
	 * Controls the delete icon on every row: 0 hides it, any other value shows it; it is changed
	 * through setType.
	 */
	private int type;
	/**
	 * These five holders are static, so all instances of this adapter share them. getView sets
	 * them all to null and then assigns only the one for the current view type before binding. The
	 * bind methods read that field directly instead of taking a holder parameter.
	 */
	private static MultiPhotoViewHolder multiPhotoViewHolder;
	private static OnePhotoViewHolder onePhotoViewHolder;
	private static RecommendViewHolder recommendViewHolder;
	private static TxtViewHolder textViewHolder;
	private static VideoViewHolder videoViewHolder;

	/**
	 * Optional callback told how many items remain after a successful delete; it stays null until
	 * setGetDeleteAllIsEmpty is called.
	 */
	private getDeleteAllIsEmpty getDeleteAllIsEmpty;

	/**
	 * The role's user id and type are read once here, so later role changes are not reflected in
	 * these fields.
	 */
	public ColumnItemMyStoreUserAdapter(Context context, int screenWidth) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		this.userId = BaseApplication.getRole().getUserId();
		this.userType = BaseApplication.getRole().getUserType();
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/*
	 * 视图类型: -22 多图, -21/4 单图, 1 推荐, 3 视频, 5 文本, 0 其他
	 */
	@Override
	public int getItemViewType(int position) {
		// Maps article type to a layout code. For example, type 2 with one image gives -21, type 2
		// with three images gives -22, and type 2 with a null or empty image list falls back to 1,
		// the recommend layout. Type 4 returns 4, which getView and bindData treat like -21.
		ArticleBean articleBean = getItem(position).getArticleDetail();
		int articleType = articleBean.getArticleType();
		switch (articleType) {
		case 1:
			// 推荐模型
			return 1;
		case 2:
			// getImages() is null-checked before each size() call, so a null list reaches the
			// fallback return of 1 and does not throw.
			if (articleBean.getImages() != null
					&& articleBean.getImages().size() == 1) {
				// 图文模型
				return -21;
			} else if (articleBean.getImages() != null
					&& articleBean.getImages().size() > 1) {
				// 图文模型
				return -22;
			}
			// 推荐模型
			return 1;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		default:
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Clearing every shared holder first means only the holder matching this row's type is
		// non-null when bindData runs.
		textViewHolder = null;
		onePhotoViewHolder = null;
		multiPhotoViewHolder = null;
		recommendViewHolder = null;
		videoViewHolder = null;

		// 得到当前item的类型
		int viewType = getItemViewType(position);
		// Each branch must create the holder before calling findViewById, because findViewById
		// writes into the shared holder field picked by viewType.
		if (convertView == null) {
			// 初始化convertView和holder
			switch (viewType) {
			// 多个图片类型
			case -22:
				// The layout is inflated with a null parent, so the row's root gets no layout
				// params from the list during inflation.
				convertView = inflater.inflate(
						R.layout.article_item_txt_and_multi_photo_mystore,
						null);
				multiPhotoViewHolder = new MultiPhotoViewHolder();
				findViewById(viewType, convertView);
				convertView.setTag(multiPhotoViewHolder);
				break;
			case -21:
			case 4:
				// 一个图片类型
				convertView = inflater.inflate(
						R.layout.article_item_txt_and_one_photo_mystore, null);
				onePhotoViewHolder = new OnePhotoViewHolder();
				findViewById(viewType, convertView);
				convertView.setTag(onePhotoViewHolder);
				break;
			case 5:
				// 文本
				convertView = inflater.inflate(
						R.layout.article_item_txt_mystore, null);
				textViewHolder = new TxtViewHolder();
				findViewById(viewType, convertView);
				convertView.setTag(textViewHolder);
				break;
			case 1:
				// 推荐模型
				convertView = inflater.inflate(
						R.layout.article_item_recommend_mystore, null);
				recommendViewHolder = new RecommendViewHolder();
				findViewById(viewType, convertView);
				convertView.setTag(recommendViewHolder);
				break;
			case 3:
				// 视频类型
				convertView = inflater.inflate(
						R.layout.article_item_video_mystore, null);
				videoViewHolder = new VideoViewHolder();
				findViewById(viewType, convertView);
				convertView.setTag(videoViewHolder);
				break;
			// Types 0 and any other unknown value get an empty placeholder view with no holder.
			default:
				convertView = new View(mContext);
				break;
			}

		} else {
			// 复用convertView和holder
			switch (viewType) {
			// Reuse casts the tag that was attached when this recycled view was first inflated,
			// restoring its holder into the shared field for this type.
			case -22:
				multiPhotoViewHolder = (MultiPhotoViewHolder) convertView
						.getTag();
				break;
			case -21:
			case 4:
				onePhotoViewHolder = (OnePhotoViewHolder) convertView.getTag();
				break;
			case 5:
				textViewHolder = (TxtViewHolder) convertView.getTag();
				break;
			case 1:
				recommendViewHolder = (RecommendViewHolder) convertView.getTag();
				break;
			case 3:
				videoViewHolder = (VideoViewHolder) convertView.getTag();
				break;
			default:

				break;
			}

		}

		ArticleBean articleBean = getItem(position).getArticleDetail();
		LogUtil.showLog(
				"[app]",
				"viewType:" + viewType + ",文章id="
						+ articleBean.getArticleId() + ",栏目名称："
						+ articleBean.getCategoryName());
		// Any exception while binding, such as a missing view inside a holder, is only printed,
		// and the convertView is still returned.
		try {
			// 数据绑定
			bindData(viewType, articleBean, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 绑定不同类型的数据
	 * 
	 * @param viewType
	 */
	private void bindData(int viewType, ArticleBean article, int pos) {
		switch (viewType) {
		case -22:
			bindMultiPhotoData(article, pos);
			break;
		case -21:
		case 4:
			bindOnePhotoData(article, pos);
			break;
		case 5:
			bindTextData(article, pos);
			break;
		case 1:
			bindRecommendData(article, pos);
			break;
		case 3:
			bindVideoData(article, pos);
			break;
		default:

			break;
		}
	}

	/**
	 * Looks up each child view once per inflated row and stores it in the holder selected by
	 * viewType. The five groups use the same ids for title, source, time, count and delete icon,
	 * and each group adds the fields of its own holder class. For any other viewType nothing is
	 * looked up.
	 */
	private void findViewById(int viewType, View v) {
		switch (viewType) {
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
			multiPhotoViewHolder.linear_commend = (LinearLayout) v
					.findViewById(R.id.linear_recommend);
			multiPhotoViewHolder.item_delete_icon = (ImageView) v
					.findViewById(R.id.item_delete_icon);
			break;
		case -21:
		case 4:
			onePhotoViewHolder.titleTxt = (TextView) v
					.findViewById(R.id.item_title);
			onePhotoViewHolder.image = (ImageView) v
					.findViewById(R.id.item_photo);
			onePhotoViewHolder.videoIcon = (ImageView) v
					.findViewById(R.id.item_video_icon);
			onePhotoViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			onePhotoViewHolder.timeTxt = (TextView) v
					.findViewById(R.id.item_time);
			onePhotoViewHolder.countTxt = (TextView) v
					.findViewById(R.id.item_count);
			onePhotoViewHolder.item_delete_icon = (ImageView) v
					.findViewById(R.id.item_delete_icon);
			break;
		case 5:
			textViewHolder.titleTxt = (TextView) v.findViewById(R.id.item_title);
			textViewHolder.contentTxt = (TextView) v
					.findViewById(R.id.item_content);
			textViewHolder.sourceTxt = (TextView) v
					.findViewById(R.id.item_source_name);
			textViewHolder.timeTxt = (TextView) v.findViewById(R.id.item_time);
			textViewHolder.countTxt = (TextView) v.findViewById(R.id.item_count);
			textViewHolder.linear_recommend = (LinearLayout) v
					.findViewById(R.id.linear_recommend);
			textViewHolder.item_delete_icon = (ImageView) v
					.findViewById(R.id.item_delete_icon);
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
			recommendViewHolder.linear_commend = (LinearLayout) v
					.findViewById(R.id.linear_recommend);
			recommendViewHolder.item_delete_icon = (ImageView) v
					.findViewById(R.id.item_delete_icon);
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
			videoViewHolder.item_delete_icon = (ImageView) v
					.findViewById(R.id.item_delete_icon);
			break;
		default:

			break;
		}
	}

	/**
	 * 绑定文本类型
	 * 
	 * @param articleBean
	 */
	private void bindTextData(final ArticleBean articleBean, final int position) {
		// Empty titles are hidden with GONE, which removes their space from the layout.
		if (!StringUtil.isEmpty(articleBean.getArticleTitle())) {
			textViewHolder.titleTxt.setText(articleBean.getArticleTitle());
			textViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(articleBean.getArticleContent())) {
			textViewHolder.contentTxt.setText(articleBean.getArticleContent());
			textViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			// Empty content uses INVISIBLE rather than GONE, so the row keeps the same height
			// whether or not there is text.
			textViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// A flag of 1 shows the recommend bar; any other flag hides it.
		if (articleBean.getFlag() == 1) {
			textViewHolder.linear_recommend.setVisibility(View.VISIBLE);
		} else {
			textViewHolder.linear_recommend.setVisibility(View.GONE);
		}
		textViewHolder.sourceTxt.setText(articleBean.getCategoryName());
		textViewHolder.timeTxt.setText(DateUtil.getDateForAttention(articleBean
				.getPublicDateTime()));
		// The read count is appended to "" so that setText gets a String; passing the int directly
		// would call TextView.setText(int), which treats the value as a resource id.
		textViewHolder.countTxt.setText(articleBean.getReadedCount() + "");
		// A new listener is set on each bind, replacing the one left on a recycled view. It
		// captures this article and the adapter position from the time of binding.
		textViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击删除
				deleteArticle(articleBean, position);
			}
		});
		// Visibility follows the adapter-wide type field, so setType switches the icon on every
		// row at once.
		if (type == 0) {
			textViewHolder.item_delete_icon.setVisibility(View.GONE);
		} else {
			textViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定一个图片类型
	 * 
	 * @param articleBean
	 */
	private void bindOnePhotoData(final ArticleBean articleBean, final int position) {
		if (!StringUtil.isEmpty(articleBean.getArticleTitle())) {
			onePhotoViewHolder.titleTxt.setText(articleBean.getArticleTitle());
			onePhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			onePhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// The image is shown only when the list exists, is non-empty, and its first entry is
		// non-null with a non-empty thumb URL. Otherwise the image view is removed with GONE.
		if (articleBean.getImages() != null
				&& articleBean.getImages().size() > 0
				&& articleBean.getImages().get(0) != null
				&& !StringUtil.isEmpty(articleBean.getImages().get(0)
						.getThumb())) {
			onePhotoViewHolder.image.setVisibility(View.VISIBLE);
			// The width is the screen width minus 20dp, and the height is a third of that width.
			// For example, with screenWidth 1080 and density 3, dp_20 is 60, the width is 1020,
			// and the height is 340.
			int dp_20 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			int width = screenWidth - dp_20;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, (int) (width * 0.3333333333333333));
			onePhotoViewHolder.image.setLayoutParams(lp);
			imageLoader.displayImage(articleBean.getImages().get(0).getThumb(),
					onePhotoViewHolder.image);
		} else {
			onePhotoViewHolder.image.setVisibility(View.GONE);
		}
		// Layout code 4 shares this layout with -21, and the play icon is shown only for article
		// type 4.
		if (articleBean.getArticleType() == 4) {
			onePhotoViewHolder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			onePhotoViewHolder.videoIcon.setVisibility(View.GONE);
		}
		onePhotoViewHolder.sourceTxt.setText(articleBean.getCategoryName());
		onePhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(articleBean.getPublicDateTime()));
		onePhotoViewHolder.countTxt.setText(articleBean.getReadedCount() + "");
		onePhotoViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击删除
				deleteArticle(articleBean, position);
			}
		});
		if (type == 0) {
			onePhotoViewHolder.item_delete_icon.setVisibility(View.GONE);
		} else {
			onePhotoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定多个图片类型
	 * 
	 * @param articleBean
	 */
	private void bindMultiPhotoData(final ArticleBean articleBean, final int position) {
		if (!StringUtil.isEmpty(articleBean.getArticleTitle())) {
			multiPhotoViewHolder.titleTxt.setText(articleBean.getArticleTitle());
			multiPhotoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		// The images already passed getItemViewType's size > 1 check for this layout. The null and
		// empty check here still decides whether the strip is shown.
		if (articleBean.getImages() != null
				&& articleBean.getImages().size() > 0) {
			List<AttentionImageBean> images = articleBean.getImages();
			multiPhotoViewHolder.imageLayout.setVisibility(View.VISIBLE);
			// The strip is cleared first because a recycled row still holds the ImageViews added
			// for its previous article.
			multiPhotoViewHolder.imageLayout.removeAllViews();
			int i = 0;
			int dp_24 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, mContext.getResources()
							.getDisplayMetrics());
			// Three equal columns from the screen width minus 24dp. For example, with 1080 px and
			// density 3, (1080 - 72) / 3 = 336, and 336 * 0.79130… ≈ 265.9, which is cast down to
			// 265.
			int width = (screenWidth - dp_24) / 3;
			double height = (double) width * 0.7913043478260869;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					width, (int) height);
			for (AttentionImageBean picture : images) {
				// At most three thumbnails are added. Null entries are skipped without counting,
				// so a list of [null, a, b, c, d] shows a, b and c.
				if (i >= 3) {
					break;
				}
				if (picture == null) {
					continue;
				}
				// All ImageViews in the strip share the one params object, so each gets the same
				// size and a 5 px right margin.
				rlp.setMargins(0, 0, 5, 0);
				ImageView image = new ImageView(mContext);
				image.setLayoutParams(rlp);
				image.setScaleType(ImageView.ScaleType.CENTER);
				imageLoader.displayImage(picture.getThumb(), image);
				multiPhotoViewHolder.imageLayout.addView(image);
				i++;
			}
		} else {
			multiPhotoViewHolder.imageLayout.setVisibility(View.GONE);
		}
		if (articleBean.getFlag() == 1) {
			// 显示推荐
			multiPhotoViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			multiPhotoViewHolder.linear_commend.setVisibility(View.GONE);
		}
		multiPhotoViewHolder.sourceTxt.setText(articleBean.getCategoryName());
		multiPhotoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(articleBean.getPublicDateTime()));
		multiPhotoViewHolder.countTxt.setText(articleBean.getReadedCount() + "");
		multiPhotoViewHolder.item_delete_icon
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击删除
						deleteArticle(articleBean, position);
					}
				});
		if (type == 0) {
			multiPhotoViewHolder.item_delete_icon.setVisibility(View.GONE);
		} else {
			multiPhotoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定推荐类型
	 * 
	 * @param articleBean
	 */
	private void bindRecommendData(final ArticleBean articleBean, final int position) {
		if (!StringUtil.isEmpty(articleBean.getArticleTitle())) {
			recommendViewHolder.titleTxt.setText(articleBean.getArticleTitle());
			recommendViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(articleBean.getArticleContent())) {
			recommendViewHolder.contentTxt.setText(articleBean
					.getArticleContent());
			recommendViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// Uses the same first-thumbnail check as the one-photo layout, but sizes the image as one
		// third of the screen width minus 20dp.
		if (articleBean.getImages() != null
				&& articleBean.getImages().size() > 0
				&& articleBean.getImages().get(0) != null
				&& !StringUtil.isEmpty(articleBean.getImages().get(0)
						.getThumb())) {
			recommendViewHolder.image.setVisibility(View.VISIBLE);
			int dp_20 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			// For example, with 1080 px and density 3, (1080 - 60) / 3 = 340, and 340 * 0.75213… ≈
			// 255.7, which is cast down to 255.
			int width = (screenWidth - dp_20) / 3;
			double height = (double) width * 0.7521367521367521;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					width, (int) height);
			recommendViewHolder.image.setLayoutParams(rlp);
			imageLoader.displayImage(articleBean.getImages().get(0).getThumb(),
					recommendViewHolder.image);
		} else {
			recommendViewHolder.image.setVisibility(View.GONE);
		}
		if (articleBean.getFlag() == 1) {
			recommendViewHolder.linear_commend.setVisibility(View.VISIBLE);
		} else {
			recommendViewHolder.linear_commend.setVisibility(View.GONE);
		}
		recommendViewHolder.sourceTxt.setText(articleBean.getCategoryName());
		recommendViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(articleBean.getPublicDateTime()));
		recommendViewHolder.countTxt.setText(articleBean.getReadedCount() + "");
		recommendViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击删除
				deleteArticle(articleBean, position);
			}
		});
		if (type == 0) {
			recommendViewHolder.item_delete_icon.setVisibility(View.GONE);
		} else {
			recommendViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定视频类型
	 * 
	 * @param articleBean
	 */
	private void bindVideoData(final ArticleBean articleBean, final int position) {
		if (!StringUtil.isEmpty(articleBean.getArticleTitle())) {
			videoViewHolder.titleTxt.setText(articleBean.getArticleTitle());
			videoViewHolder.titleTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.titleTxt.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(articleBean.getArticleContent())) {
			videoViewHolder.contentTxt.setText(articleBean.getArticleContent());
			videoViewHolder.contentTxt.setVisibility(View.VISIBLE);
		} else {
			videoViewHolder.contentTxt.setVisibility(View.INVISIBLE);
		}
		// The video layout uses the same thumbnail check and third-width sizing as the recommend
		// layout. It has no recommend bar.
		if (articleBean.getImages() != null
				&& articleBean.getImages().size() > 0
				&& articleBean.getImages().get(0) != null
				&& !StringUtil.isEmpty(articleBean.getImages().get(0)
						.getThumb())) {
			videoViewHolder.image.setVisibility(View.VISIBLE);
			int dp_20 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
							.getDisplayMetrics());
			int width = (screenWidth - dp_20) / 3;
			double height = (double) width * 0.7521367521367521;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					width, (int) height);
			videoViewHolder.image.setLayoutParams(rlp);
			imageLoader.displayImage(articleBean.getImages().get(0).getThumb(),
					videoViewHolder.image);
		} else {
			videoViewHolder.image.setVisibility(View.GONE);
		}
		videoViewHolder.sourceTxt.setText(articleBean.getCategoryName());
		videoViewHolder.timeTxt.setText(DateUtil
				.getDateForAttention(articleBean.getPublicDateTime()));
		videoViewHolder.countTxt.setText(articleBean.getReadedCount() + "");
		videoViewHolder.item_delete_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击删除
				deleteArticle(articleBean, position);
			}
		});
		if (type == 0) {
			videoViewHolder.item_delete_icon.setVisibility(View.GONE);
		} else {
			videoViewHolder.item_delete_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the views that every row layout provides. The subclasses add the views specific to
	 * each layout.
	 */
	public class BaseHolder {
		TextView titleTxt;
		TextView countTxt;
		TextView timeTxt;
		TextView sourceTxt;
		ImageView item_delete_icon;
	}

	public final class MultiPhotoViewHolder extends BaseHolder {
		LinearLayout linear_commend;
		LinearLayout imageLayout;
	}

	public final class OnePhotoViewHolder extends BaseHolder {
		ImageView image;
		ImageView videoIcon;
	}

	public final class VideoViewHolder extends BaseHolder {
		TextView contentTxt;
		ImageView image;
	}

	public final class RecommendViewHolder extends BaseHolder {
		TextView contentTxt;
		ImageView image;
		LinearLayout linear_commend;
	}

	public final class TxtViewHolder extends BaseHolder {
		TextView contentTxt;
		LinearLayout linear_recommend;
	}

	/**
	 * 是否登录
	 * 
	 * @return
	 */
	private boolean isUser() {

		// Returns false when the role has no account or its user id equals 112; deleteArticle does
		// nothing in either case.
		if (BaseApplication.getRole().getAccount() == null
				|| BaseApplication.getRole().getUserId() == 112)
			return false;
		else
			return true;
	}

	/*
	 * 删除某条文章
	 */
	private void deleteArticle(final ArticleBean article, final int pos) {
		// Only a user that passes isUser gets a progress dialog and a request. The request passes
		// the article id, the value 2 and a null argument to addOrDeleteCollect, and the callback
		// below handles the reply.
		if (isUser()) {
			DialogUtil.showProgressDialog(mContext, "正在请求数据...");
			AttentionRequestApi.getInstance().addOrDeleteCollect(mContext,
					article.getArticleId(), 2, null, new IApiCallBack() {

						@Override
						public void onGetResult(String tag, String message,
								JSONObject json, int status)
								throws JSONException {
							try {
								// Success requires status 0, a non-null JSON body, a "cmd" other
								// than -1 and a "state" of 1. If either key is missing, getInt
								// throws a JSONException, which is caught below.
								if (status == 0 && json != null
										&& json.getInt("cmd") != -1
										&& json.getInt("state") == 1) {
									LogUtil.showLog("[app]", "说明请求成功");
									// The row is removed by the position captured when its delete
									// listener was bound, not by looking up the article.
									getList().remove(pos);
									notifyDataSetChanged();
									// 判断是否没有数据了
									if (getDeleteAllIsEmpty != null) {
										getDeleteAllIsEmpty.onUserClick(getList()
												.size());
									}
								} else {
									UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
								}
								// The progress dialog is closed on both the success and the
								// error-toast paths, and also in the JSONException handler.
								DialogUtil.closeProgressDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								DialogUtil.closeProgressDialog();
							}
						}
					});
		}
	}

	/*
	 * 为0时隐藏删除按钮
	 */
	public int getType() {
		return type;
	}

	/**
	 * Setting the type calls notifyDataSetChanged, so visible rows rebind and show or hide their
	 * delete icons.
	 */
	public void setType(int type) {
		this.type = type;
		LogUtil.showLog("[app]", "全部数据更新了");
		notifyDataSetChanged();
	}

	/**
	 * 是否有数据的接口
	 */
	public interface getDeleteAllIsEmpty {
		/**
		 * Despite the parameter name, deleteArticle passes the remaining item count here, not a
		 * position.
		 */
		public void onUserClick(int position);
	}

	/**
	 * Replaces any earlier listener; passing null stops the notifications after deletes.
	 */
	public void setGetDeleteAllIsEmpty(getDeleteAllIsEmpty listener) {
		this.getDeleteAllIsEmpty = listener;
	}
}
