/*
 * Reads an "article_id" extra (0 if absent), logs it and passes it to getArticleDetailData, whose
 * body is empty, as is the onGetResult callback. So only the layout set in onCreate is shown.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends XXTBaseActivity implements IApiCallBack{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detailactivity_layout);
		long article_id=getIntent().getLongExtra("article_id", 0);
		LogUtil.showLog("[app]", "获取的文章id为:"+article_id);
		getArticleDetailData(article_id);
	}

	private void getArticleDetailData(long article_id) {
		
	}

	@Override
	public void onGetResult(String servertag, String requestCode,
			JSONObject jsonObject, int ret) throws JSONException {
		
	}
}
