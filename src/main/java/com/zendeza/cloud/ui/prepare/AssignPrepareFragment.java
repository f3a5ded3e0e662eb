/*
 * Builds an assignment from one of two trees: a textbook-material tree for the chosen book
 * version, and a subject knowledge tree. On resume it requests the book catalog and the knowledge
 * catalog, and it requests the material tree when the host reports a pending reload. Each response
 * is parsed into TreeNode hierarchies owned by two TreeAdapter instances. One shared ContentView
 * shows loading, error, empty or content, based on the state of the adapter whose tab is checked.
 * The host activity, reached through the static Callback, holds the selected exercises and the
 * saved book and version, and receives the query when a node's question button is tapped.
 */
package com.zendeza.cloud.ui.prepare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.android.ycl.volley.image.Image;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.ExerciseSelectListener;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.ui.adapters.BookVersionAdapter;
import com.zendeza.cloud.ui.adapters.BookVersionAdapter2;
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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the tabs, the book sheet and the total-count button. The
 * two book-sheet adapters report picks back through onBookSelected and onVersionSelected, and both
 * TreeAdapters call onSubmit through ExerciseSelectListener.
 */
public class AssignPrepareFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener, ContentView.ErrorClickListener,
        BookVersionAdapter.OnBookSelectListener, BookVersionAdapter2.VersionSelectListener, ExerciseSelectListener {

    /**
     * Passed to cancelAll in onDestroy, so image requests queued under this tag stop when the
     * fragment is destroyed.
     */
    public static final String TAG = "AssignPrepareFragment";

    /**
     * Assigned in onAttach and set to null in onDetach, and static, so it holds the most recently
     * attached host. The lifecycle and listener methods below dereference it without a check, so
     * they assume they run between those two calls.
     */
    public static Callback callback;
    private static Context appContext;

    private HeadView headView;
    private LinearLayout headTitleLayout;
    private CheckedTextView knowledgeTab;
    private CheckedTextView materialTab;
    private View textbookToggle;
    private CheckedImageView changeIndicator;
    private ContentView contentView;
    private RecyclerView contentRecycler;
    private TextView gradeText;
    private CheckedTextView totalCountView;
    /**
     * Both adapters are built in onViewCreated for the same subject; each keeps its own root node,
     * visible rows and load state, and the recycler shows only one at a time.
     */
    private TreeAdapter materialAdapter;
    private TreeAdapter knowledgeAdapter;

    private View chooseBookLayout;
    private ListView bookVersionList;
    private ListView gradeInfoList;
    private BookVersionAdapter bookVersionAdapter;
    private BookVersionAdapter2 gradeInfoAdapter;

    /**
     * Each load method cancels the previous request held here before it starts a new one, and
     * onFragmentPause cancels all three. The material and knowledge fields go back to null when
     * their request completes; the book field is never cleared.
     */
    private Request materialRequest;
    private Request knowledgeRequest;
    private Request bookRequest;

    public static AssignPrepareFragment newInstance() {
        return new AssignPrepareFragment();
    }

    /**
     * Runs on every resume and every time the fragment is shown again, so the book and knowledge
     * catalogs are fetched again each time. If the pending flag is still set when the book catalog
     * arrives, applyBookTree requests the material tree a second time, and loadMaterialTree
     * cancels the earlier request first.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        gradeText.setText(getString(R.string.on_getting_textbook));

        loadBookTree();
        loadKnowledgeTree();

        if(callback.isReloadPending()){
            loadMaterialTree();
            callback.setSheetVisible(true);
        }

        // Both sizes come from the host's selection maps, so the button reflects selections made
        // on other screens.
        updateTotalCount(callback.getSingleMap().size(), callback.getVideoMap().size());
    }

    /**
     * Called from collapseChooseView, so closing an open book sheet always refetches the material
     * tree for whatever version is current in the host.
     */
    private void reloadMaterial(){
        loadMaterialTree();
    }

    /**
     * Cancelling here keeps late responses from updating views or adapters while the fragment is
     * paused.
     */
    @Override
    public void onFragmentPause() {
        callback.setSheetVisible(false);
        if (materialRequest != null) {
            materialRequest.cancel();
        }
        if(bookRequest != null){
            bookRequest.cancel();
        }
        if(knowledgeRequest != null){
            knowledgeRequest.cancel();
        }
    }

    /**
     * Always returns true, so this fragment handles back. An open book sheet is closed first,
     * which also reloads the material tree; only a second press goes to the activity.
     */
    @Override
    public boolean onFragmentBackPressed() {
        if(chooseBookLayout.getVisibility() == View.VISIBLE){
            collapseChooseView(chooseBookLayout);
        }else{
            super.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with IllegalArgumentException, because every later step reads data from the
        // host through Callback.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException(
                    "The activity that user this fragment AssignPrepareFragment" +
                            "should implements its Callback.");
        }
        callback = (Callback) activity;
        appContext = activity;

    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    /**
     * Only the shown transition is handled, and it is treated as a full resume with fresh catalog
     * requests. Hiding runs no pause logic here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            onFragmentResume();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The sheet is made visible again before the reference is dropped, because setSheetVisible
        // can only be called while callback is non-null.
        callback.setSheetVisible(true);
        callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Image.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_prepare, container, false);
    }

    /**
     * onAttach runs before this, so callback is already set when the adapters read the subject.
     * The material tab and its adapter are the defaults; the book and version adapters start with
     * no data and are filled by applyBookTree and onBookSelected.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) lookupView(R.id.head_view);
        headView.setLeftClickListener(this);

        headTitleLayout = (LinearLayout) lookupView(R.id.head_title_layout);

        materialTab = (CheckedTextView) lookupView(R.id.cv_material);
        knowledgeTab = (CheckedTextView) lookupView(R.id.cv_knowledge);
        materialTab.setChecked(true);

        materialTab.setOnClickListener(this);
        knowledgeTab.setOnClickListener(this);

        textbookToggle = lookupView(R.id.textbook);
        changeIndicator = (CheckedImageView) lookupView(R.id.change);
        textbookToggle.setOnClickListener(this);

        contentView = (ContentView) lookupView(R.id.content);
        contentView.setContentListener(this);

        contentRecycler = (RecyclerView) lookupView(R.id.content_content);
        contentRecycler.addItemDecoration(new ListDivider(getActivityContext(), 1));
        contentRecycler.setLayoutManager(new LinearLayoutManager(getActivityContext()));

        // The flag marks the second adapter as the knowledge tree. onSubmit still derives the mode
        // from which tab is checked.
        materialAdapter = new TreeAdapter(callback.getSubject(), false, this);
        knowledgeAdapter = new TreeAdapter(callback.getSubject(), true, this);

        // set first default tree
        contentRecycler.setAdapter(materialAdapter);

        gradeText = (TextView) lookupView(R.id.grade);
        totalCountView = (CheckedTextView) lookupView(R.id.total_count);
        totalCountView.setOnClickListener(this);

        chooseBookLayout = lookupView(R.id.layout_choose_book_expandable);
        chooseBookLayout.setOnClickListener(this);
        bookVersionList = (ListView) chooseBookLayout.findViewById(R.id.list_book_version);
        gradeInfoList = (ListView) chooseBookLayout.findViewById(R.id.list_grade_info);
        bookVersionAdapter = new BookVersionAdapter(null);
        bookVersionAdapter.setOnBookSelectListener(this);
        bookVersionList.setAdapter(bookVersionAdapter);
        gradeInfoAdapter = new BookVersionAdapter2(null);
        gradeInfoAdapter.setOnVersionSelectedListener(this);
        gradeInfoList.setAdapter(gradeInfoAdapter);
    }

    /**
     * Dispatches on the clicked view. The textbook toggle opens a closed sheet and closes any
     * other; a tap on the sheet itself closes it; the total count submits; the tabs swap the
     * recycler's adapter.
     */
    @Override
    public void onClick(View v) {
        if (v == textbookToggle) {
            // Only GONE counts as closed. During a collapse animation the sheet is still VISIBLE,
            // so a tap in that window calls collapse again.
            if(chooseBookLayout.getVisibility() == View.GONE){
                expandChooseView(chooseBookLayout);
            }else {
                collapseChooseView(chooseBookLayout);
            }

        }else if(v == chooseBookLayout){
            collapseChooseView(chooseBookLayout);
        }else if (v == totalCountView) {
            // submit
            if (callback.getSingleMap().size() > 0 ||
                    callback.getVideoMap().size() > 0) {
                callback.startAssign(this);
            } else {
                CloudToast.makeText(v.getContext(), getString(R.string.assignment_no_exercise), 2000).show();
            }

        } else if (v == materialTab) {
            // Clicking an already checked tab changes nothing but unchecking the other tab.
            // updateContentState runs after the swap so the content view shows the new adapter's
            // load state, not the old one's.
            if (!materialTab.isChecked()) {
                materialTab.setChecked(true);
                textbookToggle.setVisibility(View.VISIBLE);

                contentRecycler.setAdapter(materialAdapter);
                updateContentState(materialAdapter);

            }
            knowledgeTab.setChecked(false);

        } else if (v == knowledgeTab) {
            if (!knowledgeTab.isChecked()) {
                knowledgeTab.setChecked(true);
                textbookToggle.setVisibility(View.GONE);
                // Book selection applies only to the material tree, so the sheet is closed when
                // leaving it. If the sheet was open, this also triggers a material reload.
                collapseChooseView(chooseBookLayout);

                contentRecycler.setAdapter(knowledgeAdapter);
                updateContentState(knowledgeAdapter);
            }
            materialTab.setChecked(false);
        }
    }

    /**
     * Does nothing unless the sheet is VISIBLE. Visibility changes to GONE only when the fade
     * ends, so the sheet stays drawn while it slides up. The material reload starts at once rather
     * than after the animation.
     */
    public void collapseChooseView(View layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            final View sliderSheet = layout;
            Animation fadeOut = AnimationUtils.loadAnimation(getActivityContext(), R.anim.out_fade);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sliderSheet.clearAnimation();
                    sliderSheet.setVisibility(View.GONE);
                    changeIndicator.setChecked(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation translate = AnimationUtils.
                    loadAnimation(getActivityContext(), R.anim.out_bottom_to_top);

            // false lets the translate and the fade each keep their own interpolator; both run
            // together on the sheet.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(translate);
            set.addAnimation(fadeOut);

            sliderSheet.startAnimation(set);
            reloadMaterial();
        }
    }

    /**
     * Returns early while an animation is still running, so repeated taps cannot stack expansions.
     * Visibility is set to VISIBLE before the animation starts so the slide-in is drawn; the
     * indicator is checked only when the fade ends.
     */
    private void expandChooseView(View layout) {
        final View sliderSheet = layout;
        Animation anim = sliderSheet.getAnimation();
        if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
            return;
        }
        // Drops a finished animation so the running check above does not see a stale one next
        // time.
        sliderSheet.setAnimation(null);

        if (sliderSheet.getVisibility() == View.VISIBLE) {
            return;
        }
        sliderSheet.setVisibility(View.VISIBLE);

        Animation fadeIn = AnimationUtils.loadAnimation(getActivityContext(), R.anim.in_fade);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sliderSheet.clearAnimation();
                sliderSheet.setVisibility(View.VISIBLE);
                changeIndicator.setChecked(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation translate = AnimationUtils.
                loadAnimation(getActivityContext(), R.anim.in_top_to_bottom);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translate);
        set.addAnimation(fadeIn);

        sliderSheet.startAnimation(set);
        clearPendingState();
    }

    /**
     * Retries only trees with no rows. A tree that loaded but came back empty (state 2) also has
     * zero rows, so it is requested again too.
     */
    @Override
    public void onErrorClick(View v) {
        if (materialAdapter.getItemCount() == 0) {
            loadMaterialTree();
        }
        if (knowledgeAdapter.getItemCount() == 0) {
            loadKnowledgeTree();
        }
    }

    /**
     * Called through TreeAdapter.notifySubmit when a row's question button is tapped. Only the
     * query and the node name are forwarded; the mode sent to the host is true when the material
     * tab is not checked.
     */
    @Override
    public void onSubmit(JSONObject query, String title, String parentCode, boolean isPoint) {
        callback.setExtraParams(query);
        callback.setNodeTitle(title);
        callback.setFragmentSelected(this, !materialTab.isChecked());
    }

    @Override
    public void onPendingResult(JSONObject pendingExtra, String classSeq) {
    }

    private void clearPendingState() {
    }

    /**
     * The label is formatted with the single count alone, but the checked state turns on when
     * either count is positive. For example, 0 singles and 2 videos give a label built from 0 with
     * the button checked.
     */
    private void updateTotalCount(int singleCount, int videoCount) {
        totalCountView.setText(getString(R.string.assignment_tree_total_count_novideo,
                singleCount));
        if (singleCount > 0 || videoCount > 0) {
            totalCountView.setChecked(true);
        } else {
            totalCountView.setChecked(false);
        }
    }

    /**
     * Fills the book list, preselects the book saved in the host, then calls onBookSelected with
     * index -1 to fill the version list for it. Any exception, such as one from malformed book
     * data, is turned into a toast, and the exception message is appended only when the test
     * server is in use.
     */
    private void applyBookTree(BookTree bookTree){
        try {
            bookVersionAdapter.setBooks(bookTree.books);
            //默认选中已存的教材
            bookVersionAdapter.selectBook(callback.getTextbookName());
            BookTree.Book book = bookVersionAdapter.getSelectedBook();
            if(bookTree.books.size() == 0){
                switchToKnowledge();
            }else {
                headTitleLayout.setVisibility(View.VISIBLE);
                onBookSelected(-1, book);
            }

            // Runs after the book and version values have been written to the host by
            // onBookSelected, so the material request uses the restored version.
            if(callback.isReloadPending()){
                loadMaterialTree();
                callback.setSheetVisible(true);
            }
        }catch(Exception e){
            if(getActivityContext() != null){
                String msg = getString(R.string.get_textbook_failed);
                if(ApiRequestFactory.useTestServer){
                    msg = msg + " " + e.getMessage();
                }
                CloudToast.makeText(getActivityContext(), msg,
                        3500).show();
            }
        }
    }

    /**
     * Keeps a flat list of the visible rows in display order. Showing a node's children inserts
     * them right after it, and hiding them removes that run. rootNode is never shown itself; its
     * children are the depth-0 rows placed in the list after each load.
     */
    static class TreeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final List<BaseNode> items = ListUtils.newArrayList();
        /**
         * Depth -1 puts the top-level nodes that parseBranch creates under it at depth 0. The load
         * callbacks clear and refill it on every successful response.
         */
        private final TreeNode rootNode = new TreeNode(-1, 0, null, "tree", "", null,false,false);

        private final int subject;
        /**
         * Set only by the load callbacks and read by updateContentState: 0 means loaded with rows,
         * 1 means the request failed, 2 means it loaded with no rows.
         */
        private int state = 0;
        private boolean knowledgeMode = false;

        private ExerciseSelectListener listener;

        TreeAdapter(int subject, boolean knowledgeMode, ExerciseSelectListener listener) {
            this.subject = subject;
            this.knowledgeMode = knowledgeMode;
            this.listener = listener;
        }

        public int getState() {
            return state;
        }

        public boolean isKnowledgeMode() {
            return knowledgeMode;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Every node the parsers create uses VIEW_TYPE_PARENT, which is 0. A null entry also maps
         * to 0.
         */
        @Override
        public int getItemViewType(int position) {
            BaseNode node = getItem(position);
            return node != null ? node.type : 0;
        }

        private BaseNode getItem(int position) {
            return items.get(position);
        }

        private List<BaseNode> getItems() {
            return items;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            switch (viewType) {
                case ParentViewHolder.VIEW_TYPE_PARENT:
                    return ParentViewHolder.create(context, parent, this);
                default:
                    // Only the parent row type has a holder, so any other node type fails when its
                    // view is created.
                    throw new IllegalArgumentException("Unknown view type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            viewHolder.bind(getItem(position), position);
        }

        public void addItems(int position, List<? extends BaseNode> nodeList) {
            updateItems(position, nodeList, false);
        }

        /**
         * With reset, the list is replaced and position is forced to 0, followed by a full
         * refresh. Without reset, the nodes are inserted at position. For example, [A,B,C] with
         * [x,y] at 1 becomes [A,x,y,B,C], and insertions are reported at 1 with a count of 2. On
         * the non-reset path nodeList must be non-null because its size is read; toggleNode only
         * passes a non-empty list.
         */
        public void updateItems(int position, List<? extends BaseNode> nodeList, boolean reset) {
            if (reset) {
                items.clear();
                position = 0;
            }

            if (!CollectionUtils.isNullOrEmpty(nodeList)) {
                items.addAll(position, nodeList);
            }

            if (reset) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(position, nodeList.size());
            }
        }

        /**
         * Removes the same index again and again because later rows shift down after each removal.
         * The size guard stops the loop once nothing is left at that index.
         */
        public void removeItems(int position, int itemCount) {
            for (int i = 0; i < itemCount && items.size() > position; i++) {
                items.remove(position);
            }

            notifyItemRangeRemoved(position, itemCount);
        }

        /**
         * Returns null for a null node. Otherwise buildQueryArray always yields at least one
         * entry, so the result always carries both "query" and page 0.
         */
        public JSONObject buildQuery(TreeNode node, boolean withChildren) throws JSONException {
            if (node == null) {
                return null;
            }
            JSONObject result = new JSONObject();
            JSONArray possibleQuery = buildQueryArray(node, withChildren);
            if (!ArrayUtils.isEmpty(possibleQuery)) {
                result.put("query", possibleQuery);
                result.put("page",0);
            }
            return result;
        }

        /**
         * With withChildren, the entries of all leaf descendants are collected; a node adds its
         * own entry only when its subtree produced none. For example, A with children B (a leaf)
         * and C (whose only child is the leaf D) gives [B, D], while withChildren false gives just
         * [A]. The row button uses false.
         */
        private JSONArray buildQueryArray(TreeNode node, boolean withChildren) throws JSONException {
            if (node == null) {
                return null;
            }
            JSONArray query = new JSONArray();
            if (withChildren) {
                if (!CollectionUtils.isNullOrEmpty(node.children)) {
                    for (TreeNode child : node.children) {
                        JSONArray childQuery = buildQueryArray(child, withChildren);
                        if (childQuery != null) {
                            for (int i = 0; i < childQuery.length(); i++) {
                                query.put(childQuery.get(i));
                            }
                        }
                    }
                }
            }

            if (ArrayUtils.isEmpty(query)) {
                JSONObject exerciseQuery = new JSONObject();
                exerciseQuery.put("type", "exercise");
                exerciseQuery.put("id", node.id);
                // questionCount starts at 10 on every node and is sent as the count. When
                // parentCode is null, org.json's put leaves the parent_code key out.
                exerciseQuery.put("count", node.questionCount);
                exerciseQuery.put("parent_code", node.parentCode);
                exerciseQuery.put("isPoint",node.isPoint);
                query.put(exerciseQuery);
            }
            return query;
        }

        /**
         * A null listener drops the submit silently. Both adapters are created with the fragment
         * as listener.
         */
        public void notifySubmit(JSONObject query, String classSeq, String knowPointId, boolean isRoot) {
            if (this.listener != null) {
                this.listener.onSubmit(query, classSeq, knowPointId, isRoot);
            }
        }

    }

    /**
     * depth sets the row's left indentation and type is returned as the RecyclerView view type.
     */
    static class BaseNode {
        final int depth;
        final int type;

        BaseNode(int depth, int type) {
            this.depth = depth;
            this.type = type;
        }
    }

    /**
     * A node of either tree. When expanded is true, the node's children are not in the adapter
     * list; toggleNode sets it to false when it inserts them. Equality and hashing use only id, so
     * nodes with the same id in different branches compare equal.
     */
    static class TreeNode extends BaseNode {
        final TreeNode parent;
        final String id;
        final String name;
        final String parentCode;
        final boolean isPoint;

        List<TreeNode> children;
        List<ExerciseNode> exercises;
        /**
         * Sent as the "count" value of this node's query entry.
         */
        int questionCount = 10;
        /**
         * Starts true for every parsed node, which matches the initial list where only depth-0
         * nodes are present.
         */
        boolean expanded = true;
        final boolean isRoot;

        TreeNode(int depth, int type, TreeNode parent, String id,
                 String name, String parentCode, boolean isPoint,
                 boolean isRoot) {
            super(depth, type);
            this.parent = parent;
            this.id = id;
            this.name = name;
            this.parentCode = parentCode;
            this.isPoint = isPoint;
            this.isRoot = isRoot;
        }

        /**
         * Empties the lists but keeps them, so a later parse appends into the same list objects
         * instead of adding to stale children.
         */
        public void clearChildren() {
            if (children != null) {
                children.clear();
            }
            if (exercises != null) {
                exercises.clear();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TreeNode)) {
                return false;
            }
            TreeNode other = (TreeNode) o;
            return ObjectUtils.equal(id, other.id);
        }


        @Override
        public int hashCode() {
            return ObjectUtils.hash(id);
        }
    }

    static class ExerciseNode extends BaseNode {
        final TreeNode parent;
        final int count;
        final String id;
        final String parentCode;
        final String isPoint;
        final String name;

        boolean selected = false;

        ExerciseNode(int depth, int type, TreeNode parent, int count, String id,
                     String parentCode, String isPoint, String name) {
            super(depth, type);
            this.parent = parent;
            this.count = count;
            this.id = id;
            this.parentCode = parentCode;
            this.isPoint = isPoint;
            this.name = name;
        }
    }

    /**
     * Contract the host activity must implement. The fragment reads the subject, the selection
     * maps, the saved book, version and textbook values, and the reload flag from it, and writes
     * back the chosen book and version fields, the node title and the submit query.
     */
    public interface Callback {
        int getSubject();

        Map<String, Single> getSingleMap();

        Map<String, Video> getVideoMap();

        void setCurrentBook(BookTree.Book currentBook);

        void setNodeTitle(CharSequence title);

        void setExtraParams(JSONObject extra);

        void setFragmentSelected(AssignPrepareFragment fragment, boolean knowledgeMode);

        void startAssign(AssignPrepareFragment fragment);

        void setSheetVisible(boolean visible);

        void setSubjectName(String currentSubjectName);

        void setVersionSeq(int version_seq);

        void setBookId(String id);

        void setBookName(String book_name);

        void setVersionId(String id);

        void setVersionLabel(String versionLabel);

        String getBookName();

        String getVersionName();

        String getTextbookName();

        String getCurrentVersionId();

        int getSavedVersionSeq();

        /**
         * Checked in onFragmentResume and again in applyBookTree; each check that is true triggers
         * a material load and shows the sheet.
         */
        boolean isReloadPending();

        BookTree getBookTree();

        void setBookTree(BookTree bookTree);

        void refreshData();
    }

    /**
     * Row holder for every TreeNode. Tapping the row shows or hides the node's children; tapping
     * the question button builds a query for this node alone and submits it.
     */
    public static class ParentViewHolder extends BaseViewHolder implements View.OnClickListener {
        public static final int VIEW_TYPE_PARENT = 0;

        private final View container;
        private final CheckedImageView indicatorView;
        private final CheckedImageView viewQuesButton;
        private final TextView nameView;

        private TreeNode boundNode;

        public static ParentViewHolder create(Context context, ViewGroup parent, TreeAdapter
                adapter) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.view_recycler_item_parent, parent, false);
            return new ParentViewHolder(itemView, adapter);
        }

        public ParentViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView, adapter);
            container = findView(R.id.container);
            container.setOnClickListener(this);
            indicatorView = findView(R.id.indicator);
            nameView = findView(R.id.name);
            viewQuesButton = findView(R.id.view_ques);
            viewQuesButton.setOnClickListener(this);
        }

        /**
         * Indentation is depth times the base padding; for example, depth 2 with a 16 px base
         * gives a 32 px left margin. The checked state set here is overwritten by updateIndicator
         * a few lines below.
         */
        @Override
        public void bind(BaseNode node, int position) {
            TreeNode treeNode = (TreeNode) node;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    indicatorView.getLayoutParams();
            layoutParams.leftMargin = treeNode.depth * getIndentPadding();
            indicatorView.setLayoutParams(layoutParams);

            nameView.setText(getContext().getString(R.string.assignment_tree_item, treeNode.name));
            indicatorView.setChecked(!treeNode.expanded);

            // Nodes with no children get the plain circle; nodes with children get the checkable
            // indicator, whose checked state shows whether their children are in the list.
            if(CollectionUtils.isNullOrEmpty(treeNode.children)) {
                indicatorView.setImageResource(R.drawable.ic_circle_blue);
            }else{
                indicatorView.setImageResource(R.drawable.bg_tree_checkable_indicator);
            }
            // Type 0 means the node has a children list and no exercises list; any other
            // combination passes type 1.
            if ( treeNode.exercises == null && treeNode.children != null) {
                updateIndicator(treeNode.expanded,0, treeNode.isRoot);
            } else {
                updateIndicator(treeNode.expanded,1, treeNode.isRoot);
            }
        }

        /**
         * Children shown with type 0: the indicator is checked and the question button hidden.
         * Children shown with type 1: the indicator is unchecked and the button shown. Children
         * hidden: the indicator is unchecked and the button shown, except on nodes flagged isRoot.
         * INVISIBLE keeps the button's space, so row layouts stay aligned.
         */
        private void updateIndicator(boolean expanded, int type, boolean isRoot) {
            if(!expanded){
                if(type==0) {
                    indicatorView.setChecked(true);
                    viewQuesButton.setVisibility(View.INVISIBLE);
                }else{
                    indicatorView.setChecked(false);
                    viewQuesButton.setVisibility(View.VISIBLE);
                }
            }else{
                indicatorView.setChecked(false);
                viewQuesButton.setVisibility(View.VISIBLE);
                if(isRoot) {
                    viewQuesButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or rebound; ignoring the tap
            // avoids reading a wrong index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            TreeAdapter adapter = this.adapter;
            TreeNode item = (TreeNode) adapter.getItem(position);
            Context context = v.getContext();

            if (v == container) {
                toggleNode(context, !item.expanded, position, item, adapter);
            } else {
                if (v == viewQuesButton) {
                    TreeAdapter treeAdapter = this.adapter;
                    try {
                        // false limits the query to this node's own entry. If building the JSON
                        // throws, the trace is printed and nothing is submitted.
                        JSONObject query = treeAdapter.buildQuery(item,false);

                        treeAdapter.notifySubmit(query,item.name,item.parentCode,item.isPoint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * expanded is the node's new value. false marks it, redraws its row and inserts its direct
         * children after it. true first hides the children of any child that shows its own, then
         * removes the direct children.
         */
        void toggleNode(Context context, boolean expanded, int position, TreeNode node,
                        TreeAdapter adapter) {
                if (!expanded) {
                    node.expanded = false;
                    adapter.notifyItemChanged(position);
                    if (!CollectionUtils.isNullOrEmpty(node.children)) {
                        adapter.addItems(position + 1, node.children);
                    }
                } else {
                    node.expanded = true;
                    adapter.notifyItemChanged(position);
                    if(!CollectionUtils.isNullOrEmpty(node.children)){
                    int childCount = node.children.size();
                    // shown descendants follow the node contiguously, so they are removed first
                    for (int i = 0; i < node.children.size(); i++) {
                        TreeNode child = node.children.get(i);
                        if (!child.expanded) {
                            // The parent's position is passed on purpose. All shown descendants
                            // form one contiguous run after it, so removing the right counts at
                            // position+1 clears the run in any order. For example, [P, C1, g1, g2,
                            // C2] loses C1 and g1, then g2 and C2, ending as [P]. Nested nodes are
                            // left with expanded true, so reopening P shows only its direct
                            // children.
                            toggleNode(context, true, position, child, adapter);
                        }
                    }
                    adapter.removeItems(position + 1, childCount);
                    }
                }
        }
    }

    /**
     * Holds the adapter so rows can read nodes and trigger changes. The indent size is read once
     * per holder and cached.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        protected TreeAdapter adapter;

        public BaseViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bind(BaseNode node, int position);

        protected int paddingCache;

        protected int getIndentPadding() {
            // 0 marks the cache as not yet read, so the dimension is loaded on the first call.
            if (paddingCache == 0) {
                paddingCache = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.tree_left_base_padding_size);
            }
            return paddingCache;
        }

        /**
         * The cast is unchecked, so a view of the wrong type fails only where the result is
         * assigned.
         */
        protected <T extends View> T findView(@IdRes int id) {
            return (T) itemView.findViewById(id);
        }

        protected Context getContext() {
            return itemView.getContext();
        }
    }
    /**
     * Called by the book list and, with index -1, by applyBookTree. A saved version sequence of 0
     * or more selects the version by sequence; a negative one selects by the host's current
     * version id. The book, version, id and label go to the host only when both a book and a
     * version resolved. Exceptions become the same toast as in applyBookTree.
     */
    @Override
    public void onBookSelected(int index, BookTree.Book book) {
        try {
            if (book != null) {
                // Shows the book name at once, so the label still changes if no version can be
                // selected below.
                gradeText.setText(book.name + " ");
            }
            gradeInfoList.setVisibility(View.VISIBLE);
            gradeInfoAdapter.setBook(book);

            if (callback.getSavedVersionSeq() < 0) {
                gradeInfoAdapter.selectVersionById(callback.getCurrentVersionId());
            } else {
                gradeInfoAdapter.selectVersionBySeq(callback.getSavedVersionSeq());
            }

            BookTree.BookVersion version = gradeInfoAdapter.getSelectedVersion();
            if (version != null && book != null) {
                callback.setVersionSeq(version.Seq);
                callback.setBookId(book.id);
                callback.setBookName(book.name);
                callback.setVersionId(version.ID);
                callback.setVersionLabel(version.Name);
                gradeText.setText(callback.getBookName() + " " + callback.getVersionName());
            }
        }
        catch(Exception e){
            if (getActivityContext() != null) {
                String msg = getString(R.string.get_textbook_failed);
                if (ApiRequestFactory.useTestServer) {
                    msg = msg + " " + e.getMessage();
                }
                CloudToast.makeText(getActivityContext(), msg, 3500).show();
            }
        }
    }

    /**
     * Picking the version whose ID already matches the host's current one does nothing, and
     * version.ID must be non-null for the comparison. Any other pick writes the same five values
     * as onBookSelected and closes the sheet, which starts loadMaterialTree.
     */
    @Override
    public void onVersionSelected(int index, BookTree.Book book, BookTree.BookVersion version) {
        if (book != null && version != null && !version.ID.equals(callback.getCurrentVersionId())) {
            callback.setVersionSeq(version.Seq);
            callback.setBookId(book.id);
            callback.setBookName(book.name);
            callback.setVersionId(version.ID);
            callback.setVersionLabel(version.Name);
            gradeText.setText(callback.getBookName() + " " + callback.getVersionName());
            collapseChooseView(chooseBookLayout);
        }
    }

    /**
     * The book list stays invisible until a successful response, so stale entries are not shown
     * while loading. Codes 1 and 2 both count as success, and code 2 also shows the server
     * message. An empty book list switches the screen to the knowledge tab; otherwise the tree is
     * stored in the host and applied.
     */
    void loadBookTree(){
        if(bookRequest != null){
            bookRequest.cancel();
        }

        bookVersionList.setVisibility(View.INVISIBLE);
        bookRequest = ApiRequestFactory.getInstance().getBookCatalog(
                callback.getSubject(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 for a missing code, which falls into the error branch.
                int code = response.optInt("code");
                if (code == 1 || code == 2) {
                    if(code == 2){
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(),
                                msg, 3500).show();
                    }
                    bookVersionList.setVisibility(View.VISIBLE);
                    BookTree tree = CloudUtils.fromJson(response.toString(), BookTree.class);
                    if(tree.books.size() == 0){
                        switchToKnowledge();
                    }
                    else{
                        headTitleLayout.setVisibility(View.VISIBLE);
                        callback.setBookTree(tree);
                        applyBookTree(tree);
                    }

                } else {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(),
                                msg, 3500).show();
                    }
                    // A null error is passed on to handleAuthError for failures reported in the
                    // response body.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                bookRequest.cancel();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.add(bookRequest);
    }

    /**
     * The shared content view shows loading even when the material tab is visible. On success the
     * root is cleared, rebuilt and its depth-0 nodes replace the rows, and the content view is
     * refreshed for whichever tab is checked so the loading state ends.
     */
    void loadKnowledgeTree(){
        if(knowledgeRequest != null){
            knowledgeRequest.cancel();
        }
        contentView.showLoading();

        knowledgeRequest = ApiRequestFactory.getInstance()
                .getKnowledgeCatalog(callback.getSubject(), new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if(code == 2){
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(),
                                        msg, 3500).show();
                            }
                            TreeNode root = knowledgeAdapter.rootNode;
                            root.clearChildren();
                            parseBranch(0, root, response.optJSONArray("tree"));
                            List<TreeNode> children = root.children;
                            knowledgeAdapter.updateItems(0, children, true);

                            if(knowledgeAdapter.getItemCount() == 0){
                                knowledgeAdapter.setState(2);
                            }
                            else{
                                knowledgeAdapter.setState(0);
                            }
                            if(materialTab.isChecked()){
                                updateContentState(materialAdapter);
                            }
                            else{
                                updateContentState(knowledgeAdapter);
                            }
                            knowledgeRequest = null;
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(),
                                        msg, 3500).show();
                            }
                            // Body-level failures reuse the network error path, so the state
                            // becomes 1 in both cases.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        knowledgeRequest = null;

                        knowledgeAdapter.setState(1);
                        // The error view is shown only when the knowledge tree is on screen.
                        // Otherwise the material tab's own state replaces the loading view this
                        // request started.
                        if(!materialTab.isChecked()){
                            contentView.showError();
                        }
                        else{
                            updateContentState(materialAdapter);
                        }
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }

                    // Builds the tree depth-first, each node holding a link to its parent. A
                    // missing parent_code becomes null, and a missing isPoint or isRoot becomes
                    // false. Array entries that are not objects are skipped, and a new children
                    // list is sized to the sibling count.
                    private void parseBranch(int depth, TreeNode parent, JSONArray children) {
                        if (ArrayUtils.isEmpty(children)) {
                            return;
                        }

                        int len = children.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject branch = children.optJSONObject(i);
                            if (branch != null) {
                                TreeNode node = new TreeNode(depth, ParentViewHolder.VIEW_TYPE_PARENT,
                                        parent, branch.optString("ID"), branch.optString("Name"),
                                        (branch.has("parent_code")?branch.optString("parent_code"):null),
                                        (branch.has("isPoint")?branch.optBoolean("isPoint"):false),
                                        (branch.has("isRoot")?branch.optBoolean("isRoot"):false));

                                if (parent.children == null) {
                                    parent.children = ListUtils.newArrayListWithCapacity(len);
                                }

                                parent.children.add(node);

                                parseBranch(depth + 1, node, branch.optJSONArray("children"));
                            }
                        }
                    }
                });
        ApiRequestFactory.add(knowledgeRequest);
    }

    /**
     * The label is refreshed from the host first, and the request uses the host's current version
     * id, so changes written by onBookSelected or onVersionSelected are picked up here.
     */
    void loadMaterialTree(){
        gradeText.setText(callback.getBookName() + " " + callback.getVersionName());
        if(materialRequest != null){
            materialRequest.cancel();
        }

        contentView.showLoading();

        materialRequest = ApiRequestFactory.getInstance()
                .getKnowledgeTree(callback.getCurrentVersionId(), callback.getSubject(),
                        new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                            if(code == 2){
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(),
                                        msg, 3500).show();
                            }
                            TreeNode root = materialAdapter.rootNode;
                            root.clearChildren();
                            parseBranch(0, root, response.optJSONArray("tree"));
                            materialAdapter.updateItems(0, root.children, true);

                            if(materialAdapter.getItemCount() == 0){
                                materialAdapter.setState(2);
                            }
                            else{
                                materialAdapter.setState(0);
                            }
                            if(materialTab.isChecked()){
                                updateContentState(materialAdapter);
                            }
                            else{
                                updateContentState(knowledgeAdapter);
                            }
                            materialRequest = null;
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(),
                                        msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cleared first so the request is not cancelled later after it has already
                        // failed. The error view appears only when the material tree is on screen.
                        materialRequest = null;
                        materialAdapter.setState(1);
                        if(materialTab.isChecked()){
                            contentView.showError();
                        }
                        else{
                            updateContentState(knowledgeAdapter);
                        }
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }

                    // Same depth-first build as the knowledge parser, but optString turns a
                    // missing parent_code into an empty string rather than null, so material nodes
                    // always send parent_code in their queries.
                    private void parseBranch(int depth, TreeNode parent, JSONArray children) {
                        if (ArrayUtils.isEmpty(children)) {
                            return;
                        }

                        int len = children.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject branch = children.optJSONObject(i);
                            if (branch != null) {
                                TreeNode node = new TreeNode(depth, ParentViewHolder.VIEW_TYPE_PARENT,
                                        parent, branch.optString("ID"), branch.optString("Name"),
                                        (branch.optString("parent_code")), (branch.optBoolean("isPoint")),
                                        (branch.has("isRoot")?branch.optBoolean("isRoot"):false));

                                if (parent.children == null) {
                                    parent.children = ListUtils.newArrayListWithCapacity(len);
                                }

                                parent.children.add(node);

                                parseBranch(depth + 1, node, branch.optJSONArray("children"));
                            }
                        }
                    }

                });
        ApiRequestFactory.add(materialRequest);
    }

    /**
     * Used when the catalog has no books. The screen is forced onto the knowledge tree, the
     * textbook controls and the title layout are hidden, and the header shows the knowledge title.
     * The sheet collapse reloads the material tree only if the sheet was open.
     */
    void switchToKnowledge(){
        knowledgeTab.setChecked(true);
        textbookToggle.setVisibility(View.GONE);
        collapseChooseView(chooseBookLayout);

        contentRecycler.setAdapter(knowledgeAdapter);
        updateContentState(knowledgeAdapter);

        materialTab.setChecked(false);

        headTitleLayout.setVisibility(View.GONE);
        headView.setTitleText(R.string.assignment_textbook_knowledge);
    }

    /**
     * Maps the adapter's state to the shared view: 1 shows error, 2 shows empty, and any other
     * value, including the initial 0, shows the list.
     */
    private void updateContentState(TreeAdapter adapter){

        if(adapter.getState() == 1){
            contentView.showError();
        }
        else if(adapter.getState() == 2) {
            contentView.showEmpty();
        }
        else{
            contentView.showContent();
        }
    }
}
