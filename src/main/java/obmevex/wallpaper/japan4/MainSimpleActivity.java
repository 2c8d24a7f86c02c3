/*
 * Shows a fixed set of bundled wallpaper images one at a time in a fading ImageSwitcher. Buttons
 * step back and forth, a tap opens DisplayActivity for the current image, and a download button
 * writes that image as a JPEG under /sdcard/HD wallpaper/. The shared index currentPicId selects
 * from mPicIdSwi and drives the switcher, saving, setting the wallpaper and the hand-off to
 * MainGalleryActivity. One-time tips are tracked with boolean keys in the "flag" preferences file.
 * The back key and the exit menu item both go through the same confirmation dialog.
 */
package obmevex.wallpaper.japan4;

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
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.iinmobi.adsdklib.AdSdk;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class MainSimpleActivity extends Activity implements ViewSwitcher.ViewFactory {

	private Context mContext;

	// UI
	private ImageSwitcher mSwitcher;
	private ImageButton mButtonDownload;
	private ImageButton mButtonNext;
	private ImageButton mButtonLast;
	private RelativeLayout mButtonSet;

	/**
	 * Resource ids of all pictures; every valid currentPicId lies in 0 to length - 1, since it
	 * indexes this array directly.
	 */
	private static Integer[] mPicIdSwi = Value.ARRAY_PIC_ID;

	/**
	 * 包名的最后一段加下划线，用作保存文件名的前缀
	 */
	private String saveName;

	// handler
	private Handler mHandler = null;

	private final boolean isYoumiWallExist = false;

	/**
	 * Sent by the background save thread when every picture is written; the handler does not check
	 * msg.what.
	 */
	private final int SAVE_OVER = 100;

	/**
	 * 当前图片Id
	 */
	private int currentPicId = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化Ad插件
		AdSdk.initSdk(this);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置布局
		setContentView(R.layout.main_imageswitcher);

		mContext = getApplicationContext();

		// 获得包名的后半段
		String packageName = this.getPackageName();
		// Keeps the text after the last dot, so obmevex.wallpaper.japan4 gives japan4_; with no
		// dot, lastIndexOf returns -1 and the whole package name is used.
		saveName = packageName.substring(packageName.lastIndexOf(".") + 1)
				+ "_";

		initAd();

		// Must run before initView, whose setFactory call and listeners use the view fields filled
		// here.
		bindView();

		initView();

		// Creates the save folder up front; savePicture checks the mount state again on each save,
		// so a missing card here only costs a toast.
		if (isHasSdcard()) {
			// 在SD卡中创建文件夹
			File destDir = new File("/sdcard/HD wallpaper/");
			// 若不存在则创建
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		} else {
			Toast.makeText(mContext, getString(R.string.no_sdcard),
					Toast.LENGTH_LONG).show();
		}

	}

	private void bindView() {
		// 绑定按钮和ImageSwitcher
		mButtonLast = (ImageButton) findViewById(R.id.ib_last);

		mButtonNext = (ImageButton) findViewById(R.id.ib_next);

		mButtonDownload = (ImageButton) findViewById(R.id.ib_download);

		mButtonSet = (RelativeLayout) findViewById(R.id.bt_set);

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
	}

	// 设置主界面
	private void initView() {

		// 判断是首次启动还是在主界面
		SharedPreferences spFlag = this.getSharedPreferences("flag",
				MODE_PRIVATE);
		// Defaults to true so a fresh install with no stored key counts as the first launch; the
		// key is then written false so the toast shows once.
		boolean spIsFirstshow = spFlag.getBoolean("is_tip_show", true);
		// 若是首次启动
		if (spIsFirstshow) {
			Toast.makeText(getApplicationContext(), R.string.toast_enter_main,
					Toast.LENGTH_LONG).show();

			SharedPreferences.Editor ed = spFlag.edit();
			ed.putBoolean("is_tip_show", false);
			ed.commit();
		}

		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			currentPicId = 0;
		} else {
			// Index handed over by the gallery screen under the same key onOptionsItemSelected
			// writes; it must be a valid array position.
			currentPicId = bundle.getInt("pic_location", 0);
		}

		// 设置View
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out));
		// Works only because setFactory above already gave the switcher its views through
		// makeView.
		mSwitcher.setImageResource(mPicIdSwi[currentPicId]);

		mSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将数据放入背包，只包含此时图片的ID
				Bundle bundle = new Bundle();
				// Passes the resource id, not the array index, to DisplayActivity.
				bundle.putInt("picId", mPicIdSwi[currentPicId]);
				// 实例化Intent
				Intent intent = new Intent();
				intent.setClass(mContext, DisplayActivity.class);

				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		// 向前滚动
		mButtonLast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops at index 0; pressing again there swaps nothing and runs no animation.
				if (currentPicId > 0) {
					currentPicId--;
					mSwitcher.setImageResource(mPicIdSwi[currentPicId]);
				}
			}
		});

		// 向后滚动
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With 10 pictures, index 9 is the last; pressing next there leaves currentPicId
				// at 9.
				if (currentPicId < mPicIdSwi.length - 1) {
					currentPicId++;
					mSwitcher.setImageResource(mPicIdSwi[currentPicId]);
				}

				// 第二页的时候提醒点击查看大图
				if (currentPicId == 1) {
					SharedPreferences spFlag = MainSimpleActivity.this
							.getSharedPreferences("flag", MODE_PRIVATE);
					boolean spIsFirstshow = spFlag.getBoolean(
							"is_first_simple_show", true);
					// 若是首次启动
					if (spIsFirstshow) {
						Toast.makeText(MainSimpleActivity.this,
								R.string.toast_tip_clickphoto,
								Toast.LENGTH_LONG).show();
						SharedPreferences.Editor ed = spFlag.edit();
						ed.putBoolean("is_first_simple_show", false);
						ed.commit();
					}
				}
			}
		});

		mButtonDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePicturerResult();
			}
		});
	}

	/**
	 * 初始化AD控件
	 * 
	 */
	private void initAd() {

		// UMeng相关
		MobclickAgent.onError(this);
		// false表示2g/3g网络也能实现自动更新
		// 默认只有在wifi网络才会实现自动更新
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns true to consume the back key so the activity does not close directly; the dialog
		// decides, and both of its buttons end in finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitTips();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 关闭浮动广告bar
		AdSdk.dismissFloat(this);

		// 查询并消费全部积分
		int pointsBalance = YoumiPointsManager.queryPoints(this);
		YoumiPointsManager.spendPoints(this, pointsBalance);

		super.onDestroy();
	}

	// UMeng分析所用
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// 设为壁纸
		menu.add(0, 1, 0, getString(R.string.apply));
		// 切换gallery界面
		menu.add(0, 2, 0, getString(R.string.change_style_gallery));
		// 去应用市场查看本公司其他应用
		menu.add(0, 3, 0, getString(R.string.more));
		// 退出
		menu.add(0, 4, 0, getString(R.string.exit));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Item ids 1 to 4 match those given in onCreateOptionsMenu; every id, known or not,
		// returns true as handled.
		switch (item.getItemId()) {

		case 1:
			if (setAsWallpaper(currentPicId)) {
				Toast.makeText(mContext, getString(R.string.wallpaper_replaced),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			Bundle bundle = new Bundle();
			bundle.putInt("pic_location", currentPicId);
			Intent intent = new Intent();
			intent.setClass(mContext, MainGalleryActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishes after passing the index, so this screen does not stay open under the
			// gallery view it hands over to.
			MainSimpleActivity.this.finish();
			break;

		case 3:
			Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;

		case 4:
			exitTips();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * index is an array position. The raw resource bytes are handed to the wallpaper without
	 * decoding here. Returns false when setting the wallpaper fails.
	 */
	public boolean setAsWallpaper(int index) {
		Resources res = this.getBaseContext().getResources();
		InputStream is = res.openRawResource(mPicIdSwi[index]); // 把资源文件里的文件读到输入流里面来

		// Closes the stream whether setWallpaper succeeds or throws; any exception becomes false,
		// which skips the success toast in onOptionsItemSelected.
		try (is) {
			setWallpaper(is);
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

	/**
	 * 积分充足则下载全部图片
	 */
	private void doThings() {

		int points = YoumiPointsManager.queryPoints(mContext);

		// With a balance of zero or less, nothing is saved and no dialog appears.
		if (points > 0) {
			final ProgressDialog pd = new ProgressDialog(mContext);
			pd.setMessage(getString(R.string.dlg_downloading));
			pd.setCancelable(false);
			pd.show();

			// Created on the calling thread, so handleMessage runs there and can dismiss the
			// dialog and show the toast after the worker ends.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pd.dismiss();
					String s = MainSimpleActivity.this.getString(R.string.toast_download_all);
					Toast.makeText(mContext, String.format(s, mPicIdSwi.length),
							Toast.LENGTH_LONG).show();
					super.handleMessage(msg);
				}
			};

			// 开启线程，执行所有下载操作
			Thread thread = new Thread() {
				public void run() {
					// Saves in index order, each under its own index as file name; a false result
					// from savePicture is ignored and the loop continues.
					for (int i = 0; i < mPicIdSwi.length; i++) {

						savePicture(i);
					}

					handler.sendEmptyMessage(SAVE_OVER);
				}
			};
			thread.start();

			// Runs right after start(), so the points are spent while the saves may still be in
			// progress.
			YoumiPointsManager.spendPoints(mContext,
					YoumiPointsManager.queryPoints(mContext));
		}
	}

	/**
	 * 点击保存一张图片的结果提醒
	 */
	private void savePicturerResult() {
		// 执行保存操作，根据返回结果进行提醒
		boolean isSaveSuccess = savePicture(currentPicId);
		if (isSaveSuccess) {
			Toast.makeText(mContext, getString(R.string.download_successed),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.download_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存一张图片
	 * 
	 * @param picItemId
	 *            图片Id
	 * @return 是否保存成功
	 */
	private boolean savePicture(int picItemId) {
		// 默认保存失败
		boolean isSaveSuccess = false;

		// Without mounted storage nothing is read or written and false is returned.
		if (isHasSdcard()) {
			Bitmap bmap = readBitMap(mPicIdSwi[picItemId]);
			try {
				// The file name comes from the index, so index 3 is written as /sdcard/HD
				// wallpaper/japan4_3.JPEG for the japan4 package.
				String bitName = String.valueOf(picItemId);
				saveMyBitmap(bitName, bmap);

				// 返回值改为保存成功
				isSaveSuccess = true;
			} catch (IOException e) {

				// Only IOException is caught here; the result stays false.
				e.printStackTrace();
			}
		}

		return isSaveSuccess;
	}

	@SuppressWarnings("deprecation")
	public Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for each
		// decoded picture and dropping alpha.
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

	public void saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {
		// 建立文件路径
		Environment.getExternalStorageDirectory();

		String strPath = "/sdcard/HD wallpaper/" + saveName + bitName
				+ ".JPEG";

		File f = new File(strPath);

		// Returns false without error when the file exists; the stream below then overwrites it,
		// so saving the same index twice replaces the earlier file.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			throw e;
		}
		// Quality 100 is the highest JPEG setting, so files are as large as JPEG allows for these
		// images.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			// Flush and close failures are only logged, so the caller still counts the save as
			// successful.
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
		// Only MEDIA_MOUNTED counts; read-only mounts and every other state return false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	/** 窗口提示 */
	private void exitTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exit))
				.setMessage(getString(R.string.dlg_exit_body))
				.setPositiveButton(getString(R.string.dlg_exit_bt_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds this app's own store page from its package name, opens it
								// and then finishes.
								Uri uri = Uri.parse("market://details?id="
										+ getPackageName());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								finish();// 完全退出
							}
						})
				.setNegativeButton(getString(R.string.dlg_exit_bt_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	// 实现ImagSwichter的makeView接口
	public View makeView() {
		// Called by the switcher for each view it needs; the black background with FIT_CENTER
		// fills the margins around images whose aspect differs from the screen.
		ImageView i = new ImageView(mContext);

		i.setBackgroundColor(Color.BLACK);

		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		return i;
	}

	// Gallery使用的adapter
	public class ImageAdapter extends BaseAdapter {

		public ImageAdapter(Context c) {
			// Writes the activity's mContext field, replacing the application context stored in
			// onCreate for every later use in the activity.
			mContext = c;
		}

		public int getCount() {
			return mPicIdSwi.length;
		}

		public Object getItem(int position) {
			// Returns the position itself, not the resource id at that position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call; convertView is never reused.
			ImageView i = new ImageView(mContext);

			i.setImageResource(mPicIdSwi[position]);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			return i;
		}
	}

}
