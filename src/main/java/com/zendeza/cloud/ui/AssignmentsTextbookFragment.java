/*
 * Builds an exercise set from two trees: one of textbook chapters and one of knowledge points,
 * shown one at a time in a RecyclerView under two tabs. An expandable panel above them lets the
 * user pick the book and version. The host activity implements TextbookHost and holds all shared
 * selection state: subject, publisher, cached book catalog and the chosen exercises. On resume the
 * fragment reuses or loads the book catalog and binds it to the panel lists; the chosen version
 * then drives the textbook tree request, while the knowledge tree depends only on the subject.
 * Each response is parsed into ChapterNode trees under a TreeAdapter root, and only open branches
 * are flattened into the adapter's items. Tapping a node's question icon turns it into query JSON,
 * which flows through TreeAdapter and this fragment to the host; pending requests are cancelled on
 * pause and before each reload.
 */
package com.zendeza.cloud.ui;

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
 * Fragment：布置作业-组卷
 */
public class AssignmentsTextbookFragment extends CloudFragment implements
        View.OnClickListener, HeadView.LeftViewClickListener,
        ContentView.ErrorClickListener, BookVersionAdapter.OnBookSelectListener,
        BookVersionAdapter2.VersionSelectListener, ExerciseSelectListener {
    /**
     * Tag string that onDestroy also uses to cancel tagged requests on the image request queue.
     */
    public static final String TAG = "AssignmentsTextbookFragment";

    private HeadView headView;
    private LinearLayout headTitleLayout;
    /**
     * The two tabs are kept mutually exclusive by onClick and showEmptyTextbook;
     * materialTab.isChecked() is the single source of truth for which tree is on screen.
     */
    private CheckedTextView materialTab;
    private CheckedTextView knowledgeTab;
    /**
     * Row that toggles the book panel; hidden whenever the knowledge tab is active because the
     * knowledge tree does not depend on the chosen book.
     */
    private View textbookView;
    /**
     * Arrow-like indicator, checked once the book panel finishes expanding and unchecked once it
     * finishes collapsing.
     */
    private CheckedImageView changeView;
    private ContentView contentView;
    private RecyclerView contentRecycler;
    /**
     * Both adapters stay alive for the fragment's lifetime; switching tabs only swaps which one
     * the RecyclerView shows, so neither tree is reloaded on a tab change.
     */
    private TreeAdapter materialAdapter; // 教材同步
    private TreeAdapter knowledgeAdapter; // 知识点考察
    private TextView gradeText;
    private CheckedTextView totalCountView;
    /**
     * Set in onAttach and cleared in onDetach; nearly every method dereferences it, so they rely
     * on being called while the fragment is attached.
     */
    public TextbookHost host;
    /**
     * The textbook and knowledge request fields are non-null only while a request is in flight;
     * both response paths reset them to null.
     */
    private Request textbookRequest; // 教材-知识点树
    private Request knowledgeRequest; // 知识点树
    /**
     * Unlike the two tree requests, this field keeps the finished request after a successful
     * response, so later cancel calls reach a completed request.
     */
    private Request bookRequest; // 获取教材版本
    private View chooseBookLayout;
    private ListView versionList;
    private ListView gradeList;
    private BookVersionAdapter bookVersionAdapter; // 教材版本
    private BookVersionAdapter2 gradeAdapter; // 年级信息

    /**
     * Called from collapseView, so every time the book panel closes, the textbook tree is
     * refetched for whatever publisher the host now holds.
     */
    private void reloadTextbook() {
        loadTextbookTree();
    }

    /**
     * Fallback when the catalog has no books: it forces the knowledge tab, hides the book row and
     * tab header, and retitles the head view. It sets knowledgeTab before materialTab so the tabs
     * never both read unchecked in between.
     */
    private void showEmptyTextbook() {
        knowledgeTab.setChecked(true);
        textbookView.setVisibility(View.GONE);
        collapseView(chooseBookLayout);
        contentRecycler.setAdapter(knowledgeAdapter);
        updateStateView(knowledgeAdapter);
        materialTab.setChecked(false);
        headTitleLayout.setVisibility(View.GONE);
        headView.setTitleText(R.string.assignment_textbook_knowledge);
    }

    public static AssignmentsTextbookFragment newInstance() {
        return new AssignmentsTextbookFragment();
    }

    /**
     * 加载教材版本树
     */
    void loadBookTree() {
        // Any earlier catalog request is cancelled so its late response cannot overwrite the tree
        // bound by this one.
        Request request = bookRequest;
        if (request != null)
            request.cancel();

        // The version list stays invisible until a successful response; an error leaves it hidden.
        versionList.setVisibility(View.INVISIBLE);
        bookRequest = ApiRequestFactory.add(ApiRequestFactory.getInstance().getBookCatalog(host.getSubject(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Server codes 1 and 2 are both treated as success, and 2 additionally carries a
                // message to show. Any other code shows its message if it has one and then takes
                // the same path as a network error with a null VolleyError.
                int code = jsonObject.optInt("code");
                if (code != 1 && code != 2) {
                    String msg = jsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg))
                        CloudToast.makeText(getActivityContext(), msg, 3500)
                                .show();
                    onErrorResponse(null);
                    return;
                }
                if (code == 2) {
                    String msg = jsonObject.optString("msg");
                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                }
                versionList.setVisibility(View.VISIBLE);
                // BookTree is rebuilt from the JSON string via CloudUtils.fromJson; the next line
                // assumes the books field is populated.
                BookTree tree = CloudUtils.fromJson(jsonObject.toString(),
                        BookTree.class);
                if (tree.books.size() == 0) {
                    showEmptyTextbook();
                } else {
                    headTitleLayout.setVisibility(View.VISIBLE);
                    // The tree is stored in the host before binding, so later resumes call
                    // bindBookTree from the cache instead of requesting again.
                    host.setBookTree(tree);
                    bindBookTree(tree);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached directly from onResponse for non-success codes, in which case
                // handleAuthError receives a null error.
                bookRequest.cancel();
                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        }));
    }

    /**
     * 加载知识点树
     */
    void loadKnowledgeTree() {
        Request request = knowledgeRequest;
        if (request != null)
            request.cancel();

        // Shows loading even when the material tab is visible; the response or error handler then
        // corrects the content view for whichever tab is checked.
        contentView.showLoading();
        knowledgeRequest = ApiRequestFactory.add(ApiRequestFactory.getInstance().getKnowledgeCatalog(host.getSubject(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                int code = response.optInt("code");
                if (code != 1 && code != 2) {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg))
                        CloudToast.makeText(getActivityContext(), msg, 3500)
                                .show();
                    onErrorResponse(null);
                    return;
                }

                if (code == 2) {
                    String msg = response.optString("msg");
                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                }

                // The adapter's root node is reused: clearChildren empties its existing list in
                // place, and new top-level nodes get depth root.depth + 1, which is 0 because the
                // root sits at -1.
                final ChapterNode ROOT = knowledgeAdapter.rootNode;
                ROOT.clearChildren();
                addChildNodes(ROOT.depth + 1, ROOT,
                        response.optJSONArray("tree"));
                // Only the top-level nodes go into the adapter. Deeper nodes stay in the
                // ChapterNode tree and are inserted later when a row is opened.
                knowledgeAdapter.setItems(0, ROOT.children, true);
                if (knowledgeAdapter.getItemCount() == 0) {
                    knowledgeAdapter.setLoadState(TreeAdapter.STATE_EMPTY);
                } else {
                    knowledgeAdapter.setLoadState(TreeAdapter.STATE_NORMAL);
                }
                // The load state was just recorded on the knowledge adapter, but the visible state
                // view must follow the active tab. A finished knowledge load therefore leaves the
                // material view's loading or error state intact.
                if (materialTab.isChecked()) {
                    updateStateView(materialAdapter);
                } else {
                    updateStateView(knowledgeAdapter);
                }
                // Clearing the field means onFragmentPause and the next load will not cancel a
                // request that has already completed.
                knowledgeRequest = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                knowledgeRequest = null;
                knowledgeAdapter.setLoadState(TreeAdapter.STATE_ERROR);
                // The error screen only appears if the knowledge tab is active; otherwise the
                // material adapter's own state is redisplayed so a knowledge failure does not hide
                // good material content.
                if (!materialTab.isChecked()) {
                    contentView.showError();
                } else {
                    updateStateView(materialAdapter);
                }
                handleAuthError(error, getActivity(), LoginActivity.class);
            }

            // Recursively mirrors the JSON "tree" into ChapterNodes, each one level deeper than
            // its parent. For example, [{"ID":"a","children":[{"ID":"b"}]}] at level 0 gives node
            // a at depth 0 with child b at depth 1. Entries that are not objects are skipped, and
            // an empty or missing array leaves the parent's children list untouched, possibly
            // null.
            private void addChildNodes(int level, ChapterNode root,
                                       JSONArray array) {
                if (ArrayUtils.isEmpty(array))
                    return;

                int len = array.length();
                JSONObject json;
                ChapterNode node;
                for (int index = 0; index < len; index++) {
                    json = array.optJSONObject(index);
                    if (json == null)
                        continue;

                    node = new ChapterNode(level, 0, root, json.optString("ID"),
                            json.optString("Name"),
                            json.optString("parent_code"),
                            json.optBoolean("isPoint"));

                    // The children list is created on the first real child and sized to the array
                    // length; a parent whose entries are all skipped keeps a null list, which
                    // later marks it as a leaf.
                    if (root.children == null)
                        root.children = ListUtils.newArrayList(len);

                    root.children.add(node);
                    addChildNodes(level + 1, node, json.optJSONArray("children"));
                }
            }
        }));
    }

    /**
     * 加载教材树
     */
    void loadTextbookTree() {
        // The label is refreshed from the host first, so it updates even when the early return
        // below skips the request.
        gradeText.setText(host.getSeriesName() + " " + host.getEditionName());

        // Without a publisher there is nothing to query. The method returns before showLoading, so
        // the content view keeps its previous state and any in-flight textbook request is not
        // cancelled.
        if (host.getPublisher() == null || host.getPublisher().equals(""))
            return;

        Request request = textbookRequest;
        if (request != null)
            request.cancel();

        contentView.showLoading();
        textbookRequest = ApiRequestFactory.add(ApiRequestFactory.getInstance().getKnowledgeTree(host.getPublisher(), host.getSubject(), new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                int code = response.optInt("code");
                if (code != 1 && code != 2) {
                    String msg = response.optString("msg");
                    if (!TextUtils.isEmpty(msg))
                        CloudToast.makeText(getActivityContext(), msg, 3500)
                                .show();
                    onErrorResponse(null);
                    return;
                }

                if (code == 2) {
                    String msg = response.optString("msg");
                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                }

                // Same rebuild as the knowledge tree, but on the material adapter's root; the two
                // anonymous listeners each carry their own copy of addChildNodes.
                ChapterNode ROOT = materialAdapter.rootNode;
                ROOT.clearChildren();
                addChildNodes(ROOT.depth + 1, ROOT,
                        response.optJSONArray("tree"));
                materialAdapter.setItems(0, ROOT.children, true);
                if (materialAdapter.getItemCount() == 0) {
                    materialAdapter.setLoadState(TreeAdapter.STATE_EMPTY);
                } else {
                    materialAdapter.setLoadState(TreeAdapter.STATE_NORMAL);
                }
                if (materialTab.isChecked()) {
                    updateStateView(materialAdapter);
                } else {
                    updateStateView(knowledgeAdapter);
                }
                textbookRequest = null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                textbookRequest = null;
                materialAdapter.setLoadState(TreeAdapter.STATE_ERROR);
                // Mirrors the knowledge error path: the error screen appears only if the material
                // tab is active.
                if (materialTab.isChecked()) {
                    contentView.showError();
                } else {
                    updateStateView(knowledgeAdapter);
                }
                handleAuthError(error, getActivity(), LoginActivity.class);
            }

            private void addChildNodes(int level, ChapterNode root,
                                       JSONArray array) {
                if (ArrayUtils.isEmpty(array))
                    return;

                int len = array.length();
                JSONObject json;
                ChapterNode node;
                for (int index = 0; index < len; index++) {
                    json = array.optJSONObject(index);
                    if (json == null)
                        continue;

                    node = new ChapterNode(level, 0, root, json.optString("ID"),
                            json.optString("Name"),
                            json.optString("parent_code"),
                            json.optBoolean("isPoint"));

                    if (root.children == null)
                        root.children = ListUtils.newArrayList(len);

                    root.children.add(node);
                    addChildNodes(level + 1, node, json.optJSONArray("children"));
                }
            }
        }));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host cast happens here, before onViewCreated reads host.getSubject() to build the
        // adapters. An activity that does not implement TextbookHost fails at attach time rather
        // than later.
        if (activity instanceof TextbookHost) {
            host = (TextbookHost) activity;
        } else {
            throw new IllegalArgumentException("The activity that user this fragment should implements its Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == textbookView) {
            // The panel's visibility decides the direction; expandView and collapseView each also
            // ignore calls that would not change anything.
            if (chooseBookLayout.getVisibility() == View.GONE) {
                expandView(chooseBookLayout);
            } else {
                collapseView(chooseBookLayout);
            }
        } else if (v == chooseBookLayout) {
            collapseView(chooseBookLayout);
        } else if (v == totalCountView) {
            // Submitting requires at least one single-choice exercise or one video selected in the
            // host; otherwise a short toast is shown and nothing is handed to the host.
            if (host.getSingleMap().size() > 0
                    || host.getVideoMap().size() > 0) {
                host.attachTextbook(this);
            } else {
                CloudToast.makeText(v.getContext(),
                        getString(R.string.assignment_no_exercise), 2000).show();
            }
        } else if (v == materialTab) {
            // Re-tapping the already checked tab does nothing except keep the other tab unchecked.
            if (!materialTab.isChecked()) {
                materialTab.setChecked(true);
                textbookView.setVisibility(View.VISIBLE);
                contentRecycler.setAdapter(materialAdapter);
                updateStateView(materialAdapter);
            }
            knowledgeTab.setChecked(false);
        } else if (v == knowledgeTab) {
            if (!knowledgeTab.isChecked()) {
                knowledgeTab.setChecked(true);
                textbookView.setVisibility(View.GONE);
                collapseView(chooseBookLayout);
                contentRecycler.setAdapter(knowledgeAdapter);
                updateStateView(knowledgeAdapter);
            }
            materialTab.setChecked(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_textbook, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with TAG on the image library's queue; the tree and catalog
        // requests are cancelled in onFragmentPause instead.
        Image.getInstance().getRequestQueue().cancelAll("AssignmentsTextbookFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The sheet is made visible again before host is dropped, because nothing can reach the
        // host after this line.
        host.setSheetVisible(true);
        host = null;
    }

    @Override
    public void onErrorClick(View errorView) {
        // Retries only the trees that have no items. For example, if the knowledge tree loaded but
        // the textbook tree failed, one tap reloads just the textbook tree.
        if (knowledgeAdapter.getItemCount() == 0) {
            loadKnowledgeTree();
        }
        if (materialAdapter.getItemCount() == 0) {
            loadTextbookTree();
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back first closes the open book panel; always returning true means the caller treats the
        // press as handled either way.
        if (chooseBookLayout.getVisibility() == View.VISIBLE) {
            collapseView(chooseBookLayout);
        } else {
            super.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onFragmentPause() {
        // All three requests are cancelled so no response handler touches views or the host while
        // the fragment is paused.
        host.setSheetVisible(false);
        if (textbookRequest != null)
            textbookRequest.cancel();
        if (bookRequest != null)
            bookRequest.cancel();
        if (knowledgeRequest != null)
            knowledgeRequest.cancel();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A catalog cached in the host is bound immediately; otherwise the label shows a
        // placeholder until loadBookTree finishes.
        if (host.getBookTree() != null) {
            bindBookTree(host.getBookTree());
        } else {
            gradeText.setText(getString(R.string.on_getting_textbook));
            loadBookTree();
        }
        // Both trees reload only when the host asks for a refresh. The count text below is
        // recomputed on every resume because the selected exercise maps live in the host and may
        // change elsewhere.
        if (host.needsRefresh()) {
            loadTextbookTree();
            loadKnowledgeTree();
            host.setSheetVisible(true);
        }
        updateCountText(host.getSingleMap().size(), host.getVideoMap().size());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment runs the full resume path; hiding it does not run
        // onFragmentPause from here.
        if (!hidden) {
            onFragmentResume();
        }
    }

    @Override
    public void onLeftViewClick(TextView lefView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headTitleLayout = (LinearLayout) findView(R.id.head_title_layout);
        materialTab = (CheckedTextView) findView(R.id.cv_material);
        knowledgeTab = (CheckedTextView) findView(R.id.cv_knowledge);
        // The material tab starts checked, matching the material adapter set on the RecyclerView a
        // few lines below.
        materialTab.setChecked(true);
        materialTab.setOnClickListener(this);
        knowledgeTab.setOnClickListener(this);
        textbookView = findView(R.id.textbook);
        changeView = (CheckedImageView) findView(R.id.change);
        textbookView.setOnClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);
        contentRecycler = (RecyclerView) findView(R.id.content_content);
        contentRecycler.addItemDecoration(new ListDivider(getActivityContext(), 1));
        contentRecycler.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        // Both adapters report selections back to this fragment; the boolean only sets each
        // adapter's knowledgeMode flag.
        materialAdapter = new TreeAdapter(host.getSubject(), false, this);
        knowledgeAdapter = new TreeAdapter(host.getSubject(), true, this);
        contentRecycler.setAdapter(materialAdapter);
        gradeText = (TextView) findView(R.id.grade);
        totalCountView = (CheckedTextView) findView(R.id.total_count);
        totalCountView.setOnClickListener(this);
        chooseBookLayout = findView(R.id.layout_choose_book_expandable);
        chooseBookLayout.setOnClickListener(this);
        versionList = (ListView) chooseBookLayout.findViewById(R.id.list_book_version);
        gradeList = (ListView) chooseBookLayout.findViewById(R.id.list_grade_info);
        // The panel adapters start with no data and are filled by bindBookTree and onBookSelected.
        bookVersionAdapter = new BookVersionAdapter(null);
        bookVersionAdapter.setOnBookSelectListener(this);
        versionList.setAdapter(bookVersionAdapter);
        gradeAdapter = new BookVersionAdapter2(null);
        gradeAdapter.setOnVersionSelectedListener(this);
        gradeList.setAdapter(gradeAdapter);
    }

    /**
     * Contract the host activity must implement; it owns the selection state shared between this
     * fragment and the rest of the assignment flow, and this fragment reads from it and writes the
     * user's choices back into it.
     */
    public interface TextbookHost {
        /**
         * 获取选中的科目信息
         *
         * @return 科目id
         */
        int getSubject();

        /**
         * 获取选中的出版版本id
         *
         * @return 出版版本
         */
        String getPublisher();

        /**
         * 获取用于选中教材的id
         *
         * @return 教材id
         */
        String getVersion();

        /**
         * 获取选中的系列名称
         *
         * @return 系列名称
         */
        String getSeriesName();

        /**
         * 获取选中的教材版本
         *
         * @return 教材版本
         */
        String getEditionName();

        /**
         * 获取单选的数据
         *
         * @return 单选数据
         */
        Map<String, Single> getSingleMap();

        /**
         * 获取视频数据
         *
         * @return 视频数据
         */
        Map<String, Video> getVideoMap();

        /**
         * 判断是否需要刷新教材和知识点树
         *
         * @return true 需要刷新
         */
        boolean needsRefresh();

        /**
         * 获取选中的年级信息索引
         *
         * @return 年级索引位置
         */
        int getSelectedVersionIndex();

        /**
         * 获取教材主体对象
         *
         * @return 教材主体对象
         */
        BookTree getBookTree();

        /**
         * 设置选中的教材主体对象
         */
        void setSelectedBook(BookTree.Book mSelectedBook);

        /**
         * 保存教材主体对象
         */
        void setBookTree(BookTree tree);

        /**
         * 设置选中的系列名称
         *
         * @param seriesName 系列名称
         */
        void setSeriesName(String seriesName);

        /**
         * 设置选中的教材版本
         *
         * @param editionName 教材版本
         */
        void setEditionName(String editionName);

        /**
         * 设置选中的年级
         *
         * @param versionName 年级
         */
        void setVersionName(String versionName);

        /**
         * 设置版本id
         *
         * @param versionId 版本id
         */
        void setVersionId(String versionId);

        /**
         * 设置章节id
         *
         * @param chapterId 章节id
         */
        void setChapterId(int chapterId);

        /**
         * 设置选中的计划对象
         *
         * @param planObj 计划对象
         */
        void setPlanObject(JSONObject planObj);

        /**
         * 设置选题视图是否可见
         *
         * @param visible 是否可见
         */
        void setSheetVisible(boolean visible);

        /**
         * 保存计划名
         *
         * @param name 计划名
         */
        void saveName(CharSequence name);

        /**
         * 组卷模式被改变了
         *
         * @param fragment     组卷界面实例
         * @param isKnowledge  是否是知识点模式
         */
        void onModeChanged(AssignmentsTextbookFragment fragment, boolean isKnowledge);

        /**
         * 提交组卷内容
         */
        void attachTextbook(AssignmentsTextbookFragment fragment);
    }


    @Override
    public void onBookSelected(int groupPosition, BookTree.Book book) {
        try {
            // The book's name is shown at once, so the label still changes even if no version is
            // selected afterwards.
            if (book != null)
                gradeText.setText(book.name + " ");

            gradeList.setVisibility(View.VISIBLE);
            gradeAdapter.setBook(book);
            // A non-negative saved index picks the version by sequence; a negative index falls
            // back to matching the host's current publisher id.
            int selectPos = host.getSelectedVersionIndex();
            if (selectPos < 0) {
                gradeAdapter.selectVersionById(host.getPublisher());
            } else {
                gradeAdapter.selectVersionBySeq(selectPos);
            }

            BookTree.BookVersion version = gradeAdapter.getSelectedVersion();
            // The host is updated only when both a book and a version are resolved, so a book with
            // no matching version leaves the previous host selection and the book-name label in
            // place.
            if (version != null && book != null) {
                host.setChapterId(version.Seq);
                host.setSeriesName(book.id);
                host.setEditionName(book.name);
                host.setVersionId(version.ID);
                host.setVersionName(version.Name);
                gradeText.setText(host.getSeriesName() + " " + host.getEditionName());
            }
        } catch (Exception e) {
            if (getActivityContext() != null) {
                String message = getString(R.string.get_textbook_failed);
                if (ApiRequestFactory.useTestServer) {
                    message = message + " " + e.getMessage();
                }
                CloudToast.makeText(getActivityContext(), message, 3500).show();
            }
        }
    }

    @Override
    public void onVersionSelected(int groupPos, BookTree.Book book, BookTree.BookVersion version) {
        if (book != null && version != null) {
            // Picking the version whose ID equals the host's current publisher changes nothing and
            // keeps the panel open. Any other version updates the host, and the collapse then
            // reloads the textbook tree through reloadTextbook.
            if (!version.ID.equals(host.getPublisher())) {
                host.setChapterId(version.Seq);
                host.setSeriesName(book.id);
                host.setEditionName(book.name);
                host.setVersionId(version.ID);
                host.setVersionName(version.Name);
                gradeText.setText(host.getSeriesName() + " " + host.getEditionName());
                collapseView(chooseBookLayout);
            }
        }
    }

    private void onBookPanelOpened() {

    }

    @Override
    @Deprecated
    public void onSelectCallback(JSONObject testQuestionVO, String name) {
        // Stores the plan and its title in the host, then reports the mode: knowledge is true
        // exactly when the material tab is unchecked.
        host.setPlanObject(testQuestionVO);
        host.saveName(name);
        host.onModeChanged(this, !materialTab.isChecked());
    }

    @Override
    public void onPlanCallback(JSONObject testQuestionVD, String planTitle, String code, boolean isPoint) {
        // Same hand-off as onSelectCallback; the code and isPoint arguments are not forwarded to
        // the host.
        host.setPlanObject(testQuestionVD);
        host.saveName(planTitle);
        host.onModeChanged(this, !materialTab.isChecked());
    }

    private void expandView(final View view) {
        Animation animation = view.getAnimation();
        // A call made while an expand or collapse animation is still running is ignored, so
        // repeated taps cannot stack animations.
        if (animation != null && animation.hasStarted() && !animation.hasEnded())
            return;

        view.setAnimation(null);
        if (view.getVisibility() == View.VISIBLE)
            return;

        // The panel must be visible before the animation starts or nothing would be drawn; the end
        // listener sets it visible again after clearAnimation.
        view.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.in_fade);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
                changeView.setChecked(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation expandIn = AnimationUtils.loadAnimation(getActivityContext(),
                R.anim.in_top_to_bottom);
        // The set is created with false so the slide and the fade each keep their own interpolator
        // instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(expandIn);
        animationSet.addAnimation(animation);
        view.startAnimation(animationSet);
        onBookPanelOpened();
    }

    public void collapseView(final View view) {
        Animation animation;
        // A panel that is already gone is left alone, which also skips the textbook reload below.
        // The view stays visible during the animation and is set to GONE only in onAnimationEnd.
        if (view.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.out_fade);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                    changeView.setChecked(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation expandOut = AnimationUtils.loadAnimation(getActivityContext(),
                    R.anim.out_bottom_to_top);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(expandOut);
            animationSet.addAnimation(animation);
            view.startAnimation(animationSet);
            // The reload starts right away rather than when the animation ends, so the new request
            // runs while the panel slides out.
            reloadTextbook();
        }
    }

    private void updateCountText(int singleCount, int videoCount) {
        // The string resource receives both counts. For example, 3 singles and 0 videos checks the
        // view, while 0 and 0 unchecks it, which matches the guard in onClick.
        totalCountView.setText(getString(R.string.assignment_tree_total_count,
                singleCount, videoCount));
        if (singleCount > 0 || videoCount > 0) {
            totalCountView.setChecked(true);
        } else {
            totalCountView.setChecked(false);
        }
    }

    private void bindBookTree(BookTree bookTree) {
        try {
            bookVersionAdapter.setBooks(bookTree.books);
            // The host's saved version id chooses the selected book. onBookSelected is then called
            // with -1 as the group position, a value it does not read.
            bookVersionAdapter.selectBook(host.getVersion());
            BookTree.Book book = bookVersionAdapter.getSelectedBook();
            // Same empty-catalog branch as in loadBookTree, since a cached tree reaches this
            // method without passing through that check.
            if (bookTree.books.size() == 0) {
                showEmptyTextbook();
            } else {
                headTitleLayout.setVisibility(View.VISIBLE);
                onBookSelected(-1, book);
            }
        } catch (Exception e) {
            if (getActivityContext() != null) {
                String message = getString(R.string.get_textbook_failed);
                if (ApiRequestFactory.useTestServer) {
                    message = message + " " + e.getMessage();
                }
                CloudToast.makeText(getActivityContext(), message, 3500).show();
            }
        }
    }

    private void updateStateView(TreeAdapter adapter) {
        // Maps the adapter's load state onto the shared ContentView: error, empty, or content for
        // the normal state.
        if (adapter.getLoadState() == TreeAdapter.STATE_ERROR) {
            contentView.showError();
        } else if (adapter.getLoadState() == TreeAdapter.STATE_EMPTY) {
            contentView.showEmpty();
        } else {
            contentView.showContent();
        }
    }

    static class TreeAdapter extends RecyclerView.Adapter<TreeViewHolder> {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ERROR = 1;
        public static final int STATE_EMPTY = 2;

        /**
         * Only stored and exposed through isKnowledgeMode; the adapter's own logic does not branch
         * on it.
         */
        private boolean knowledgeMode = false;
        /**
         * Flattened list of the rows on screen: the top-level nodes plus the children of every
         * opened node, inserted right after their parent.
         */
        private final List<TreeNode> items = ListUtils.newArrayList();
        /**
         * Invisible root at depth -1 whose children are the top-level nodes; it never appears in
         * items.
         */
        private final ChapterNode rootNode = new ChapterNode(-1, 0, null, "tree", "", null, false);
        private int loadState = STATE_NORMAL;
        private final int subjectId;
        private ExerciseSelectListener listener;

        TreeAdapter(int subjectId, boolean mode, ExerciseSelectListener callback) {
            this.subjectId = subjectId;
            knowledgeMode = mode;
            this.listener = callback;
        }

        /**
         * With deep set, the method collects the entries produced for every descendant, so a
         * branch turns into its leaves. For example, A with children B (a leaf) and C (whose only
         * child D is a leaf) yields entries for B and D. When nothing is collected, because deep
         * is false or the node has no children, a single entry for the node itself is returned,
         * with its questionCount as count.
         */
        private JSONArray buildQueryArray(ChapterNode node, boolean deep)
                throws JSONException {
            if (node == null)
                return null;

            JSONArray queryArray = new JSONArray();
            if (deep && !CollectionUtils.isEmpty(node.children)) {
                JSONArray array2;
                for (ChapterNode child : node.children) {
                    array2 = buildQueryArray(child, deep);
                    if (array2 != null) {
                        for (int index = 0; index < array2.length(); index++) {
                            queryArray.put(array2.get(index));
                        }
                    }
                }
            }

            if (ArrayUtils.isEmpty(queryArray)) {
                JSONObject queryObj = new JSONObject();
                queryObj.put("type", "exercise");
                queryObj.put("id", node.id);
                queryObj.put("count", node.questionCount);
                queryObj.put("parent_code", node.parentCode);
                queryObj.put("isPoint", node.isPoint);
                queryArray.put(queryObj);
            }
            return queryArray;
        }

        private TreeNode getItem(int position) {
            // A negative position such as the -1 from getAdapterPosition maps to the first item
            // when the list is non-empty.
            if (position < 0 && items.size() > 0)
                return items.get(0);

            return items.get(position);
        }

        private List<TreeNode> getItems() {
            return items;
        }

        public int getLoadState() {
            return loadState;
        }

        public boolean isKnowledgeMode() {
            return knowledgeMode;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            TreeNode item = getItem(position);
            // Every ChapterNode built in this file has viewType 0, which is VIEW_TYPE_PARENT, the
            // only type onCreateViewHolder accepts.
            return item != null ? item.viewType : 0;
        }

        public void setLoadState(int loadState) {
            this.loadState = loadState;
        }

        @Override
        public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            switch (viewType) {
                case ChapterViewHolder.VIEW_TYPE_PARENT:
                    return ChapterViewHolder.create(context, parent, this);
                default:
                    break;
            }
            // Any other view type is rejected, so new node types need a matching case above.
            throw new IllegalArgumentException("Unknown view type "
                    + viewType);
        }

        @Override
        public void onBindViewHolder(TreeViewHolder holder, int position) {
            TreeNode item = getItem(position);
            holder.bind(item, position);
        }

        public void insertItems(int position, List<? extends TreeNode> items) {
            setItems(position, items, false);
        }

        /**
         * With clear, the position is forced to 0 and the whole list is redrawn. Otherwise the new
         * rows are inserted at the position and only that range is notified. An empty list adds
         * nothing.
         */
        public void setItems(int position, List<? extends TreeNode> items, boolean clear) {
            if (clear) {
                this.items.clear();
                position = 0;
            }
            if (!CollectionUtils.isEmpty(items)) {
                this.items.addAll(position, items);
            }
            if (clear) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(position, items.size());
            }
        }

        public void removeItems(int index, int count) {
            // Removes at the same index repeatedly, so later rows shift into it; the loop also
            // stops once the list runs out of rows at that index.
            for (int i = 0; i < count && this.items.size() > index; ++i)
                this.items.remove(index);

            notifyItemRangeRemoved(index, count);
        }

        public JSONObject toRequestJson(ChapterNode node, boolean deep)
                throws JSONException {
            if (node == null)
                return null;

            // The result always has "query" and page 0 for a non-null node, because
            // buildQueryArray always returns at least one entry.
            JSONObject queryObj = new JSONObject();
            JSONArray queryArray = buildQueryArray(node, deep);
            if (!ArrayUtils.isEmpty(queryArray)) {
                queryObj.put("query", queryArray);
                queryObj.put("page", 0);
            }
            return queryObj;
        }

        @Deprecated
        public void onSelectCallback(JSONObject testQuestionVO, String name) {
            // A null listener silently drops the callback.
            if (this.listener != null)
                this.listener.onSelectCallback(testQuestionVO, name);
        }

        public void onPlanCallback(JSONObject testQuestionVO, String planTitle, String code, boolean isPoint) {
            if (this.listener != null)
                this.listener.onPlanCallback(testQuestionVO, planTitle, code, isPoint);
        }
    }


    public static class ChapterViewHolder extends TreeViewHolder implements
            View.OnClickListener {
        public static final int VIEW_TYPE_PARENT = 0;

        private ChapterNode node;
        /**
         * Initialized in the field declaration, which runs after super() has set itemView, so
         * findItemView can already use it here.
         */
        private final View container = findItemView(R.id.container);
        private final CheckedImageView indicator;
        private final TextView nameView;
        private final CheckedImageView questionsIcon;

        public ChapterViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView, adapter);
            container.setOnClickListener(this);
            indicator = findItemView(R.id.indicator);
            nameView = findItemView(R.id.name);
            questionsIcon = findItemView(R.id.view_ques);
            questionsIcon.setOnClickListener(this);
        }

        public static ChapterViewHolder create(Context context, ViewGroup parent, TreeAdapter adapter) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_recycler_item_parent, parent, false);
            return new ChapterViewHolder(rootView, adapter);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than cached at bind time, because rows
            // shift whenever other nodes open or close.
            int position = getAdapterPosition();
            TreeAdapter adapter = this.adapter;
            ChapterNode node = (ChapterNode) adapter.getItem(position);
            Context context = v.getContext();
            if (v == this.container) {
                // The flag passed is the inverse of the node's current expanded value, so each tap
                // toggles the node's children in and out of the list.
                setExpanded(context, !node.expanded, position, node, adapter);
            } else if (v == this.questionsIcon) {
                try {
                    // A shallow query covers just this node, using its own id and questionCount
                    // rather than its descendants.
                    JSONObject planObj = adapter.toRequestJson(node, false);
                    adapter.onPlanCallback(planObj, node.name, node.parentCode, node.isPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void bind(TreeNode treeNode, int position) {
            ChapterNode node = (ChapterNode) treeNode;

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.indicator
                    .getLayoutParams();
            // The indent grows with depth. With a base padding of p, a depth-2 node gets a 2p left
            // margin and a top-level node gets none.
            mlp.leftMargin = node.depth * getLeftPadding();
            this.indicator.setLayoutParams(mlp);
            this.nameView.setText(getContext().getString(
                    R.string.assignment_tree_item, node.name));
            this.indicator.setChecked(!node.expanded);
            // A node with no children, or an empty list, shows a plain circle; only nodes with
            // children get the checkable indicator.
            if (CollectionUtils.isEmpty(node.children)) {
                this.indicator.setImageResource(R.drawable.ic_circle_blue);
            } else {
                this.indicator.setImageResource(R.drawable.bg_tree_checkable_indicator);
            }

            // Mode 0 covers nodes with a children list but no questions list; every other node,
            // including leaves, uses mode 1.
            if (node.children != null && node.questions == null) {
                updateIndicator(node.expanded, 0);
            } else {
                updateIndicator(node.expanded, 1);
            }
        }

        private void updateIndicator(boolean expanded, int mode) { // mode:0，有子节点且无题目数据  mode:1，其它
            // With expanded false, mode decides the indicator and the question icon: mode 0 checks
            // the indicator and hides the icon, mode 1 unchecks it and shows the icon. With
            // expanded true, the indicator is unchecked and the icon shown in both modes.
            if (!expanded) {
                if (mode == 0) {
                    indicator.setChecked(true);
                    this.questionsIcon.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setChecked(false);
                    this.questionsIcon.setVisibility(View.VISIBLE);
                }
            } else {
                indicator.setChecked(false);
                this.questionsIcon.setVisibility(View.VISIBLE);
            }
        }

        void setExpanded(Context context, boolean expand, int position,
                         ChapterNode node, TreeAdapter adapter) {
            // Setting expanded to false inserts the node's direct children right after it, so they
            // appear as new rows.
            if (!expand) {
                node.expanded = false;
                adapter.notifyItemChanged(position);
                if (!CollectionUtils.isEmpty(node.children))
                    adapter.insertItems(position + 1, node.children);

            } else {
                node.expanded = true;
                adapter.notifyItemChanged(position);
                if (!CollectionUtils.isEmpty(node.children)) {
                    int size = node.children.size();
                    ChapterNode child;
                    // Before the children are removed, each child whose expanded is false is
                    // processed first to drop its own descendants. A child at index i sits at
                    // position + 1 + i only because the earlier children's descendants were
                    // already removed.
                    for (int index = 0; index < size; index++) {
                        child = node.children.get(index);
                        if (child.expanded)
                            continue;
                        setExpanded(context, true, position + 1 + index, child, adapter);
                    }
                    // Then the direct children, now contiguous after the node, are removed in one
                    // range.
                    adapter.removeItems(position + 1, size);
                }
            }
        }
    }

    public abstract static class TreeViewHolder extends RecyclerView.ViewHolder {
        protected TreeAdapter adapter;
        /**
         * Zero means not yet loaded; getLeftPadding fills it on first use.
         */
        protected int paddingCache;

        public TreeViewHolder(View itemView, TreeAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public abstract void bind(TreeNode node, int position);

        protected <T extends View> T findItemView(@IdRes int id) {
            // The cast is unchecked, so a wrong target type only fails where the result is
            // assigned.
            return (T) itemView.findViewById(id);
        }

        protected Context getContext() {
            return itemView.getContext();
        }

        protected int getLeftPadding() {
            // Reads the dimension once per holder and reuses it on every bind.
            if (paddingCache == 0) {
                paddingCache = getContext().getResources().getDimensionPixelSize(R.dimen.tree_left_base_padding_size);
            }
            return paddingCache;
        }
    }

    static class TreeNode {
        /**
         * 树型层次
         */
        final int depth;

        /**
         * 视图类型
         */
        final int viewType;

        TreeNode(int depth, int viewType) {
            super();
            this.depth = depth;
            this.viewType = viewType;
        }
    }

    static class ChapterNode extends TreeNode {
        /**
         * Null until the first child is added; clearChildren keeps an existing list and just
         * empties it.
         */
        List<ChapterNode> children;
        List<QuestionNode> questions;
        final ChapterNode parent;
        final String id;
        final String name;
        final String parentCode;
        final boolean isPoint;
        /**
         * Default number of questions requested for this node; buildQueryArray sends it as
         * "count".
         */
        int questionCount = 10;
        /**
         * Starts true, and nodes in that state do not have their children in the adapter's items;
         * setExpanded sets it to false when it inserts them.
         */
        boolean expanded = true;

        ChapterNode(int depth, int viewType, ChapterNode parent, String id, String name, String parentCode, boolean isPoint) {
            super(depth, viewType);
            this.parent = parent;
            this.id = id;
            this.name = name;
            this.parentCode = parentCode;
            this.isPoint = isPoint;
        }

        /**
         * Empties the lists in place instead of nulling them, so a cleared node keeps a non-null,
         * empty children list.
         */
        public void clearChildren() {
            if (children != null)
                children.clear();
            if (questions != null)
                questions.clear();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ChapterNode)) {
                return false;
            }
            ChapterNode that = (ChapterNode) o;
            // Equality and hashing use only id, so two nodes with the same ID in different
            // branches or trees count as equal.
            return ObjectUtils.equal(this.id, that.id);
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(id);
        }
    }

    /**
     * Question entry under a chapter, carrying its sequence number and the version id and name it
     * belongs to; selected starts false.
     */
    static class QuestionNode extends TreeNode {
        final int seq;
        final ChapterNode parent;
        final String name;
        final String parentCode;
        final String versionId;
        final String versionName;
        boolean selected = false;

        QuestionNode(int depth, int viewType, ChapterNode parent, int seq, String name, String parentCode, String versionId, String versionName) {
            super(depth, viewType);
            this.seq = seq;
            this.parent = parent;
            this.name = name;
            this.parentCode = parentCode;
            this.versionId = versionId;
            this.versionName = versionName;
        }
    }
}
