/*
 * Last step of publishing a test: it fills an editable name from the host activity, then sends an
 * assignTest request built from the host's data. The host must implement PublishDataSource, and
 * onAttach throws otherwise. A single request field holds the call in flight; it is cancelled
 * before each new submit and when the fragment pauses. Response codes 1 and 2 count as success and
 * lead to a dialog that opens MainActivity. Any other code, or a network error, shows the error
 * view, and tapping it submits again.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.MainActivity;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONObject;

public class PreparePublishFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener {

    public static final String TAG = "PreparePublishFragment";

    private LinearLayout contentLayout;

    private ContentView contentView;

    private EditText nameEdit;

    private View editButton;

    private View publishButton;

    /**
     * Set in onAttach before any view exists, and read by the resume, click and submit paths
     * without a null check.
     */
    private PublishDataSource host;

    /**
     * Set by submitPublish and set to null by onErrorResponse; it is not cleared after a
     * successful response.
     */
    private Request request;

    public static PreparePublishFragment newInstance() {
        return new PreparePublishFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((HeadView) findView(R.id.head_view)).setLeftClickListener(this);

        contentLayout = (LinearLayout) findView(R.id.content_layout);
        contentView = (ContentView) findView(R.id.content);
        nameEdit = (EditText) findView(R.id.name);

        editButton = findView(R.id.iv_action_edit);
        publishButton = findView(R.id.publish);
        // Both buttons share onClick, which tells them apart by comparing the view reference.
        publishButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepare_publish, container, false);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PublishDataSource) {
            host = (PublishDataSource) activity;
        } else {
            // The exception has no message, so the activity class alone shows the cause in the
            // stack trace.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onFragmentResume() {
        //get name
        String name = host.getName();
        String subTitle = "";
        // The shown name is the text after the first space, trimmed. For example, "Class 3 Quiz"
        // gives indexOf 5, then " 3 Quiz", then "3 Quiz". A name with no space, or with nothing
        // after the space (such as "Math "), falls back to the whole name below.
        if (!TextUtils.isEmpty(name) && name.contains(" ")) {
            subTitle = name.substring(name.indexOf(" ")).trim();
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = name;
        }
        nameEdit.setText(subTitle);

    }

    @Override
    public void onFragmentPause() {
        if (request != null) {
            // Pausing drops any publish in flight, so its callbacks cannot touch views after the
            // fragment has left the screen.
            request.cancel();
        }
        clearState();
    }

    @Override
    protected void clearState() {
        super.clearState();
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back is passed to the activity, and returning true tells the caller it was handled.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == publishButton) {
            // The edited name goes to the host before the request is built; the request below
            // reads the name through host.getName().
            host.setAssignmentName(nameEdit.getText());

            try {

                submitPublish();
            } catch (NullPointerException e) {
                e.printStackTrace();
                CloudToast.makeText(getActivityContext(), e.getMessage(), 2000).show();
            }

        } else if (v == editButton) {
            nameEdit.requestFocus();
            // Puts the cursor at the end of the current text before the keyboard opens.
            nameEdit.setSelection(nameEdit.getText().toString().length());
            showSoftKeyboard(nameEdit);
        }
    }

    public void submitPublish() {
        // Cancelling first keeps at most one publish outstanding, even on a double tap or a retry.
        if (request != null) {
            request.cancel();
        }
        // The content layout and the loading state are shown before the call, and the success or
        // error callback changes them again.
        contentLayout.setVisibility(View.VISIBLE);
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        contentView.showLoading();

        request = ApiRequestFactory.getInstance().assignTest(host.getClassId(),
                host.getSubject(), host.getName(), host.getDescription(),
                host.getAttachments(), new Response.ResponseListener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        final int code = response.optInt("code");
                        // Code 2 is success with a message to show; code 1 is plain success. Both
                        // hide the content view and open the success dialog.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                final String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            if (contentView.getVisibility() != View.GONE) {
                                contentView.setVisibility(View.GONE);
                            }
                            contentView.showContent();
                            showSuccessDialog();
                        } else {
                            final String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Other codes reuse the error path with a null error, so
                            // handleAuthError receives null in that case.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        request = null;

                        // Hides the content layout and leaves only the error state visible. The
                        // retry listener calls submitPublish again, which reads every host field
                        // afresh.
                        contentLayout.setVisibility(View.GONE);
                        if (contentView.getVisibility() != View.VISIBLE) {
                            contentView.setVisibility(View.VISIBLE);
                        }
                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {

                            @Override
                            public void onErrorClick(View view) {
                                submitPublish();
                            }
                        });
                        handleAuthError(error,getActivity(), LoginActivity.class);
                    }
                });
        // The request is only built above; nothing is sent until it is added to the queue here.
        ApiRequestFactory.add(request);
    }

    /**
     * The fragment reads only getName, getSubject, getClassId, getDescription and getAttachments,
     * and writes only setAssignmentName.
     */
    public interface PublishDataSource {

        void setAssignmentName(CharSequence name);

        String getName();

        int getSubject();

        long getStartTime();

        long getDueTime();

        String getDescription();

        String getAttachments();

        String getPaperId();

        String getClassId();

    }

    private void showSuccessDialog() {

        Dialog dialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.assignment_publish_success),
                null, getString(R.string.sure), new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(getActivityContext(), MainActivity.class);
                // Stores 0 under "extra-args-swap-position" in the app's private preferences
                // before MainActivity starts.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.zendeza.cloud", Context.MODE_PRIVATE).edit();
                editor.putInt("extra-args-swap-position", 0).apply();
                startActivity(intent);
            }

            @Override
            public void onNegativeClick() {

            }

        });
        dialog.show();
        // Made non-cancelable after show, so back or an outside tap cannot close it; only its
        // button leads on.
        dialog.setCancelable(false);
    }
}
