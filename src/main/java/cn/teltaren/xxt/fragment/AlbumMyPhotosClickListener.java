/*
 * Opens NewsMessageListActivity when the message bar of the my-photos page is tapped, starting it
 * from the fragment's mContext.
 */
package cn.teltaren.xxt.fragment;

import android.content.Intent;
import android.view.View;

import cn.teltaren.xxt.ui.NewsMessageListActivity;

class AlbumMyPhotosClickListener implements View.OnClickListener{
	final AlbumMyPhotosFragment fragment;
	
	AlbumMyPhotosClickListener(AlbumMyPhotosFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		//消息界面
		Intent intent = new Intent(fragment.mContext, NewsMessageListActivity.class);
		fragment.mContext.startActivity(intent);
	}

}
