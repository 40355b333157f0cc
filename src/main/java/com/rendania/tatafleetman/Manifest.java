/*
 * Declares the package's maps-receive permission name as a string constant.
 */
package com.rendania.tatafleetman;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE ="com.rendania.tatafleetman.permission.MAPS_RECEIVE";
	};
}
