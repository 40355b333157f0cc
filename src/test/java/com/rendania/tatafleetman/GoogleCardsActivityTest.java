/*
 * Opens the cards screen from the dashboard's list icon and checks card texts and status colours,
 * menu filters and sorting, and favourites kept in the screen's preferences. It also covers swipe
 * to dismiss, the search box icon, the details dialog and switching views. A menu filter ends the
 * screen and starts a new one, so filter checks the finish and opens the started screen.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

public class GoogleCardsActivityTest extends FleetHarness {

	static ListView cards(GoogleCardsActivity screen) {
		return (ListView) screen.findViewById(R.id.activity_googlecards_listview);
	}

	/**
	 * Builds a new view from the adapter rather than taking the on-screen row, so it reflects the
	 * adapter's current data.
	 */
	static View card(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private GoogleCardsActivity filter(GoogleCardsActivity screen, int item) {
		shadowOf(screen).clickMenuItem(item);
		assertTrue(screen.isFinishing());
		return follow(screen, GoogleCardsActivity.class);
	}

	@Test
	public void cardsShowEachVehicleUnderItsStatusColour() {
		GoogleCardsActivity screen = cardsOf(LIVE_USER, LIVE_PASSWORD);
		// Opening the cards stores 1 in ViewStore.
		assertEquals(1, ViewStore.getint());
		ListView list = cards(screen);
		assertEquals(6, list.getAdapter().getCount());
		// Card texts are the registration, distance without a unit, location, speed, a duration
		// and the last report.
		assertEquals("KA01MN5001\n45.2\nElectronic City, Bengaluru\n60 Kmph\n4 Hrs 2 Mins\n17/12/2026 09:20:00\n", texts(card(list, 0)));
		// Moving is green, Idling blue, Not Reporting gray and the rest red, the same rule as the
		// grid.
		int[] colours = {R.color.cgreen, R.color.cblue, R.color.cblue, R.color.cgray, R.color.cgray, R.color.cred};
		for (int i = 0; i < colours.length; i++) {
			ColorDrawable header = (ColorDrawable) card(list, i).findViewById(R.id.txtregno).getBackground();
			assertEquals(screen.getResources().getColor(colours[i]), header.getColor());
		}
	}

	@Test
	public void menuFiltersAndSortsByLastReport() {
		GoogleCardsActivity screen = cardsOf(V1_USER, V1_PASSWORD);
		// Items 1 to 4 keep one status each (moving, idling, not reporting, ignition off), 5 sorts
		// newest report first and 7 shows all in fleet order.
		int[] items = {1, 2, 3, 4, 5, 7};
		String[] shown = {"MH12AB1001 MH12AB1002", "MH14CD2001", "MH04EF3001", "MH01GH4001",
				"MH12AB1002 MH12AB1001 MH14CD2001 MH01GH4001 MH04EF3001",
				"MH12AB1001 MH12AB1002 MH14CD2001 MH04EF3001 MH01GH4001"};
		for (int i = 0; i < items.length; i++) {
			// Each filter starts from the whole fleet: item 5 after item 4 shows all five
			// vehicles, not just the one left.
			screen = filter(screen, items[i]);
			assertEquals(shown[i], registrations(R.id.regno_textview, cards(screen)));
		}
	}

	@Test
	public void starredCardIsAFavouriteForThatUserAfterReopening() {
		GoogleCardsActivity screen = cardsOf(V1_USER, V1_PASSWORD);
		ImageView star = (ImageView) card(cards(screen), 2).findViewById(R.id.imgFavorite);
		assertEquals(R.drawable.favora, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Favourites live in one string under favdata, each registration preceded by a space.
		assertEquals(" MH14CD2001", screen.getSharedPreferences(GoogleCardsActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("favdata", null));

		screen = filter(screen, 6);
		// Item 6 shows only favourites.
		assertEquals("MH14CD2001", registrations(R.id.regno_textview, cards(screen)));
		screen = filter(screen, 7);
		star = (ImageView) card(cards(screen), 2).findViewById(R.id.imgFavorite);
		// Reopened with item 7, the card is still starred, so the mark is read back from the
		// preferences.
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		// Unstarring leaves an empty string, not a missing entry.
		assertEquals("", screen.getSharedPreferences(GoogleCardsActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("favdata", null));
		// starred again on the same screen, it is a favourite again
		star.performClick();
		assertEquals("MH14CD2001", registrations(R.id.regno_textview, cards(filter(screen, 6))));
	}

	@Test
	public void swipingACardAwayDismissesIt() {
		GoogleCardsActivity screen = cardsOf(V1_USER, V1_PASSWORD);
		final ListView list = cards(screen);
		// a finger drawn across the first card, in screen coordinates
		View root = screen.getWindow().getDecorView();
		int[] at = new int[2];
		list.getChildAt(0).getLocationOnScreen(at);
		// The touch lands halfway down the first card. The events go to the decor view, so the
		// list gets them through normal dispatch.
		float y = at[1] + list.getChildAt(0).getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moves in 40 pixel steps up to the list's width, then lifts there.
		for (int x = 40; x <= list.getWidth(); x += 40) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
		// The dismissal animates, so the looper must run until the adapter drops the first card,
		// MH12AB1001.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("MH12AB1002 MH14CD2001 MH04EF3001 MH01GH4001", registrations(R.id.regno_textview, list));
	}

	@Test
	public void searchBoxIconClearsWhatWasTyped() {
		GoogleCardsActivity screen = cardsOf(V1_USER, V1_PASSWORD);
		EditText search = (EditText) screen.findViewById(R.id.textID);
		ImageView icon = (ImageView) screen.findViewById(R.id.imgFav);
		search.setText("MH12");
		// Text in the box turns the search icon into the cut icon; clicking it empties the box and
		// restores search.
		assertEquals(R.drawable.cut, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(R.drawable.search, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingACardShowsDetailsInItsStatusColour() {
		GoogleCardsActivity screen = cardsOf(LIVE_USER, LIVE_PASSWORD);
		ListView list = cards(screen);
		list.performItemClick(null, 3, 3);
		// a not-reporting vehicle is gray here as on its card
		Dialog details = assertDetails("KA03RS7001\n0.0 Kms\nTumakuru\n0 Kmph\n0 Hrs 0 Mins\n17/12/2026 01:35:00\nOK\n", R.drawable.graybackground);
		details.findViewById(R.id.btnOk).performClick();
		assertFalse(details.isShowing());

		list.performItemClick(null, 0, 0);
		// Details show the distance with its unit and end with the OK button's text.
		assertDetails("KA01MN5001\n45.2 Kms\nElectronic City, Bengaluru\n60 Kmph\n4 Hrs 2 Mins\n17/12/2026 09:20:00\nOK\n", R.drawable.greenbackground);
		// details still holds the first dialog, yet its map button opens the second vehicle, so
		// the screen refills one dialog.
		details.findViewById(R.id.imageMap).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapPlot.class.getName(), map.getComponent().getClassName());
		assertEquals("KA01MN5001", map.getStringExtra("reg"));
	}

	@Test
	public void legendViewSwitchesAndBack() {
		GoogleCardsActivity screen = cardsOf(V1_USER, V1_PASSWORD);
		assertLegendOpens(screen);
		shadowOf(screen).clickMenuItem(R.id.cardgrid);
		follow(screen, GridActivity.class);
		screen = open(GoogleCardsActivity.class, null);
		shadowOf(screen).clickMenuItem(R.id.cardlist);
		follow(screen, ListActivity.class);
		screen = open(GoogleCardsActivity.class, null);
		screen.onBackPressed();
		follow(screen, Dashboard.class);
	}
}
