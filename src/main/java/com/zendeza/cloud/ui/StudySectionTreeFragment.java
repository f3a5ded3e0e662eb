/*
 * Shows the books of an assignment's catalog as a flat list and reports the one the user taps back
 * to the host activity. On resume the fragment asks the host for a cached BookTree. It only falls
 * back to a network request when there is none. A parsed response is both shown and handed to the
 * host through setBookTree, so the next resume skips the request. Each book becomes one list node.
 * A tap selects that node, passes its id and parent id to the host as unit and book ids, and asks
 * the host to switch fragments.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.StudySectionTreeAdapter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.DensityUtil;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.tree.TreeClickListeners;
import com.zendeza.cloud.view.tree.TreeItem;
import com.zendeza.cloud.view.state.ExtendedItemState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习资源，选择选择本节点树
 */
public class StudySectionTreeFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {

	public static final String TAG = StudySectionTreeFragment.class.getSimpleName();

	/**
	 * Contract the host activity must fulfil: it supplies the assignment id and current book id,
	 * caches the loaded tree, and receives the tapped node's ids.
	 */
	public interface SectionTreeCallback {
		void setTitle(String bookName);

		String getAssignmentId();

		void setBookTree(BookTree bookTree);

		BookTree getCachedBookTree();

		void switchToFragment(StudySectionTreeFragment fragment);

		void onTitleClicked(StudySectionTreeFragment fragment);

		String getBookId();

		void setBookName(String bookName);

		void setGradeId(String grade);

		void setBookId(String bookId);

		void setUnitId(String unitId);
	}

	private SectionTreeCallback callback;
	private ListView listView;
	/**
	 * Shared by all instances; each run of initViews sets it to 45dp converted to pixels with the
	 * scaled density from ScreenInfo.
	 */
	public static int headHeightPx; // 头高度
	private StudySectionTreeAdapter adapter;
	private HeadView headView;
	private int selectedPosition;
	/**
	 * Backing list for the adapter; showBookTree clears and refills it when it exists instead of
	 * building a new one.
	 */
	private List<ExtendedItemState> bookNodes = new ArrayList<ExtendedItemState>();

	/**
	 * The catalog request last issued, kept so the next requestTree can cancel it before starting
	 * another.
	 */
	private Request request;


	public static StudySectionTreeFragment newInstance() {
		StudySectionTreeFragment fragment = new StudySectionTreeFragment();

		return fragment;
	}

	public StudySectionTreeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that lacks the callback fails at once, so later calls through
		// callback can assume a host is present.
		if (activity instanceof SectionTreeCallback) {
			callback = (SectionTreeCallback) activity;
		} else {
			throw new IllegalArgumentException("The container activity should implement the "
					+ TAG + "#Callback.");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_back:
				getActivity().finish();
				break;
			case R.id.tv_title:
				callback.onTitleClicked(this);
				break;
			// Taps on the grade view are accepted but do nothing.
			case R.id.tv_grade:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_study_section_tree, container, false);
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Delegates to the activity-level back handling and returns true to report the press as
		// consumed.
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
		// The host's cached tree wins; the catalog is fetched only when the host returns null.
		if (callback.getCachedBookTree() != null) {
			showBookTree(callback.getCachedBookTree());
		} else {
			requestTree();
		}
	}

	@Override
	public void onLeftViewClick(TextView v) {
		onFragmentBackPressed();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

		onContentReady();
	}

	public void onContentReady() {

	}

	private void initViews(View view) {
		headHeightPx = DensityUtil.dp2px(45.0F, ScreenInfo.SCALED_DENSITY);

		headView = (HeadView) findView(R.id.head_view);
		headView.setLeftClickListener(this);

		listView = (ListView) view.findViewById(R.id.lv_tree);
		// Adapter creation is wrapped so that an exception is printed instead of propagating out
		// of view setup.
		try {
			adapter = new StudySectionTreeAdapter<>(listView, getActivity(), bookNodes, 0);
			adapter.setOnItemClickListener(new TreeClickListeners.ItemClickListener() {
				@Override
				public void onItemClick(TreeItem item, int position) {
					// Clear the flag on every node first so only the tapped item ends up selected,
					// then use its id as the search keyword before redrawing.
					List<TreeItem> items = adapter.getAllNodes();
					for (TreeItem i : items) {
						i.setSelected(false);
					}
					item.setSelected(true);
					adapter.setSearchKeyword("" + item.getId());
					adapter.notifyDataSetChanged();

					// The tapped node's id goes to the host as the unit id and its parent id as
					// the book id. Book name and grade are reset to empty strings before the host
					// switches fragments.
					callback.setUnitId(String.valueOf(item.getId()));
					callback.setBookId(String.valueOf(item.getParentId()));
					callback.setBookName("");
					callback.setGradeId("");
					callback.switchToFragment(StudySectionTreeFragment.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		listView.setAdapter(adapter);
	}

	private void requestTree() {
		// Cancel any earlier catalog request before starting a new one.
		if (request != null) {
			request.cancel();
		}

		String assignmentId = callback.getAssignmentId();
		// The assignment id must be a decimal integer string; Integer.parseInt throws for null or
		// non-numeric text.
		request = ApiRequestFactory.getInstance().getBookCatalog(Integer.parseInt(assignmentId),
				new Response.ResponseListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int code = response.optInt("code");
						// Codes 1 and 2 both count as success. Code 2 also toasts the server's msg
						// with a 3500 duration before the tree is parsed.
						if (code == 1 || code == 2) {
							if (code == 2) {
								String msg = response.optString("msg");
								CloudToast.makeText(getActivityContext(), msg, 3500).show();
							}
							try {
								BookTree bookTree = (BookTree) CloudUtils.fromJson(response.toString(), BookTree.class);
								showBookTree(bookTree);
								callback.setBookTree(bookTree);
							} catch (Exception e) {
								if (getActivityContext() != null) {
									String errorMsg = getString(R.string.get_textbook_failed);
									if (ApiRequestFactory.useTestServer) {
										errorMsg += " " + e.getMessage();
									}
									CloudToast.makeText(getActivityContext(), errorMsg, 3500).show();
								}
							}
						} else {
							String msg = response.optString("msg");
							if (!TextUtils.isEmpty(msg)) {
								CloudToast.makeText(getActivityContext(), msg, 3500).show();
							}
							// Any other code toasts a non-empty msg and then takes the same error
							// path with a null VolleyError.
							onErrorResponse(null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Cancels the request this fragment holds, then hands the error to
						// handleAuthError with LoginActivity as the target.
						request.cancel();
						handleAuthError(error, getActivity(), LoginActivity.class);
					}
				}
		);

		ApiRequestFactory.add(request);
	}

	private void showBookTree(BookTree bookTree) {
		// Reuse the existing list when present, otherwise recreate it.
		if (bookNodes != null) {
			bookNodes.clear();
		} else {
			bookNodes = new ArrayList<ExtendedItemState>();
		}
		// Every book becomes one node built from its name and its string id parsed as an integer.
		// For example, a book with id "12" yields a node with id 12, and a non-numeric id throws.
		for (int i = 0; i < bookTree.books.size(); i++) {
			ExtendedItemState chapterState = new ExtendedItemState(Integer.parseInt(bookTree.books.get(i).id),
					0, bookTree.books.get(i).name, "", 0);
			bookNodes.add(chapterState);
		}

		// The host's current book id is set as the search keyword before the new data is loaded
		// into the adapter.
		adapter.setSearchKeyword(callback.getBookId());
		adapter.setData(bookNodes);
	}

}
