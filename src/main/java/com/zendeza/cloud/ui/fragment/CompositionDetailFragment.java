/*
 * Shows one composition in a web view and lets the user add it to or remove it from a local
 * favorites table. When the view is created, and on each retry tap on the error view, a
 * CompositionLoader looks in the content provider for a favorites row that matches the composition
 * URL and the current user id. onLoadComplete then loads a URL into the web view and reports the
 * favorite state to the host through CompositionDetailCallback. Based on the favorited flag,
 * toggleFavorite cancels any pending task and starts FavoriteTask (delete then insert) or
 * UnfavoriteTask (delete). Each task's onResult updates the flag, the host and a toast, and
 * onDestroy cancels pending work.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Composition;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.ui.BaseFragment;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.common.content.BaseAsyncTask;

public class CompositionDetailFragment extends BaseFragment implements Response.ResponseListener<String>,
        Loader.OnLoadCompleteListener<CompositionDetailFragment.LoadResult> {
    public static final String TAG = CompositionDetailFragment.class.getSimpleName();

    /**
     * Id under which this fragment registers with its loader; onLoadComplete acts only on this id.
     */
    public static final int LOADER_ID = 0;

    public static interface CompositionDetailCallback {
        public Composition getComposition();
        public User getCloudUser();
        public void updateFavoriteState(boolean favorite);
        public void onLoadingChanged(boolean loading);
    }

    private FavoriteTask favoriteTask;
    private UnfavoriteTask unfavoriteTask;
    private CompositionDetailCallback callback;
    public CloudWebView webView;
    public ContentView contentView;
    /**
     * Tracks whether a favorites row exists and picks which task toggleFavorite starts. Reloads
     * set it false, and the loader result and task results set it afterwards.
     */
    private boolean favorited;
    private Request request;

    private User user;
    private CompositionLoader loader;

    public static CompositionDetailFragment newInstance() {
        CompositionDetailFragment fragment = new CompositionDetailFragment();
        return fragment;
    }

    public void toggleFavorite() {
        // Toggles are ignored while the loading or error view is showing.
        if (!contentView.isContentShown()) return;

        // Cancels any earlier task of either kind before starting the opposite one.
        if (favoriteTask != null) {
            favoriteTask.cancel(true);
        }
        if (unfavoriteTask != null) {
            unfavoriteTask.cancel(true);
        }

        final Composition composition = callback.getComposition();
        if (favorited) {
            unfavoriteTask = new UnfavoriteTask();
            unfavoriteTask.start(composition);
        } else {
            favoriteTask = new FavoriteTask();
            favoriteTask.start(composition);
        }
    }

    public void reloadContent() {
        // forceLoad runs loadInBackground again and delivers to onLoadComplete. Until then the
        // flag and the host both show the composition as not favorited.
        loader.forceLoad();
        callback.updateFavoriteState(false);
        // 不管有没有网络我都认为它是没收藏的
        favorited = false;
    }

    public void showContentLoading() {
        contentView.showLoading();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof CompositionDetailCallback)) {
            throw new IllegalArgumentException("Activity use " + TAG + " should implements CompositionDetailCallback");
        }
        callback = (CompositionDetailCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composition_detail, container, false);
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (favoriteTask != null) {
            favoriteTask.cancel(true);
            favoriteTask = null;
        }
        if (unfavoriteTask != null) {
            unfavoriteTask.cancel(true);
            unfavoriteTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        contentView.showError();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findView(R.id.content);
        webView = (CloudWebView) findView(R.id.content_content);
        webView.setWebChromeClient(new ContentChromeClient());
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });
        user = callback.getCloudUser();
        loader = new CompositionLoader(getActivityContext());
        // Ties this loader's results to onLoadComplete under LOADER_ID; the loader is created anew
        // each time the view is created.
        loader.registerListener(LOADER_ID, this);

        contentView.setContentListener(new ContentView.ErrorClickListener() {
            @Override
            public void onErrorClick(View view) {
                reloadContent();
            }
        });

        // The first load starts as soon as the views are bound.
        reloadContent();
    }

    private void loadUrl(String url) {
        // A null argument falls back to the URL of the composition the host provides.
        if (url == null) {
            url = callback.getComposition().url;
        }
        showContentLoading();
        // The loading view shows first; ContentChromeClient swaps to content on the page's first
        // progress callback.
        webView.loadContentUrl(url, true);
    }

    @Override
    public void onResponse(String content) {
        // Renders the string as UTF-8 HTML with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public void onLoadComplete(Loader<LoadResult> loader, LoadResult data) {
        switch (loader.getId()) {
            case LOADER_ID: {
                // No stored row, or a stored row without a URL, means not favorited, so the host's
                // composition URL is loaded. Otherwise the stored row's URL is loaded and the page
                // counts as favorited. For example, a stored row with url "a" gives loadUrl("a")
                // and favorited true.
                if (data.composition == null || TextUtils.isEmpty(data.composition.url)) {
                    if (request != null) {
                        // 取消请求
                        request.cancel();
                    }

                    favorited = false;
                    loadUrl(null);
                } else {
                    loadUrl(data.composition.url);
                    favorited = true;
                }
                callback.updateFavoriteState(favorited);
                break;
            }
        }
    }

    class ContentChromeClient extends CloudWebView.CloudWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Any progress update, even the first small value, switches away from the loading
            // view.
            contentView.showContent();
        }
    }

    class CompositionLoader extends AsyncTaskLoader<LoadResult> {

        public CompositionLoader(Context context) {
            super(context);
        }

        @Override
        public LoadResult loadInBackground() {
            // Without a user, rows are matched on the same empty user id that the favorite tasks
            // write in that case.
            String userId = "";
            if (user != null) {
                userId = user.mId + "";
            }
            final String url = callback.getComposition().url;

            LoadResult result = new LoadResult();
            if (!TextUtils.isEmpty(url)) {
                String selection = "url=? AND user_id=? ";
                final String selectionArgs[] = {url, userId};

                // The sort clause appends a limit to get the newest matching row, and the while
                // loop keeps the last row it reads.
                Cursor data = getContext().getContentResolver().
                        query(CloudContract.CompoCollectionTable.CONTENT_URI,
                                null, selection, selectionArgs, "_id DESC limit 1");
                if (data != null) {
                    if (data.getCount() > 0) {
                        while (data.moveToNext()) {
                            result.composition = new Composition(data);
                        }
                    }

                    // The cursor is closed whenever the query returned one.
                    data.close();
                }
            }
            return result;
        }
    }

    /**
     * Writes a favorites row for the given composition off the main thread.
     */
    class FavoriteTask extends BaseAsyncTask<Object, Void, Boolean> {
        boolean flag;
        String extra;

        @Override
        protected Boolean doInBackground(Object... params) {
            if (params != null && params.length == 1) {
                String userId = "";
                if (user != null) {
                    userId = user.mId + "";
                }

                Composition composition = (Composition) params[0];
                // The time and user are stamped first, so the content values inserted below
                // include them.
                composition.setFavoriteTime(System.currentTimeMillis());
                composition.setFavoriteUser(userId);
                // 先删除
                String where = "url=? AND user_id=? ";
                String selectionArgs[] = new String[]{composition.url, userId};
                // Deleting first keeps at most one row per URL and user after the insert.
                getActivityContext().getContentResolver().delete(CloudContract.CompoCollectionTable.CONTENT_URI, where, selectionArgs);
                // 再添加
                getActivityContext().getContentResolver().insert(CloudContract.CompoCollectionTable.CONTENT_URI, composition.contentValues());
                return true;
            }
            return null;
        }

        @Override
        protected void onResult(Boolean aBoolean) {
            super.onResult(aBoolean);
            CloudToast.makeText(getActivity(), getString(R.string.collection_ok), 1).show();
            favorited = true;
            callback.updateFavoriteState(favorited);
            // Clearing the field lets toggleFavorite and onDestroy skip a task that has finished.
            favoriteTask = null;
        }
    }

    /**
     * Removes every favorites row matching the composition URL and user off the main thread.
     */
    class UnfavoriteTask extends BaseAsyncTask<Object, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            if (params != null && params.length == 1) {
                String userId = "";
                if (user != null) {
                    userId = user.mId + "";
                }

                Composition composition = (Composition) params[0];
                String where = "url=? AND user_id=? ";
                String selectionArgs[] = new String[]{composition.url, userId};
                getActivityContext().getContentResolver().delete(CloudContract.CompoCollectionTable.CONTENT_URI, where, selectionArgs);
                return true;
            }
            return null;
        }

        @Override
        protected void onResult(Boolean aBoolean) {
            super.onResult(aBoolean);
            CloudToast.makeText(getActivity(), getString(R.string.cancel_collection_ok), 1).show();
            favorited = false;
            callback.updateFavoriteState(favorited);
            // Cleared for the same reason as in FavoriteTask, so a finished task is not cancelled
            // again.
            unfavoriteTask = null;
        }
    }

    /**
     * Holder that lets the loader report "no stored row" as a null composition inside a non-null
     * result.
     */
    static class LoadResult {
        Composition composition;
    }
}
