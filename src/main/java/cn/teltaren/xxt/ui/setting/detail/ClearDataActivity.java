/*
 * Deletes everything inside the app's cache folders when the confirm button is pressed, and closes
 * the screen on either button. The folders themselves stay; only their contents go.
 */
package cn.teltaren.xxt.ui.setting.detail;

import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.file.FileManager;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import settings.cn.qtone.xxt.R;

/**
 * 清除缓存：确认后删除本地缓存的语音、图片、文件和临时文件，并清空图片加载的缓存。
 */
public class ClearDataActivity extends XXTBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_data_activity);
		findViewById(R.id.clear_data_confirm).setOnClickListener(this);
		findViewById(R.id.clear_data_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_data_confirm) {
			String[] dirs = {FileManager.getAudioCachePath(this), FileManager.getImageCachePath(this),
					FileManager.getImageLoaderCachePath(this), FileManager.getFileCachePath(this),
					FileManager.getTempPath(this)};
			for (String dir : dirs) {
				deleteChildren(new File(dir));
			}
			// Skipped when the image loader was never initialised.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
			}
			ToastUtil.showToast(this, "缓存已清除");
		}
		finish();
		// Cancel also reaches this point, so both buttons close the screen with the same exit
		// animation.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a plain file, a missing path or an unreadable folder, which
		// ends the recursion.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children go first because a directory can only be deleted once it is empty.
			deleteChildren(f);
			f.delete();
		}
	}
}
