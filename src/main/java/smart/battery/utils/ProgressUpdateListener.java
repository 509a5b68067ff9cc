package smart.battery.utils;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Pushes animated values into the bar, notifying the callback only when the whole-number progress
 * changes.
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final CircularProgressBar progressBar;
	private final ProgressCallback callback;

	ProgressUpdateListener(final CircularProgressBar progressBar, final ProgressCallback callback) {
		this.progressBar = progressBar;
		this.callback = callback;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		final float f = (Float) animation.getAnimatedValue();

		// The cast to int truncates toward zero, so 41.9 becomes 41.
		final int p = (int) f; // Converted to int to check if
													// progress is different.

		if (p != progressBar.getProgress()) {
			Log.d("CircularProgressBar", p+"");
			progressBar.setProgress(p);
			if (callback != null) {
				callback.onProgress(p);
			}
		}
	}
}
