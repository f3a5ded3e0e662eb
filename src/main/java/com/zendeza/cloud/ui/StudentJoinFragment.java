/*
 * Lets a student join a class by typing its id, with a preview of the class shown before
 * confirming. As the id field changes, a clear icon is shown or hidden. Once the text reaches nine
 * characters and matches the class-id pattern, a class-info request fills the preview line. The
 * confirm button checks the id again and sends a join request with the school id taken from the
 * host activity. A successful join opens a dialog whose button reports back through the same host
 * callback, and both requests are held in fields so a newer request or a pause can cancel one
 * still in flight.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ObjectUtils;

import org.json.JSONObject;

public class StudentJoinFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener,TextWatcher {

    public static final String TAG = "StudentJoinFragment";

    /**
     * Contract the host activity must implement; onAttach rejects any other activity, so callback
     * is non-null once the fragment is attached.
     */
    public interface Callback{
        void onJoinSuccess();

        String getSchoolId();
    }

    /**
     * Host activity, cast in onAttach; it supplies the school id for the join request and is told
     * when the join succeeds.
     */
    private Callback callback;

    private EditText classIdInput;

    private TextView classInfoView;

    /**
     * Pending join request; cancelled before each new confirm tap replaces it, on pause, and on a
     * failed response.
     */
    private Request joinRequest;

    /**
     * Pending class-info lookup; both response paths set it back to null, but a pause only cancels
     * it and leaves the reference.
     */
    private Request classCheckRequest;

    /**
     * Last id that passed validation and was sent for lookup; afterTextChanged skips an id equal
     * to it.
     */
    private String lastCheckedClassId;


    public static StudentJoinFragment newInstance() {
        return new StudentJoinFragment();
    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    /**
     * Hands the back press to the activity-level back handling and always reports the event as
     * consumed.
     */
    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time means later calls on callback never meet a host without the
        // interface.
        if(!(activity instanceof Callback)){
            throw new IllegalArgumentException("The container activity should implement the StudentJoinFragment#Callback.");
        }else{
            this.callback = (Callback)activity;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join_student, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        HeadView mHeadView = (HeadView)findView(R.id.head_view);
        mHeadView.setLeftClickListener(this);
        TextView mConfirmBtn = (TextView)findView(R.id.confirm);
        mConfirmBtn.setOnClickListener(this);

        ///////////////////////////////////////////////////////////////////////////////
        classIdInput = (EditText)findView(R.id.class_id);
        // The fragment itself watches the text: onTextChanged drives the clear icon and
        // afterTextChanged drives the class lookup.
        classIdInput.addTextChangedListener(this);
        classInfoView = (TextView)findView(R.id.class_info);

        // 更新当前设定
        refreshState();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshState();
    }

    /**
     * Cancels whichever requests exist when the fragment pauses.
     */
    @Override
    public void onFragmentPause(){
        if (joinRequest != null){
            joinRequest.cancel();
        }

        if (classCheckRequest != null){
            classCheckRequest.cancel();
        }
    }

    @Override
    protected void refreshState() {
        super.refreshState();

    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Trimmed here, unlike the raw text checked in afterTextChanged, so surrounding spaces
            // are dropped before the pattern check.
            final String classId = classIdInput.getText().toString().trim();

            if (!isValidClassId(classId)){
                CloudToast.makeText(getActivityContext(),
                        getString(R.string.input_validate_class_id),
                        2000).show();
                return;
            }

            // Only one join request is kept, so a second tap cancels the first before sending
            // again.
            if (joinRequest != null){
                joinRequest.cancel();
            }

            joinRequest = ApiRequestFactory.getInstance()
                    .joinClassAsStudent(classId, callback.getSchoolId(),

                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    int statusCode = response.optInt("code");

                                    // Codes 1 and 2 both count as joined, and 2 also toasts the
                                    // server's msg; any other code, e.g. 0, takes the else branch.
                                    if (statusCode == 1 || statusCode == 2) {
                                        if (statusCode == 2){
                                            String msg = response.optString("msg");
                                            CloudToast.makeText(getActivityContext(), msg, 2000).show();
                                        }

                                        helper.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showJoinSuccessDialog();
                                            }
                                        });

                                    } else {
                                        String msg = response.optString("msg");
                                        if (!TextUtils.isEmpty(msg)) {
                                            CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                        }
                                        // A non-success code goes down the error path with a null
                                        // VolleyError, sharing the cancel and handleAuthError step
                                        // with network failures.
                                        onErrorResponse(null);
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (joinRequest != null){
                                        joinRequest.cancel();
                                    }
                                    handleAuthError(error, getActivity(), LoginActivity.class);
                                }
                            }
                    );
            ApiRequestFactory.add(joinRequest);
        }
    }



    /**
     * True only for a non-empty id that matches the account_class_pattern resource; String.matches
     * needs the whole id to match, not a substring.
     */
    private boolean isValidClassId(final String classId){
        return !TextUtils.isEmpty(classId) && classId.matches(getString(R.string.account_class_pattern));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is loaded on every change and sized to its own minimum width and height,
        // because setCompoundDrawables draws nothing without bounds.
        Drawable dr = getResources().getDrawable(R.drawable.ic_login_del);
        //设置CompoundDrawable的内部边界 并且高度、宽度都为图片大小
        if (dr != null){
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        }
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the clear icon;
        // empty text removes it and keeps the other three.
        if(s.length() == 0) {
            Drawable[] current = classIdInput.getCompoundDrawables();
            classIdInput.setCompoundDrawables(current[0], current[1], null, current[3]);
            return;
        }else{
            // When the icon is already shown nothing more happens, so the icon and the touch
            // listener are set only when non-empty text meets a field with no right drawable.
            if(null != classIdInput.getCompoundDrawables()[2]){
                return;
            }
            Drawable[] current = classIdInput.getCompoundDrawables();
            classIdInput.setCompoundDrawables(current[0], current[1], dr, current[3]);
        }

        classIdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An ACTION_UP whose raw x is at or past the field's right edge minus the icon
                    // width counts as a tap on the icon. For example, with a right edge of 600 and
                    // a 48-pixel icon, any x of 552 or more clears the text and consumes the
                    // event.
                    if ((classIdInput != null && classIdInput.getCompoundDrawables()[2] != null) && (classIdInput
                            .getCompoundDrawables()[2].getBounds() != null)
                            && (event.getRawX() >= (classIdInput.getRight() - classIdInput.getCompoundDrawables
                            ()[2].getBounds().width()))) {
                        // Clearing fires the watcher again with empty text, which removes the icon
                        // and makes afterTextChanged return early.
                        classIdInput.setText("");
                        return true;
                    }
                    return false;
                }
                return false;
        }});
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * Shown after a successful join; only the positive button acts, passing control to the host
     * through onJoinSuccess.
     */
    private void showJoinSuccessDialog(){
        CloudDialog dialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.join_success),
                null,
                getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        callback.onJoinSuccess();
                    }
                    @Override
                    public void onNegativeClick() {

                    }
                });

        dialog.show();
    }





    @Override
    public void afterTextChanged(Editable s) {
        String classId = s.toString();
        // Lookups start only at nine or more characters and only for an id not already checked;
        // e.g. "12345678" returns silently while "123456789" goes on to the pattern check.
        if (TextUtils.isEmpty(classId) || classId.length() < 9 || ObjectUtils.equal((Object) classId, (Object) lastCheckedClassId)){
            return;
        }

        // Invalid ids are not remembered, so each later edit that still leaves an invalid id of
        // nine or more characters shows the toast again.
        if (!isValidClassId(classId)){
            CloudToast.makeText(getActivityContext(),
                    getString(R.string.input_validate_class_id),
                    2000).show();
            return;
        }

        // Recorded before the request is sent, so a failed lookup for this id is not retried until
        // the text changes to a different id.
        lastCheckedClassId = classId;

        if (classCheckRequest != null){
            classCheckRequest.cancel();
        }

        classCheckRequest = ApiRequestFactory.getInstance()
        .getClassInfo(false, classId, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int statusCode = response.optInt("code");
                if (statusCode == 1 || statusCode == 2){
                    if (statusCode == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                    }
                    // A status of 1 shows the tips_class_stop_use text; any other status shows the
                    // school and class name joined by two spaces.
                    if (response.optInt("status") == 1){
                        classInfoView.setText(getString(R.string.tips_class_stop_use));
                    }else{
                        classInfoView.setText(response.optString("school") + "  " +response.optString("name"));
                    }

                    classCheckRequest = null;
                }else{
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // A failed lookup clears the preview so an earlier class's name is not left
                    // beside a different id.
                    classInfoView.setText("");
                    onErrorResponse(null);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on both failure paths, since a non-success code also arrives here
                // through onErrorResponse(null).
                classCheckRequest = null;
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(classCheckRequest);
    }
}
