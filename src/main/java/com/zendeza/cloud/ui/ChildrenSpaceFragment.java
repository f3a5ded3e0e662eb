/*
 * Shows the children linked to the current parent account and lets the parent switch into one of
 * them or go on to link more. Each onFragmentResume reads the role and reloads the list through
 * loadChildren. loadChildren signs its parameters, fetches the children and refills the list the
 * adapter shares. Meanwhile the ContentView moves between loading, content and error, and its
 * retry runs the load again. A tapped child row switches at once when a stored preference says the
 * parent has a password; otherwise it asks for one in a PasswordDialog and passes the hashed value
 * to the host, which must implement Callback.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Children;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.PasswordDialog;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChildrenSpaceFragment extends CloudFragment implements ContentView.ErrorClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, HeadView.LeftViewClickListener {

    private static final String TAG = "ChildrenSpaceFragment";
    private ChildSpaceAdapter adapter;
    private Callback callback;
    private HeadView headView;
    private ListView listView;
    /**
     * Shared by reference with ChildSpaceAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Children.Children_> children = ListUtils.newArrayList();
    /**
     * Only one children request runs at a time; a new load cancels it, and so does pausing.
     */
    private Request request;
    private int role;
    /**
     * Latest switch dialog; its positive click reads the password through this field, so it must
     * name the dialog currently shown.
     */
    private PasswordDialog switchDialog;
    private ContentView contentView;

    @Override
    public void onAttach(final Activity ctx) {
        super.onAttach(ctx);

        // Rejects a host without the contract, since the callback is used unchecked on resume and
        // on taps.
        if (ctx instanceof Callback) {
            callback = (Callback) ctx;
        } else {
            throw new IllegalArgumentException("The container activity should implement the ChildrenSpaceFragment#Callback.");
        }
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_children_space, container, false);
        return view;
    }

    @Override
    public void onErrorClick(View retry) {
        // Retry from the error view restarts loading with the loading view shown.
        initData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;

    }

    @Override
    public void onFragmentPause() {
        if (null != request) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Children are fetched again on every resume, so returning from the binding screen shows
        // newly linked children.
        role = callback.getRole();
        initData();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final int count = children != null ? children.size() : 0;
        // Positions are split into header rows, then child rows, then footer rows, using the
        // ListView's own header and footer counts.
        if (position < listView.getHeaderViewsCount()) {
            // header view
        } else if (position < listView.getHeaderViewsCount() + count) {
            Children.Children_ child = null;
            if (null != children) {
                child = children.get(position);
            }

            if (null == child) {
                return;
            }

            // When the preference is set, the switch goes ahead with an empty password argument;
            // otherwise the user is asked for a password first.
            if (getPreferences().getBoolean("args-parent-has-password", false)) {
                callback.switchToChild("", "", child.id, "");
            } else {
                showSwitchDialog(child.id);
            }
        } else if (position < count + listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            // Footer rows open the child binding screen through the host.
            goToBinding();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftTextView) {
        // The back item closes the whole activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftIcon(R.drawable.ic_back);
        headView.setLeftClickListener(this);
        headView.setLeftText(R.string.back_to_he_edu);

        listView = (ListView) findView(R.id.list_view);

        contentView = (ContentView) findView(R.id.content);

        listView.setOnItemClickListener(this);
        contentView.setContentListener(this);

        // The adapter gets the same list instance that loadChildren fills.
        adapter = new ChildSpaceAdapter(children);
        listView.setAdapter(adapter);
    }

    public static ChildrenSpaceFragment newInstance() {
        final ChildrenSpaceFragment fragment = new ChildrenSpaceFragment();
        return fragment;
    }

    private void goToBinding() {
        callback.bindFragment(this);
    }

    private void loadChildren() {
        if (null != request) {
            request.cancel();
        }

        // The signature covers parentID, ts and key; the same id and timestamp are then passed
        // along with it.
        final String id = String.valueOf(callback.getCloudUserId());
        final long ts = System.currentTimeMillis();
        final ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .put("parentID", CloudUtils.nullToEmpty(id))
                .put("ts", CloudUtils.nullToEmpty("" + ts))
                .put("key", "YOUR_SIGN_KEY");
        final String signature = CloudUtils.signParams(paramsBuilder.build());
        ApiRequestFactory.addRequest(request = ApiRequestFactory.getInstance().getChildren(id, signature, ts,
                new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject json) {
                final int code = json.optInt("code");
                // Codes 1 and 2 count as success, with 2 also showing its message; other codes
                // show a message if there is one and then go to the error path.
                if (code == 2 || code == 1) {
                    if (code == 2) {
                        final String message = json.optString("msg");
                        CloudToast.makeText(getActivityContext(), message, 2000).show();
                    }

                    // The whole reply is parsed again into a Children object through
                    // CloudUtils.fromJson.
                    final Children entity = CloudUtils.fromJson(json.toString(), Children.class);

                    // Clearing in place keeps the adapter's list current, and each successful load
                    // replaces all rows.
                    if (null != children) {
                        children.clear();
                    } else {
                        children = new ArrayList<Children.Children_>();
                    }

                    for (Children.Children_ child : entity.children) {
                        children.add(child);
                    }

                    adapter.notifyDataSetChanged();
                    contentView.showContent();
                } else {
                    final String message = json.optString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        CloudToast.makeText(getActivityContext(), message, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                // Shows the error view, whose retry calls initData, and clears the request
                // reference so the next load starts fresh.
                contentView.showError();
                request.cancel();
                ChildrenSpaceFragment.this.request = null;
            }
        }));
    }

    private void initData() {
        // The loading view is shown first; the reply then switches to content or error.
        contentView.showLoading();
        loadChildren();
    }

    class ChildSpaceAdapter extends BaseAdapter {
        private List<Children.Children_> children;

        /**
         * Stores the given list reference, so later changes to that list appear after
         * notifyDataSetChanged.
         */
        public ChildSpaceAdapter(List<Children.Children_> children) {
            this.children = children;
        }

        @Override
        public int getCount() {
            if (null == children) {
                return 0;
            }

            return children.size();
        }

        @Override
        public Object getItem(final int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;
            final Children.Children_ child = children.get(position);
            View view = null;
            if (null == convertView) {
                holder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_children_space, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.tv_child_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows only the child's nickname.
            holder.nameView.setText(child.userNickName);

            return view;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    private PasswordDialog createSwitchDialog(final String id) {
        final String title = getActivityContext().getString(R.string.dialog_title_switch_to_child);
        final String message = getActivityContext().getString(R.string.dialog_msg_switch_to_child);
        PasswordDialog dialog = new PasswordDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                title, new CloudDialog.ClickListener() {
            @Override
            public void onPositiveClick() {
                final String password = switchDialog.getPassword();

                // An empty password only shows a hint and sends nothing.
                if (TextUtils.isEmpty(password)) {
                    final String message = getString(R.string.class_manger_tip_nopwd);
                    CloudToast.makeText(getActivityContext(), message, 2000).show();
                } else {
                    // Only the hashed password leaves the dialog; it goes to switchToChild as the
                    // second argument, with the child id as the third.
                    final String hashedPassword = CloudUtils.hashCacheKey(password);
                    callback.switchToChild("", hashedPassword, id, "");
                }
            }

            @Override
            public void onNegativeClick() {
            }
        }).setMessage("");

        return dialog;
    }

    private void showSwitchDialog(final String id) {
        // Any earlier dialog is dismissed first, so only one switch dialog is open and
        // switchDialog names the one in view.
        if (null != switchDialog) {
            switchDialog.dismiss();
        }
        switchDialog = createSwitchDialog(id);
        switchDialog.show();
    }

    @Override
    public void onClick(final View v) {
    }

    /**
     * Host contract checked in onAttach; the host provides the role and user id, performs the
     * switch to a child and opens the binding screen.
     */
    public interface Callback {
        int getRole();

        long getCloudUserId();

        void switchToChild(final String id, final String passwordMd5, final String childId, final String tag);

        void bindFragment(final ChildrenSpaceFragment fragment);
    }

}
