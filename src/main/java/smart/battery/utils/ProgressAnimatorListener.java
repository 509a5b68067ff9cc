package smart.battery.utils;

import android.animation.Animator;

/**
 * Forwards animation start and end to an optional callback, and forces the bar to its target value
 * at the end.
 */
class ProgressAnimatorListener implements Animator.AnimatorListener {

	final CircularProgressBar progressBar;
	private final ProgressCallback callback;
	private final int progress;

	/**
	 * progress is the final value set when the animation ends; callback may be null.
	 */
	ProgressAnimatorListener(final CircularProgressBar progressBar, final int progress, final ProgressCallback callback) {
		this.progressBar = progressBar;
		this.progress = progress;
		this.callback = callback;
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// Set here so the bar lands on the exact target even if the last update frame stopped
		// short of it.
		progressBar.setProgress(progress);
		if (callback != null) {
			callback.onEnd();
		}
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		if (callback != null) {
			callback.onStart();
		}
	}
}
