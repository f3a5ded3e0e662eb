/*
 * Hosts a web page in a CloudWebView and exposes a small JavaScript bridge to it. Each time the
 * fragment resumes, it shows a loading state and reloads pageUrl. The WebChromeClient switches to
 * the content once progress reaches 100. The page calls uploadImg or goBack through the "cloudApp"
 * object, and both hop onto MainThreadRunner before opening the image selector or leaving the
 * screen. The host activity must implement ActivityCallback or attaching fails.
 */
package com.zendeza.cloud.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.ycl.volley.image.Image;
import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

@SuppressLint("SetJavaScriptEnabled")
public class SelfStudyWebViewFragment extends CloudFragment implements ContentView.ErrorClickListener {
    public final static String TAG = "SelfStudyWebViewFragment";
    private ContentView contentView;
    private CloudWebView webView;
    private ActivityCallback callback;
    private String pageUrl = "http://cdn.example/2016-06-20_17-22-04-154186";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    public interface ActivityCallback{

    }

    public static SelfStudyWebViewFragment newInstance() {
        return new SelfStudyWebViewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The empty ActivityCallback serves only as a type check on the host; any other activity
        // makes attach throw IllegalArgumentException.
        if (activity instanceof ActivityCallback) {
            callback = (ActivityCallback) activity;
        } else {
            throw new IllegalArgumentException("The activity that user this fragment should implements its Callback.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with TAG in the shared image request queue, so none
        // completes after the fragment is destroyed.
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_single_question, container, false);
    }

    @Override
    @TargetApi(21)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = findView(R.id.content);
        contentView.setContentListener(this);
        webView = findView(R.id.content_content);
        // Exposes this fragment's @JavascriptInterface methods to the page as "cloudApp"
        webView.addJavascriptInterface(this, "cloudApp");
        // setMixedContentMode exists only from API 21, hence the version check alongside
        // @TargetApi; 0 is the platform value that lets the page load HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full load reveals the content; intermediate progress keeps the loading
                // view that onFragmentResume showed.
                if (newProgress == 100) {
                    contentView.showContent();
                }
            }
        });
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });


    }

    /**
     * Opens the multi-image selector for a single image, with the camera entry shown and cropping
     * requested; the result comes back through onActivityResult with REQUEST_CAMERA.
     */
    public void openCamera() {
        Intent intent = new Intent(getActivityContext(), MultiImageSelectorActivity.class);
        int maxNum = 1;
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("open_camera", false);
        intent.putExtra("open_cut", true);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * JavaScript bridge methods run on a WebView thread rather than the UI thread, so the work is
     * posted through MainThreadRunner before starting an activity.
     */
    @JavascriptInterface
    public void uploadImg() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                onFragmentBackPressed();
            }
        });
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Delegates to the activity's back handling and always reports the press as consumed.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Every resume reloads the page from scratch, so page state is not kept across pause and
        // resume.
        contentView.showLoading();
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onErrorClick(View v) {

    }
}
