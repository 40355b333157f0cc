// Stand-in for Google Maps (map renderer and Google services: not served, not runnable here);
// a source of the user's location that the map shows.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
