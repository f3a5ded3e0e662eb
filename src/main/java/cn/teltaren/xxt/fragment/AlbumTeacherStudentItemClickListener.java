/*
 * Opens AlbumUserDynamicActivity for any tapped album row; the intent carries no extras, so the
 * tapped position and id are not passed on.
 */
package cn.teltaren.xxt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.xxt.ui.AlbumUserDynamicActivity;

class AlbumTeacherStudentItemClickListener implements AdapterView.OnItemClickListener{
	final AlbumTeacherStudentFragment fragment;
	
	AlbumTeacherStudentItemClickListener(AlbumTeacherStudentFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fragment.getActivity(), AlbumUserDynamicActivity.class);
		fragment.startActivity(intent);
	}

}
