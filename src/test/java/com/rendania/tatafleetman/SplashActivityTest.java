/*
 * Robolectric tests of the splash screen's navigation: its satellite menu opens each info screen
 * or a video link, the proceed button leads to login, and back on login returns to splash. Each
 * test reads the next started intent through shadowOf instead of following it. The exception is
 * the menu test, which also builds each info screen from its intent to check its text.
 */
package com.rendania.tatafleetman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs without FleetHarness, since none of these tests signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void menuItemsOpenTheInfoScreensAndTheVideo() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		ViewGroup menu = (ViewGroup) splash.findViewById(R.id.menu);
		// the items are shown in the order of their ids 1, 4, 2, 3, 5
		Class<?>[] screens = {ContactActivity.class, FeaturesActivity.class, AdvantagesActivity.class, AboutActivity.class};
		String[] words = {"Contact", "Features", "Advantages", "About"};
		for (int i = 0; i < screens.length; i++) {
			// Menu children are taken in layout order, so child i must open screens[i].
			menu.getChildAt(i).performClick();
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The screen is built from the very intent that was started, so any extras it carries
			// reach the screen.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
			// The first child of each screen's content view is a TextView whose text begins with
			// the item's word.
			assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith(words[i]));
		}
		// The fifth child opens an ACTION_VIEW intent on a web video instead of an activity of the
		// app.
		menu.getChildAt(4).performClick();
		Intent video = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=JGvWhp8uAgU", video.getDataString());
	}

	@Test
	public void proceedOpensLoginAndFinishesSplash() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.findViewById(R.id.proceedbutton).performClick();
		Intent login = shadowOf(splash).getNextStartedActivity();
		assertEquals(SwipeLoginActivity.class.getName(), login.getComponent().getClassName());
		// Splash finishes, so back from login cannot return to it through the back stack; that is
		// why the last test expects login to start splash itself.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnLoginReturnsToSplash() {
		SwipeLoginActivity loginScreen = Robolectric.setupActivity(SwipeLoginActivity.class);
		loginScreen.onBackPressed();
		assertEquals(SplashActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loginScreen.isFinishing());
	}
}
