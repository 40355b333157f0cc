/*
 * Reaches the list from the cards screen's list menu item and checks row texts and status borders,
 * menu filters and sorting, the details dialog and its map button, and switching views. filter
 * clicks a menu item on a screen that must finish, and returns the ListView of the list that
 * screen started.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class ListActivityTest extends FleetHarness {

	// the cards' menu opens the list
	ListActivity listOf(String user, String password) {
		GoogleCardsActivity cards = cardsOf(user, password);
		shadowOf(cards).clickMenuItem(R.id.cardlist);
		return follow(cards, ListActivity.class);
	}

	private ListView filter(Activity screen, int item) {
		shadowOf(screen).clickMenuItem(item);
		assertTrue(screen.isFinishing());
		return (ListView) follow(screen, ListActivity.class).findViewById(R.id.listFleet);
	}

	@Test
	public void rowsShowEachVehicleInItsStatusBorder() {
		ListView list = (ListView) listOf(V1_USER, V1_PASSWORD).findViewById(R.id.listFleet);
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		// Row texts are the position from 1, the registration, the last update and the location.
		assertEquals("4\nMH04EF3001\n15/12/2026 18:40:00\nBhiwandi, Thane\n", texts(row));
		// Borders follow status as the grid's colours do: two moving, then idling, not reporting,
		// and the rest red.
		int[] borders = {R.drawable.bordergreen, R.drawable.bordergreen, R.drawable.borderblue, R.drawable.bordergray, R.drawable.borderred};
		for (int i = 0; i < borders.length; i++) {
			View layout = list.getAdapter().getView(i, null, list).findViewById(R.id.RelativeLayout1);
			assertEquals(borders[i], shadowOf(layout.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void menuFiltersAndSortsByLastUpdate() {
		ListActivity list = listOf(V1_USER, V1_PASSWORD);
		// Here 6 restores fleet order and 5 sorts newest update first, while on the cards screen 7
		// shows all.
		int[] items = {1, 2, 3, 4, 6, 5};
		String[] shown = {"MH12AB1001 MH12AB1002", "MH14CD2001", "MH04EF3001", "MH01GH4001",
				"MH12AB1001 MH12AB1002 MH14CD2001 MH04EF3001 MH01GH4001",
				"MH12AB1002 MH12AB1001 MH14CD2001 MH01GH4001 MH04EF3001"};
		for (int i = 0; i < items.length; i++) {
			ListView rows = filter(list, items[i]);
			assertEquals(shown[i], registrations(R.id.vehicleNo, rows));
			// The next filter runs on the screen just opened, reached through the ListView's
			// context.
			list = (ListActivity) rows.getContext();
		}
		// e-mail accounts sort by their (shifted) dates; the list is now the view last used
		Dashboard dashboard = signIn(LIVE_USER, LIVE_PASSWORD);
		dashboard.findViewById(R.id.listicon).performClick();
		ListView live = filter(follow(dashboard, ListActivity.class), 5);
		// Sorted newest first, the not-reporting pair falls to the end.
		assertEquals("KA01MN5001 KA01MN5002 KA02PQ6001 KA05TU8001 KA03RS7002 KA03RS7001", registrations(R.id.vehicleNo, live));
		// Item 3 keeps the not-reporting vehicles, as on the cards screen.
		assertEquals("KA03RS7001 KA03RS7002", registrations(R.id.vehicleNo, filter((Activity) live.getContext(), 3)));
	}

	@Test
	public void tappingARowShowsDetailsWhoseMapButtonOpensTheMap() {
		ListActivity screen = listOf(V1_USER, V1_PASSWORD);
		ListView list = (ListView) screen.findViewById(R.id.listFleet);
		list.performItemClick(null, 0, 0);
		// Row 0 is moving, so its regno sits on the green background.
		Dialog details = assertDetails("MH12AB1001\n123.4 Kms\nHinjewadi, Pune\n54 Kmph\n4 Hrs 31 Mins\n17/12/2026 09:15:00\nOK\n",
				R.drawable.greenbackground);
		details.findViewById(R.id.btnOk).performClick();
		assertFalse(details.isShowing());

		list.performItemClick(null, 4, 4);
		assertDetails("MH01GH4001\n64.2 Kms\nAndheri, Mumbai\n0 Kmph\n2 Hrs 30 Mins\n17/12/2026 07:30:00\nOK\n", R.drawable.redbackground);
		// details is still the first dialog, yet its map button carries the row clicked second, so
		// one dialog is refilled.
		details.findViewById(R.id.imageMap).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapPlot.class.getName(), map.getComponent().getClassName());
		assertEquals("MH01GH4001", map.getStringExtra("reg"));
		// Opening the map also finishes the list.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void legendViewSwitchesAndBack() {
		ListActivity list = listOf(V1_USER, V1_PASSWORD);
		assertLegendOpens(list);
		shadowOf(list).clickMenuItem(R.id.cardgrid);
		follow(list, GridActivity.class);
		// A new list screen is opened for each switch, since the last one started another view.
		list = open(ListActivity.class, null);
		shadowOf(list).clickMenuItem(R.id.cardcard);
		follow(list, GoogleCardsActivity.class);
		list = open(ListActivity.class, null);
		list.onBackPressed();
		follow(list, Dashboard.class);
	}
}
