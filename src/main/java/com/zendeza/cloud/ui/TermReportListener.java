/*
 * Handles the term-report response for one subject on behalf of the fragment, writing directly
 * into its package-visible views and fields. Codes 1 and 2 count as success and code 2 also shows
 * the server message. An empty result shows the empty state with a retry for the same subject;
 * otherwise the list gets a new TermReportAdapter. Other codes and network errors stop the spinner
 * and clear the host's reportRequest.
 */
package com.zendeza.cloud.ui;

import android.text.TextUtils;

import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.model.StudentTermReport;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.view.View;

class TermReportListener implements Response.ResponseListener<JSONObject>{

	final HomeworkStudentReportFragment host;
	final String subjectId ;

	TermReportListener( HomeworkStudentReportFragment hostFrag, String subjectId) {
		host = hostFrag;
		this.subjectId = subjectId;
	}

	@Override
	public void onResponse(JSONObject response) {

		int code = response.optInt("code");
		if (code == 1 || code == 2) {
			if (code == 2) {
				String msg = response.optString("msg");
				CloudToast.makeText(host.getActivityContext(), msg, 2000).show();
			}
			List<StudentTermReport> reports = ListUtils.newArrayList();
			JSONArray array = response.optJSONArray("reports");
			// A missing or empty "reports" array returns here, so the spinner is not stopped on
			// this path.
			if (array == null || array.length() == 0) {
				host.showEmptyState();
				host.emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						host.loadSubjectReport(subjectId);
					}
				});
				return;
			}

			try {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws on a non-object entry. The catch keeps the reports
					// parsed before it.
					reports.add(new StudentTermReport(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			host.swipeRefresh.setVisibility(View.VISIBLE);
			host.emptyView.setVisibility(View.GONE);
			host.tabLayout.setVisibility(View.VISIBLE);
			if (host.listView != null && host.contentView != null && host.swipeRefresh != null) {
				// The adapter is an inner class, so it is created through the host instance.
				host.termAdapter = host.new TermReportAdapter(reports, subjectId);
				host.listView.setAdapter(host.termAdapter);
				host.swipeRefresh.setRefreshing(false);
			}
		} else {
			String msg = response.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
				CloudToast.makeText(host.getActivityContext(), msg, 3500).show();
			}
			onErrorResponse(null);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		host.swipeRefresh.setRefreshing(false);
		// Clearing the host's reference means the next loadSubjectReport has nothing stale to
		// cancel.
		host.reportRequest.cancel();
		host.reportRequest = null;
		host.handleAuthError(error, host.getActivity(), LoginActivity.class);
	}
}
