/*
 * Horizontal gallery of the pictures in Value.ARRAY_PIC_ID, with buttons and a menu that set the
 * selected picture as wallpaper or save it as a JPEG under "/sdcard/HD wallpaper/". onCreate
 * builds the file-name prefix, binds and configures the views, creates the folder when storage is
 * mounted, and sets up analytics. The Youmi offer-wall paths, which save every picture once points
 * are earned and poll every 3000 ms, run only when isYoumiWallExist is true. Tapping a picture
 * opens DisplayActivity with its resource id, and the menu can switch to MainSimpleActivity at the
 * current position. Back and Exit both go through a dialog that finishes the activity.
 */
package obmevex.wallpaper.japan4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.youmi.android.AdManager;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class MainGalleryActivity extends Activity implements ViewSwitcher.ViewFactory {

	/**
	 * Starts as the application context, but the ImageAdapter constructor replaces it with this
	 * activity, so dialogs and toasts after initView use the activity.
	 */
	private Context mContext;

	private String saveName;

	/**
	 * Gallery positions, saved file numbers and the adapter count all index this one array.
	 */
	private static Integer[] mPicIdGal = Value.ARRAY_PIC_ID;

	// Declare our Views, so we can access them later
	private Gallery mGallery;
	private Button mButtonApply;
	private Button mButtonSave;

	private Handler mHandler = null;
	/**
	 * Chooses between the two button setups and gates the offer-wall init, labels and point
	 * polling; the shown code never assigns it after its false initial value.
	 */
	private boolean isYoumiWallExist = false;
	private RelativeLayout mButtonSet;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_gallery);
		mContext = getApplicationContext();
		initAd();
		String packageName = getPackageName();
		// This takes the last package segment plus an underscore. For example,
		// "obmevex.wallpaper.japan4" gives "japan4_", so picture 3 is saved as "japan4_3.JPEG".
		saveName = packageName.substring(packageName.lastIndexOf(".") + 1)
				+ "_";
		bindView();
		initView();
		// The folder is created only here, and saveMyBitmap depends on it, since
		// File.createNewFile throws an IOException when the parent folder is missing.
		if (isHasSdcard()) {
			File destDir = new File("/sdcard/HD wallpaper/");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		} else {
			Toast.makeText(mContext, getString(R.string.no_sdcard),
					Toast.LENGTH_LONG).show();
		}
		if (isYoumiWallExist) {
			// Checks points once now, then the handler re-posts itself every 3000 ms with no stop
			// condition, so earned points are noticed within about 3 seconds.
			doThings();
			mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					doThings();
					mHandler.sendEmptyMessageDelayed(0, 3000);
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by the exit dialog, so the activity closes only through
		// one of that dialog's buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitTips();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Spends the balance returned by queryPoints, the same balance doThings tests for being
		// above zero.
		YoumiPointsManager.spendPoints(this,
				YoumiPointsManager.queryPoints(this));
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.apply));
		menu.add(Menu.NONE, 2, Menu.NONE,
				getString(R.string.change_style_simple));
		menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.more));
		menu.add(Menu.NONE, 4, Menu.NONE, getString(R.string.exit));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Item ids match the four added in onCreateOptionsMenu; any other id falls through and
		// still returns true.
		switch (item.getItemId()) {
		case 1:
			if (setAsWallpaper(mGallery.getSelectedItemPosition())) {
				Toast.makeText(mContext, getString(R.string.wallpaper_replaced),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Bundle bundle = new Bundle();
			// The centred picture's position goes under "pic_location", the same key initView
			// reads, so the simple view opens at the same picture.
			bundle.putInt("pic_location", mGallery.getSelectedItemPosition());
			Intent simpleIntent = new Intent();
			simpleIntent.setClass(mContext, MainSimpleActivity.class);
			simpleIntent.putExtras(bundle);
			startActivity(simpleIntent);
			finish();
			break;
		case 3:
			Uri uri = Uri.parse("market://search?q=pub:Example Studio");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case 4:
			exitTips();
			break;
		}
		return true;
	}

	public boolean setAsWallpaper(int position) {
		Resources res = this.getBaseContext().getResources();
		InputStream inputStream = res.openRawResource(mPicIdGal[position]);
		// Try-with-resources on the existing variable closes the raw stream on both success and
		// failure.
		try (inputStream) {
			// Failures are logged and returned as false, so callers show no success.
			setWallpaper(inputStream);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showOffers() {
		YoumiOffersManager.showOffers(mContext, 0);
		Toast.makeText(mContext, R.string.toast_download_app, Toast.LENGTH_LONG)
				.show();
	}

	// Once offer points are earned, saves every picture and spends the points.
	private void doThings() {
		// Any positive balance starts the save-all; the points are spent as soon as the worker
		// starts, before the saving finishes.
		if (YoumiPointsManager.queryPoints(mContext) > 0) {
			final ProgressDialog pd = new ProgressDialog(mContext);
			pd.setMessage(getString(R.string.dlg_downloading));
			pd.setCancelable(false);
			pd.show();
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					pd.dismiss();
					String downloadAll = getString(R.string.toast_download_all);
					// The count shown is the array length, reported even if some savePicture calls
					// returned false.
					Toast.makeText(
							mContext,
							String.format(downloadAll, mPicIdGal.length),
							Toast.LENGTH_LONG).show();
					super.handleMessage(msg);
				}
			};
			Thread thread = new Thread() {
				public void run() {
					for (int i = 0; i < mPicIdGal.length; i++) {
						savePicture(i);
					}
					handler.sendEmptyMessage(SAVE_OVER);
				}
			};
			thread.start();
			YoumiPointsManager.spendPoints(mContext,
					YoumiPointsManager.queryPoints(mContext));
		}
	}

	private final int SAVE_OVER = 100;

	private void savePicturerResult() {
		// Saves whichever picture is centred at tap time; false covers both unmounted storage and
		// an IOException.
		boolean isSaveSuccess = savePicture(mGallery.getSelectedItemPosition());
		if (isSaveSuccess) {
			Toast.makeText(mContext, getString(R.string.download_successed),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.download_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @param picItemId
	 * @return true if the bitmap was saved
	 */
	private boolean savePicture(int picItemId) {
		boolean isSaveSuccess = false;
		// Returns false without decoding when storage is not mounted. The index, not the resource
		// id, names the file, so saving the same position again overwrites the same file.
		if (isHasSdcard()) {
			Bitmap bmap = readBitMap(mPicIdGal[picItemId]);
			try {
				String bitName = String.valueOf(picItemId);
				saveMyBitmap(bitName, bmap);
				isSaveSuccess = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSaveSuccess;
	}

	public Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for pictures with no alpha;
		// the purgeable flags let the system reclaim the pixel data under memory pressure.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = mContext.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		Environment.getExternalStorageDirectory();
		File f = new File("/sdcard/HD wallpaper/" + saveName + bitName + ".JPEG");
		// createNewFile returns false for an existing file, and the FileOutputStream below then
		// truncates it, so older saves are overwritten.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Rethrown so savePicture reports failure; errors from flush and close below are only
			// logged, and the method still ends normally.
			throw e;
		}
		// Quality 100 is the highest JPEG setting; the boolean result of compress is not checked.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means storage with read and write access; any other state, including
		// read-only, counts as no card.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void exitTips() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exit))
				.setMessage(getString(R.string.dlg_exit_body))
				.setPositiveButton(getString(R.string.dlg_exit_bt_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens this app's own store page before finishing; both buttons
								// close the activity.
								Uri u = Uri.parse("market://details?id="
										+ getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										u);
								startActivity(intent);
								MainGalleryActivity.this.finish();
							}
						})
				.setNegativeButton(getString(R.string.dlg_exit_bt_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MainGalleryActivity.this.finish();
							}
						}).show();
	}

	public class ImageAdapter extends BaseAdapter {

		public ImageAdapter(Context c) {
			// Sets the outer activity's mContext, not a field of the adapter.
			mContext = c;

		}

		public int getCount() {
			return mPicIdGal.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds a new ImageView and loads its picture
			// again.
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(mPicIdGal[position]);
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return iv;
		}
	}

	@Override
	public View makeView() {
		// Factory for a ViewSwitcher: black, full-size, scaled to fit without cropping.
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return iv;
	}

	private void bindView() {
		mGallery = (Gallery) findViewById(R.id.gallery);
		mButtonApply = (Button) findViewById(R.id.button);
		mButtonSave = (Button) findViewById(R.id.set_ad);
		mButtonSet=(RelativeLayout)findViewById(R.id.bt_set);
	}

	private void initView() {
		SharedPreferences spFlag = getSharedPreferences("flag", MODE_PRIVATE);
		boolean spIsFirstshow = spFlag.getBoolean("is_first_gallery_show",
				true);
		if (spIsFirstshow) {
			Toast.makeText(this, R.string.toast_tip_gallery, Toast.LENGTH_LONG)
					.show();
			SharedPreferences.Editor editor = spFlag.edit();
			editor.putBoolean("is_first_gallery_show", false);
			editor.commit();
		}
		// Reads the start position from the launching intent's extras, defaulting to 0 when
		// "pic_location" is absent.
		int picLoc = getIntent().getExtras().getInt("pic_location", 0);
		mGallery.setAdapter(new ImageAdapter(this));
		// Selection callbacks fire only once the gallery settles, not during a fling.
		mGallery.setCallbackDuringFling(false);
		mGallery.setSelection(picLoc);
		mGallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("picId", mPicIdGal[position]);
				Intent intent = new Intent();
				intent.setClass(mContext, DisplayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// With the offer wall the left button saves and the right opens the offers; without it
		// they set the wallpaper and save.
		if (isYoumiWallExist) {
			mButtonApply.setText(R.string.bt_save);
			mButtonSave.setText(R.string.bt_saveall);
		} else {
			mButtonApply.setText(R.string.bt_setwallpaper);
			mButtonSave.setText(R.string.bt_save);
		}
		mButtonApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isYoumiWallExist) {
					savePicturerResult();
				} else if (setAsWallpaper(mGallery.getSelectedItemPosition())) {
					Toast.makeText(mContext,
							getString(R.string.wallpaper_replaced),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mButtonSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without mounted storage neither saving nor the offers run; the failure toast
				// shows instead.
				if (isHasSdcard()) {
					if (isYoumiWallExist) {
						showOffers();
					} else {
						savePicturerResult();
					}
				} else {
					Toast.makeText(mContext, R.string.download_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initAd() {
		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		// The Youmi managers are initialised only when the offer wall is on; the MobclickAgent
		// calls above run either way.
		if (isYoumiWallExist) {
			AdManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
			YoumiOffersManager.init(this, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");
		}
	}
}
