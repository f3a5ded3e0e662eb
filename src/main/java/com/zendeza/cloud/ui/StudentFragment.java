/*
 * Shows a student's name, account and password supplied by the host activity, which must implement
 * StudentCallback. Pressing the start button captures the whole window and saves it as a JPEG in
 * the picture directory. The image is then registered with MediaStore and the media scanner, and a
 * success dialog whose confirmation hands control back to the host is shown. The start button
 * stays disabled while a save runs. Back and the header's left view both skip saving and call
 * onSaveConfirmed directly.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StudentFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener {
    public static final String TAG = "StudentFragment";

    /**
     * Host activity, assigned in onAttach; it supplies the displayed texts and receives
     * onSaveConfirmed.
     */
    private StudentCallback callback;
    private TextView startButton;
    /**
     * At most one save runs at a time; a new click cancels the previous task before starting
     * another.
     */
    private SavePhotoTask saveTask;
    /**
     * Window root whose drawing cache onClick turns on; the task's onPostExecute or onCancelled
     * turns it off again.
     */
    private View rootView;

    /**
     * The dialog has only a positive action, which passes control to the host through
     * onSaveConfirmed; the negative handler does nothing.
     */
    private void showSaveSuccessDialog() {
        CloudDialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.login_student_save_success), null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                callback.onSaveConfirmed(StudentFragment.this);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    public static StudentFragment newInstance() {
        return new StudentFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement StudentCallback makes attach fail with an
        // IllegalArgumentException.
        if (!(activity instanceof StudentCallback)) {
            throw new IllegalArgumentException("");
        }
        this.callback = (StudentCallback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // Disabled so that a second tap cannot start another capture while this save runs; the
            // task enables it again when it ends.
            startButton.setEnabled(false);
            rootView = v.getRootView();
            // Captures the whole window, not just this fragment, through the drawing cache. The
            // cache stays enabled until the task ends; the task works on its own copy of the
            // cache bitmap.
            rootView.setDrawingCacheEnabled(true);
            Bitmap cache = rootView.getDrawingCache();
            Bitmap bitmap = cache.copy(cache.getConfig(), false);
            // Replaces any running save, whose onCancelled re-enables the button and turns off the
            // cache.
            if (this.saveTask != null) {
                saveTask.cancel(true);
            }
            saveTask = new SavePhotoTask();
            saveTask.execute(bitmap);
        }

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here runs the task's onCancelled instead of onPostExecute, so no dialog is
        // shown after destroy.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Leaving by back skips the screenshot and goes straight to the host's confirm step;
        // returning true marks the press as handled.
        callback.onSaveConfirmed(StudentFragment.this);
        return true;
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HeadView) findView(R.id.head_view)).setLeftClickListener(this);
        TextView name = (TextView) findView(R.id.nick_name);
        TextView userName = (TextView) findView(R.id.user_name);
        TextView pwd = (TextView) findView(R.id.pwd);
        // Each label is a format string filled with the value from the host, for example the
        // student name for login_student_name.
        name.setText(getString(R.string.login_student_name, callback.getStudentName()));
        userName.setText(getString(R.string.login_student_account, callback.getUserName()));
        pwd.setText(getString(R.string.login_student_password, callback.getPassword()));
        startButton = (TextView) findView(R.id.start);
        startButton.setOnClickListener(this);
    }

    public interface StudentCallback {
        String getStudentName();

        void onSaveConfirmed(StudentFragment fragment);

        String getPassword();

        String getUserName();
    }

    /**
     * Writes the captured bitmap to disk on a background thread and then restores the view state
     * on the main thread.
     */
    private class SavePhotoTask extends AsyncTask<Bitmap, Void, Void> {

        /**
         * Set only when writing the file throws IOException; onPostExecute shows the success
         * dialog only while this stays false.
         */
        private boolean saveFailed;

        @Override
        protected Void doInBackground(Bitmap... params) {

            Bitmap bitmap = params[0];
            // The file name is the current time in milliseconds, for example "12345.jpg", which
            // keeps successive saves from sharing a name.
            String name = System.currentTimeMillis() + ".jpg";

            final File file = new File(CloudUtils.getPictureDir(), name);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 100; the stream is flushed here and closed in the finally block
                // even when writing fails.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                saveFailed = true;
                Logger.warn(TAG, "save photo failure");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            try {
                // Copies the saved file into MediaStore under the same name; a
                // FileNotFoundException from this call is ignored.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
                        file.getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {

            }

            // Asks the media scanner to index the new file through its file URI.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getApplicationContext().sendBroadcast(intent);
            // Recycles the bitmap copy made in onClick once it has been written.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation undoes what onClick set up, turning off the drawing cache, re-enabling
            // the button and clearing saveTask.
            rootView.setDrawingCacheEnabled(false);
            startButton.setEnabled(true);
            saveTask = null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            rootView.setDrawingCacheEnabled(false);
            startButton.setEnabled(true);
            // A failed write shows nothing beyond the warning logged in doInBackground.
            if (!saveFailed) {
                showSaveSuccessDialog();
            }
        }
    }
}
