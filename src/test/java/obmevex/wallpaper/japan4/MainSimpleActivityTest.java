/*
 * Checks the simple browser reached through the splash's Go. It covers Last and Next stepping
 * within the 101 pictures, the first-run tips, full-size display, saving, wallpaper, the style
 * switch, More and the exit dialog. It starts at position 0 (pic_1) and each Next moves one on, so
 * n taps show pic_(n+1) and a save names the file by position n. The @After deletes what saves
 * wrote.
 */
package obmevex.wallpaper.japan4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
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
public class MainSimpleActivityTest {

	@After
	public void removeSaved() {
		AppFlow.removeSaved();
	}

	@Test
	public void lastAndNextBrowseInTurnAndStopAtBothEnds() {
		Activity simple = AppFlow.openSimple();
		AppFlow.assertSimpleShows(simple, R.drawable.pic_1);

		// Last at position 0 stays on pic_1.
		AppFlow.tap(simple, R.id.ib_last, 1);
		AppFlow.assertSimpleShows(simple, R.drawable.pic_1);
		AppFlow.tap(simple, R.id.ib_next, 2);
		AppFlow.assertSimpleShows(simple, R.drawable.pic_3);
		AppFlow.tap(simple, R.id.ib_last, 1);
		AppFlow.assertSimpleShows(simple, R.drawable.pic_2);
		// 106 taps from position 2 would run past the end, but Next stops at position 100,
		// pic_101.
		AppFlow.tap(simple, R.id.ib_next, Value.ARRAY_PIC_ID.length + 5);
		AppFlow.assertSimpleShows(simple, R.drawable.pic_101);
	}

	@Test
	public void firstTimeTipsComeOncePerInstall() {
		Activity simple = AppFlow.openSimple();
		String enterTip = simple.getString(R.string.toast_enter_main);
		String photoTip = simple.getString(R.string.toast_tip_clickphoto);
		assertTrue(ShadowToast.showedToast(enterTip));
		// The click-photo tip waits for the first Next, after which it is the latest toast.
		assertFalse(ShadowToast.showedToast(photoTip));
		AppFlow.tap(simple, R.id.ib_next, 1);
		assertEquals(photoTip, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A second start in the same install, built directly instead of through the splash, shows
		// neither tip again, so both are remembered beyond one activity instance.
		simple = AppFlow.start(new Intent(simple, MainSimpleActivity.class));
		AppFlow.tap(simple, R.id.ib_next, 1);
		assertFalse(ShadowToast.showedToast(enterTip));
		assertFalse(ShadowToast.showedToast(photoTip));
	}

	@Test
	public void tappingThePictureShowsItFullSize() {
		Activity simple = AppFlow.openSimple();
		AppFlow.tap(simple, R.id.ib_next, 4);

		simple.findViewById(R.id.switcher).performClick();

		Activity display = AppFlow.follow(simple);
		assertTrue(display instanceof DisplayActivity);
		ImageView picture = (ImageView) display.findViewById(R.id.picture);
		assertTrue(picture.isShown());
		assertEquals(R.drawable.pic_5, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void downloadSavesTheShownPictureAsJpeg() throws Exception {
		// Set before opening, so no no_sdcard warning appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity simple = AppFlow.openSimple();
		assertFalse(ShadowToast.showedToast(simple.getString(R.string.no_sdcard)));
		AppFlow.tap(simple, R.id.ib_next, 2);

		simple.findViewById(R.id.ib_download).performClick();

		assertEquals(simple.getString(R.string.download_successed),
				ShadowToast.getTextOfLatestToast());
		// Two taps reach position 2, so the file is japan4_2.JPEG holding pic_3.
		BufferedImage saved = ImageIO.read(new File(AppFlow.SAVE_DIR, "japan4_2.JPEG"));
		AppFlow.assertColourNear(AppFlow.colourOf(R.drawable.pic_3), saved.getRGB(10, 10));
	}

	@Test
	public void withoutMountedStorageOpeningWarnsAndSavingFails() {
		Activity simple = AppFlow.openSimple();
		// The storage state is left unset, and the test expects that to read as not mounted.
		assertTrue(ShadowToast.showedToast(simple.getString(R.string.no_sdcard)));

		simple.findViewById(R.id.ib_download).performClick();

		assertEquals(simple.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppFlow.SAVE_DIR, "japan4_0.JPEG").exists());
	}

	@Test
	public void applySetsTheShownPictureAsWallpaper() {
		Activity simple = AppFlow.openSimple();
		AppFlow.tap(simple, R.id.ib_next, 3);

		// Item 1 is apply; three taps put pic_4 on show.
		AppFlow.chooseMenuItem(simple, 1);

		assertEquals(AppFlow.colourOf(R.drawable.pic_4), shadowOf(WallpaperManager.getInstance(simple))
				.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		assertEquals(simple.getString(R.string.wallpaper_replaced), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchStyleOpensTheGalleryOnTheSamePicture() {
		Activity simple = AppFlow.openSimple();
		AppFlow.tap(simple, R.id.ib_next, 6);

		AppFlow.chooseMenuItem(simple, 2);

		MainGalleryActivity gallery = (MainGalleryActivity) AppFlow.follow(simple);
		assertTrue(simple.isFinishing());
		// Six taps reach position 6, and the gallery's selection carries that position over.
		assertEquals(6, ((android.widget.Gallery) gallery.findViewById(R.id.gallery))
				.getSelectedItemPosition());
	}

	@Test
	public void moreViewsThePublishersAppsInTheMarket() {
		AppFlow.assertMoreViewsTheMarket(AppFlow.openSimple());
	}

	@Test
	public void backAsksBeforeLeavingYesOpensTheStorePageAndNoCloses() {
		AppFlow.assertExitDialog(AppFlow.openSimple());
	}
}
