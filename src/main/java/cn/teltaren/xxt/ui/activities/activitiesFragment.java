/*
 * A plain Activity, not a Fragment: onCreate only inflates a fixed layout and wires nothing.
 */
package cn.teltaren.xxt.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import classalbum.cn.teltaren.xxt.R;

/** The class album's "activities" tab (hidden by the album screen): the class's activities, none yet. */
public class activitiesFragment extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_album_activities);
	}
}
