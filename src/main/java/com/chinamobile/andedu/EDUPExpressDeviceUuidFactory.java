/*
 * Returns a device id cached in private preferences, creating it on the first call. The id comes
 * from ANDROID_ID when one is present and differs from the shared constant; otherwise it is
 * random. synchronized stops two threads from creating and storing two different ids.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this device: made once (from ANDROID_ID where the device has a usable one, else
 * at random) and kept in the app's preferences.
 */
public class EDUPExpressDeviceUuidFactory {

	private static final String PREFS_FILE = "edupexpress_device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** The ANDROID_ID that many devices of one early Android version share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	public static synchronized String getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		// A null entry means no id has been stored yet; once stored, the same value is returned on
		// every later call.
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// nameUUIDFromBytes always gives the same UUID for the same ANDROID_ID, so the id
			// comes back unchanged after the preferences are cleared. A random UUID does not.
			UUID uuid = androidId != null && !SHARED_ANDROID_ID.equals(androidId)
					? UUID.nameUUIDFromBytes(androidId.getBytes())
					: UUID.randomUUID();
			id = uuid.toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}
}
