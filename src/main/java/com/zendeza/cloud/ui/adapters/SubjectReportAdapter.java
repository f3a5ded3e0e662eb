/*
 * Builds one ViewPager page per subject report ahead of time. Each page holds a web view that
 * either loads a signed report page, when the subject has a code, or shows a start prompt, when it
 * has none. initViews must run to create the pages; until then getCount is 0, and instantiateItem
 * only attaches views already built. Page script can call exportReport through the "cloudApp"
 * bridge. That captures the web view at the index last given to setPosition, saves it as a JPEG in
 * a background task, registers it with the media store and opens a share intent for the file.
 */
package com.zendeza.cloud.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.SubjectReportEntity;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.EvaluationSubjectReportFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.common.content.UiHandler;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SubjectReportAdapter extends PagerAdapter {

    private List<SubjectReportEntity> reports = ListUtils.newArrayList();
    private Context context;
    private EvaluationSubjectReportFragment.ReportCallback callback;
    /**
     * Index of the page that exportReport captures. It starts at the first page and changes only
     * through setPosition, so the caller must keep it in step with the shown page.
     */
    private int position = 0;
    /**
     * pageViews and webViews are appended together in createPageView, so index i in both lists
     * refers to report i.
     */
    private List<View> pageViews = ListUtils.newArrayList();
    private List<CloudWebView> webViews = ListUtils.newArrayList();
    private UiHandler contentHandler;
    private SaveBitmapTask exportTask;
    /**
     * Path of the latest saved export, set in onPostExecute and read by openReportActivity.
     */
    private String savedImagePath = "";
    private CloudDialog loadingDialog;

    public SubjectReportAdapter(Context context, List<SubjectReportEntity> reports,
                                EvaluationSubjectReportFragment.ReportCallback callback,
                                UiHandler contentHandler) {
        this.context = context;
        this.reports = reports;
        this.callback = callback;
        this.contentHandler = contentHandler;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    /**
     * Called from page JavaScript through the "cloudApp" bridge, not from the UI thread, so the
     * dialog and the capture are posted to contentHandler.
     */
    @JavascriptInterface
    public void exportReport() {
        contentHandler.post(new Runnable() {
            public void run() {
                // Any earlier dialog is cancelled first, so repeated exports leave only one dialog
                // showing.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                loadingDialog = new CloudDialog(context, CloudDialog.ButtonStyle.PUSH_MESSAGE,
                        null, context.getString(R.string.center_evaluation_export_reporting), null, null);
                loadingDialog.show();
                CloudWebView webview = webViews.get(position);

                // Scrolled to the top before capture, so the bitmap starts at the top of the
                // document.
                webview.scrollTo(0, 0);
                Bitmap webViewBitmap = CloudUtils.captureWebViewBitmap(webview);

                // An export still running is cancelled, so its onPostExecute does not run and only
                // the newest capture opens the share screen.
                if (exportTask != null) {
                    exportTask.cancel(true);
                }
                exportTask = new SaveBitmapTask();
                exportTask.execute(webViewBitmap);
            }
        });
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void initViews(List<SubjectReportEntity> reports) {
        pageViews.clear();
        webViews.clear();
        this.reports = reports;
        // enableSlowWholeDocumentDraw must be called before any WebView is created, which is why
        // it comes before createPageView. It lets a capture draw the whole document, not just the
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // Pages are built in report order, so page i always matches reports.get(i).
        for (int i = 0; i < this.reports.size(); i++) {
            createPageView(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view was already built by initViews, so this only attaches it; position must be
        // below getCount().
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressLint("AddJavascriptInterface")
    private void createPageView(final int position) {
        View page = LayoutInflater.from(context)
                .inflate(R.layout.view_evluation_subject_report_item, null);
        LinearLayout layoutUndo = (LinearLayout) page.findViewById(R.id.layout_undo);
        LinearLayout layoutFinish = (LinearLayout) page.findViewById(R.id.layout_finish);
        TextView tvStart = (TextView) page.findViewById(R.id.start);
        final ProgressBar pb = (ProgressBar) page.findViewById(R.id.pb_loading);
        pb.setVisibility(View.VISIBLE);
        final CloudWebView cwvReport = (CloudWebView) page.findViewById(R.id.cloud_web_view);
        cwvReport.setJavaScriptEnabled(true).setCallback(new CloudWebView.WebViewCallback() {
            @Override
            public void onError(CloudWebView webView) {

            }

            @Override
            public void onTimeout(CloudWebView webView) {

            }
        }).setShowLoading(false).setEncoding("UTF-8");
        // Exposes this adapter's @JavascriptInterface methods, here exportReport, to page script
        // under the name cloudApp.
        cwvReport.addJavascriptInterface(this, "cloudApp");
        cwvReport.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        cwvReport.getSettings().setDomStorageEnabled(true);
        cwvReport.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cwvReport.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        cwvReport.setWebChromeClient(new CloudWebView.CloudWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The progress bar hides only once progress reaches 100, and it stays hidden for
                // later loads in the same web view.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        });
        cwvReport.setWebViewClient(new CloudWebView.CloudWebViewClient() {
        });
        //add to web view list
        webViews.add(cwvReport);

        // The web view is added before this check, so webViews stays aligned with pageViews even
        // for pages that never load a report.
        SubjectReportEntity report = reports.get(position);
        // A non-empty subject code means the report exists and is loaded. A null or empty code
        // shows the start prompt instead.
        if (report.getSubjectCode() != null && !report.getSubjectCode().equals("")) {
            layoutUndo.setVisibility(View.GONE);
            layoutFinish.setVisibility(View.VISIBLE);
            loadReportPage(cwvReport, position);
        } else {
            layoutUndo.setVisibility(View.VISIBLE);
            layoutFinish.setVisibility(View.GONE);
            bindStartButton(tvStart, position);
        }
        pageViews.add(page);
    }

    private void bindStartButton(TextView tvStart, final int position) {
        tvStart.setText(context
                .getString(R.string.center_evaluation_start_subject_test,
                        reports.get(position).getSubjectName()));
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the maths, Chinese and English subjects, compared by name with string
                // resources, can start a test. Any other subject shows a tip toast for 2000 ms.
                if (reports.get(position).getSubjectName()
                        .equals(context.getString(R.string.subject_math)) || reports.get(position).getSubjectName()
                        .equals(context.getString(R.string.subject_chinese)) || reports.get(position).getSubjectName()
                        .equals(context.getString(R.string.subject_english))) {
                    EvaluationEntity evaluationEntity = callback.getEvaluationEntity();
                    String sign = computeSign(evaluationEntity, position);
                    // The two-character code from computeSign is handed to callback.setTitle
                    // before the next fragment is attached.
                    callback.setTitle(sign);
                    callback.attachFragment(EvaluationSubjectReportFragment.newInstance());
                } else {
                    CloudToast.makeText(context,
                            context.getString(R.string.center_evaluation_select_subject_tip),
                            2000).show();
                }

            }
        });
    }

    private void loadReportPage(CloudWebView webView, final int position) {
        String subjectCode = reports.get(position).getSubjectCode();
        // One timestamp feeds both the signature and the URL, so both describe the same request.
        long ts = System.currentTimeMillis();
        // Signs the same seven parameters the URL carries, with null ids turned into empty
        // strings. The result is appended to the URL as sign.
        String sign = CloudUtils.signParams(ParamsBuilder.create()
                .put("uid", CloudUtils.nullToEmpty(callback.getCloudUserId()))
                .put("type", "200")
                .put("eid", CloudUtils.nullToEmpty(callback.getEvaluationEntity().id))
                .put("subject", CloudUtils.nullToEmpty(subjectCode))
                .put("ts", CloudUtils.nullToEmpty("" + ts))
                .put("key", "APP_KEY_PLACEHOLDER")
                .put("header", "false")
                .build());

        webView.loadPage(ApiRequestFactory.getInstance().getBaseUrl(false) + "/app/page/report/evaluation?uid="
                + callback.getCloudUserId()
                + "&type=200&eid=" + callback.getEvaluationEntity().id
                + "&subject=" + subjectCode
                + "&ts=" + ts + "&key=APP_KEY_PLACEHOLDER&header=false" + "&sign=" + sign);
    }

    /**
     * Builds a two-character code from a grade band and a subject digit. Grades 1–6 give 1, 7–10
     * give 2, and anything else, including 0 or negatives, gives 3. Maths gives 0, Chinese 4 and
     * English 6. For example, gradeNo "8" with English yields "2" then "6", which is "26". gradeNo
     * must parse as an int, or parseInt throws NumberFormatException.
     */
    private String computeSign(EvaluationEntity evaluationEntity, int position) {
        int grade = 0;
        int gradeLevel = Integer.parseInt(evaluationEntity.gradeNo);
        if (gradeLevel >= 1 && gradeLevel < 7) {
            grade = 1;
        } else if (gradeLevel >= 7 && gradeLevel <= 10) {
            grade = 2;
        } else {
            grade = 3;
        }

        int subject = 0;
        if (reports.get(position).getSubjectName()
                .equals(context.getString(R.string.subject_math))) {
            subject = 0;
        } else if (reports.get(position).getSubjectName()
                .equals(context.getString(R.string.subject_chinese))) {
            subject = 4;
        } else if (reports.get(position).getSubjectName()
                .equals(context.getString(R.string.subject_english))) {
            subject = 6;
        }

        // int + String concatenation: the grade digit as text followed by the subject digit.
        return grade + String.valueOf(subject);
    }

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap webViewBitmap = params[0];
            // Named by the current time in milliseconds, so each export writes a new file in the
            // report directory.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(CloudUtils.getReportDir(), fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                webViewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
            try {
                // Also inserts a copy into the system image store under the file name, so the
                // export shows in the gallery.
                MediaStore.Images.Media.insertImage(
                        context.getApplicationContext().getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
            }

            // The scan broadcast asks the media scanner to index the saved file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.getApplicationContext().sendBroadcast(intent);

            // The capture is used only by this task, so it is recycled once compressed to free its
            // pixel memory.
            if (webViewBitmap != null && !webViewBitmap.isRecycled()) {
                webViewBitmap.recycle();
            }

            return file.getAbsolutePath();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            exportTask = null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the dialog can be closed and the share activity started
            // directly.
            super.onPostExecute(s);
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            savedImagePath = s;
            openReportActivity();
        }
    }

    /**
     * Reads savedImagePath, so it is only called after onPostExecute has stored the new file's
     * path.
     */
    private void openReportActivity() {
        Intent intent = CloudUtils.createShareIntent(context.getString(R.string.tab_report),
                callback.getEvaluationEntity().studentName, context.getString(R.string.center_evaluation_report),
                savedImagePath);
        context.startActivity(intent);
    }
}
