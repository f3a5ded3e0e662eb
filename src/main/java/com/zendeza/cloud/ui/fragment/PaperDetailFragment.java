/*
 * Displays one exam paper: a header with its title and info, and a signed server preview page in a
 * WebView. It also keeps track of whether the paper is saved in the local favorites table for the
 * current user. onViewCreated wires the views and forces PaperLoader to run. When the load
 * completes, the stored row (or the host's paper) fills the header, sets the favorite flag and
 * then starts the preview load. Page script can call questionDetail to open a single question, and
 * the next back press returns to the preview. The host activity must implement
 * PaperDetailCallback, which supplies the paper, the user and the signing credentials.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ycl.volley.Request;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Paper;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.ui.BaseFragment;
import com.zendeza.cloud.ui.adapters.PaperFavoriteAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.ExamTextUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.PaperExportDialog;
import com.zendeza.cloud.widgets.DrawableSpan;
import com.zendeza.common.content.BaseAsyncTask;
import com.zendeza.common.util.ParamsBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives PaperLoader results through OnLoadCompleteListener and clicks from the export and
 * collect buttons through OnClickListener.
 */
public class PaperDetailFragment extends BaseFragment implements Loader.OnLoadCompleteListener<PaperDetailFragment.LoadResult>, View.OnClickListener {

    public static final String TAG = PaperDetailFragment.class.getSimpleName();
    /**
     * Id under which PaperLoader is registered; onLoadComplete checks it before applying the
     * result.
     */
    public static final int LOADER_ID = 0;

    /**
     * Network request that is cancelled on pause and cancelled and cleared on destroy.
     */
    private Request request;

    private PaperLoader loader;

    /**
     * Host activity, set in onAttach; every paper, user and credential lookup goes through it.
     */
    private PaperDetailCallback callback;

    /**
     * Only one favorite task should be in flight: toggleCollect cancels both task fields before
     * starting a new one, and each task clears its own field when its result arrives.
     */
    private AddFavoriteTask addTask;

    private DeleteFavoriteTask deleteTask;

    public TextView tagView;

    public TextView titleView;

    public ViewGroup collectLayout;

    public ImageView collectImage;

    public CloudWebView webView;

    public ContentView contentView;

    /**
     * Separator bitmap reused for every header build; it is rebuilt only if it is missing or
     * recycled.
     */
    private Bitmap cachedDot;

    private View floatingButton;

    private View collectButton;

    /**
     * True when a row for this paper id and user exists in the paper table; it decides whether
     * toggleCollect adds or deletes, and which icon is shown.
     */
    private boolean collected;

    /**
     * Set when a question page opened from script replaces the preview, so that the next back
     * press reloads the preview instead of leaving.
     */
    private boolean pendingLoad;

    public interface PaperDetailCallback {
        String getUid();

        String getToken();

        String getSignKey();

        User getCloudUser();

        Paper getPaper();

        void setCollected(boolean collected);
    }

    public static PaperDetailFragment newInstance() {
        return new PaperDetailFragment();
    }

    /**
     * The branch follows the current flag, but the flag changes only in the task result callbacks.
     * A second tap before the result arrives therefore cancels the running task and starts the
     * same action again.
     */
    public void toggleCollect() {
        if (addTask != null)
            addTask.cancel(true);

        if (deleteTask != null)
            deleteTask.cancel(true);

        Paper paper = callback.getPaper();
        if (collected) {
            deleteTask = new DeleteFavoriteTask();
            deleteTask.executeTask(paper);
        } else {
            addTask = new AddFavoriteTask();
            addTask.executeTask(paper);
        }
    }

    /**
     * Confirming the dialog runs printRunnable on the calling thread; the listener is attached
     * after show() is called.
     */
    public void showExportDialog() {
        PaperExportDialog exportDialog = PaperExportDialog.newInstance();
        exportDialog.show(getActivity().getFragmentManager(), PaperExportDialog.class.getSimpleName());
        exportDialog.setExportListener(new PaperExportDialog.ExportListener() {
            @Override
            public void onExport() {
                printRunnable.run();
            }
        });
    }

    /**
     * Puts the container into its loading state; ProgressChromeClient switches it back to content
     * once the page reaches 100 percent.
     */
    public void showContentView() {
        contentView.showLoading();
    }

    /**
     * Fails fast with IllegalArgumentException if the host does not implement the callback. On API
     * 21 and above, whole-document drawing must be enabled before any WebView is created, so that
     * capturePicture records the full page and not just the visible area.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PaperDetailCallback) {
            callback = (PaperDetailCallback) activity;
        } else {
            throw new IllegalArgumentException("Activity use " + TAG + " should implements PaperDetailCallback");
        }

        if (Build.VERSION.SDK_INT >= 21)
            WebView.enableSlowWholeDocumentDraw();
    }

    @Override
    public void onClick(View v) {
        if (v == floatingButton) {
            showExportDialog();
        } else if (v == collectButton) {
            toggleCollect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_detail, container, false);
    }

    /**
     * Cancels outstanding work so that late task results do not touch this fragment's views after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }

        super.onDestroy();
    }

    /**
     * While a question page is showing, a back press reloads the paper preview, clears the flag
     * and consumes the event. A second back press then falls through to the default handling.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if (pendingLoad) {
            loadData();
            pendingLoad = false;
            return true;
        }

        return super.onFragmentBackPressed();
    }

    /**
     * Cancels the request but keeps the reference; onDestroy cancels it again and clears it.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        if (request != null) {
            request.cancel();
        }
    }

    /**
     * The order matters here: views must be found before initView hides the buttons, and the
     * loader must exist before reloadCollection calls forceLoad on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagView = (TextView) findView(R.id.tvTag);
        titleView = (TextView) findView(R.id.tvTitle);
        collectLayout = (ViewGroup) findView(R.id.layCollect);
        collectImage = (ImageView) findView(R.id.impCollect);

        // The collect icon starts hidden; updateCollectIcon changes only its image, not its
        // visibility.
        collectImage.setVisibility(View.GONE);

        webView = (CloudWebView) findView(R.id.content_content);
        contentView = (ContentView) findView(R.id.content_container);

        floatingButton = findView(R.id.imgFloating);
        floatingButton.setOnClickListener(this);

        collectButton = findView(R.id.layCollect);
        collectButton.setOnClickListener(this);

        initView(view);

        loader = new PaperLoader(getActivityContext());
        loader.registerListener(LOADER_ID, this);

        contentView.setContentListener(new ContentView.ErrorClickListener() {
            @Override
            public void onErrorClick(View v) {
                loadData();
            }
        });
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Makes this fragment callable from page script as zytApp; questionDetail is the only
        // method here annotated with @JavascriptInterface, so it is the only one script can reach.
        webView.addJavascriptInterface(this, "zytApp");

        reloadCollection();
    }

    /**
     * Called from script on a WebView background thread, so the page load and the view changes are
     * posted to the handler. The sign is computed over the map of qid, subject, uid and token;
     * only qid is URL-encoded in the query string.
     */
    @JavascriptInterface
    public void questionDetail(String qid) {
        Map<String, String> params = new HashMap<>();

        Paper paper = callback.getPaper();
        String uid = callback.getUid();
        String token = callback.getToken();
        String subject = paper.subject;
        params.put("qid", qid);
        params.put("subject", subject);
        params.put("uid", uid);
        params.put("token", token);

        final String url = "https://pre.exam.example/app_tk/exam/question?qid=" + Uri.encode(qid) + "&subject=" + subject + "&uid=" + uid + "&token=" + token + "&sign=" + CloudUtils.signRequestParams(params, token, callback.getSignKey());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showContentView();
                webView.loadPage(url);
                pendingLoad = true;
            }
        });
    }

    /**
     * The back key is handled on ACTION_UP only. The fragment's own back handling (question page
     * to preview) runs first, and the activity's handling runs only if that returns false. Both
     * buttons start hidden.
     */
    private void initView(View view) {
        if (webView != null) {
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        return onFragmentBackPressed() || onActivityBackPressed();
                    }

                    return false;
                }
            });
        }
        floatingButton.setVisibility(View.GONE);
        collectButton.setVisibility(View.GONE);
    }

    /**
     * Replaces the loading state with the page content once loading reaches 100 percent; lower
     * progress values leave the loading state in place.
     */
    class ProgressChromeClient extends CloudWebView.CloudWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress >= 100)
                contentView.showContent();
        }
    }

    /**
     * Builds the six signed parameters (uid, id, subject, showAnswer, token, key), with null uid
     * and id replaced by empty strings for signing. It then puts the raw values and the sign into
     * the preview URL. The page load starts before the container switches to loading; completion
     * comes later through ProgressChromeClient.
     */
    private void loadData() {

        Paper paper = callback.getPaper();

        String uid = callback.getUid();
        String id = paper.id;
        String subject = paper.subject;

        Map<String, String> params = ParamsBuilder.create()
                .param("uid", CloudUtils.nullToEmpty(uid))
                .param("id", CloudUtils.nullToEmpty(id))
                .param("subject", CloudUtils.nullToEmpty(String.valueOf(subject)))
                .param("showAnswer", String.valueOf(false))
                .param("token", callback.getToken())
                .param("key", "android")
                .build();

        String sign = CloudUtils.signRequestParams(params, callback.getToken(), callback.getSignKey());

        String url = "https://pre.exam.example/app_tk/exam/preview?uid=" + uid + "&id=" + id + "&subject=" + subject + "&showAnswer=" + String.valueOf(false) + "&key=android&token=" + callback.getToken() + "&sign=" + sign;

        webView.loadPage(url);
        showContentView();
    }

    /**
     * forceLoad only starts the background query. Until onLoadComplete runs, the flag is false and
     * the icon shows the uncollected state.
     */
    private void reloadCollection() {
        loader.forceLoad();
        collected = false;
        updateCollectIcon();
        collected = false;
    }

    private void updateCollectIcon() {
        if (collected) {
            collectImage.setImageResource(R.drawable.paper_collected);
        } else {
            collectImage.setImageResource(R.drawable.paper_collect);
        }
    }

    /**
     * Sends a PDF URI to any activity that handles ACTION_SEND with the application/pdf type.
     */
    private void shareFile(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here is a PDF from PdfSend");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * 将试卷添加到收藏夹
     */
    class AddFavoriteTask extends BaseAsyncTask<Object, Void, Boolean> {

        String favoriteUid;

        boolean isFavorite;

        /**
         * Expects exactly one Paper argument and returns null otherwise. The paper is stamped with
         * the current time and the user id, and any existing row for the same paper id and user is
         * deleted before the insert. Repeated adds therefore leave a single row per paper and
         * user.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            if (params != null && params.length == 1) {
                Paper paper = (Paper) params[0];

                paper.setFavoriteTime(System.currentTimeMillis());
                String uid = String.valueOf(callback.getCloudUser().mId);
                paper.setFavoriteUser(uid);

                // 删除已收藏的试卷
                getActivityContext().getContentResolver().delete(CloudContract.PaperTable.CONTENT_URI, "id=? AND user_id=? ", new String[]{paper.id, uid});

                // 添加试卷到收藏夹
                getActivityContext().getContentResolver().insert(CloudContract.PaperTable.CONTENT_URI, paper.contentValues());

                return true;
            }

            return null;
        }

        /**
         * Shows a confirmation toast, marks the paper as collected, refreshes the icon and clears
         * addTask so the next toggle starts a fresh task.
         */
        @Override
        protected void onTaskResult(Boolean result) {
            super.onTaskResult(result);

            CloudToast.makeText(getActivity(), getString(R.string.collection_ok), Toast.LENGTH_LONG).show();
            collected = true;
            updateCollectIcon();
            addTask = null;
        }
    }

    /**
     * 将试卷从收藏夹删除
     */
    class DeleteFavoriteTask extends BaseAsyncTask<Object, Void, Boolean> {

        /**
         * Expects exactly one Paper argument and deletes the rows that match its id and the
         * current user id; any other argument count returns null.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            if (params != null && params.length == 1) {
                Paper paper = (Paper) params[0];
                String uid = String.valueOf(callback.getCloudUser().mId);

                // 删除试卷
                getActivityContext().getContentResolver().delete(CloudContract.PaperTable.CONTENT_URI, "id=? AND user_id=? ", new String[]{paper.id, uid});

                return true;
            }

            return null;
        }

        /**
         * Marks the paper as not collected, refreshes the icon and clears deleteTask.
         */
        @Override
        protected void onTaskResult(Boolean result) {
            super.onTaskResult(result);

            CloudToast.makeText(getActivity(), getString(R.string.cancel_collection_ok), Toast.LENGTH_LONG).show();
            collected = false;
            updateCollectIcon();
            deleteTask = null;
        }
    }

    /**
     * A stored row means the paper is a favorite, and the stored copy fills the header; with no
     * row, the host's paper is shown instead. The preview load runs after this block whatever the
     * loader id is.
     */
    @Override
    public void onLoadComplete(Loader<LoadResult> loader, LoadResult data) {
        if (loader.getId() == LOADER_ID) {
            if (data.paper != null) {
                showPaperInfo(data.paper);
                collected = true;
            } else {
                collected = false;
                showPaperInfo(callback.getPaper());
            }
            updateCollectIcon();
        }

        loadData();
    }

    /**
     * On KitKat and above, the WebView is scrolled to the top and the whole page is captured into
     * one PDF page sized to the picture. For example, a 1080 by 5000 capture gives a 1080 by 5000
     * page. The file is written as temp.pdf in the paper directory, replacing earlier exports, and
     * then opened with an ACTION_VIEW intent.
     */
    private Runnable printRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintAttributes attributes = new PrintAttributes.Builder()//
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                        .setResolution(new PrintAttributes.Resolution("test", Context.PRINT_SERVICE, 300, 300))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

                webView.scrollTo(0, 0);
                Picture picture = webView.capturePicture();

                PdfDocument document = new PrintedPdfDocument(getActivityContext(), attributes);
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(picture.getWidth(), picture.getHeight(), 1).create();

                PdfDocument.Page page = document.startPage(pageInfo);
                picture.draw(page.getCanvas());

                document.finishPage(page);

                //获取要写入文件的文件夹路径，创建实例
                File file = new File(CloudUtils.getPaperDir(), "temp.pdf");

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    document.writeTo(fos);
                    document.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf");
                startActivity(intent);

            } else {
                // Below KitKat, the captured page is drawn into a full-size ARGB bitmap,
                // compressed as JPEG at quality 100 into the same file path, and handed to a share
                // intent.
                Picture picture = webView.capturePicture();

                Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                picture.draw(canvas);

                File file = new File(CloudUtils.getPaperDir(), "temp.pdf");
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                } catch (IOException ex) {
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }

                Intent intent = CloudUtils.createShareIntent("test", TAG, "test", file.getAbsolutePath());
                getActivityContext().startActivity(intent);
            }
        }
    };

    /**
     * Holds the stored paper row, or null when there is no row or the paper id is empty.
     */
    static class LoadResult {
        Paper paper;
    }

    class PaperLoader extends AsyncTaskLoader<LoadResult> {

        public PaperLoader(Context context) {
            super(context);
        }

        /**
         * Skips the query when the paper id is empty. The sort argument adds a limit of 1, so at
         * most the newest matching row (highest _id) is read, and the loop keeps the last row it
         * visits.
         */
        LoadResult query() {
            User user = callback.getCloudUser();
            String id = callback.getPaper().id;

            LoadResult result = new LoadResult();

            if (!TextUtils.isEmpty(id)) {
                Cursor query = getContext().getContentResolver().query(CloudContract.PaperTable.CONTENT_URI, null, "id=? AND user_id=? ", new String[]{id, String.valueOf(user.mId)}, "_id DESC limit 1");

                if (query != null) {
                    if (query.getCount() > 0) {
                        while (query.moveToNext()) {
                            result.paper = new Paper(query);
                        }
                    }

                    query.close();
                }
            }

            return result;
        }

        @Override
        public LoadResult loadInBackground() {
            return query();
        }
    }

    // Helper methods
    private void showPaperInfo(Paper paper) {
        // A null paper leaves the title and tag views unchanged.
        if (paper != null) {
            tagView.setText(buildInfoText(createDotBitmap(getActivityContext()), paper));
            titleView.setText(paper.title);
        }
    }

    /**
     * Produces the year, then the term, area and grade, each preceded by the separator drawable.
     * For example, pieces A, B, C and D become "A|B|C|D" with the image in place of each bar.
     * Empty pieces add nothing, and a null separator gives an empty result.
     */
    private SpannableStringBuilder buildInfoText(Bitmap dot, Paper paper) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (dot != null) {
            Drawable drawable = new BitmapDrawable(dot);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            builder.append(buildInfoSpan(paper.year, null));
            builder.append(buildInfoSpan(ExamTextUtils.getTermName(getActivityContext(), paper.term), drawable));
            builder.append(buildInfoSpan(paper.area, drawable));
            builder.append(buildInfoSpan(ExamTextUtils.getGradeName(getActivityContext(), paper.grade), drawable));
        }
        return builder;
    }

    /**
     * When a drawable is given, a leading space is added and a DrawableSpan covers that single
     * character, so the image replaces the space. Empty or null text gives an empty string with no
     * span.
     */
    private SpannableString buildInfoSpan(String text, Drawable drawable) {
        SpannableString result;
        if (!TextUtils.isEmpty(text)) {
            if (drawable != null)
                text = " " + text;

            result = new SpannableString(text);
            if (drawable != null)
                result.setSpan(new DrawableSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            result = new SpannableString("");
        }

        return result;
    }

    /**
     * Draws a 20dp white square with a 2dp vertical line down its centre, using the favorites
     * list's divider colour. With a null context, the cached bitmap is returned as it stands and
     * may be null.
     */
    private Bitmap createDotBitmap(Context context) {
        if (context != null) {
            if (cachedDot == null || cachedDot.isRecycled()) {
                cachedDot = Bitmap.createBitmap(dpToPx(context, 20), dpToPx(context, 20), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(cachedDot);
                cachedDot.eraseColor(Color.WHITE);

                // vertical divider line through the middle of the bitmap
                Paint paint = new Paint();
                paint.setColor(PaperFavoriteAdapter.DIVIDER_COLOR);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(dpToPx(context, 2));
                canvas.drawLine(cachedDot.getWidth() / 2, 0, cachedDot.getWidth() / 2, cachedDot.getHeight(), paint);
            }
        }

        return cachedDot;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 20dp at density
     * 2.625 is 52.5, and adding 0.5 gives 53 px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
