package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

// The map's update every 30 s and the list's and cards' every minute, in one wait.
public class RefreshTest extends FleetHarness {

	@Test
	public void mapRedrawsFromTheServerAndListAndCardsReopen() {
		signIn(V1_USER, V1_PASSWORD);
		VehicleData[] signedIn = VList.vlist;
		final ListActivity list = open(ListActivity.class, null);
		final GoogleCardsActivity cards = open(GoogleCardsActivity.class, null);
		waitForRequests();
		// both fetched the fleet again at their start
		assertNotSame(signedIn, VList.vlist);

		final MapPlot map = open(MapPlot.class, new Intent().putExtra("reg", "MH12AB1002"));
		final VehicleData[] fleet = VList.vlist;
		final Marker[] drawn = map.markers;
		// zoomed in on one vehicle: the trucks are turned by their direction
		waitUntil(() -> map.markers != drawn && VList.vlist != fleet);
		assertEquals(5, map.markers.length);
		assertEquals("MH12AB1002", VList.vlist[1].regno);

		waitUntil(() -> list.isFinishing() && cards.isFinishing());
		Set<String> reopened = new HashSet<String>();
		reopened.add(shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		reopened.add(shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
		assertEquals(new HashSet<String>(Arrays.asList(ListActivity.class.getName(), GoogleCardsActivity.class.getName())), reopened);
	}

	// a screen that the system destroys (on rotation, say) ends its refresh loop
	@Test
	public void refreshLoopsEndWhenTheirScreenIsDestroyed() {
		signIn(V1_USER, V1_PASSWORD);
		assertFalse(Robolectric.buildActivity(Dashboard.class).setup().destroy().get().threadhandler);
		assertFalse(Robolectric.buildActivity(ListActivity.class).setup().destroy().get().thrdchk);
		assertFalse(Robolectric.buildActivity(GoogleCardsActivity.class).setup().destroy().get().thrdchk);
		assertFalse(Robolectric.buildActivity(MapPlot.class).setup().destroy().get().threadchk);
	}
}
