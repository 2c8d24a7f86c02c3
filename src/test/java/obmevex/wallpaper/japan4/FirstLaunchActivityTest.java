/*
 * Checks the splash screen that the launcher opens; its behaviour turns on is_first_launch in the
 * "flag" preferences. A first launch shows the bottom bar with Go and Info and stores false. Every
 * later launch hides the bar and moves to the simple browser by itself. Preferences are fresh in
 * each test, so the first AppFlow.launch in a test is a first launch and a second call is a later
 * one.
 */
package obmevex.wallpaper.japan4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchActivityTest {

	@Test
	public void firstLaunchShowsTheBarAndStoresTheFlag() {
		Activity splash = AppFlow.launch();

		assertTrue(splash instanceof FirstLaunchActivity);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom_bar).getVisibility());
		assertTrue(splash.findViewById(R.id.ib_go).isShown());
		assertTrue(splash.findViewById(R.id.ib_info).isShown());
		// The default is true, so reading false proves the splash wrote the key rather than it
		// being absent.
		assertFalse(splash.getSharedPreferences("flag", Context.MODE_PRIVATE)
				.getBoolean("is_first_launch", true));
	}

	@Test
	public void goOpensTheMainScreenWithTheSlideAndClosesTheSplash() {
		Activity splash = AppFlow.launch();

		splash.findViewById(R.id.ib_go).performClick();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainSimpleActivity.class.getName(), next.getComponent().getClassName());
		// Slide in from the right and out to the left, read from the transition the splash set.
		assertEquals(R.animator.in_from_right,
				shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.animator.out_to_left,
				shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		assertTrue(splash.isFinishing());
		assertTrue(AppFlow.start(next).findViewById(R.id.switcher).isShown());
	}

	@Test
	public void infoShowsTheAboutDialog() {
		Activity splash = AppFlow.launch();

		splash.findViewById(R.id.ib_info).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.dlg_about), shadowOf(dialog).getTitle());
		assertEquals(splash.getString(R.string.dlg_about_body), shadowOf(dialog).getMessage());
		assertEquals(splash.getString(R.string.dlg_about_bt_yes),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's dismiss is posted, so the dialog closes only after idle.
		AppFlow.idle();
		assertFalse(dialog.isShowing());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void laterLaunchHidesTheBarAndMovesOnAfterOneAndAHalfSeconds() throws Exception {
		// This first launch stores the flag, and its activity is dropped.
		AppFlow.launch();
		long start = System.currentTimeMillis();
		Activity splash = AppFlow.launch();

		assertEquals(View.INVISIBLE, splash.findViewById(R.id.bottom_bar).getVisibility());
		AppFlow.idle();
		// Nothing has started yet, so the move is delayed rather than done during creation.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Polls in real time for up to 10 s, idling each round so work posted back from the delay
		// can run. start was taken before the second launch, so the 1500 ms floor below covers the
		// whole wait.
		while (shadowOf(splash).peekNextStartedActivity() == null
				&& System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
			AppFlow.idle();
		}
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertEquals(MainSimpleActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
