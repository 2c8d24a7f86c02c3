/*
 * Prints the first screen a launcher opens. Storage is marked mounted, then launch opens the
 * splash, and on this fresh run its bar shows, so the line names the activity, the app name and
 * "shown: Info, Go".
 */
package obmevex.wallpaper.japan4;

import android.app.Activity;
import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does a launcher's part under Robolectric, on a device whose storage is mounted, and
 * prints which screen is showing. Run it with mvn -q test -Dtest=LauncherExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = AppFlow.launch();
		// isShown is false when the bar or an ancestor is not visible, as on a later launch, which
		// prints "hidden".
		System.out.println("Showing " + screen.getClass().getSimpleName() + " ("
				+ screen.getString(R.string.app_name) + "), bottom bar "
				+ (screen.findViewById(R.id.bottom_bar).isShown() ? "shown: Info, Go" : "hidden"));
	}
}
