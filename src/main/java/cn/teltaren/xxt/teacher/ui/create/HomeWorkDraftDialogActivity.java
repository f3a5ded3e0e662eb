/*
 * A two-button confirmation whose result echoes the caller's own extras, so the caller can tell
 * which action and which item were confirmed.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hw.cn.teltaren.xxt.R;

/**
 * Asks whether to go on with what the caller asked (its "type", e.g. "4" delete a draft). On "确定"
 * it hands back "backType" = that type with the draft's "id"; "取消" hands back nothing.
 */
public class HomeWorkDraftDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_draft_dialog_activity);
		findViewById(R.id.homework_draft_dialog_ok).setOnClickListener(this);
		findViewById(R.id.homework_draft_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homework_draft_dialog_ok) {
			Intent data = new Intent();
			// Both values are copied unchanged; an extra the caller left out comes back as null.
			data.putExtra("backType", getIntent().getStringExtra("type"));
			data.putExtra("id", getIntent().getStringExtra("id"));
			setResult(RESULT_OK, data);
		}
		// Cancel sets no result, so the caller gets RESULT_CANCELED with no data.
		finish();
	}
}
