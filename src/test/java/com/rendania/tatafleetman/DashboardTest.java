/*
 * Signs in through the login screen as V1_USER or the LIVE_USER e-mail account and checks what the
 * Dashboard shows and starts. That covers counts and pie, rows and icons leading to the map and
 * list views, alert notifications and list, and the logout and exit confirmations. Tests may seed
 * VList or ViewStore between sign-in and opening the dashboard, since it reads those static
 * fields, which the harness resets before every test.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends FleetHarness {

	/**
	 * getNextStartedActivity removes the intent it returns, so each check sees the next start. The
	 * dashboard must also have finished itself.
	 */
	private static void assertStarted(Dashboard dashboard, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
	}

	// answers the confirmation that is showing: "Yes" is its negative button, "No" its positive one
	private static void answer(String message, int button) {
		// Reads the latest dialog, so this belongs right after the action that shows the
		// confirmation.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main thread, such as finishing or starting a
		// screen, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications(Dashboard dashboard) {
		return (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void showsTheCountsAndPieAndRefreshesTheFleet() {
		// Waits until the login screen has started its next screen before the test changes VList.
		final SwipeLoginActivity login = typeCredentials(LIVE_USER, LIVE_PASSWORD);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The vehicle list is empty when the dashboard opens, so the counts and pie below cannot
		// come from counting VList.vlist.
		VList.setVList(new VehicleData[0]);
		Dashboard dashboard = follow(login, Dashboard.class);
		assertEquals("1", text(dashboard, R.id.textMoving));
		assertEquals("2", text(dashboard, R.id.textNotreporting));
		PieChart pie = (PieChart) dashboard.findViewById(R.id.piechart);
		// Slices come in drawing order: values 1, 2, 2 and 1 sweep 60, 120, 120 and 60 degrees.
		String[] titles = {"Ignition Off", "Idling", "Not Reporting", "Moving"};
		float[] values = {1, 2, 2, 1};
		int[] colours = {R.color.cred, R.color.cblue, R.color.cgray, R.color.cgreen};
		assertEquals(4, pie.data.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], pie.data.get(i).title);
			assertEquals(values[i], pie.data.get(i).value, 0);
			assertEquals(dashboard.getResources().getColor(colours[i]), pie.data.get(i).color);
		}
		// the dashboard's own update fetched the fleet again
		waitUntil(() -> VList.vlist.length == 6);
	}

	@Test
	public void reloadShowsItsCountsAndPie() {
		final SwipeLoginActivity login = typeCredentials(V1_USER, V1_PASSWORD);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// counts of an earlier load
		VList.setrunning(0);
		Dashboard dashboard = follow(login, Dashboard.class);
		// Before its own request returns, the dashboard shows the seeded 0.
		assertEquals("0", text(dashboard, R.id.textMoving));
		waitForRequests();
		// Once the request ends, idling delivers its result on the main thread. Moving then reads
		// 2, and the pie's fourth slice, Moving, is 2 as well.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(dashboard, R.id.textMoving));
		assertEquals(2, ((PieChart) dashboard.findViewById(R.id.piechart)).data.get(3).value, 0);
	}

	@Test
	public void rowsOpenTheFilteredMapAndTheListIconTheLastView() {
		signIn(V1_USER, V1_PASSWORD);
		// Each status row selects its status as spelled for V1_USER, with underscores, and the map
		// icon selects all.
		int[] rows = {R.id.dashmoving, R.id.dashidle, R.id.dashignition, R.id.dashnotreporting, R.id.mapicon};
		String[] filters = {"Moving", "Idling", "Ignition_Off", "Not_Reporting", "all"};
		for (int i = 0; i < rows.length; i++) {
			// A new dashboard is opened for every click, because each click finishes the one
			// clicked.
			Dashboard dashboard = open(Dashboard.class, null);
			dashboard.findViewById(rows[i]).performClick();
			assertStarted(dashboard, MapPlot.class);
			assertEquals(filters[i], VList.mapvehicleselect);
		}
		// Stored view 0 opens the cards, 2 the list and 3 the grid.
		int[] stored = {0, 2, 3};
		Class<?>[] views = {GoogleCardsActivity.class, ListActivity.class, GridActivity.class};
		for (int i = 0; i < stored.length; i++) {
			ViewStore.setint(stored[i]);
			Dashboard dashboard = open(Dashboard.class, null);
			dashboard.findViewById(R.id.listicon).performClick();
			assertStarted(dashboard, views[i]);
		}
		// For the e-mail account the same rows select spellings with a space instead of an
		// underscore.
		signIn(LIVE_USER, LIVE_PASSWORD).findViewById(R.id.dashignition).performClick();
		assertEquals("Ignition Off", VList.mapvehicleselect);
		open(Dashboard.class, null).findViewById(R.id.dashnotreporting).performClick();
		assertEquals("Not Reporting", VList.mapvehicleselect);
	}

	@Test
	public void newAlertsBlinkAndNotifyUntilStopped() {
		final Dashboard dashboard = signIn(V1_USER, V1_PASSWORD);
		// One active notification shows that the alert refresh ran and found a new alert.
		waitUntil(() -> notifications(dashboard).getActiveNotifications().length == 1);
		Notification notice = notifications(dashboard).getActiveNotifications()[0].getNotification();
		assertEquals("New Alert", notice.extras.getString(Notification.EXTRA_TITLE));
		ImageView icon = (ImageView) dashboard.findViewById(R.id.alerticon);
		assertEquals(R.drawable.alert, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Menu item 1 toggles alerts: the first click cancels the notification, and the second
		// sets VList.shouldrun again.
		shadowOf(dashboard).clickMenuItem(1);
		assertEquals("Notification Stopped", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notifications(dashboard).getActiveNotifications().length);
		shadowOf(dashboard).clickMenuItem(1);
		assertEquals("Notification Started", ShadowToast.getTextOfLatestToast());
		assertTrue(VList.shouldrun);

		icon.performClick();
		assertEquals(AlertActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alertScreenListsNewestFirstWithDetailsAndMarksThemSeen() {
		final Dashboard dashboard = signIn(V1_USER, V1_PASSWORD);
		// Three alerts arrive for V1_USER.
		waitUntil(() -> VList.alertlen == 3);
		dashboard.findViewById(R.id.alerticon).performClick();
		AlertActivity alerts = follow(dashboard, AlertActivity.class);
		ListView list = (ListView) alerts.findViewById(R.id.alertlist);
		assertEquals(3, list.getAdapter().getCount());
		// Rows run newest first, each numbered from 1 and showing registration, alert type and
		// time.
		String[] rows = {"1\nMH12AB1002\nGeofence Entry\n17/12/2026 09:05:00\n",
				"2\nMH14CD2001\nStoppage\n17/12/2026 08:40:00\n",
				"3\nMH12AB1001\nOver Speed\n17/12/2026 08:10:00\n"};
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i], texts(list.getAdapter().getView(i, null, list)));
		}
		list.performItemClick(null, 1, 1);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("MH14CD2001", text(details, R.id.txtregno));
		assertEquals("Stoppage", text(details, R.id.alertType));
		assertEquals("Talegaon, Pune for 1.5 Hrs", text(details, R.id.txtMessage));
		assertEquals("Suresh Jadhav", text(details, R.id.txtName));
		list.performItemClick(null, 2, 2);
		// The second click is checked on the same dialog object, so the screen refills one details
		// dialog rather than making another.
		assertEquals("Hinjewadi, Pune with 82 Kmph", text(details, R.id.txtMessage));
		details.findViewById(R.id.btnOk).performClick();
		assertFalse(details.isShowing());

		// seen: a new dashboard, which gets no alerts twice, has none to show
		Dashboard next = open(Dashboard.class, null);
		next.findViewById(R.id.alerticon).performClick();
		assertEquals("No Alerts.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutAsksThenEndsTheTokenAndOpensLogin() throws Exception {
		Dashboard dashboard = signIn(V1_USER, V1_PASSWORD);
		String token = VList.token;
		shadowOf(dashboard).clickMenuItem(R.id.logout);
		answer("Are you sure you want to Logout?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(dashboard.isFinishing());
		shadowOf(dashboard).clickMenuItem(R.id.logout);
		answer("Are you sure you want to Logout?", DialogInterface.BUTTON_NEGATIVE);
		// For this account logout waits on a request, so the dashboard finishes only after it.
		waitUntil(dashboard::isFinishing);
		assertEquals(SwipeLoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, VList.alertlen);
		// The ended token no longer brings back an answer holding tokenString.
		assertFalse(fleetAnswer(token).contains("tokenString"));
	}

	/**
	 * Posts tokenString as a form field to the fleet data endpoint and returns the whole body. The
	 * \A delimiter makes Scanner read to the end as one token.
	 */
	private static String fleetAnswer(String token) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("https://www.trackhub.example/website/mobilityservices/v1/listViews/getfleetdata").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("tokenString=" + token).getBytes("UTF-8"));
		try (InputStream in = post.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void emailAccountLogsOutWithoutARequest() {
		Dashboard dashboard = signIn(LIVE_USER, LIVE_PASSWORD);
		shadowOf(dashboard).clickMenuItem(R.id.logout);
		answer("Are you sure you want to Logout?", DialogInterface.BUTTON_NEGATIVE);
		// Unlike V1_USER, this account starts the login screen at once with no wait, and
		// VList.shouldrun drops.
		assertStarted(dashboard, SwipeLoginActivity.class);
		assertFalse(VList.shouldrun);
	}

	@Test
	public void backAsksBeforeExiting() {
		Dashboard dashboard = signIn(V1_USER, V1_PASSWORD);
		dashboard.onBackPressed();
		// Declining keeps the dashboard; confirming finishes it and clears VList.shouldrun.
		answer("Are you sure you want to exit?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(dashboard.isFinishing());
		dashboard.onBackPressed();
		answer("Are you sure you want to exit?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dashboard.isFinishing());
		assertFalse(VList.shouldrun);
	}
}
