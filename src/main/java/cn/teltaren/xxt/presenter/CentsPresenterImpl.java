/*
 * Passes the page's requests to the model and hands the model's answers back to the page.
 * loadCentsInfo shows progress before asking, and both addCentsInfo and errorView hide it, so
 * either answer clears the spinner.
 */
package cn.teltaren.xxt.presenter;

import android.content.Context;

import cn.teltaren.xxt.bean.cents.CentsInfoBean;
import cn.teltaren.xxt.model.SDCentsModel;
import cn.teltaren.xxt.model.SDCentsModelImpl;
import cn.teltaren.xxt.view.CentsView;

/**
 * Joins the member page (CentsView) to its model (SDCentsModelImpl): the page asks here for its
 * points and for a sign-in, the model's replies come back here and go on to the page.
 */
public class CentsPresenterImpl {

	private final CentsView centsView;
	private final SDCentsModel centsModel;

	public CentsPresenterImpl(CentsView centsView) {
		this.centsView = centsView;
		// The model is given this presenter so it can call back into it with its results.
		this.centsModel = new SDCentsModelImpl(this);
	}

	public void loadCentsInfo(Context context) {
		centsView.showProgress();
		centsModel.getCentsInfo(context);
	}

	public void sign(Context context, long ids) {
		// No progress is shown for a sign-in; only signSuccess or errorView report its outcome.
		centsModel.sign(context, ids);
	}

	public void addCentsInfo(CentsInfoBean centsInfoBean) {
		centsView.hideProgress();
		centsView.addCentsInfo(centsInfoBean);
	}

	public void signSuccess() {
		centsView.signSuccess();
	}

	public void errorView() {
		centsView.hideProgress();
		centsView.showLoadFailMsg();
	}
}
