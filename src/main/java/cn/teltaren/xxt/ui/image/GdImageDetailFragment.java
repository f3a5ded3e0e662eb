package cn.teltaren.xxt.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * One page of a picture viewer: the picture at "url" (a web address or a local file), fit to the
 * screen. saveLoadedImage holds the picture once it has loaded, for saving it.
 */
public class GdImageDetailFragment extends Fragment {

	/**
	 * Null until loading completes, and stays null if loading fails or canSave is false, so
	 * whoever saves it must check for null.
	 */
	public Bitmap saveLoadedImage;

	public static GdImageDetailFragment newInstance(String url, boolean canSave, String content, String id) {
		GdImageDetailFragment fragment = new GdImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putBoolean("canSave", canSave);
		args.putString("content", content);
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String url = getArguments().getString("url");
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The arguments are read again at completion, so canSave is checked as it stands
				// then.
				if (getArguments().getBoolean("canSave")) {
					saveLoadedImage = loadedImage;
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return image;
	}
}
