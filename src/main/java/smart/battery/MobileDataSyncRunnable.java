/*
 * Run after a delay by FirstPageFragment, it sets the mobile data toggle from whether the device
 * reports a mobile connection.
 */
package smart.battery;

class MobileDataSyncRunnable implements Runnable {
    final FirstPageFragment fragment;

    MobileDataSyncRunnable(FirstPageFragment firstPageFragment) {
        fragment = firstPageFragment;
    }

    @Override
    public void run() {
        fragment.mobileDataToggle.setChecked(fragment.deviceController
                .isMobileConnected());
    }
}
