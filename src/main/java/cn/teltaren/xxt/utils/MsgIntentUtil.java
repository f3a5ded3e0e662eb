/*
 * Only startActivityForResult starts anything: it builds an explicit intent with optional extras.
 * The camera and gallery intents are returned for the caller to start and to handle the result.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Intents of the chat screens: a screen of the app with extras for a result, the camera writing
 * to a given file, and the gallery.
 */
public class MsgIntentUtil {

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The picked result comes back to this activity's onActivityResult with the same
		// requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	public static Intent getOpenCameraIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	public static Intent getOpenAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// setDataAndType sets the URI and the MIME type together, so neither one clears the other.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
