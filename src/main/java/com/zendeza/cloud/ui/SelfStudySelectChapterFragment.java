/*
 * Lets the user pick a chapter for self study from a tree fetched from the server and shown as a
 * flat, expandable RecyclerView list. Each resume sets the head title and reloads the tree through
 * loadChapterTree, which parses the nested JSON into ChapterNode objects under the adapter's root
 * node and shows only the top level. TreeAdapter keeps the visible rows in one list.
 * ParentViewHolder inserts a node's children right after it when opened and removes all its shown
 * descendants when closed. A tap on a leaf's question view reaches the host through
 * ChapterCallback.onChapterSelected, and the right header button confirms through
 * onChapterConfirmed.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.PaperTreeAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedImageView;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.ListDivider;
import com.zendeza.common.util.ArrayUtils;
import com.zendeza.common.util.CollectionUtils;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自主学习模块-选择章节
 */
public class SelfStudySelectChapterFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener, HeadView.RightViewClickListener, ContentView.ErrorClickListener, ExerciseSelectListener {
    public static final String TAG = "SelfStudySelectChapterFragment";

    private ContentView contentView;
    private HeadView headView;
    private RecyclerView recyclerView;
    private PaperTreeAdapter listAdapter;
    private List<PaperDetail> chapters = new ArrayList<>();
    private ListView listView;
    private ChapterCallback callback;
    /**
     * The in-flight tree request, or null once a response or error has been handled;
     * loadChapterTree cancels it before issuing another.
     */
    private Request request;
    private TreeAdapter treeAdapter;

    /**
     * Cancelling the previous request first means only the newest response rebuilds the tree. The
     * host's assignment id must parse as an int or Integer.parseInt throws.
     */
    private void loadChapterTree() {
        if (null != request) {
            request.cancel();
        }
        contentView.showLoading();
        ApiRequestFactory.add(request = ApiRequestFactory.getInstance().getKnowledgeTree(callback.getChapterId(), Integer.parseInt(callback.getAssignmentId()), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                // Codes 1 and 2 both count as success; 2 also carries a message that is shown
                // before the tree is drawn.
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // The root node is reused across loads, so its old children are cleared before
                    // parsing; the rows are then replaced with only the top-level chapters, which
                    // leaves every deeper level hidden until opened.
                    ChapterNode rootNode = treeAdapter.rootNode;
                    rootNode.clear();
                    parseChapters(0, rootNode, json.optJSONArray("tree"));
                    treeAdapter.updateItems(0, rootNode.children, true);

                    contentView.showContent();
                    request = null;
                } else {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    // Any other code goes through the same error path, with a null error passed on
                    // to handleAuthError.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
                contentView.showError();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }

            // Depth-first walk: each JSON object becomes a node at the given depth under
            // parentNode, and its children array is parsed one level deeper; entries that are not
            // objects are skipped. A children list is created only when the first child arrives,
            // so a leaf keeps children null, which bind relies on. Example: [{ID:a,
            // children:[{ID:b}]}] gives a at depth 0 with child b at depth 1, and b.children stays
            // null.
            private void parseChapters(int depth, ChapterNode parentNode, JSONArray chapters) {
                if (ArrayUtils.isEmpty(chapters)) {
                    return;
                }
                final int N = chapters.length();
                for (int index = 0; index < N; index++) {
                    JSONObject chapter = chapters.optJSONObject(index);
                    if (null != chapter) {
                        ChapterNode node = new ChapterNode(depth, ParentViewHolder.VIEW_TYPE_PARENT, parentNode, chapter.optString("ID"), chapter.optString("Name"));
                        if (null == parentNode.children) {
                            // Capacity is the sibling count of the array being parsed.
                            parentNode.children = ListUtils.newArrayListWithCapacity(N);
                        }
                        parentNode.children.add(node);
                        parseChapters(depth + 1, node, chapter.optJSONArray("children"));
                    }
                }
            }
        }));
    }

    public static SelfStudySelectChapterFragment newInstance() {
        return new SelfStudySelectChapterFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The container supplies ids and the title and receives the selection and the
        // confirmation.
        if (activity instanceof ChapterCallback) {
            callback = (ChapterCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the SelfStudySelectChapterFragment#Callback.");
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstudy_selectchapter, container, false);
    }

    @Override
    public void onErrorClick(View view) {

    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloading on every resume rebuilds the tree, so open and closed state is reset each
        // time.
        headView.setRightText(callback.getTitle());
        loadChapterTree();
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onRightViewClick(TextView rightView) {
        // The right header button confirms the choice to the host.
        callback.onChapterConfirmed(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);
        contentView = (ContentView) findViewById(R.id.content);
        contentView.setContentListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_content);
        recyclerView.addItemDecoration(new ListDivider(getActivityContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        // The adapter keeps the parsed assignment id and reports question taps back to this
        // fragment as its ExerciseSelectListener.
        treeAdapter = new TreeAdapter(Integer.parseInt(callback.getAssignmentId()), false, this);
        recyclerView.setAdapter(treeAdapter);
    }

    @Override
    public void onExerciseSelected(JSONObject query, String type) {
        // Both selection callbacks only hand this fragment to the host.
        callback.onChapterSelected(this);
    }

    @Override
    public void onExerciseSelectedInRange(JSONObject query, String startTime, String endTime, boolean dateLimit) {
        callback.onChapterSelected(this);
    }

    public interface ChapterCallback {

        void onChapterConfirmed(SelfStudySelectChapterFragment fragment);

        void onChapterSelected(SelfStudySelectChapterFragment fragment);

        String getAssignmentId();

        String getChapterId();

        String getTitle();
    }

    /**
     * Base of all rows: depth drives indentation in bind and viewType picks the view holder.
     */
    static class TreeNode {
        final int depth;
        final int viewType;

        TreeNode(int depth, int viewType) {
            this.depth = depth;
            this.viewType = viewType;
        }
    }

    /**
     * Chapter in the tree; parent is null only for the adapter's root. The flag expanded is true
     * while the node's children are not in the visible list and false while they are shown, so new
     * nodes start with children hidden.
     */
    static class ChapterNode extends TreeNode {

        final ChapterNode parent;
        final String id;
        final String name;

        List<ChapterNode> children;

        List<ExerciseNode> exercises;

        /**
         * Question count sent in the query built for this chapter.
         */
        int questionCount = 10;

        boolean expanded = true;

        ChapterNode(int depth, int viewType, ChapterNode parent, String id, String name) {
            super(depth, viewType);
            this.parent = parent;
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ChapterNode)) return false;

            ChapterNode that = (ChapterNode) o;

            // Identity is the id alone, so two nodes with the same ID compare equal whatever their
            // name or depth.
            return ObjectUtils.equal(this.id, that.id);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(id);
        }

        /**
         * Empties the lists but keeps them, so a non-null children list stays non-null after a
         * clear.
         */
        public void clear() {
            if (null != children) {
                children.clear();
            }
            if (null != exercises) {
                exercises.clear();
            }
        }
    }

    static class ExerciseNode extends TreeNode {

        final ChapterNode parent;
        final String id;
        final String type;
        final String title;
        final String code;
        final int index;

        boolean checked = false;

        ExerciseNode(int depth, int viewType, ChapterNode parent, int index, String id, String title, String type, String code) {
            super(depth, viewType);
            this.index = index;
            this.parent = parent;
            this.id = id;
            this.title = title;
            this.type = type;
            this.code = code;
        }
    }

    /**
     * Base view holder that binds one TreeNode and keeps the adapter so click handlers can edit
     * the rows.
     */
    public abstract static class TreeViewHolder extends RecyclerView.ViewHolder {

        protected TreeAdapter adapter;
        protected int cachedPadding;

        public TreeViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bind(TreeNode node, int position);

        /**
         * Unchecked cast to the caller's expected type; a wrong type fails where the result is
         * assigned.
         */
        protected <T extends View> T findView(@IdRes int resId) {
            return (T) itemView.findViewById(resId);
        }

        protected Context getContext() {
            return itemView.getContext();
        }

        /**
         * Resolves the per-level indent once and caches it; zero marks it as not yet read.
         */
        protected int getBasePadding() {
            if (cachedPadding == 0) {
                cachedPadding = getContext().getResources().getDimensionPixelSize(R.dimen.tree_left_base_padding_size);
            }
            return cachedPadding;
        }
    }

    public static class ParentViewHolder extends TreeViewHolder implements View.OnClickListener {

        /**
         * The only view type the adapter knows; onCreateViewHolder throws for any other.
         */
        public static final int VIEW_TYPE_PARENT = 0;
        private final View container;
        private final CheckedImageView indicator;
        private final TextView nameView;
        private final TextView questionsView;
        private ChapterNode node;

        /**
         * Both the row container and the question view send clicks to onClick, which tells them
         * apart by view.
         */
        public ParentViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView, adapter);
            container = findView(R.id.container);
            container.setOnClickListener(this);
            indicator = findView(R.id.indicator);
            nameView = findView(R.id.name);
            questionsView = findView(R.id.view_ques);
            questionsView.setOnClickListener(this);
        }

        public static ParentViewHolder create(Context context, ViewGroup container, TreeAdapter adapter) {
            View inflated = LayoutInflater.from(context).inflate(R.layout.view_selfstudy_treelist_item_parent, container, false);
            return new ParentViewHolder(inflated, adapter);
        }

        @Override
        public void onClick(View v) {
            // The node is looked up by the holder's current adapter position, so clicks act on the
            // row as it stands after earlier inserts and removals.
            final int position = getAdapterPosition();
            ChapterNode node = (ChapterNode) adapter.getItem(position);
            Context context = v.getContext();
            final TreeAdapter adapter = this.adapter;
            if (v == container) {
                // Tapping the row flips its state: a node whose children are hidden gets them
                // inserted, and one whose children are shown has them removed.
                toggleExpand(context, !node.expanded, position, node, adapter);
            } else if (v == questionsView) {
                try {
                    // The question view sends a query for this chapter alone, because all is
                    // false, with the chapter name as the type argument.
                    adapter.forwardToCallback(adapter.buildQueryJson(node, false), node.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void bind(TreeNode node, int position) {
            ChapterNode viewNode = (ChapterNode) node;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
            // Indent grows with depth on top of a fixed 15dp margin; with a base padding of 20px,
            // a depth-2 node gets 40px plus the pixel value of 15dp.
            layoutParams.leftMargin = viewNode.depth * getBasePadding() + CloudUtils.dpToPx(getContext(), (float) Math.floor(15));
            indicator.setLayoutParams(layoutParams);

            nameView.setText(getContext().getString(R.string.assignment_tree_item, viewNode.name));
            indicator.setChecked(!viewNode.expanded);
            // A node with no children gets the plain icon and one with children the checkable
            // indicator.
            if (CollectionUtils.isEmpty(viewNode.children)) {
                indicator.setImageResource(R.drawable.icon_expandlistview_more2);
            } else {
                indicator.setImageResource(R.drawable.bg_selfstudy_tree_checkable_indicator);
            }
            // Count 0 marks a node with a children list and 1 a leaf; the four branches reduce to
            // that choice.
            if (viewNode.children != null && viewNode.expanded) {
                updateIndicator(viewNode.expanded, 0);
            } else if (viewNode.children == null && viewNode.expanded) {
                updateIndicator(viewNode.expanded, 1);
            } else if (viewNode.children != null && !viewNode.expanded) {
                updateIndicator(viewNode.expanded, 0);
            } else if (viewNode.children == null && !viewNode.expanded) {
                updateIndicator(viewNode.expanded, 1);
            }
        }

        /**
         * For a node with children the indicator is checked while its children are shown and the
         * question view is hidden. For a leaf the indicator is checked while expanded is true and
         * the question view is shown, so only leaves offer the question link.
         */
        private void updateIndicator(boolean expand, int count) {
            if (!expand) {
                if (count == 0) {
                    indicator.setChecked(true);
                    questionsView.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setChecked(false);
                    questionsView.setVisibility(View.VISIBLE);
                }
            } else {
                if (count == 0) {
                    indicator.setChecked(false);
                    questionsView.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setChecked(true);
                    questionsView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The flag passed in is the new value of node.expanded: false inserts the direct children
         * after position, true removes the node's shown descendants. Closing first closes every
         * open child recursively, so on reopening each direct child appears with its own children
         * hidden.
         */
        void toggleExpand(Context context, boolean expand, int position, ChapterNode node, TreeAdapter adapter) {
            if (!expand) {//展开
                node.expanded = false;
                adapter.notifyItemChanged(position);
                if (!CollectionUtils.isEmpty(node.children)) {
                    adapter.insertItems(position + 1, node.children);
                }
            } else {//收起
                node.expanded = true;
                adapter.notifyItemChanged(position);
                if (!CollectionUtils.isEmpty(node.children)) {
                    int size = node.children.size();
                    for (int i = 0; i < size; i++) {
                        ChapterNode child = node.children.get(i);
                        if (!child.expanded) {
                            // shown descendants follow the parent contiguously, so they are removed from the same start
                            toggleExpand(context, true, position, child, adapter);
                        }
                    }
                    // After the recursive calls have removed the deeper rows, the node's direct
                    // children are the next size rows after it. Example: rows P, b, b1, b2, c with
                    // b open: the call for b removes two rows at position+1 and this call removes
                    // two more, four in all, the rows P showed.
                    adapter.removeItems(position + 1, size);
                }
            }
        }
    }

    static class TreeAdapter extends RecyclerView.Adapter<TreeViewHolder> {

        /**
         * Invisible root at depth -1 whose children are the top-level chapters; it never appears
         * in items.
         */
        private final ChapterNode rootNode;
        /**
         * The visible rows in display order; indexes here are adapter positions.
         */
        private final List<TreeNode> items = ListUtils.newArrayList();
        private final int assignmentId;
        private boolean expandAll = false;
        private ExerciseSelectListener callback;


        TreeAdapter(int assignmentId, boolean expandAll, ExerciseSelectListener callback) {
            this.rootNode = new ChapterNode(-1, ParentViewHolder.VIEW_TYPE_PARENT, null, "tree", "");
            this.assignmentId = assignmentId;
            this.expandAll = expandAll;
            this.callback = callback;
        }

        /**
         * With checked false the result is one entry for this node. With checked true the leaves
         * under the node are collected depth-first, and a node contributes itself only when its
         * subtree yields nothing, which for a non-null node means it has no children. Example: A
         * with children B (leaf) and C (children D, E) gives entries for B, D and E, each holding
         * type, id and count.
         */
        private JSONArray collectExercises(ChapterNode node, boolean checked) throws JSONException {
            if (null == node) {
                return null;
            }
            JSONArray result = new JSONArray();
            if (checked && !CollectionUtils.isEmpty(node.children)) {
                for (ChapterNode child : node.children) {
                    JSONArray array = collectExercises(child, checked);
                    if (null != array) {
                        for (int index = 0, size = array.length(); index < size; index++) {
                            result.put(array.get(index));
                        }
                    }
                }
            }
            if (ArrayUtils.isEmpty(result)) {
                JSONObject json = new JSONObject();
                json.put("type", "exercise");
                json.put("id", node.id);
                json.put("count", node.questionCount);
                result.put(json);
            }
            return result;
        }

        private TreeNode getItem(final int position) {
            return items.get(position);
        }

        private List<TreeNode> getItems() {
            return items;
        }

        public boolean isExpandAll() {
            return expandAll;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            TreeNode node = getItem(position);
            // A null row falls back to view type 0, the parent type.
            return null != node ? node.viewType : 0;
        }

        @Override
        public TreeViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            Context context = container.getContext();
            switch (viewType) {
                case ParentViewHolder.VIEW_TYPE_PARENT:
                    return ParentViewHolder.create(context, container, this);
                default:
                    throw new IllegalArgumentException("Unknown view type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(TreeViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }

        public void insertItems(int position, final List<? extends TreeNode> nodes) {
            updateItems(position, nodes, false);
        }

        /**
         * With clear the list is replaced from position 0 and fully redrawn. Otherwise nodes go in
         * at position with a range insert, which reads nodes.size(), so callers pass a non-empty
         * list as toggleExpand does.
         */
        public void updateItems(int position, final List<? extends TreeNode> nodes, boolean clear) {
            if (clear) {
                this.items.clear();
                position = 0;
            }
            if (!CollectionUtils.isEmpty(nodes)) {
                this.items.addAll(position, nodes);
            }
            if (clear) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(position, nodes.size());
            }
        }

        /**
         * Stops early when fewer rows remain after position, but still reports N rows removed.
         */
        public void removeItems(int position, int N) {
            for (int index = 0; index < N && items.size() > position; index++) {
                items.remove(position);
            }
            notifyItemRangeRemoved(position, N);
        }

        /**
         * Returns null for a null node and an empty object when the query array is empty;
         * otherwise the query goes in with page 0.
         */
        public JSONObject buildQueryJson(ChapterNode node, boolean all) throws JSONException {
            if (null == node) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray query = collectExercises(node, all);
            if (!ArrayUtils.isEmpty(query)) {
                json.put("query", query);
                json.put("page", 0);
            }
            return json;
        }

        public void forwardToCallback(JSONObject json, String type) {
            // Without a listener the query is dropped.
            if (null != callback) {
                callback.onExerciseSelected(json, type);
            }
        }
    }
}
