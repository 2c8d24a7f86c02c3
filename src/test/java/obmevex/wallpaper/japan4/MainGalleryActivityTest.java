/*
 * Checks the gallery browser, which is always reached from the simple browser through the style
 * switch, so it opens at the position the simple browser was on. It covers the strip's contents
 * and selection, the one-time tip, switching back, full-size display, saving, wallpaper, More and
 * the exit dialog. Positions are zero-based: openGallery(n) selects position n, which holds
 * pic_(n+1). The @After deletes what saves wrote, so no test sees another's files.
 */
package obmevex.wallpaper.japan4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainGalleryActivityTest {

	@After
	public void removeSaved() {
		AppFlow.removeSaved();
	}

	private static Gallery gallery(Activity activity) {
		return (Gallery) activity.findViewById(R.id.gallery);
	}

	@Test
	public void stripHoldsAllPicturesOpenedAtTheLocationWithItsTipOnce() {
		Activity activity = AppFlow.openGallery(5);

		Gallery strip = gallery(activity);
		// One item per bundled picture, 101 in all.
		assertEquals(Value.ARRAY_PIC_ID.length, strip.getAdapter().getCount());
		assertEquals(5, strip.getSelectedItemPosition());
		ImageView selected = (ImageView) strip.getSelectedView();
		assertEquals(R.drawable.pic_6, shadowOf(selected.getDrawable()).getCreatedFromResId());
		String tip = activity.getString(R.string.toast_tip_gallery);
		// The tip comes on the first opening in an install. The lines below open the gallery a
		// second time in the same test and expect no tip.
		assertTrue(ShadowToast.showedToast(tip));

		// Clears the recorded toasts so only the second opening is judged.
		ShadowToast.reset();
		AppFlow.chooseMenuItem(activity, 2);
		Activity simple = AppFlow.follow(activity);
		AppFlow.chooseMenuItem(simple, 2);
		assertTrue(AppFlow.follow(simple) instanceof MainGalleryActivity);
		assertFalse(ShadowToast.showedToast(tip));
	}

	@Test
	public void switchStyleOpensTheSimpleBrowserOnTheSamePicture() {
		Activity activity = AppFlow.openGallery(7);

		AppFlow.chooseMenuItem(activity, 2);

		Activity simple = AppFlow.follow(activity);
		assertTrue(simple instanceof MainSimpleActivity);
		assertTrue(activity.isFinishing());
		AppFlow.assertSimpleShows(simple, R.drawable.pic_8);
	}

	@Test
	public void tappingAnItemShowsItFullSize() {
		Activity activity = AppFlow.openGallery(2);
		Gallery strip = gallery(activity);

		// openGallery(2) made position 2 the selected one, so the selected view is that item's
		// view, and it holds pic_3.
		strip.performItemClick(strip.getSelectedView(), 2, 2);

		Activity display = AppFlow.follow(activity);
		ImageView picture = (ImageView) display.findViewById(R.id.picture);
		assertEquals(R.drawable.pic_3, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void saveButtonSavesTheSelectedPictureAsJpeg() throws Exception {
		// Set before opening, so the browser sees mounted storage from the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = AppFlow.openGallery(4);
		// R.id.set_ad is the Save button, as its text check shows.
		Button save = (Button) activity.findViewById(R.id.set_ad);
		assertEquals(activity.getString(R.string.bt_save), save.getText());

		save.performClick();

		assertEquals(activity.getString(R.string.download_successed),
				ShadowToast.getTextOfLatestToast());
		// openGallery(4) selects position 4, so the file is japan4_4.JPEG and holds pic_5. Its
		// pixel (10,10) is compared with the resource's pixel (0,0) within assertColourNear's
		// tolerance.
		BufferedImage saved = ImageIO.read(new File(AppFlow.SAVE_DIR, "japan4_4.JPEG"));
		AppFlow.assertColourNear(AppFlow.colourOf(R.drawable.pic_5),
				saved.getRGB(10, 10));
	}

	@Test
	public void withoutMountedStorageOpeningWarnsAndSavingFails() {
		// The storage state is left unset, and the test expects that to read as not mounted, so
		// opening warns no_sdcard.
		Activity activity = AppFlow.openGallery(0);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.no_sdcard)));

		activity.findViewById(R.id.set_ad).performClick();

		assertEquals(activity.getString(R.string.download_failed),
				ShadowToast.getTextOfLatestToast());
		// The name a save at position 0 would have used.
		assertFalse(new File(AppFlow.SAVE_DIR, "japan4_0.JPEG").exists());
	}

	@Test
	public void setWallpaperButtonAndApplySetTheSelectedPicture() {
		Activity activity = AppFlow.openGallery(9);
		// R.id.button is the Set wallpaper button.
		Button apply = (Button) activity.findViewById(R.id.button);
		assertEquals(activity.getString(R.string.bt_setwallpaper), apply.getText());
		WallpaperManager wallpapers = WallpaperManager.getInstance(activity);

		apply.performClick();
		// Position 9 holds pic_10. The shadow keeps the bitmap that was set, so its pixel is
		// compared with the resource's.
		assertEquals(AppFlow.colourOf(R.drawable.pic_10),
				shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		assertEquals(activity.getString(R.string.wallpaper_replaced),
				ShadowToast.getTextOfLatestToast());

		// Selecting position 10 directly and then applying through menu item 1 proves that apply
		// reads the current selection, pic_11, not the position the gallery opened at.
		gallery(activity).setSelection(10);
		AppFlow.chooseMenuItem(activity, 1);
		assertEquals(AppFlow.colourOf(R.drawable.pic_11),
				shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
	}

	@Test
	public void moreViewsThePublishersAppsInTheMarket() {
		AppFlow.assertMoreViewsTheMarket(AppFlow.openGallery(0));
	}

	@Test
	public void backAsksBeforeLeavingYesOpensTheStorePageAndNoCloses() {
		AppFlow.assertExitDialog(AppFlow.openGallery(0));
	}
}
