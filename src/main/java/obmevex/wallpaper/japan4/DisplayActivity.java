/*
 * Shows one drawable full screen with no title bar. onCreate reads the resource id from the
 * "picId" extra and sets it on the layout's picture view.
 */
package obmevex.wallpaper.japan4;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * Full-size view of one picture. Both browsers send its drawable resource id as "picId".
 */
public class DisplayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws when a window feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display);
		ImageView picture = (ImageView) findViewById(R.id.picture);
		picture.setImageResource(getIntent().getIntExtra("picId", 0));
	}
}
