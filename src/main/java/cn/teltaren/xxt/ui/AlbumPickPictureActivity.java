/*
 * Activity with no behaviour of its own; creation is left entirely to XXTBaseActivity.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

public class AlbumPickPictureActivity extends  XXTBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
