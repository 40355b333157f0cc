/*
 * Reaches the grid as a user does, from the cards screen's grid menu item. It then checks each
 * cell's regno and status colour, the menu's switches to the other views, and back.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class GridActivityTest extends FleetHarness {

	GridActivity gridOf(String user, String password) {
		GoogleCardsActivity cards = cardsOf(user, password);
		shadowOf(cards).clickMenuItem(R.id.cardgrid);
		return follow(cards, GridActivity.class);
	}

	@Test
	public void everyVehicleInItsStatusColour() {
		GridActivity grid = gridOf(LIVE_USER, LIVE_PASSWORD);
		GridView cells = (GridView) grid.findViewById(R.id.gridFleet);
		// The e-mail account has six vehicles, shown in fleet order.
		assertEquals(6, cells.getAdapter().getCount());
		String[] numbers = {"KA01MN5001", "KA01MN5002", "KA02PQ6001", "KA03RS7001", "KA03RS7002", "KA05TU8001"};
		int[] colours = {R.color.cgreen, R.color.cblue, R.color.cblue, R.color.cgray, R.color.cgray, R.color.cred};
		for (int i = 0; i < numbers.length; i++) {
			TextView cell = (TextView) cells.getAdapter().getView(i, null, cells);
			assertEquals(numbers[i], cell.getText().toString());
			// A colour resource set as background becomes a ColorDrawable, so its resolved colour
			// is compared.
			assertEquals(grid.getResources().getColor(colours[i]), ((ColorDrawable) cell.getBackground()).getColor());
		}
	}

	@Test
	public void menuOpensTheOtherViewsAndBackTheDashboardWhichReturnsHere() {
		GridActivity grid = gridOf(V1_USER, V1_PASSWORD);
		shadowOf(grid).clickMenuItem(R.id.cardlist);
		follow(grid, ListActivity.class);
		grid = open(GridActivity.class, null);
		shadowOf(grid).clickMenuItem(R.id.cardcard);
		follow(grid, GoogleCardsActivity.class);
		grid = open(GridActivity.class, null);
		grid.onBackPressed();
		Dashboard dashboard = follow(grid, Dashboard.class);
		// The grid stored 3 in ViewStore, so the new dashboard's list icon reopens the grid.
		dashboard.findViewById(R.id.listicon).performClick();
		follow(dashboard, GridActivity.class);
	}
}
