/*
 * Animates ViewPager pages as they scroll. Pages wholly outside the range -1 to 1 are hidden
 * through alpha, and pages in range are made opaque again. On the two pages with ids first_screen
 * and second_screen, an inner image is shifted against the scroll direction by half the page
 * width, so it moves more slowly than its page.
 */
package smart.battery.estimate;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import smart.battery.R;

public class DepthPageTransformer implements ViewPager.PageTransformer {
	
	private final String tag = "DPT";
	/**
	 * Both image fields are looked up again on every call, so nothing cached here is reused
	 * between calls.
	 */
	private ImageView firstBoostImage = null;
	private ImageView secondStatsImage = null;
	
	@Override
	public void transformPage(View view, float position) {
		
		Log.i(tag, "View String: "+view.toString() + ", View ID:" + String.valueOf(view.getId()));
		
		final int width = view.getWidth();
		
		// Pages fully off either side are made invisible; pages in view are made visible again.
		if (position < -1) {//[-inf, -1)
			//offscreen left
			view.setAlpha(0);
		}
		else if (position <= 1) {//[-1, 1]
			view.setAlpha(1);
			if (view.getId() == R.id.first_screen) {
				firstBoostImage = view.findViewById(R.id.fp_boost);
				// Integer half-width times the negated position: on a 1080 px page at position 0.5
				// this gives -270 px, and at 0 the image is back in place.
				firstBoostImage.setTranslationX((width/2) * -position);
			}
			else if (view.getId() == R.id.second_screen) {
				secondStatsImage = view.findViewById(R.id.sp_ivStats);
				secondStatsImage.setTranslationX((width/2) * -position);
			}
		}
		else {//(1, +inf]
			//offscreen right
			view.setAlpha(0);
		}
	}
}
