/*
 * Hosts a question page in a web view and, below it, an answer area where the student attaches
 * photos to the current question. The page calls back through the "cloudApp" JavaScript bridge:
 * getQueCard reports each card shown, and switchHomework then makes its id current, reloads that
 * question's photos from disk into the bitmaps list and relabels the next and previous buttons.
 * The bitmaps list is shared by the photo grid and the full-screen ViewPager and ends in a null
 * entry after each reload or added photo. Its files are named by photoKey, so adding and deleting
 * photos must keep list indexes and file names in step. Per-question info records live in
 * homeworkInfos and are written out through CloudUtils on back navigation and on the host's
 * page-navigation events.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.adapters.PhotoGridAdapter;
import com.zendeza.cloud.util.BitmapCache;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.widgets.MyPhotoView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ListUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PaperHomeworkPhotoFragment extends CloudFragment
        implements HeadView.LeftViewClickListener, View.OnClickListener,
        CloudWebView.WebViewCallback, ViewPager.OnPageChangeListener {

    public static final String TAG = "PaperHomeworkPhotoFragment";

    /**
     * Values of the isNext field in the page's card JSON handled by getQueCard; a missing field
     * reads as 0 and so as ACTION_NONE.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_PREV = 1;
    public static final int ACTION_NEXT = 2;

    /**
     * Request code for the image picker started in openCamera, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PHOTO = 1;

    private static final int SECTION_CODE_BLANK = 3;

    private static final int SECTION_CODE_CHOICE = 2;

    private View answerView;
    private TextView toggleText;
    private LinearLayout bottomLayout;
    private GridView photoGrid;
    private TextView previousButton;
    private TextView nextButton;
    private PhotoGridAdapter photoGridAdapter;
    /**
     * Info records keyed by question id, loaded for the session in onViewCreated and added to by
     * ensureHomeworkInfo; saveHomeworkInfos writes every value back.
     */
    private ArrayMap<String, PaperHomeworkFragment.PaperHomeworkInfo> homeworkInfos;

    private File photoDir;


    /**
     * Used here only to write a photo to and remove it from the photo directory under its
     * photoKey.
     */
    private BitmapCache diskCache;

    /**
     * Shared by reference with ImageAdapter and PhotoGridAdapter, so it is cleared and refilled in
     * place rather than replaced; both adapters are notified after each change.
     */
    private List<Bitmap> bitmaps = ListUtils.newArrayList();
    private RelativeLayout viewPagerLayout;
    private ViewPager imageViewPager;
    private int pageIndex;
    private ImageAdapter imagePagerAdapter;
    private View floatingLayer;
    /**
     * Set after the first card that is neither choice nor blank, so getQueCard decides the tip
     * overlay's visibility only once per fragment instance.
     */
    private boolean tipShown;
    private View toggleLayout;
    /**
     * True while the answer area is open; updateLayout sizes the web content from it.
     */
    private boolean bottomExpanded = true;
    private PaperHomeworkPhotoCallback callback;
    private ContentView contentView;
    private CloudWebView webView;
    private CloudDialog dialog;
    /**
     * Id of the question whose photos are shown; photoKey and ensureHomeworkInfo use it.
     */
    private String currentHomeworkId;

    /**
     * Frees each bitmap's pixel memory and empties the list; null entries, such as the trailing
     * one, are skipped.
     */
    private void recycleBitmaps() {
        if (bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {

                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }

    public static PaperHomeworkPhotoFragment newInstance() {
        return new PaperHomeworkPhotoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_homework_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = (ContentView) findTypedView(R.id.content);

        floatingLayer = findTypedView(R.id.floating_layer);
        // The tip overlay stays hidden for any cloud task id already stored when the user
        // dismissed it in onClick.
        Set<String> set = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
        if (set != null && set.contains(callback.getCloudTaskId())) {
            floatingLayer.setVisibility(View.GONE);
        } else {
            floatingLayer.setOnClickListener(this);
        }

        webView = (CloudWebView) findTypedView(R.id.web_view);
        webView
                .setJavaScriptEnabled(true)
                .setEncoding("UTF-8")
                .setCallback(this)
                .setCacheEnabled(false)
                .setWebViewClient(webViewClient);

        // Exposes this fragment's @JavascriptInterface methods to the page as window.cloudApp.
        webView.addJavascriptInterface(this, "cloudApp");

        // From API 21 web views block plain-HTTP resources on HTTPS pages by default;
        // compatibility mode lets some of them load.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        viewPagerLayout = (RelativeLayout) findTypedView(R.id.viewpager_layout);
        imageViewPager = (ViewPager) findTypedView(R.id.image_viewpager);
        imagePagerAdapter = new ImageAdapter(bitmaps);
        imageViewPager.setAdapter(imagePagerAdapter);
        imageViewPager.setOnPageChangeListener(this);

        // The cache size is one eighth of the value CloudUtils reports as the app's maximum
        // memory.
        diskCache = new BitmapCache(CloudUtils.getMaxMemory(getActivityContext()) / 8);

        ((PaperHomeworkActivity) getActivity()).setPageListener(new PaperHomeworkActivity.PageNavigationListener() {
            // Both directions treat the type codes alike: 1 and 2 save every info record and
            // re-enable navigation, then add or remove this fragment through the host, and 4
            // reloads the question at the host's current index.
            @Override
            public void onPrevious(int type) {
                if (type == 2) {
                    PaperHomeworkPhotoFragment.this.saveHomeworkInfos();
                    callback.setNavigationEnabled(true);
                    callback.removeFragment(PaperHomeworkPhotoFragment.this);
                } else if (type == 4) {
                    PaperHomeworkPhotoFragment.this.loadCurrentHomework();
                } else if (type == 1) {
                    PaperHomeworkPhotoFragment.this.saveHomeworkInfos();
                    callback.setNavigationEnabled(true);
                    callback.addFragment(PaperHomeworkPhotoFragment.this);
                }
            }

            @Override
            public void onNext(int type) {
                if (type == 1) {
                    PaperHomeworkPhotoFragment.this.saveHomeworkInfos();
                    callback.setNavigationEnabled(true);
                    callback.addFragment(PaperHomeworkPhotoFragment.this);
                } else if (type == 4) {
                    PaperHomeworkPhotoFragment.this.loadCurrentHomework();
                } else if (type == 2) {
                    PaperHomeworkPhotoFragment.this.saveHomeworkInfos();
                    callback.setNavigationEnabled(true);
                    callback.removeFragment(PaperHomeworkPhotoFragment.this);
                }
            }
        });

        // Builds the answer area and its grid before the page loads, since switchHomework, reached
        // from the page's callbacks, relabels its buttons and notifies the grid adapter.
        inflateAnswerArea();

        // Loaded before reloadUrl so that card callbacks from the page find the map when
        // ensureHomeworkInfo runs.
        homeworkInfos = CloudUtils.loadPaperHomeworkInfoMap(callback.getSessionId());

        reloadUrl();

    }

    /**
     * Takes the question id at the host's current index in the current section, switches to it and
     * reloads the page.
     */
    private void loadCurrentHomework() {
        currentHomeworkId = callback.getCurrentSection().questionIds
                .get(callback.getCurrentIndex());
        this.switchHomework(currentHomeworkId);
        reloadUrl();
    }

    private void saveHomeworkInfos() {
        Iterator<Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo>> entries = homeworkInfos.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo> entry =
                    entries.next();
            CloudUtils.savePaperHomeworkInfo(callback.getSessionId(), entry.getValue());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Selecting the trailing null entry, or a photo that failed to decode, closes the full-screen
     * viewer instead of showing an empty page.
     */
    @Override
    public void onPageSelected(int position) {
        if (bitmaps.get(position) == null) closeViewPager();
    }

    /**
     * Shows each bitmap full screen in a MyPhotoView; tapping a photo closes the viewer.
     */
    public class ImageAdapter extends PagerAdapter {

        private int lastPosition = 0;
        private List<Bitmap> bitmaps;

        public ImageAdapter(List<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so pages stay in
         * step after the list is refilled or a photo is removed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Bitmap bitmap = bitmaps.get(position);
            MyPhotoView imageView = new MyPhotoView(container.getContext());
            imageView.setImage(bitmap);
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    PaperHomeworkPhotoFragment.this.closeViewPager();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

    }

    public void closeViewPager() {
        viewPagerLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the cached file under the key for the old position before the list shifts. Later
     * photos move down one index in the list, and their files on disk are renamed to match.
     */
    public void deletePhoto(int position) {
        diskCache.removeFromDisk(photoKey(currentHomeworkId, position), bitmaps.get(position), CloudUtils.getPhotoDir());
        bitmaps.remove(position);
        // Example: with photos 0 to 3 plus the null entry, deleting 1 leaves four entries, and
        // files 2 and 3 are renamed to 1 and 2; key plus ".jpg" is the same name getBitmapsList
        // reads on the next reload.
        for (int i = position + 1; i < bitmaps.size(); i++) {
            File from = new File(CloudUtils.getPhotoDir(), photoKey(currentHomeworkId, i) + ".jpg");
            from.renameTo(new File(CloudUtils.getPhotoDir(), photoKey(currentHomeworkId, i - 1) + ".jpg"));
        }
        imagePagerAdapter.notifyDataSetChanged();
        photoGridAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the full-screen viewer on the given list index.
     */
    public void openViewPager(int position) {
        viewPagerLayout.setVisibility(View.VISIBLE);
        imageViewPager.setCurrentItem(position);
    }

    /**
     * Bridge methods run on a background thread, so the work is posted to the main thread. When
     * the page reports it came from the last section, the session id is added to the
     * "PaperHomeworkFromLast" set, copied first because a set returned by SharedPreferences must
     * not be changed in place; then the fragment leaves as on a back press.
     */
    @JavascriptInterface
    public void examEdgePage(boolean isFromLastSection) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (isFromLastSection) {
                    Set<String> sessionIds = getPreferences().getStringSet("PaperHomeworkFromLast",
                            null);
                    sessionIds = sessionIds == null ? new HashSet<String>() : new HashSet<String>(sessionIds);
                    sessionIds.add(callback.getSessionId());
                    getPreferences().edit().putStringSet("PaperHomeworkFromLast", sessionIds).apply();
                }
                onFragmentBackPressed();
            }
        });
    }

    /**
     * When the page reports the time is up, swiping is re-enabled and a dialog sends the student
     * out through onFragmentBackPressed.
     */
    @JavascriptInterface
    public void examTimeOut() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                callback.setSwipeEnabled(true);
                showForceSubmitDialog();
            }
        });
    }

    /**
     * Rebuilds the list from disk for currentHomeworkId: the photo count comes from PictureUtil
     * and each file is decoded in index order. BitmapFactory returns null for a file it cannot
     * decode, so such a slot stays null.
     */
    public void getBitmapsList() {
        if (bitmaps != null) {
            recycleBitmaps();
        } else {
            bitmaps = ListUtils.newArrayList();
        }
        int numPhoto = PictureUtil
                .getPhotoCount(callback.getSessionId() + "_" + currentHomeworkId);
        for (int i = 0; i < numPhoto; i++) {
            File file = new File(CloudUtils.getPhotoDir(), callback.getSessionId()
                    + "_" + currentHomeworkId + "_" + i + "_photo.jpg");
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            bitmaps.add(bitmap);
        }
        // Trailing null slot that onActivityResult fills with the next picked photo.
        bitmaps.add(null);
        imagePagerAdapter.notifyDataSetChanged();
        photoGridAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the page's report of the card on screen. Choice and blank sections (sectionCode 1 or
     * 3) hide the answer area and collapse it; other sections show it expanded. The layout is
     * recomputed when the area's visibility changes or when no prev or next jump took place.
     */
    @JavascriptInterface
    public void getQueCard(final String json) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String qid = jsonObject.optString("qid");
                // optInt yields 0 for missing keys, so a card with no sectionCode counts as
                // neither choice nor blank.
                int sectionCode = jsonObject.optInt("sectionCode");
                int isNext = jsonObject.optInt("isNext");

                boolean isChoiceOrBlankSection = (sectionCode == 1 ||
                        sectionCode == 3);

                if (!tipShown && !isChoiceOrBlankSection) {
                    tipShown = true;
                    Set<String> set = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
                    if (set != null && set.contains(callback.getCloudTaskId())) {
                        floatingLayer.setVisibility(View.GONE);
                    } else {
                        floatingLayer.setVisibility(View.VISIBLE);
                    }
                }

                // Each card resets the expanded state, undoing any manual toggle.
                bottomExpanded = !isChoiceOrBlankSection;

                int lastVisibility = answerView.getVisibility();

                if (answerView != null) {
                    answerView.setVisibility(isChoiceOrBlankSection ? View.GONE : View.VISIBLE);
                }

                int currentVisibility = answerView.getVisibility();

                if (lastVisibility != currentVisibility || isNext == 0) {
                    updateLayout();
                }

                // 必须保证是题卡页面才记忆当前 id
                if (lastVisibility == View.VISIBLE) {
                    if (isNext == ACTION_NEXT) {
                        switchHomework(qid);
                    } else if (isNext == ACTION_PREV) {
                        switchHomework(qid);
                    } else if (!isChoiceOrBlankSection) {
                        currentHomeworkId = qid;
                    }
                }
                // 如果不是大小题的跳转（prev）操作，则保存当前题目 id
                if (isNext == ACTION_NONE && !isChoiceOrBlankSection) {
                    // Example: a card with sectionCode 2 and isNext 2 arriving while the area was
                    // hidden makes it visible, recomputes the layout, skips the block above and
                    // switches here because the area is now visible.
                    switchHomework(qid);
                } else if (currentVisibility == View.VISIBLE){
                    switchHomework(qid);
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                // web页--返回机制----------
                onFragmentBackPressed();
            }
        });
    }

    /**
     * Only the first path is used, matching max_select_count of 1. Example: with two photos the
     * list is [b0, b1, null]; the new bitmap replaces the null at index 2, is saved under the key
     * for index 2, and a new null is appended.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            // 获取图片路径列表
            List<String> path = data.getStringArrayListExtra("select_result");

            Bitmap bitmap = PictureUtil.decodeBitmap(path.get(0));

            int lastIndex = bitmaps.size() - 1;
            if (lastIndex >= 0) {
                bitmaps.set(lastIndex, bitmap);
                diskCache.saveToDisk(photoKey(currentHomeworkId, lastIndex), bitmaps.get(lastIndex), CloudUtils.getPhotoDir());
            }

            bitmaps.add(null);
            imagePagerAdapter.notifyDataSetChanged();
            photoGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: session "s", question "q" and position 2 give "s_q_2_photo"; with ".jpg" added this
     * is the file name getBitmapsList reads.
     */
    private String photoKey(String homeworkId, int position) {
        return callback.getSessionId() + "_" + homeworkId + "_" + position + "_photo";
    }

    /**
     * Disables the host's navigation while the picker is open; onFragmentBackPressed and the
     * page-navigation events turn it back on.
     */
    public void openCamera() {
        callback.setNavigationEnabled(false);

        // 启动拍照界面
        Intent intent = new Intent(getActivityContext(), MultiImageSelectorActivity.class);
        // 是否显示拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        // 是否直接打开相机
        intent.putExtra("open_camera", false);
        //是否开启剪裁
        intent.putExtra("open_cut", true);
        // 设置作业id
        intent.putExtra("assignmentId", callback.getSessionId());

        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmaps != null) {
            recycleBitmaps();
        }

        ImageLoader.getInstance().stop();
    }

    /**
     * Records an info entry for the current question, saves all records for the session,
     * re-enables navigation and hands the fragment to the host's addFragment; returning true marks
     * the back press handled.
     */
    @Override
    public boolean onFragmentBackPressed() {
        ensureHomeworkInfo(currentHomeworkId);
        saveHomeworkInfos();

        callback.setNavigationEnabled(true);
        callback.addFragment(this);

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PaperHomeworkPhotoCallback) {
            callback = (PaperHomeworkPhotoCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "PaperHomeworkPhotoFragment#Callback.");
        }
    }

    @Override
    public void onError(CloudWebView webView) {
    }

    @Override
    public void onTimeout(CloudWebView webView) {
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == toggleLayout) {
            // The arrow and label are chosen from the state before it flips: an expanded area
            // shows the toggle_open text ahead of collapsing.
            Drawable upArrow = getResources().getDrawable(bottomExpanded ?
                    R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_down_white);
            // setCompoundDrawables draws with the drawable's bounds, so they are set first.
            if (upArrow != null) {
                upArrow.setBounds(0, 0, upArrow.getMinimumWidth(),
                        upArrow.getIntrinsicHeight());
            }
            if (bottomExpanded) {
                toggleText.setText(getString(R.string.toggle_open));
            } else {
                toggleText.setText(getString(R.string.login_close));
            }
            toggleText.setCompoundDrawables(null, null, upArrow, null);
            bottomExpanded = !bottomExpanded;
            updateLayout();
        } else if (v == previousButton) {
            webView.loadUrl("javascript:prev()");
        } else if (v == nextButton) {
            // switchHomework labels the button "done" on the last question of the last section,
            // where a tap leaves instead of asking the page for the next card.
            if (nextButton.getText().toString().equals(getString(R.string.done))) {
                onFragmentBackPressed();
            } else {
                webView.loadUrl("javascript:next()");
            }
        } else if (v == floatingLayer) {
            // Stores the cloud task id so the tip overlay stays hidden for this task from now on.
            floatingLayer.setVisibility(View.GONE);
            floatingLayer.setOnClickListener(null);
            Set<String> set = getPreferences().getStringSet("paper_floating_layer_tip_uid_set", null);
            if (set == null) {
                set = new HashSet<String>();
            }
            set.add(callback.getCloudTaskId());
            getPreferences().edit().putStringSet("paper_floating_layer_tip_uid_set", set).apply();
        }
    }

    /**
     * Shows the content once a page load ends, whether or not it succeeded.
     */
    private CloudWebView.CloudWebViewClient webViewClient = new CloudWebView.CloudWebViewClient() {
        @Override
        public void onPageLoaded(CloudWebView webView, String url, int code, boolean success) {
            contentView.showContent();
        }
    };

    /**
     * Returns early when the stub is not found, leaving the answer-area fields unset. Otherwise
     * the list is emptied in place, so the grid adapter built here shares it with ImageAdapter.
     */
    private void inflateAnswerArea() {
        ViewStub answerAreaStub = (ViewStub) findTypedView(R.id.vs_answer_photoarea);
        if (answerAreaStub == null) {
            return;
        }
        answerView = answerAreaStub.inflate();
        toggleText = (TextView) answerView.findViewById(R.id.toggle);
        bottomLayout = (LinearLayout) answerView.findViewById(R.id.bottom_layout);
        photoGrid = (GridView) answerView.findViewById(R.id.photo_gridview);
        previousButton = (TextView) answerView.findViewById(R.id.homework_previous);
        nextButton = (TextView) answerView.findViewById(R.id.homework_next);

        // 默认隐藏上一题和下一题按钮
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        toggleLayout = answerView.findViewById(R.id.toggle_layout);
        toggleLayout.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        if (bitmaps != null) {
            recycleBitmaps();
        } else {
            bitmaps = ListUtils.newArrayList();
        }

        photoGridAdapter = new PhotoGridAdapter(PaperHomeworkPhotoFragment.this, bitmaps);

        photoGrid.setAdapter(photoGridAdapter);
    }

    /**
     * Expanded, the web content gets a quarter of the screen height; collapsed, it takes the
     * screen minus the status bar and toggle bar. Example: a 1920 px screen gives 480 px expanded,
     * and with a 72 px status bar and a 120 px toggle, 1728 px collapsed. The toggle height is its
     * last measured value, 0 before the first layout pass.
     */
    private void updateLayout() {
        int statusBarHeight = CloudUtils.getStatusBarHeight(getActivityContext());
        int toggleHeight = toggleLayout.getMeasuredHeight();

        int screenHeight = CloudUtils.getScreenHeight(getActivityContext());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = bottomExpanded ? screenHeight / 4 :
                screenHeight - statusBarHeight - toggleHeight;
        contentView.setLayoutParams(params);
        photoGrid.setVisibility(bottomExpanded ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(bottomExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the page URL from the host's task, paper, session and student ids and sends the
     * application's auth headers with the request.
     */
    public void reloadUrl() {
        String url = CloudUtils.buildReportUrl(PaperHomeworkFragment.BASE_URL,
                callback.getCloudTaskId(), callback.getHomeworkPaperId(),
                callback.getSessionId(), callback.getStudentId(), false);
        webView.loadUrl(url, ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders());
    }

    /**
     * ImageLoader resumes while the fragment is visible and stops on pause and on destroy.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        ImageLoader.getInstance().stop();
    }

    /**
     * Example: with question ids [a, b, c] and sections [s0, s1], question c in s1 makes next read
     * "done" in green, and question a in s0 grays out previous; indexOf gives -1 for an id not in
     * the list.
     */
    private void switchHomework(String homeworkId) {
        this.currentHomeworkId = homeworkId;
        ensureHomeworkInfo(homeworkId);
        getBitmapsList();
        if ((callback.getQuestionIds().indexOf(homeworkId)
                == callback.getQuestionIds().size() - 1)
                && (callback.getSections().indexOf(
                callback.getCurrentSection()) == callback.getSections()
                .size() - 1)) {
            nextButton.setText(R.string.done);
            nextButton.setBackgroundResource(R.drawable.bg_btn_round_green_middle);
        } else {
            nextButton.setText(R.string.homework_next);
            nextButton.setBackgroundResource(R.drawable.bg_btn_round_blue_middle);
        }
        if ((callback.getQuestionIds().indexOf(homeworkId) == 0)
                && (callback.getSections().indexOf(callback.getCurrentSection()) == 0)) {
            previousButton.setBackgroundResource(R.drawable.bg_btn_round_gray_middle);
        } else {
            previousButton.setBackgroundResource(R.drawable.bg_btn_round_blue_middle);
        }
    }

    /**
     * Adds an info record holding only the id when the question has none, so saving covers every
     * question visited.
     */
    private void ensureHomeworkInfo(String homeworkId) {
        PaperHomeworkFragment.PaperHomeworkInfo homeworkInfo = homeworkInfos.get(homeworkId);
        if (homeworkInfo == null) {
            homeworkInfo = new PaperHomeworkFragment.PaperHomeworkInfo();
            homeworkInfo.id = homeworkId;
            homeworkInfos.put(homeworkId, homeworkInfo);
        } else {
            int index = homeworkInfos.indexOfKey(homeworkId);
            homeworkInfos.setValueAt(index, homeworkInfo);
        }
    }

    /**
     * Contract the host activity must implement; onAttach throws IllegalArgumentException
     * otherwise.
     */
    public interface PaperHomeworkPhotoCallback {

        void setSwipeEnabled(boolean enabled);

        List<String> getQuestionIds();

        void gotoPrevSection();

        void gotoNextSection();

        long getTotalTime();

        String getStudentId();

        boolean isFromLastSection();

        void saveElapsed(long elapsed);

        long getStartTime();

        List<PaperHomeworkPreviewFragment.SectionGroup> getSections();

        PaperHomeworkPreviewFragment.SectionGroup getCurrentSection();

        String getHomeworkPaperId();

        String getSubjectId();

        String getSessionId();

        String getCloudTaskId();

        void setNavigationEnabled(boolean enabled);

        void addFragment(PaperHomeworkPhotoFragment fragment);

        void removeFragment(PaperHomeworkPhotoFragment fragment);

        int getCurrentIndex();

    }

    /**
     * The dialog has only a confirm button; confirming runs the same save-and-leave path as a back
     * press.
     */
    private void showForceSubmitDialog() {
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.paper_force_submit), null, getString(R.string.sure), new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        PaperHomeworkPhotoFragment.this.onFragmentBackPressed();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
    }

}
