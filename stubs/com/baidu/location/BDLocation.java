// Stand-in for the Baidu location SDK (stubs/, see README): it hands on the fixes of Android's GPS provider.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	/**
	 * Latitude and longitude are the GPS provider's raw WGS-84 values, whereas Baidu's client
	 * returns them in the coordinate type set with setCoorType.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
