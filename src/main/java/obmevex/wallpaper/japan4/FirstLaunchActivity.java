/*
 * Splash screen that shows its bottom bar, with a go button and an about button, only on the first
 * launch, and records that launch in the private "flag" preferences. On later launches the bar is
 * hidden, and a worker thread waits 1500 ms before the main thread opens MainSimpleActivity. Both
 * routes end in jumpToMain, which finishes this activity. onDestroy then dismisses the AdSdk
 * float.
 */
package obmevex.wallpaper.japan4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.iinmobi.adsdklib.AdSdk;

public class FirstLaunchActivity extends Activity {
	/** widgets */
	private ViewGroup mBottomBar;
	private ImageButton mIbGo;
	private ImageButton mIbInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AdSdk.initSdk(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstlaunch);
		findViews();
		// The same "flag" preferences file also holds the gallery tip flag read in
		// MainGalleryActivity; a missing key counts as a first launch.
		SharedPreferences spFlag = getSharedPreferences("flag", MODE_PRIVATE);
		boolean spIsFirstLaunch = spFlag.getBoolean("is_first_launch", true);
		if (!spIsFirstLaunch) {
			mBottomBar.setVisibility(View.INVISIBLE);
			jumpToMainLater();
		} else {
			SharedPreferences.Editor editor = spFlag.edit();
			editor.putBoolean("is_first_launch", false);
			// commit writes synchronously, so the next launch reads false even if the process ends
			// soon after.
			editor.commit();
		}
		initData();
		initViews();
	}

	private void initData() {

	}

	private void findViews() {
		mIbGo = (ImageButton) findViewById(R.id.ib_go);
		mIbInfo = (ImageButton) findViewById(R.id.ib_info);
		mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

	}

	private void initViews() {
		mIbGo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				jumpToMain();
			}
		});
		mIbInfo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(FirstLaunchActivity.this)
						.setTitle(getString(R.string.dlg_about))
						.setMessage(getString(R.string.dlg_about_body))
						.setPositiveButton(
								getString(R.string.dlg_about_bt_yes),
								new DialogInterface.OnClickListener() {
									// Empty listener: the positive button only dismisses the
									// dialog.
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
	}

	private void jumpToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainSimpleActivity.class);
		startActivity(intent);
		// Called right after startActivity so the slide animation applies to this transition;
		// finish then drops the splash from the back stack, so Back from the main screen does not
		// return here.
		overridePendingTransition(R.animator.in_from_right,
				R.animator.out_to_left);
		finish();
	}

	/**
	 * The handler is created on the main thread, so jumpToMain runs there after the worker
	 * thread's 1500 ms sleep, unless the splash was closed meanwhile.
	 */
	private void jumpToMainLater() {
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!isFinishing()) {
					jumpToMain();
				}
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The message code is not read; handleMessage reacts to any message.
				handler.sendEmptyMessage(10);
			}
		};
		thread.start();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		AdSdk.dismissFloat(this);
	}

}
