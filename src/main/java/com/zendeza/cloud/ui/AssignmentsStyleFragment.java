/*
 * Shows the assignment type choices (homework, paper, others) and passes the user's choice to the
 * hosting activity through StyleCallback, which that activity must implement. On each resume, if
 * no book tree is stored yet, it requests the textbook catalog for the callback's subject. The
 * parsed BookTree is saved back through the callback, and textbook info is refreshed when the
 * version or publisher is empty. The subject code decides whether the paper option is shown.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import org.json.JSONObject;

/**
 * 作业类型选择
 */
public class AssignmentsStyleFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener {
	public static final String TAG = "AssignmentsStyleFragment";
	private StyleCallback callback;
	private View homeworkView,homeworkOthersView,homeworkPagerTitleView,homeworkPagerLineView;
	private View homeworkPagerView;
	/**
	 * The current catalog request, cancelled before a new one is sent and when the fragment
	 * pauses.
	 */
	private Request request;
    public static AssignmentsStyleFragment newInstance() {
        AssignmentsStyleFragment f = new AssignmentsStyleFragment();
        return f;
    }
    /**
     * Cancels any earlier catalog request, builds a new one for the callback's subject and queues
     * it.
     */
    void loadTextbookTree() {
	    if (request != null) {
		    request.cancel();
	    }

		request=ApiRequestFactory.getInstance().getBookCatalog(callback.getSubject(),new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int code = response.optInt("code");
				// Codes 1 and 2 both count as success; code 2 also shows the server's msg before
				// parsing.
				if (code == 1 || code == 2) {
				if(code == 2){
					String msg = response.optString("msg");
					CloudToast.makeText(getActivityContext(), msg, 3500).show();
				}
					try {
						// The whole response is parsed into BookTree; any exception shows the
						// textbook failure text, with the exception message added when
						// useTestServer is set, and no toast appears without a context.
						BookTree tree = CloudUtils.fromJson(response.toString(), BookTree.class);
						callback.setBookTree(tree);
						// Textbook info is refreshed only when the version or publisher is still
						// empty after the tree is stored.
						if (TextUtils.isEmpty(callback.getVersion())
										|| TextUtils.isEmpty(callback.getPublisher())) {
							callback.refreshTextbookInfo();
						}
					} catch (Exception e) {
						if (getActivityContext() != null) {
							String text = getString(R.string.get_textbook_failed);
							if (ApiRequestFactory.useTestServer){
								text = text + " " + e.getMessage();
							}
							CloudToast.makeText(getActivityContext(), text,
											3500).show();

						}
					}
				} else {
					String msg = response.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg,
										3500).show();
					}
					// Other codes show the server's msg if present, then go through the error path
					// with a null error.
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

				// Cancels the request and passes the error on to handleAuthError with the login
				// activity class.
				request.cancel();
				handleAuthError(error, getActivity(), LoginActivity.class);

			}
		});
	    ApiRequestFactory.add(request);
    }

    /**
     * Implemented by the host activity; it stores the book tree and textbook choices and receives
     * each type selection along with this fragment.
     */
    public interface StyleCallback {
        void setBookTree(BookTree data);

        BookTree getBookTree();

        void refreshTextbookInfo();

        String getVersion();

        String getSeriesName();

        String getEditionName();

        String getPublisher();

        int getGradeLevel();

        int getSubject();

        void setSeriesName(String seriesName);

        void setEditionName(String editionName);

        void setSelectedBook(BookTree.Book book);

        void onHomeworkSelected(AssignmentsStyleFragment fragment);

        void onPagerSelected(AssignmentsStyleFragment fragment);

        void onOthersSelected(AssignmentsStyleFragment fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host activity does not implement StyleCallback, since loading and
        // clicks depend on it.
        if (activity instanceof StyleCallback) {
            callback = (StyleCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the AssignmentsStyleFragment#Callback.");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == homeworkView) {
            callback.onHomeworkSelected(this);
        } else if (v==homeworkOthersView){
	        callback.onOthersSelected(this);
        }
	    else if (v == homeworkPagerView) {
	        callback.onPagerSelected(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homework_style, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
	    // Only the pending catalog request is cancelled here.
	    if (request != null) {
		    request.cancel();
	    }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Fetches the catalog only when none is stored; otherwise it only refreshes missing
        // version or publisher info.
        if (callback.getBookTree() == null) {
            loadTextbookTree();
        } else if (TextUtils.isEmpty(callback.getVersion())
                || TextUtils.isEmpty(callback.getPublisher())) {
            callback.refreshTextbookInfo();
        }
    }

    @Override
    public void onLeftViewClick(TextView m) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HeadView headView = findView(R.id.head_view);
        headView.setLeftClickListener(this);
        homeworkView = findView(R.id.homework_view);
	    homeworkOthersView = findView(R.id.homework_others_view);
        homeworkPagerView = findView(R.id.homework_pager_view);
	    homeworkPagerTitleView=findView(R.id.homework_pager_title_view);
	    homeworkPagerLineView=findView(R.id.homework_pager_line_view);
	    homeworkPagerView.setOnClickListener(this);
	    homeworkView.setOnClickListener(this);
	    homeworkOthersView.setOnClickListener(this);
	    // Subjects ending in 4, 6, 7 or 8 hide the paper row, its title and its line, except 14,
	    // 24, 16 and 26, which keep them. For example, 17 hides them, 24 shows them and 13 shows
	    // them.
	    if (callback.getSubject() % 10 == 4 || callback.getSubject() % 10 == 6 || callback.getSubject() % 10 == 7 || callback.getSubject() % 10 == 8) {
		    homeworkPagerView.setVisibility(View.GONE);
		    homeworkPagerTitleView.setVisibility(View.GONE);
		    homeworkPagerLineView.setVisibility(View.GONE);
		    if (callback.getSubject() == 14 || callback.getSubject() == 24|| callback.getSubject() == 16|| callback.getSubject() == 26) {
			    homeworkPagerView.setVisibility(View.VISIBLE);
			    homeworkPagerTitleView.setVisibility(View.VISIBLE);
			    homeworkPagerLineView.setVisibility(View.VISIBLE);
		    }
	    }else {
		    homeworkPagerView.setVisibility(View.VISIBLE);
		    homeworkPagerTitleView.setVisibility(View.VISIBLE);
		    homeworkPagerLineView.setVisibility(View.VISIBLE);
	    }
    }

}
