/*
 * Lets the user enter child account names, looks each one up to show its nickname, and submits the
 * confirmed names so the children get linked. One list of ChildEntry rows pairs each input row
 * with an add or delete row. onItemClick routes taps by row type to addChild, removeChild or
 * submit, and ChildrenAdapter renders that same list. Typing in an input row reaches
 * updateChildName through ChildNameWatcher, which schedules a delayed lookup whose reply writes
 * the nickname back into the matching entries. The host activity must implement Callback, which
 * supplies the user id and bound state and receives the saved ids, the login request and lifecycle
 * notices.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ObjectUtils;

import java.util.List;

import org.json.JSONObject;

public class ChildrenFragment extends CloudFragment implements HeadView.LeftViewClickListener,
        AdapterView.OnItemClickListener {
    public static final int FLAG_UNUSED = 3;
    public static final String TAG = "ChildrenFragment";
    /**
     * Bundle key for the origin read in onViewCreated; ORIGIN_PARENT and ORIGIN_LOGIN decide how
     * submit links the children and whether the adapter shows one row or the whole list.
     */
    public static final String ARG_ORIGIN = "args_origin";
    public static final int ORIGIN_PARENT = 0;
    public static final int ORIGIN_LOGIN = 1;
    /**
     * Row types are stored in ChildEntry.type and returned directly as adapter view types, so they
     * must stay within 0 to getViewTypeCount() minus one.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;
    private Callback callback;
    private ListView listView;
    private ChildrenAdapter adapter;
    /**
     * Holds input rows and the action rows that follow them, in display order; list positions
     * equal adapter positions, which addChild and removeChild rely on when they index neighbouring
     * entries.
     */
    private final List<ChildEntry> children = ListUtils.newArrayListWithCapacity(2);
    private int origin;
    /**
     * Pending delayed name lookup; it is cancelled and replaced whenever another long enough name
     * is typed, and infoRequest is the network call it started.
     */
    private BaseFragment.FragmentTask infoTask;
    private Request infoRequest;
    /**
     * Link request started by submit for ORIGIN_PARENT; cancelled before a new submit and on
     * pause.
     */
    private Request submitRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails on attach, since the handlers below dereference callback without a null check.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("The activity that contains ChildrenFragment should implement its Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_children, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host the callback is going away and drops the reference so the activity is not
        // held after destroy.
        if (null != callback) {
            callback.onCallbackDestroy();
            callback = null;
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Pending lookup and link calls are cancelled so their replies do not reach a paused
        // fragment; the host stays marked paused until onFragmentResume.
        if (null != infoRequest) {
            infoRequest.cancel();
        }
        if (null != submitRequest) {
            submitRequest.cancel();
        }
        callback.setPaused(true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        callback.setPaused(false);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // With a footer added, parent.getAdapter() is the ListView's wrapping adapter, so the
        // footer position reports ITEM_VIEW_TYPE_HEADER_OR_FOOTER and every other position reports
        // its ChildEntry type.
        final int viewType = parent.getAdapter().getItemViewType(position);

        switch (viewType) {
            case TYPE_NORMAL: {
                onPlaceholderClick();
                break;
            }
            case TYPE_ADD: {
                addChild(position);
                break;
            }
            case TYPE_DELETE: {
                // A delete row sits directly after its input row, so position minus one is the
                // input entry to remove together with this row.
                removeChild(position - 1);
                break;
            }
            case AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER: {
                // Tapping the footer row itself behaves like its button.
                submit(view);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLeftViewClick(final TextView leftTextView) {
        // Work the base class reports as running is cancelled before leaving.
        if (isExecuting()) {
            cancelExecute();
        }
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getInt gives 0, which is ORIGIN_PARENT, when the key is absent; origin must be
        // set before the adapter is attached because getCount reads it.
        origin = getArguments().getInt(ARG_ORIGIN);

        final HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        listView = (ListView) findView(R.id.list);
        final View footer =
                LayoutInflater.from(getActivityContext()).inflate(R.layout.view_round_button, listView, false);
        // The footer holds the submit button and is added before the adapter is set.
        listView.addFooterView(footer);

        final View button = footer.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submit(view);
            }
        });

        adapter = new ChildrenAdapter();
        // Seeds the list with one input row and one add row; position 0 skips the check on the row
        // above.
        addChild(0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void submit(final View view) {
        // Collects names only from entries whose lookup has filled a nickname; action rows and
        // unconfirmed names are skipped. For names A, B and C where only B has no nickname yet,
        // ids becomes "A,C".
        String ids = null;
        final int count = children.size();
        for (int i = 0; i < count; i++) {
            final ChildEntry entry = children.get(i);
            if (TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.nickname)) {
                continue;
            }

            if (!TextUtils.isEmpty(ids)) {
                ids = ids + "," + entry.name;
            } else {
                ids = entry.name;
            }
        }

        // Nothing is sent when no entry has been confirmed.
        if (TextUtils.isEmpty(ids)) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_at_least_one_child),
                    2000).show();
            return;
        }

        // Both origins hand the ids to the host before their own request.
        callback.saveChildIds(ids);
        // Login origin lets the host log in first and binds the children once the user loads; a
        // cancelled login does nothing here.
        if (origin == ORIGIN_LOGIN) {
            callback.requestLogin(new LoginActivity.CancelableUserLoadCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onUserLoaded(final User user) {
                    callback.bindChildren(ChildrenFragment.this);
                }
            });
        } else if (origin == ORIGIN_PARENT) {
            // Only one link request runs at a time; a repeated submit drops the earlier one.
            if (null != submitRequest) {
                submitRequest.cancel();
            }

            final String finalIds = ids;
            ApiRequestFactory.addRequest(submitRequest = ApiRequestFactory.getInstance().linkChild(callback.isUserBound(),
                    String.valueOf(callback.getCloudUserId()), finalIds, new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject json) {
                            // Codes 1 and 2 both count as success, with 2 also showing its
                            // message; any other code shows its message if present and then takes
                            // the error path with a null error.
                            final int code = json.optInt("code");
                            if (code == 1 || code == 2) {
                                if (code == 2) {
                                    final String message = json.optString("msg");
                                    CloudToast.makeText(getActivityContext(), message, 2000).show();
                                }

                                showSuccessDialog();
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
                            // Also reached from onResponse with a null error; auth handling runs
                            // only while the user is not bound.
                            submitRequest.cancel();

                            if (!callback.isUserBound()) {
                                handleAuthError(error, getActivity(), LoginActivity.class);
                            }
                        }
                    }));
        }
    }

    public static ChildrenFragment newInstance(final int origin) {
        final ChildrenFragment fragment = new ChildrenFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_ORIGIN, origin);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void addChild(final int position) {
        // A new row may be added only once the input row just above this add row has a name;
        // position 0 has no such row.
        if (position > 0 && TextUtils.isEmpty(children.get(position - 1).name)) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_validate_child_user_name),
                    2000).show();
            return;
        }

        // The list is capped at seven entries. From N,D,N,D,N,A a tap on the add row turns it into
        // D and appends N, giving seven entries: four input rows and no trailing add row.
        if (children.size() >= 7) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_child_number_out_of_limit),
                    2000).show();
            return;
        }

        // The tapped add row becomes the delete row of the input above it, so each input row stays
        // followed by its own action row.
        if (position > 0) {
            children.get(position).type = TYPE_DELETE;
        }

        final ChildEntry child = new ChildEntry();
        child.type = TYPE_NORMAL;
        children.add(child);

        // A new add row follows only while under the cap, so a full list ends in an input row.
        if (children.size() < 7) {
            final ChildEntry add = new ChildEntry();
            add.type = TYPE_ADD;
            children.add(add);
        }

        adapter.notifyDataSetChanged();
    }

    private void removeChild(final int position) {
        final ChildEntry child = children.get(position);
        final ChildEntry add = children.get(position + 1);
        // When the pair is the last two entries, the action row is dropped and the input entry
        // itself turns into the add row.
        if (position + 2 == children.size()) {
            children.remove(add);
            child.type = TYPE_ADD;
        } else {
            // Otherwise both entries go. From N,D,N,D,N,D,N, removing the first pair leaves
            // N,D,N,D,N, and the check below then appends an add row.
            children.remove(child);
            children.remove(add);
            // A full list ends in an input row; its add row comes back once an entry is gone.
            if (children.get(children.size() - 1).type == TYPE_NORMAL) {
                children.add(new ChildEntry());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void updateChildName(final ChildEntry child, final Editable editable) {
        // Rebinding a row calls setText, which reaches here with the same text; returning when the
        // name is unchanged and already has a nickname keeps that nickname. An unchanged name with
        // no nickname yet falls through and may schedule a new lookup.
        if (ObjectUtils.equal(child.name, editable.toString()) && null != child.nickname) {
            return;
        }

        child.name = editable.toString();
        // Any edit clears the earlier nickname, so submit skips this entry until a lookup for the
        // new name succeeds.
        child.nickname = null;

        final int length = editable.length();
        // Names shorter than nine characters are stored but never looked up.
        if (length >= 9) {
            // A lookup still waiting is cancelled together with its request before a new one is
            // scheduled.
            if (null != infoTask) {
                MainThreadRunner.cancel(infoTask);
                infoTask = null;
                if (null != infoRequest) {
                    infoRequest.cancel();
                    infoRequest = null;
                }
            }

            // The name is captured now, and the reply is matched against entries by this value
            // rather than by row.
            final String name = editable.toString();
            infoTask = new BaseFragment.FragmentTask("Child Info Request", this) {
                @Override
                public void execute() {
                    if (null != infoRequest) {
                        infoRequest.cancel();
                    }

                    ApiRequestFactory.addRequest(infoRequest = ApiRequestFactory.getInstance().findAccountByName(
                            callback.isUserBound(), name,
                            new Response.ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {
                                    final int code = response.optInt("code");
                                    if (code == 1 || code == 2) {
                                        if (code == 2) {
                                            final String message = response.optString("msg");
                                            CloudToast.makeText(getActivityContext(), message, 2000).show();
                                        }

                                        // A success reply without a user object is handled like a
                                        // failed lookup.
                                        final JSONObject json = response.optJSONObject("user");
                                        if (null == json) {
                                            onErrorResponse(null);
                                            return;
                                        }

                                        infoRequest = null;
                                        final String nickname = json.optString("userNickName");

                                        try {
                                            // The nickname goes to every entry with a matching
                                            // name; if the name was edited meanwhile, no entry
                                            // matches and the reply is dropped.
                                            for (final ChildEntry child : children) {
                                                if (name.equals(child.name)) {
                                                    child.nickname = nickname;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        } catch (final Exception ignored) {
                                        }
                                    } else {
                                        final String message = response.optString("msg");
                                        if (!TextUtils.isEmpty(message)) {
                                            CloudToast.makeText(getActivityContext(), message, 3500)
                                                    .show();
                                        }
                                        onErrorResponse(null);
                                    }
                                }

                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // Every failure, including a non-success code or a missing
                                    // user, shows the invalid-name hint and clears infoRequest.
                                    CloudToast.makeText(getActivityContext(),
                                            getString(R.string.input_validate_child_user_name),
                                            2000).show();
                                    infoRequest = null;

                                    if (!callback.isUserBound()) {
                                        handleAuthError(error, getActivity(), LoginActivity.class);
                                    }
                                }
                            }));
                }
            };

            // Because of the 100 ms delay, another qualifying edit within that window cancels this
            // task before it sends anything, so only the latest name is looked up.
            MainThreadRunner.postDelayed(infoTask, 100L);
        }
    }

    private void showSuccessDialog() {
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.TITLE_ICON,
                getString(R.string.binding_children_success), null, getString(R.string.sure),
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming the success dialog leaves the screen the same way as the back
                        // key.
                        onFragmentBackPressed();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
    }

    private void onPlaceholderClick() {
    }

    static class ChildViewHolder {
        EditText inputView;
        TextView nameView;
        View tipsView;
        ChildNameWatcher watcher;
    }

    /**
     * type defaults to TYPE_ADD, which removeChild relies on when it appends a bare entry as the
     * add row. name holds text typed into an input row, and nickname is set only by a successful
     * lookup of that name.
     */
    static class ChildEntry {
        String name;
        String nickname;
        int type = TYPE_ADD;
    }

    /**
     * Host contract required in onAttach; saveChildIds receives the comma-separated names from
     * submit, and setPaused follows this fragment's pause and resume.
     */
    public interface Callback {
        void bindChildren(final ChildrenFragment fragment);

        void requestLogin(final LoginActivity.CancelableUserLoadCallback callback);

        void onCallbackDestroy();

        boolean isUserBound();

        long getCloudUserId();

        void setPaused(boolean paused);

        void saveChildIds(final String ids);
    }

    /**
     * One watcher per input view; its child field is repointed on each bind, so typed text goes to
     * the entry currently shown.
     */
    class ChildNameWatcher implements TextWatcher {
        ChildEntry child;

        @Override
        public void afterTextChanged(final Editable s) {
            updateChildName(child, s);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    }

    class ChildrenAdapter extends BaseAdapter {

        private View getAddView(final int position, final View convertView, final ViewGroup parent,
                                final Context context) {
            View view = convertView;
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.view_item_children_add, parent, false);
            }
            return view;
        }

        private View getDeleteView(final int position, final View convertView, final ViewGroup parent,
                                   final Context context) {
            View view = convertView;
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.view_item_children_delete, parent, false);
            }
            return view;
        }

        private View getNormalView(final int position, final View convertView, final ViewGroup parent,
                                   final Context context) {
            View view = convertView;
            ChildViewHolder holder;
            if (null == convertView) {
                view = LayoutInflater.from(context).inflate(R.layout.view_item_children_normal, parent, false);
                holder = new ChildViewHolder();
                holder.inputView = (EditText) view.findViewById(R.id.child_id);
                holder.nameView = (TextView) view.findViewById(R.id.child_name);
                holder.tipsView = view.findViewById(R.id.child_name_tips);
                holder.watcher = new ChildNameWatcher();
                holder.inputView.addTextChangedListener(holder.watcher);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final ChildEntry child = getItem(position);
            // The watcher is retargeted before setText, because setText fires afterTextChanged and
            // would otherwise write this text into the entry the recycled view showed before.
            holder.watcher.child = child;
            holder.inputView.setText(child.name);
            holder.inputView.setFocusable(true);
            // Focus and an end-of-text cursor are applied on each bind, so the most recently bound
            // input row takes focus.
            holder.inputView.requestFocus();
            holder.inputView.setSelection(holder.inputView.getText().toString().length());

            // Nickname and tips are shown only once a lookup has confirmed the current name.
            if (TextUtils.isEmpty(child.name) || TextUtils.isEmpty(child.nickname)) {
                holder.nameView.setVisibility(View.GONE);
                holder.tipsView.setVisibility(View.GONE);
            } else {
                holder.nameView.setText(child.nickname);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.tipsView.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Parent origin exposes only the first entry, a single input row, so only that row and
            // the footer are shown.
            if (origin == ORIGIN_PARENT) {
                return 1;
            }

            return children.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // The entry's type is the view type, so ListView only passes a convertView recycled
            // from a row of the same type.
            final ChildEntry child = getItem(position);
            return child.type;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = null;
            final Context context = parent.getContext();
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_NORMAL: {
                    view = getNormalView(position, convertView, parent, context);
                    break;
                }
                case TYPE_ADD: {
                    view = getAddView(position, convertView, parent, context);
                    break;
                }
                case TYPE_DELETE: {
                    view = getDeleteView(position, convertView, parent, context);
                    break;
                }
            }
            return view;
        }

        @Override
        public ChildEntry getItem(final int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * The three types match TYPE_NORMAL, TYPE_ADD and TYPE_DELETE; ListView handles the footer
         * outside this count.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
