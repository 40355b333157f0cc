/*
 * Robolectric tests of the MapPlot screen, opened from a signed-in Dashboard or started directly
 * with an intent. They check that each vehicle gets a marker, which markers each status filter
 * leaves visible, search by registration number, the marker detail dialogs, map types, the legend,
 * opening on a given vehicle, and location handling. Three helpers read state back out of the
 * activity: map() fetches the GoogleMap, visibleTitles() lists the visible marker titles, and
 * assertCamera() compares the camera. The v1 and Live accounts have different fleets, so each
 * test's expected registrations depend on the account it signs in with.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapPlotTest extends FleetHarness {

	/**
	 * The row id picks the Dashboard entry that is clicked, and that choice sets the filter the
	 * map opens with. For example, dashmoving shows only the moving vehicles, while mapicon is the
	 * entry the menu tests start from.
	 */
	private MapPlot mapFromDashboard(String user, String password, int row) {
		Dashboard dashboard = signIn(user, password);
		dashboard.findViewById(row).performClick();
		return follow(dashboard, MapPlot.class);
	}

	/**
	 * Reaches the map through the fragment registered as R.id.map, because the activity exposes
	 * only its markers array, not the map itself.
	 */
	private static GoogleMap map(MapPlot mapPlot) {
		return ((SupportMapFragment) mapPlot.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Keeps the order of mapPlot.markers, so assertArrayEquals also checks marker order. Hidden
	 * markers stay in the array: in the first test the array has five markers but only two titles
	 * are returned, so filtering hides markers rather than removing them.
	 */
	private static String[] visibleTitles(MapPlot mapPlot) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : mapPlot.markers) {
			if (marker.isVisible()) titles.add(marker.getTitle());
		}
		return titles.toArray(new String[0]);
	}

	/**
	 * Coordinates are compared within 1e-9, but zoom must match exactly (delta 0), since the
	 * expected zooms are whole values such as 4 and 20.
	 */
	private static void assertCamera(MapPlot mapPlot, double latitude, double longitude, float zoom) {
		CameraPosition camera = map(mapPlot).getCameraPosition();
		assertEquals(latitude, camera.target.latitude, 1e-9);
		assertEquals(longitude, camera.target.longitude, 1e-9);
		assertEquals(zoom, camera.zoom, 0);
	}

	@Test
	public void oneMarkerPerVehicleShownByTheDashboardsFilter() {
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.dashmoving);
		// Every vehicle gets a marker even when the Dashboard row shows only moving ones. The
		// camera then sits at a fleet-wide point at zoom 4 rather than on one vehicle.
		assertEquals(5, mapPlot.markers.length);
		assertEquals("MH04EF3001", mapPlot.markers[3].getTitle());
		assertArrayEquals(new String[] {"MH12AB1001", "MH12AB1002"}, visibleTitles(mapPlot));
		assertCamera(mapPlot, 23.172, 80, 4);
	}

	@Test
	public void menuFiltersUseEachFlavoursSpelling() {
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.mapicon);
		// Items and expected sets pair by index. Each click replaces the previous filter rather
		// than narrowing it, because every expected set stands on its own and all five markers
		// return after the all item.
		int[] items = {R.id.moving, R.id.idling, R.id.notrep, R.id.Ignitionoff};
		String[][] shown = {{"MH12AB1001", "MH12AB1002"}, {"MH14CD2001"}, {"MH04EF3001"}, {"MH01GH4001"}};
		for (int i = 0; i < items.length; i++) {
			shadowOf(mapPlot).clickMenuItem(items[i]);
			assertArrayEquals(shown[i], visibleTitles(mapPlot));
		}
		shadowOf(mapPlot).clickMenuItem(R.id.all);
		assertEquals(5, visibleTitles(mapPlot).length);

		// The Live account's fleet is different, so the same menu items are checked against its
		// own vehicles: two not reporting and one with ignition off.
		mapPlot = mapFromDashboard(LIVE_USER, LIVE_PASSWORD, R.id.mapicon);
		shadowOf(mapPlot).clickMenuItem(R.id.notrep);
		assertArrayEquals(new String[] {"KA03RS7001", "KA03RS7002"}, visibleTitles(mapPlot));
		shadowOf(mapPlot).clickMenuItem(R.id.Ignitionoff);
		assertArrayEquals(new String[] {"KA05TU8001"}, visibleTitles(mapPlot));
	}

	@Test
	public void searchMovesToTheVehicleOrSaysNotFound() {
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.mapicon);
		// A lowercase fragment of MH12AB1002 is enough to find it, and the camera centres on it at
		// zoom 20.
		search(mapPlot, "ab1002");
		assertCamera(mapPlot, 18.7606, 73.8636, 20);
		// An unknown number only raises a toast; the camera stays where the previous search left
		// it.
		search(mapPlot, "ZZ99");
		assertEquals("Registration Number Not Found", ShadowToast.getTextOfLatestToast());
		assertCamera(mapPlot, 18.7606, 73.8636, 20);
	}

	/**
	 * Opens the search dialog from the byname item, types into its field and presses OK. The
	 * dialog must close whether or not the number is found.
	 */
	private static void search(MapPlot mapPlot, String number) {
		shadowOf(mapPlot).clickMenuItem(R.id.byname);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editRegNo)).setText(number);
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tappingAMarkerShowsItsDetails() {
		MapPlot mapPlot = mapFromDashboard(LIVE_USER, LIVE_PASSWORD, R.id.mapicon);
		// tapMarker returns the listener's answer; true means MapPlot consumed the tap.
		assertTrue(map(mapPlot).tapMarker(mapPlot.markers[0]));
		// Each detail sits on its own line ending in a newline. The background is green for this
		// moving vehicle and gray for KA03RS7001, which the filter test shows as not reporting.
		Dialog details = assertDetails("KA01MN5001\n45.2 Kms\nElectronic City, Bengaluru\n60 Kmph\n4 Hrs 2 Mins\n17/12/2026 09:20:00\nOK\n",
				R.drawable.greenbackground);
		map(mapPlot).tapMarker(mapPlot.markers[3]);
		assertDetails("KA03RS7001\n0.0 Kms\nTumakuru\n0 Kmph\n0 Hrs 0 Mins\n17/12/2026 01:35:00\nOK\n", R.drawable.graybackground);
		// The first dialog's OK button still closes it after a second detail dialog has opened.
		details.findViewById(R.id.btnOk).performClick();
		assertFalse(details.isShowing());
	}

	@Test
	public void mapTypeItemsSetTheMapsType() {
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.mapicon);
		int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL};
		// These are the plain menu ids 1 to 4, not R.id values: 2 gives satellite, 3 terrain, 4
		// hybrid and 1 normal. Normal comes last so that a change back from hybrid is checked too.
		int[] items = {2, 3, 4, 1};
		for (int i = 0; i < items.length; i++) {
			shadowOf(mapPlot).clickMenuItem(items[i]);
			assertEquals(types[i], map(mapPlot).getMapType());
		}
	}

	@Test
	public void legendButtonOpensTheLegend() {
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.mapicon);
		assertLegendOpens(mapPlot);
	}

	@Test
	public void openedWithARegistrationNumberGoesToThatVehicle() {
		signIn(LIVE_USER, LIVE_PASSWORD);
		// Moving is selected before opening, yet all six Live markers stay visible once a reg
		// extra names a vehicle, and the camera goes to that vehicle at zoom 20.
		VList.mapvehicleselect = "Moving";
		MapPlot mapPlot = open(MapPlot.class, new Intent().putExtra("reg", "KA03RS7002"));
		assertCamera(mapPlot, 12.2958, 76.6394, 20);
		assertEquals(6, visibleTitles(mapPlot).length);
	}

	@Test
	public void locationUpdatesStartAgainAfterAPause() {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Built without signing in. The network provider is enabled and fine location granted so
		// that resuming can request updates, and the activity itself must be registered again as
		// the listener after pause and resume.
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MapPlot> mapPlot = Robolectric.buildActivity(MapPlot.class).setup();
		mapPlot.pause().resume();
		assertTrue(shadowOf(location).getRequestLocationUpdateListeners().contains(mapPlot.get()));
		// Clears threadchk, the flag that RefreshTest expects destroy to clear, so the activity's
		// refresh loop does not keep running after the test.
		mapPlot.get().threadchk = false;
	}

	@Test
	public void asksForLocationAndGoesBackToTheDashboard() {
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MapPlot mapPlot = mapFromDashboard(V1_USER, V1_PASSWORD, R.id.mapicon);
		// No location permission is granted here, so opening the map must ask for
		// ACCESS_FINE_LOCATION alone.
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				shadowOf(mapPlot).getLastRequestedPermission().requestedPermissions);
		// Back starts Dashboard explicitly and finishes the map, rather than relying on the back
		// stack.
		mapPlot.onBackPressed();
		assertEquals(Dashboard.class.getName(), shadowOf(mapPlot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mapPlot.isFinishing());
	}
}
