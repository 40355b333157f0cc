/*
 * Robolectric tests of the login screen in both sign-in flavours: a user id signs in through v1
 * and an e-mail address through Live, each leading to a Dashboard whose counts and VList data are
 * checked. Other tests cover an empty field, the lock after three wrong passwords, credentials
 * remembered encrypted in SharedPreferences, and the forgot-password dialog. Server answers that
 * arrive later are awaited with FleetHarness's waitUntil, which polls for the dialog the test
 * expects.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SwipeLoginActivityTest extends FleetHarness {

	/**
	 * Counts are compared as the displayed strings, in the order moving, idle, ignition off, not
	 * reporting.
	 */
	private static void assertCounts(Dashboard dashboard, String moving, String idle, String ignitionOff, String notReporting) {
		assertEquals(moving, text(dashboard, R.id.textMoving));
		assertEquals(idle, text(dashboard, R.id.textIdle));
		assertEquals(ignitionOff, text(dashboard, R.id.textIgnition));
		assertEquals(notReporting, text(dashboard, R.id.textNotreporting));
	}

	@Test
	public void userIdSignsInThroughV1AndOpensTheDashboard() {
		Dashboard dashboard = signIn(V1_USER, V1_PASSWORD);
		assertFalse(VList.emailLogin);
		// Five vehicles split as 2 moving, 1 idle, 1 ignition off and 1 not reporting; dates stay
		// in dd/MM/yyyy.
		assertEquals(5, VList.vlist.length);
		assertCounts(dashboard, "2", "1", "1", "1");
		assertEquals("17/12/2026 09:15:00", VList.vlist[0].messagedate);
	}

	@Test
	public void emailSignsInThroughLiveWithItsRules() {
		Dashboard dashboard = signIn(LIVE_USER, LIVE_PASSWORD);
		assertTrue(VList.emailLogin);
		// not-reporting vehicles of an e-mail account count as not reporting, not as ignition off
		assertCounts(dashboard, "1", "2", "1", "2");
		assertEquals("KA01MN5001", VList.vlist[0].regno);
		assertEquals("17/12/2026 09:20:00", VList.vlist[0].messagedate);
		// Speed is kept as the bare number string, without a unit.
		assertEquals("60", VList.vlist[0].speed);
	}

	@Test
	public void emptyFieldAsksForCredentials() {
		typeCredentials(V1_USER, "");
		assertEquals("Please enter credentials", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsToldAndTheThirdLocks() {
		SwipeLoginActivity login = typeCredentials(V1_USER, "wrong");
		for (int attempt = 1; attempt <= 3; attempt++) {
			// Attempts 1 and 2 expect the warning "will be locked after 3"; attempt 3 expects "is
			// locked after 3".
			final String expected = attempt < 3 ? "will be locked after 3" : "is locked after 3";
			waitUntil(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing()
					&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(expected));
			assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Invalid Credentials"));
			ShadowDialog.getLatestDialog().dismiss();
			// The click after the third dialog is a fourth attempt made after the lock.
			login.findViewById(R.id.buttonLogin).performClick();
		}
		// Even after four attempts, no screen has been started.
		assertEquals(null, shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void signedInCredentialsFillTheNextLoginEncrypted() {
		signIn(LIVE_USER, LIVE_PASSWORD);
		SwipeLoginActivity next = open(SwipeLoginActivity.class, null);
		assertEquals(LIVE_USER, text(next, R.id.textID));
		assertEquals(LIVE_PASSWORD, text(next, R.id.textPassword));
		SharedPreferences prefs = next.getSharedPreferences(SwipeLoginActivity.PREFS_NAME, Context.MODE_PRIVATE);
		String stored = prefs.getAll().toString();
		// Stored keys and values must not reveal the user, the password or the key name user_id in
		// plain text.
		assertFalse(stored.contains(LIVE_USER) || stored.contains("user_id") || stored.contains(LIVE_PASSWORD));
		// values that no longer decrypt fill nothing
		SharedPreferences.Editor corrupt = prefs.edit();
		// Every stored value is overwritten with a string that does not decrypt, so the next
		// screen must leave its fields empty instead of failing.
		for (String name : prefs.getAll().keySet()) corrupt.putString(name, "AAAA");
		corrupt.commit();
		assertEquals("", text(open(SwipeLoginActivity.class, null), R.id.textID));
	}

	@Test
	public void forgotPasswordAsksTheServer() {
		SwipeLoginActivity login = open(SwipeLoginActivity.class, null);
		// A known address gets the success message; an unknown one gets the sorry message with the
		// address echoed back.
		assertEquals("Success!! Please check your mailbox", askForPassword(login, "fleetops@vehicleportal.example"));
		assertEquals("Sorry!! E-mail id not found : nobody@example.com", askForPassword(login, "nobody@example.com"));
	}

	private static String askForPassword(SwipeLoginActivity login, String email) {
		// Remembers the latest alert dialog so that only a dialog opened by this request counts.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.forgottext).performClick();
		Dialog forgot = ShadowDialog.getLatestDialog();
		assertTrue(forgot.isShowing());
		((EditText) forgot.findViewById(R.id.editRegNo)).setText(email);
		forgot.findViewById(R.id.btnOk).performClick();
		assertFalse(forgot.isShowing());
		// ProgressDialog extends AlertDialog, so the progress shown while the request runs is
		// skipped; otherwise its message would be read instead of the server's answer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
