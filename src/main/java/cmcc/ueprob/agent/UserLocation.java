/*
 * Asks the system LocationManager for each enabled provider's cached fix without requesting new
 * updates, so the result may be old or absent.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from whichever enabled provider has the newest fix; null
 * when there is none or the location permission is missing.
 */
public class UserLocation {

	private final Context context;

	public UserLocation(Context context) {
		this.context = context;
	}

	public Location getLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The comparison is strict, so when two timestamps are equal the provider listed
				// first wins.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// A SecurityException anywhere in the loop discards any fixes already found and
			// returns null.
			AgentUtils.logError("Could not read location, forget to include a location permission?", e);
			return null;
		}
		return best;
	}
}
