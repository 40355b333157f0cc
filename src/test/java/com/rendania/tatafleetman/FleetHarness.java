package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Runs the app's screens against the stand-in fleet server (bash stubs/start) as a user would.
@RunWith(RobolectricTestRunner.class)
public abstract class FleetHarness {

	static final String V1_USER = "fleetops", V1_PASSWORD = "fleet@123";
	static final String LIVE_USER = "ops@tracking.example", LIVE_PASSWORD = "live@456";

	private final List<Activity> opened = new ArrayList<Activity>();

	// VList and ViewStore are static and outlive a test in Robolectric's sandbox
	@Before
	public void freshAppState() {
		VList.emailLogin = false;
		VList.vlist = VList.origData = new VehicleData[0];
		VList.resetAlertList();
		VList.token = VList.prefid = VList.prefstring = "";
		VList.running = VList.idle = VList.notrep = VList.ignoff = 0;
		VList.seenalert = VList.shouldrun = true;
		VList.mapvehicleselect = VList.listvehicleselect = "all";
		ViewStore.setint(0);
	}

	// the screens' refresh threads run until their flags drop; requests under way end in their test
	@After
	public void stopRefreshThreads() {
		waitForRequests();
		// the cards' animations end here: their handler's state is static and would stall the next test's
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (Activity activity : opened) {
			if (activity instanceof Dashboard) ((Dashboard) activity).threadhandler = false;
			if (activity instanceof ListActivity) ((ListActivity) activity).thrdchk = false;
			if (activity instanceof GoogleCardsActivity) ((GoogleCardsActivity) activity).thrdchk = false;
			if (activity instanceof MapPlot) ((MapPlot) activity).threadchk = false;
		}
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		opened.add(activity);
		return activity;
	}

	// opens the screen that `from` started last, as the system would
	<T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	// runs the main looper, moving its clock, until the condition holds
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 70000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// until the screens' requests (AsyncTasks) under way have ended
	static void waitForRequests() {
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	SwipeLoginActivity typeCredentials(String user, String password) {
		SwipeLoginActivity login = open(SwipeLoginActivity.class, null);
		((EditText) login.findViewById(R.id.textID)).setText(user);
		((EditText) login.findViewById(R.id.textPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return login;
	}

	Dashboard signIn(String user, String password) {
		final SwipeLoginActivity login = typeCredentials(user, password);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, Dashboard.class);
	}

	// the dashboard's list icon opens the cards when no other view was used
	GoogleCardsActivity cardsOf(String user, String password) {
		Dashboard dashboard = signIn(user, password);
		dashboard.findViewById(R.id.listicon).performClick();
		return follow(dashboard, GoogleCardsActivity.class);
	}

	// the vehicle details dialog that shows: its texts, and the registration number's background
	static Dialog assertDetails(String shown, int background) {
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details.isShowing());
		assertEquals(shown, texts(details.findViewById(android.R.id.content)));
		assertEquals(background, shadowOf(details.findViewById(R.id.txtregno).getBackground()).getCreatedFromResId());
		return details;
	}

	static void assertLegendOpens(Activity screen) {
		screen.findViewById(R.id.buttonLegend).performClick();
		Dialog legend = ShadowDialog.getLatestDialog();
		assertTrue(legend.isShowing());
		assertEquals("Moving\nIdling\nNot Reporting\nIgnition Off\n", texts(legend.findViewById(android.R.id.content)));
	}

	// the registration numbers of a list's rows, where each row shows it in the view `id`
	static String registrations(int id, ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(' ');
		}
		return all.toString().trim();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	// every text a view shows, one after another
	static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
