/*
 * Builds the intents the class album screens use. startActivity turns a screen class and optional
 * extras into an explicit intent and starts it from any kind of context. The two getters only
 * return the gallery and camera intents, which callers start for a result themselves.
 */
package cn.teltaren.xxt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.teltaren.xxt.ui.ClassAlbumActivity;

/** How the class album's screens open one another, the gallery and the camera. */
public class ClassAlbumIntentUtil {

	public static void startActivity(Context context, Class<?> screen) {
		// Passes null extras, so the three-argument overload adds none.
		startActivity(context, screen, null);
	}

	public static void startActivity(Context context, Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(context, screen);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android refuses to start an activity from a non-Activity context, such as the
		// application, unless the intent carries FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The albums of the classes ("more class photos"). */
	public static void gotoPhotoActivity(Context context) {
		startActivity(context, ClassAlbumActivity.class);
	}

	/** The system's gallery, to pick a picture. */
	public static Intent getOpenAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/** The system's camera, its picture written to output. */
	public static Intent getOpenCameraIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full picture to that URI instead of
		// returning a small thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}
}
