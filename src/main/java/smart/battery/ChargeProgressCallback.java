/*
 * Receives progress from the main level bar's animation and shows each value as the bar's title,
 * so 42 becomes "42%". Start and end do nothing.
 */
package smart.battery;

import smart.battery.utils.ProgressCallback;

class ChargeProgressCallback implements ProgressCallback {
    final MainActivity activity;

    ChargeProgressCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onProgress(int progress) {
        activity.chargingLevelBar.setTitle(progress + "%");
    }

    @Override
    public void onStart() {
    }
}
