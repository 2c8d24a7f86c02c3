/*
 * Test helpers that drive the app under Robolectric as a user would. launch resolves the
 * manifest's launcher intent, and follow builds whichever activity the previous one last recorded
 * as started, so tests chain screens without a real activity stack. The open helpers build on
 * these to reach each browser, tap and chooseMenuItem feed input, and the assert helpers hold
 * checks that both browsers' tests share. Input whose effect is posted to the main looper, such as
 * dialog clicks, needs idle before its result is checked. removeSaved clears SAVE_DIR after each
 * test.
 */
package obmevex.wallpaper.japan4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Moves through the app as a user does: from the launcher, along the intents it sends itself. */
final class AppFlow {

	/**
	 * Folder where the tests expect saved pictures, named japan4_<position>.JPEG.
	 */
	static final File SAVE_DIR = new File("/sdcard/HD wallpaper/");

	private AppFlow() {
	}

	/** Starts the activity that the manifest names as launcher, as a launcher does. */
	static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Opens the screen that the given one started last. */
	static Activity follow(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each start can be followed only
		// once. A second follow with no new start fails here.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(next);
	}

	static Activity start(Intent intent) {
		try {
			// Only explicit intents can be built here. An implicit intent, such as a market view,
			// has no component, so getComponent() gives null and the call throws
			// NullPointerException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup runs create, start, postCreate, resume and visible, so the returned activity
			// is on screen with its views laid out.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The simple browser, reached through the splash's Go button on a first launch. */
	static MainSimpleActivity openSimple() {
		// Preferences are fresh in each test, so this launch is a first one and shows Go. A second
		// launch in the same test hides the bar instead, as FirstLaunchActivityTest checks.
		Activity splash = launch();
		splash.findViewById(R.id.ib_go).performClick();
		return (MainSimpleActivity) follow(splash);
	}

	/** The gallery browser, switched to from the simple one after nextTaps taps on Next. */
	static MainGalleryActivity openGallery(int nextTaps) {
		MainSimpleActivity simple = openSimple();
		// Each tap moves one picture on, so openGallery(3) opens the gallery at position 3, which
		// holds pic_4.
		tap(simple, R.id.ib_next, nextTaps);
		// Item 2 is the style switch.
		chooseMenuItem(simple, 2);
		return (MainGalleryActivity) follow(simple);
	}

	static void tap(Activity activity, int viewId, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(viewId).performClick();
		}
	}

	/** Builds the activity's options menu and chooses the item with that id. */
	static void chooseMenuItem(Activity activity, int itemId) {
		// The menu is filled by the activity's own onCreateOptionsMenu, so the item ids are the
		// ones the activity adds.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(itemId));
		// Lets dialogs and runnables posted by the choice run before the caller checks anything.
		idle();
	}

	static void idle() {
		// Runs the tasks already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ARGB colour of the drawable's top-left pixel, decoded afresh from the app's resources.
	 */
	static int colourOf(int picResId) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				picResId).getPixel(0, 0);
	}

	/** A saved JPEG keeps the picture's colour within a small step a channel. */
	static void assertColourNear(int expected, int actual) {
		// Compares blue (shift 0), green (8) and red (16), but not alpha. For example, expected
		// 0xFF1020F0 against actual 0xFF1828E4 differs by 8 in red, 8 in green and 12 in blue, all
		// within 16, so it passes.
		for (int shift = 0; shift <= 16; shift += 8) {
			int e = (expected >> shift) & 0xFF;
			int a = (actual >> shift) & 0xFF;
			assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
					Math.abs(e - a) <= 16);
		}
	}

	/**
	 * The picture is the one that a tap opens full size, and a view of the switcher holds it.
	 * Robolectric's ViewAnimator shadow counts the shown child apart from the real field that
	 * ImageSwitcher fills the next view by, so the view is found by its picture.
	 */
	static void assertSimpleShows(Activity simple, int picResId) {
		ImageSwitcher switcher = (ImageSwitcher) simple.findViewById(R.id.switcher);
		// getNextStartedActivity consumes the click's intent, so a later follow on this activity
		// sees nothing from this check.
		switcher.performClick();
		assertEquals(picResId, shadowOf(simple).getNextStartedActivity().getIntExtra("picId", 0));
		boolean held = false;
		// Any child carrying the picture counts, because which child is current is not read.
		for (int i = 0; i < switcher.getChildCount(); i++) {
			Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
			held |= d != null && shadowOf(d).getCreatedFromResId() == picResId;
		}
		assertTrue(held);
	}

	/** A browser's menu More views the publisher's apps in the market. */
	static void assertMoreViewsTheMarket(Activity browser) {
		// Item 3 is More. The intent is only inspected; it has no component, so start could not
		// build it.
		chooseMenuItem(browser, 3);
		Intent more = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
	}

	/**
	 * Back on a browser asks first, and Yes opens this app's store page and closes it; menu Exit
	 * asks the same, and No only closes it.
	 */
	static void assertExitDialog(Activity browser) {
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(browser.getString(R.string.dlg_exit_body), shadowOf(dialog).getMessage());
		// Back alone must not close the browser before the user answers.
		assertFalse(browser.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=obmevex.wallpaper.japan4", store.getDataString());
		assertTrue(browser.isFinishing());

		// The first instance is finishing, so a fresh one built from the same intent checks the
		// menu path.
		browser = start(browser.getIntent());
		// Item 4 is Exit.
		chooseMenuItem(browser, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		idle();
		assertTrue(browser.isFinishing());
		// No closes the browser without starting anything, unlike Yes.
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	/** Removes the pictures the app saved, then the folders if nothing else is in them. */
	static void removeSaved() {
		// listFiles gives null when the folder does not exist, as when a test saved nothing.
		File[] files = SAVE_DIR.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only the app's own names are removed, so a folder still holding other files is
				// kept, since File.delete fails on a non-empty folder.
				if (f.getName().startsWith("japan4_")) {
					f.delete();
				}
			}
		}
		SAVE_DIR.delete();
		// The parent goes too when empty, so nothing a test created is left behind.
		SAVE_DIR.getParentFile().delete();
	}
}
