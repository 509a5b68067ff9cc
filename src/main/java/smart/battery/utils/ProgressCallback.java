package smart.battery.utils;

/**
 * Receives progress updates from the bar's animation, along with start and end events.
 */
public interface ProgressCallback {

	public void onProgress(int p);

	public void onStart();

	public void onEnd();

}
