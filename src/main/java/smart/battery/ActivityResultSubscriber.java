/*
 * Relays activity results posted on the Otto event bus into the fragment's onActivityResult,
 * unpacking request code, result code and intent data.
 */
package smart.battery;

import android.content.Intent;

import smart.battery.receiver.ActivityResult;

class ActivityResultSubscriber {
	final BatteryInfoFragment fragment;

	ActivityResultSubscriber(BatteryInfoFragment fragment) {
		this.fragment = fragment;
	}

	@com.squareup.otto.Subscribe
	public void onActivityResultReceived(ActivityResult activityResult) {
		int requestCode = activityResult.getRequestCode();
		int resultCode = activityResult.getResultCode();
		Intent data = activityResult.getData();
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
