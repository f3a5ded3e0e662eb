/*
 * Shows one topic received through the launching Intent, with its author, date, title and body
 * (where bracketed face names become emoji images), a thumbnail grid, like and favorite controls,
 * and two comment tabs. onCreate has to read the extras before anything else, because view setup,
 * data filling and listener binding all read the shared news object. Like, favorite, comment,
 * delete and like-list actions each show a cancelable progress dialog, then call the
 * CircleRequestApi singleton with a callback object. On leaving, the topic goes back to the caller
 * with a type code: 1 after a successful delete, 2 for the back button or key.
 */
package cn.teltaren.xxt.ui.gz;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.main.base.R;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.TabPagerAdapter;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.homeschool.CirclePraiseResponse;
import cn.teltaren.xxt.net.circle.CircleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.gz.comment.HottestCommentFragment;
import cn.teltaren.xxt.ui.gz.comment.LatestCommentFragment;
import cn.teltaren.xxt.ui.image.ImageGridAdapter;
import cn.teltaren.xxt.ui.image.ImagePagerActivity;
import cn.teltaren.xxt.util.EmojiTable;
import cn.teltaren.xxt.util.MessageUtil;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.emoji;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Shows a topic with its images, likes and comments.
 */
public class TopicDetailActivity extends XXTBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Passed as the type argument to both praise and cancelPraise, so liking and unliking use the
	 * same value.
	 */
	private static final int PRAISE_TYPE = 4;
	public static int DETAIL_REQUEST_CODE = 101;
	/**
	 * Page size for the like-list request in loadLikeList.
	 */
	private static int PAGE_SIZE = 10;
	public static int NEWS_REQUEST_CODE = 100;
	static int FAVORITE_TYPE = 4;
	// UI
	private DisplayImageOptions imageOptions; // image options

	private LinearLayout commentBar;

	private CircleImageView avatarView; // user avatar

	private TextView circleNameView;
	ImageView favoriteIcon;
	View headerView;
	EditText commentInput; // user input text
	private TextView sendButton; // send button

	private ScrollView scrollView;
	private TextView deleteView;

	private RadioGroup tabGroup;

	int circleId; // circle id
	CampusNews news; // topic news
	private TextView userNameView; // user name

	private TextView dateView; // published date

	private TextView titleView; // topic title

	private TextView contentView; // topic content

	private TextView likeButton; // like/dislike button

	private TextView likeDescView;

	private NoScrollGridView imageGrid;
	private FrameLayout tabContainer;

	private RelativeLayout bottomRoot;
	private View commentPanel;
	private RadioButton latestRadio, hottestRadio;

	private TabPagerAdapter tabAdapter;

	Context context;

	/**
	 * Shared Universal Image Loader singleton, used here only for the author avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int currentTab = 0;
	/**
	 * Holds the latest-comment and hottest-comment fragments, in that order, for TabPagerAdapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Single-entry text menu array; this class never reads it.
	 */
	String[] menuItems = new String[] { "复制" };
	LatestCommentFragment latestFragment = null;
	HottestCommentFragment hottestFragment = null;

	/**
	 * Passed to both comment fragments, so they share this activity's handler.
	 */
	private Handler handler = new TopicDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step below depends on the one before it: initViews reads news, fillData needs the
		// views and imageOptions, hideCommentPanel attaches the inflated panel, and initFragments
		// runs last, once that panel with its tab container is in the layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gz_topic_detail_activity);
		context = TopicDetailActivity.this;
		readIntentExtras(); // deserialization data
		initViews(); // init ui components

		fillData(); // display data
		bindListeners();
		hideCommentPanel();
		initFragments(); // load fragments
	}

	/** init fragments */
	private void initFragments() {
		// Both fragments receive the same circle id, topic and handler.
		latestFragment = new LatestCommentFragment(circleId, news, handler);
		fragments.add(latestFragment);
		hottestFragment = new HottestCommentFragment(circleId, news, handler);
		fragments.add(hottestFragment);
		// The trailing 0 is passed together with the shared RadioGroup and the tabContainer id.
		tabAdapter = new TabPagerAdapter(this, fragments, R.id.tabContainer, tabGroup, 0);
	}

	private void bindListeners() {
		// These listener objects get the activity itself, so they can call its package-visible
		// methods such as like, cancelLike, toggleFavorite and submitComment.
		likeDescView.setOnClickListener(new LikeDescClickListener(this));
		favoriteIcon.setOnClickListener(new FavoriteClickListener(this));

		/** send comment */
		sendButton.setOnClickListener(new SendCommentClickListener(this));

		// Replaces the listener that initViews set on this button to the activity itself, so from
		// here on a tap goes to LikeClickListener, not to onClick.
		likeButton.setOnClickListener(new LikeClickListener(this)); // like/dislike
		// this post

		if (BaseApplication.getLoginUser().getUserId() == news.getUserId()
				&& BaseApplication.getLoginUser().getUserType() == news.getUserType()) {
			// The delete link shows only when both the logged-in user's id and user type match the
			// topic's author.
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		/** delete this topic */
		deleteView.setOnClickListener(new DeleteClickListener(this));

	}

	/** like topic */
	final void like() {
		// Makes a praise request for the topic id; the progress dialog can be cancelled while it
		// is pending.
		DialogUtil.showProgressDialog(TopicDetailActivity.this, "点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		CircleRequestApi.getInstance().praise(TopicDetailActivity.this, news.getId(),
				PRAISE_TYPE, new LikeCallback(this));
	}

	/** cancel like */
	final void cancelLike() {
		DialogUtil.showProgressDialog(TopicDetailActivity.this, "取消点赞中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		CircleRequestApi.getInstance().cancelPraise(this, news.getId(),
				PRAISE_TYPE, new CancelLikeCallback(this));
	}

	/** favorite and unfavorite */
	final void toggleFavorite() {
		// Sends the state wanted after the toggle: 1 to favorite a topic whose isFavorite is 0,
		// and 0 for any other value.
		int collect_status = 0;
		if (news.getIsFavorite() == 0) {
			collect_status = 1;
			DialogUtil
					.showProgressDialog(TopicDetailActivity.this, "正在收藏，请稍候...");
		} else {
			collect_status = 0;
			DialogUtil
					.showProgressDialog(TopicDetailActivity.this, "正在取消收藏，请稍候...");
		}
		DialogUtil.setDialogCancelable(true);
		CircleRequestApi.getInstance().favorite(this, FAVORITE_TYPE,
				news.getId(), collect_status, new FavoriteCallback(this));
	}

	/**
	 * submit comment
	 */
	final void submitComment() { // submit comment
		// key board close
		KeyboardUtility.closeKeyboard(TopicDetailActivity.this);
		// When BaseApplication reports the input as blocked, this method does nothing more; the
		// check gets the trimmed text and the root view of the comment layout.
		if (((BaseApplication) getApplication())
				.isInputBlocked(findViewById(R.id.weibo_detail_comment_activity),
						commentInput.getText().toString().trim())) {
		} else {
			// Emptiness is checked on the trimmed text, but the untrimmed text is sent, so "  hi
			// " passes the check and goes out with its spaces.
			if (StringUtil.isEmpty(commentInput.getText().toString().trim())) {
				ToastUtil.showToast(context, "评论内容不能为空");
			} else {
				DialogUtil.showProgressDialog(TopicDetailActivity.this,
						"正在评论，请稍候...");
				DialogUtil.setDialogCancelable(true);
				CircleRequestApi.getInstance().comment(TopicDetailActivity.this,
						news.getId(), circleId,
						commentInput.getText().toString(),
						new CommentCallback(this));
			}
		}
	}

	/** back button */
	public void back(View v) {
		// Type 2 tells the caller the screen was left without deleting; the topic may still carry
		// changed like, favorite or text state.
		setResultBean(2);
		finish();
	}

	/** set like state */
	final void updateLikeState() {
		// Shows the count followed by the like character; the icon is the unliked image only when
		// isLike is 0.
		likeButton.setText(news.getLikeCount() + "赞"); // set like count
		if (news.getIsLike() == 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.gz_topic_like);
			// setCompoundDrawables draws a drawable with its current bounds, so they must be set
			// first or the icon has no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			likeButton.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.gz_topic_liked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			likeButton.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/** display data in ui component */
	private void fillData() {
		userNameView.setText(news.getUserName()); // user name
		this.likeDescView.setText(news.getLikeDesc());
		// dt must be a numeric string, because Long.parseLong throws NumberFormatException for
		// anything else, including null.
		String dataStr = news.getDt(); // date
		dateView.setText(DateUtil.getClassCircleDate(DateUtil
				.getDate(Long.parseLong(dataStr))));
		titleView.setText(news.getTitle()); // title
		contentView.setText(news.getContent());
		likeButton.setText(news.getLikeCount() + "赞"); // like counts
		// user avatar
		if (!StringUtil.isEmpty(news.getUserThumb())) {
			// Author thumbnails go through the image loader with imageOptions, which shows
			// default_avatar while loading, on failure and for an empty URI.
			imageLoader.displayImage(news.getUserThumb(), avatarView,
					imageOptions);
		} else {
			avatarView.setImageResource(R.drawable.default_avatar);
		}
		if (StringUtil.isEmpty(news.getTitle())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			// Each "[name]" in the title becomes "<f" plus the matching faceCodes entry plus ">",
			// and the rewritten title is saved back into news, so the topic returned to the caller
			// holds the tagged form.
			for (int i = 0; i < EmojiTable.faceNames.length; i++) {
				if (news.getTitle().contains("[" + EmojiTable.faceNames[i] + "]")) {
					String face = news.getTitle().replaceAll(
							 ("\\[" + EmojiTable.faceNames[i] + "\\]"),
							("<f" + EmojiTable.faceCodes[i] + ">"));
					news.setTitle(face);
				}
			}
			if (news.getTitle() != null && news.getTitle().contains("<f")
					&& news.getTitle().contains(">")) {
				titleView.setText("");
				String newTitle=news.getTitle();
				List<Object> objList = new ArrayList<Object>();
				List<String> result = new ArrayList<String>();
				// The regex matches tags only to count them; the loop below runs once per tag and
				// does the splitting by position.
				Matcher matcher = Pattern.compile("<f[\\w]*>").matcher(
						news.getTitle());
				while (matcher.find()) {
					result.add(matcher.group());
				}
				// split the text into plain parts and emoji tags
				for (int j = 0; j < result.size(); j++) {
					// When a tag comes first, for "<fabc>hi<fdef>", the first pass adds "<fabc>",
					// then "hi" up to the next "<"; the second pass adds "<fdef>" and nothing is
					// left over.
					if (newTitle.startsWith("<f")) {
						objList.add(newTitle.substring(0, 0 + 6));
						newTitle = newTitle.substring(0 + 6,
								newTitle.length());
						if (newTitle.length() > 0
								&& !newTitle.startsWith("<f")) {
							if (newTitle.contains("<f")
									&& newTitle.contains(">")) {
								int firstLocation = newTitle.indexOf("<");
								objList.add(newTitle.substring(0,
										firstLocation));
								newTitle = newTitle.substring(firstLocation,
										newTitle.length());
							} else {
								objList.add(newTitle);
							}

						}
					} else {
						int firstLocation = newTitle.indexOf("<");
						objList.add(newTitle.substring(0, firstLocation));
						newTitle = newTitle.substring(firstLocation,
								newTitle.length());
						objList.add(newTitle.substring(0, 0 + 6));
						newTitle = newTitle.substring(0 + 6,
								newTitle.length());
						if (j == result.size() - 1 && newTitle.length() > 0) {
							objList.add(newTitle);
						}
					}
				}
				// emoji images
				ArrayList<Object> drawableList = new ArrayList<Object>();
				for (int i = 0; i < objList.size(); i++) {
					drawableList.add(null);
				}
				for (int i = 0; i < objList.size(); i++) {
					if (objList.get(i).toString().startsWith("<f")) {
						// Removing the angle brackets from "<fabc>" gives "fabc", and substring(1,
						// 4) keeps the three code characters "abc" used to look up the emoji.
						String str = objList.get(i).toString()
								.replace("<", "").replace(">", "")
								.substring(1, 4);
						drawableList.set(i, emoji.getImg(context, str));
					}
				}
				// Non-null lookups replace their tag entries; a tag whose lookup returns null
				// stays in the text as plain tag characters.
				for (int i = 0; i < drawableList.size(); i++) {
					if (drawableList.get(i) != null) {
						objList.set(i, drawableList.get(i));
					}
				}
				for (int j = 0; j < objList.size(); j++) {
					// Each entry is cast to CharSequence while appending, so plain parts and
					// whatever emoji.getImg returns must both be CharSequence.
					titleView.append((CharSequence) objList.get(j));
				}
			} else {
				titleView.setText(news.getTitle());
			}
			titleView.setOnLongClickListener(new TitleLongClickListener(this));
		}
		if (StringUtil.isEmpty(news.getContent())) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(news.getContent())) {
				// The body goes through the same face-name replacement and six-character tag
				// splitting as the title, and the rewritten content is also saved into news.
				for (int i = 0; i < EmojiTable.faceNames.length; i++) {
					if (news.getContent().contains("[" + EmojiTable.faceNames[i] + "]")) {
						String face = news.getContent().replaceAll(
								("\\[" + EmojiTable.faceNames[i] + "\\]") ,
								("<f" + EmojiTable.faceCodes[i] + ">"));
						news.setContent(face);
					}
				}
			}
			if (news.getContent() != null && news.getContent().contains("<f")
					&& news.getContent().contains(">")) {
				contentView.setText("");
				String newTitle=news.getContent();
				List<Object> objList = new ArrayList<Object>();
				List<String> result = new ArrayList<String>();
				Matcher matcher = Pattern.compile("<f[\\w]*>").matcher(
						news.getContent());
				while (matcher.find()) {
					result.add(matcher.group());
				}
				for (int j = 0; j < result.size(); j++) {
					if (newTitle.startsWith("<f")) {
						objList.add(newTitle.substring(0, 0 + 6));
						newTitle = newTitle.substring(0 + 6, newTitle.length());
						if (newTitle.length() > 0
								&& !newTitle.startsWith("<f")) {
							if (newTitle.contains("<f")
									&& newTitle.contains(">")) {
								int firstLocation = newTitle.indexOf("<");
								objList.add(newTitle.substring(0,
										firstLocation));
								newTitle = newTitle.substring(firstLocation,
										newTitle.length());
							} else {
								objList.add(newTitle);
							}

						}
					} else {
						int firstLocation = newTitle.indexOf("<");
						objList.add(newTitle.substring(0, firstLocation));
						newTitle = newTitle.substring(firstLocation,
								newTitle.length());
						objList.add(newTitle.substring(0, 0 + 6));
						newTitle = newTitle.substring(0 + 6, newTitle.length());
						if (j == result.size() - 1 && newTitle.length() > 0) {
							objList.add(newTitle);
						}
					}
				}
				// emoji images
				ArrayList<Object> drawableList = new ArrayList<Object>();
				for (int i = 0; i < objList.size(); i++) {
					drawableList.add(null);
				}
				for (int i = 0; i < objList.size(); i++) {
					if (objList.get(i).toString().startsWith("<f")) {
						String str = objList.get(i).toString()
								.replace("<", "").replace(">", "")
								.substring(1, 4);
						drawableList.set(i, emoji.getImg(context, str));
					}
				}
				for (int i = 0; i < drawableList.size(); i++) {
					if (drawableList.get(i) != null) {
						objList.set(i, drawableList.get(i));
					}
				}
				for (int j = 0; j < objList.size(); j++) {
					contentView.append((CharSequence) objList.get(j));
				}
			} else {
				contentView.setText(news.getContent());
			}
			// Long-press handlers are attached only when there is text to show.
			contentView.setOnLongClickListener(new ContentLongClickListener(this));
		}
		// Without a topic circle, null is passed as the circle name.
		circleNameView
				.setText(news.getTopicCircle() != null ? news.getTopicCircle()
						.getName() : null);

		// like state
		updateLikeState();

		// process title
		if (StringUtil.isEmpty(news.getTitle())) { // if title is null, gone
			titleView.setVisibility(View.GONE);
		}

		// topic images
		Collection<Image> images = null;
		images = news.getImages();
		if (images != null && images.size() > 0) {
			Iterator<Image> it = images.iterator();
			// urls holds thumbnails for the grid and bigUrls holds originals for the click
			// listener; both follow the collection's iteration order, so their indexes match.
			String[] urls = new String[images.size()];
			String[] bigUrls = new String[images.size()];
			int index = 0;
			while (it.hasNext()) {
				Image img = it.next();
				urls[index] = img.getThumb();
				bigUrls[index] = img.getOriginal();
				index++;
			}

			// Each cell is 72dp converted to pixels; at a display density of 2.0 that is 144px.
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources()
							.getDisplayMetrics());
			// Four or more images use four columns at 4 cells wide, so six images show as a row of
			// four and a row of two. Fewer than four get one column per image: three images at
			// density 2.0 make a 432px-wide, three-column grid.
			if (urls.length > 4) {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						4 * width, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageGrid.setLayoutParams(params);
				imageGrid.setNumColumns(4);
			} else if (urls.length == 4) {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						4 * width, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageGrid.setLayoutParams(params);
				imageGrid.setNumColumns(4);
			} else if (urls.length < 4) {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						urls.length * width,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imageGrid.setLayoutParams(params);
				imageGrid.setNumColumns(urls.length);
			} else {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imageGrid.setLayoutParams(params);
				imageGrid
						.setColumnWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				imageGrid.setNumColumns(urls.length);
			}
			imageGrid.setVisibility(View.VISIBLE);
			imageGrid.setAdapter(new ImageGridAdapter(urls, this));
			// Cell taps are handled by a listener built with the full-size URLs, while the adapter
			// shows the thumbnails.
			imageGrid.setOnItemClickListener(new ImageItemClickListener(this, bigUrls));

			
		} else {
			imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * The launching Intent must carry extras, and in practice a serializable CampusNews under
	 * "bean"; news is dereferenced later without null checks. If "circleId" is absent, the field
	 * keeps its default of 0.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("bean")) {
			news = (CampusNews) extras.getSerializable("bean");
		}
		if (extras.containsKey("circleId")) {
			circleId = extras.getInt("circleId");
		}
	}

	/**
	 * Opens the pager at the tapped index with the given URL array.
	 */
	final void openImagePager(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void openLikeList() {
	}

	private void initViews() {
		deleteView = (TextView) findViewById(R.id.gz_topic_detail_delete);
		headerView = findViewById(R.id.tenant_server_header);
		favoriteIcon = (ImageView) findViewById(R.id.wb_header_favorite_icon);
		// The favorite icon is always made visible here; its image shows whether news is already a
		// favorite.
		favoriteIcon.setVisibility(View.VISIBLE);
		if (news.getIsFavorite() == 0) {
			favoriteIcon.setImageResource(R.drawable.ybt_favorite_white);
		} else {
			favoriteIcon.setImageResource(R.drawable.ybt_favorite_selected_white);
		}

		// Inflated with no parent, so the panel is not on screen until showCommentPanel or
		// hideCommentPanel adds it to bottomRoot.
		commentPanel = LayoutInflater.from(this).inflate(
				R.layout.gz_topic_detail_layout, null);

		sendButton = (TextView) commentPanel
				.findViewById(R.id.gz_topic_commit);

		commentInput = (EditText) commentPanel
				.findViewById(R.id.gz_topic_comment_input);

		tabContainer = (FrameLayout) commentPanel
				.findViewById(R.id.tabContainer);

		commentBar = (LinearLayout) commentPanel
				.findViewById(R.id.gz_topic_bottom);
		tabGroup = (RadioGroup) commentPanel
				.findViewById(R.id.tabButtonGroup);
		latestRadio = (RadioButton) commentPanel
				.findViewById(R.id.gz_topic_detail_latest);

		hottestRadio = (RadioButton) commentPanel
				.findViewById(R.id.gz_topic_detail_hottest);
		// Clicks on either comment tab go to onClick, which brings the comment panel up.
		latestRadio.setOnClickListener(this);
		hottestRadio.setOnClickListener(this);

		bottomRoot = (RelativeLayout) findViewById(R.id.bottomRelRoot);

		scrollView = (ScrollView) findViewById(R.id.hsWeiboDetailCommentBody);
		circleNameView = (TextView) findViewById(R.id.topicCircle);

		tabGroup.setOnClickListener(this);
		// header
		userNameView = (TextView) findViewById(R.id.hb_topic_name);
		avatarView = (CircleImageView) findViewById(R.id.hb_topic_avatar);
		dateView = (TextView) findViewById(R.id.hb_topic_date);
		titleView = (TextView) findViewById(R.id.hb_topic_title);
		contentView = (TextView) findViewById(R.id.hb_topic_content);
		likeButton = (TextView) findViewById(R.id.hb_topic_like_button);
		likeButton.setOnClickListener(this);
		likeDescView = (TextView) findViewById(R.id.like_desc);
		imageGrid = (NoScrollGridView) findViewById(R.id.imageGrid);

		// images
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.default_avatar)
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).build();

	}

	private void showCommentPanel() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// A view can have only one parent, so the panel is removed before it is added again with
		// new layout rules; removeView does nothing when the panel is not yet a child.
		bottomRoot.removeView(commentPanel);
		bottomRoot.addView(commentPanel, params);

		// Pinned to the top, with the comment tabs and input bar visible.
		tabContainer.setVisibility(View.VISIBLE);
		commentBar.setVisibility(View.VISIBLE);
	}

	final void hideCommentPanel() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom, with the tab container and input bar hidden, so only the tab
		// buttons remain.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRoot.removeView(commentPanel);
		bottomRoot.addView(commentPanel, params);

		tabContainer.setVisibility(View.GONE);
		commentBar.setVisibility(View.GONE);
	}

	private void loadLikeList() {
		CircleRequestApi
				.getInstance().getPraiseList(this, circleId, news.getId(), 1, 0L, PAGE_SIZE,
						new PraiseCallback());
	}

	class PraiseCallback implements IApiCallBack {

		@Override
		public void onGetResult(String serviceName, String error,
				JSONObject jsonToObjec, int status) {
			DialogUtil.closeProgressDialog();
			// Status 1 or a missing JSON body counts as a network error.
			if (status == 1 || jsonToObjec == null) {
				ToastUtil.showToast(context, "网络连接出错，请重试...");
			} else {
				// display response
				CirclePraiseResponse resp = new Gson().fromJson(
						jsonToObjec.toString(), CirclePraiseResponse.class);
				// The like section shows only when the parsed response has at least one item; its
				// text comes from the topic's own likeDesc, not from the response items.
				if (resp != null && resp.getItems() != null
						&& resp.getItems().size() > 0) {
					findViewById(R.id.repairs_sublinear_letter).setVisibility(
							View.VISIBLE);
					likeDescView.setText(news.getLikeDesc());
				} else {
					findViewById(R.id.repairs_sublinear_letter).setVisibility(
							View.GONE);
				}
			}
		}
	}

	class DeleteCallback implements IApiCallBack {

		@Override
		public void onGetResult(String serviceName, String error,
				JSONObject jsonToObjec, int status) {
			DialogUtil.closeProgressDialog();
			// A successful status alone is not enough: the activity closes with type 1 only when
			// the error field equals "10046". Other codes with status 0 close the dialog and show
			// nothing.
			if (status == 0 && jsonToObjec != null) {
				if (error.equals("10046")) {
					setResultBean(1);
					finish();
					MessageUtil.msg(context, "删除成功");
				}
			} else {
				ToastUtil.showToast(context, "网络连接出错，请稍后重试...");
			}
		}

	}

	/**
	 * Returns the current topic and the type code with RESULT_OK; callers tell a delete (1) apart
	 * from leaving the screen (2) by "type".
	 */
	private void setResultBean(int deleted) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("bean", news);
		b.putInt("type", deleted);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the type-2 result before finishing; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultBean(2);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Either comment tab brings the comment panel up; this listener is also set on the
		// RadioGroup itself, whose id matches neither branch.
		if (id == R.id.gz_topic_detail_latest
				|| id == R.id.gz_topic_detail_hottest) {
			showCommentPanel();
		} else if (id == R.id.hb_topic_like_button) {
			openLikeList();
		}
	}

}
